/*
 * Stand-in (stubs/) for the device-management agent's service: its device identity, the server
 * accounts and polling settings it keeps, and the locator it hands received bundles to.
 */
package com.ibm.osg.service.osgiagent;

import java.util.Hashtable;

public interface OSGiAgentService {

	void setBundleInstallLocator(BundleInstallLocator locator);

	Hashtable getDeviceInfo();

	Hashtable getAccountInfo(String accountId);

	/** Stores the given entries of the account; entries not given are kept. */
	void setAccountInfo(String accountId, Hashtable info);

	boolean getPollingEnabled();

	void setPollingEnabled(boolean enabled);

	/** Minutes between two sessions. */
	int getPollingInterval();

	void setPollingInterval(int minutes);

	/** HH:mm; sessions are polled only between the start and end time. */
	String getPollingStartTime();

	void setPollingStartTime(String time);

	String getPollingEndTime();

	void setPollingEndTime(String time);
}
