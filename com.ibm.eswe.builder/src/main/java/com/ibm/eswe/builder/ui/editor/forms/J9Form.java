/*
 * Builds an editor page holding a J9 options section above an optional libraries section, both
 * filling the width in a single-column grid with 20-pixel side margins. The base form constructor
 * loads the opened file into the shared esweProps table. createFormClient then builds and
 * registers both sections, and initialize fills them, so initialize needs createFormClient to have
 * run first. saveFormProps rebuilds formProps from both sections and merges the result into
 * esweProps.
 */
package com.ibm.eswe.builder.ui.editor.forms;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.J9OptionsEditor;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.formsections.J9OptionsSection;
import com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection;
import com.ibm.eswe.builder.ui.editor.formsections.OptionalLibrariesSection;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;

public class J9Form extends AbstractEditorForm{
	
	/**
	 * Returned by getSection, so callers asking for the form's single section get the options
	 * section.
	 */
	J9OptionsSection fPredefinedFormSection;
	
	OptionalLibrariesSection optionalLibrariesSection;
	
	public J9Form(J9OptionsEditor editor){
		super(editor);
	}

	protected void createFormClient(Composite parent) {
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		layout.marginWidth = 20;
				
		// form should only be read-only if editor is read-only
		boolean isReadOnly = super.fEditor.isReadOnly();
		
					
		// Create the J9 options and optional libraries sections
		createPredefinedSection(parent, isReadOnly);	
		
	}

	protected void createPredefinedSection(Composite parent, boolean isReadOnly) {
		// Create the sections
		fPredefinedFormSection = new J9OptionsSection(this,
				ESWEBuilderMessages.getString("J9Options.J9Options"),
				ESWEBuilderMessages.getString("J9Options.J9OptionsSectionDescription")); 
		Control control = fPredefinedFormSection.createControl(parent,getFactory());
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		control.setLayoutData(gridData);
		registerSection(fPredefinedFormSection);	

		// Created after the options section, so it appears below it in the grid.
		optionalLibrariesSection = new OptionalLibrariesSection(this,
				ESWEBuilderMessages.getString("J9Options.OptionalLibraries"),
				ESWEBuilderMessages.getString("J9Options.OptionalLibrariesSectionDescription"));
		Control optionalLibrariesControl = optionalLibrariesSection.createControl(parent,getFactory());
		GridData optionalLibrariesGridData = new GridData(GridData.FILL_HORIZONTAL);
		optionalLibrariesControl.setLayoutData(optionalLibrariesGridData);
		registerSection(optionalLibrariesSection);
		
	}
	
	public void initialize(IEditorInput input) {
		// Neither section receives the editor input; each is given null.
		fPredefinedFormSection.initialize(null);
		optionalLibrariesSection.initialize(null);
	}
	protected ICell getCell(IMarker marker, boolean isClassContextMarker) {
		// No marker maps to a cell here, so gotoMarker in the base form selects nothing.
		return null;
	}
	public ListEntryFormSection getSection(){
		return fPredefinedFormSection;
	}
	
	
	/**
	 * This method stores the props of both inner form sections into formProps.
	 */

	void saveFormProps() {
		super.formProps.clear();
		
		//save props
		super.formProps.putAll(fPredefinedFormSection.getSectionProps());
		// Added second, so when both sections report the same key, the optional libraries value
		// wins. Keys already in esweProps that neither section reports stay there, because only
		// putAll is applied to it.
		super.formProps.putAll(optionalLibrariesSection.getSectionProps());
		
		//store the whole form props into esweProps
		AbstractEditorForm.esweProps.putAll(formProps);
	}
}
