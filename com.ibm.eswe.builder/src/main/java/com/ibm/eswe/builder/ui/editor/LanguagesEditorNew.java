/*
 * Editor page inside a multi-page editor whose content is a LanguageFormNew: createEditorContents
 * binds the form to this editor, creates its controls under the parent composite and returns it.
 */
package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.editor.forms.IEditorForm;
import com.ibm.eswe.builder.ui.editor.forms.LanguageFormNew;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.MultiPageEditorPart;

public class LanguagesEditorNew extends AbstractEditor {

	
	public LanguagesEditorNew(MultiPageEditorPart parentEditor) {
		super(parentEditor);
	}
	
	protected IEditorForm createEditorContents( Composite parent )
	{
		IEditorForm form = new LanguageFormNew(this);
		
		form.createControl(parent);
		return form;
	}
}
