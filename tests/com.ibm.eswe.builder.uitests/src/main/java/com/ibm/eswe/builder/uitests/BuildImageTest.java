package com.ibm.eswe.builder.uitests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.ibm.eswe.builder.ui.actions.wizards.BuildImageWizard;

/** Build Image on a project, its build.xml and its eswe.properties runs the project's build.xml. */
public class BuildImageTest {

	@Test
	public void runsTheProjectsBuildFile() throws Exception {
		IProject p = Ui.project("build1", "build.xml", "<project default=\"_dist\"><target name=\"clean\"/><target name=\"_dist\"/></project>",
				"eswe.properties", "output.location=/tmp/a\n");
		ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
		Object[] selections = { p, p.getFile("build.xml"), p.getFile("eswe.properties") };
		for (int i = 0; i < selections.length; i++) {
			manager.removeLaunches(manager.getLaunches());
			BuildImageWizard wizard = new BuildImageWizard(new StructuredSelection(selections[i]));
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.create();
			Ui.find(wizard.getPages()[0].getControl(), Text.class, null).setText("/tmp/b" + i);
			assertTrue(wizard.performFinish());
			dialog.close();
			assertTrue(Ui.spin(() -> manager.getLaunches().length > 0));
			ILaunch launch = manager.getLaunches()[0];
			String location = launch.getLaunchConfiguration().getAttribute("org.eclipse.ui.externaltools.ATTR_LOCATION", "");
			assertTrue(location, location.contains("/build1/build.xml"));
			assertEquals("clean,_dist", launch.getLaunchConfiguration().getAttribute("org.eclipse.ui.externaltools.ATTR_ANT_TARGETS", ""));
			assertEquals("/tmp/b" + i, Ui.load(p.getFile("eswe.properties")).getProperty("output.location"));
			Ui.spin(() -> launch.isTerminated());
		}
	}
}
