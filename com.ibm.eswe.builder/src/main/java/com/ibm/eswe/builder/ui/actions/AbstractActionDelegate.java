package com.ibm.eswe.builder.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Abstract action delegate
 */
public abstract class AbstractActionDelegate implements IEditorActionDelegate, IObjectActionDelegate, IViewActionDelegate, IWorkbenchWindowActionDelegate {
	
	/** workbench window */
	private IWorkbenchWindow fWorkbenchWindow;
	/** the current selection */
	private ISelection fSelection;
	
	/**
	 * Constructor
	 */
	public AbstractActionDelegate() {
		super();
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// The selection is stored before the enablement check so that getSelection sees the new
		// value.
		fSelection= selection;
		if (action != null) {
			// getSelection turns a non-structured selection into an empty one, so isEnabled never
			// receives null.
			action.setEnabled(isEnabled(getSelection()));
		}
	}

	/**
	 * A subclass needs to check whether it's supposed to be enabled
	 * for the given selection or not.
	 * 
	 * @param selection the new selection
	 */
	protected boolean isEnabled(IStructuredSelection selection) {
			// By default the action is enabled for any selection, including an empty one.
			return true;
	}

	/**
	 * @see IEditorActionDelegate#setActiveEditor(IAction, IEditorPart)
	 */
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		// No editor (the last one was deactivated) leaves the window and selection as they were.
		if (targetEditor == null)
			return;
		fWorkbenchWindow= targetEditor.getEditorSite().getWorkbenchWindow();
		selectionChanged(action, targetEditor.getEditorSite().getSelectionProvider().getSelection());
	}

	/**
	 * @see IObjectActionDelegate#setActivePart
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		fWorkbenchWindow= targetPart.getSite().getWorkbenchWindow();
		
		// A part without a selection provider leaves the stored selection and the enabled state as
		// they were.
		if (targetPart.getSite().getSelectionProvider()!=null)
		{	
		selectionChanged(action, targetPart.getSite().getSelectionProvider().getSelection());
		}
	}	
	
	public void init(IViewPart view) 
	{
		fWorkbenchWindow= view.getSite().getWorkbenchWindow();		
		// A null action means only the selection is stored and no enabled state is changed; a view
		// without a selection provider leaves the selection as it was.
		if (view.getSite().getSelectionProvider()!=null)
			selectionChanged(null, view.getSite().getSelectionProvider().getSelection());
	}	
	
	public void dispose() 
	{	
	}
	
	public void init(IWorkbenchWindow window) 
	{
		fWorkbenchWindow= window;
		// Uses the window's selection service, because a window has no single part to ask.
		selectionChanged(null, window.getSelectionService().getSelection());
	}
	
	protected IStructuredSelection getSelection() 
	{
		if (fSelection instanceof IStructuredSelection)
			return (IStructuredSelection)fSelection;
		// A fresh empty selection is returned on each call, never null.
		return new StructuredSelection();
	}
	
	protected Shell getShell() {
		// This depends on an init or setActive method having set the window first.
		return getWorkbenchWindow().getShell();
	}
	
	/**
	 * Returns the current workbench.
	 * 
	 * @return the current workbench
	 */
	protected IWorkbench getWorkbench() {
		return getWorkbenchWindow().getWorkbench();
	}
	
	/**
	 * Returns the current workbench window.
	 * 
	 * @return the current workbench window
	 */
	protected IWorkbenchWindow getWorkbenchWindow() {
		return fWorkbenchWindow;
	}
	
	public abstract void run(IAction action); 
}
