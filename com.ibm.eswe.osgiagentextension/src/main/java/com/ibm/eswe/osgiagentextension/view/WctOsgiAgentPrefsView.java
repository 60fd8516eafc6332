package com.ibm.eswe.osgiagentextension.view;

import com.ibm.eswe.osgiagentextension.Messages;
import com.ibm.eswe.osgiagentextension.WctOsgiAgentExtensionPlugin;
import com.ibm.eswe.osgiagentextension.WctOsgiAgentPrefPage;
import com.ibm.eswe.osgiagentextension.WctOsgiAgentPrefPageConstants;
import com.ibm.osg.service.osgiagent.OSGiAgentService;

import java.util.Hashtable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Shows the agent's account settings for the extension's account id and its polling settings, and
 * stores them through the agent. The device id (last key) is shown read-only.
 */
public class WctOsgiAgentPrefsView extends Composite implements ModifyListener {

	private static final String[] KEYS = { WctOsgiAgentPrefPageConstants.keyAddr,
			WctOsgiAgentPrefPageConstants.keyAddrType, WctOsgiAgentPrefPageConstants.keyPortNbr,
			WctOsgiAgentPrefPageConstants.keyConRef, WctOsgiAgentPrefPageConstants.keyAccountID,
			WctOsgiAgentPrefPageConstants.keyUserName, WctOsgiAgentPrefPageConstants.keyServerPW,
			WctOsgiAgentPrefPageConstants.keyClientPW, WctOsgiAgentPrefPageConstants.keyAuthPref,
			WctOsgiAgentPrefPageConstants.keyName, WctOsgiAgentPrefPageConstants.keyDevId };

	private static final int PORT = 2, DEVID = KEYS.length - 1;

	private WctOsgiAgentPrefPage page;

	private Text[] fields = new Text[KEYS.length];

	private Button pollingEnabled;

	private Text pollingInterval, pollingStartTime, pollingEndTime;

	public WctOsgiAgentPrefsView(Composite parent, int style, WctOsgiAgentPrefPage page) {
		super(parent, style);
		this.page = page;
		setLayout(new GridLayout(2, false));
		for (int i = 0; i < KEYS.length; i++)
			fields[i] = createField("WctOsgiPrefs." + KEYS[i], KEYS[i].endsWith("PW") ? SWT.PASSWORD : SWT.NONE); //$NON-NLS-1$ //$NON-NLS-2$
		fields[DEVID].setEditable(false);
		pollingEnabled = new Button(this, SWT.CHECK);
		pollingEnabled.setText(Messages.getString("WctOsgi.PollingEnable")); //$NON-NLS-1$
		pollingEnabled.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		pollingInterval = createField("WctOsgi.PollingIntervalLabel", SWT.NONE); //$NON-NLS-1$
		pollingStartTime = createField("WctOsgi.PollingStartTimeLabel", SWT.NONE); //$NON-NLS-1$
		pollingEndTime = createField("WctOsgi.PollingEndTimeLabel", SWT.NONE); //$NON-NLS-1$
		fillAllFieldsWithValues();
	}

	private Text createField(String labelKey, int style) {
		new Label(this, SWT.NONE).setText(Messages.getString(labelKey));
		Text text = new Text(this, SWT.BORDER | style);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		text.addModifyListener(this);
		return text;
	}

	/**
	 * Fills the fields with the agent's current values; leaves them empty while no agent is tracked.
	 */
	public void fillAllFieldsWithValues() {
		OSGiAgentService agent = WctOsgiAgentExtensionPlugin.getAgentSvc();
		if (agent == null)
			return;
		Hashtable account = agent.getAccountInfo(WctOsgiAgentExtensionPlugin.OsgiAgentAccountID);
		Hashtable device = agent.getDeviceInfo();
		for (int i = 0; i < KEYS.length; i++) {
			Object value = (i == DEVID ? device : account).get(KEYS[i]);
			fields[i].setText(value == null ? "" : value.toString()); //$NON-NLS-1$
		}
		pollingEnabled.setSelection(agent.getPollingEnabled());
		pollingInterval.setText(String.valueOf(agent.getPollingInterval()));
		pollingStartTime.setText(agent.getPollingStartTime());
		pollingEndTime.setText(agent.getPollingEndTime());
	}

	/**
	 * Stores the account settings (all but the device id) and the polling settings through the agent.
	 */
	public void setValues() {
		OSGiAgentService agent = WctOsgiAgentExtensionPlugin.getAgentSvc();
		if (agent == null)
			return;
		Hashtable account = new Hashtable();
		for (int i = 0; i < DEVID; i++)
			account.put(KEYS[i], fields[i].getText().trim());
		agent.setAccountInfo(WctOsgiAgentExtensionPlugin.OsgiAgentAccountID, account);
		agent.setPollingEnabled(pollingEnabled.getSelection());
		agent.setPollingInterval(Integer.parseInt(pollingInterval.getText().trim()));
		agent.setPollingStartTime(pollingStartTime.getText().trim());
		agent.setPollingEndTime(pollingEndTime.getText().trim());
	}

	/**
	 * OK stays disabled while the port is not empty or 1-65535, the interval not a positive number
	 * of minutes, or a polling time not HH:mm.
	 */
	public void modifyText(ModifyEvent e) {
		String port = fields[PORT].getText().trim();
		page.enableOkButton((port.length() == 0 || port.matches("\\d{1,5}") && Integer.parseInt(port) > 0 //$NON-NLS-1$
				&& Integer.parseInt(port) < 65536)
				&& pollingInterval.getText().trim().matches("0*[1-9]\\d{0,5}") //$NON-NLS-1$
				&& isTime(pollingStartTime) && isTime(pollingEndTime));
	}

	private static boolean isTime(Text text) {
		return text.getText().trim().matches("([01]\\d|2[0-3]):[0-5]\\d"); //$NON-NLS-1$
	}
}
