/*
 * Opens the extension's preference page in the client workbench and checks its fields against the
 * agent's stored account. Then it edits the port and user name and presses OK through a synthetic
 * selection event. Each test resets the account afterwards.
 */
package com.ibm.eswe.osgiagentextension;

import static org.junit.Assert.*;

import com.ibm.osg.service.osgiagent.OSGiAgentService;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

/** The preference page in the client's workbench. */
public class AgentPrefPageTest {

	@After
	public void clear() {
		AgentExtensionTest.setAccount("", "", null);
	}

	/**
	 * Adds the control itself, then its descendants depth first in child order, so the list
	 * follows creation order.
	 */
	private static void collect(Control control, List<Control> found) {
		found.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, found);
	}

	@Test
	public void pageShowsTheAgentsSettingsAndOkStoresAnEditedOne() {
		AgentExtensionTest.setAccount("localhost", "8080", "alice");
		// With a null shell the dialog gets its own shell. The non-blocking open returns at once,
		// so the test can drive the open dialog.
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, WctOsgiAgentPrefPage.ID_RUNTIMEPREFS_PAGE, null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Control> controls = new ArrayList<>(), texts = new ArrayList<>();
		collect(((PreferencePage) dialog.getSelectedPage()).getControl(), controls);
		// Text widgets are taken from the page alone, before the dialog shell's controls are added
		// to the same list.
		controls.stream().filter(c -> c instanceof Text).forEach(texts::add);
		collect(dialog.getShell(), controls);
		// The OK button is the control whose data equals OK_ID.
		Control ok = controls.stream().filter(c -> Integer.valueOf(IDialogConstants.OK_ID).equals(c.getData())).findFirst().get();
		// Fields are picked by position among the page's Text widgets: 0 the address, 2 the port,
		// 5 the user name, 10 the device id and 11 a field showing 60. Adding or reordering fields
		// on the page shifts these indices.
		Text port = (Text) texts.get(2), user = (Text) texts.get(5);
		OSGiAgentService agent = WctOsgiAgentExtensionPlugin.getAgentSvc();
		assertEquals("localhost", ((Text) texts.get(0)).getText());
		assertEquals("alice", user.getText());
		assertEquals(agent.getDeviceInfo().get("DevId"), ((Text) texts.get(10)).getText());
		assertEquals("60", ((Text) texts.get(11)).getText());

		// 99999 is above the highest TCP port, 65535, so the page must disable OK.
		port.setText("99999");
		assertFalse(ok.isEnabled());
		port.setText("8081");
		user.setText("bob");
		assertTrue(ok.isEnabled());
		// Fires OK's selection listeners directly, which stores the page's values in the agent.
		ok.notifyListeners(SWT.Selection, new Event());
		assertEquals("bob", agent.getAccountInfo(WctOsgiAgentExtensionPlugin.OsgiAgentAccountID).get(WctOsgiAgentPrefPageConstants.keyUserName));
		assertEquals("8081", agent.getAccountInfo(WctOsgiAgentExtensionPlugin.OsgiAgentAccountID).get(WctOsgiAgentPrefPageConstants.keyPortNbr));
	}
}
