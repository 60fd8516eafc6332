package com.ibm.eswe.builder.ui;

import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.ISysPrerequisite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * A utilities class
 */
public class ESWEUtils {
	
	private final static String gSep = File.separator;

	// The plugin id
	public static final String BUILDER_PLUGIN = "com.ibm.eswe.builder";
	
	public static final String J9_PLUGIN = "com.ibm.ive.j9";
	
	private static final String SMFFolder = "wsdd5.0/technologies/smf/client";
	
	private static final String SMFBundlefilesFolder = "wsdd5.0/technologies/smf/client/bundlefiles";
	
	private static final String ESWEFolder = "wsdd5.0/technologies/eswe";
	
	private static final String ESWEBundlefilesFolder = "wsdd5.0/technologies/eswe/bundlefiles";
	
	private static final String ESWEFilesFolder = "wsdd5.0/technologies/eswe/files";

	//Strings used to name J9 Options on screen
	private static final String FOUNDATION = ESWEBuilderMessages.getString("J9Options.Foundation");
	private static final String MAX = ESWEBuilderMessages.getString("J9Options.Max");
	private static final String RM = ESWEBuilderMessages.getString("J9Options.RM");

	public static final String PLATFORM_PAGE_ID = "platform"; //$NON-NLS-1$
	
	public static final String J9_PAGE_ID = "j9"; //$NON-NLS-1$
	
	public static final String STARTUP_PAGE_ID = "startup"; //$NON-NLS-1$
	
	public static final String LANGUAGES_PAGE_ID = "languages"; //$NON-NLS-1$
	
	public static final String CUSTOM_BUNDLES_PAGE_ID = "custombundles"; //$NON-NLS-1$
	
	public static final String SYSTEM_BUNDLES_PAGE_ID = "systembundles"; //$NON-NLS-1$
	
	public static final String BUNDLE_ISSUE_PAGE_ID = "bundleissue"; //$NON-NLS-1$
		
	public static final String SUMMARY_PAGE_ID = "summary"; //$NON-NLS-1$
	
	public static final String BUILD_IMAGE_PAGE_ID = "buildimage"; //$NON-NLS-1$
	
	public static final char[] invalidPathChars = { '*', '?', '"', '<', '>', '|' };
		
	public static final char[] invalidFileChars = { '\\', '/', ':', '*', '?', '"', '<', '>', '|' };
	
	private static NumberFormat nf = NumberFormat.getNumberInstance();
	
	/**
	 * Check if bundle needs a specific JCL type
	 * @return true if needs
	 */
	public static boolean isRequireJCL(IBundle bundle, String jcl){
		// A bundle with no system prerequisite never requires a JCL. Type names are matched
		// without regard to case.
		ISysPrerequisite sys = bundle.getSystemRepreq();
		if(sys == null)
			return false;
		String[] implTypes = sys.getImplTypes();
		for(int i=0;i<implTypes.length;i++){
			if(jcl.equalsIgnoreCase(implTypes[i]))
				return true;
		}
		return false;		
	}
	
	/**
	 * Get the SMF directory
	 */
	public static String getSMFDir() {
		//  The SMF directory is "<wsdd>\wsdd5.0\technologies\smf\client"
		String smfdir = new StringBuffer(getWSDDFolder() + gSep + SMFFolder).toString();
		// substitute "/" and "\" with platform file separator
		smfdir = smfdir.replace('/', gSep.charAt(0));
		// Both separators are mapped, so the '/' constants and any '\' in the base folder end up
		// alike. On Windows, "C:\w" + "\" + "wsdd5.0/technologies/smf/client" becomes
		// "C:\w\wsdd5.0\technologies\smf\client".
		smfdir = smfdir.replace('\\', gSep.charAt(0));
		return smfdir;
	}
	
	public static String getSMFBundlefilesDir() {
		//  The SMF bundlefiles dir is "<wsdd>\wsdd5.0\technologies\smf\client\bundlefiles"
		String smfdir = new StringBuffer(getWSDDFolder() + gSep + SMFBundlefilesFolder).toString();
		// substitute "/" and "\" with platform file separator
		smfdir = smfdir.replace('/', gSep.charAt(0));
		smfdir = smfdir.replace('\\', gSep.charAt(0));
		return smfdir;
	}	

