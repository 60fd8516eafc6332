package com.ibm.eswe.builder.ui.editor.forms;

import com.ibm.eswe.builder.ui.editor.AbstractEditor;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection;
import com.ibm.eswe.builder.ui.editor.formsections.SelectLanguageSectionNew;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;

/**
 * The language form page for the form editor
 * 
 *
 */
public class LanguageFormNew extends AbstractEditorForm {
	/**
	 * Created in createFormClient. saveFormProps uses it without a null check.
	 */
	SelectLanguageSectionNew section;
	/**
	 * Constructor
	 * @param editor editor to create the form for
	 */
	public LanguageFormNew(AbstractEditor editor) {
		super(editor);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.update.ui.forms.internal.AbstractSectionForm#createFormClient(org.eclipse.swt.widgets.Composite)
	 */
	protected void createFormClient(Composite parent) {
		GridLayout layout = new GridLayout();
		parent.setLayout(layout);
		layout.marginWidth = 20;
				
		// form should only be read-only if editor is read-only
		boolean isReadOnly = super.fEditor.isReadOnly();
					
		// Create the language section
		createPredefinedSection(parent, isReadOnly);	
	}
	protected void createPredefinedSection(Composite parent, boolean isReadOnly) {
		// Create the sections
		section = new SelectLanguageSectionNew(this);
		Control c = section.createControl(parent,getFactory());
		// FILL_BOTH lets this section take spare height as well, unlike the other forms, which
		// fill only the width.
		GridData gridData = new GridData(GridData.FILL_BOTH|GridData.HORIZONTAL_ALIGN_FILL|GridData.VERTICAL_ALIGN_FILL); 
		c.setLayoutData(gridData);
		registerSection(section);
	}
	/* (non-Javadoc)
	 * @see com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm#getCell(org.eclipse.core.resources.IMarker, boolean)
	 */
	protected ICell getCell(IMarker marker, boolean isClassContextMarker) {
		return null;
	}
	/* (non-Javadoc)
	 * @see com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm#saveFormProps()
	 */
	void saveFormProps() {
		// Cleared first so keys the section no longer returns do not stay in formProps. esweProps
		// is only added to, so such keys stay there.
		super.formProps.clear();
		
		//save props
		
		super.formProps.putAll(section.getSectionProps());
		
		//store the whole form props into esweProps
		AbstractEditorForm.esweProps.putAll(formProps);
	}
	/**
	 * Does nothing, so the section is never initialised from here.
	 */
	public void initialize(IEditorInput input) {
	}

	/**
	 * No section is exposed through this method, so callers must handle null.
	 */
	public ListEntryFormSection getSection() {
		return null;
	}
}
