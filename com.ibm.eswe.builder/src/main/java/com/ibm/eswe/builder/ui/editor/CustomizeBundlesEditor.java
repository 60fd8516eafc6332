/*
 * Supplies an editor page whose content is an AddCustomizeBundleForm;
 * AbstractEditor.createPartControl calls createEditorContents, then initializes the returned form
 * with the page's input.
 */
package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.editor.forms.AddCustomizeBundleForm;
import com.ibm.eswe.builder.ui.editor.forms.IEditorForm;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * Editor page whose content is an AddCustomizeBundleForm bound to this editor.
 */
public class CustomizeBundlesEditor extends AbstractEditor {

	public CustomizeBundlesEditor(MultiPageEditorPart parentEditor) {
		super(parentEditor);
	}

	protected IEditorForm createEditorContents( Composite parent )
	{
		IEditorForm form = new AddCustomizeBundleForm(this);
		// The controls are built here because createPartControl initializes the returned form
		// right away.
		form.createControl(parent);
		return form;
	}
}
