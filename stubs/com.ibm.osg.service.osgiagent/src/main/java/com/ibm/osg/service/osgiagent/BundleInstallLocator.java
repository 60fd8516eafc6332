/*
 * Stand-in (stubs/) for the device-management agent: the service that places a received bundle and
 * returns the location the agent installs it from (null when it could not be placed).
 */
package com.ibm.osg.service.osgiagent;

public interface BundleInstallLocator {

	String locateBundle(String ref);
}
