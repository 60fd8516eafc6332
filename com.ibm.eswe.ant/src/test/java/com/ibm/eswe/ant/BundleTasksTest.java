/*
 * Tests the two bundle tasks through TaskCase.run. gather builds a source folder holding two jar
 * files and a folder bundle, runs GatherBundles into a target that does not exist yet, and returns
 * that target so tests can list and read it. The command-file tests fill a folder with jars and
 * compare GenerateCommandFile's whole output. Every test gets fresh temporary folders, so a
 * listing of the target counts only what the task itself copied.
 */
package com.ibm.eswe.ant;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

/** GatherBundles and GenerateCommandFile: copying the listed bundles and listing them for the runtime. */
public class BundleTasksTest extends TaskCase {

	/** Gathers fileList from a bundle folder holding core.jar, DB2e.jar and a folder bundle web/. */
	private File gather(String fileList, String extension) throws Exception {
		// image/bundlefiles is not created here; the later reads only work if the task creates it.
		File from = tmp.newFolder("bundles"), to = new File(tmp.getRoot(), "image/bundlefiles");
		write(new File(from, "core.jar"), "core");
		write(new File(from, "DB2e.jar"), "db2e");
		write(new File(from, "web/WEB-INF/web.xml"), "<web-app/>");
		run(new GatherBundles(), project(), "fromdir", from.getPath(), "todir", to.getPath(),
				"filelist", fileList, "fileextension", extension);
		return to;
	}

	@Test
	public void gatherCopiesListedBundlesAddingTheExtension() throws Exception {
		// "core" has no extension and must gain ".jar", while "DB2e.jar" must not become
		// DB2e.jar.jar; the count of 2 also shows that the unlisted web folder is not copied.
		File to = gather("core;DB2e.jar", ".jar");
		assertEquals("core", read(new File(to, "core.jar")));
		assertEquals("db2e", read(new File(to, "DB2e.jar")));
		assertEquals(2, to.list().length);
	}

	@Test
	public void gatherKeepsAFolderItemsTreeAndSkipsAMissingItem() throws Exception {
		// With extension "*" the folder item web is copied with its whole tree, and the absent
		// gone.jar is skipped without the run throwing.
		File to = gather("web;gone.jar", "*");
		assertArrayEquals(new String[] { "web" }, to.list());
		assertEquals("<web-app/>", read(new File(to, "web/WEB-INF/web.xml")));
	}

	@Test
	public void gatherKeepsAFolderItemsTreeFromARelativeFromDir() throws Exception {
		File from = tmp.newFolder("rel"), to = new File(tmp.getRoot(), "image/rel");
		write(new File(from, "web/WEB-INF/web.xml"), "<web-app/>");
		// rel is relative to the JVM's working directory, not to the project basedir (a different
		// temporary folder), so the test expects fromdir to be resolved from the working
		// directory.
		String rel = new File("").getAbsoluteFile().toPath().relativize(from.toPath()).toString();
		run(new GatherBundles(), project(), "fromdir", rel, "todir", to.getPath(), "filelist", "web", "fileextension", "*");
		assertEquals("<web-app/>", read(new File(to, "web/WEB-INF/web.xml")));
	}

	@Test
	public void commandFileInstallsThenStartsEveryBundleWithFrontBundlesFirst() throws Exception {
		File dir = tmp.newFolder("bundlefiles"), cmd = new File(tmp.getRoot(), "install.commands");
		write(new File(dir, "my app.jar"), "");
		write(new File(dir, "DB2e.jar"), "");
		run(new GenerateCommandFile(), project(), "filename", cmd.getPath(), "bundledir", dir.getPath());
		// The expected text is a single line with no trailing newline: every install comes before
		// any start, DB2e.jar comes first although it was written second, the space in the name is
		// written as %20, and the list ends with 'close'.
		assertEquals("install.commands='install file:bundlefiles/DB2e.jar' 'install file:bundlefiles/my%20app.jar' "
				+ "'start file:bundlefiles/DB2e.jar' 'start file:bundlefiles/my%20app.jar' 'close'", read(cmd));
	}

	@Test
	public void commandFileIsLeftEmptyWhenTheBundleFolderIsMissing() throws Exception {
		File cmd = new File(tmp.getRoot(), "install.commands");
		run(new GenerateCommandFile(), project(), "filename", cmd.getPath(), "bundledir",
				new File(tmp.getRoot(), "none").getPath());
		// read would throw on an absent file, so the task must still create the command file,
		// leaving it empty.
		assertEquals("", read(cmd));
	}
}
