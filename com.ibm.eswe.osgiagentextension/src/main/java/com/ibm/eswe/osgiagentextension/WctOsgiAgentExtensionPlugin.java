package com.ibm.eswe.osgiagentextension;

import com.ibm.osg.service.osgiagent.BundleInstallLocator;
import com.ibm.osg.service.osgiagent.EventService;
import com.ibm.osg.service.osgiagent.OSGiAgentService;
import com.ibm.osg.service.osgiagent.OSGiEventObject;
import com.ibm.tivoli.agentext.OSGiAgentExtConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * One instance serves as activator, as the config and event service it registers, as the bundle
 * locator, and as the tracker customizer for the agent service.
 */
public class WctOsgiAgentExtensionPlugin implements OSGiAgentExtConfig, EventService,
		BundleInstallLocator, BundleActivator, BundleListener, ServiceTrackerCustomizer

{

	private static String agentClass = "com.ibm.osg.service.osgiagent.OSGiAgentService";

	private static BundleContext bc = null;

	// The shared instance
	private static WctOsgiAgentExtensionPlugin plugin;

	private static String eventServiceClass = "com.ibm.osg.service.osgiagent.EventService";

	private static final String OsgiConfigServiceClass = "com.ibm.tivoli.agentext.OSGiAgentExtConfig";

	private static OSGiAgentService agentSvc = null;

	public static String OsgiAgentAccountID = "SampleAccount";

	private boolean logNotifiedOnce = false;

	ServiceTracker agentTracker = null;

	private ServiceRegistration eventServiceRegistration = null;

	private Hashtable OsgiAgentConfig;

	private ServiceRegistration OsgiConfigServiceRegistration = null;

	private boolean OSGiSessionError = false;

	// Resource bundle.
	private ResourceBundle resourceBundle;

	/**
	 * Null until addingService sees the agent service, and again after removedService.
	 */
	public static OSGiAgentService getAgentSvc() {
		return agentSvc;
	}

	/**
	 * Returns the bundle context.
	 */
	public static BundleContext getBundleContext() {
		return bc;
	}

	/**
	 * Returns the shared instance.
	 */
	public static WctOsgiAgentExtensionPlugin getDefault() {
		return plugin;
	}

	/**
	 * Valid only after start() has set bc; before that getBundleContext() returns null.
	 */
	public static ILog getLogHandle() {
		return Platform.getLog(getBundleContext().getBundle());
	}

	/**
	 * Returns the string from the plugin's resource bundle, or 'key' if not
	 * found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle bundle = WctOsgiAgentExtensionPlugin.getDefault().getResourceBundle();
		try {
			return (bundle != null) ? bundle.getString(key) : key;
		} catch (MissingResourceException e){
			return key;
		}
	}

	/**
	 * This function will be used in places like the osgisyncSuccess file name
	 * and also the console and namespace
	 * 
	 * @return
	 */
	public static String getSymbolicName() {
		if (bc != null) {
			// Falls back to the bundle location when the bundle has no symbolic name.
			String symName = bc.getBundle().getSymbolicName();
			if (symName != null)
				return symName;
			else {
				// In case symbolic name can not be obtained, return location.
				return bc.getBundle().getLocation();
			}
		}
		return null;
	}

	/**
	 * This function returns the absolute path of the syncSucceedFile. It
	 * creates all its parent dirs too.
	 * 
	 * @return
	 */
	public static String getSyncSuccessFilePath() {
		// ".metadata" is appended directly, so the instance area must end with a separator. For
		// example "file:/home/u/ws/" becomes "/home/u/ws/.metadata/.plugins/<symbolic name>".
		StringBuffer sbf = new StringBuffer(String.valueOf(System.getProperty("osgi.instance.area")));
		sbf.append(".metadata").append(File.separator).append(".plugins").append(File.separator)
				.append(getSymbolicName());
		String path = sbf.toString();
		if (path.startsWith("file:"))
			path = path.substring("file:".length());
		File file = new File(path);
		// The mkdirs() result is ignored and existence is checked instead, so an already existing
		// directory also counts as success.
		file.mkdirs();
		if (file.exists()) {
			return file.getAbsolutePath() + File.separator + WctOsgiAgentPrefPageConstants.SyncSucceedFileName;
		}
		return null;
	}

	public static void OSGiAgentExtensionLog(IStatus status) {
		getLogHandle().log(status);
	}

	/**
	 * The constructor.
	 */
	public WctOsgiAgentExtensionPlugin() {
		super();
		plugin = this;
		try {
			resourceBundle = ResourceBundle.getBundle("com.ibm.eswe.osgiagentextension.OsgiprefpagePluginResources");
		} catch (MissingResourceException x) {
			resourceBundle = null;
		}

		// Fixed values; getAgentExtConfig() hands out this same table every time.
		OsgiAgentConfig = new Hashtable();
		OsgiAgentConfig.put("Manufacturer", "IBM");
		OsgiAgentConfig.put("RegisteredModelExtension", "WCTMEEO");
		OsgiAgentConfig.put("DeviceIDExtension", "");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleListener#bundleChanged(org.osgi.framework.BundleEvent)
	 */
	public void bundleChanged(BundleEvent event) {
	}

	/*
	 * Registering the class as a com.ibm.osg.service.osgiagent.EventService in
	 * order to get the Session messages.
	 */

	public void eventCallBack(OSGiEventObject object) {
		String message = object.toString();

		// Events are told apart only by the prefix of their toString() text.
		if (message.startsWith(WctOsgiAgentPrefPageConstants.SESSION_ERROR)) {
			String syncFailure = Messages.getString("WctOsgi.ErrorConnectingtoDMS");
			OSGiAgentExtensionLog(new Status(IStatus.ERROR, getSymbolicName(), 0, syncFailure, null));
			// Clearing the flag makes the next successful session log its success message again.
			logNotifiedOnce = false;
			OSGiSessionError = true;
		}

		if (message.startsWith(WctOsgiAgentPrefPageConstants.SESSION_COMPLETE)) {

			// A SESSION_COMPLETE that follows an error only clears the error flag. That session is
			// neither logged as a success nor marked by the file.
			if (!OSGiSessionError) {
				if (!logNotifiedOnce) {
					String syncSuccess = Messages.getString("WctOsgi.ConnectSuccess");
					OSGiAgentExtensionLog(new Status(IStatus.INFO, getSymbolicName(), 0, syncSuccess, null));

					logNotifiedOnce = true;
				}

				// now write a file
				try {
					// Creates an empty marker file; an existing file is left alone, and any
					// failure is ignored.
					String syncFile = getSyncSuccessFilePath();
					if (syncFile != null)
						new File(syncFile).createNewFile();

				} catch (Exception ex) {
				}
			} else
				OSGiSessionError = false;
		}

	}

	// The methods implementing the OSGiAgentConfig interface methods
	public Hashtable getAgentExtConfig() throws Exception {
		return OsgiAgentConfig;
	}

	private Properties getManifestFromJarFile(String file) {

		// Stays null when the archive has no manifest or cannot be read.
		Properties props = null;
		try {

			ZipFile zf = new ZipFile(new File(file));

			// Get the meta inf and all the data from the manifest
			ZipEntry ze = zf.getEntry("META-INF/MANIFEST.MF");
			if (ze != null) {

				InputStream is = zf.getInputStream(ze);

				props = new Properties();
				props.load(is);
				is.close();
			}
			zf.close();
		} catch (ZipException exc) {
		} catch (IOException ioexc) {
		}
		return props;
	}

	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
	 * Copies one byte at a time. It is only reached after renameTo failed, so a successful copy
	 * still logs a warning that the move did not happen.
	 */
	private boolean copyFile(File src, File dest) {

		FileInputStream fis = null;
		FileOutputStream fos;
		int c;
		try {
			fis = new FileInputStream(src);
			fos = new FileOutputStream(dest);
		} catch (FileNotFoundException e1) {
			OSGiAgentExtensionLog(new Status(IStatus.WARNING, getSymbolicName(), 0,
					"file not found error: " + e1.toString(),
					null));
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e2) {
			}

			return false;
		}

		// copy the contents of the file
		try {
			while ((c = fis.read()) != -1) {
				fos.write(c);
			}
		} catch (IOException e) {
			OSGiAgentExtensionLog(new Status(IStatus.WARNING, getSymbolicName(), 0,
					"io exception"
							+ e.toString(),
					null));
			try {
				fis.close();
				fos.close();
			} catch (IOException e2) {
				OSGiAgentExtensionLog(new Status(IStatus.WARNING, getSymbolicName(), 0,
						"io exception while closing "
								+ e2.toString(),
						null));
				return false;
			}
			return false;
		}

		// close the streams
		try {
			fis.close();
			fos.close();
		} catch (IOException e3) {
			OSGiAgentExtensionLog(new Status(IStatus.WARNING, getSymbolicName(), 0,
					"io exception while closing "
							+ e3.toString(),
					null));
			return false;
		}

		OSGiAgentExtensionLog(new Status(IStatus.WARNING, getSymbolicName(), 0,
				"Could not move file "
						+ src.getName()
						+ " to "
						+ dest.getAbsolutePath()
						+ ". Hence the file was copied.",
				null));

		return true;
	}

	/**
	 * Example: "file:C:\b\x.jar" is normalized to "C:/b/x.jar" and moved to
	 * "apps/eclipse/plugins/x.jar". The result is "reference:file:" plus that file's absolute
	 * path.
	 */
	public String locateBundle(String ref) {

		// Strip a leading "file:" and normalise the separators.
		// If the bundle cannot be moved or copied, a warning is logged
		// and null is returned.
		String result = makeItOSIndependent(ref);

		/*
		 * The base location for the bundle is
		 * WctOsgiAgentPrefPageConstants.BASEDIRECTORY
		 */

		// Now create this directory.
		File baseDir = new File(WctOsgiAgentPrefPageConstants.BASEDIRECTORY);
		// BASEDIRECTORY is relative, so it resolves against the process working directory.
		if (baseDir.exists() || baseDir.mkdirs()) {
			// The create the final file resource in the rootlocation
			File srcFile = new File(result);
			File destFile = new File(WctOsgiAgentPrefPageConstants.BASEDIRECTORY + "/"
					+ result.substring(result.lastIndexOf("/") + 1));
			// An existing target is removed first, since renameTo can fail when the destination
			// exists.
			if (destFile.exists())
				destFile.delete();

			// Move the file from the src location to the destination location,
			// falling back to a copy if the move fails.
			boolean copySuccessful = srcFile.renameTo(destFile) || copyFile(srcFile, destFile);
			if (copySuccessful)
				return "reference:file:" + destFile.getAbsolutePath();
		}

		// Reached when the directory cannot be created or both the move and the copy fail.
		String failMessage = MessageFormat.format(Messages.getString("WctOsgi.CouldNotMoveFile"), ref,
				WctOsgiAgentPrefPageConstants.BASEDIRECTORY);

		OSGiAgentExtensionLog(new Status(IStatus.WARNING, getSymbolicName(), 0, failMessage, null));

		return null;
	}

	/**
	 * Example: "file:C:\a\b.jar" becomes "C:/a/b.jar"; input without "file:" only has its
	 * backslashes replaced.
	 */
	String makeItOSIndependent(String s) {
		String temp = s;
		if (s.startsWith("file:"))
			temp = s.substring("file:".length());
		String file = temp.replace('\\', '/');
		return file;
	}

	private void setBundleLocatorService() {
		// Requires agentSvc to be set; addingService assigns it just before this call.
		getAgentSvc().setBundleInstallLocator(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// bc is stored first because the static helpers (log, symbolic name) read it.
		bc = context;
		OsgiConfigServiceRegistration = bc.registerService(OsgiConfigServiceClass, this,
				null);
		eventServiceRegistration = bc.registerService(eventServiceClass, this, null);
		// The tracker is opened after both registrations, so an agent already present finds the
		// config and event services in place when addingService fires.
		agentTracker = new ServiceTracker(bc, agentClass, this);
		agentTracker.open();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.osgi.framework.BundleActivator#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		agentTracker.close();
		if (OsgiConfigServiceRegistration != null)
			OsgiConfigServiceRegistration.unregister();
		OsgiConfigServiceRegistration = null;
		if (eventServiceRegistration != null)
			eventServiceRegistration.unregister();
		eventServiceRegistration = null;

	}

	public Object addingService(ServiceReference reference) {

		Object trackedService = null;
		// "objectClass" lists every interface name the service was registered under.
		String[] classes = (String[]) reference.getProperty("objectClass");
		for (int i = 0; i < classes.length; i++) {
			if (classes[i].equals(agentClass)) {
				agentSvc = (OSGiAgentService) bc.getService(reference);
				setBundleLocatorService();
				trackedService = agentSvc;
			}
		}
		// The agent service is tracked, so removedService runs when it goes; for any other service
		// null is returned and it is not tracked.
		return trackedService;
	}

	public void modifiedService(ServiceReference reference, Object service) {
	}

	public void removedService(ServiceReference reference, Object service) {
		if (agentSvc == service)
			agentSvc = null;
		bc.ungetService(reference);
	}

}