	public static String getESWEDir() {
		//  The ESWE directory is "<wsdd>\wsdd5.0\technologies\eswe"
		String eswedir = new StringBuffer(getWSDDFolder() + gSep + ESWEFolder).toString();
		// substitute "/" and "\" with platform file separator
		eswedir = eswedir.replace('/', gSep.charAt(0));
		eswedir = eswedir.replace('\\', gSep.charAt(0));
		return eswedir;
	}

	public static String getESWEBundlefilesDir() {
		//  The ESWE bundlefiles dir is "<wsdd>\wsdd5.0\technologies\eswe\bundlefiles"
		String eswedir = new StringBuffer(getWSDDFolder() + gSep + ESWEBundlefilesFolder).toString();
		// substitute "/" and "\" with platform file separator
		eswedir = eswedir.replace('/', gSep.charAt(0));
		eswedir = eswedir.replace('\\', gSep.charAt(0));
		return eswedir;
	}	

	public static String getESWEFilesDir() {
		//  The ESWE files dir is "<wsdd>\wsdd5.0\technologies\eswe\files"
		String eswedir = new StringBuffer(getWSDDFolder() + gSep + ESWEFilesFolder).toString();
		// substitute "/" and "\" with platform file separator
		eswedir = eswedir.replace('/', gSep.charAt(0));
		eswedir = eswedir.replace('\\', gSep.charAt(0));
		return eswedir;
	}	
		
	/**
	 * Pads with trailing spaces up to length, so ("ab", 5) gives "ab   ". A source longer than
	 * length is returned whole, because len is negative and the loop does not run.
	 */
	public static String formatString(String source, int length) {
		StringBuffer tmp = new StringBuffer(source);
		int len = length - tmp.length();
		for (int i = 0; i < len; i++) {
			tmp.append(" ");
		}
		return tmp.toString();	
	}

	/**
	 * Convert string s.t. separators are platform specific
	 * @param strSrc	Source String
	 * @param originSep	Separator to look for
	 * @param repSep   	Replacement separator
	 */
	public static String convertString(String strSrc, String originSep, String repSep) {		
		StringBuffer outputString = new StringBuffer();
		
		//start with / , add a /
		if(strSrc != null && strSrc.startsWith(originSep)){
			outputString.append(repSep);
		}
		
		if(strSrc != null) {
			// originSep is used as a set of delimiter characters, and runs of them collapse into
			// one token break. So "/a//b/" with "/" to "\" gives "\a\b\". A leading or trailing
			// separator is kept once.
			StringTokenizer st = new StringTokenizer(strSrc, originSep);
			while(st.hasMoreTokens()) {
				outputString.append(st.nextToken());
				if(st.hasMoreTokens()){
					outputString.append(repSep);
				}
			}
		}
		
		//end with /, add a /
		if(strSrc != null && strSrc.endsWith(originSep)){
			outputString.append(repSep);
		}
		return outputString.toString();
	}	
	
	/**
	 * Get the WSDD installation folder, where wsdd5.0 subfolder resides
	 * Get com.ibm.eswe.builder plugin's path, go up four levels 
	 */	
	public static String getWSDDFolder(){
		//com.ibm.eswe.builder
		String plugin = BUILDER_PLUGIN;
		File tmp = null;
		try {
			// The builder plugin's install URL is resolved to a local path. An empty string is
			// returned when that path does not exist on disk or cannot be resolved.
			plugin = FileLocator.toFileURL(Platform.getBundle(plugin).getEntry("/")).getPath();
			tmp = new File(plugin);
			if(!tmp.exists()){
				return ""; //$NON-NLS-1$
			}					
		} catch (IOException e) {
			e.printStackTrace();					
			return ""; //$NON-NLS-1$
		} 
		// The WSDD folder is taken as four parent steps up from the builder plugin folder.
		File res = 	tmp.getParentFile().getParentFile().getParentFile().getParentFile();
		
		return res.getAbsolutePath();
	}	
	
