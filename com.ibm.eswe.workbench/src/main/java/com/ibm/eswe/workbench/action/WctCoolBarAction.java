/*
 * Provides a checkable action that shows or hides one workbench window's cool bar and remembers
 * the choice. The constructor enables it only when the product's preference customization file
 * sets coolBarVisible to true. It then reads the saved state from the workbench preference store,
 * or seeds that state with true. run flips the state, stores it and applies it to the window,
 * which is cast to the internal WorkbenchWindow type to reach setCoolBarVisible.
 */
package com.ibm.eswe.workbench.action;

import com.ibm.eswe.workbench.Messages;
import com.ibm.eswe.workbench.WctWorkbenchUtil;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;

public class WctCoolBarAction
extends Action
{
    private IWorkbenchWindow workbenchWindow;
    private IPreferenceStore store;
    private boolean showCoolbar = true;


    public WctCoolBarAction(IWorkbenchWindow workbenchWindow, int style) {

        super(Messages.getString("WctCoolBarAction.text"), style);
        if (workbenchWindow == null) {
            throw new IllegalArgumentException();
        }
        this.workbenchWindow = workbenchWindow;

        setText(
                Messages.getString("WctCoolBarAction.text"));
        setToolTipText(
                Messages.getString("WctCoolBarAction.text"));
        // The factory's SHOW_COOLBAR sets the id again to its own value after construction.
        setId("show_Coolbar");

        // Only active when the product ini file enables the cool bar.
        if ("true".equalsIgnoreCase(WctWorkbenchUtil.getPropertyFromIniFile(Platform.getProduct(), "coolBarVisible")))
        {
            store = PlatformUI.getPreferenceStore();
            // Make sure that there is a default.
            store.setDefault("coolBarVisible", true);
            // A saved value wins. Without one, the store is given true, matching the field's
            // initial value, so the check mark and the window agree.
            if (store.contains("coolBarVisible")) {
                showCoolbar = store.getBoolean("coolBarVisible");
            } else {
                store.setValue("coolBarVisible", true);
            }
            setChecked(showCoolbar);
            ((WorkbenchWindow) workbenchWindow).setCoolBarVisible(showCoolbar);
        } else
        {
            // Without the ini setting, the cool bar is hidden, the action is disabled, and no
            // preference is read or written.
            showCoolbar = false;
            setEnabled(showCoolbar);
        }
        ((WorkbenchWindow) workbenchWindow).setCoolBarVisible(showCoolbar);

    }

    public void run() {
        super.run();
        // Example: with the bar shown, showCoolbar is true, so a run stores false, unchecks the
        // action and hides the bar.
        if (showCoolbar == false) {
            store.setValue("coolBarVisible", true);
            setChecked(true);
            showCoolbar = true;
        } else {
            store.setValue("coolBarVisible", false);
            setChecked(false);
            showCoolbar = false;
        }
        ((WorkbenchWindow) workbenchWindow).setCoolBarVisible(showCoolbar);
    }

    /**
     * Sets the checked state of this action.
     *
     * @param checked <code>true</code> to check the action, and
     *              <code>false</code> to uncheck it
     */
    public void setChecked(boolean checked) {
        super.setChecked(checked);
    }

}
