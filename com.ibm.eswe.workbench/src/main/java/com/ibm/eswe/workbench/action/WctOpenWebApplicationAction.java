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
import org.eclipse.e4.ui.model.application.ui.advanced.MAdvancedFactory;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Workbench;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.e4.compatibility.ModeledPageLayout;
import org.eclipse.ui.internal.registry.IActionSetDescriptor;
import org.eclipse.ui.internal.registry.PerspectiveRegistry;
import org.osgi.framework.Bundle;

/**
 * The WctOpenWebApplicationAction opens one of the web applications and presents it
 * in a managed browser in a new perspective.
 */
public class WctOpenWebApplicationAction extends Action implements HttpSettingListener{

    IWorkbenchWindow workbenchWindow;
    private WebPageDescriptor descriptor;
    private String webAppPerspID;

    String bundleID;

    String perspective;

    String displayID;
    String displayIDMinusAmpersand;
    // initialURL
    String url;

    // imageIcon
    String icon;

    // the provider (if any) that builds the url
    String urlProvider;

    // browserType
    String browser;

    String showAddressBar;

    String showToolBar;

    String showHistoryButton;

    String showPageCtrlButton;

    String showHomeButton;

    String showPrintButton;

    // Managed Browser
    private static String ID_MANAGED_BROWSER_VIEW = "com.ibm.rcp.ui.browser.BrowserView";

    /**
     * Static state shared by every instance and updated through the HttpSettingListener callbacks.
     * The http port stays 0 and the ssl port -1 until a setting with a port has been received.
     */
    private static boolean validSetting = false;
    private static int portNumber = 0;
    private static int sslPortNumber = -1;
    private static final String SCHEME_HTTP = "http";
    private static final String PROPERTY_HTTP_PORT = "http.port";
    private static final String PROPERTY_HTTPS_PORT = "https.port";
    private static final String PROPERTY_SCHEME = "http.scheme";
    /**
     * Maps each setting pid to a copy of its properties, and scanSettings derives the ports from
     * it.
     */
    private static Map settingsMap = new HashMap();

    private static final String CONFIG_ITEM_TITLE = "title";
    private static final String CONFIG_ITEM_URL = "initialURL";
    private static final String CONFIG_ITEM_BROWSER = "embeddedBrowser";
    private static final String CONFIG_ITEM_ADDRESSBAR = "showURLEntry";
    private static final String CONFIG_ITEM_TOOLBAR = "showToolbar";
    private static final String CONFIG_ITEM_HISTORY_BUTTON = "showHistory";
    private static final String CONFIG_ITEM_PAGECTRL_BUTTON = "showPageCtrl";
    private static final String CONFIG_ITEM_HOME_BUTTON = "showHome";
    private static final String CONFIG_ITEM_PRINT_BUTTON = "showPrint";
    private static final String CONFIG_ITEM_BOOKMARK_BUTTON = "showBookmark";
    private static final String CONFIG_ITEM_BROWSER_USERID = "%USERID%";
    private static final String CONFIG_ITEM_BROWSER_PASSWORD = "%PASSWORD%";

