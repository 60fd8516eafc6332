/*
 * Runs GenerateJxeLinkOptions on a property file written under project/ and returns the text of
 * smf-eswe.jxeLinkOptions from image/jxe. The tests pin the full output for a linux jclMax build,
 * the jclRM branch with an empty language list, the defaults when the smf keys are missing, a
 * build failure when j9.jcl is missing, and no output when the property file is missing.
 */
package com.ibm.eswe.ant;

import static org.junit.Assert.*;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.BuildException;
import org.junit.Test;

/** Without the running platform the supported languages are just "en" (Util.getSupportedLangs' fallback). */
public class GenerateJxeLinkOptionsTest extends TaskCase {

	/**
	 * Prefix shared by the runtime archive paths in the generated file, used to keep the expected
	 * lines short.
	 */
	private static final String LIB = "{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}";

	private String link(String props) throws Exception {
		File prop = write(new File(tmp.getRoot(), "project/eswe.properties"), props);
		File to = new File(tmp.getRoot(), "image/jxe");
		// The todir is given with a trailing "/", yet the file is still expected directly inside
		// image/jxe.
		run(new GenerateJxeLinkOptions(), project(), "propfile", prop.getPath(), "todir", to.getPath() + "/");
		return read(new File(to, "smf-eswe.jxeLinkOptions"));
	}

	@Test
	public void linuxJclMaxWithEnglish() throws Exception {
		// xx is not among the supported languages and adds nothing. en is non-Asian, so it adds
		// the quoted charconv.zip once, then the base locale.zip rather than locale_en.zip, then
		// SMFCoreMsg_en.jar. The final "" in the join stands for the newline after the last
		// println.
		String out = link("device.type=pc.linux\nj9.jcl=jclMax\nsmf.bd=true\nsmf.console=false\nsmf.rm=false\nlanguages=en;xx\n");
		assertEquals(String.join("\n", "-macroEnv IVE_HOME", "-macroEnv SMF_HOME", "-macro OS=linux", "-macro ARCH=x86",
				"-macro JCL=jclMax", "-macro PROFILE=max", "\"" + LIB + "{{JCL}}{{/}}classes.zip\"",
				"-cp \"{{IVE_HOME}}{{/}}lib{{/}}charconv.zip\"",
				"-includeClass \"com.ibm.oti.io.CharacterConverter_ISO8859_1\"",
				"-includeClass \"com.ibm.oti.io.CharacterConverter_ASCII\"",
				"-includeClass \"com.ibm.oti.io.CharacterConverter_UTF8\"",
				"\"{{SMF_HOME}}{{/}}client{{/}}smf.jar\"", "\"{{SMF_HOME}}{{/}}client{{/}}smfbd.jar\"",
				"\"" + LIB + "charconv.zip\"", "\"" + LIB + "{{JCL}}{{/}}locale.zip\"",
				"\"{{SMF_HOME}}{{/}}client{{/}}SMFCoreMsg_en.jar\"", "-excludeDefResources",
				"-excludeResource java/lang/jxeLink.rules", "-excludeResource META-INF/MANIFEST.MF", "-nog",
				"-noremoveUnused", "-startupClass com.ibm.osg.smf.SMFLauncher", ""), out);
		// every {{NAME}} the file uses is a macro it declares
		Matcher m = Pattern.compile("\\{\\{(\\w+)\\}\\}").matcher(out);
		// \w+ cannot match "/", so {{/}} is not checked; each other {{NAME}} needs a "-macro NAME"
		// or "-macroEnv NAME" line somewhere in the file.
		while (m.find())
			assertTrue(m.group(), out.matches("(?s).*-macro(Env | )" + m.group(1) + "\\b.*"));
	}

	@Test
	public void pocketPcJclRmWithoutLanguages() throws Exception {
		// An empty languages value takes the default branch, which writes charconv.zip without
		// quotes. jclRM then writes no locale.zip at all.
		String out = link("device.type=pocketpc\nj9.jcl=jclRM\nsmf.bd=false\nsmf.console=true\nsmf.rm=true\nlanguages=\n");
		assertTrue(out.startsWith("-macroEnv IVE_HOME\n-macroEnv SMF_HOME\n-macro OS=wm2003\n-macro ARCH=arm\n"
				+ "-macro JCL=jclRM\n-macro PROFILE=rm\n"));
		for (String jar : new String[] { "collx", "math", "timer" })
			assertTrue(out.contains("\"" + LIB + "{{JCL}}{{/}}ext{{/}}" + jar + ".jar\"\n"));
		// smf.console and smf.rm set to true add their three jars in order, and the unquoted
		// default charconv line comes right before the options.
		assertTrue(out.contains("smfconsole.jar\"\n\"{{SMF_HOME}}{{/}}client{{/}}resmanconsole.jar\"\n"
				+ "\"{{SMF_HOME}}{{/}}client{{/}}resmanimpl.jar\"\n" + LIB + "charconv.zip\n-excludeDefResources"));
		assertFalse(out.contains("locale") || out.contains("smfbd"));
	}

	@Test
	public void missingSmfKeysAddNoJarAndAFailureFailsTheBuild() throws Exception {
		// With no smf keys, "true".equals(null) is false and adds no jar. With no languages key,
		// the default branch writes the unquoted charconv.zip, then locale.zip because the jcl is
		// not jclRM.
		String out = link("device.type=pc.linux\nj9.jcl=jclMax\n");
		assertTrue(out.endsWith("smf.jar\"\n" + LIB + "charconv.zip\n" + LIB + "{{JCL}}{{/}}locale.zip\n"
				+ "-excludeDefResources\n-excludeResource java/lang/jxeLink.rules\n-excludeResource META-INF/MANIFEST.MF\n"
				+ "-nog\n-noremoveUnused\n-startupClass com.ibm.osg.smf.SMFLauncher\n"));
		// Without j9.jcl, equalsIgnoreCase is called on null; execute's catch of Exception wraps
		// the NullPointerException in a BuildException.
		assertThrows(BuildException.class, () -> link("device.type=pc.linux\n"));
	}

	@Test
	public void missingPropertyFileWritesNothing() throws Exception {
		File to = new File(tmp.getRoot(), "image");
		// The relative propfile is resolved against the new, empty basedir, so it does not exist.
		// execute only logs an error, and image is never created.
		run(new GenerateJxeLinkOptions(), project(), "propfile", "eswe.properties", "todir", to.getPath());
		assertFalse(to.exists());
	}
}
