/*
 * Builds a wizard page that shows a titled group with a label and a drop-down of three localized
 * image-format names. The chosen value stays in a local Combo that the page never reads or stores.
 * The page marks itself complete as soon as its control exists.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class SelectImageFormatPage extends WizardPage {

	public SelectImageFormatPage(String pageName) {
		super(pageName);

		this
				.setTitle(ESWEBuilderMessages
						.getString("SelectImageFormatPage.Image_Format_Select_Page_1")); //$NON-NLS-1$
		this
				.setDescription(ESWEBuilderMessages
						.getString("SelectImageFormatPage.Please_select_the_image_format_2")); //$NON-NLS-1$
	}

	/**
	 * Leaves the title and description to the caller instead of loading them from the message
	 * bundle.
	 */
	public SelectImageFormatPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gridLayout1 = new GridLayout();
		// One column stacks the group, label and combo vertically.
		gridLayout1.numColumns = 1;
		gridLayout1.makeColumnsEqualWidth = true;
		gridLayout1.verticalSpacing = 1;
		composite.setLayout(gridLayout1);
		composite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));

		Group own = new Group(composite, SWT.NONE);
		own
				.setText(ESWEBuilderMessages
						.getString("SelectImageFormatPage.Select_Image_Format_3")); //$NON-NLS-1$

		GridLayout own_grid = new GridLayout();
		own_grid.numColumns = 1;
		own.setLayout(own_grid);
		own.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
				| GridData.HORIZONTAL_ALIGN_FILL));

		//*********************Create Label & Combo
		Label lFormat = new Label(own, SWT.NONE);
		lFormat
				.setText(ESWEBuilderMessages
						.getString("SelectImageFormatPage.Select_Image_Format_4")); //$NON-NLS-1$

		// DROP_DOWN without READ_ONLY also lets the user type a value that is not in the list.
		Combo cbFormat = new Combo(own, SWT.DROP_DOWN);
		// The grid layout later resizes the combo from the FILL_HORIZONTAL data set below.
		cbFormat.setSize(own.getSize().x, cbFormat.getSize().y);

		// Item order fixes the combo indices: tar.gz is 0, CAB is 1 and IPK is 2.
		String[] formats = { ESWEBuilderMessages
				.getString("SelectImageFormatPage.tar.gz_5"),
				ESWEBuilderMessages.getString("SelectImageFormatPage.CAB_6"),
				ESWEBuilderMessages.getString("SelectImageFormatPage.IPK_7") };

		cbFormat.setItems(formats);

		cbFormat.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		// Completion does not wait for a selection, so an empty combo still lets the wizard
		// advance.
		this.setPageComplete(true);
		setControl(composite);
	}

}
