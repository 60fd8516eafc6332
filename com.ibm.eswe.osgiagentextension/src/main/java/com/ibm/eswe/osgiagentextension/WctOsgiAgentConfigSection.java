/*
 * Writes the OSGi agent's settings into the workbench system summary as labeled lines: device ID,
 * account name, user name, server URL and four polling settings. The agent service comes from the
 * plugin's static accessor, and nothing is written while it is null. Labels come from Messages,
 * and account details are fetched under the plugin's fixed account ID.
 */
package com.ibm.eswe.osgiagentextension;

import com.ibm.osg.service.osgiagent.OSGiAgentService;

import java.io.PrintWriter;
import java.util.Hashtable;

import org.eclipse.ui.about.ISystemSummarySection;

public class WctOsgiAgentConfigSection implements ISystemSummarySection {

	public void write(PrintWriter writer) {
		OSGiAgentService agentSvc = WctOsgiAgentExtensionPlugin.getAgentSvc();

		// Fetches the DeviceID
		if (agentSvc == null)
			return;
		// Device and account data are hashtables keyed by constants from
		// WctOsgiAgentPrefPageConstants, and a key they lack prints as null.
		Hashtable deviceInfo = agentSvc.getDeviceInfo();

		// DeviceID
		writer.print(Messages.getString("WctOsgi.DeviceID")+ "=");
		writer.println(deviceInfo.get(WctOsgiAgentPrefPageConstants.keyDevId));

		Hashtable accountInfo = agentSvc
				.getAccountInfo(WctOsgiAgentExtensionPlugin.OsgiAgentAccountID);

		// Account Name
		writer.print(Messages.getString("WctOsgi.AccountID"));
		writer.println(WctOsgiAgentExtensionPlugin.OsgiAgentAccountID);

		// Username
		writer.print(Messages.getString("WctOsgi.DeviceUserName"));
		writer.println(accountInfo.get(WctOsgiAgentPrefPageConstants.keyUserName));

		// Server-URL
		writer.print(Messages.getString("WctOsgi.ServerURL"));
		writer.println(accountInfo.get(WctOsgiAgentPrefPageConstants.keyAddr));

		// Get poll enabled
		writer.print(Messages.getString("WctOsgi.PollingEnable")+ "=");
		writer.println(agentSvc.getPollingEnabled());

		// Get poll interval
		writer.print(Messages.getString("WctOsgi.PollingIntervalLabel") + "=");
		writer.println(agentSvc.getPollingInterval());

		// Get start time
		writer.print(Messages.getString("WctOsgi.PollingStartTimeLabel") + "=");
		writer.println(agentSvc.getPollingStartTime());

		// Get end time
		writer.print(Messages.getString("WctOsgi.PollingEndTimeLabel") + "=");
		writer.println(agentSvc.getPollingEndTime());
	}

}
