/*
 * Checks inside the running IDE that the workbench has an active window and that each listed
 * plug-in is present and usable.
 */
package com.ibm.eswe.ide.tests;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;
import org.osgi.framework.Bundle;

/** The assembled IDE starts its workbench with the project's plug-ins resolved. */
public class IdeStartTest {

	@Test
	public void workbenchWindowWithProjectPlugins() {
		assertNotNull(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		for (String id : new String[] { "com.ibm.eswe.ant" }) {
			Bundle bundle = Platform.getBundle(id);
			assertNotNull(id, bundle);
			// A bundle is in one state at a time, so the mask accepts RESOLVED, STARTING or ACTIVE
			// and rejects INSTALLED, STOPPING or UNINSTALLED.
			assertTrue(id, (bundle.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE)) != 0);
		}
	}
}
