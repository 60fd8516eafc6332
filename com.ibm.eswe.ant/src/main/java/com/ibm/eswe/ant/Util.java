/*
 * Shared constants and static helpers for the build tooling: they find the builder plugin's
 * install folder through the Eclipse platform, build a path three folders above it, split
 * semicolon-separated property strings into de-duplicated arrays, and read the supported language
 * codes from a properties file inside that plugin. getPluginPath feeds both getWSDDLocation and
 * getSupportedLangs, and readListProperty relies on convertString to escape spaces; the class
 * keeps no state beyond its constants.
 */
package com.ibm.eswe.ant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public final class Util {

	public static final String RELATIVE_WSDD_PATH = "wsdd5.0";

	public static final String BUILDER_PLUGIN = "com.ibm.eswe.builder";

	public static final String ESWE_PROPERTY = "eswe.properties";

	public static final String ESWE_BUNDLES = "system.eswe.bundles";

	public static final String SMF_BUNDLES = "system.smf.bundles";

	public static final String CUSTOM_BUNDLES = "custom.bundles";

	public static final String LANGUAGES = "languages";

	public static final String J9_FORMAT = "j9.format";

	public static final String DEVICE_ARCH = "device.arch";

	public static final String[] asianLangArray = { "jp", "ko", "zh_CN",
			"zh_TW" };

	public static final String J9_JCL_FOUNDATION = "jclFoundation";
	public static final String J9_JCL_MAX = "jclMax";
	public static final String J9_JCL_RM = "jclRM";
	
	public static final String SCRIPT_FILE_STARTSMF = "StartSMF";
	public static final String UNIX_SUFFIX = "";
	public static final String WIN32_SUFFIX = ".bat";
	public static final String WINCE_SUFFIX = ".lnk";
	
	public static final String J9_FORMAT_JAR = "jar";
	public static final String J9_FORMAT_JXE = "jxe";
	
	public static final String DEVICE_TYPE_POCKETPC = "pocketpc";
	public static final String DEVICE_TYPE_ZAURUS = "zaurus";
	public static final String DEVICE_TYPE_PC_LINUX = "pc.linux";
	public static final String DEVICE_TYPE_PC_WINDOWS2000 = "pc.windows2000";
	public static final String DEVICE_TYPE_PC_WINDOWSXP = "pc.windowsxp";
	public static final String DEVICE_TYPE_CUSTOM = "custom";
	
	public static final String REPLACE_TOKEN = "$$";

	// get installed plugin location like
	// C:\Workspace\eswe-builder\plugins\%pluginName%_1.0.0\
	private static String getPluginPath(String pluginName) {

		// A bundle that is not installed gives null here instead of an exception.
		if (Platform.getBundle(pluginName) == null) {
			return null;
		}
		try {
			// get local path of the plugin's install folder
			String pluginPath = FileLocator.getBundleFile(
					Platform.getBundle(pluginName)).getAbsolutePath();
			if (pluginPath == null) {
				return null;
			}
			// cut end's '/'
			while (pluginPath.endsWith("/")) {
				// Every trailing '/' is stripped, so "a/b//" becomes "a/b"; trailing backslashes
				// are kept.
				pluginPath = pluginPath.substring(0, pluginPath.length() - 1);
			}
			return pluginPath;
		} catch (IOException e) {
			return null;
		}
	}

	// get a location three levels above the builder plugin, like
	// C:\Workspace\eswe-builder\plugins\%pluginName%_1.0.0\
	// ..\..\..\
	public static String getWSDDLocation() {
		StringBuffer sb = new StringBuffer(200);

		// get builder plugin path
		String builderPlugin = getPluginPath(BUILDER_PLUGIN);
		// For a builder folder "/p/plugins/b" the buffer becomes "/p/plugins/b/../../../" on a '/'
		// platform; toOSString then renders it with the platform's separators.
		sb.append(builderPlugin).append(File.separatorChar).append("..").append(
				File.separatorChar).append("..").append(File.separatorChar)
				.append("..").append(File.separatorChar);
		IPath projectPath = new Path(sb.toString());
		return projectPath.toOSString();
	}

	/**
	 * Tokens are split on ';' and empty tokens are skipped, then each is passed through
	 * convertString so spaces become "%20". The HashSet drops duplicates and does not keep input
	 * order, so "a b;c;c" yields the two elements "a%20b" and "c" in any order.
	 */
	public static Object[] readListProperty(String listString) {
		HashSet hs = new HashSet();
		StringTokenizer tokenizer = new StringTokenizer(listString, ";");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			hs.add(convertString(token, " ", "%20"));
		}
		return hs.toArray();
	}

	/**
	 * Same splitting and de-duplication as readListProperty, but the tokens are kept unchanged.
	 */
	public static Object[] readFileNames(String listString) {
		HashSet hs = new HashSet();
		StringTokenizer tokenizer = new StringTokenizer(listString, ";");
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			hs.add(token);
		}
		return hs.toArray();
	}

	/**
	 * StringTokenizer treats converFrom as a set of delimiter characters, and a run of them
	 * collapses into one convertTo. A leading or trailing delimiter adds one more: " a  b " with "
	 * " to "%20" gives "%20" + "a%20b" + "%20" = "%20a%20b%20".
	 */
	public static String convertString(String s, String converFrom,
			String convertTo) {
		StringBuffer result = new StringBuffer();

		if (s.startsWith(converFrom)) {
			result.append(convertTo);
		}
		if (s != null) {

			StringTokenizer st = new StringTokenizer(s, converFrom);

			while (st.hasMoreTokens()) {
				result.append(st.nextToken());
				if (st.hasMoreTokens()) {
					result.append(convertTo);
				}
			}
		}
		if (s.endsWith(converFrom)) {
			result.append(convertTo);
		}

		return result.toString();
	}

	public static String cutEndSlashs(String value) {
		String copy = String.valueOf(value);

		// Only one trailing '/' or '\' is removed, so "x//" becomes "x/".
		if (copy.endsWith("/") || copy.endsWith("\\")) {
			copy = copy.substring(0, copy.length() - 1);
		}
		return copy;
	}

	// language codes are the keys of the builder plugin's
	// resources/languages.properties; falls back to "en" if it can't be read
	public static String[] getSupportedLangs() {

	
	    String baseString = getPluginPath(BUILDER_PLUGIN);
	    File file = new File(baseString + File.separator + "resources" + File.separator + "languages.properties");
	    Properties prop = new Properties();
	    try {
			try (FileInputStream in = new FileInputStream(file)) {
				prop.load(in);
			}

		    // The array is sized from the number of keys and filled in Hashtable enumeration
		    // order, not file order. The property values are ignored.
		    String[] result = new String[prop.size()];
		    Enumeration keys = prop.keys();
		    int index = 0;
		    while(keys.hasMoreElements()){
		    	result[index] = (String)keys.nextElement();
		    	index++;
		    }
		    return result;
		} catch (FileNotFoundException e) {
			// A missing file and any other read failure both give the same one-element fallback.
			return new String[]{"en"};
		} catch (IOException e) {
			return new String[]{"en"};
		}
	}

}
