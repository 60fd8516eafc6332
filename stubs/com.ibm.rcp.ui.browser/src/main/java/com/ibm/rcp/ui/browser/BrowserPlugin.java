/*
 * Stand-in (stubs/) for the browser plug-in: keeps the input of each browser view by its secondary
 * id; a view that is open already shows a new input at once.
 */
package com.ibm.rcp.ui.browser;

import java.util.HashMap;
import java.util.Map;

public class BrowserPlugin {

	private static Map inputs = new HashMap();
	static Map views = new HashMap();

	public static void setBrowserInput(String secondaryId, BrowserInput input) {
		inputs.put(secondaryId, input);
		BrowserView view = (BrowserView) views.get(secondaryId);
		if (view != null)
			view.setInput(input);
	}

	static BrowserInput getBrowserInput(String secondaryId) {
		return (BrowserInput) inputs.get(secondaryId);
	}
}
