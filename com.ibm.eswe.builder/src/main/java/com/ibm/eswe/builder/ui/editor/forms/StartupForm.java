/*
 * Builds the startup options page from a JVM options section and an SMF options section, stacked
 * in one column. initialize passes a null input to both sections. saveFormProps merges the general
 * section's properties and then the SMF section's properties into formProps, so an SMF key
 * overwrites a general key with the same name, and then merges the result into esweProps.
 */
package com.ibm.eswe.builder.ui.editor.forms;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.StartupOptionsEditor;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.formsections.GeneralPropertiesSection;
import com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection;
import com.ibm.eswe.builder.ui.editor.formsections.SMFSection;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;

public class StartupForm extends AbstractEditorForm {

	GeneralPropertiesSection fPredefinedFormSection;
	
	SMFSection smfs;


	public StartupForm(StartupOptionsEditor editor) {
		super(editor);
	}

	/**
	 * One-column GridLayout with 20 pixel side margins; readOnly is computed and passed on.
	 */
	@Override
    protected void createFormClient(Composite parent) {
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		layout.marginWidth = 20;
		boolean readOnly = fEditor.isReadOnly();
		createPredefinedSection(parent, readOnly);
	}

	protected void createPredefinedSection(Composite parent, boolean readOnly) {
		fPredefinedFormSection = new GeneralPropertiesSection(
				this,
				ESWEBuilderMessages.getString("StartupOptions.JVMOptions"), //$NON-NLS-1$
				ESWEBuilderMessages
						.getString("StartupOptions.JVMOptionsSectionDescription")); //$NON-NLS-1$
		Control c = fPredefinedFormSection.createControl(parent, getFactory());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gd);
		registerSection(fPredefinedFormSection);

		smfs = new SMFSection(this, ESWEBuilderMessages
				.getString("StartupOptions.SMFOptions"), ESWEBuilderMessages //$NON-NLS-1$
				.getString("StartupOptions.SMFOptionsSectionDescription")); //$NON-NLS-1$
		Control sc = smfs.createControl(parent, getFactory());
		GridData sgd = new GridData(GridData.FILL_HORIZONTAL);
		sc.setLayoutData(sgd);
		registerSection(smfs);
	}

	/**
	 * Both sections are initialized with a null input, so they must build their rows without an
	 * editor-specific input object.
	 */
	@Override
    public void initialize(IEditorInput input) {
		fPredefinedFormSection
				.initialize(null);
		smfs.initialize(null);

	}
	
	public SMFSection getSMFSection(){
		return smfs;
	}

	@Override
    protected ICell getCell(IMarker marker, boolean isClassContextMarker) {
		return null;
	}
	
	/**
	 * formProps is cleared first, but esweProps is only added to, so keys no longer produced keep
	 * their earlier values there.
	 */
	void saveFormProps() {		
		formProps.clear();
		formProps.putAll(fPredefinedFormSection.getSectionProps());		
		formProps.putAll(smfs.getSectionProps());			
		
		esweProps.putAll(formProps);
	}

	/**
	 * Returns the SMF section, not the JVM options section.
	 */
	public ListEntryFormSection getSection(){
		return smfs;
	}
}
