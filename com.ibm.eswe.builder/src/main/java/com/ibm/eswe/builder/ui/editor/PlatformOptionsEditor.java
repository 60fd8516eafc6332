/*
 * Editor page whose content is a PlatformForm bound to this editor and built under the parent
 * composite. The flag handed to the form is false, and nothing in this class changes it.
 */
package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.editor.forms.IEditorForm;
import com.ibm.eswe.builder.ui.editor.forms.PlatformForm;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.MultiPageEditorPart;

public class PlatformOptionsEditor extends AbstractEditor {

	private boolean flag = false;
	
	public PlatformOptionsEditor(MultiPageEditorPart parentEditor) {
		super(parentEditor);
	}
	
	protected IEditorForm createEditorContents( Composite parent )
	{
		IEditorForm form = new PlatformForm(this, flag );
		form.createControl(parent);
		return form;
	}
}
