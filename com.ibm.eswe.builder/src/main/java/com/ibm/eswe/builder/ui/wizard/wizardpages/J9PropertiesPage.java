package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.IESWEBuilderConstants;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.LabeledCombo;
import com.ibm.eswe.builder.ui.wizard.pagewidgets.WidgetFactory;

import java.util.Properties;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * The J9PropertiesPage class decides the Java Class Library, Package Format and optional libraries for the J9 platform.
 */
public class J9PropertiesPage extends WizardPage {

	/** The Combo which selects the java class library. */
	private LabeledCombo jcl;
	
	/** The Combo which selects the package format. */
	private LabeledCombo pgFormat;
	
	/** The Buttons indicate the package options. */
	private Button[] opLibs;
	
	/** The group for optional library. */
	private Group opGroup;
	
	/** The Properties which saves options information. */
	private Properties j9Options;
	
	/**
	 * The JVM name chosen on PlatformOptionsPage. It must be non-null before isPageComplete,
	 * savePageProperties or setComponents runs, since each of them calls equalsIgnoreCase on it.
	 */
	private String jvm;

	/**
	 * Any text change in either combo saves the properties again and works out completion again.
	 */
	private final class ContentChangeListener implements ModifyListener {
		public void modifyText(ModifyEvent e){
			savePageProperties();
			setPageComplete(isPageComplete());
		}
	}

	private final class ButtonClickListener implements SelectionListener {
		public void widgetDefaultSelected(SelectionEvent e){
			doEvent();
		}

		public void widgetSelected(SelectionEvent e){
			doEvent();
		}

		private void doEvent() {
			savePageProperties();
			setPageComplete(isPageComplete());
		}
	}

	/**
	 * This is the constructor for J9PropertiesPage class. This page is set with title and description used in this page.
	 * 
	 * @param pageName
	 *            This is the name of the page.
	 */
	public J9PropertiesPage(String pageName) {
		super(pageName);
		setDescription(ESWEBuilderMessages.getString("J9Options.PageDescription")); //$NON-NLS-1$
		setTitle(ESWEBuilderMessages.getString("J9Options.PageTitle")); //$NON-NLS-1$
		//This is the Properties which save the options information.
		j9Options = new Properties();
	}