    /**
     * Resolves url in this order: the URL provider, then the descriptor URL, then the location. If
     * none applies, url stays null.
     */
    public WctOpenWebApplicationAction(IWorkbenchWindow window,String bundleID,WebPageDescriptor descr) {
        super(descr.getDisplayName());

        if (window == null) {
            throw new IllegalArgumentException();
        }
        workbenchWindow = window;
        descriptor = descr;
        this.bundleID = bundleID;


        displayID = descriptor.getDisplayName();
        displayIDMinusAmpersand = WctWorkbenchUtil.voidMnemonic(displayID);
        icon = descriptor.getIcon();
        browser = descriptor.getBrowserType();

        //If this web application has an associated UrlProvider, the URL is obtained from it when the application is opened.
        if (descriptor.getUrlProvider() != null) {
            urlProvider = descriptor.getUrlProvider();
        }
        //use the url specified in the descriptor.
        else if (descriptor.getUrl() != null) {
            url = descriptor.getUrl();
        }
        else if (descriptor.getLocation() != null) {
            url = descriptor.getLocation();
        }

        IPerspectiveRegistry perspectiveRegistry = workbenchWindow.getWorkbench().getPerspectiveRegistry();
        // The perspective id is derived from the bundle and the url (or the url provider), so each
        // web application URL gets its own perspective.
        webAppPerspID = WctWorkbenchAdvisor.generateWebAppPerspectiveID(this.bundleID, urlProvider != null ? urlProvider : url);
        IPerspectiveDescriptor desc = perspectiveRegistry.findPerspectiveWithId(webAppPerspID);
        // On first use a copy of the template web app perspective is registered under the generated
        // id, labelled without its mnemonic ampersand. Later actions with the same id reuse it.
        if(desc == null) {
            // No perspective exists for this web app yet. clonePerspective is unsupported in this
            // release: the copy is registered as a model perspective with the template's layout (no
            // editor area, no parts, the action sets shown at first).
            desc = perspectiveRegistry.findPerspectiveWithId("com.ibm.eswe.workbench.WctWebAppPerspective");
            MPerspective clone = MAdvancedFactory.INSTANCE.createPerspective();
            clone.setElementId(webAppPerspID);
            clone.setLabel(displayIDMinusAmpersand);
            IActionSetDescriptor[] actionSets = WorkbenchPlugin.getDefault().getActionSetRegistry().getActionSets();
            for (int i = 0; i < actionSets.length; i++) {
                if (actionSets[i].isInitiallyVisible())
                    clone.getTags().add(ModeledPageLayout.ACTION_SET_TAG + actionSets[i].getId());
            }
            ((PerspectiveRegistry) perspectiveRegistry).addPerspective(clone);
            perspective = webAppPerspID;
        }
        else {
            perspective = desc.getId();
        }



        setId(displayID);


        //Set Image Icon
        if (icon != null) {

            //use the 16x16 variant of the icon
            icon = icon.replaceAll("32x32", "16x16");

            ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(Platform.getBundle(this.bundleID).getEntry(icon));

            if(imageDescriptor.getImageData().width == 16 && imageDescriptor.getImageData().height == 16) {
                setImageDescriptor(imageDescriptor);
            }
            else {
                // On the clone path, desc is still the template descriptor, so a wrong-size icon
                // falls back to the template's icon.
                setImageDescriptor(desc.getImageDescriptor());
            }
        }
        else {
            //use the perspective's icon for the menu item
            if (desc.getImageDescriptor() != null) {
                setImageDescriptor(desc.getImageDescriptor());
            }
        }
    }

