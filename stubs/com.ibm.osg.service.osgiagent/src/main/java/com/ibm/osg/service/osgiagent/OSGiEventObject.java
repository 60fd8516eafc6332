/*
 * Stand-in (stubs/) for the device-management agent: one session event; its text starts with
 * SESSION_COMPLETE or ERROR_.
 */
package com.ibm.osg.service.osgiagent;

public class OSGiEventObject {

	private String text;

	public OSGiEventObject(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
