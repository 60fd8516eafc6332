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

/**
 * Writes smf-eswe.jxeLinkOptions into toDir from settings in propFile. The {{...}} placeholders
 * refer to the macros declared by writeBaseInfo.
 */
public class GenerateJxeLinkOptions extends Task {

	private String os;
	
	private String arch;
	
	private String languages;
	
	private String toDir;
	private String jcl;

	private String profile;

	private File propFile;
	
	private Properties props;

	private static String gSep = File.separator;

	private static int gBufferSize = 8192;

	
	private PrintWriter outputWriter;
	private static final String SMF_ESWE_JXE_FILE = "smf-eswe.jxeLinkOptions";

	private static List langList;
	private static List asianLangList;

	public void execute() {		
		langList = Arrays.asList(Util.getSupportedLangs());
		asianLangList = Arrays.asList(Util.asianLangArray);
		try {

			props = new Properties();
			
			// The language list comes from the "languages" key in propFile, not from a task
			// attribute.
			if (propFile.exists()) {
				props.load(new FileInputStream(propFile));
				this.languages = props.getProperty("languages");
				
				// os, arch, jcl and profile must be set before the file is written, since
				// writeBaseInfo and writeLangInfo read them.
				this.getRuntimeOSAndArch();
				
				this.getJCLAndProfile();
				
				this.createESWELinkFile();
			} else {
				this.log("propFile does not exist", Project.MSG_ERR);
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void createESWELinkFile() {
			toDir =  Util.cutEndSlashs(toDir);
			String filename = toDir + gSep + SMF_ESWE_JXE_FILE;
			filename = filename.replace('/', gSep.charAt(0));
			filename = filename.replace('\\', gSep.charAt(0));
			try {
				File newText = new File(filename);
				File dir = newText.getParentFile();
				dir.mkdirs();
				outputWriter = new PrintWriter(new BufferedWriter(new FileWriter(newText)));
			} catch (IOException e) {
				this.log(e.getMessage());
			}

			// Section order in the file is macros and base classes, then SMF jars, then language
			// resources, then linker options.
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
	
	private void writeLangInfo(PrintWriter out) {
		// With no languages, only the default charconv.zip is added, plus locale.zip unless the
		// JCL is jclRM.
		if (languages == null || languages.length() == 0) {
			out.println("{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}charconv.zip");
			if (!jcl.equals("jclRM")) {
				out.println("{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}locale.zip");
			}
		} else {
			List langs = new ArrayList();
			langs.addAll(langList);
			langs.removeAll(asianLangList);
			StringTokenizer st = new StringTokenizer(
					languages, ";");
			while (st.hasMoreTokens()) {
				String lang = st.nextToken();

				// Unsupported codes are skipped. Example: "de" adds charconv_de.zip,
				// charconv_en.zip, locale_de.zip (except with jclRM) and SMFCoreMsg_de.jar.
				if (langList.contains(lang)) {
					String str4ste = "\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext-nls{{/}}charconv_"
						+ lang + ".zip\"";
					
					String str4locale = "\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext-nls{{/}}locale_"
						+ lang + ".zip\"";
					
					String str4en= "\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext-nls{{/}}charconv_en.zip\"";
					
					if(langList.contains(lang))
						out.println( str4ste );
					//non-English languages also need the English converter
					if(!lang.equals("en"))
						out.println( str4en );
					
					if (!jcl.equals("jclRM") && langList.contains(lang)) {
						out.println( str4locale );
					}
				
					out.println("\"{{SMF_HOME}}{{/}}client{{/}}SMFCoreMsg_"+ lang +".jar\"");
				}

			}

		}
	}

	
	private void writeSMFInfo(PrintWriter out) {
		out.println("-cp \"{{IVEHOME}}{{/}}lib{{/}}charconv.zip\"");
		out.println("-includeClass \"com.ibm.oti.io.CharacterConverter_ISO8859_1\"");
		out.println("-includeClass \"com.ibm.oti.io.CharacterConverter_ASCII\"");
		out.println("-includeClass \"com.ibm.oti.io.CharacterConverter_UTF8\"");
		out.println("\"{{SMF_HOME}}{{/}}client{{/}}smf.jar\"");
		
		// smf.bd, smf.console and smf.rm are read from propFile. Only the exact value "true" adds
		// their jars.
		if (props.getProperty("smf.bd").equals("true")) {
			out.println("\"{{SMF_HOME}}{{/}}client{{/}}smfbd.jar\"");
		}
		
		if (props.getProperty("smf.console").equals("true")) {
			out.println("\"{{SMF_HOME}}{{/}}client{{/}}smfconsole.jar\"");
		}
		
		if (props.getProperty("smf.rm").equals("true")) {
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
		// Only the jclRM profile gets the collx, math and timer extension jars.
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

	private void getRuntimeOSAndArch() {
		String deviceType = props.getProperty("device.type");
		// A device.type other than these four leaves os and arch unchanged.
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

	private void getJCLAndProfile() {
		String jclWorking = props.getProperty("j9.jcl");
		// j9.jcl is matched ignoring case but stored in fixed case, so the later equals("jclRM")
		// checks still hold. Example: "jclfoundation" becomes jcl jclFoundation10 with profile
		// foundation10.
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
