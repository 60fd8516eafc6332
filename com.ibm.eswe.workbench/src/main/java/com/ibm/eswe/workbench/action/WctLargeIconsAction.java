/*
 * Acts as a window action delegate that selects large icons through the workbench preference
 * store. The constructor obtains the store and makes true the default for showLargeIcons. init
 * republishes the stored value or sets it to true, and run selects large icons.
 */
package com.ibm.eswe.workbench.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class WctLargeIconsAction
implements IWorkbenchWindowActionDelegate
{
	private IPreferenceStore store;
    
	public WctLargeIconsAction() {
        store = PlatformUI.getPreferenceStore();
        store.setDefault("showLargeIcons", true);
	}
    public void dispose() {
    	store = null;
    }

    public void init(IWorkbenchWindow workbenchWindow) {

        boolean showLargeIcons;
        
        if (store.contains("showLargeIcons")) {
        	showLargeIcons = store.getBoolean("showLargeIcons");
        	// Toggle and restore so that listeners see a change.
        	store.setValue("showLargeIcons", !showLargeIcons);
        	store.setValue("showLargeIcons", showLargeIcons);
        } else {
        	store.setValue("showLargeIcons", true);
        }
    }
    
    /**
     * Not a toggle: every run sets showLargeIcons true and showSmallIcons false and checks the
     * action, whatever the prior state.
     */
    public void run(IAction action) {
        store.setValue("showLargeIcons", true);
        store.setValue("showSmallIcons", false);
    	action.setChecked(true);
    }

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) {
	}
}
