/*
 * Stand-in (stubs/) for the local web container's listener interface: a service registered under
 * this name is told the container's HTTP settings ("http.port", and "https.port" when there is one,
 * as Integer).
 */
package com.ibm.pvc.webcontainer.listeners;

import java.util.Dictionary;

public interface HttpSettingListener {

	public void settingsAdded(String pid, Dictionary settings);

	public void settingsModified(String pid, Dictionary settings);

	public void settingsRemoved(String pid);
}
