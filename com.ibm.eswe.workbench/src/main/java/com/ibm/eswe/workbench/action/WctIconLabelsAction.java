/*
 * Acts as a window action delegate that toggles the SHOW_TEXT_ON_PERSPECTIVE_BAR preference in the
 * workbench preference store. init keeps the store reference and has to run before run. run reads
 * the current value, flips it, and sets the action's check mark to the new value.
 */
package com.ibm.eswe.workbench.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class WctIconLabelsAction
implements IWorkbenchWindowActionDelegate
{
	private IPreferenceStore store;
	private IWorkbenchWindow workbenchWindow;
    
    public void dispose() {
    	store = null;
    }

    public void init(IWorkbenchWindow workbenchWindow) {
    	this.workbenchWindow = workbenchWindow;

        boolean showLabels;
        
        store = PlatformUI.getPreferenceStore();
        // When the key is known, its value is written back unchanged. Otherwise showSwitcher, not
        // the label key, is set to true.
        if (store.contains("SHOW_TEXT_ON_PERSPECTIVE_BAR")) {
        	showLabels = store.getBoolean("SHOW_TEXT_ON_PERSPECTIVE_BAR");
        	store.setValue("SHOW_TEXT_ON_PERSPECTIVE_BAR", showLabels);
        } else {
        	store.setValue("showSwitcher", true);
        }
   }
    
    public void run(IAction action) {
        // Example: false in the store becomes true and the action is checked; true becomes false
        // and the action is unchecked.
        if (store.getBoolean("SHOW_TEXT_ON_PERSPECTIVE_BAR") == false) {
            action.setChecked(true);
            store.setValue("SHOW_TEXT_ON_PERSPECTIVE_BAR", true);
        } else {
            action.setChecked(false);
            store.setValue("SHOW_TEXT_ON_PERSPECTIVE_BAR", false);
        }
    }

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
