package com.ibm.eswe.workbench.action;

import com.ibm.eswe.workbench.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Opens the help contents; the window is only held until dispose.
 */
public class WctHelpContentsAction extends Action {
    private IWorkbenchWindow workbenchWindow;
    
    /**
     * Create a new instance of the class.
     * 
     * @param workbenchWindow
     *            The window for this action.
     */
    public WctHelpContentsAction(IWorkbenchWindow workbenchWindow) {
        super(Messages.getString("WctHelpContentsAction.helpcontents")); //$NON-NLS-1$
        if (workbenchWindow == null) {
        	throw new IllegalArgumentException();
        }
        this.workbenchWindow = workbenchWindow;
		// The context id "org.eclipse.ui.help_contents_action_context" is attached to this action.
		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(
						this,
						"org.eclipse.ui." + "help_contents_action_context"); //$NON-NLS-1$ //$NON-NLS-2$
	}

    public void run() {
		// Shows the help contents regardless of which window the action belongs to.
		PlatformUI.getWorkbench().getHelpSystem().displayHelp();
   }
    
    public void dispose() {
    	workbenchWindow = null;
    }
    
}
