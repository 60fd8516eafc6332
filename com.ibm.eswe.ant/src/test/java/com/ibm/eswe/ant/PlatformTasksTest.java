/*
 * Runs the two platform-dependent tasks under the fallback in which no plug-ins are installed.
 * CopyLanguages must copy only the supported language's file, to both a relative and an absolute
 * todir. GetDirectoryTask must leave its property unset.
 */
package com.ibm.eswe.ant;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.tools.ant.Project;
import org.junit.Test;

/**
 * CopyLanguages and GetDirectoryTask read the installed plug-ins; without the running platform none is installed,
 * so only "en" is supported and no plug-in folder resolves.
 */
public class PlatformTasksTest extends TaskCase {

	@Test
	public void copyLanguagesCopiesEachSupportedLanguageFile() throws Exception {
		File from = tmp.newFolder("nls");
		write(new File(from, "msgs_en.properties"), "a=1");
		write(new File(from, "msgs_xx.properties"), "a=2");
		// The languages attribute names this project property; its value holds the list en;xx.
		Project p = project("languages", "en;xx");
		run(new CopyLanguages(), p, "languages", "languages", "fromdir", from.getPath() + "/",
				"filename", "msgs_$$.properties", "todir", "image/nls");
		// The unsupported xx file is not copied, and the relative todir lands under basedir.
		assertArrayEquals(new String[] { "msgs_en.properties" }, new File(p.getBaseDir(), "image/nls").list());
		assertEquals("a=1", read(new File(p.getBaseDir(), "image/nls/msgs_en.properties")));
		File abs = tmp.newFolder("abs-nls");
		// An absolute todir is used as given rather than placed under basedir.
		run(new CopyLanguages(), p, "languages", "languages", "fromdir", from.getPath() + "/",
				"filename", "msgs_$$.properties", "todir", abs.getPath());
		assertEquals("a=1", read(new File(abs, "msgs_en.properties")));
	}

	@Test
	public void getDirectoryLeavesThePropertyUnsetWhenNothingResolves() throws Exception {
		Project p = project();
		run(new GetDirectoryTask(), p, "property", "builder.dir", "target", "com.ibm.eswe.builder");
		// Neither a plain plug-in id nor a $-prefixed target resolves here.
		run(new GetDirectoryTask(), p, "property", "eswe.dir", "target", "$eswe");
		assertNull(p.getProperty("builder.dir"));
		assertNull(p.getProperty("eswe.dir"));
	}
}
