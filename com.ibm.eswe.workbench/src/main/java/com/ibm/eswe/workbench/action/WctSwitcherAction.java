/*
 * Keeps the perspective switcher's visibility in the workbench preference "showSwitcher" and
 * applies it to the window. init stores the window, rewrites the preference, and applies the
 * stored value. run flips the preference and the action's checked state, then applies it again.
 * setSwitcherVisible casts the window saved by init to the internal WorkbenchWindow, so init must
 * run before run.
 */
package com.ibm.eswe.workbench.action;

import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MTrimElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

/**
 * Global action to show/hide the perspective switcher.
 */
public class WctSwitcherAction implements IWorkbenchWindowActionDelegate {

    private IPreferenceStore store;
    private IWorkbenchWindow window;

    public WctSwitcherAction() {
        store = PlatformUI.getPreferenceStore();
        // With this default, getBoolean returns true (switcher shown) while no value is stored.
        store.setDefault("showSwitcher", true);
    }

    public void dispose() {
        store = null;
    }

    public void init(IWorkbenchWindow window) {
        this.window = window;

        if (store.contains("showSwitcher")) {
            boolean showSwitcher = store.getBoolean("showSwitcher");

            //toggle the preference before toggling it back
            store.setValue("showSwitcher", !showSwitcher);
            store.setValue("showSwitcher", showSwitcher);
        }
        else {
            // With no stored value, writing false then true leaves the switcher shown, and each
            // write changes the value, so property-change listeners are notified.
            store.setValue("showSwitcher", false);
            store.setValue("showSwitcher", true);
        }
        setSwitcherVisible(store.getBoolean("showSwitcher"));
    }

    public void run(IAction action) {

        // The checked state follows the new value: a stored false becomes true and checked, and a
        // stored true becomes false and unchecked.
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
        setSwitcherVisible(store.getBoolean("showSwitcher"));
    }

    /**
     * Shows or hides the window's perspective switcher: its tool control in the top trim, and the
     * window's perspective bar state.
     */
    private void setSwitcherVisible(boolean visible) {
        // Only top-trim children whose element id is "PerspectiveSwitcher" are changed; if none
        // match, only the perspective bar flag is set.
        List controls = ((WorkbenchWindow) window).getTopTrim().getChildren();
        for (int i = 0; i < controls.size(); i++) {
            if ("PerspectiveSwitcher".equals(((MTrimElement) controls.get(i)).getElementId())) //$NON-NLS-1$
                ((MTrimElement) controls.get(i)).setVisible(visible);
        }
        ((WorkbenchWindow) window).setPerspectiveBarVisible(visible);
    }

    public void selectionChanged(IAction action, ISelection selection) {
        //ignore
    }
}
