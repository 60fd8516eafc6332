/*
 * Editor page inside a multi-page editor whose content is a J9Form: createEditorContents binds the
 * form to this editor, creates its controls under the parent composite and returns it.
 */
package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.editor.forms.IEditorForm;
import com.ibm.eswe.builder.ui.editor.forms.J9Form;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.MultiPageEditorPart;

public class J9OptionsEditor extends AbstractEditor {

	
	public J9OptionsEditor(MultiPageEditorPart parentEditor) {
		super(parentEditor);
	}
	
	protected IEditorForm createEditorContents( Composite parent )
	{
		IEditorForm form = new J9Form( this );
		form.createControl(parent);
		return form;
	}
}
