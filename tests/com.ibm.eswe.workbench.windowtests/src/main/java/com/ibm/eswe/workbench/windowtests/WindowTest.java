/*
 * Drives the client product's workbench window from JUnit in the UI thread, checking the banner,
 * the perspective switcher, the cool bar and the View menu actions. Static helpers reach each part
 * through the workbench model, the window's widgets and its menu managers, and PlainWindowTest
 * reuses them. Before each test the Example Application is opened from the application/open menu
 * and pending events are dispatched, so the action sets' View items exist. Most toggle tests run
 * their action twice, so what they hide is shown again. The preference store and Probe.port carry
 * state between the window code and the assertions.
 */
package com.ibm.eswe.workbench.windowtests;

import static org.junit.Assert.*;

import com.ibm.eswe.workbench.WctWorkbenchBanner;
import com.ibm.eswe.workbench.WctWorkbenchAdvisor;
import com.ibm.eswe.workbench.provider.IPageDescriptor;
import com.ibm.eswe.workbench.provider.IUrlProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimElement;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.SubContributionItem;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs in the client's UI thread, in the window of the client's product (its ini enables the banner and the cool bar).
 */
public class WindowTest {

	/** URL provider of the "probe" web application (fragment.xml): keeps the port it was given. */
	public static class Probe implements IUrlProvider {
		/**
		 * Written by constructUrl and read by the banner test; it stays 0 until the banner asks
		 * this provider for a URL.
		 */
		static int port;

		public String constructUrl(IPageDescriptor descriptor) {
			port = descriptor.getLocalPort();
			return "http://localhost:" + port + "/probe";
		}
	}

	static WorkbenchWindow window() {
		// The cast to the internal WorkbenchWindow gives access to the model, the top trim and the
		// cool bar state; it needs at least one open window.
		return (WorkbenchWindow) PlatformUI.getWorkbench().getWorkbenchWindows()[0];
	}

	static IPreferenceStore store() {
		return PlatformUI.getPreferenceStore();
	}

	/** The banner beside the window's contents, if any. */
	static WctWorkbenchBanner banner() {
		// The banner is a sibling of the contents under the same parent; returning null lets the
		// plain product assert that no banner exists.
		for (Control control : contents().getParent().getChildren())
			if (control instanceof WctWorkbenchBanner)
				return (WctWorkbenchBanner) control;
		return null;
	}

	static List<ToolItem> toolItems(Control control) {
		List<ToolItem> items = new ArrayList<>();
		// ToolBar is tested before Composite because a ToolBar is itself a Composite, and its
		// buttons are items rather than child controls.
		if (control instanceof ToolBar)
			items.addAll(Arrays.asList(((ToolBar) control).getItems()));
		else if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				items.addAll(toolItems(child));
		return items;
	}

	/** The window's contents below the banner. */
	static Control contents() {
		// The first child of the window's model element renders the area that the banner pushes
		// down.
		return (Control) window().getModel().getChildren().get(0).getWidget();
	}

	static MTrimElement switcher() {
		for (MTrimElement element : window().getTopTrim().getChildren())
			if ("PerspectiveSwitcher".equals(element.getElementId()))
				return element;
		// Null means the top trim holds no element with that id.
		return null;
	}

	/** The action of a View menu item, the advisor's own or the action set's. */
	static IAction viewAction(String id) {
		IContributionItem item = window().getMenuBarManager().findMenuUsingPath("view").find(id);
		// Items from action sets arrive wrapped in a SubContributionItem; unwrapping reaches the
		// ActionContributionItem, and the cast throws for any other kind of item.
		if (item instanceof SubContributionItem)
			item = ((SubContributionItem) item).getInnerItem();
		return ((ActionContributionItem) item).getAction();
	}

	static void open(String application) {
		// The text must match exactly, mnemonic ampersand included; no match does nothing, and
		// several matches all run.
		for (IContributionItem item : window().getMenuBarManager().findMenuUsingPath("application/open").getItems())
			if (item instanceof ActionContributionItem && application.equals(((ActionContributionItem) item).getAction().getText()))
				((ActionContributionItem) item).getAction().run();
	}

	/** Runs what the window deferred, such as laying out its contents again. */
	static void settle() {
		// readAndDispatch returns false once the queue is empty; Display.getCurrent is only
		// non-null on the UI thread.
		while (Display.getCurrent().readAndDispatch())
			;
	}

	static String title(WctWorkbenchBanner banner) throws Exception {
		// The title is held in a private field, so a renamed field makes this throw
		// NoSuchFieldException.
		Field text = WctWorkbenchBanner.class.getDeclaredField("applicationText");
		text.setAccessible(true);
		return (String) text.get(banner);
	}

	/** What the banner paints over its background. */
	static ImageData draw(WctWorkbenchBanner banner) {
		// The image is 60 pixels high, matching the banner's height, and is filled with the
		// banner's background first, so only what drawBanner paints differs between two drawings.
		Image image = new Image(banner.getDisplay(), banner.getSize().x, 60);
		GC gc = new GC(image);
		gc.setBackground(banner.getBackground());
		gc.fillRectangle(0, 0, banner.getSize().x, 60);
		Event event = new Event();
		event.widget = banner;
		event.gc = gc;
		banner.drawBanner(new PaintEvent(event));
		gc.dispose();
		ImageData data = image.getImageData();
		image.dispose();
		return data;
	}

