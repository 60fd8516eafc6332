/*
 * Builds one SMF startup command line for a target device from Ant project properties, and writes
 * it to a StartSMF script file. execute first chooses a branch by device.type and the lower-cased
 * device.os: custom, windowsce, any other windows value, or linux. Inside each branch it chooses
 * again by j9.format, jar or jxe. Each branch fills the same set of command parts, using the
 * private helpers for the executable name, separators, jcl value, VM options and launcher options.
 * The parts are then joined in a fixed order and written under todir, with a file suffix that
 * depends on the OS.
 */
package com.ibm.eswe.ant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class GenerateStartupScript extends Task {
	/**
	 * Output directory from the Ant attribute. A value that does not exist as a directory is
	 * resolved against the project base directory when the script path is built.
	 */
	private String todir = "";

	/**
	 * Separator of the machine running the build, used only for the output file path. Separators
	 * inside the command come from getFileSep and getPathSep for the target OS.
	 */
	private static String gSep = File.separator;

	private static final String SMF_LAUNCHER = "com.ibm.osg.smf.SMFLauncher";

	/**
	 * Architectures that select the "be" suffix of the jxe file name. They are matched exactly,
	 * case included, so "sparc" or an empty device.arch gives "le".
	 */
	private static final String[] array_BE = { "68k", "Alpha", "Ignite", "Mips",
			"PArisc", "PowerPC", "Sparc" };

	private static final List list_BE = Arrays.asList(array_BE);

	private static final String JCL_PREFIX = "jcl";

	public void execute() {
		String preJVMCmds = "";
		String jvmExe = "";
		String j9Options = "";
		String jcl = "";
		String jclValue = "";
		String bootClassPath = "";
		String classPath = "";
		String jxeFilePath = "";
		String java_props = "";
		String smfLauncherOptions = "";
		String mainClass = "";
		String javaOptions = "";

		Properties wscProps = new Properties();
		// Works on a copy, so the project's own properties are never changed. Every lookup below
		// defaults to "", so later length and equals checks never see null.
		wscProps.putAll(getProject().getProperties());

		String device_type = wscProps.getProperty("device.type", "");

		// get all the values that are gonna be used for this script
		String jcl_prop = wscProps.getProperty("j9.jcl", "");
		String bootClassPath_prop = wscProps.getProperty(
				"startup.bootclasspath", "");
		String classPath_prop = wscProps.getProperty("startup.classpath", "");
		String java_props_prop = wscProps.getProperty("startup.java.props", "");
		String format_prop = wscProps.getProperty("j9.format", "");

		String smf_console = wscProps.getProperty("smf.console", "");
		String smf_bd = wscProps.getProperty("smf.bd", "");
		String smf_rm = wscProps.getProperty("smf.rm", "");
		String bundleServerAddr = wscProps.getProperty(
				"smf.bundle.server.address", "");
		String bundleServerPort = wscProps.getProperty(
				"smf.bundle.server.port", "");

		String root = "";

		String deviceArch = wscProps.getProperty("device.arch", "");
		String endian = "";
		if (list_BE.contains(deviceArch)) {
			endian = "be";
		} else {
			endian = "le";
		}

		String rootDefault = wscProps.getProperty("root.default", "");
		String jvmDir = "";
		// When root.default is "true" in any case, jvmDir stays empty and windowsce paths start at
		// the separator, e.g. "\jvm\bin\j9.exe".
		if (rootDefault.equalsIgnoreCase("true")) {
			jvmDir = "";
		} else {
			jvmDir = Util.cutEndSlashs(wscProps
					.getProperty("root.custom.location", ""));
		}

		String os = wscProps.getProperty("device.os", "");
		// Lower-casing lets getScriptSuffix compare with equals and lets every
		// startsWith("windows") test match mixed-case values.
		os = os.toLowerCase();
		String fileSep = getFileSep(os);
		String pathSep = getPathSep(os);
		// At most one flag can be true. When j9.format is neither, the format branches are
		// skipped, so the command gets no boot path, class path, jxe or main class.
		boolean format_jar = format_prop.equalsIgnoreCase("jar") ? true : false;
		boolean format_jxe = format_prop.equalsIgnoreCase("jxe") ? true : false;

		// Set the appropriate startup files based on the gien device type
		if (device_type.equalsIgnoreCase("custom")) { // CUSTOM DEVICE TYPE
			if (os.startsWith("windows")) {
				preJVMCmds = "set JAVA_HOME=" + "\n";
			} else {
				preJVMCmds = "unset JAVA_HOME" + "\n";
			}
			jvmExe = getJvmExe(os, false);
			jvmExe = ".." + fileSep + "jvm" + fileSep + "bin" + fileSep + jvmExe;
			jcl = "";
			bootClassPath = bootClassPath_prop;
			java_props = java_props_prop;
			jxeFilePath = "";
			// The list is joined with the target's path separator, e.g. on windows with
			// smf.console true: "-cp .;smf.jar;smfconsole.jar".
			classPath = "-cp .";
			classPath = classPath + pathSep + "smf.jar";
			if (smf_console.equalsIgnoreCase("true")) {
				classPath = classPath + pathSep + "smfconsole.jar";
			}
			if (smf_bd.equalsIgnoreCase("true")) {
				classPath = classPath + pathSep + "smfbd.jar";
			}
			if (smf_rm.equalsIgnoreCase("true")) {
				classPath = classPath + pathSep + "resmanimpl.jar";
				classPath = classPath + pathSep + "resmanconsole.jar";
			}
			if (classPath_prop.length() != 0) {
				classPath = classPath + pathSep + classPath_prop;
			}
			mainClass = SMF_LAUNCHER;
			smfLauncherOptions = getSMFLauncherOptions(wscProps);
		} else {
			if (os.equalsIgnoreCase("windowsce")) { // WINDOWSCE DEVICE TYPE

				jvmExe = getJvmExe(os, true);
				// Example: jvmDir "\apps" gives "\"\apps\jvm\bin\j9.exe\"", 22 characters, so
				// preJVMCmds becomes "22#".
				jvmExe = "\"" + jvmDir + fileSep + "jvm" + fileSep + "bin" + fileSep + jvmExe + "\"";
				// Prefix with the length of the quoted JVM path
				preJVMCmds = jvmExe.length() + "#";

				// The properties path always uses backslashes. fileSep is also a backslash here,
				// since "windowsce" starts with "windows".
				java_props = java_props_prop
						+ " -Dcom.ibm.osg.smf.properties=" + jvmDir
						+ "\\smf\\smf.properties";
				jclValue = getJCLValue(jcl_prop);
				jcl = "-jcl:" + jclValue;
				if (format_jar) { // Format is Jar

					bootClassPath = bootClassPath_prop.length() == 0 ? ""
							: "-Xbootclasspath/a:\"" + bootClassPath_prop
									+ "\"";
					// The whole list sits inside one pair of quotes, closed after the optional
					// entries, so it is passed as a single argument.
					classPath = "-cp \"";
					classPath = classPath + jvmDir + "\\smf";
					classPath = classPath + pathSep + jvmDir + "\\smf\\smf.jar";

					if (smf_console.equalsIgnoreCase("true")) {
						classPath = classPath + pathSep + jvmDir
								+ "\\smf\\smfconsole.jar";
					}
					if (smf_bd.equalsIgnoreCase("true")) {
						classPath = classPath + pathSep + jvmDir
								+ "\\smf\\smfbd.jar";
					}
					if (smf_rm.equalsIgnoreCase("true")) {
						classPath = classPath + pathSep + jvmDir
								+ "\\smf\\resmanimpl.jar";
						classPath = classPath + pathSep + jvmDir
								+ "\\smf\\resmanconsole.jar";
					}
					if (classPath_prop.length() != 0) {
						classPath = classPath + pathSep + classPath_prop;
					}
					classPath = classPath + "\"";

					jxeFilePath = "";
					mainClass = SMF_LAUNCHER;
				} else if (format_jxe) { // Format is Jxe
					bootClassPath = bootClassPath_prop.length() == 0 ? ""
							: "-Xbootclasspath/a:\"" + bootClassPath_prop
									+ "\"";
					classPath = "-cp \"";
					classPath = classPath + jvmDir;
					if (classPath_prop.length() != 0) {
						classPath = classPath + pathSep + classPath_prop;
					}

					classPath = classPath + "\"";
					// Example: jvmDir "\apps", j9.jcl jclFoundation, arch Sparc gives
					// "-jxe:\apps\smf\smf-foun10_be.jxe". An empty jvmDir drops the "\apps"
					// prefix.
					if (jvmDir.length() != 0) {
						jxeFilePath = "-jxe:" + jvmDir + fileSep + "smf"
								+ fileSep + "smf-" + getJCLValue(jcl_prop)
								+ "_" + endian + ".jxe";
					} else {
						jxeFilePath = "-jxe:" + fileSep + "smf"
								+ fileSep + "smf-" + getJCLValue(jcl_prop)
								+ "_" + endian + ".jxe";
					}
				}
				javaOptions = getJ9Options(wscProps);
				smfLauncherOptions = getSMFLauncherOptions(wscProps);
			} else if (os.startsWith("windows")) { // WINDOWS DEVICE TYPE
				preJVMCmds = "set JAVA_HOME=" + "\n";

				jvmExe = getJvmExe(os, true);
				jvmExe = "..\\jvm\\bin\\" + jvmExe;

				java_props = java_props_prop;
				jclValue = getJCLValue(jcl_prop);
				jcl = "-jcl:" + jclValue;

				// The jar and jxe tests are separate ifs here. Only one flag can be true, so at
				// most one of them runs.
				if (format_jar) { // Format is Jar
					bootClassPath = bootClassPath_prop.length() == 0 ? ""
							: "-Xbootclasspath/a:\"" + bootClassPath_prop
									+ "\"";
					classPath = "-cp \".;smf.jar";

					if (smf_console.equalsIgnoreCase("true")) {
						classPath = classPath + ";smfconsole.jar";
					}
					if (smf_bd.equalsIgnoreCase("true")) {
						classPath = classPath + ";smfbd.jar";
					}
					if (smf_rm.equalsIgnoreCase("true")) {
						classPath = classPath + ";resmanimpl.jar;resmanconsole.jar";
					}
					if (classPath_prop.length() != 0) {
						classPath = classPath + pathSep + classPath_prop;
					}
					classPath = classPath + "\"";

					jxeFilePath = "";
					mainClass = SMF_LAUNCHER;
				}

				if (format_jxe) { // Format is Jxe
					bootClassPath = bootClassPath_prop.length() == 0 ? ""
							: "-Xbootclasspath/a:\"" + bootClassPath_prop
									+ "\"";
					classPath = "-cp \".";
					if (classPath_prop.length() != 0) {
						classPath = classPath + pathSep + classPath_prop;
					}

					classPath = classPath + "\"";
					// The jxe file is named relative to the working directory, e.g.
					// "-jxe:smf-max_le.jxe" for jclMax on an architecture outside list_BE.
					jxeFilePath = "-jxe:smf-" + getJCLValue(jcl_prop) + "_"
							+ endian + ".jxe";
				}
				javaOptions = getJ9Options(wscProps);
				smfLauncherOptions = getSMFLauncherOptions(wscProps);
			} else if (os.equalsIgnoreCase("linux")) { // LINUX DEVICE TYPE
				// Two shell lines run before the VM: one clears JAVA_HOME, the other puts
				// ../jvm/bin ahead of the library path.
				preJVMCmds = "unset JAVA_HOME" + "\n"
						+ "export LD_LIBRARY_PATH=../jvm/bin:$LD_LIBRARY_PATH"
						+ "\n";

				jvmExe = getJvmExe(os, true);
				jvmExe = "../jvm/bin/" + jvmExe;
				java_props = java_props_prop;
				jclValue = getJCLValue(jcl_prop);
				jcl = "-jcl:" + jclValue;
				if (format_jar) { // Format is Jar
					// Unlike the windows branches, linux leaves the boot path and class path
					// unquoted.
					bootClassPath = bootClassPath_prop.length() == 0 ? ""
							: "-Xbootclasspath/a:" + bootClassPath_prop;
					classPath = "-cp .:smf.jar";

					if (smf_console.equalsIgnoreCase("true")) {
						classPath = classPath + ":smfconsole.jar";
					}
					if (smf_bd.equalsIgnoreCase("true")) {
						classPath = classPath + ":smfbd.jar";
					}
					if (smf_rm.equalsIgnoreCase("true")) {
						classPath = classPath + ":resmanimpl.jar:resmanconsole.jar";
					}
					if (classPath_prop.length() != 0) {
						classPath = classPath + pathSep + classPath_prop;
					}
					jxeFilePath = "";
					mainClass = SMF_LAUNCHER;
				}

				if (format_jxe) { // Format is Jxe
					bootClassPath = bootClassPath_prop.length() == 0 ? ""
							: "-Xbootclasspath/a:" + bootClassPath_prop;
					// With an empty startup.classpath this gives "-cp .:".
					classPath = "-cp .:"
							+ (classPath_prop.length() == 0 ? "" : classPath_prop);
					jxeFilePath = "-jxe:smf-" + getJCLValue(jcl_prop) + "_"
							+ endian + ".jxe";
				}
				javaOptions = getJ9Options(wscProps);
				smfLauncherOptions = getSMFLauncherOptions(wscProps);
			}
		}
		// Each non-empty part is added with a trailing space. Example for linux, jar,
		// jclFoundation and no smf flags: "../jvm/bin/j9 -jcl:foun10 -Xalwaysclassgc
		// -Xgc:stringconstantGC -cp .:smf.jar com.ibm.osg.smf.SMFLauncher "launch"", after the two
		// shell lines.
		String runACommand = preJVMCmds;
		if (jvmExe.length() > 0)
			runACommand = runACommand + jvmExe + " ";
		if (jcl.length() > 0)
			runACommand = runACommand + jcl + " ";
		if (javaOptions.length() > 0)
			runACommand = runACommand + javaOptions + " ";	
		if (bootClassPath.length() > 0)
			runACommand = runACommand + bootClassPath + " ";
		if (classPath.length() > 0)
			runACommand = runACommand + classPath + " ";
		if (java_props.length() > 0)
			runACommand = runACommand + java_props + " ";
		if (jxeFilePath.length() > 0)
			runACommand = runACommand + jxeFilePath + " ";
		if (mainClass.length() > 0)
			runACommand = runACommand + mainClass + " ";
		// Launcher options come last with no trailing space. For a non-custom OS that matches no
		// branch, every part is empty and the script holds only a line break.
		runACommand = runACommand + smfLauncherOptions;

		PrintWriter pw = null;

		String extension = getScriptSuffix(os);

		String todir = Util.cutEndSlashs(this.getTodir());
		String absScriptFile = todir + gSep + "StartSMF" + extension;
		// Example: todir "out" that does not exist yet gives "<basedir>/out/StartSMF" plus the
		// suffix.
		if (!(new File(todir).exists())) {
			absScriptFile = getProject().getBaseDir().getAbsolutePath() + gSep
					+ (todir.length() > 0 ? todir + gSep : "") + "StartSMF"
					+ extension;
		}

		absScriptFile = Util.convertString(absScriptFile, "/", gSep);
		absScriptFile = Util.convertString(absScriptFile, "\\", gSep);
		try {
			// Creates any missing parent directories, so FileWriter can open the file.
			new File(absScriptFile).getParentFile().mkdirs();

			// FileWriter replaces any existing script at this path.
			pw = new PrintWriter(new BufferedWriter(new FileWriter(
					absScriptFile)));
			pw.println(runACommand);
			pw.flush();
			pw.close();
			log("Generated startup script: " + absScriptFile, Project.MSG_VERBOSE);
		} catch (IOException e) {
			// Any IOException is turned into a BuildException naming the file, which fails the Ant
			// build.
			throw new BuildException("Failed generating startup script: " + absScriptFile, e);
		}
	}

	public String getTodir() {
		return todir;
	}

	public void setTodir(String todir) {
		this.todir = todir;
	}

	/**
	 * Adds options in fixed order: console, ide, resource manager, then the quoted launch
	 * argument. Example: smf.console true with port 2000, smf.bd true with no port, smf.rm true
	 * gives "-con:2000 -ide -r "launch"".
	 */
	private String getSMFLauncherOptions(Properties props) {
		String result = "";
		String smf_console = props.getProperty("smf.console", "");
		String smf_console_port = props.getProperty("smf.console.port", "");
		String smf_bd = props.getProperty("smf.bd", "");
		String smf_bd_port = props.getProperty("smf.bd.port", "");
		String smf_rm = props.getProperty("smf.rm", "");

		// console option
		if (smf_console.equalsIgnoreCase("true")) {
			// add console
			if (smf_console_port.length() > 0) {
				result = result + "-con:" + smf_console_port + " ";
			} else {
				result = result + "-con ";
			}
		}

		// bd option
		if (smf_bd.equalsIgnoreCase("true")) {
			// add bd
			if (smf_bd_port.length() > 0) {
				result = result + "-ide:" + smf_bd_port + " ";
			} else {
				result = result + "-ide ";
			}
		}

		// resource manager
		if (smf_rm.equalsIgnoreCase("true")) {
			// add resource console
			result = result + "-r ";
		}

		// Launch bundle
		result = result + "\"launch\"";
		return result;
	}

	/**
	 * Always returns the two gc flags, and adds " -Xresman" when smf.rm is true.
	 */
	private String getJ9Options(Properties props) {
		String result = "";
		String smf_rm = props.getProperty("smf.rm", "");
		result = result + "-Xalwaysclassgc";
		result = result + " -Xgc:stringconstantGC";

		// resource manager
		if (smf_rm.equalsIgnoreCase("true")) {
			// add resource console
			result = result + " -Xresman";
		}

		return result;
	}

	/**
	 * Any other value, empty included, returns "". That gives "-jcl:" and jxe names such as
	 * "smf-_le.jxe".
	 */
	private String getJCLValue(String propValue) {
		String jclValue = "";
		if (propValue.equalsIgnoreCase("jclFoundation"))
			jclValue = "foun10";
		else if (propValue.equalsIgnoreCase("jclMax"))
			jclValue = "max";				
		else if (propValue.equalsIgnoreCase("jclRM"))
				jclValue = "rm";
		return jclValue;
	}

	/**
	 * windowsce gets ".lnk", other windows values get ".bat", and every other OS gets no suffix.
	 * Callers pass the lower-cased os.
	 */
	private String getScriptSuffix(String os) {
		String result = "";
		if (os.equals("windowsce")) {
			result = ".lnk";
		} else if (os.startsWith("windows")) {
			result = ".bat";
		}
		return result;
	}

	/**
	 * isJ9 chooses between j9 and java. The ".exe" suffix depends only on a lower-case "windows"
	 * prefix.
	 */
	private String getJvmExe(String os, boolean isJ9) {
		String jvmExe = "";
		if (isJ9) {
			if (os.startsWith("windows"))
				jvmExe = "j9.exe";
			else
				jvmExe = "j9";
		} else {
			if (os.startsWith("windows"))
				jvmExe = "java.exe";
			else
				jvmExe = "java";
		}
		return jvmExe;
	}

	/**
	 * Backslash for any OS starting with "windows", forward slash otherwise.
	 */
	private String getFileSep(String os) {
		String result = "\\";
		if (!os.startsWith("windows")) {
			result = "/";
		}
		return result;
	}

	/**
	 * Semicolon for windows OS values, colon otherwise.
	 */
	private String getPathSep(String os) {
		String result = ";";
		if (!os.startsWith("windows")) {
			result = ":";
		}
		return result;
	}
}
