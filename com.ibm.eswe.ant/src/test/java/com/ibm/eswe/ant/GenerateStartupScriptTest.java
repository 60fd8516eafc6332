/*
 * Each script call builds a project with root.default true and the three smf features false,
 * overrides those with its key/value pairs, and runs GenerateStartupScript with the relative todir
 * "image". It expects exactly one file, whose name depends on the device, and returns its text.
 * The tests pin whole scripts for linux, Windows 2000, Windows CE, big-endian processors and a
 * custom device.
 */
package com.ibm.eswe.ant;

import static org.junit.Assert.*;

import java.io.File;

import org.apache.tools.ant.Project;
import org.junit.Test;

public class GenerateStartupScriptTest extends TaskCase {

	/** Runs the task with todir "image" (relative to basedir) and returns the named script's text. */
	private String script(String name, String... props) throws Exception {
		// These are the baseline values; the overriding loop that follows replaces them because
		// Project.setProperty overwrites.
		Project p = project("root.default", "true", "smf.console", "false", "smf.bd", "false", "smf.rm", "false");
		// props must come as key/value pairs; an odd count fails with
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < props.length; i += 2)
			p.setProperty(props[i], props[i + 1]);
		run(new GenerateStartupScript(), p, "todir", "image");
		// The relative todir ends up under the project basedir.
		File[] out = new File(p.getBaseDir(), "image").listFiles();
		assertEquals(1, out.length);
		assertEquals(name, out[0].getName());
		return read(out[0]);
	}

	@Test
	public void linuxJarScript() throws Exception {
		// smf.rm adds -Xresman and the two resman jars, and the console port becomes -con:2000.
		// The classpath order is ., smf.jar, smfconsole.jar, resmanimpl.jar, resmanconsole.jar and
		// then startup.classpath.
		assertEquals("unset JAVA_HOME\nexport LD_LIBRARY_PATH=../jvm/bin:$LD_LIBRARY_PATH\n"
				+ "../jvm/bin/j9 -jcl:max -Xalwaysclassgc -Xgc:stringconstantGC -Xresman -Xbootclasspath/a:boot.jar"
				+ " -cp .:smf.jar:smfconsole.jar:resmanimpl.jar:resmanconsole.jar:app.jar -Dfoo=bar"
				+ " com.ibm.osg.smf.SMFLauncher -con:2000 -r \"launch\"\n",
				script("StartSMF", "device.type", "pc.linux", "device.os", "Linux", "device.arch", "x86",
						"j9.jcl", "jclMax", "j9.format", "jar", "smf.console", "true", "smf.console.port", "2000",
						"smf.rm", "true", "startup.classpath", "app.jar", "startup.bootclasspath", "boot.jar",
						"startup.java.props", "-Dfoo=bar"));
	}

	@Test
	public void windowsDevices() throws Exception {
		// jclFoundation maps to -jcl:foun10, and an x86 jxe build runs smf-foun10_le.jxe. smf.bd
		// without a port gives a bare -ide.
		assertEquals("set JAVA_HOME=\n..\\jvm\\bin\\j9.exe -jcl:foun10 -Xalwaysclassgc -Xgc:stringconstantGC"
				+ " -cp \".\" -jxe:smf-foun10_le.jxe -ide \"launch\"\n",
				script("StartSMF.bat", "device.type", "pc.windows2000", "device.os", "Windows2000",
						"device.arch", "x86", "j9.jcl", "jclFoundation", "j9.format", "jxe", "smf.bd", "true"));
		// Windows CE: the line starts with the quoted JVM path's length; every runtime jar sits in <root>\smf
		assertEquals("21#\"\\app\\jvm\\bin\\j9.exe\" -jcl:max -Xalwaysclassgc -Xgc:stringconstantGC -Xresman"
				+ " -cp \"\\app\\smf;\\app\\smf\\smf.jar;\\app\\smf\\resmanimpl.jar;\\app\\smf\\resmanconsole.jar\""
				+ "  -Dcom.ibm.osg.smf.properties=\\app\\smf\\smf.properties com.ibm.osg.smf.SMFLauncher -r \"launch\"\n",
				script("StartSMF.lnk", "device.type", "pocketpc", "device.os", "WindowsCE", "device.arch", "ARM",
						"j9.jcl", "jclMax", "j9.format", "jar", "smf.rm", "true", "root.default", "false",
						"root.custom.location", "\\app\\"));
	}

	@Test
	public void bigEndianProcessorsGetBeJxe() throws Exception {
		// With root.default true the root is "\", so the quoted JVM path "\jvm\bin\j9.exe" is 15+2
		// = 17 characters. Mips takes the _be jxe, and with smf.rm false there is no -Xresman and
		// the classpath is empty.
		assertEquals("17#\"\\jvm\\bin\\j9.exe\" -jcl:rm -Xalwaysclassgc -Xgc:stringconstantGC -cp \"\""
				+ "  -Dcom.ibm.osg.smf.properties=\\smf\\smf.properties -jxe:\\smf\\smf-rm_be.jxe \"launch\"\n",
				script("StartSMF.lnk", "device.type", "pocketpc", "device.os", "WindowsCE", "device.arch", "Mips",
						"j9.jcl", "jclRM", "j9.format", "jxe"));
		// PowerPC on linux also takes the big-endian jxe name.
		assertTrue(script("StartSMF", "device.type", "pc.linux", "device.os", "Linux", "device.arch", "PowerPC",
				"j9.jcl", "jclMax", "j9.format", "jxe").contains(" -cp .: -jxe:smf-max_be.jxe \"launch\""));
	}

	@Test
	public void customDeviceRunsPlainJavaWithoutJcl() throws Exception {
		// The custom device runs plain java without -jcl or GC flags. startup.bootclasspath is
		// passed as written, and smf.bd.port gives -ide:1234.
		assertEquals("unset JAVA_HOME\n../jvm/bin/java -Xbootclasspath/p:x.jar -cp .:smf.jar:smfbd.jar:app.jar -Dk=v"
				+ " com.ibm.osg.smf.SMFLauncher -ide:1234 \"launch\"\n",
				script("StartSMF", "device.type", "custom", "device.os", "Linux", "device.arch", "x86",
						"j9.jcl", "jclMax", "j9.format", "jar", "smf.bd", "true", "smf.bd.port", "1234",
						"startup.bootclasspath", "-Xbootclasspath/p:x.jar", "startup.classpath", "app.jar",
						"startup.java.props", "-Dk=v"));
	}
}
