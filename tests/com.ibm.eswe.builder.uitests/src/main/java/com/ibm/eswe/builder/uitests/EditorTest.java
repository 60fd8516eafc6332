/*
 * Drives the eswe.properties editor as the workbench opens it on a freshly created project,
 * working its form widgets and menu actions directly and reading the saved file back through
 * Ui.load. Dialogs opened by the editor's bundle checks are answered by Ui.Answerer, and the text
 * it gathered is asserted on. closeEditors runs after each test and closes without saving, so a
 * dirty editor from one test cannot carry into the next.
 */
package com.ibm.eswe.builder.uitests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.After;
import org.junit.Test;

import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.actions.AddBundlesOperation;
import com.ibm.eswe.builder.ui.dialogs.DependencyAndConflictDialog;
import com.ibm.eswe.builder.ui.editor.AbstractEditor;
import com.ibm.eswe.builder.ui.editor.ESWEPropertiesEditor;
import com.ibm.eswe.builder.ui.editor.forms.AddCustomizeBundleForm;
import com.ibm.eswe.builder.ui.editor.forms.StartupForm;
import com.ibm.eswe.builder.ui.editor.formsections.AddCustomizeBundleFormSection;

/** The eswe.properties editor opened as the workbench opens it, and its bundle checks. */
public class EditorTest {

	/**
	 * Pairs the jclRM class library with smf.rm=false; the first test expects the RM checkbox to
	 * be enabled under these settings and flips it to true.
	 */
	private static final String PROPS = "device.type=pc.linux\ndevice.os=Linux\njvm.type=j9\nj9.jcl=jclRM\nsmf.rm=false\n";

	private IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Ui.project deletes any project of that name first, so each test opens a newly written file.
	 */
	private ESWEPropertiesEditor open(String name, String props) throws Exception {
		IFile file = Ui.project(name, "eswe.properties", props).getFile("eswe.properties");
		return (ESWEPropertiesEditor) IDE.openEditor(page(), file, true);
	}

	@After
	public void closeEditors() {
		page().closeAllEditors(false);
	}

	@Test
	public void changeMakesDirtyAndSaveWrites() throws Exception {
		ESWEPropertiesEditor editor = open("editor1", PROPS);
		assertFalse(editor.isDirty());
		// The editor reaches its RM checkbox through the startup page's form and SMF section.
		Button rm = ((StartupForm) ((AbstractEditor) editor.getStartupOptionsEditor()).getForm()).getSMFSection().getBtnRMSup();
		assertTrue(rm.isEnabled());
		rm.setSelection(true);
		// Button.setSelection sends no event, so the Selection event is fired by hand; without it
		// the editor would not see the change or become dirty.
		rm.notifyListeners(SWT.Selection, null);
		assertTrue(editor.isDirty());
		editor.doSave(null);
		assertFalse(editor.isDirty());
		// Ui.load refreshes before reading, so this sees what doSave wrote to disk.
		assertEquals("true", Ui.load(editor.getEditorInput().getAdapter(IFile.class)).getProperty("smf.rm"));
	}

	@Test
	public void computeOffersResolverBundle() throws Exception {
		// http imports what log exports, so Compute is expected to offer the log bundle.
		ESWEPropertiesEditor editor = open("editor2", PROPS + "system.smf.bundles=http.jar\n");
		Button compute = Ui.find(((AbstractEditor) editor.getSystemBundlesEditor()).getForm().getControl(), Button.class,
				ESWEBuilderMessages.getString("Common.ComputeButton"));
		// The Answerer starts before the click because the dialog opens inside the listener and
		// blocks until a button is pressed; there it presses button id 1.
		Ui.Answerer answerer = new Ui.Answerer(1);
		compute.notifyListeners(SWT.Selection, null);
		String seen = answerer.stop();
		assertTrue(seen, seen.contains(RepositorySingleton.getRepository().getBundleByName("log").getDisplayName()));
	}

	@Test
	public void checkDependencyReportsOnEditorBundles() throws Exception {
		open("editor3", PROPS + "system.eswe.bundles=jdbc.jar\n");
		// The action is found through the editor's menu path, as a user would reach it.
		IContributionItem item = page().getActiveEditor().getEditorSite().getActionBars().getMenuManager()
				.findUsingPath("com.ibm.eswe.builder.menu/com.ibm.eswe.builder.ui.actions.CheckDependencyAction");
		// jdbc imports javax.sql, which no bundle exports, so the report should name that package.
		Ui.Answerer answerer = new Ui.Answerer(DependencyAndConflictDialog.ID_BUTTON_IGNORE);
		((ActionContributionItem) item).getAction().run();
		String seen = answerer.stop();
		assertTrue(seen, seen.contains("javax.sql"));
	}

	/**
	 * A custom bundle added from outside the project stays in custom/bundles at the next save, after
	 * its source is gone; a save whose write fails leaves the editor dirty.
	 */
	@Test
	public void saveKeepsCustomBundlesAndFailureStaysDirty() throws Exception {
		IProject p = Ui.project("editor4", "eswe.properties", PROPS);
		p.getFolder("custom").create(true, true, null);
		// Both levels of custom/bundles exist before the editor opens.
		p.getFolder("custom/bundles").create(true, true, null);
		ESWEPropertiesEditor editor = (ESWEPropertiesEditor) IDE.openEditor(page(), p.getFile("eswe.properties"), true);
		AddCustomizeBundleFormSection section = ((AddCustomizeBundleForm) ((AbstractEditor) editor.getCustomBundlesEditor())
				.getForm()).getCustomBundlesSection();
		File jar = Ui.bundle("custom4");
		// Feeds the section's private selectedMap and selectedBundleFiles to the operation, as the
		// Add button would.
		new AddBundlesOperation(jar.getParent(), new String[] { jar.getName() }, (Map) Ui.field(section, "selectedMap"),
				(Collection) Ui.field(section, "selectedBundleFiles"), RepositorySingleton.getRepository()).run(new NullProgressMonitor());
		// The first save copies the jar while its source still exists; the source is then deleted,
		// and the second save must still keep the copy in custom/bundles.
		for (int i = 0; i < 2; i++) {
			editor.setDirty(true);
			editor.doSave(null);
			jar.delete();
			assertTrue(p.getFile("custom/bundles/custom4.jar").exists());
			assertFalse(editor.isDirty());
		}
		// With eswe.properties gone the write fails, so the editor must stay dirty.
		p.getFile("eswe.properties").delete(true, null);
		editor.setDirty(true);
		editor.doSave(null);
		assertTrue(editor.isDirty());
	}
}
