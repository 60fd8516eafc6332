/*
 * Runs the sample project wizard from the Examples category to Finish and checks the project it
 * writes and the J9 VM install it registers. Every J9 install and any earlier project are removed
 * first, so the counts start from zero. A log listener spans the first Finish only. A second
 * Finish on a deleted project shows the install is not added twice.
 */
package com.ibm.eswe.ide.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.wizards.IWizardDescriptor;
import org.junit.Test;

/** File > New > Example > the sample wizard (005), created from its registry entry and run to Finish; JDT logs no error. */
public class SampleWizardTest {

	@Test
	public void finishCreatesSampleProjectAndOneJ9Install() throws Exception {
		// Disposing every J9 install means the later count of exactly one proves the wizard
		// created it.
		IVMInstallType type = JavaRuntime.getVMInstallType("com.ibm.ive.internal.j9.launcher.J9VMType");
		IVMInstall[] installs = type.getVMInstalls();
		for (int i = 0; i < installs.length; i++)
			type.disposeVMInstall(installs[i].getId());
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ESWESample");
		project.delete(true, true, null);

		StringBuffer errors = new StringBuffer();
		// Keeps only ERROR statuses from plug-ins whose id starts with org.eclipse.jdt; the buffer
		// must be empty afterwards.
		ILogListener log = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR && status.getPlugin().startsWith("org.eclipse.jdt")) errors.append(status).append('\n');
		};
		JavaRuntime.getExecutionEnvironmentsManager().getExecutionEnvironments(); // analyses each install added, as in the IDE
		Platform.addLogListener(log);
		finish();
		Platform.removeLogListener(log);
		assertEquals("", errors.toString());
		Enumeration entries = Platform.getBundle("com.ibm.eswe.sample").findEntries("sample", "*", true);
		while (entries.hasMoreElements()) {
			// Each entry path starts with /sample/, which is cut off to get the project-relative
			// path, e.g. /sample/build.xml becomes build.xml.
			String path = ((URL) entries.nextElement()).getPath().substring("/sample/".length());
			assertTrue(path, project.findMember(path) != null);
		}
		String[] files = { "eswe.properties", "build.xml", "build-jvm.xml", "build-smf.xml", "files/smf/smf.properties", "files/smf/OSGiAgent.properties" };
		for (int i = 0; i < files.length; i++)
			assertTrue(files[i], project.getFile(files[i]).exists());
		installs = type.getVMInstalls();
		assertEquals(1, installs.length);
		assertEquals("J9 2.2.0", installs[0].getName());
		assertEquals(type.detectInstallLocation(), installs[0].getInstallLocation());

		project.delete(true, true, null);
		// The recreated project must reuse the existing install rather than register another.
		finish();
		assertTrue(project.getFile("eswe.properties").exists());
		assertEquals(1, type.getVMInstalls().length);
	}

	/**
	 * Finds the wizard in the new-wizard registry as File > New does. It creates the dialog so the
	 * pages exist before canFinish is asked. The dialog is closed in finally so a failed assertion
	 * leaves no shell open.
	 */
	private void finish() throws Exception {
		IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findCategory("org.eclipse.ui.Examples") //$NON-NLS-1$
				.findWizard("com.ibm.eswe.sample.ESWESampleWizard"); //$NON-NLS-1$
		INewWizard wizard = (INewWizard) descriptor.createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		try {
			assertTrue(wizard.canFinish());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}
	}
}
