/*
 * Workbench action that opens the build-image wizard; it is enabled only when exactly one element
 * is selected.
 */
package com.ibm.eswe.builder.ui.actions;

import com.ibm.eswe.builder.ui.actions.wizards.BuildImageWizard;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWizard;

public class BuildImageAction extends AbstractOpenWizardAction
{
	IStructuredSelection selected = null;
	BuildImageWizard biw = null;

	protected IWorkbenchWizard getWizard()
	{
			biw=new BuildImageWizard(selected);
			return biw;
	}
   
    /**
     * Reads the stored field rather than the parameter; both come from getSelection, so they agree
     * when called from selectionChanged.
     */
    protected boolean isEnabled(IStructuredSelection selection) {
		if(selected.isEmpty())
			return false;
		if(selected.size()==1)
			return true;
    	return false;
    }
    
  
    /*
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
		// The base class keeps the selection; a text or null selection reads as an empty one.
		super.selectionChanged(null, selection);
		selected = getSelection();
		// Once getWizard has run, the last wizard it made keeps receiving every later selection
		// change.
		if (biw!=null)
		{
		     biw.selectedChanged(selected);
		}
		if (action != null) {
			action.setEnabled(isEnabled(getSelection()));
		}
	}
}
