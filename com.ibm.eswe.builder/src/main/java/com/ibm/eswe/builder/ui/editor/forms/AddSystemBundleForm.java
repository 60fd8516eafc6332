package com.ibm.eswe.builder.ui.editor.forms;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.SystemBundlesEditor;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.formsections.AddSystemBundleSection;
import com.ibm.eswe.builder.ui.editor.formsections.JVMSection;
import com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;

/**
 * This class creates the whole predefined form. It contains an AddSystemBundleSection.
 * 
 */
public class AddSystemBundleForm extends AbstractEditorForm{
	
	/**
	 * Created in createFormClient. initialize and saveFormProps use it without a null check, so
	 * the control must be created first.
	 */
	AddSystemBundleSection fPredefinedFormSection;
	JVMSection jvmSection;
	
	/**
	 * Constructor
	 * 
	 * @param editor
	 */
	public AddSystemBundleForm(SystemBundlesEditor editor){
		super(editor);
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.update.ui.forms.internal.AbstractSectionForm#createFormClient(org.eclipse.swt.widgets.Composite)
	 */
	protected void createFormClient(Composite parent) {
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		// The margin is set after setLayout, but on the same layout object, so it still applies.
		layout.marginWidth = 20;
				
		// form should only be read-only if editor is read-only
		boolean isReadOnly = super.fEditor.isReadOnly();
					
		// Create the system bundles section
		createPredefinedSection(parent, isReadOnly);		
	}
	/**
	 * This method creates the predefined form section
	 * 
	 * @param parent
	 * @param isReadOnly
	 */
	protected void createPredefinedSection(Composite parent, boolean isReadOnly) {
		// Create the sections
		fPredefinedFormSection = new AddSystemBundleSection(this, ESWEBuilderMessages.getString("SystemBundles.SystemBundles"),  ESWEBuilderMessages.getString("SystemBundles.SystemBundlesSectionDescription")); 
		Control c = fPredefinedFormSection.createControl(parent,getFactory());
		// The section fills the width only and keeps its preferred height.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(gridData);
		// Registering it lets updateMarkerImages reach it and also registers it with the
		// superclass.
		registerSection(fPredefinedFormSection);											
	}
	/* (non-Javadoc)
	 * @see org.eclipse.update.ui.forms.internal.AbstractForm#initialize(java.lang.Object)
	 */
	public void initialize(IEditorInput input) {
		// The input is not passed on; the section is initialised with null.
		fPredefinedFormSection.initialize(null);
	}

	/* (non-Javadoc)
	 * @see com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm#getCell(org.eclipse.core.resources.IMarker, boolean)
	 */
	protected ICell getCell(IMarker marker, boolean isClassContextMarker) {
		// This page offers no cell for a marker, so gotoMarker does nothing here.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm#getSection()
	 */
	public ListEntryFormSection getSection() {
		// No single section is exposed through this method; use getSystemBundlesSection.
		return null;
	}
	
	/**
	 * This method returns the predefinedFormSection
	 * 
	 * @return predefinedFormSection
	 */
	public AddSystemBundleSection getSystemBundlesSection(){
		return fPredefinedFormSection;
	}

	/* (non-Javadoc)
	 * @see com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm#saveFormProps()
	 */
	void saveFormProps() {
		
		// Cleared first so keys the section no longer returns do not stay in formProps. esweProps
		// is only added to, so such keys stay there.
		super.formProps.clear();
		
		//save props
		
		super.formProps.putAll(fPredefinedFormSection.getSectionProps());
		
		//store the whole form props into esweProps
		AbstractEditorForm.esweProps.putAll(formProps);	
	}

}
