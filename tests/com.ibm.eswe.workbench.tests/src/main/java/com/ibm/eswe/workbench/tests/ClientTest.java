/*
 * UI tests that run in the client's own window and thread. They open applications through the
 * Application > Open menu and check the perspectives, browser views, menus, preferences and
 * summary that follow. openItems reads that menu's actions by their text, mnemonics included.
 * waitFor pumps the display's event loop while waiting, so menu updates and page loads can arrive.
 * fixture installs a bundle that contributes four extra items, and uninstallFixture removes it
 * after the class. Several tests leave a perspective open, and later tests switch from whatever is
 * active.
 */
package com.ibm.eswe.workbench.tests;

import static org.junit.Assert.*;

import com.ibm.eswe.workbench.WctWorkbenchApplication;
import com.ibm.eswe.workbench.provider.IPageDescriptor;
import com.ibm.eswe.workbench.provider.IUrlProvider;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.about.ISystemSummarySection;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.activities.IWorkbenchActivitySupport;
import org.eclipse.ui.internal.PartSite;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.AfterClass;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;

/**
 * Runs in the client's UI thread, in the window the client application opened.
 */
public class ClientTest {

	/** The URL provider of the fixture's "Provided" web application. */
	public static class Provider implements IUrlProvider {
		public String constructUrl(IPageDescriptor descriptor) {
			return "http://localhost:" + descriptor.getLocalPort() + "/example/index.html?provided";
		}
	}

	/**
	 * Open-menu texts the fixture bundle contributes; tests wait until they all appear or all go.
	 */
	static final Set<String> FIXTURE_ITEMS = Set.of("Fixture", "Remote", "Provided", "Secured");

	/**
	 * This test bundle's context, used to install the fixture and to register services.
	 */
	static final BundleContext CONTEXT = FrameworkUtil.getBundle(ClientTest.class).getBundleContext();

	static IWorkbenchWindow window() {
		return PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	static IMenuManager menu(String path) {
		// Finds a menu by a slash-separated id path, e.g. application/open, through the window's
		// internal menu manager; the result is null if the path is absent.
		return ((WorkbenchWindow) window()).getMenuBarManager().findMenuUsingPath(path);
	}

	/** Text of each item under Application > Open, with its action. */
	static Map<String, IAction> openItems() {
		// Keys are action texts with their & mnemonics. A missing Open menu yields an empty map,
		// and a repeated text keeps the last action.
		Map<String, IAction> items = new HashMap<>();
		IMenuManager open = menu("application/open");
		for (IContributionItem item : open == null ? new IContributionItem[0] : open.getItems())
			if (item instanceof ActionContributionItem)
				items.put(((ActionContributionItem) item).getAction().getText(), ((ActionContributionItem) item).getAction());
		return items;
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// Must run in the UI thread, since Display.getCurrent is null elsewhere.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// Dispatches one pending event per pass and sleeps 20 ms when none is pending. The 30
			// s deadline fails through the assertion.
			if (!display.readAndDispatch())
				Thread.sleep(20);
		}
	}

	static Bundle fixture() throws Exception {
		Bundle fixture = Platform.getBundle("com.ibm.eswe.workbench.fixture");
		// Installed at most once, by reference to the test bundle's fixture/ folder as a file URL.
		// Later calls reuse the installed bundle.
		if (fixture == null) {
			String dir = FileLocator.toFileURL(CONTEXT.getBundle().getEntry("fixture/")).toString();
			fixture = CONTEXT.installBundle("reference:" + dir);
			fixture.start();
			waitFor("the fixture's menu items", () -> openItems().keySet().containsAll(FIXTURE_ITEMS));
		}
		return fixture;
	}

	@AfterClass
	public static void uninstallFixture() throws Exception {
		// Removes the fixture if a test left it, so later classes see the menus without its items.
		if (Platform.getBundle("com.ibm.eswe.workbench.fixture") != null) {
			Platform.getBundle("com.ibm.eswe.workbench.fixture").uninstall();
			waitFor("the fixture's items to go", () -> Collections.disjoint(openItems().keySet(), FIXTURE_ITEMS));
		}
	}