	/**
	 * Get plugin's path, return an empty string if it does not exist
	 */	
	public static String getPlugInFolder(String plugin) {
		File tmp = null;
		try {
			// Returns an empty string when the install path does not exist or cannot be resolved.
			plugin = FileLocator.toFileURL(Platform.getBundle(plugin).getEntry("/")).getPath();
			tmp = new File(plugin);
			if(!tmp.exists()){
				return ""; //$NON-NLS-1$
			}					
		} catch (IOException e) {
			e.printStackTrace();					
			return ""; //$NON-NLS-1$
		}

		return tmp.getAbsolutePath();
	}
	
	/**
	 * Check if a plugin is registered
	 * @param pluginName
	 * @return true if registered 
	 */
	public static boolean isPluginRegistered(String pluginName){
		boolean value = false;
		if(Platform.getBundle(pluginName) != null){
			value = true;
		}
		return value;
	}
		
	/**
	 * Get All the available class libraries for a platform
	 * 
	 * @param deviceTypeProp = 32-bit Windows PC, user defined device
	 */
	public static String[] getAvailableClassLibraries(String deviceTypeProp) {
	   String[] value = null;
	   Vector acl = new Vector();
	   
	   //note: these variables may need change if name or structure of the plugin changes
	   String pluginPrefix = "com.ibm."; //$NON-NLS-1$
	   String weceValue = "wece."; //$NON-NLS-1$
	   String wemeValue = "weme."; //$NON-NLS-1$
	   String osValue = "win32."; //$NON-NLS-1$
	   String archValue = "x86."; //$NON-NLS-1$
	   
	   String foundation10Suffix = "foundation10.runtime22.metadata"; //$NON-NLS-1$
	   String maxSuffix = "max.runtime22.metadata"; //$NON-NLS-1$
	   String rmSuffix = "rm.runtime22.metadata"; //$NON-NLS-1$
	   
	   //check platform 
	   if(deviceTypeProp != null){
	   		// The localized name and the internal name are both accepted. A null or unknown device
	   		// keeps win32.x86, and Linux keeps the x86 arch.
	   		if(deviceTypeProp.equals(ESWEBuilderMessages.getString("PlatformOptions.PocketPC")) || deviceTypeProp.equals("pocketpc")){ //$NON-NLS-1$ //$NON-NLS-2$
   			  osValue = "wm2003."; //$NON-NLS-1$
			  archValue =  "arm."; //$NON-NLS-1$		  
	   		} else if(deviceTypeProp.equals(ESWEBuilderMessages.getString("PlatformOptions.Zaurus")) || deviceTypeProp.equals("zaurus")){ //$NON-NLS-1$ //$NON-NLS-2$
	   			osValue = "zaurus."; //$NON-NLS-1$
			  	archValue = "arm."; //$NON-NLS-1$		  	
	   		} else if(deviceTypeProp.equals(ESWEBuilderMessages.getString("PlatformOptions.PC(Red_Hat_Linux_8.1)")) || deviceTypeProp.equals("pc.linux")){ //$NON-NLS-1$
	   			osValue = "linux."; 
	   		} 
	   }
	
	   //build the plugin ids to look for
	   String foundation10Plugin = new StringBuffer(pluginPrefix + wemeValue + osValue + archValue + foundation10Suffix).toString();
	   String maxPlugin = new StringBuffer(pluginPrefix + weceValue + osValue + archValue + maxSuffix).toString();
	   String rmPlugin = new StringBuffer(pluginPrefix + weceValue + osValue + archValue + rmSuffix).toString();
	   
	   if (isPluginRegistered(foundation10Plugin)) {
		  acl.add(ESWEBuilderMessages.getString("J9Options.Foundation"));
	   }
	   if (isPluginRegistered(maxPlugin)) {   
			  acl.add(ESWEBuilderMessages.getString("J9Options.Max"));
	   }
	   if (isPluginRegistered(rmPlugin)) {
			  acl.add(ESWEBuilderMessages.getString("J9Options.RM"));
	   }
	   
	   // Results come back in the order Foundation, Max, RM. The array is empty when none of the
	   // plugins is registered.
	   int size = acl.size();
	   value = new String[size];
	   for(int i = 0; i < size; i++){
		   value[i] = (String)acl.elementAt(i);
	   }
	   	   		   
	   return value;		
	}
	
