/*
 * Opens the About dialog over one workbench window, which the constructor requires to be non-null,
 * and registers the workbench's about help context for this action.
 */
package com.ibm.eswe.workbench.action;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.dialogs.AboutDialog;

/**
 * Opens the About dialog of the product.
 */
public class WctAboutAction extends Action {
    private IWorkbenchWindow workbenchWindow;

    public WctAboutAction(IWorkbenchWindow workbenchWindow) {
        if (workbenchWindow == null) {
            throw new IllegalArgumentException();
        }
        this.workbenchWindow = workbenchWindow;
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
                "org.eclipse.ui." + "about_action_context"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public void run() {
        if (workbenchWindow != null) {
            // The dialog is parented on the stored window's shell, so it opens over that window.
            new AboutDialog(workbenchWindow.getShell()).open();
        }
    }
}
