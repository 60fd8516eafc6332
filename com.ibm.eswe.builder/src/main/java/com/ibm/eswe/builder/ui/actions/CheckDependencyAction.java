/*
 * Editor action that runs the dependency check of the properties editor's system bundles page; it
 * is enabled only while such an editor is active.
 */
package com.ibm.eswe.builder.ui.actions;

import com.ibm.eswe.builder.ui.editor.ESWEPropertiesEditor;
import com.ibm.eswe.builder.ui.editor.forms.AddSystemBundleForm;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

public class CheckDependencyAction implements IEditorActionDelegate {

	/**
	 * Set only by setActiveEditor; null while no properties editor is active.
	 */
	private ESWEPropertiesEditor editor;

	public CheckDependencyAction() {
		super();
	}
	/*
	 * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	 public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		 // Any other editor, or none, clears the stored editor, so run then does nothing.
		 editor = (targetEditor instanceof ESWEPropertiesEditor) ? (ESWEPropertiesEditor) targetEditor : null;
		 action.setEnabled(editor != null);
	 }
	 /*
	 * @see IActionDelegate#run(IAction)
	 */
	 public void run(IAction action) {
		 // The same check as the Compute button of the editor's bundle pages.
		 if (editor != null)
			 ((AddSystemBundleForm) editor.getSystemBundlesEditor().getForm()).getSystemBundlesSection().compute();
	 }
	 /*
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	 public void selectionChanged(IAction action, ISelection selection) {
		 // Enablement depends only on the active editor; the selection itself is ignored.
		 action.setEnabled(editor != null);
	 }
}