	/** 
	 * Sort set of bundles by display name
	 */
	public static Collection sortBundles(Collection c){		
		// Sorts a new list, so the caller's collection is left unchanged. Bundles are compared by
		// display name.
		List list = new ArrayList();
		list.addAll(c);		
		Collections.sort(list, new Comparator() {			
				public int compare(Object o1, Object o2) {
					if(o1 instanceof IBundle && o2 instanceof IBundle){
						IBundle ob1 = (IBundle) o1;
						IBundle ob2 = (IBundle) o2;
						return ob1.getDisplayName().compareTo(ob2.getDisplayName());					
					} else{
						return -1;
					}
				}					
			});
			
		return list;
	}
	
	/**
	 * Return true if char sequence contains certain characters
	 * @param source
	 * @param charList
	 * @return true, if the source contains certain characters
	 */
	public static boolean containsChar(String source, char[] charList){
		
		boolean value = false;
		
		// Stops at the first match. An empty charList always gives false.
		for(int i=0;i<charList.length;i++){
			if(source.indexOf(charList[i]) > -1){
				value = true;
				break;
			}
		}
		
		return value;
	}
	
	/**
	 * Pop up a standand message box
	 */
	public static void popMessage(String message){
		MessageBox box = new MessageBox(new Shell());
		box.setMessage(message);
		box.open();
	}
	
	/**
	 * @return a Properties object containing supported languages key/value pairs
	 */
	public static Properties getSupportedLanguages(){
		String esweBuilderPluginFolder = ESWEUtils.getPlugInFolder(ESWEUtils.BUILDER_PLUGIN);
		File supportedLangsFile = new File(esweBuilderPluginFolder + File.separator + "resources" + File.separator + "languages.properties"); //$NON-NLS-1$ //$NON-NLS-2$
		Properties supportedLangs = new Properties();
		
		try {
			// Values from the file are replaced by localized names looked up as
			// "PlatformLanguages.<key>", so the file only supplies the keys. A missing or
			// unreadable file gives English alone.
			supportedLangs.load(new FileInputStream(supportedLangsFile));
			Enumeration enumeration = supportedLangs.keys();
			while (enumeration.hasMoreElements()) {
			    String key = (String) enumeration.nextElement();
			    supportedLangs.setProperty(key,
			        ESWEBuilderMessages.getString("PlatformLanguages." + key));
			}
		} catch (FileNotFoundException e) {
			// use default
			supportedLangs.put( "en", ESWEBuilderMessages.getString("PlatformLanguages.en"));
		} catch (IOException e) {
			// use default
			supportedLangs.put( "en", ESWEBuilderMessages.getString("PlatformLanguages.en"));
		}	
		
		return supportedLangs;
	}
	
