/*
 * Opens a modal wizard dialog: a subclass supplies the wizard, which is initialized with the
 * workbench and the current structured selection before the dialog is created and opened.
 */
package com.ibm.eswe.builder.ui.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.IWorkbenchWizard;

public abstract class AbstractOpenWizardAction extends AbstractActionDelegate {
	
	public void run(IAction action) {
		IWorkbenchWizard wizard= getWizard();
		wizard.init(getWorkbench(), getSelection());
		WizardDialog dialog = new WizardDialog(getShell(), wizard);
		dialog.create();			
		dialog.open();
	}
	
	/**
	 * Returns the wizard to be opened
	 */
	protected abstract IWorkbenchWizard getWizard();

}
