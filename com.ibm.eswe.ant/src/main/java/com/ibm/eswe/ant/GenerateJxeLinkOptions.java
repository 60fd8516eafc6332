/*
 * Produces a JXE link options file for the SMF client from a build properties file. `execute`
 * loads `propFile` and takes the language list from it. It then maps `device.type` to `os` and
 * `arch`, and `j9.jcl` to `jcl` and `profile`, before `createESWELinkFile` writes anything,
 * because the writers print those fields. The output in `toDir` holds four sections in order:
 * macros and class libraries, SMF jars chosen by `smf.*` flags, per-language converter, locale and
 * message archives, and fixed linker options. Any exception is rethrown as a `BuildException`,
 * which fails the build.
 */
package com.ibm.eswe.ant;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class GenerateJxeLinkOptions extends Task {

	/**
	 * Operating System: wm2003, zaurus, win32 or linux.
	 */
	private String os;
	
	/**
	 * Platform: arm or x86.
	 */
	private String arch;
	
	/**
	 * Semicolon separated value of languages.
	 */
	private String languages;
	
	/**
	 * Directory to generate the link file.
	 */
	private String toDir;
	/**
	 * jclFoundation10, jclMax or jclRM.
	 */
	private String jcl;

	/**
	 * foundation10, max or rm.
	 */
	private String profile;

	/**
	 * The properties file which indicates features and other information.
	 */
	private File propFile;
	
	/**
	 * The Properties to cache the values in the properties file.
	 */
	private Properties props;

	/**
	 * The separator for the current system.
	 */
	private static String gSep = File.separator;

	/**
	 * Input Buffer Size.
	 */
	private static int gBufferSize = 8192;

	
	/**
	 * Opened in `createESWELinkFile` and shared by the four write methods, which receive it as a
	 * parameter.
	 */
	private PrintWriter outputWriter;
	/**
	 * The name of the generated SMF jxelink file.
	 */
	private static final String SMF_ESWE_JXE_FILE = "smf-eswe.jxeLinkOptions";

	/**
	 * Both lists are static and are rebuilt from `Util` at the start of each `execute`.
	 */
	private static List langList;
	private static List asianLangList;

	public void execute() {		
		langList = Arrays.asList(Util.getSupportedLangs());
		asianLangList = Arrays.asList(Util.asianLangArray);
		try {

			props = new Properties();
			
			if (propFile.exists()) {
				try (FileInputStream in = new FileInputStream(propFile)) {
					props.load(in);
				}
				// The value comes from the properties file and replaces any earlier one. It is
				// null when the key is absent, which `writeLangInfo` treats as no languages.
				this.languages = props.getProperty("languages");
				
				// Must run before `createESWELinkFile`, since `writeBaseInfo` prints `os`, `arch`,
				// `jcl` and `profile`.
				this.getRuntimeOSAndArch();
				
				this.getJCLAndProfile();
				
				this.createESWELinkFile();
			} else {
				this.log("propFile does not exist", Project.MSG_ERR);
			}
			
		} catch (FileNotFoundException e) {
			throw new BuildException(e);
		} catch (IOException e) {
			throw new BuildException(e);
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	
	private void createESWELinkFile() {
			// Trailing slashes are cut, then both slash styles become `gSep`. Example:
			// "build/out/" gives build, out, smf-eswe.jxeLinkOptions joined by the platform
			// separator.
			toDir =  Util.cutEndSlashs(toDir);
			String filename = toDir + gSep + SMF_ESWE_JXE_FILE;
			filename = filename.replace('/', gSep.charAt(0));
			filename = filename.replace('\\', gSep.charAt(0));
			try {
				File linkFile = new File(filename);
				File dir = linkFile.getParentFile();
				dir.mkdirs();
				outputWriter = new PrintWriter(new BufferedWriter(new FileWriter(linkFile)));
			} catch (IOException e) {
				this.log(e.getMessage());
			}

			// This call order fixes the order of the sections in the output file.
			this.writeBaseInfo(outputWriter);
			
			this.writeSMFInfo(outputWriter);
			
			this.writeLangInfo(outputWriter);
			
			this.writeOptionInfo(outputWriter);
						
			outputWriter.flush();
			outputWriter.close();
	}
	
	private void writeOptionInfo(PrintWriter out) {
		out.println("-excludeDefResources");
		out.println("-excludeResource java/lang/jxeLink.rules");
		out.println("-excludeResource META-INF/MANIFEST.MF");
		out.println("-nog");
		out.println("-noremoveUnused");
		out.println("-startupClass com.ibm.osg.smf.SMFLauncher");
	}
	
	private void writeLangInfo(PrintWriter writer)
	{
		// With no languages, only the generic charconv.zip is written, plus locale.zip unless
		// `jcl` is jclRM. These two lines are not quoted.
		if (languages == null || languages.length() == 0)
		{
			writer.println("{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}charconv.zip");
			if (!jcl.equals("jclRM"))
				writer.println("{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}locale.zip");
			return;
		}
		
		List nonAsianList = new ArrayList();
		nonAsianList.addAll(langList);
		nonAsianList.removeAll(asianLangList);
		
		StringTokenizer st = new StringTokenizer(languages, ";");
		// Ensures the shared charconv.zip is written at most once, however many non-Asian
		// languages are listed. Example, if ja is Asian and de and fr are not, "de;ja;fr" gives
		// charconv.zip once plus charconv_ja.zip.
		boolean charconv = false;
		while (st.hasMoreTokens())
		{
			String lang = st.nextToken();
			// Tokens not in `langList` produce no lines at all. This match is case-sensitive.
			if (langList.contains(lang))
			{
				String charconvIntLine = "\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}charconv_" + lang + ".zip" + "\"";
				String localeIntLine = "\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}locale_" + lang + ".zip" + "\"";			
				if (asianLangList.contains(lang))
				{
					writer.println(charconvIntLine);
				}
				else
				{
					if (!charconv)
					{
						writer.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}charconv.zip\"");
						charconv = true;
					}
				}
				// Under jclRM, no locale archive is written for any language.
				if (!jcl.equals("jclRM"))
				{
					// English uses the base locale.zip rather than locale_en.zip, matched here
					// ignoring case.
					if (lang.equalsIgnoreCase("en"))
						writer.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}locale.zip\"");
					else if (langList.contains(lang))
						writer.println(localeIntLine);
				}
				
				// Every supported language gets its message jar, whatever the JCL.
				String langCoreMsgLine = "\"{{SMF_HOME}}{{/}}client{{/}}SMFCoreMsg_" + lang + ".jar" + "\"";
				writer.println(langCoreMsgLine);
			}
		}
	}

	
	/**
	 * Each optional jar is added only when its property is exactly "true", compared
	 * case-sensitively.
	 */
	private void writeSMFInfo(PrintWriter out) {
		out.println("-cp \"{{IVE_HOME}}{{/}}lib{{/}}charconv.zip\"");
		out.println("-includeClass \"com.ibm.oti.io.CharacterConverter_ISO8859_1\"");
		out.println("-includeClass \"com.ibm.oti.io.CharacterConverter_ASCII\"");
		out.println("-includeClass \"com.ibm.oti.io.CharacterConverter_UTF8\"");
		out.println("\"{{SMF_HOME}}{{/}}client{{/}}smf.jar\"");
		
		if ("true".equals(props.getProperty("smf.bd"))) {
			out.println("\"{{SMF_HOME}}{{/}}client{{/}}smfbd.jar\"");
		}
		
		if ("true".equals(props.getProperty("smf.console"))) {
			out.println("\"{{SMF_HOME}}{{/}}client{{/}}smfconsole.jar\"");
		}
		
		if ("true".equals(props.getProperty("smf.rm"))) {
			out.println("\"{{SMF_HOME}}{{/}}client{{/}}resmanconsole.jar\"");
			out.println("\"{{SMF_HOME}}{{/}}client{{/}}resmanimpl.jar\"");
		}
	}

	private void writeBaseInfo(PrintWriter out) {
		out.println("-macroEnv IVE_HOME");
		out.println("-macroEnv SMF_HOME");
		out.println("-macro OS=" + os);
		out.println("-macro ARCH=" + arch);
		out.println("-macro JCL=" + jcl);
		out.println("-macro PROFILE=" + profile);
		
		out.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}classes.zip\"");
		// The RM class library needs three extra ext jars next to classes.zip.
		if (jcl.equals("jclRM")) {
			out.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext{{/}}collx.jar\"");
			out.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext{{/}}math.jar\"");
			out.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext{{/}}timer.jar\"");
		} 
	}

	public String getToDir() {
		return toDir;
	}

	public void setToDir(String string) {
        if (string == null) {
            throw new BuildException("No toDir set.");
          }		
		
		toDir = string;
	}
	public void setPropFile(File file) {
        if (file == null) {
          throw new BuildException("No propFile set.");
        }
        propFile = file;
	}

	public File getPropFile() {
		return propFile;
	}

	/**
	 * Device types other than these four leave `os` and `arch` unchanged.
	 */
	private void getRuntimeOSAndArch() {
		String deviceType = props.getProperty("device.type");
		if (deviceType.equals("pocketpc")) {
			os = "wm2003";
			arch = "arm";
		} else if (deviceType.equals("zaurus")) {
			os = "zaurus";
			arch = "arm";
		} else if (deviceType.equals("pc.windows2000") || deviceType.equals("pc.windowsxp")) {
			os = "win32";
			arch = "x86";
		} else if (deviceType.equals("pc.linux")) {
			os = "linux";
			arch = "x86";
		}
	}

	/**
	 * "jclFoundation" maps to the versioned names jclFoundation10 and foundation10. Names are
	 * matched ignoring case, and unknown values leave both fields unchanged.
	 */
	private void getJCLAndProfile() {
		String jclWorking = props.getProperty("j9.jcl");
		if (jclWorking.equalsIgnoreCase("jclFoundation")) {
			jcl = "jclFoundation10";
			profile = "foundation10";
		} else if (jclWorking.equalsIgnoreCase("jclMax")) {
			jcl = "jclMax";
			profile = "max";
		} else if (jclWorking.equalsIgnoreCase("jclRM")) {
			jcl = "jclRM";
			profile = "rm";
		}
	}
}
