package com.ibm.eswe.builder.ui.actions.wizards;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ant.internal.ui.AntUtil;
import org.eclipse.ant.internal.ui.launchConfigurations.AntLaunchShortcut;

/**
 * Wizard that finds the build.xml of the selected project or file and runs its Ant targets
 * "clean,_dist" in run mode.
 */
public class BuildImageWizard extends Wizard implements IWorkbenchWizard {
	
	private IWorkbench fWorkbench;
	private IStructuredSelection selected;
	
	private BuildImageWizardPage fPage= null;
	private static final String INPUT_HANDLER_CLASS= "org.eclipse.ui.externaltools.internal.ant.inputhandler.AntInputHandler"; //$NON-NLS-1$
	private static final String NULL_LOGGER_CLASS= "org.eclipse.ui.externaltools.internal.ant.logger.NullBuildLogger"; //$NON-NLS-1$
	
	public BuildImageWizard(IStructuredSelection selected){
		this.selected = selected;
	}
	
	public IStructuredSelection getSelected(){
		return selected;
	}
	
	/**
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {		
		fPage= new BuildImageWizardPage(ESWEBuilderMessages.getString("BuildImageWizard.tilte"), this); //$NON-NLS-1$
		addPage(fPage);
	}
	
	/**
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fWorkbench= workbench;
		setWindowTitle(ESWEBuilderMessages.getString("BuildPlatform.PageTitle")); //$NON-NLS-1$
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		
		// Writes a changed output location back to eswe.properties before the Ant build is
		// launched.
		fPage.processOutputLoc();
		
		// Paths start at the project's location, which may lie outside the workspace folder. For a
		// JavaProject proj the result is <location of proj>/build.xml.
		IPath p;
		
		Object ob = selected.getFirstElement();
		if (ob instanceof IJavaProject) {
			IJavaProject jp = (IJavaProject) ob;
			p = jp.getProject().getLocation();
			p = p.append(File.separator);
			p = p.append("build.xml");
			
		} else if (ob instanceof IProject) {
			IProject pj = (IProject)ob;
			p = pj.getLocation();
			p = p.append(File.separator);
			p = p.append("build.xml");
		} else if (ob instanceof IFile) {
			IFile f = (IFile) ob;		
			if (f.getName().compareToIgnoreCase("build.xml") != 0){
				f = f.getProject().getFile("build.xml");
			}
			// Any other file of the project stands for the project's build.xml.
			p = f.getLocation();
		} else {
			// Only the first selected element counts. Any other type returns false, which keeps
			// the wizard open.
			System.out.println(ESWEBuilderMessages.getString("Error.BuildFailed")); //$NON-NLS-1$
			return false;
		}
		
		// A project without build.xml has nothing to run, so the wizard stays open as above.
		if (!p.toFile().isFile()) {
			System.out.println(ESWEBuilderMessages.getString("Error.BuildFailed")); //$NON-NLS-1$
			return false;
		}
		// AntUtil maps the absolute file-system path back to a workspace IFile.
		IFile file = AntUtil.getFile(p.toFile().getAbsolutePath());
		AntLaunchShortcut shortcut = new WorkspaceJRELaunchShortcut();
		shortcut.launch(file.getFullPath(), file.getProject(), "run", "clean,_dist");
		return true;		
	}

	/**
	 * The Ant launch shortcut, running the build file in the workspace's JRE: the eswe.* tasks are
	 * contributed to Eclipse's own Ant runner and need the running platform. The build file's launch
	 * configurations (its default one when it has none) are set as "Run in the same JRE as the
	 * workspace" on their JRE tab sets them.
	 */
	public static class WorkspaceJRELaunchShortcut extends AntLaunchShortcut {
		protected List collectConfigurations(IPath filepath) {
			List configs = super.collectConfigurations(filepath);
			try {
				if (configs.isEmpty())
					configs.add(createDefaultLaunchConfiguration(AntUtil.getFileForLocation(filepath.toString(), null)));
				for (int i = 0; i < configs.size(); i++) {
					ILaunchConfigurationWorkingCopy copy = ((ILaunchConfiguration) configs.get(i)).getWorkingCopy();
					copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, (String) null);
					copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_NAME, (String) null);
					copy.setAttribute(IJavaLaunchConfigurationConstants.ATTR_VM_INSTALL_TYPE, (String) null);
					configs.set(i, copy.doSave());
				}
			} catch (CoreException e) {
				e.printStackTrace();
			}
			return configs;
		}
	}
	public void selectedChanged(IStructuredSelection selected)
    {
		this.selected = selected;
    }
}
