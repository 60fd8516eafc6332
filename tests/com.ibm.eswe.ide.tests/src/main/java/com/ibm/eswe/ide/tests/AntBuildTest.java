package com.ibm.eswe.ide.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipFile;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.junit.Test;

/**
 * The builder's build.xml, as the new-project wizard copies it into a project, run with "clean _dist" by
 * Eclipse's headless Ant runner (the antRunner application's entry point) in the install: one build for
 * each path that changes the image, each packed format once, then clean. The projects are written here.
 */
public class AntBuildTest {

	private static final String BASE = "device.type=pc.linux\ndevice.os=Linux\ndevice.arch=x86\njvm.type=j9\n"
			+ "root.default=true\nj9.jcl=jclFoundation\nj9.format=jar\nsmf.console=true\nsmf.bd=false\nsmf.rm=false\n"
			+ "system.smf.bundles=log.jar\nsystem.eswe.bundles=jdbc.jar\ncustom.bundles=\nlanguages=de\n";

	private File project;

	private static File dir(String path) {
		File dir = new File(Platform.getInstanceLocation().getURL().getPath(), "ant/" + path);
		dir.mkdirs();
		return dir;
	}

	/** Writes project <name> (BASE, then props, which win), runs targets; the log must end successfully. */
	private String run(String name, String props, String... targets) throws Exception {
		project = dir(name);
		dir(name + "/files/smf");
		Files.writeString(new File(project, "files/smf/smf.properties").toPath(), "# project's\n");
		Files.writeString(new File(project, "eswe.properties").toPath(),
				BASE + "output.location=" + new File(project, "out") + "\n" + props);
		File builder = FileLocator.getBundleFile(Platform.getBundle("com.ibm.eswe.builder"));
		for (String f : new String[] { "build.xml", "build-jvm.xml", "build-smf.xml" })
			Files.copy(new File(builder, f).toPath(), new File(project, f).toPath(), StandardCopyOption.REPLACE_EXISTING);
		File log = new File(project, "log.txt");
		String[] args = new String[4 + targets.length];
		System.arraycopy(new String[] { "-buildfile", new File(project, "build.xml").getPath(), "-logfile", log.getPath() }, 0, args, 0, 4);
		System.arraycopy(targets, 0, args, 4, targets.length);
		new AntRunner().run((Object) args);
		String text = Files.readString(log.toPath());
		assertTrue(text, text.contains("BUILD SUCCESSFUL"));
		return text;
	}

	private File file(String path) {
		return new File(project, path);
	}

	private String read(String path) throws IOException {
		return Files.readString(file(path).toPath());
	}

	private byte[] head(String path, int n) throws IOException {
		try (FileInputStream in = new FileInputStream(file(path))) {
			return in.readNBytes(n);
		}
	}

	/** jar format on the J9 runtime, one language, zip; GetDirectoryTask resolves the install's folders. */
	@Test
	public void jarOnJ9OneLanguageZip() throws Exception {
		String log = run("jar", "output.format=zip\n", "clean", "_dist");
		File root = new File(Platform.getInstallLocation().getURL().getPath()).getParentFile().getParentFile();
		File j9 = FileLocator.getBundleFile(Platform.getBundle("com.ibm.ive.j9"));
		assertTrue(log, log.contains("Device runtime installation: " + root.getCanonicalPath() + "; J9 runtime: " + j9.getCanonicalPath()));
		assertTrue(file("build/image/jvm/bin/j9").isFile());
		assertTrue(file("build/image/jvm/lib/jclFoundation10/classes.zip").isFile());
		assertTrue(file("build/image/smf/smf.jar").isFile());
		assertTrue(file("build/image/smf/smf.properties").isFile());
		assertTrue(file("build/image/smf/SMFCoreMsg_de.jar").isFile());
		assertTrue(file("build/image/smf/langpack_de.zip").isFile());
		// system bundles from the installation's smf ($smf) and eswe ($eswe) folders
		assertTrue(read("build/image/smf/install.commands").contains("'start file:bundlefiles/log.jar'"));
		assertTrue(read("build/image/smf/install.commands").contains("'start file:bundlefiles/jdbc.jar'"));
		assertTrue(read("build/image/smf/StartSMF").contains("-cp .:smf.jar:smfconsole.jar com.ibm.osg.smf.SMFLauncher"));
		try (ZipFile zip = new ZipFile(file("out/jar.zip"))) {
			assertTrue(zip.getEntry("smf/StartSMF") != null && zip.getEntry("jvm/bin/j9") != null);
		}
	}

	/** jxe format, several languages (a combined language pack), a custom bundle, tar.gz. */
	@Test
	public void jxeSeveralLanguagesCustomBundleTarGz() throws Exception {
		new JarOutputStream(Files.newOutputStream(new File(dir("jxe/custom/bundles"), "mine.jar").toPath()), new Manifest()).close();
		run("jxe", "j9.format=jxe\nj9.jcl=jclMax\nlanguages=de;fr;jp\ncustom.bundles=mine.jar\noutput.format=tar.gz\n", "clean", "_dist");
		assertTrue(read("build/image/smf/StartSMF").contains("-jxe:smf-max_le.jxe"));
		assertFalse(file("build/image/smf/smf.jar").exists());
		try (ZipFile jxe = new ZipFile(file("build/image/smf/smf-max_le.jxe"))) {
			for (String linked : new String[] { "classes.zip", "smf.jar", "smfconsole.jar", "locale_de.zip", "locale_fr.zip", "charconv_jp.zip", "SMFCoreMsg_jp.jar" })
				assertTrue(linked, jxe.getEntry(linked) != null);
		}
		String[] packs = file("build/image/smf").list((dir, n) -> n.startsWith("langpack_"));
		assertEquals(1, packs.length);
		try (ZipFile pack = new ZipFile(file("build/image/smf/" + packs[0]))) {
			assertEquals(3, pack.size());
		}
		assertTrue(file("build/image/smf/SMFCoreMsg_fr.jar").isFile());
		assertTrue(read("build/image/smf/install.commands").contains("'install file:bundlefiles/mine.jar'"));
		assertEquals(0x1f, head("out/jxe.tar.gz", 2)[0]); // gzip
	}

	/** The custom JVM folder instead of J9, tar, into the project folder when output.location is empty. */
	@Test
	public void customJvmTar() throws Exception {
		File jvm = dir("jvm/bin");
		Files.writeString(new File(jvm, "java").toPath(), "jvm\n");
		run("custom", "jvm.type=custom\njvm.custom.location=" + jvm.getParent() + "\noutput.format=tar\noutput.location=\n", "clean", "_dist");
		assertTrue(file("build/image/jvm/bin/java").isFile());
		assertFalse(file("build/image/jvm/bin/j9").exists());
		assertEquals("ustar", new String(head("custom.tar", 262), 257, 5));
	}

	/** ipk (control and data archives in a tar.gz), then clean removes the image and the package. */
	@Test
	public void ipkThenClean() throws Exception {
		run("ipk", "output.format=ipk\n", "clean", "_dist");
		try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(file("out/ipk.ipk")))) {
			String tar = new String(in.readAllBytes(), "ISO-8859-1");
			assertTrue(tar.contains("debian-binary") && tar.contains("control.tar.gz") && tar.contains("data.tar.gz"));
		}
		run("ipk", "output.format=ipk\n", "clean");
		assertFalse(file("build").exists());
		assertFalse(file("out/ipk.ipk").exists());
	}
}
