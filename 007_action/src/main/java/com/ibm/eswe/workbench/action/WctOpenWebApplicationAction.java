package com.ibm.eswe.workbench.action;

import com.ibm.eswe.workbench.Messages;
import com.ibm.eswe.workbench.WctWorkbenchAdvisor;
import com.ibm.eswe.workbench.WctWorkbenchManager;
import com.ibm.eswe.workbench.WctWorkbenchTrace;
import com.ibm.eswe.workbench.WctWorkbenchUtil;
import com.ibm.eswe.workbench.WebPageDescriptor;
import com.ibm.eswe.workbench.provider.IUrlProvider;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;
import com.ibm.rcp.ui.browser.BrowserInput;
import com.ibm.rcp.ui.browser.BrowserPlugin;
import com.ibm.rcp.ui.browser.BrowserView;

import java.text.MessageFormat;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Workbench;
import org.osgi.framework.Bundle;

/**
 * Menu action that opens a web application in its own perspective and browser view. It also
 * listens for HTTP settings so it can build localhost URLs with the reported ports.
 */
public class WctOpenWebApplicationAction extends Action implements HttpSettingListener {
	IWorkbenchWindow workbenchWindow; // The workbench window this action is running in
	private WebPageDescriptor descriptor;
	private String webAppPerspID; // for each web application, if no
	// perspective with this id is registered, one is
	// cloned from the wct default web application
	// perspective.
	String bundleID; // id of this plugin
	String perspective; // the id of the perspective this action opens up
	String displayID; // the title shown in the menu
	String displayIDMinusAmpersand;
	String url;
	String icon; // the icon shown in the menu
	String urlProvider; // the extension (if exists) for creating url
	String browser; // platform vs. IE vs. Mozilla
	String showAddressBar; // attribute (t/f) to determine whether the url box
	// shows
	String showToolBar; // attribute (t/f) to determine whether the toolbar
	// shows
	String showHistoryButton; // attribute (t/f) to determine whether the
	// history button shows
	String showPageCtrlButton; // attribute (t/f) to determine whether the
	// navigation buttons show
	String showHomeButton; // attribute (t/f) to determine whether the home
	// button shows
	String showPrintButton; // attribute (t/f) to determine whether the print
	// button shows
	// Managed browser view is a composite view holding the location box and the
	// browser
	private static String ID_MANAGED_BROWSER_VIEW = "com.ibm.rcp.ui.browser.BrowserView";

	// variable to check if there is a valid setting registered
	private static boolean validSetting = false;
	private static int portNumber = 0; // to hold the port number reported by
	// the http settings
	private static int sslPortNumber = 0; // to hold the ssl port number
	// reported by the http settings
	private static final String SCHEME_HTTP = "http";
	private static final String PROPERTY_HTTP_PORT = "http.port";
	private static final String PROPERTY_HTTPS_PORT = "https.port";
	private static final String PROPERTY_SCHEME = "http.scheme";
	private static Map settingsMap = new HashMap();

	// configurations item for RCPBrowser
	private static final String CONFIG_ITEM_TITLE = "title"; // title
	private static final String CONFIG_ITEM_URL = "initialURL"; // URL
	private static final String CONFIG_ITEM_BROWSER = "embeddedBrowser";
	private static final String CONFIG_ITEM_ADDRESSBAR = "showURLEntry"; // showAddressBar
	// (t/f)
	private static final String CONFIG_ITEM_TOOLBAR = "showToolbar"; // showToolbar
	// (t/f)
	private static final String CONFIG_ITEM_HISTORY_BUTTON = "showHistory"; // show
	// history
	// button
	// (t/f)
	private static final String CONFIG_ITEM_PAGECTRL_BUTTON = "showPageCtrl"; // show
	// navigation
	// buttons
	// (t/f)
	private static final String CONFIG_ITEM_HOME_BUTTON = "showHome"; // show
	// home
	// button
	// (t/f)
	private static final String CONFIG_ITEM_PRINT_BUTTON = "showPrint"; // show
	// print
	// button
	// (t/f)
	private static final String CONFIG_ITEM_BOOKMARK_BUTTON = "showBookmark"; // show
	// bookmarks
	// button
	// (t/f)
	private static final String CONFIG_ITEM_BROWSER_USERID = "%USERID%"; // userid
	// for
	// authentication
	private static final String CONFIG_ITEM_BROWSER_PASSWORD = "%PASSWORD%"; // user
	// password
	// for
	// authentication

