/*
 * Editor page inside a multi-page editor whose content is an AddSystemBundleForm:
 * createEditorContents binds the form to this editor, creates its controls under the parent
 * composite and returns it.
 */
package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.editor.forms.AddSystemBundleForm;
import com.ibm.eswe.builder.ui.editor.forms.IEditorForm;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.MultiPageEditorPart;

public class SystemBundlesEditor extends AbstractEditor {

	private boolean flag = false;
	
	public SystemBundlesEditor(MultiPageEditorPart parentEditor) {
		super(parentEditor);
	}
	
	protected IEditorForm createEditorContents( Composite parent )
	{
		IEditorForm form = new AddSystemBundleForm(this);
		form.createControl(parent);
		return form;
	}
}
