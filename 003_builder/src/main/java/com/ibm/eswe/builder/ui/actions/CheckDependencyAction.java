package com.ibm.eswe.builder.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;

/**
 * This implements the editor delegate directly, without AbstractActionDelegate, so it keeps no
 * window or selection of its own.
 */
public class CheckDependencyAction implements IEditorActionDelegate {

	public CheckDependencyAction() {
		super();
	}
	/*
	 * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	 public void setActiveEditor(IAction action, IEditorPart targetEditor) {
	 }
	 /*
	 * @see IActionDelegate#run(IAction)
	 */
	 public void run(IAction action) {
	 }
	 /*
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	 public void selectionChanged(IAction action, ISelection selection) {
	 }
}
