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
import org.apache.tools.ant.Task;

/**
 * This Task is to generate the smf-eswe.jxeLinkOptions for jxelinker.
 */
public class GenerateJxeLinkOptions extends Task
{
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
	
	private PrintWriter outputWriter;
	
	/**
	 * The name of the generated SMF jxelink file.
	 */
	private static final String SMF_ESWE_JXE_FILE = "smf-eswe.jxeLinkOptions";
	
	private static List langList;
	
	private static List asianLangList;

	/**
	 * Main function.
	 */
	public void execute()
	{
		// Both static lists are refilled on every execute.
		langList = Arrays.asList(Util.getSupportedLangs());
		asianLangList = Arrays.asList(Util.asianLangArray);
		try
		{
			props = new Properties();
			if (propFile.exists())
			{				
				props.load(new FileInputStream(propFile));
				languages = props.getProperty("languages");			
				// These set os, arch, jcl and profile, which createESWELinkFile writes out and
				// compares, so they must run first.
				getRuntimeOSAndArch();
				getJCLAndProfile();
				createESWELinkFile();
			}
			else
			{
				// Level 0 is Ant's error priority.
				log("propFile does not exist", 0);
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void createESWELinkFile()
	{
		toDir = Util.cutEndSlashs(toDir);
		String filename = toDir + gSep + SMF_ESWE_JXE_FILE;
		// Both slash kinds become the local separator, so on Unix "a\b/c" turns into "a/b/c".
		filename = filename.replace('/', gSep.charAt(0));
		filename = filename.replace('\\', gSep.charAt(0));
				
		try
		{
			File f = new File(filename);
			File parentFolder = f.getParentFile();
			// Creates missing folders so FileWriter can open the file.
			parentFolder.mkdirs();			
			outputWriter = new PrintWriter(new BufferedWriter(new FileWriter(f)));
		}
		catch (IOException e)
		{
			log(e.getMessage());
		}
							
		// write basic information
		writeBaseInfo(outputWriter);
		
		// write smf libraries information
		writeSMFInfo(outputWriter);
		
		// write classes and resources for languages
		writeLangInfo(outputWriter);
		
		// write jxe link options
		writeOptionInfo(outputWriter);
		
		outputWriter.flush();
		outputWriter.close();	
	}
	
	private void writeOptionInfo(PrintWriter writer)
	{
		writer.println("-excludeDefResources");
		writer.println("-excludeResource java/lang/jxeLink.rules");
		writer.println("-excludeResource META-INF/MANIFEST.MF");
		writer.println("-nog");
		writer.println("-noremoveUnused");
		writer.println("-startupClass com.ibm.osg.smf.SMFLauncher");
	}
	
	private void writeLangInfo(PrintWriter writer)
	{
		// With no languages property, only the default charconv and locale archives are listed.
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
		while (st.hasMoreTokens())
		{
			String lang = st.nextToken();
			boolean charconv = false;
			// Tokens not in the supported list are skipped without output. StringTokenizer never
			// yields empty tokens, so "a;;b" gives only a and b.
			if (langList.contains(lang))
			{
				String charconvIntLine = "\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}charconv_" + lang + ".zip" + "\"";
				String localeIntLine = "\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}locale_" + lang + ".zip" + "\"";			
				// Asian languages get their own charconv_<lang>.zip; all others share
				// charconv.zip.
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
				// jclRM gets no locale archives, here or in the default branch.
				if (!jcl.equals("jclRM"))
				{
					// English uses the base locale.zip instead of locale_en.zip. For a listed
					// non-Asian lang de under jclMax, this loop writes charconv.zip,
					// {{JCL}}/locale_de.zip and SMFCoreMsg_de.jar.
					if (lang.equalsIgnoreCase("en"))
						writer.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}locale.zip\"");
					else if (langList.contains(lang))
						writer.println(localeIntLine);
				}
				
				String langCoreMsgLine = "\"{{SMF_HOME}}{{/}}client{{/}}SMFCoreMsg_" + lang + ".jar" + "\"";
				writer.println(langCoreMsgLine);
			}
		}
	}
	
	private void writeSMFInfo(PrintWriter writer)
	{
		writer.println("-cp \"{{IVEHOME}}{{/}}lib{{/}}charconv.zip\"");
		writer.println("-includeClass \"com.ibm.oti.io.CharacterConverter_ISO8859_1\"");
		writer.println("-includeClass \"com.ibm.oti.io.CharacterConverter_ASCII\"");
		writer.println("-includeClass \"com.ibm.oti.io.CharacterConverter_UTF8\"");
		writer.println("\"{{SMF_HOME}}{{/}}client{{/}}smf.jar\"");
		
		// Only the exact lowercase string "true" enables an optional jar; "TRUE" does not.
		if (props.getProperty("smf.bd").equals("true"))
			writer.println("\"{{SMF_HOME}}{{/}}client{{/}}smfbd.jar\"");
		
		if (props.getProperty("smf.console").equals("true"))
			writer.println("\"{{SMF_HOME}}{{/}}client{{/}}smfconsole.jar\"");
		
		if (props.getProperty("smf.rm").equals("true"))
		{
			writer.println("\"{{SMF_HOME}}{{/}}client{{/}}resmanconsole.jar\"");
			writer.println("\"{{SMF_HOME}}{{/}}client{{/}}resmanimpl.jar\"");
		}
	}
	
	private void writeBaseInfo(PrintWriter writer)
	{
		// write basic information
		writer.println("-macroEnv IVE_HOME");
		writer.println("-macroEnv SMF_HOME");		
		
		writer.println("-macro OS=" + os);
		writer.println("-macro ARCH=" + arch);
		writer.println("-macro JCL=" + jcl);
		writer.println("-macro PROFILE=" + profile);
		
		// classes.zip is always listed; jclRM adds its ext jars.
		writer.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}classes.zip\"");
		
