/*
 * Editor page inside a multi-page editor whose content is a StartupForm: createEditorContents
 * binds the form to this editor, creates its controls under the parent composite and returns it.
 */
package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.editor.forms.IEditorForm;
import com.ibm.eswe.builder.ui.editor.forms.StartupForm;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.MultiPageEditorPart;

public class StartupOptionsEditor extends AbstractEditor {
	
	public StartupOptionsEditor(MultiPageEditorPart parentEditor) {
		super(parentEditor);
	}
	
	protected IEditorForm createEditorContents( Composite parent )
	{
		IEditorForm form = new StartupForm(this);
		form.createControl(parent);
		return form;
	}
}
