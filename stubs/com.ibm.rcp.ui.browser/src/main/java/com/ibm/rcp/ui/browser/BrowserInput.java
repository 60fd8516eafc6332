/*
 * Stand-in (stubs/) for the browser view's input: the settings a view shows a page with (title,
 * initialURL, embeddedBrowser, the show* flags as "true"/"false", %USERID% and %PASSWORD%).
 */
package com.ibm.rcp.ui.browser;

import java.util.Map;

public class BrowserInput {

	final Map properties;

	public BrowserInput(Map properties) {
		this.properties = properties;
	}

	String get(String key) {
		return (String) properties.get(key);
	}

	boolean show(String key) {
		return !"false".equalsIgnoreCase(get(key)); //$NON-NLS-1$
	}
}
