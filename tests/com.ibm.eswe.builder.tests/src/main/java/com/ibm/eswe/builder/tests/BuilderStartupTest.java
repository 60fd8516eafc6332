package com.ibm.eswe.builder.tests;

import static org.junit.Assert.assertEquals;

import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.swt.widgets.Display;
import org.junit.Test;

import com.ibm.eswe.builder.ui.ESWEUtils;

/** The startup job, in the running IDE: the classpath variables point into the device-runtime installation. */
public class BuilderStartupTest {

	@Test
	public void classpathVariablesAreSetAfterStartup() throws Exception {
		try {
			Display display = Display.getCurrent();
			long end = System.currentTimeMillis() + 30000;
			while (JavaCore.getClasspathVariable("ESWE_FILES") == null && System.currentTimeMillis() < end) {
				if (!display.readAndDispatch())
					Thread.sleep(50);
			}
			Path technologies = new Path(ESWEUtils.getWSDDFolder() + "/wsdd5.0/technologies");
			assertEquals(technologies.append("eswe/bundlefiles"), JavaCore.getClasspathVariable("ESWE_BUNDLES"));
			assertEquals(technologies.append("eswe/files"), JavaCore.getClasspathVariable("ESWE_FILES"));
		} finally {
			// the workspace keeps them; the next run must see startup set them again
			JavaCore.removeClasspathVariable("ESWE_BUNDLES", null);
			JavaCore.removeClasspathVariable("ESWE_FILES", null);
		}
	}
}