	/**
	 * This is the constructor for J9PropertiesPage class. This page is set with title and titleImage used in this page.
	 * 
	 * @param pageName
	 *            This is the name of the page.
	 * @param title
	 *            This is the title used for this page.
	 * @param titleImage
	 *            This is the title image used for this page.
	 */
	public J9PropertiesPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
		j9Options = new Properties();
	}

	/**
	 * Create SWT widgets and add them to the composite.
	 * 
	 * @param parent
	 *            The parent of all created widgets in this method.
	 * 
	 */
	public void createControl(Composite parent) {

		Composite composite = WidgetFactory.createComposite(parent, 2, new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL));

		String[] jclItems = IESWEBuilderConstants.J9_JCLS;
		LabeledCombo cbJcl = WidgetFactory.createLabeledCombo(composite, ESWEBuilderMessages.getString("J9Options.J9ClassLibrary") + ":", jclItems); //$NON-NLS-1$ //$NON-NLS-2$
		String[] formatItems = IESWEBuilderConstants.J9_FORMATS;
		LabeledCombo cbFormat = WidgetFactory.createLabeledCombo(composite, ESWEBuilderMessages.getString("J9Options.PackageFormat") + ":", formatItems); //$NON-NLS-1$ //$NON-NLS-2$
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL);
		groupData.horizontalSpan = 2;
		Group optionGroup = WidgetFactory.createGroup(composite, ESWEBuilderMessages.getString("J9Options.OptionalLibraries"), 1, groupData); //$NON-NLS-1$

		String[] btnLabels = { ESWEBuilderMessages.getString("J9Options.Debug"), //$NON-NLS-1$
						ESWEBuilderMessages.getString("J9Options.JustInTimeCompiler"), //$NON-NLS-1$
						ESWEBuilderMessages.getString("J9Options.AheadOfTimeCompiler"), //$NON-NLS-1$
						ESWEBuilderMessages.getString("J9Options.FreelyDistributableLIBM"), //$NON-NLS-1$
						ESWEBuilderMessages.getString("J9Options.Profiling"), //$NON-NLS-1$
						ESWEBuilderMessages.getString("J9Options.VerboseOutput") //$NON-NLS-1$
		};
		Button[] btnLibs = new Button[btnLabels.length];
		for (int i = 0; i < btnLibs.length; i++) {
			btnLibs[i] = WidgetFactory.createButton(optionGroup, btnLabels[i], SWT.CHECK);
		}

		// The fields are assigned here because setComponents and savePageProperties below read
		// them.
		setControl(composite);
		jcl = cbJcl;
		pgFormat = cbFormat;
		opGroup = optionGroup;
		opLibs = btnLibs;
		
		// The JVM is read from the previous page only when that page is a PlatformOptionsPage.
		// Otherwise the value given earlier through setJvm is kept.
		IWizardPage prePage = getPreviousPage();
		if( prePage instanceof PlatformOptionsPage ){
			PlatformOptionsPage page = (PlatformOptionsPage) prePage;
			jvm = page.getJVM();
		}
		
		setComponents(jvm);
		savePageProperties();
		setPageComplete(true);
	}

	/**
	 * Get whether the required options of this page are filled in.
	 * 
	 * @return true if the JVM is not J9 or both class library and package format are selected
	 */
	public boolean isPageComplete() {
		
		// Other JVMs need nothing from this page, so it always counts as complete for them.
		if (!jvm.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.J9")))
			return true;   
		else {
			// For J9, both the class library and the package format must have non-empty text.
			if (jcl.getCombo().getText().length() == 0 || pgFormat.getCombo().getText().length() == 0)
				return false;
			else
				return true;
		}  
	}

	/**
	 * Get the properties for this page.
	 * 
	 * @return the properties for this page.
	 */
	public Properties getPageProperties() {
		savePageProperties();
		return j9Options;
	}

	/**
	 * Save the properties of package options.
	 */
	private void savePageProperties() {
		// Clearing first means a JVM other than J9 ends with empty properties, and no keys from an
		// earlier J9 choice are left behind.
		j9Options.clear();
		if (jvm.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.J9"))){
			j9Options.put("j9.jcl", jcl.getCombo().getText()); //$NON-NLS-1$
			j9Options.put("j9.format", pgFormat.getCombo().getText()); //$NON-NLS-1$
			// opLibs follows the order of btnLabels: 0 debug, 1 JIT, 2 AOT, 3 fdlibm, 4 profiling,
			// 5 verbose. Reordering the labels changes which key each check box feeds. Values are
			// stored as the strings "true" or "false".
			j9Options.put("j9.debug", opLibs[0].getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			j9Options.put("j9.jit", opLibs[1].getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			j9Options.put("j9.aot", opLibs[2].getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			j9Options.put("j9.fdlibm", opLibs[3].getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			j9Options.put("j9.profiling", opLibs[4].getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			j9Options.put("j9.verbose", opLibs[5].getSelection() ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/**
	 * Set the listeners to the components on this page.
	 */
	public void setComponents(String jvm) {
		// Listeners are attached only for J9. For other JVMs, edits on this page never update the
		// properties.
		if (jvm.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.J9"))){
			jcl.getCombo().addModifyListener(new ContentChangeListener());
			pgFormat.getCombo().addModifyListener(new ContentChangeListener());
			for (int i = 0; i < opLibs.length; i++) {
				opLibs[i].addSelectionListener(new ButtonClickListener());
			}
			jcl.getCombo().select(0);
			pgFormat.getCombo().select(0);
		} else
			j9Options.clear();
		
		setPageComplete(true);
	}

	/**
	 * Set jvm information for this page.
	 * 
	 * @param jvm
	 *            The jvm information
	 */
	public void setJvm(String jvm) {
		this.jvm = jvm;
	}

	/**
	 * Get the class library selected by users.
	 * 
	 * @return the class library
	 */
	public String getClassLibrary() {
		return jcl.getCombo().getText();
	}

	/**
	 * Set available class library for general common platform.
	 * 
	 * @param deviceType
	 *            The type of the platform.
	 */	
	public void setControls(String deviceType) {
		boolean enabled;
		if (!deviceType.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Custom"))) { //$NON-NLS-1$
			enabled = true;
			String[] items = ESWEUtils.getAvailableClassLibraries(deviceType);
			
			String currentlySelectedJCL = jcl.getCombo().getText();
			
			jcl.getCombo().setItems(items);
			
			// Keeps the earlier class library if the new list still has it, otherwise selects the
			// first entry. For example, with items {A, B}, a current B gives index 1 and a current
			// C gives index 0. With an empty list nothing is selected.
			for(int i = 0; i < items.length; i++)
				if(items[i].equals(currentlySelectedJCL)) {
					jcl.getCombo().select(i);
					break;
				} else if(i == items.length - 1) {
					jcl.getCombo().select(0);
				}
		} else {
			// "Custom" disables every J9 control but leaves their values as they are.
			enabled = false;
		}

		jcl.getCombo().setEnabled(enabled);
		pgFormat.getCombo().setEnabled(enabled);
		for (int i = 0; i < opLibs.length; i++) {
			opLibs[i].setEnabled(enabled);
		}
	}

	/**
	 * get the class library.
	 * 
	 * @return The class library
	 */
	public String getJcl() {
		return jcl.getCombo().getText();
	}
}
