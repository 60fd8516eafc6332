package com.ibm.eswe.builder.plugin;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The main plugin class to be used in the desktop.
 */
public class ESWEPlugin extends AbstractUIPlugin implements IStartup{
	//The shared instance.
	private static ESWEPlugin plugin;
	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	/**
	 * The constructor.
	 */
	public ESWEPlugin() {
		super();
		// The shared instance is set here so that getDefault(), and with it getResourceString(),
		// works once the platform has constructed the plugin.
		plugin = this;
		try {
			resourceBundle= ResourceBundle.getBundle("com.ibm.eswe.libs.LibsPluginResources");
		} catch (MissingResourceException x) {
			// A null bundle marks the resources as absent, and getResourceString() then hands back
			// each key unchanged.
			resourceBundle = null;
		}
	}

	/**
	 * Returns the shared instance.
	 */
	public static ESWEPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the workspace instance.
	 */
	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		// The key itself is returned when there is no bundle or no entry for it, so callers always
		// get some text back.
		ResourceBundle bundle = ESWEPlugin.getDefault().getResourceBundle();
		if (bundle == null) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}	
	
	/**
	 * This is a call back started by the platform after the workbench initializes its UI elements.
	 * We plug ESWE specific variables, ESWE_BUNDLES which point to SMF bundles, ESWE_FILES which point to files
	 */
	public void earlyStartup(){
		// Runs after the workbench has set up its UI, so the classpath variables are set late, not
		// at plugin construction.
		setupClasspathVariables();		
	}

	/**
	 * Set classpath variables, do not worry about existance.
	 */
	private void setupClasspathVariables(){
		Path thePath;
		try {
		    thePath = new Path(FileLocator.toFileURL(getBundle().getEntry("/")).getPath() + "../../../technologies/eswe/bundlefiles/");
		    JavaCore.setClasspathVariable("ESWE_BUNDLES", thePath, null);
		}
		catch (Throwable t) {	 }
		// Each variable gets its own try block, so a failure while setting ESWE_BUNDLES still lets
		// ESWE_FILES be set.
		try {
		    thePath = new Path(FileLocator.toFileURL(getBundle().getEntry("/")).getPath() + "../../../technologies/eswe/files/");
			JavaCore.setClasspathVariable("ESWE_FILES", thePath, null);
		}	
		catch (Throwable t) {	 }	
	}
}
