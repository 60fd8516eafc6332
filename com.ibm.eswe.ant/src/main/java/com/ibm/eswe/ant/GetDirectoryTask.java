package com.ibm.eswe.ant;

import java.io.File;
import java.io.IOException;

import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * An Ant task that retrieves the directory location of an
 * arbitrary plugin, or for common plugins allows retrieval of
 * other specific information.
 */
public class GetDirectoryTask extends Task {

	private String property = "";
	private String target = "";
	
	private static final String SPECIAL_ESWE = "$eswe";
	private static final String SPECIAL_SMF  = "$smf";
	private static final String SPECIAL_WSDD = "$wsdd";
	
	private final String RELATIVE_WSDD_PATH = "wsdd5.0";
	
	/**
	 * Nothing happens if the property name or the target is null or empty. If the target cannot be
	 * resolved, the property is left untouched.
	 */
	public void execute() {
		// check for null property name
		String pName = getProperty();
		if (pName == null) {
			return;
		}
		if (pName.length() == 0) {
			return;
		}
		
		// check for null target
		String target = getTarget();
		if (target == null) {
			return;
		}
		if (target.length() == 0) {
			return;
		}
		
		// resolve the property to be set
		String propValue = null;
		
		// The special tokens match exactly and are case-sensitive. Any other target is treated as
		// a plugin id.
		if (SPECIAL_ESWE.equals(target)) propValue = getESWELocation();
		else if (SPECIAL_SMF.equals(target)) propValue = getSMFLocation();
		else if (SPECIAL_WSDD.equals(target)) propValue = getWSDDLocation();
		else propValue = getPluginPath(target);
		
		if (propValue != null) {
			getProject().setProperty(pName, propValue);
		}
	}
	
	/**
	 * Gets the path to another installed plugin.
	 * @param id  the id of the plugin (e.g. "com.ibm.eswe.builder")
	 * @return  the full path to the base plugin directory
	 */
	private String getPluginPath(String id) {
		String path = null;
		
		//find the plugin
		if (Platform.getBundle(id) == null) {
			return null;
		}
		
		// get the plugin location
		try {
			path = FileLocator.getBundleFile(Platform.getBundle(id)).getAbsolutePath();
		} catch (IOException ioEx) {
			path = null;
		}
		
		if (path == null) {
			return null;
		}
		
		// Remove any trailing slashes.
		while (path.endsWith("/")) {
			// Trailing slashes are removed so callers can append a separator without doubling it.
			path = path.substring(0, path.length()-1);
		}
		
		return path;
	}
	
	/**
	 * Gets the eswe directory under the WSDD technologies directory
	 * @return  the eswe root path
	 */
	private String getESWELocation() {
		// Result is <wsddRoot>/wsdd5.0/technologies/eswe, or null when no WSDD root is found.
		String wsddRoot = getWSDDLocation();
		if (wsddRoot != null) {
			StringBuffer eswePath = new StringBuffer(200)
					.append(wsddRoot)
					.append(File.separatorChar)
					.append(RELATIVE_WSDD_PATH) 
					.append(File.separatorChar)
					.append("technologies") 
					.append(File.separatorChar)
					.append("eswe"); 
			return eswePath.toString();
		}
		return null;
	}
	
	/**
	 * Gets the smf directory under the WSDD technologies directory
	 * @return  the smf root path
	 */
	private String getSMFLocation() {
		String wsddRoot = getWSDDLocation();
		if (wsddRoot != null) {
			StringBuffer smfPath = new StringBuffer(200)
					.append(wsddRoot)
					.append(File.separatorChar)
					.append(RELATIVE_WSDD_PATH) 
					.append(File.separatorChar)
					.append("technologies") 
					.append(File.separatorChar)
					.append("smf"); 
			return smfPath.toString();
		}
		return null;
	}
	
	
	/**
	 * Gets the root directory of the WSDD Platform
	 * @return  the wsdd root path
	 */
	private String getWSDDLocation() {
		// Goes up three levels from the builder plugin's install directory.
		StringBuffer wsddPath = new StringBuffer(200)
				.append(getPluginPath("com.ibm.eswe.builder"))
				.append(File.separatorChar) .append("..")
				.append(File.separatorChar) .append("..")
				.append(File.separatorChar) .append("..")
				.append(File.separatorChar);
			IPath wsddPlugin = new Path(wsddPath.toString());
			if (wsddPlugin != null) {
				// look for the wsdd directory one level up
				IPath origWsddPlugin = wsddPlugin;
				// The first check looks for wsdd5.0 as a sibling one level up; the second looks
				// for it directly below. Either way, the returned path is the parent of the
				// wsdd5.0 found, which the callers then extend with wsdd5.0 again.
				wsddPlugin = origWsddPlugin.append(".." + File.separatorChar + RELATIVE_WSDD_PATH);
				File file = wsddPlugin.toFile();
				if (file.exists() && file.isDirectory()) {
					return  wsddPlugin.append("..").toOSString();
				}
				// look for the wsdd directory directly below
				wsddPlugin = origWsddPlugin.append(RELATIVE_WSDD_PATH);
				file = wsddPlugin.toFile();
				if (file.exists() && file.isDirectory()) {
					return  wsddPlugin.append("..").toOSString();
				}
				
			}				
		return null;
	}
	
	
	
	/**
	 * Gets the property to modify.
	 * @return String the name of the property to modify
	 */
	public String getProperty() {
		return this.property;
	}
	
	/**
	 * Gets the target information to put into the property.
	 * @return String the target information
	 */
	public String getTarget() {
		return this.target;
	}
	
	/**
	 * Sets the property to modify
	 * @param name the name of the property.
	 */
	public void setProperty(String name) {
		this.property = name;
	}
	
	/**
	 * Sets the target information
	 * @param target the target information.
	 */
	public void setTarget(String target) {
		this.target = target;
	}
	
}
