/*
 * Wizard page for creating the new project, built on the Eclipse workbench's standard
 * project-creation page. Only the title and description are set here, from localized messages, and
 * control creation is left to the superclass.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

public class ProjectCreationPage extends WizardNewProjectCreationPage
{
	public ProjectCreationPage(String pageName)//
	{
		super(pageName);
		setDescription(ESWEBuilderMessages.getString("ProjectCreationPage.PageDescription")); //$NON-NLS-1$
		setTitle(ESWEBuilderMessages.getString("ProjectCreationPage.PageTitle")); //$NON-NLS-1$
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		super.createControl(parent);
	}
}
