package com.ibm.eswe.builder.plugin;

import org.eclipse.ui.IStartup;

/**
 * Startup class of the org.eclipse.ui.startup extension. It hands earlyStartup on to the plug-in
 * instance the platform started, so no second ESWEPlugin replaces the shared one.
 */
public class ESWEStartup implements IStartup {

	public void earlyStartup() {
		ESWEPlugin.getDefault().earlyStartup();
	}
}