	/**
	 * A detailed constructor is given so that webapp doesn't have to reconstruct the webapp descriptor
	 * 
	 * @param workbenchWindow
	 * @param bundleID
	 * @param descriptor
	 */
    public WctOpenWebApplicationAction(IWorkbenchWindow workbenchWindow, String bundleID, WebPageDescriptor descriptor) {
    		super(descriptor.getDisplayName());
        	
        if (workbenchWindow == null) {
            throw new IllegalArgumentException();
        }
        this.workbenchWindow = workbenchWindow;
        // Save descriptor object 
        this.descriptor = descriptor;

        this.bundleID = bundleID; 
        displayID = descriptor.getDisplayName();
        displayIDMinusAmpersand = WctWorkbenchUtil.voidMnemonic(displayID);
        icon = descriptor.getIcon();
        browser = descriptor.getBrowserType(); // platform vs. IE
        										// vs. mozilla
        if (descriptor.getUrlProvider() != null) {
            urlProvider = descriptor.getUrlProvider();
            webAppPerspID = WctWorkbenchAdvisor.generateWebAppPerspectiveID(bundleID, urlProvider);
        } else if (descriptor.getUrl() != null) {
            url = descriptor.getUrl();
            webAppPerspID = WctWorkbenchAdvisor.generateWebAppPerspectiveID(bundleID, url);
        } else if (descriptor.getLocation() != null) {
            url = descriptor.getLocation();
            webAppPerspID = WctWorkbenchAdvisor.generateWebAppPerspectiveID(bundleID, url);
		}
        IPerspectiveRegistry pReg = workbenchWindow.getWorkbench().getPerspectiveRegistry();
        IPerspectiveDescriptor pDesc = pReg.findPerspectiveWithId(webAppPerspID);
        // An already registered perspective with this id is reused. Otherwise one is cloned from
        // the default web application perspective and given the display name without its mnemonic.
        if (pDesc == null) { // if pers id = webAppPerspID cannot be found then
			// clone a perspective from the default
		    pDesc = pReg.findPerspectiveWithId("com.ibm.eswe.workbench.WctWebAppPerspective");
        	IPerspectiveDescriptor desc = pReg.clonePerspective(webAppPerspID, displayIDMinusAmpersand, pDesc);
        	perspective = desc.getId();
        }else {
	        	perspective = pDesc.getId();
        }
        
        // Set the action ID. Plugin developers can use this to locate the action
        setId(displayID);
        
        if (icon != null) {
        		// get the icon file name for the 16x16 icon in case the 32x32 icon given
        		icon = icon.replaceAll("32x32", "16x16");
        		// create the image descriptor for the action based on the icon and set it
        		ImageDescriptor imageDes = ImageDescriptor.createFromURL(Platform.getBundle(bundleID).getEntry(icon));
        		// Only an image of exactly 16x16 is used. Any other size falls back to the
        		// perspective's image.
        		if (imageDes.getImageData().width == 16 && imageDes.getImageData().height == 16) {
	            setImageDescriptor(imageDes);
        		} else {
        	    	setImageDescriptor(pDesc.getImageDescriptor());
        		}
        } else {
        		if (pDesc.getImageDescriptor() != null) {
        			setImageDescriptor(pDesc.getImageDescriptor());
        		}
        }
    }

