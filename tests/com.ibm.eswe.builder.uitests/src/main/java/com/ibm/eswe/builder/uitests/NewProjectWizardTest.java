/*
 * Walks the registered new-project wizard through its pages in a non-blocking WizardDialog, made
 * new for each test by create() and closed by close(). Tests step forward with next(), jump by
 * page name with show(), or change the platform page's device type through selectDeviceType. They
 * then assert the page order, input checks, and what performFinish writes into the workspace
 * project and its eswe.properties.
 */
package com.ibm.eswe.builder.uitests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.IESWEBuilderConstants;
import com.ibm.eswe.builder.ui.actions.AddBundlesOperation;
import com.ibm.eswe.builder.ui.wizard.BuilderNewProjectWizard;
import com.ibm.eswe.builder.ui.wizard.wizardpages.J9PropertiesPage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.StartupPropertiesPage;
import com.ibm.eswe.builder.ui.wizard.wizardpages.SystemBundlesPage;

/** The new-project wizard, as registered, driven page by page in its dialog. */
public class NewProjectWizardTest {

	private BuilderNewProjectWizard wizard;
	private WizardDialog dialog;

	@Before
	public void create() throws Exception {
		wizard = (BuilderNewProjectWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("com.ibm.eswe.builder.ui.wizard.BuilderNewProjectWizard").createWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, create() builds the shell and the pages' controls so the tests can
		// drive them without entering a modal loop.
		dialog.setBlockOnOpen(false);
		dialog.create();
	}

	@After
	public void close() {
		dialog.close();
	}

	private IWizardPage next() {
		// Moves to whatever page the current page names as its successor, so conditional skips in
		// getNextPage are followed.
		dialog.showPage(dialog.getCurrentPage().getNextPage());
		return dialog.getCurrentPage();
	}

	private IWizardPage show(String name) {
		dialog.showPage(wizard.getPage(name));
		return dialog.getCurrentPage();
	}

	private void selectDeviceType(int index) throws Exception {
		Combo type = Ui.find(wizard.getPage("platform").getControl(), Combo.class, null);
		// indexOf gives -1 for a missing label, and select(-1) leaves the selection as it was.
		type.select(type.indexOf(IESWEBuilderConstants.DEVICE_TYPES[index]));
		// Combo.select sends no event, so the Selection event is fired for the platform page to
		// react.
		type.notifyListeners(SWT.Selection, null);
	}

	@Test
	public void finishCreatesProjectAndProperties() throws Exception {
		// The first Text on the opening page takes the project name.
		Ui.find(dialog.getCurrentPage().getControl(), Text.class, null).setText("wizard1");
		File jar = Ui.bundle("custom1");
		java.util.List names = new java.util.ArrayList();
		while (!names.contains("summary")) names.add(next().getName());
		assertEquals(Arrays.asList("platform", "j9", "startup", "languages", "custombundles", "systembundles", "summary"),
				names.subList(names.indexOf("platform"), names.size()));
		// a custom bundle as the Add button's file dialog hands it on
		IWizardPage custom = wizard.getPage("custombundles");
		// Hands the jar to the page's private selectedMap and selectedBundleFiles, as the Add
		// button's file dialog would.
		new AddBundlesOperation(jar.getParent(), new String[] { "custom1.jar" }, (Map) Ui.field(custom, "selectedMap"),
				(Collection) Ui.field(custom, "selectedBundleFiles"), RepositorySingleton.getRepository()).run(new NullProgressMonitor());
		((SystemBundlesPage) wizard.getPage("systembundles")).addSystemBundles(
				Arrays.asList(RepositorySingleton.getRepository().getBundleByFileName("log.jar")));
		((Button) Ui.field(wizard.getPage("summary"), "btnPlat")).setSelection(false);
		assertTrue(wizard.performFinish());
		assertEquals("com.ibm.ive.eccomm.bde.ui.common.CDSPerspective",
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getPerspective().getId());

		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject("wizard1");
		for (String path : new String[] { "custom/bundles/custom1.jar", "custom/files", "files/smf/smf.properties",
				"files/smf/OSGiAgent.properties" })
			assertTrue(path, p.findMember(path) != null);
		// The properties file is read from disk; j9.jcl and the port are expected to keep their
		// defaults, since no page changed them.
		Properties props = Ui.load(p.getFile("eswe.properties"));
		assertEquals("pc.linux", props.getProperty("device.type"));
		assertEquals("j9", props.getProperty("jvm.type"));
		assertEquals("jclFoundation", props.getProperty("j9.jcl"));
		assertEquals("custom1.jar", props.getProperty("custom.bundles"));
		assertTrue(props.getProperty("system.smf.bundles"), props.getProperty("system.smf.bundles").contains("log.jar"));
		assertEquals("8080", props.getProperty("smf.bundle.server.port"));
	}

	@Test
	public void customJvmSkipsJ9Page() throws Exception {
		show("platform");
		// DEVICE_TYPES index 5 is the custom-JVM device type this test expects; after it, next()
		// from platform goes straight to startup and the j9 page holds no properties.
		selectDeviceType(5);
		assertEquals("startup", next().getName());
		assertTrue(((J9PropertiesPage) wizard.getPage("j9")).getPageProperties().isEmpty());
	}

	@Test
	public void invalidPortIsRefused() throws Exception {
		StartupPropertiesPage startup = (StartupPropertiesPage) show("startup");
		Text port = (Text) Ui.field(startup, "txtBundleSvrPort");
		// Text.setText sends a Modify event, so the page checks the port at once; 70000 lies above
		// the largest TCP port, 65535, while 8081 does not.
		port.setText("70000");
		assertFalse(startup.isPageComplete());
		assertFalse(startup.canFlipToNextPage());
		assertEquals(ESWEBuilderMessages.getString("Error.InvalidPort"), startup.getErrorMessage());
		port.setText("8081");
		assertTrue(startup.isPageComplete());
	}

	@Test
	public void resourceManagementFollowsClassLibrary() throws Exception {
		show("platform");
		selectDeviceType(3);
		J9PropertiesPage j9 = (J9PropertiesPage) next();
		Combo jcl = Ui.find(j9.getControl(), Combo.class, null);
		assertNotNull(jcl);
		// select fires no event; the startup page is expected to read the class library only when
		// next() shows it, so each change is followed by next().
		jcl.select(jcl.indexOf("jclRM"));
		StartupPropertiesPage startup = (StartupPropertiesPage) next();
		assertTrue(startup.getBtResMngSP().isEnabled());
		show("j9");
		jcl.select(jcl.indexOf("jclFoundation"));
		next();
		assertFalse(startup.getBtResMngSP().isEnabled());
	}
}
