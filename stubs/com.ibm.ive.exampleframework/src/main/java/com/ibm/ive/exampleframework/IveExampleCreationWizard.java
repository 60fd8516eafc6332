/*
 * Stand-in (stubs/) for the example framework's base wizard: a new-wizard that takes its configuration
 * from its plugin.xml element and, on Finish, creates each project that a <project name=".." content="..">
 * child names, copying into it the folder "content" of the contributing plug-in. One page per project
 * asks for the project's name.
 */
package com.ibm.ive.exampleframework;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;
import org.osgi.framework.Bundle;

public class IveExampleCreationWizard extends Wizard implements INewWizard, IExecutableExtension {

	private IConfigurationElement config;

	public IveExampleCreationWizard() {
		super();
	}

	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) {
		this.config = config;
		setWindowTitle(config.getAttribute("name")); //$NON-NLS-1$
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
	}

	public void addPages() {
		IConfigurationElement[] projects = config.getChildren("project"); //$NON-NLS-1$
		IConfigurationElement[] description = config.getChildren("description"); //$NON-NLS-1$
		for (int i = 0; i < projects.length; i++) {
			WizardNewProjectCreationPage page = new WizardNewProjectCreationPage("project" + i); //$NON-NLS-1$
			page.setTitle(config.getAttribute("name")); //$NON-NLS-1$
			if (description.length > 0)
				page.setDescription(description[0].getValue());
			page.setInitialProjectName(projects[i].getAttribute("name")); //$NON-NLS-1$
			addPage(page);
		}
	}

	public boolean performFinish() {
		IConfigurationElement[] projects = config.getChildren("project"); //$NON-NLS-1$
		Bundle bundle = Platform.getBundle(config.getContributor().getName());
		WizardNewProjectCreationPage page = null;
		try {
			for (int i = 0; i < projects.length; i++) {
				page = (WizardNewProjectCreationPage) getPages()[i];
				IProject project = page.getProjectHandle();
				IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());
				if (!page.useDefaults())
					description.setLocationURI(page.getLocationURI());
				project.create(description, null);
				project.open(null);
				String content = "/" + projects[i].getAttribute("content") + "/"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Enumeration entries = bundle.findEntries(content, "*", true); //$NON-NLS-1$
				while (entries != null && entries.hasMoreElements()) {
					URL entry = (URL) entries.nextElement();
					copy(entry, project, new Path(entry.getPath().substring(content.length())));
				}
			}
			return true;
		} catch (Exception e) {
			page.setErrorMessage(e.getMessage());
			return false;
		}
	}

	/** Copies one entry of the content folder (a file, or a folder when the path ends with '/'). */
	private void copy(URL entry, IProject project, Path path) throws Exception {
		for (int i = 1; i <= path.segmentCount(); i++) {
			IFolder folder = project.getFolder(path.uptoSegment(i));
			if (i == path.segmentCount() && !path.hasTrailingSeparator()) {
				InputStream in = entry.openStream();
				try {
					project.getFile(path).create(in, true, null);
				} finally {
					in.close();
				}
			} else if (!folder.exists()) {
				folder.create(true, true, null);
			}
		}
	}
}