    /**
     * Implementation of method defined on <code>IAction</code>.
     */
    public void run() {
        if (workbenchWindow == null) {
            // action has been disposed
            return;
        }
        try {
        		// open the web page
        		IWorkbench workbench = workbenchWindow.getWorkbench();
        		
			IPreferenceStore prefStore = PlatformUI.getPreferenceStore();
		    // The workbench preference decides whether the perspective opens in a new window or
		    // replaces the one in the current window.
		    if (prefStore.getString(IWorkbenchPreferenceConstants.OPEN_NEW_PERSPECTIVE).equals(IWorkbenchPreferenceConstants.OPEN_PERSPECTIVE_WINDOW)) {
		    		final IAdaptable input = ((Workbench) workbench).getDefaultPageInput();
				// only open the page if the web application could be started
		    		if (startWebApplication()) {
		    			final IWorkbenchWindow fwindow = workbench.openWorkbenchWindow(perspective, input);
		    			// The browser input is stored under webAppPerspID before the view is
		    			// shown. The same id is the view's secondary id, so each web application
		    			// gets its own browser view instance.
		    			BrowserPlugin.setBrowserInput(webAppPerspID, getBrowserConfiguration());
		    			BrowserView browserView = (BrowserView) fwindow.getActivePage().showView(ID_MANAGED_BROWSER_VIEW, webAppPerspID, IWorkbenchPage.VIEW_ACTIVATE);
		    		}
		    } else {
				// only open the page if the web application could be started
		    		if (startWebApplication()) {
			          final IWorkbenchPage page = workbench.showPerspective(perspective, workbenchWindow);
			          BrowserPlugin.setBrowserInput(webAppPerspID, getBrowserConfiguration());
				      BrowserView browserView = (BrowserView) page.showView(ID_MANAGED_BROWSER_VIEW, webAppPerspID, IWorkbenchPage.VIEW_ACTIVATE);
		    		}
		    }
        } catch (WorkbenchException e) {
        		// url is null for applications that use a URL provider, so the message can show
        		// null there.
        		String message = MessageFormat.format(Messages.getString("WctOpenWebApplicationAction.Exception"), new String[] {perspective, url} );
            Status status = new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), 0, message, e);
            WctWorkbenchAdvisor.workbenchLog(status);
        }
    }
    
    public void dispose() {
        // After dispose, run returns at once without doing anything.
        workbenchWindow = null;
    }
    
	/**
	 * Copies the dictionary into a fresh map, which replaces any earlier entry for this pid. A
	 * rescan happens only while no valid setting is known, so a new pid never displaces ports that
	 * were already found.
	 */
	public void settingsAdded(String pid, Dictionary dict) {
		Map map = new HashMap();
		Enumeration keys = dict.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			map.put(key, dict.get(key));
		}
		settingsMap.put(pid, map);

		if (!validSetting) {
			scanSettings();
		}
	}

	/**
	 * Merges the new keys into the existing entry, so keys missing from this dictionary keep their
	 * old values. It always rescans, because the entry that supplied the current ports may have
	 * changed.
	 */
	public void settingsModified(String pid, Dictionary dict) {
		Map map = (Map) settingsMap.get(pid);
		if (map == null) {
			map = new HashMap();
		}

		Enumeration keys = dict.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			map.put(key, dict.get(key));
		}

		settingsMap.put(pid, map);

		scanSettings();
	}
	
	public void settingsRemoved(String pid) {
		settingsMap.remove(pid);
		scanSettings();
	}

	/**
	 * Picks the ports from the first settings entry that has an "https.port" or an "http.port" and
	 * stops there. HashMap order is unspecified, so with several entries the winner is arbitrary.
	 * These fields are static and shared by every instance, so one scan sets the ports for all web
	 * applications.
	 */
	private void scanSettings() {
		boolean https = false;
		Iterator it = settingsMap.keySet().iterator();
		while (!https && it.hasNext()) {
			Map map = (Map) settingsMap.get((String) it.next());
			Integer sslPort = (Integer) map.get(PROPERTY_HTTPS_PORT);
			if (sslPort != null) {
			    sslPortNumber = sslPort.intValue();
				validSetting = true;
				https = true;
			}
			Integer port = (Integer) map.get(PROPERTY_HTTP_PORT);
			if (port != null) {
				portNumber = port.intValue();
				validSetting = true;
				https = true;
			}
		}
		// With no port in any entry, the setting is marked invalid and the HTTP port goes back to
		// 0.
		if (!https) {
			validSetting = false;
			portNumber = 0;
		}
	}
 
    private BrowserInput getBrowserConfiguration() {
    	// Create configuration HashMap for the RCPBrowser
    	HashMap configMap = new HashMap();
    	
    	String tempUrl = url;
    	if (displayIDMinusAmpersand != null) configMap.put(CONFIG_ITEM_TITLE, displayIDMinusAmpersand);
    	if (browser != null) {
    		// Names are matched ignoring case and passed on as written. Any other name becomes
    		// "platform", and with no browser type the key is left out.
    		if (browser.equalsIgnoreCase("platform") || 
    				browser.equalsIgnoreCase("MSIE") || 
    				browser.equalsIgnoreCase("Mozilla")) {
    			configMap.put(CONFIG_ITEM_BROWSER, browser);
    		} else {
    			configMap.put(CONFIG_ITEM_BROWSER, "platform");
    		}
    	}
    	// construct the url based on the local embedded server configuration
    	// fetched from the http settings. also construct url
    	// based on urlProvider
    	if (descriptor.getUrlProvider() == null && descriptor.isLocal() && !descriptor.isSecured()) {
    		tempUrl = new StringBuffer("http://").append("localhost").append(":").append(portNumber).append(tempUrl).toString();
    	} else if (descriptor.getUrlProvider() == null && descriptor.isLocal() && descriptor.isSecured()) {
    		// An SSL port of -1 falls back to plain http on the HTTP port.
    		if (sslPortNumber != -1) 
    			tempUrl = new StringBuffer("https://").append("localhost").append(":").append(sslPortNumber).append(tempUrl).toString();	
    		else 			
    			tempUrl = new StringBuffer("http://").append("localhost").append(":").append(portNumber).append(tempUrl).toString();	
    	} 
    	else if (descriptor.getUrlProvider() != null) {
    		// need to get the url provider
    		try {
    			// The descriptor id is used as the extension id. Every "Url" element builds a
    			// provider, so if there are several, the last one decides the URL. The port is
    			// pushed into the descriptor first because the provider reads it from there.
    			IExtension theExt = Platform.getExtensionRegistry().getExtension(descriptor.getId());
    			IConfigurationElement[] cElements = theExt.getConfigurationElements();
    			for (int i = 0; i < cElements.length; i++) {
    				if ("Url".equals(cElements[i].getName())) {
    	    				IUrlProvider tempUrlProvider = (IUrlProvider) cElements[i].createExecutableExtension("provider"); 
				    		if (descriptor.isSecured()) descriptor.setLocalPort(sslPortNumber);
				    		else descriptor.setLocalPort(portNumber);
    	    				tempUrl = tempUrlProvider.constructUrl(descriptor);
    				}
    			}
    		} catch (Throwable t) {
                String message = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Unable_Construct_Url"), new String[] { descriptor.getId() });
                Status status = new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), 0, message, null);
                WctWorkbenchAdvisor.workbenchLog(status);
    		}
    	} 
    	configMap.put(CONFIG_ITEM_URL, tempUrl);		 
    	// The browser configuration takes its flags as the strings "true" and "false".
    	configMap.put(CONFIG_ITEM_ADDRESSBAR, descriptor.isAddressbar() ? "true" : "false");
    	configMap.put(CONFIG_ITEM_TOOLBAR, descriptor.isToolbar() ? "true" : "false");
    	configMap.put(CONFIG_ITEM_HISTORY_BUTTON, descriptor.isHistoryButton() ? "true" : "false");
    	configMap.put(CONFIG_ITEM_PAGECTRL_BUTTON, descriptor.isPageCtrlButton() ? "true" : "false");
    	configMap.put(CONFIG_ITEM_HOME_BUTTON, descriptor.isHomeButton() ? "true" : "false");
    	configMap.put(CONFIG_ITEM_PRINT_BUTTON, descriptor.isPrintButton() ? "true" : "false");
    	configMap.put(CONFIG_ITEM_BOOKMARK_BUTTON, descriptor.isBookmarkButton() ? "true" : "false");
    	// Credentials are added only when they are set.
    	if (descriptor.getBrowserUser() != null) configMap.put(CONFIG_ITEM_BROWSER_USERID, descriptor.getBrowserUser());
    	if (descriptor.getBrowserPassword() != null) configMap.put(CONFIG_ITEM_BROWSER_PASSWORD, descriptor.getBrowserPassword());
    	
    	return new BrowserInput(configMap);
    }
    
    /**
     * Only local descriptors that have a bundle id start anything; all others count as started.
     * The web container is started before the web application bundle. On failure the error is
     * logged and shown, and false keeps run from opening a perspective or view.
     */
    private boolean startWebApplication() {
	    if (descriptor.isLocal() && bundleID != null) {
	    	Bundle webContainerBundle = Platform.getBundle("com.ibm.pvc.webcontainer");
	    	Bundle webAppBundle = Platform.getBundle(bundleID);
	    	try {
	    		if (webContainerBundle.getState() != Bundle.ACTIVE) {
	    			if (WctWorkbenchTrace.isDebugging()) {
	    				WctWorkbenchTrace.printDebugMessage(this.getClass().getName() + ", Start WebContainer:" + webContainerBundle.getSymbolicName());
	    			}
	    			webContainerBundle.start();
	    		}
	    		if (WctWorkbenchTrace.isDebugging()) {
	    			WctWorkbenchTrace.printDebugMessage(this.getClass().getName() + ", Start WebApp:" + webAppBundle.getSymbolicName());
	    		}
	    		webAppBundle.start();
	    	} catch (Throwable t) {
	    		String message = MessageFormat.format(Messages.getString("WctWebAppView.BundleStart.Exception"), new String[] { bundleID });
	    		Status status = new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), 0, message, t); 
	    		WctWorkbenchAdvisor.workbenchLog(status);
	    		ErrorDialog.openError(workbenchWindow.getShell(), "", null, status);
	    		return false;
	    	}
	    }
	    return true;
    }
}