	/** A perspective descriptor of that id (all the banner reads of it). */
	static IPerspectiveDescriptor perspective(String id) {
		// Every method of the descriptor answers the id, so its id and label are the same string.
		return (IPerspectiveDescriptor) Proxy.newProxyInstance(WindowTest.class.getClassLoader(),
				new Class[] { IPerspectiveDescriptor.class }, (proxy, method, args) -> id);
	}

	/** The action sets' View menu items are there while a perspective is open. */
	@Before
	public void openTheExampleApplication() {
		open("&Example Application");
		settle();
	}

	@Test
	public void bannerLiesAboveTheContentsAndNamesTheApplication() throws Exception {
		WctWorkbenchBanner banner = banner();
		// The banner takes the top 60 pixels and the contents begin directly below it.
		assertEquals(0, banner.getBounds().y);
		assertEquals(60, banner.getBounds().height);
		assertEquals(60, contents().getBounds().y);
		PlatformUI.getWorkbench().showPerspective("com.ibm.eswe.workbench.windowtests", window());
		assertEquals("Window Test", title(banner));
		open("Example &Web Application");
		assertEquals("Example Web Application", title(banner));
		// a provider's application: the banner builds its URL with the port the web container reported
		banner.perspectiveActivated(window().getActivePage(), perspective(WctWorkbenchAdvisor.generateWebAppPerspectiveID("com.ibm.eswe.workbench", Probe.class.getName())));
		// The title comes from the provider's application, and the non-zero port shows that
		// constructUrl received the port the container reported.
		assertEquals("Probe", title(banner));
		assertNotEquals(0, Probe.port);
		ImageData withTitle = draw(banner);
		banner.setText(null);
		// With a title the pixels differ, whereas the plain product's banner draws the same either
		// way.
		assertFalse(Arrays.equals(withTitle.data, draw(banner).data));
	}

	@Test
	public void showBannerHidesAndShowsItAndStoresTheChoice() {
		WctWorkbenchBanner banner = banner();
		IAction action = viewAction("show_banner");
		action.run();
		// Settling lets the deferred layout move the contents up to y 0 before it is checked.
		settle();
		assertFalse(banner.getVisible());
		assertEquals(0, contents().getBounds().y);
		assertFalse(action.isChecked());
		assertFalse(store().getBoolean("bannerVisible"));
		action.run();
		settle();
		assertTrue(banner.getVisible());
		assertEquals(60, contents().getBounds().y);
		assertTrue(store().getBoolean("bannerVisible"));
	}

	@Test
	public void showSwitcherHidesAndShowsTheSwitcherAndStoresTheChoice() {
		Control switcher = (Control) switcher().getWidget();
		IAction action = viewAction("show_switcher");
		// The switcher's visibility changes at once, so no settle is needed here.
		action.run();
		assertFalse(switcher.isVisible());
		assertFalse(store().getBoolean("showSwitcher"));
		action.run();
		assertTrue(switcher.isVisible());
		assertTrue(store().getBoolean("showSwitcher"));
	}

	@Test
	public void showCoolBarHidesAndShowsTheCoolBarAndStoresTheChoice() {
		IAction action = viewAction("show_coolbar");
		action.run();
		assertFalse(window().getCoolBarVisible());
		assertFalse(store().getBoolean("coolBarVisible"));
		action.run();
		assertTrue(window().getCoolBarVisible());
		assertTrue(store().getBoolean("coolBarVisible"));
	}

	@Test
	public void showLabelsTogglesTheSwitcherLabels() {
		ToolItem example = null;
		// The example perspective's item is found through the MPerspective kept in its data.
		for (ToolItem item : toolItems((Control) switcher().getWidget()))
			if (item.getData() instanceof MPerspective && "com.ibm.eswe.example.perspective".equals(((MPerspective) item.getData()).getElementId()))
				example = item;
		// Starting from the stored value makes the test pass in either state, and two toggles
		// restore it.
		boolean shown = store().getBoolean("SHOW_TEXT_ON_PERSPECTIVE_BAR");
		for (int i = 0; i < 2; i++) {
			viewAction("show_iconlabels").run();
			shown = !shown;
			assertEquals(shown, store().getBoolean("SHOW_TEXT_ON_PERSPECTIVE_BAR"));
			assertEquals(shown ? "Example" : "", example.getText());
		}
	}

	@Test
	public void iconSizesAreStoredAndCheckedWhenTheViewMenuOpens() {
		IAction small = viewAction("show_smallicons"), large = viewAction("show_largeicons");
		small.run();
		assertTrue(store().getBoolean("showSmallIcons"));
		assertFalse(store().getBoolean("showLargeIcons"));
		// Both checks are set wrongly on purpose, so only the View menu's Show listener, reading
		// the store, can put them right again.
		small.setChecked(false);
		large.setChecked(true);
		for (MenuItem item : window().getShell().getMenuBar().getItems())
			if ("view".equals(item.getText().replace("&", "").toLowerCase()))
				item.getMenu().notifyListeners(SWT.Show, new Event());
		assertTrue(small.isChecked());
		assertFalse(large.isChecked());
	}
}
