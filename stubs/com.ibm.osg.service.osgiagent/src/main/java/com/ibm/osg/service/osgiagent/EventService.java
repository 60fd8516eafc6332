/*
 * Stand-in (stubs/) for the device-management agent: services told of each session's events.
 */
package com.ibm.osg.service.osgiagent;

public interface EventService {

	void eventCallBack(OSGiEventObject object);
}