		if (jcl.equals("jclRM"))
		{
			writer.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext{{/}}collx.jar\"");
			writer.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext{{/}}math.jar\"");
			writer.println("\"{{IVE_HOME}}{{/}}runtimes{{/}}{{OS}}{{/}}{{ARCH}}{{/}}{{PROFILE}}{{/}}lib{{/}}{{JCL}}{{/}}ext{{/}}timer.jar\"");
		}
	}
	
	public String getToDir() 
	{
		return toDir;
	}
	
	public void setToDir(String toDir)
	{
		// A null toDir fails the build at once with a BuildException.
		if (toDir == null)
		{
			throw new BuildException("No toDir set.");
		}
		else
		{
			this.toDir = toDir;
		}
	}
	
	public File getPropFile() 
	{
		return propFile;
	}
	
	public void setPropFile(File propFile)
	{
		if (propFile == null)
		{
			throw new BuildException("No propFile set.");
		}
		else
		{
			this.propFile = propFile;
		}
	}
	
	private void getRuntimeOSAndArch()
	{
		String device = props.getProperty("device.type");
		// An unrecognised device.type leaves os and arch unchanged.
		if (device.equals("pocketpc"))
		{
			os = "wm2003";
			arch = "arm";
		}
		else if (device.equals("zaurus"))
		{
			os = "zaurus";
			arch = "arm";
		}
		else if (device.equals("pc.windows2000") ||
				 device.equals("pc.windowsxp"))
		{
			os = "win32";
			arch = "x86";
		}
		else if (device.equals("pc.linux"))
		{
			os = "linux";
			arch = "x86";
		}
	}
	
	private void getJCLAndProfile()
	{
		// The local jcl shadows the field. Matching ignores case, and the short name jclFoundation
		// maps to jclFoundation10. An unrecognised value leaves jcl and profile unchanged.
		String jcl = props.getProperty("j9.jcl");
		if (jcl.equalsIgnoreCase("jclFoundation"))
		{			
			this.jcl = "jclFoundation10";
			profile = "foundation10";
		}
		else if (jcl.equalsIgnoreCase("jclMax"))
		{
			this.jcl = "jclMax";
			profile = "max";
		}
		else if (jcl.equalsIgnoreCase("jclRM"))
		{
			this.jcl = "jclRM";
			profile = "rm";
		}
	}
}