    public void run() {
        if (workbenchWindow != null) {

            try {

                IWorkbench wb = workbenchWindow.getWorkbench();

                // Check what preference the user has set for opening new perspectives
                String prefString = PlatformUI.getPreferenceStore().getString(
                                "OPEN_NEW_PERSPECTIVE");

                // Any other value, including an unset preference, opens the perspective in the
                // current window.
                if (prefString.equals("OPEN_PERSPECTIVE_WINDOW")) {

                    // Open a new window.
                    IAdaptable input = ((Workbench) wb).getDefaultPageInput();

                    //start the required local web application bundle
                    if (startWebApplication()) {
                        //open the new perspective in the new window
                        IWorkbenchWindow window = wb.openWorkbenchWindow(perspective, input);
                        // The browser input is stored under webAppPerspID before the view is shown
                        // with that same id as its secondary id. The secondary id gives each web
                        // application its own browser view instance.
                        BrowserPlugin.setBrowserInput(webAppPerspID,getBrowserConfiguration());
                         BrowserView newPageBrowserView = (BrowserView) window.getActivePage().showView(ID_MANAGED_BROWSER_VIEW, webAppPerspID,IWorkbenchPage.VIEW_ACTIVATE);
                    }
                }
                else {


                    //start the required local web application bundle
                    if (startWebApplication()) {
                        //open the new perspective in the new page of the current window
                        IWorkbenchPage page = wb.showPerspective(perspective, workbenchWindow);
                        BrowserPlugin.setBrowserInput(webAppPerspID,getBrowserConfiguration());
                        BrowserView newPageBrowserView = (BrowserView) page.showView(ID_MANAGED_BROWSER_VIEW, webAppPerspID,IWorkbenchPage.VIEW_ACTIVATE);
                    }
                }
            }
            catch (WorkbenchException e) {
                // PartInitException from showView is a WorkbenchException, so view failures are
                // logged here too.
                String message = MessageFormat.format(Messages.getString("WctOpenWebApplicationAction.Exception"),
                                new String[] { perspective, url });
                WctWorkbenchAdvisor.workbenchLog(new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), 0,
                                message, e));

            }
        }
    }
    public void dispose() {

        workbenchWindow = null;
    }


    /*
     * (non-Javadoc)
     *
     * @see com.ibm.pvc.webcontainer.listeners.HttpSettingListener#settingsAdded(java.lang.String,
     *      java.util.Dictionary)
     */
    public void settingsAdded(String pid, Dictionary propDict) {
        // Copies the dictionary into a new map. The ports are rescanned only while no valid
        // setting exists, so a pid added later does not replace ports already found.
        Map propMap = new HashMap();
        Enumeration e = propDict.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            propMap.put(key, propDict.get(key));
        }

        settingsMap.put(pid, propMap);

        if (!validSetting) {
            scanSettings();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.pvc.webcontainer.listeners.HttpSettingListener#settingsModified(java.lang.String,
     *      java.util.Dictionary)
     */
    public void settingsModified(String pid, Dictionary propDict) {
        // New keys are merged into the existing copy. Keys missing from propDict keep their old
        // values.
        Map propMap = (Map) settingsMap.get(pid);
        if (propMap == null) {
            propMap = new HashMap();
        }
        Enumeration e = propDict.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            propMap.put(key, propDict.get(key));
        }
        settingsMap.put(pid, propMap);
        scanSettings();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.pvc.webcontainer.listeners.HttpSettingListener#settingsRemoved(java.lang.String)
     */
    public void settingsRemoved(String pid) {
        // If no remaining map holds a port, the rescan resets portNumber to 0 and sslPortNumber to -1.
        settingsMap.remove(pid);
        scanSettings();
    }

    /**
     * Go through property maps to determine the correct port numbers to use
     */
    private void scanSettings() {
        // Stops after the first map that has either port. HashMap order is unspecified, so with
        // several pids which one is used is not fixed. Port values are cast to Integer.
        boolean validPropertyValue = false;
        Iterator it = settingsMap.keySet().iterator();
        while (!validPropertyValue && it.hasNext()) {
            Map propMap = (Map) settingsMap.get(it.next());
            Integer val = (Integer) propMap.get(PROPERTY_HTTPS_PORT);
            if (null != val) {
                sslPortNumber = val.intValue();
                validSetting = true;
                validPropertyValue = true;
            }
            val = (Integer) propMap.get(PROPERTY_HTTP_PORT);
            if (null != val) {
                portNumber = val.intValue();
                validSetting = true;
                validPropertyValue = true;
            }
        }
        // Both ports are reset, so a secured application falls back to http.
        if (!validPropertyValue) {
            validSetting = false;
            portNumber = 0;
            sslPortNumber = -1;
        }
    }

    /**
     * Builds the property map handed to the managed browser view.
     */
    private BrowserInput getBrowserConfiguration() {
        HashMap browserProperties = new HashMap();
        //If this web application has an associated UrlProvider, obtain the URL from the provider associated with descriptor.
        if (descriptor.getUrlProvider() != null) {
            try {
                IExtension extension = Platform.getExtensionRegistry().getExtension(descriptor.getId());
                IConfigurationElement[] configElements = extension.getConfigurationElements();

                for (int i = 0; i < configElements.length; i++) {
                    String name = configElements[i].getName();
                    if ("Url".equals(name)) {
                        IUrlProvider urlProvider = (IUrlProvider)configElements[i].createExecutableExtension("provider");

                        // The port is set on the descriptor before the provider builds the URL: the
                        // port the web container reported when the application is opened.
                        if (descriptor.isSecured()) {
                            descriptor.setLocalPort(sslPortNumber);
                        }
                        else {
                            descriptor.setLocalPort(portNumber);
                        }

                        // Construct URL
                        url = urlProvider.constructUrl(descriptor);
                        // Only the first "Url" element is used.
                        break;
                    }
                }

            }
            catch (Throwable t) {
                // url is assigned only when constructUrl returns, so after a failure it keeps its
                // earlier value. The cause is not attached to the log entry.
                String message = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Unable_Construct_Url"), new String[] { descriptor.getId() });

                WctWorkbenchAdvisor.workbenchLog(new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), IStatus.OK, message, null));

            }
        }
        String myurl = url;

        if (displayIDMinusAmpersand != null) {
            browserProperties.put(CONFIG_ITEM_TITLE,
                displayIDMinusAmpersand);
        }

        if (browser != null) {
            // Three browser types are accepted, ignoring case. Any other value becomes "platform",
            // and a null type leaves the key out.
            if ((browser.equalsIgnoreCase("platform")) || (browser.equalsIgnoreCase("MSIE")) || (browser.equalsIgnoreCase("Mozilla"))) {
                browserProperties.put(CONFIG_ITEM_BROWSER, browser);
            }
            else {
                browserProperties.put(CONFIG_ITEM_BROWSER, "platform");
            }
        }

        if ((descriptor.getUrlProvider() == null) && descriptor.isLocal() && !descriptor.isSecured()) {
            browserProperties.put(CONFIG_ITEM_URL, new StringBuffer("http://localhost:").append(portNumber).append(myurl).toString());
        }
        else if ((descriptor.getUrlProvider() == null) && descriptor.isLocal() && descriptor.isSecured()) {
            if (sslPortNumber != -1) {
                browserProperties.put(CONFIG_ITEM_URL, new StringBuffer("https://localhost:").append(sslPortNumber).append(myurl).toString());
            }
            else {
                browserProperties.put(CONFIG_ITEM_URL, new StringBuffer("http://localhost:").append(portNumber).append(myurl).toString());
            }
        }
        else {
            browserProperties.put(CONFIG_ITEM_URL, myurl);
        }
        browserProperties.put(CONFIG_ITEM_ADDRESSBAR, descriptor.isAddressbar() ? "true" : "false");
        browserProperties.put(CONFIG_ITEM_TOOLBAR, descriptor.isToolbar() ? "true" : "false");
        browserProperties.put(CONFIG_ITEM_HISTORY_BUTTON, descriptor.isHistoryButton() ? "true" : "false");
        browserProperties.put(CONFIG_ITEM_PAGECTRL_BUTTON, descriptor.isPageCtrlButton() ? "true" : "false");
        browserProperties.put(CONFIG_ITEM_HOME_BUTTON, descriptor.isHomeButton() ? "true" : "false");
        browserProperties.put(CONFIG_ITEM_PRINT_BUTTON, descriptor.isPrintButton() ? "true" : "false");
        browserProperties.put(CONFIG_ITEM_BOOKMARK_BUTTON, descriptor.isBookmarkButton() ? "true" : "false");
        // Credentials are added only when the descriptor defines them.
        if (descriptor.getBrowserUser() != null) {
            browserProperties.put(CONFIG_ITEM_BROWSER_USERID, descriptor.getBrowserUser());
        }
        if (descriptor.getBrowserPassword() != null) {
            browserProperties.put(CONFIG_ITEM_BROWSER_PASSWORD, descriptor.getBrowserPassword());
        }

        return new BrowserInput(browserProperties);
    }

    /**
     * This method is called before a perspective is opened on behalf of associated web
     * application. This method starts the required web application bundle and starts
     * up WebContainer Support bundle if it is not active.
     *
     * @return boolean - Returns true if the application started successfully.
     *
     */
    private boolean startWebApplication() {


        // Non-local apps, or apps without a bundle id, start nothing and report success.
        if (descriptor.isLocal() && bundleID != null) {

            Bundle webContainerBundle = Platform.getBundle("com.ibm.pvc.webcontainer");
            Bundle appBundle = Platform.getBundle(bundleID);

            try {
                // The web container is started first, and only if it is not already active, so it
                // is running before the application bundle starts.
                if (webContainerBundle.getState() != Bundle.ACTIVE) {
                    // Start the WebContainer bundle.
                    if (WctWorkbenchTrace.isDebugging()) {
                        WctWorkbenchTrace.printDebugMessage(new StringBuffer().append(this.getClass().getName()).append(
                                        ", Start WebContainer:").append(webContainerBundle.getSymbolicName()).toString());
                    }

                    webContainerBundle.start();
                }
                // Start the application bundle.
                if (WctWorkbenchTrace.isDebugging()) {
                    WctWorkbenchTrace.printDebugMessage(new StringBuffer().append(this.getClass().getName()).append(
                                    ", Start WebApp:").append(appBundle.getSymbolicName()).toString());
                }

                appBundle.start();

            }
            catch (Throwable e) {
                String message = MessageFormat.format(Messages.getString("WctWebAppView.BundleStart.Exception"), new String[] {bundleID});
                WctWorkbenchAdvisor.workbenchLog(new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(),
                        IStatus.OK, message, e));

                ErrorDialog.openError(workbenchWindow.getShell(), "", null,
                                        new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), IStatus.OK,
                                                message, e));

                return false;
            }
        }
        return true;
    }
}
