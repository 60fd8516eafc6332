package com.ibm.eswe.builder.uitests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.TextConsole;
import org.junit.Test;

import com.ibm.eswe.builder.ui.actions.BuildImageAction;
import com.ibm.eswe.builder.ui.actions.wizards.BuildImageWizard;
import com.ibm.eswe.builder.ui.wizard.BuilderNewProjectWizard;

/**
 * The new-project wizard's Finish with "Build platform" (its defaults: PC Linux, J9, zip, empty output
 * location), then Build Image on the project, its build.xml and its eswe.properties: each runs the build.xml
 * the wizard copied, which ends BUILD SUCCESSFUL with the image archive at output.location; so does Build Image
 * on a copy of the project in a folder outside the workspace.
 */
public class BuildImageTest {

	private final ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();

	@Test
	public void buildsTheImageAtOutputLocation() throws Exception {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("build1");
		p.delete(true, true, null);
		IProject outside = ResourcesPlugin.getWorkspace().getRoot().getProject("build2");
		outside.delete(true, true, null);
		File dir = new File(ResourcesPlugin.getWorkspace().getRoot().getLocation().toFile(), "build1");
		manager.removeLaunches(manager.getLaunches());
		BuilderNewProjectWizard newWizard = (BuilderNewProjectWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.ibm.eswe.builder.ui.wizard.BuilderNewProjectWizard").createWizard();
		newWizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = dialog(newWizard);
		Ui.find(dialog.getCurrentPage().getControl(), Text.class, null).setText("build1");
		while (dialog.getCurrentPage().getNextPage() != null)
			dialog.showPage(dialog.getCurrentPage().getNextPage());
		finish(dialog, new File(dir, "build1.zip"));
		// a copy of the project in a folder outside the workspace builds there too
		IProjectDescription description = p.getWorkspace().newProjectDescription("build2");
		description.setLocation(new Path(Files.createTempDirectory("outside").resolve("build2").toString()));
		p.copy(description, true, null);
		Object[] selections = { p, p.getFile("build.xml"), p.getFile("eswe.properties"), outside };
		for (int i = 0; i < selections.length; i++) {
			BuildImageWizard wizard = new BuildImageWizard(new StructuredSelection(selections[i]));
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			dialog = dialog(wizard);
			File out = new File(dir, "out" + i);
			Ui.find(wizard.getPages()[0].getControl(), Text.class, null).setText(out.getPath());
			finish(dialog, new File(out, ((IResource) selections[i]).getProject().getName() + ".zip"));
		}
	}

	/** A project without eswe.properties (nor build.xml) or a folder still shows the page; Finish builds nothing. */
	@Test
	public void thePageShowsWithoutAPropertiesFile() throws Exception {
		IProject p = Ui.project("build3", "readme.txt", "");
		p.getFolder("src").create(true, true, null);
		Object[] selections = { p, p.getFolder("src") };
		for (int i = 0; i < selections.length; i++) {
			BuildImageWizard wizard = new BuildImageWizard(new StructuredSelection(selections[i]));
			wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
			WizardDialog dialog = dialog(wizard);
			WizardPage page = (WizardPage) wizard.getPages()[0];
			assertEquals("", Ui.find(page.getControl(), Text.class, null).getText());
			assertNotNull(page.getErrorMessage());
			assertFalse(wizard.performFinish());
			dialog.close();
		}
	}

	/** The action takes a text or no selection (disabled) and an editor going away. */
	@Test
	public void theActionTakesAnySelection() throws Exception {
		BuildImageAction delegate = new BuildImageAction();
		IAction action = new Action() {};
		delegate.selectionChanged(action, new TextSelection(0, 1));
		assertFalse(action.isEnabled());
		delegate.selectionChanged(action, null);
		assertFalse(action.isEnabled());
		delegate.selectionChanged(action, new StructuredSelection(Ui.project("build4")));
		assertTrue(action.isEnabled());
		delegate.setActiveEditor(action, null);
		assertTrue(action.isEnabled());
	}

	private static WizardDialog dialog(IWizard wizard) {
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.create();
		return dialog;
	}

	/** Finish launches the build: its console ends BUILD SUCCESSFUL and the archive is written. */
	private void finish(WizardDialog dialog, File archive) {
		assertTrue(dialog.getCurrentPage().getWizard().performFinish());
		dialog.close();
		assertTrue(Ui.spin(() -> manager.getLaunches().length == 1 && manager.getLaunches()[0].isTerminated()));
		IProcess process = manager.getLaunches()[0].getProcesses()[0];
		Ui.spin(() -> DebugUITools.getConsole(process) != null && console(process).contains("Total time"));
		assertTrue(console(process), console(process).contains("BUILD SUCCESSFUL"));
		assertTrue(archive.getPath(), archive.isFile());
		manager.removeLaunches(manager.getLaunches());
	}

	private static String console(IProcess process) {
		return ((TextConsole) DebugUITools.getConsole(process)).getDocument().get();
	}
}
