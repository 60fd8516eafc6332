/*
 * Creates an Open action for a workbench window that carries only a localized label, tooltip and
 * id. It is disabled at construction and adds no run behaviour of its own.
 */
package com.ibm.eswe.workbench.action;

import com.ibm.eswe.workbench.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IWorkbenchWindow;

public class WctOpenAction
extends Action
{
    public WctOpenAction(IWorkbenchWindow workbenchWindow, int style) {

        super(Messages.getString("WctWorkbenchAdvisor.open"), style);
        // The window is required but not kept; a null window is rejected with
        // IllegalArgumentException.
        if (workbenchWindow == null) {
            throw new IllegalArgumentException();
        }
        
        setText(
                Messages.getString("WctWorkbenchAdvisor.open"));
        setToolTipText(
                Messages.getString("WctWorkbenchAdvisor.open"));
        setId("open");
        setEnabled(false);
    }
    
    
}
