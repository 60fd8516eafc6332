package com.ibm.eswe.workbench.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Global action to show/hide the perspective switcher.
 */
public class WctSwitcherAction implements IWorkbenchWindowActionDelegate {

    private IPreferenceStore store;

    public WctSwitcherAction() {
        store = PlatformUI.getPreferenceStore();
        // Until a value is stored, the switcher counts as shown.
        store.setDefault("showSwitcher", true);
    }

    public void dispose() {
        store = null;
    }

    public void init(IWorkbenchWindow window) {

        // Writing the opposite value and then the stored one fires change events, so listeners
        // apply the current state when the window opens.
        if (store.contains("showSwitcher")) {
            boolean showSwitcher = store.getBoolean("showSwitcher");

            //toggle the preference before toggling it back
            store.setValue("showSwitcher", !showSwitcher);
            store.setValue("showSwitcher", showSwitcher);
        }
        else {
            // An unset preference is driven through false to true, so listeners end up showing the
            // switcher.
            store.setValue("showSwitcher", false);
            store.setValue("showSwitcher", true);
        }
    }

    public void run(IAction action) {

        // Flips the preference, and the check state mirrors the new value.
        boolean showSwitcher = store.getBoolean("showSwitcher");

        if (!showSwitcher) {
            store.setValue("showSwitcher", true);

            //now the switcher is shown
            action.setChecked(true);
        }
        else {
            store.setValue("showSwitcher", false);

            //now the switcher is hidden
            action.setChecked(false);
        }
    }

    public void selectionChanged(IAction action, ISelection selection) {
        //ignore
    }
}