	/**
	 * Depth-first search that returns the first match, which may be the control itself; the result
	 * is null if there is none.
	 */
	static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control))
			return type.cast(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Runs the Open item and returns the browser of the view it showed. */
	static Browser openWebApplication(String item) throws Exception {
		openItems().get(item).run();
		String perspective = window().getActivePage().getPerspective().getId();
		// Web applications open in a perspective whose id starts with WEBAPP#.
		assertTrue(perspective, perspective.startsWith("WEBAPP#"));
		// The perspective id is passed as the view's secondary id, so each web application's
		// browser view is found by the id of its own perspective.
		IViewReference view = window().getActivePage().findViewReference("com.ibm.rcp.ui.browser.BrowserView", perspective);
		assertNotNull(perspective, view);
		// The view's widget comes from its model part through the internal PartSite, and the
		// Browser is searched beneath it.
		return find((Control) ((PartSite) view.getView(false).getSite()).getModel().getWidget(), Browser.class);
	}

	/** The http port the web container reports to a listener registered now. */
	static int reportedPort() {
		int[] port = new int[1];
		// The port is taken from settingsAdded if the container calls it before the registration
		// is removed; the result is 0 when no call arrives.
		ServiceRegistration registration = CONTEXT.registerService(HttpSettingListener.class.getName(), new HttpSettingListener() {
			public void settingsAdded(String pid, Dictionary settings) {
				port[0] = ((Integer) settings.get("http.port")).intValue();
			}
			public void settingsModified(String pid, Dictionary settings) {
			}
			public void settingsRemoved(String pid) {
			}
		}, null);
		registration.unregister();
		return port[0];
	}

	@Test
	public void startsWithTheWindowAndRefusesALockedConfiguration() throws Exception {
		assertEquals("ESWE Client", window().getShell().getText());
		for (String id : new String[] { "file", "application", "view", "help" })
			assertNotNull(id, menu(id));
		// a second start finds the configuration area locked: it shows the message and exits
		Display display = Display.getCurrent();
		// Cleared once the second run returns, which stops the timer from rescheduling itself.
		boolean[] running = { true };
		display.timerExec(1000, new Runnable() {
			public void run() {
				Shell[] shells = display.getShells();
				for (Shell shell : shells) {
					// An ON_TOP shell is taken to be the message; the mouse is moved to its centre
					// and Enter is posted to dismiss it.
					if ((shell.getStyle() & SWT.ON_TOP) != 0 && running[0]) {
						Rectangle r = shell.getBounds();
						post(display, SWT.MouseMove, 0, r.x + r.width / 2, r.y + r.height / 2);
						post(display, SWT.KeyDown, SWT.CR, 0, 0);
						post(display, SWT.KeyUp, SWT.CR, 0, 0);
					}
				}
				if (running[0])
					display.timerExec(500, this);
			}
		});
		// A second run of the application in this thread must return EXIT_OK and leave the running
		// workbench open.
		Object code = new WctWorkbenchApplication().run(new String[0]);
		running[0] = false;
		assertEquals(IApplication.EXIT_OK, code);
		assertTrue(PlatformUI.isWorkbenchRunning());
	}

	static void post(Display display, int type, int key, int x, int y) {
		// Builds a synthetic key or mouse event; Display.post queues it as if it came from the
		// platform.
		Event event = new Event();
		event.type = type;
		event.keyCode = key;
		event.x = x;
		event.y = y;
		display.post(event);
	}

	@Test
	public void menusListTheExampleApplicationsOnce() {
		Map<String, IAction> items = openItems();
		assertTrue(items.keySet().toString(), items.containsKey("&Example Application"));
		assertTrue(items.keySet().toString(), items.containsKey("Example &Web Application"));
		// The Open submenu must appear exactly once among the Application menu's items.
		int pulldowns = 0;
		for (IContributionItem item : menu("application").getItems())
			if ("open".equals(item.getId()))
				pulldowns++;
		assertEquals(1, pulldowns);
	}

	@Test
	public void opensTheExampleApplicationInItsPerspective() throws Exception {
		openItems().get("&Example Application").run();
		assertEquals("com.ibm.eswe.example.perspective", window().getActivePage().getPerspective().getId());
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.ibm.eswe.example").getState());
	}

	/** Whether each of the Application menu's perspective actions is enabled once the menu is about to show. */
	static List<Boolean> perspectiveActionsEnabled() {
		// Sends SWT.Show to the Application menu, matched by its text without & in lower case, so
		// its show listeners update enablement. The states are returned in this order: close,
		// close all, reset.
		for (MenuItem item : window().getShell().getMenuBar().getItems())
			if ("application".equals(item.getText().replace("&", "").toLowerCase()))
				item.getMenu().notifyListeners(SWT.Show, new Event());
		List<Boolean> enabled = new ArrayList<>();
		for (ActionFactory action : new ActionFactory[] { ActionFactory.CLOSE_PERSPECTIVE, ActionFactory.CLOSE_ALL_PERSPECTIVES,
				ActionFactory.RESET_PERSPECTIVE })
			enabled.add(((ActionContributionItem) menu("application").find(action.getId())).getAction().isEnabled());
		return enabled;
	}

	@Test
	public void perspectiveActionsAreDisabledWhileNoPerspectiveIsOpen() throws Exception {
		// the window keeps its page without a perspective, as at a first start
		window().getActivePage().closeAllPerspectives(false, false);
		assertEquals(List.of(false, false, false), perspectiveActionsEnabled());
		openItems().get("&Example Application").run();
		assertEquals(List.of(true, true, true), perspectiveActionsEnabled());
	}

	@Test
	public void opensTheExampleWebApplicationFromTheWebContainer() throws Exception {
		Browser browser = openWebApplication("Example &Web Application");
		assertEquals(Bundle.ACTIVE, Platform.getBundle("com.ibm.pvc.webcontainer").getState());
		// The browser must point at the port the web container reports.
		String url = "http://localhost:" + reportedPort() + "/example/index.html";
		assertEquals(url, browser.getUrl());
		BooleanSupplier shown = () -> browser.getText().contains("Served by the local web container");
		try {
			waitFor("the page", shown);
		} catch (AssertionError e) {
			// now and then WebKitGTK drops a new view's first load without sending a request, leaving the
			// view blank; loaded again as the view's Home button does, the page must show
			browser.setUrl(url);
			waitFor("the page", shown);
		}
	}

	@Test
	public void hidingTheBrowserViewClosesTheWebApplicationsPerspectiveWithoutError() throws Exception {
		openWebApplication("Example &Web Application");
		IWorkbenchPage page = window().getActivePage();
		IPerspectiveDescriptor webApp = page.getPerspective();
		List<IStatus> errors = new ArrayList<>();
		// Collects only statuses from plug-ins whose id starts with org.eclipse.
		ILogListener listener = (status, plugin) -> {
			if (status.getPlugin().startsWith("org.eclipse")) // the workbench's, not the fixture's
				errors.add(status);
		};
		Platform.addLogListener(listener);
		page.hideView(page.findViewReference("com.ibm.rcp.ui.browser.BrowserView", webApp.getId()));
		// Hiding the browser view must close the web application's perspective. Opening another
		// application afterwards must still work and log nothing.
		waitFor("the perspective to close", () -> !Arrays.asList(page.getOpenPerspectives()).contains(webApp));
		openItems().get("&Example Application").run();
		Platform.removeLogListener(listener);
		assertEquals("com.ibm.eswe.example.perspective", window().getActivePage().getPerspective().getId());
		assertEquals(errors.toString(), 0, errors.size());
	}

	@Test
	public void aWebApplicationLeftInTheBackgroundKeepsItsInputForTheNextStart() throws Exception {
		openWebApplication("Example &Web Application");
		IWorkbenchPage page = window().getActivePage();
		// Same view lookup as in openWebApplication: the perspective id is the secondary id.
		IViewReference view = page.findViewReference("com.ibm.rcp.ui.browser.BrowserView", page.getPerspective().getId());
		MPart part = ((PartSite) view.getView(false).getSite()).getModel();
		part.getPersistedState().remove("memento"); // the state an earlier hiding of the view left
		// Opening the application again reuses the view, and its URL is the expected saved input.
		String url = openWebApplication("Example &Web Application").getUrl();
		// Switching to another application leaves the web application's view in the background.
		openItems().get("&Example Application").run();
		// what the workbench keeps of the view in the background for the view restored at the next start
		String saved = part.getPersistedState().get("memento");
		assertNotNull(saved);
		Map<String, String> input = new HashMap<>();
		// The memento holds property children with key and value attributes; initialURL must equal
		// the URL that was shown.
		for (IMemento property : XMLMemento.createReadRoot(new StringReader(saved)).getChildren("property"))
			input.put(property.getString("key"), property.getString("value"));
		assertEquals(url, input.get("initialURL"));
	}

	@Test
	public void menusFollowExtensionsAddedAndRemoved() throws Exception {
		fixture().uninstall();
		waitFor("the fixture's items to go", () -> Collections.disjoint(openItems().keySet(), FIXTURE_ITEMS));
		assertTrue(openItems().containsKey("&Example Application"));
	}

	@Test
	public void activityDisabledItemsAreLeftOut() throws Exception {
		assertFalse(openItems().containsKey("Hidden"));
		IWorkbenchActivitySupport activities = PlatformUI.getWorkbench().getActivitySupport();
		// A copy is edited so that the activity manager's own set is left untouched; the hidden
		// item's activity is enabled and then disabled again.
		Set<String> enabled = new HashSet<>(activities.getActivityManager().getEnabledActivityIds());
		enabled.add("com.ibm.eswe.workbench.tests.hidden");
		activities.setEnabledActivityIds(enabled);
		waitFor("the enabled item", () -> openItems().containsKey("Hidden"));
		enabled.remove("com.ibm.eswe.workbench.tests.hidden");
		activities.setEnabledActivityIds(enabled);
		waitFor("the disabled item to go", () -> !openItems().containsKey("Hidden"));
	}

	@Test
	public void webApplicationWithoutDisplayNameIsRefused() throws Exception {
		fixture();
		// The fixture contributes one more web application without a display name, which must not
		// add an item, so the exact set is checked.
		assertEquals(Set.of("&Example Application", "Example &Web Application", "Fixture", "Remote", "Provided", "Secured"),
				openItems().keySet());
	}

	@Test
	public void webApplicationUrlsAreLocalRemoteOrProvided() throws Exception {
		fixture();
		// With the web container stopped, the Remote application keeps its fixed URL.
		Platform.getBundle("com.ibm.pvc.webcontainer").stop();
		assertEquals("http://localhost:1/remote.html", openWebApplication("Remote").getUrl());
		// the provider builds the URL when the application is opened, with the port the web container reports
		String provided = openWebApplication("Provided").getUrl();
		assertEquals("http://localhost:" + reportedPort() + "/example/index.html?provided", provided);
		// no https port is reported, so the secured application falls back to http
		assertEquals("http://localhost:" + reportedPort() + "/example/index.html?secured", openWebApplication("Secured").getUrl());
	}

	@Test
	public void helpContentsOpensTheHelpWindow() throws Exception {
		// Shells open before the action; the help window is a new visible shell containing a
		// Browser.
		Set<Shell> before = Set.of(Display.getCurrent().getShells());
		((ActionContributionItem) menu("help").find("helpContents")).getAction().run();
		Shell[] help = new Shell[1];
		waitFor("the help window", () -> {
			for (Shell shell : Display.getCurrent().getShells())
				if (!before.contains(shell) && shell.isVisible() && find(shell, Browser.class) != null)
					help[0] = shell;
			return help[0] != null;
		});
		help[0].close();
	}

	@Test
	public void preferencePageStoresItsTwoSettings() {
		IConfigurationElement page = null;
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.preferencePages"))
			if ("com.ibm.eswe.workbench.WctWorkbenchPrefsPage".equals(element.getAttribute("id")))
				page = element;
		// A temporary child shell of the window holds the page controls and is disposed in
		// finally.
		Shell shell = new Shell(window().getShell());
		try {
			PreferencePage prefs = (PreferencePage) page.createExecutableExtension("class");
			prefs.createControl(shell);
			clickAll(shell);
			assertTrue(prefs.performOk());
			IPreferenceStore store = PlatformUI.getPreferenceStore();
			assertEquals("OPEN_PERSPECTIVE_WINDOW", store.getString("OPEN_NEW_PERSPECTIVE"));
			assertFalse(store.getBoolean("exit"));
			// Restores replacing mode, so perspectives opened by later tests stay in this window.
			store.setValue("OPEN_NEW_PERSPECTIVE", "OPEN_PERSPECTIVE_REPLACE");
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			shell.dispose();
		}
	}

	/** Selects the "new window" radio button and clears the exit check box, as a click does. */
	static void clickAll(Control control) {
		// Check boxes are set to false and radio buttons whose text contains new window to true,
		// each followed by a Selection event. Every other button is deselected without an event.
		if (control instanceof Button) {
			Button button = (Button) control;
			boolean check = (button.getStyle() & SWT.CHECK) != 0;
			if (check || button.getText().contains("new window")) {
				button.setSelection(!check);
				button.notifyListeners(SWT.Selection, new Event());
			} else {
				button.setSelection(false);
			}
		}
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				clickAll(child);
	}

	@Test
	public void summarySectionListsTheBundles() throws Exception {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.ui.systemSummarySections")) {
			if (!"com.ibm.eswe.workbench.WctWorkbenchConfigSection".equals(element.getAttribute("id")))
				continue;
			StringWriter out = new StringWriter();
			((ISystemSummarySection) element.createExecutableExtension("class")).write(new PrintWriter(out));
			// \R splits on any line break. One line per installed bundle is expected, so the line
			// count must equal the number of bundles.
			String[] lines = out.toString().split("\\R");
			assertEquals(CONTEXT.getBundles().length, lines.length);
			assertTrue(out.toString(), out.toString().contains("com.ibm.eswe.workbench (ESWE client workbench) id="));
			assertTrue(out.toString(), out.toString().contains("ACTIVE"));
			return;
		}
		// Reached only when no summary section with that id is registered.
		fail("no summary section");
	}
}
