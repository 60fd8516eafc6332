/*
 * Stand-in (stubs/) for the browser view: an SWT Browser showing the input's initialURL under its
 * title, with an address entry and a tool bar (back/forward/stop/refresh, home, history, print,
 * bookmark) shown as the input's show* flags say, answering HTTP authentication with %USERID% and
 * %PASSWORD%. One instance per secondary id; its input comes from BrowserPlugin, or for a restored
 * view from the view's memento, which keeps the input's settings but the credentials. The memento is
 * put in the view's part as soon as the input is set, since at exit the workbench asks only the views of
 * each page's current perspective for their state.
 */
package com.ibm.rcp.ui.browser;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.part.ViewPart;

public class BrowserView extends ViewPart {

	private static List bookmarks = new ArrayList();

	private Composite top;
	private ToolBar toolBar;
	private Text address;
	private Browser browser;
	private BrowserInput input;
	private List history = new ArrayList();
	private IMemento memento;

	public void init(IViewSite site, IMemento memento) throws PartInitException {
		super.init(site, memento);
		this.memento = memento;
	}

	public void createPartControl(Composite parent) {
		top = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = layout.marginHeight = 0;
		top.setLayout(layout);
		toolBar = new ToolBar(top, SWT.FLAT);
		address = new Text(top, SWT.BORDER | SWT.SINGLE);
		address.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		address.addListener(SWT.DefaultSelection, e -> browser.setUrl(address.getText()));
		browser = new Browser(top, SWT.NONE);
		browser.setLayoutData(new GridData(GridData.FILL_BOTH));
		browser.addLocationListener(LocationListener.changedAdapter(e -> {
			if (e.top) {
				address.setText(e.location);
				history.remove(e.location);
				history.add(0, e.location);
			}
		}));
		browser.addAuthenticationListener(e -> {
			if (input != null && input.get("%USERID%") != null) { //$NON-NLS-1$
				e.user = input.get("%USERID%"); //$NON-NLS-1$
				e.password = input.get("%PASSWORD%"); //$NON-NLS-1$
			}
		});
		BrowserPlugin.views.put(getViewSite().getSecondaryId(), this);
		BrowserInput first = BrowserPlugin.getBrowserInput(getViewSite().getSecondaryId());
		IMemento[] saved = memento == null ? new IMemento[0] : memento.getChildren("property"); //$NON-NLS-1$
		if (first == null && saved.length > 0) {
			Map properties = new HashMap();
			for (int i = 0; i < saved.length; i++)
				properties.put(saved[i].getString("key"), saved[i].getString("value")); //$NON-NLS-1$ //$NON-NLS-2$
			first = new BrowserInput(properties);
		}
		if (first != null)
			setInput(first);
	}

	void setInput(BrowserInput newInput) {
		input = newInput;
		XMLMemento state = XMLMemento.createWriteRoot("view"); //$NON-NLS-1$
		saveState(state);
		StringWriter text = new StringWriter();
		try {
			state.save(text);
			// the workbench keeps a view's saved state under "memento" and hands it to init at restore
			getSite().getService(MPart.class).getPersistedState().put("memento", text.toString()); //$NON-NLS-1$
		} catch (IOException e) {
		}
		if (input.get("title") != null) //$NON-NLS-1$
			setPartName(input.get("title")); //$NON-NLS-1$
		ToolItem[] items = toolBar.getItems();
		for (int i = 0; i < items.length; i++)
			items[i].dispose();
		if (input.show("showPageCtrl")) { //$NON-NLS-1$
			item(SWT.PUSH, "Back").addListener(SWT.Selection, e -> browser.back()); //$NON-NLS-1$
			item(SWT.PUSH, "Forward").addListener(SWT.Selection, e -> browser.forward()); //$NON-NLS-1$
			item(SWT.PUSH, "Stop").addListener(SWT.Selection, e -> browser.stop()); //$NON-NLS-1$
			item(SWT.PUSH, "Refresh").addListener(SWT.Selection, e -> browser.refresh()); //$NON-NLS-1$
		}
		if (input.show("showHome")) //$NON-NLS-1$
			item(SWT.PUSH, "Home").addListener(SWT.Selection, e -> browser.setUrl(input.get("initialURL"))); //$NON-NLS-1$ //$NON-NLS-2$
		if (input.show("showHistory")) //$NON-NLS-1$
			item(SWT.DROP_DOWN, "History").addListener(SWT.Selection, e -> showMenu(e, history)); //$NON-NLS-1$
		if (input.show("showPrint")) //$NON-NLS-1$
			item(SWT.PUSH, "Print").addListener(SWT.Selection, e -> browser.execute("window.print();")); //$NON-NLS-1$ //$NON-NLS-2$
		if (input.show("showBookmark")) //$NON-NLS-1$
			item(SWT.DROP_DOWN, "Bookmark").addListener(SWT.Selection, e -> { //$NON-NLS-1$
				if (e.detail == SWT.ARROW)
					showMenu(e, bookmarks);
				else if (!bookmarks.contains(browser.getUrl()))
					bookmarks.add(browser.getUrl());
			});
		show(toolBar, input.show("showToolbar") && toolBar.getItemCount() > 0); //$NON-NLS-1$
		show(address, input.show("showURLEntry")); //$NON-NLS-1$
		top.layout(true, true);
		if (input.get("initialURL") != null) //$NON-NLS-1$
			browser.setUrl(input.get("initialURL")); //$NON-NLS-1$
	}

	private ToolItem item(int style, String text) {
		ToolItem item = new ToolItem(toolBar, style);
		item.setText(text);
		return item;
	}

	private void showMenu(Event event, List urls) {
		Menu menu = new Menu(toolBar);
		for (int i = 0; i < urls.size(); i++) {
			final String url = (String) urls.get(i);
			MenuItem item = new MenuItem(menu, SWT.PUSH);
			item.setText(url);
			item.addListener(SWT.Selection, e -> browser.setUrl(url));
		}
		Rectangle bounds = ((ToolItem) event.widget).getBounds();
		menu.setLocation(toolBar.toDisplay(bounds.x, bounds.y + bounds.height));
		menu.setVisible(true);
	}

	private void show(Control control, boolean visible) {
		control.setVisible(visible);
		GridData data = control.getLayoutData() instanceof GridData ? (GridData) control.getLayoutData() : new GridData();
		data.exclude = !visible;
		control.setLayoutData(data);
	}

	public void saveState(IMemento memento) {
		if (input == null)
			return;
		for (Iterator i = input.properties.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			if (entry.getValue() != null && !String.valueOf(entry.getKey()).startsWith("%")) { //$NON-NLS-1$
				IMemento property = memento.createChild("property"); //$NON-NLS-1$
				property.putString("key", String.valueOf(entry.getKey())); //$NON-NLS-1$
				property.putString("value", String.valueOf(entry.getValue())); //$NON-NLS-1$
			}
		}
	}

	public void setFocus() {
		browser.setFocus();
	}

	public void dispose() {
		BrowserPlugin.views.remove(getViewSite().getSecondaryId());
		super.dispose();
	}
}