	/**
	 * Produce a StringBuffer containing textual representation of the UnresolvedDependencies and UnresolvedConflicts list
	 */
	public static StringBuffer getUnresolvedDepsAndConflictsText(Hashtable unDeps, ArrayList unConflicts){
		// unDeps maps each key to ArrayList[2], with packages at index 0 and services at index 1.
		// Those lists are sorted in place. Lines are indented 7, 14 and 21 spaces by nesting
		// level.
		StringBuffer messg = new StringBuffer();
		
		// msg : Unresolved dependencies detected:
		messg.append(new StringBuffer(ESWEBuilderMessages.getString("Compute.UnresolvedDependencies")).append("\n").toString());
		if (unDeps != null && unDeps.size() != 0) {
			Enumeration en = unDeps.keys();

			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				messg.append("       ");
				messg.append(key);
				messg.append("\n");

				ArrayList[] deps = (ArrayList[]) unDeps.get(key);
				ArrayList pkgList = deps[0];
				ArrayList svcList = deps[1];

				if (pkgList.size() > 0) {
				
					Collections.sort(pkgList);
					
					//pkgs
					// msg : Packages: 									
					messg.append(new StringBuffer("              ").append(ESWEBuilderMessages.getString("Compute.Packages")).toString());
					messg.append("\n");

					for (int i = 0; i < pkgList.size(); i++) {
						messg.append("                     ");
						messg.append((String) pkgList.get(i));
						messg.append("\n");
					}
				}
			
				if (svcList.size() > 0) {
												
					Collections.sort(svcList);
					
					// msg : Services: 									
					messg.append(new StringBuffer("              ").append(ESWEBuilderMessages.getString("Compute.Services")).toString());
					messg.append("\n");

					for (int i = 0; i < svcList.size(); i++) {
						messg.append("                     ");
						messg.append((String) svcList.get(i));
						messg.append("\n");
					}
				}
			}
		} else {
			messg.append("       ");
			messg.append(ESWEBuilderMessages.getString("Compute.NoneDetected"));
			messg.append("\n");
		}
		messg.append("\n");
		// msg : Unresolved conflicts detected:
		messg.append(new StringBuffer(ESWEBuilderMessages.getString("Compute.UnresolvedConflicts")).append("\n").toString());
		// unConflicts must be non-null. Each non-null set becomes one line of display names joined
		// by " --- ", and null entries are skipped.
		int numConflicts = unConflicts.size();
		if (numConflicts != 0) {
			for (int i = 0; i < numConflicts; i++) {
				Set con = (Set) unConflicts.get(i);
				if (null != con) {
					messg.append("       ");
					Iterator it = con.iterator();
					while (it.hasNext()) {
						IBundle bd = (IBundle) it.next();
						messg.append(bd.getDisplayName());
						if (it.hasNext())
							messg.append(" --- ");
					}
					messg.append("\n");
				}
			}
		} else {
			messg.append("       ");
			messg.append(ESWEBuilderMessages.getString("Compute.NoneDetected"));

		}		
		return messg;
	}
	
	/**
	 * Move the window to half of its current x and y coordinates
	 * @param sh
	 */
    public static void setWinLocation(Shell sh){
        // Halves both coordinates, so (400, 300) becomes (200, 150).
        int x = sh.getLocation().x / 2;
        int y = sh.getLocation().y / 2;
        sh.setLocation(x,y);
    }
    
    /**
     * Return the display name of the default language for preloading
     * If the default locale is not supported the English display name is returned
     * @return String the default language
     */
	public static String getDefaultLanguage(){
		String defaultLang = null;
		Properties supportedLangs = ESWEUtils.getSupportedLanguages();
		Locale currentLocale = Locale.getDefault();
        String locale = currentLocale.toString();
        String country = currentLocale.getCountry();
        String language = currentLocale.getLanguage();
		Enumeration keys = supportedLangs.keys();
		
		String supportedLang;
        
        // First pass: a key that starts with the full locale string, such as "pt_BR". If several
        // keys match, the last one enumerated wins, and Hashtable order is unspecified.
        while (keys.hasMoreElements()) {
           supportedLang = (String) keys.nextElement();
			if(supportedLang.startsWith(locale)){
				defaultLang = supportedLangs.getProperty(supportedLang);
			}
         }
        
		// Second pass: match on the language alone, such as "pt". If that also fails, English is
		// used.
		if(defaultLang == null || defaultLang.length() == 0){
	        keys = supportedLangs.keys();
	        while (keys.hasMoreElements()) {
	           supportedLang = (String) keys.nextElement();
				if(supportedLang.startsWith(language)){
					defaultLang = supportedLangs.getProperty(supportedLang);
				}
	         }			
		}
        
		// none was matched use en
		if(defaultLang == null || defaultLang.length() == 0){
			defaultLang = ESWEBuilderMessages.getString("PlatformLanguages.en");
		}
        
		return defaultLang;		
	}	
	
    public static String getCurrentOS(){
        String value =  System.getProperty("os.name"); //$NON-NLS-1$
        // Only Linux, 2000 and XP names are normalized; any other os.name is returned as is.
        // "Windows 2000" becomes "Windows2000".
        if(value.startsWith("Linux")){ //$NON-NLS-1$
            value = "Linux"; //$NON-NLS-1$
        } else if(value.endsWith("2000")){ //$NON-NLS-1$
            value = "Windows2000"; //$NON-NLS-1$
        } else if(value.endsWith("XP")){ //$NON-NLS-1$
            value = "WindowsXP"; //$NON-NLS-1$
        }
        return value;
    }
    
    public static String getCurrentProcessor(){
        String value =  System.getProperty("os.arch"); //$NON-NLS-1$
        // "i386", "x86" and "pentium..." map to "x86". Other values, such as "amd64", are returned
        // unchanged.
        if(value.endsWith("86") || value.startsWith("pentium")){ //$NON-NLS-1$ //$NON-NLS-2$
            value = "x86"; //$NON-NLS-1$
        }
        return value;
    }
    
    public static Map filterBundlesMap(String jvmType, String jcl, String os, Map allbundles){
        // Filters a copy, so allbundles is untouched. Entries are removed by bundle.getName(), so
        // the map's keys must be bundle names. The TreeMap returns the result sorted by key.
        Map map = new TreeMap();
        map.putAll(allbundles);
        
        Iterator iter = allbundles.values().iterator();
        while(iter.hasNext()){
            IBundle bundle = (IBundle) iter.next();
            if(shouldRemoveBundle(bundle, jvmType, jcl, os)){
                map.remove(bundle.getName());
            }            
        }
        return map;
    }
    
    public static Collection filterBundles(String jvmType, String jcl, String os, Collection allbundles){
        // Filters a copy held in a HashSet, so elements that are equal collapse into one.
        Collection set = new HashSet();
        set.addAll(allbundles);
        
        Iterator iter = allbundles.iterator();
        while(iter.hasNext()){
            IBundle bundle = (IBundle) iter.next();
            if(shouldRemoveBundle(bundle, jvmType, jcl, os)){
                set.remove(bundle);
            }            
        }
        return set;
    }
    
    private static boolean shouldRemoveBundle(IBundle bundle, String jvmType, String jcl, String os){
        boolean value = false;
        // File name and os are compared in lower case.
        String filename = bundle.getFileName().toLowerCase();
        
        jcl = jcl.toLowerCase();
        os = os.toLowerCase();
        
        // The order of these checks matters. The eSWT OS checks apply even to a Custom device, and
        // a Custom device keeps every other bundle. Otherwise, bundles that lack the JCL are
        // dropped, and systembundle.jar and serial.jar are dropped even when the JCL matches.
        if(filename.startsWith("eswt-wm2003") && !os.startsWith("windowsce")){ //$NON-NLS-1$ //$NON-NLS-2$
            value = true;
        }
        else if(filename.startsWith("eswt-win32") && (!os.startsWith("windows") || os.startsWith("windowsce"))){ //$NON-NLS-1$ //$NON-NLS-2$
            value = true;            
        }
        else if(jvmType.equals(ESWEBuilderMessages.getString("PlatformOptions.Custom")) || jvmType.equals(IESWEBuilderConstants.ESWE_PROP_CUSTOM)){
            value = false;
        }
        else if(!isRequireJCL(bundle, jcl)){
            value = true;
        }
        else if(filename.equals("systembundle.jar") || filename.equals("serial.jar")){ //$NON-NLS-1$ //$NON-NLS-2$
            value = true;
        }
                    
        return value;
    }
    
    public static Collection filterCustomBundles(Collection allBundles){
        Collection c = new HashSet();
        Iterator iter = allBundles.iterator();
        while(iter.hasNext()){
            IBundle bundle = (IBundle) iter.next();
            // Keeps only the bundles for which isSystemBundle() returns true.
            if(!bundle.isSystemBundle()) continue;
            c.add(bundle);
        }
        return c;
    }
    
    public static boolean isContains(Collection c, IBundle bundle){
        Iterator iter = c.iterator();
        while(iter.hasNext()){
            IBundle item = (IBundle) iter.next();
            // Membership is decided by an exact, case-sensitive file name match, not by equals();
            // null entries are skipped.
            if(null!=item && item.getFileName().equals(bundle.getFileName())) return true;
        }
        return false;
    }
		
}
