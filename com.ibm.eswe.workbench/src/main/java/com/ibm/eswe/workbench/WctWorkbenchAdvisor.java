/*
 * Configures the workbench windows and builds their menu bar, including an Application menu whose
 * Open pulldown lists the applications declared through the WctApplication and WctWebApplication
 * extension points. initialize registers the advisor as a registry listener, and fillActionBars,
 * through fillMenuBar, builds the File, Application, View and Help menus, each gated by activity
 * identifiers of the form "<bundle>/<id>". The static menu managers, open action and window set
 * during menu creation are shared state that later registry deltas and identifier enablement
 * events use to add or remove pulldown items. Menu updates from those events go through
 * Display.syncExec so they run on the UI thread. Web application items are also registered as OSGi
 * services, and those registrations are kept by display name so removal can unregister them.
 */
package com.ibm.eswe.workbench;

import com.ibm.eswe.workbench.action.WctActionFactory;
import com.ibm.eswe.workbench.action.WctOpenPerspectiveAction;
import com.ibm.eswe.workbench.action.WctOpenWebApplicationAction;
import com.ibm.pvc.webcontainer.listeners.HttpSettingListener;

import java.text.MessageFormat;
import java.util.Hashtable;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionDelta;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IRegistryChangeEvent;
import org.eclipse.core.runtime.IRegistryChangeListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.activities.IActivityManager;
import org.eclipse.ui.activities.IIdentifier;
import org.eclipse.ui.activities.IIdentifierListener;
import org.eclipse.ui.activities.IdentifierEvent;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.internal.ActionSetContributionItem;
import org.eclipse.ui.internal.PluginActionContributionItem;
import org.eclipse.ui.internal.WorkbenchWindow;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Acts as the application's workbench advisor and also as the listener for extension registry
 * deltas and activity identifier changes, so installing, removing, enabling or disabling an
 * application plug-in updates the Open pulldown while the workbench runs.
 */
public class WctWorkbenchAdvisor extends WorkbenchAdvisor
               implements IRegistryChangeListener, IIdentifierListener {

	/**
	 * Set by fillMenuBar to the window whose menu bar was filled last. It is passed to every open
	 * action that addApplicationMenuItem and addWebApplicationMenuItem create, including actions
	 * created later by registry or identifier events.
	 */
	public static IWorkbenchWindow workbenchWindow = null;

	/**
	 * Assigned in fillMenuBar before any create*Menu call, and used afterwards by the extension
	 * scan and by registryChanged. It stays null until the first menu bar has been filled.
	 */
	private IActivityManager manager;
	/**
	 * Prefix for every activity identifier this class checks. For example, the File menu is gated
	 * by workbenchId + "/" + M_FILE. The field is read when the advisor is constructed, so that
	 * bundle must be resolvable at that point.
	 */
	private String workbenchId = Platform.getBundle("com.ibm.eswe.workbench").getSymbolicName();
	/**
	 * Recreated on each createApplicationMenu call, so registry and identifier events always
	 * update the Application menu of the window filled last.
	 */
	private static MenuManager applicationMenuMgr;
	/**
	 * Created only when the "<bundle>/open" identifier is enabled. The add and remove methods use
	 * it without checking, so they rely on it existing by the time they run.
	 */
	private static MenuManager applicationPulldownMenuMgr;
	/**
	 * Placeholder Open action shown in place of the pulldown while the pulldown is empty. It is
	 * swapped in and out by replaceItem under the same menu position.
	 */
	private static Action applicationOpenAction;
	/**
	 * Carries the display name of the item being removed into the syncExec runnable in
	 * removeApplicationMenuItem. Because syncExec blocks until the runnable finishes, one removal
	 * completes before the next one can overwrite the field.
	 */
	private static String applicationRemoveAction;
	/**
	 * The HttpSettingListener registration of each web application action, by its DisplayName,
	 * the id its menu item is removed by.
	 */
	private static Hashtable webApplicationRegistrations = new Hashtable();

	/**
	 * Kept as fields so the cycle actions outlive fillMenuBar. They are registered as global
	 * actions, which lets their key bindings work in the window.
	 */
	private IWorkbenchAction nextPartAction, prevPartAction;
	private IWorkbenchAction nextPerspectiveAction, prevPerspectiveAction;
	 
	// config options for an 'application'
	private static final String PARAM_DISPLAY_NAME = "DisplayName";      
	/**
	 * These are names of child configuration elements of an extension, compared with getName(). An
	 * element whose name matches none of them is logged at INFO level and skipped.
	 */
	private static final String PARAM_PERSPECTIVE_ID = "PerspectiveId";
	private static final String PARAM_ICON = "Icon";
	private static final String PARAM_LOCAL = "Local"; 
	/**
	 * Location, Url and BrowserOptions are read only by addWebApplicationMenuItem. PerspectiveId
	 * is read only by addApplicationMenuItem.
	 */
	private static final String PARAM_LOCATION = "Location";
	private static final String PARAM_URL = "Url"; 
	private static final String PARAM_BROWSER_OPTIONS = "BrowserOptions"; 
	
	// config options for an 'url'
	private static final String ATTR_URL_PROVIDER = "provider"; 
	/**
	 * These are attributes of the Url element. secured counts only when it is "true" (ignoring
	 * case), and local counts as false only when it is "false" (ignoring case). A missing
	 * attribute gives secured false and local true.
	 */
	private static final String ATTR_URL_SECURED = "secured";
	private static final String ATTR_URL_LOCAL = "local"; 
	
	// browser options
	private static final String ATTR_BROWSER_TYPE = "browser"; 
	/**
	 * Each show* attribute is applied only when its value is "true" or "false" (ignoring case).
	 * Any other value, or a missing attribute, leaves the descriptor's own default untouched.
	 */
	private static final String ATTR_BROWSER_ADDRESSBAR = "showAddressbar";
	private static final String ATTR_BROWSER_TOOLBAR = "showToolbar"; 
	private static final String ATTR_BROWSER_HISTORY = "showHistory"; 
	private static final String ATTR_BROWSER_PAGECTRL = "showPageCtrl"; 
	private static final String ATTR_BROWSER_HOME = "showHome"; 
	private static final String ATTR_BROWSER_PRINT = "showPrint"; 
	private static final String ATTR_BROWSER_BOOKMARK = "showBookmark";
	/**
	 * userid and password are copied onto the descriptor unchanged and may be null when the
	 * attribute is absent.
	 */
	private static final String ATTR_BROWSER_USERID = "userid";
	private static final String ATTR_BROWSER_PASSWORD = "password";
	
    /* (non-Javadoc)
     * @see org.eclipse.ui.application.WorkbenchAdvisor#getInitialWindowPerspectiveId()
     */
    public String getInitialWindowPerspectiveId() {
    	// No perspective id is named for the first window. With save-and-restore enabled in
    	// initialize, the pages come from restored state, if any.
    	return null;
    }
	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#initialize(org.eclipse.ui.application.IWorkbenchConfigurer)
	 */
	public void initialize(IWorkbenchConfigurer configurer) {
		// The superclass keeps the configurer, and getWorkbenchConfigurer in preWindowShellClose
		// depends on that, so this call has to come first.
		super.initialize(configurer);
		
		// Window and perspective state is saved on exit and restored on the next start.
		configurer.setSaveAndRestore(true);
		// The listener stays registered for the life of the advisor. It receives deltas for every
		// extension point and filters them in registryChanged.
		Platform.getExtensionRegistry().addRegistryChangeListener(this);
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#preWindowOpen(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public void preWindowOpen(IWorkbenchWindowConfigurer configurer) {		
		super.preWindowOpen(configurer);
        //set cool bar style 	
        configurer.setShowCoolBar(true);
        // The status line is shown only when the product ini property statusLineVisible equals
        // "true" (ignoring case). A missing or different value hides it.
        configurer.setShowStatusLine("true".equalsIgnoreCase(WctWorkbenchUtil.getPropertyFromIniFile(Platform.getProduct(),"statusLineVisible")));
        configurer.setShowPerspectiveBar(true);
        configurer.setTitle(Messages.getString("WctWorkbenchAdvisor.workbench.title")); //$NON-NLS-1$
        
        // Only defaults are set here, so any value the user has already stored in the preference
        // store still takes precedence.
        IPreferenceStore iPrefStore = PlatformUI.getPreferenceStore();
		if (iPrefStore != null) { //Change perspective bar docking to left
			iPrefStore.setDefault(IWorkbenchPreferenceConstants.DOCK_PERSPECTIVE_BAR , IWorkbenchPreferenceConstants.LEFT); //change from top to left
			//Change to open new perspective in same window instead of new window
			String replacePerspective = IWorkbenchPreferenceConstants.OPEN_PERSPECTIVE_REPLACE;
			// REPLACE opens a new perspective inside the current window instead of a new window.
			// The "exit" default set next is the flag that preWindowShellClose reads to decide
			// whether to prompt.
			iPrefStore.setDefault( IWorkbenchPreferenceConstants.OPEN_NEW_PERSPECTIVE, replacePerspective);					
			//Enable exit prompt on close dialog by default
			iPrefStore.setDefault("exit", true);			
		}
		
		//add a perspective listener to close the perspective window if no active part found
		configurer.getWindow().addPerspectiveListener(new IPerspectiveListener(){

			/* (non-Javadoc)
			 * @see org.eclipse.ui.IPerspectiveListener#perspectiveActivated(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor)
			 */
			public void perspectiveActivated(IWorkbenchPage page,
					IPerspectiveDescriptor perspective) {
			}

			/* (non-Javadoc)
			 * @see org.eclipse.ui.IPerspectiveListener#perspectiveChanged(org.eclipse.ui.IWorkbenchPage, org.eclipse.ui.IPerspectiveDescriptor, java.lang.String)
			 */
			public void perspectiveChanged(IWorkbenchPage page,
					IPerspectiveDescriptor perspective, String changeId) {
			    // Only a view being hidden triggers this. If that leaves the active page with no
			    // active part, the whole perspective is closed rather than left empty, once the
			    // hide event is over and if the page still has no active part.
			    if ("viewHide".equalsIgnoreCase(changeId) && ((page.getWorkbenchWindow().getActivePage().getActivePart())==null) ){
			        // The closing work is deferred with asyncExec so that it runs after the hide
			        // event has finished.
			        if (WctWorkbenchTrace.isDebugging())
			        	WctWorkbenchTrace.printDebugMessage(getClass().getName()+", No active Part, close the perspective window"+perspective.getId()); //$NON-NLS-1$
			        // The window is captured as a final local variable because the deferred
			        // runnable needs it after this listener call has returned.
			        final IWorkbenchWindow window = page.getWorkbenchWindow();
			        window.getShell().getDisplay().asyncExec(new Runnable() {
			        	public void run() {
			        		// The state is checked again at run time, because a part may have
			        		// become active, or the shell or page may have gone, between the hide
			        		// and this runnable.
			        		if (window.getShell() == null || window.getActivePage() == null || window.getActivePage().getActivePart() != null)
			        			return;
			        		// A fresh close action is created for this one run and then disposed.
			        		// setEnabled(true) makes sure run does not depend on the action's
			        		// tracked enablement.
			        		IWorkbenchAction action = ActionFactory.CLOSE_PERSPECTIVE.create(window);
			        		action.setEnabled(true);
			        		action.run();
			        		action.dispose();
			        	}
			        });
			    }
				
			}
			
		});
    }			
	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#preWindowShellClose(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public boolean preWindowShellClose(IWorkbenchWindowConfigurer configurer) {
	    // When more than one window is open, closing this one does not end the workbench, so it
	    // closes without a prompt.
	    if( getWorkbenchConfigurer().getWorkbench().getWorkbenchWindowCount() > 1)  { //if is not the last window, let exit perspective window
	        return true;
	    } else {	    
			IPreferenceStore prefs = PlatformUI.getPreferenceStore();
			// The confirmation appears only while the "exit" preference is true. It defaults to
			// true through preWindowOpen.
			if (prefs.getBoolean("exit")){
				// The dialog is modal and returns after it has been dismissed. The toggle starts
				// unchecked, and the two nulls mean no preference store or key is tied to the
				// toggle, so it is saved by hand below.
				final MessageDialogWithToggle dialog = MessageDialogWithToggle.openOkCancelConfirm(
						configurer.getWindow().getShell(), 
						Messages.getString("ExitPromptOnCloseDialog.shellTitle"), //$NON-NLS-1$
						Messages.getString("ExitPromptOnCloseDialog.text"), //$NON-NLS-1$
						Messages.getString("ExitPromptOnCloseDialog.choice"), //$NON-NLS-1$
						false, 
						null, 
						null);
					// Any return code other than OK, such as Cancel or closing the dialog, vetoes
					// the close because false is returned.
					if (dialog.getReturnCode() != IDialogConstants.OK_ID)
						return false; 
					// The toggle is stored only after OK. A checked toggle sets "exit" to false,
					// so later closes of the last window skip the prompt.
					if (dialog.getToggleState())
						prefs.setValue("exit", false);
			}
			return true;
	    }
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#getMainPreferencePageId()
	 */
	public String getMainPreferencePageId() {
		// This id is the preference page that is selected first when the preferences dialog opens.
		return "com.ibm.eswe.workbench.WctWorkbenchPrefsPage"; //$NON-NLS-1$
	}	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#fillActionBars(org.eclipse.ui.IWorkbenchWindow, org.eclipse.ui.application.IActionBarConfigurer, int)
	 */
	public void fillActionBars(IWorkbenchWindow window, IActionBarConfigurer configurer, int flags) {
		// The superclass handles the other fill flags. Menus are built only when FILL_MENU_BAR is
		// set.
		super.fillActionBars(window, configurer, flags);
		if ((flags & FILL_MENU_BAR) != 0) {
			fillMenuBar(window, configurer);
		}

	}

	/**
	 * Builds the menu bar for one window and registers the part and perspective cycling actions.
	 * The activity manager must be assigned before the create*Menu calls, because each of them
	 * queries identifiers through it.
	 */
	private void fillMenuBar(final IWorkbenchWindow window, final IActionBarConfigurer configurer) {

		// The window is kept in a static field because the pulldown actions
		// use it. Each call overwrites it with the window being filled.
		workbenchWindow = window;
		// The activity manager comes from the running workbench, so every identifier lookup in the
		// menu builders reflects the activities that are currently enabled.
		manager = PlatformUI.getWorkbench().getActivitySupport().getActivityManager();

		// The order of the adds sets the menu bar order: File, Application, View, then the
		// additions group where plug-ins can insert menus, and Help last.
		IMenuManager menu = configurer.getMenuManager();
		menu.add(createFileMenu(window, configurer)); // file		
		menu.add(createApplicationMenu(window, configurer)); // application
		menu.add(createViewMenu(window,configurer));	// view	
		menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		menu.add(createHelpMenu(window,configurer));	// help	

		/*************************************************************************************/ 
		// Add Registered Global Actions
		/*************************************************************************************/
		// Create actions for keyboard shortcuts
		nextPartAction = ActionFactory.NEXT_PART.create(window);
		// NEXT_PART and PREVIOUS_PART are linked as a pair so the cycling dialog can move in both
		// directions.
		prevPartAction = ActionFactory.PREVIOUS_PART.create(window);
		ActionFactory.linkCycleActionPair(nextPartAction, prevPartAction);
		configurer.registerGlobalAction(nextPartAction);
		configurer.registerGlobalAction(prevPartAction);
		
		// The perspective cycling actions follow the same pattern as the part cycling actions:
		// they are paired and then registered as global actions.
		nextPerspectiveAction = ActionFactory.NEXT_PERSPECTIVE.create(window);
		prevPerspectiveAction = ActionFactory.PREVIOUS_PERSPECTIVE.create(window);
		ActionFactory.linkCycleActionPair(nextPerspectiveAction, prevPerspectiveAction);
		configurer.registerGlobalAction(nextPerspectiveAction);
		configurer.registerGlobalAction(prevPerspectiveAction);
	}

	/**
	 * Create application menu
	 * @param window
	 * @param configurer
	 * @return the application menu
	 */
	private MenuManager createApplicationMenu(IWorkbenchWindow window,
			IActionBarConfigurer configurer) {
		// The menu manager is always created and returned. When its identifier is disabled, the
		// menu is returned with no items.
		applicationMenuMgr = new MenuManager(Messages.getString("WctWorkbenchAdvisor.application"), /*$NON-NLS-1$*/
		"application");
		String menuPath = workbenchId + '/' + "application";
		// Every item in the Application menu sits behind the "<bundle>/application" identifier.
		if (manager.getIdentifier(menuPath).isEnabled()) {
			applicationMenuMgr.add(new GroupMarker("applicationStart")); //$NON-NLS-1$
			String openopenmenuPath = workbenchId + '/' + "open";
			// The Open entry and the pulldown require the "<bundle>/open" identifier as well.
			if (manager.getIdentifier(openopenmenuPath).isEnabled()) {
				 // The placeholder is added only when neither extension point has any extension at
				 // all. Enablement is not checked here, so one disabled extension is enough to
				 // suppress the placeholder.
				 if (!isApplicationInstalled()) {
				 	applicationOpenAction = WctActionFactory.OPEN.create(window);
				 	applicationMenuMgr.add(applicationOpenAction);
				 }
	             // The scan runs before the perspective actions are added. A pulldown that gains
	             // items during the scan therefore sits right after applicationStart, while one
	             // first added by a later event is appended after the additions group.
	             applicationPulldownMenuMgr = new MenuManager(Messages.getString("WctWorkbenchAdvisor.open"), /*$NON-NLS-1$*/
	             "open");
	             addApplicationPullDownMenu(window, applicationMenuMgr, applicationPulldownMenuMgr); 
			}

			// Each perspective action is added only if its own identifier, formed from the bundle
			// name and the action id, is enabled.
			String closeperspectivemenuPath = workbenchId + '/' + ActionFactory.CLOSE_PERSPECTIVE.getId();
			if (manager.getIdentifier(closeperspectivemenuPath).isEnabled()) {
				applicationMenuMgr.add(ActionFactory.CLOSE_PERSPECTIVE.create(window));
			}
			String closeallpersmenuPath = workbenchId + '/' + ActionFactory.CLOSE_ALL_PERSPECTIVES.getId();
			if (manager.getIdentifier(closeallpersmenuPath).isEnabled()) {
				applicationMenuMgr.add(ActionFactory.CLOSE_ALL_PERSPECTIVES.create(window));
			}
			String resetpermenuPath = workbenchId + '/' + ActionFactory.RESET_PERSPECTIVE.getId();
			if (manager.getIdentifier(resetpermenuPath).isEnabled()) {
				applicationMenuMgr.add(ActionFactory.RESET_PERSPECTIVE.create(window));
			}	
			
			// Contributions can target the applicationStart and applicationEnd markers and the
			// additions group by id.
			applicationMenuMgr.add(new GroupMarker("applicationEnd")); //$NON-NLS-1$
			applicationMenuMgr.add(new Separator());		
	        applicationMenuMgr.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			// The listener runs each time the menu is about to show. It enables the three
			// perspective actions only when the window has an active page with a perspective, so
			// their state follows the window when the menu opens.
			applicationMenuMgr.addMenuListener(new IMenuListener(){
				public void 	menuAboutToShow(IMenuManager manager) {
					IContributionItem[] items = applicationMenuMgr.getItems();
					for (int i=0; i< items.length; i++){
						// Items are matched by the ids of the three ActionFactory actions, and the
						// cast assumes that items with those ids are ActionContributionItems.
						if ((items[i].getId() !=null)&&( (items[i].getId().equals(ActionFactory.CLOSE_PERSPECTIVE.getId()))||
								(items[i].getId().equals(ActionFactory.CLOSE_ALL_PERSPECTIVES.getId())) ||
								(items[i].getId().equals(ActionFactory.RESET_PERSPECTIVE.getId())) )
						) {
							//if there is no active page or it has no perspective, disable the perspective actions
							if ( window.getActivePage()==null || window.getActivePage().getPerspective()==null)
								((ActionContributionItem)items[i]).getAction().setEnabled(false);
							else
								((ActionContributionItem)items[i]).getAction().setEnabled(true);
						}						
					}					
				}					
			});			
		}		
		return applicationMenuMgr;
	}
    /**
     * Create file menu
     * @param window
     * @param configurer
     * @return the file menu
     */
    private MenuManager createFileMenu(IWorkbenchWindow window,
            IActionBarConfigurer configurer) {
        // File menu: groups for plug-in contributions, optional Preferences, and Quit at the end.
        // Each part has its own identifier gate.
        MenuManager menu = new MenuManager(Messages.getString("WctWorkbenchAdvisor.file"), /*$NON-NLS-1$*/IWorkbenchActionConstants.M_FILE);
        String menuPath = workbenchId + '/' + IWorkbenchActionConstants.M_FILE;
        // When "<bundle>/" + M_FILE is disabled, an empty File menu is returned.
        if (manager.getIdentifier(menuPath).isEnabled()) {
            String fileStartPath = workbenchId + '/'
                    + IWorkbenchActionConstants.FILE_START;
            // FILE_START and FILE_END are empty markers that other plug-ins can contribute into.
            // Both are present only when their identifier is enabled.
            if (manager.getIdentifier(fileStartPath).isEnabled()) {
                // file.start
                menu.add(new GroupMarker(IWorkbenchActionConstants.FILE_START));
                menu.add(new GroupMarker(IWorkbenchActionConstants.FILE_END));
                menu.add(new Separator()); 		//file seperator
            }

            String prefStartPath = workbenchId + '/'
                    + "prefStart";
            // The Preferences action sits inside the prefStart gate, so it requires both the
            // prefStart identifier and its own action identifier.
            if (manager.getIdentifier(prefStartPath).isEnabled()) {
                // prefStart
                menu.add(new GroupMarker("prefStart"));
                String prefEndPath = workbenchId + '/'
                        + ActionFactory.PREFERENCES.getId();
                if (manager.getIdentifier(prefEndPath).isEnabled())
                    menu.add(ActionFactory.PREFERENCES.create(window));
                menu.add(new GroupMarker("prefEnd"));
            }
            menu.add(new Separator());
            menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
		    menu.add(new Separator());
		    String mbmenuEndPath = workbenchId + '/'
		    	+ ActionFactory.QUIT.getId();
		    // Quit is placed after the additions group, so contributed items appear above it.
		    if (manager.getIdentifier(mbmenuEndPath).isEnabled()) {
		    	menu.add(new Separator());
		    	menu.add(ActionFactory.QUIT.create(window));
		    }
		}
		return menu;
	}	
    private boolean showBannerFromIni(){
    	// Returns true only when the product ini property bannerVisible equals "true" (ignoring
    	// case). A missing property counts as false.
    	return "true".equalsIgnoreCase(WctWorkbenchUtil.getPropertyFromIniFile(Platform.getProduct(),"bannerVisible"));
    }    
	/**
     * Create View menu
     * @param window
     * @param configurer
     * @return the view menu
     */
	private MenuManager createViewMenu(IWorkbenchWindow window, IActionBarConfigurer configurer){
        // The field is final because the menu listener below reads its items.
        final MenuManager menu = new MenuManager(Messages.getString("WctWorkbenchAdvisor.view"), /*$NON-NLS-1$*/IWorkbenchActionConstants.M_VIEW);
        String menuPath = workbenchId + '/' + IWorkbenchActionConstants.M_VIEW;
        if (manager.getIdentifier(menuPath).isEnabled()) {
            menu.add(new GroupMarker("viewStart"));
            String viewMenuShowBannerId = workbenchId + '/'+ WctActionFactory.SHOW_BANNER.getId();
            // Show Banner and Show Coolbar toggles are each gated by their own action identifier.
            if (manager.getIdentifier(viewMenuShowBannerId).isEnabled()){
                menu.add(WctActionFactory.SHOW_BANNER.create(window));
            }
            String viewMenuShowCoolBarId = workbenchId + '/'+ WctActionFactory.SHOW_COOLBAR.getId();
            if (manager.getIdentifier(viewMenuShowCoolBarId).isEnabled()){
                menu.add(WctActionFactory.SHOW_COOLBAR.create(window));
            }            
            menu.add(new GroupMarker("viewEnd"));
            menu.add(new Separator());
            menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
            // Each time the menu opens, the listener copies four preference values onto the
            // checked state of items that other plug-ins contribute with these ids, so changes
            // made elsewhere show up. The casts assume those items come from action sets wrapping
            // plug-in actions.
            menu.addMenuListener(new IMenuListener(){
                public void menuAboutToShow(IMenuManager manager) {
                    IContributionItem[] items =menu.getItems();
                    for( int i=0; i< items.length; i++) {
                        if ((items[i].getId() !=null) &&(items[i].getId().equals("show_iconlabels"))){
                            IPreferenceStore iPrefStore = PlatformUI.getPreferenceStore();
                           ((PluginActionContributionItem)((ActionSetContributionItem)items[i]).getInnerItem()).getAction().setChecked(iPrefStore.getBoolean("SHOW_TEXT_ON_PERSPECTIVE_BAR"));
                        }else if ((items[i].getId() !=null) &&(items[i].getId().equals("show_switcher"))){
                            IPreferenceStore iPrefStore = PlatformUI.getPreferenceStore();
                            ((PluginActionContributionItem)((ActionSetContributionItem)items[i]).getInnerItem()).getAction().setChecked(iPrefStore.getBoolean("showSwitcher"));
                        } else if ((items[i].getId() !=null) &&(items[i].getId().equals("show_smallicons"))){
                            IPreferenceStore iPrefStore = PlatformUI.getPreferenceStore();
                            ((PluginActionContributionItem)((ActionSetContributionItem)items[i]).getInnerItem()).getAction().setChecked(iPrefStore.getBoolean("showSmallIcons"));
                        } else if ((items[i].getId() !=null) &&(items[i].getId().equals("show_largeicons"))){
                            IPreferenceStore iPrefStore = PlatformUI.getPreferenceStore();
                            ((PluginActionContributionItem)((ActionSetContributionItem)items[i]).getInnerItem()).getAction().setChecked(iPrefStore.getBoolean("showLargeIcons"));
                        }
                    }
                    
                }
                
            });                  
        }		
		return menu;
	}
    /**
     * Create Help menu
     * @param window
     * @param configurer
     * @return the help menu
     */
	private MenuManager createHelpMenu(IWorkbenchWindow window, IActionBarConfigurer configurer){
        // Help menu: Help Contents between HELP_START and HELP_END, then the additions group, then
        // About at the bottom. Each part is gated by its identifier.
        MenuManager menu = new MenuManager(Messages.getString("WctWorkbenchAdvisor.help"), /*$NON-NLS-1$*/IWorkbenchActionConstants.M_HELP);
        String menuPath = workbenchId + '/' + IWorkbenchActionConstants.M_HELP;
        if (manager.getIdentifier(menuPath).isEnabled()) {
    		menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_START));
            String menuHelpContentsPath = workbenchId + '/'+ WctActionFactory.HELPCONTENTS.getId();
            if (manager.getIdentifier(menuHelpContentsPath).isEnabled()) {
                menu.add(WctActionFactory.HELPCONTENTS.create(window));  
                }    		
    		menu.add(new GroupMarker(IWorkbenchActionConstants.HELP_END));
    		menu.add(new Separator());
			menu.add(new GroupMarker(IWorkbenchActionConstants.MB_ADDITIONS));
			menu.add(new Separator());
			
			String menuAboutPath = workbenchId + '/'+ WctActionFactory.ABOUT.getId();
			if (manager.getIdentifier(menuAboutPath).isEnabled())
				menu.add(WctActionFactory.ABOUT.create(window));
		}
		return menu;
	}
	/**
	 * Fill the open pulldown menu from the WctApplication and WctWebApplication extensions
	 */
	private void addApplicationPullDownMenu(IWorkbenchWindow window, MenuManager applicationMenu, MenuManager pulldownMenu) {
		// A Throwable anywhere stops the rest of the scan and is logged at ERROR level, so a
		// failure among WctApplication extensions also skips the WctWebApplication half.
		try {
			// find WctApplication extensions
			IExtensionPoint extPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.eswe.workbench.WctApplication");
			if(extPoint != null) {
				IExtension[] ext = extPoint.getExtensions();
				if (ext != null) {
					if (WctWorkbenchTrace.isDebugging())
						WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+"com.ibm.eswe.workbench.WctApplication"+" Extensions.length= " + ext.length); //$NON-NLS-1$ //$NON-NLS-2$
					for (int i=0; i<ext.length; i++){
						if (WctWorkbenchTrace.isDebugging())
							WctWorkbenchTrace.printDebugMessage(getClass().getName()+", Bundle id="+ext[i].getNamespace()); //$NON-NLS-1$
						// ext[i] is <WctApplication>
						if (ext[i].getSimpleIdentifier() != null) {
							// get the menu actionset name from <MenuName>
							String bundleId = ext[i].getNamespace();
							String menuName = ext[i].getSimpleIdentifier();
							String actionSetMenuPath = bundleId + '/' + menuName;
							IIdentifier identifier = manager.getIdentifier(actionSetMenuPath);
							//add the menu's enable changed listener
							identifier.addIdentifierListener(this);
							if(!identifier.isEnabled()){
								continue;
							}
						}
						addApplicationMenuItem(ext[i]);						
 					}					
				}else{
					// A null extensions array is logged at INFO level. An empty array simply adds
					// nothing.
					String msg = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Extensions_Not_Found"), new String[] {"com.ibm.eswe.workbench.WctApplication"});//$NON-NLS-1$
					workbenchLog(new Status(IStatus.INFO, WctWorkbenchManager.getSymbolicName(), 0, msg, null));	
				}
			}
			else {
				String reason = 
					MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Point_Not_Found"),new String[]{"com.ibm.eswe.workbench.WctApplication"});//$NON-NLS-1$
				workbenchLog(new Status(IStatus.WARNING, WctWorkbenchManager.getSymbolicName(), 0, reason, null));	
			}
			
			// find WctWebApplication extensions
			extPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.eswe.workbench.WctWebApplication");
			if(extPoint != null) {
				IExtension[] ext = extPoint.getExtensions();
				if (ext != null) {
					if (WctWorkbenchTrace.isDebugging())
						WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+"com.ibm.eswe.workbench.WctWebApplication"+" Extensions.length= " + ext.length); //$NON-NLS-1$ //$NON-NLS-2$
					for (int i=0; i<ext.length; i++){
						if (WctWorkbenchTrace.isDebugging())
							WctWorkbenchTrace.printDebugMessage(getClass().getName()+", Bundle id="+ext[i].getNamespace()); //$NON-NLS-1$
						// ext[i] is <WctWebApplication>
						if (ext[i].getSimpleIdentifier() != null) {
							// get the menu actionset name from <MenuName>
							String bundleId = ext[i].getNamespace();
							String menuName = ext[i].getSimpleIdentifier();
							String actionSetMenuPath = bundleId + '/' + menuName;
							IIdentifier identifier = manager.getIdentifier(actionSetMenuPath);
							//add the menu's enable changed listener
							identifier.addIdentifierListener(this);
							if(!identifier.isEnabled()){
								continue;
							}							
						}
						addWebApplicationMenuItem(ext[i]);						
 					}					
				}else{
					String msg = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Extensions_Not_Found"), new String[] {"com.ibm.eswe.workbench.WctWebApplication"});//$NON-NLS-1$
					workbenchLog(new Status(IStatus.INFO, WctWorkbenchManager.getSymbolicName(), 0, msg, null));	
				}
			}
			else {
				String reason = 
					MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Point_Not_Found"),new String[]{"com.ibm.eswe.workbench.WctWebApplication"});//$NON-NLS-1$
				workbenchLog(new Status(IStatus.WARNING, WctWorkbenchManager.getSymbolicName(), 0, reason, null));	
			}	
		}
		catch (Throwable t) {
			String msg = Messages.getString("WctWorkbenchAdvisor.Menu_Exception");//$NON-NLS-1$
			workbenchLog(new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), 0, msg, t));	
		}
	}
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IRegistryChangeListener#registryChanged(org.eclipse.core.runtime.IRegistryChangeEvent)
	 */
	public void registryChanged(IRegistryChangeEvent event) {
		// Deltas can concern any extension point, so each one is matched against the two
		// application points. Added extensions go through the same identifier gate as the startup
		// scan.
		IExtensionDelta[] deltas = event.getExtensionDeltas();
		for (int i = 0; i < deltas.length; i++) {
			
			// Menu changes made from here go through syncExec in the add and remove methods, which
			// puts them on the UI thread whichever thread delivers the event.
			if ("com.ibm.eswe.workbench.WctApplication".equals(deltas[i].getExtension().getExtensionPointUniqueIdentifier())) {
				if (deltas[i].getKind() == IExtensionDelta.ADDED) {
					if (WctWorkbenchTrace.isDebugging())
						WctWorkbenchTrace.printDebugMessage(getClass().getName()+"com.ibm.eswe.workbench.WctApplication"+" registryChanged: ADDED");	 //$NON-NLS-1$
					
					if (deltas[i].getExtension().getSimpleIdentifier() != null) {
						// get the menu actionset name from <MenuName>
						String actionSetMenuPath = deltas[i].getExtension().getNamespace() + '/' + deltas[i].getExtension().getSimpleIdentifier();
						IIdentifier identifier = manager.getIdentifier(actionSetMenuPath);
						// add the menu's enable changed listener
						identifier.addIdentifierListener(this);
						// A disabled identifier skips the add but keeps the listener, so the
						// extension can appear once the identifier is enabled.
						if (!identifier.isEnabled())
							continue;
					}					
					addApplicationMenuItem(deltas[i].getExtension());					
				} else if (deltas[i].getKind() == IExtensionDelta.REMOVED) { 
					if (WctWorkbenchTrace.isDebugging())
						WctWorkbenchTrace.printDebugMessage(getClass().getName()+","+"com.ibm.eswe.workbench.WctApplication"+" registryChanged: REMOVED"); //$NON-NLS-1$ //$NON-NLS-2$
					
					// On removal, the identifier listener is detached and the item is removed by
					// display name, whatever its enablement was.
					if (deltas[i].getExtension().getSimpleIdentifier() != null) {
						// get the menu actionset name from <MenuName>
						String actionSetMenuPath = deltas[i].getExtension().getNamespace() + '/' + deltas[i].getExtension().getSimpleIdentifier();
						IIdentifier identifier = manager.getIdentifier(actionSetMenuPath);
						// remove the menu's enable changed listener
						identifier.removeIdentifierListener(this);
					}
					removeApplicationMenuItem(deltas[i].getExtension());
				}
			}

			// The web application point follows the same add and remove pattern as the application
			// point.
			if ("com.ibm.eswe.workbench.WctWebApplication".equals(deltas[i].getExtension().getExtensionPointUniqueIdentifier())) {
				if (deltas[i].getKind() == IExtensionDelta.ADDED) {
					if (WctWorkbenchTrace.isDebugging())
						WctWorkbenchTrace.printDebugMessage(getClass().getName()+","+"com.ibm.eswe.workbench.WctWebApplication"+" registryChanged: ADDED");	 //$NON-NLS-1$ //$NON-NLS-2$
					if (deltas[i].getExtension().getSimpleIdentifier() != null) {
						// get the menu actionset name from <MenuName>
						String actionSetMenuPath = deltas[i].getExtension().getNamespace() + '/' + deltas[i].getExtension().getSimpleIdentifier();
						IIdentifier identifier = manager.getIdentifier(actionSetMenuPath);
						// add the menu's enable changed listener
						identifier.addIdentifierListener(this);
						if (!identifier.isEnabled())
							continue;
					}					
					addWebApplicationMenuItem(deltas[i].getExtension());					
				} else if (deltas[i].getKind() == IExtensionDelta.REMOVED) { 
					if (WctWorkbenchTrace.isDebugging())
						WctWorkbenchTrace.printDebugMessage(getClass().getName()+","+"com.ibm.eswe.workbench.WctWebApplication"+" registryChanged: REMOVED "); //$NON-NLS-1$ //$NON-NLS-2$
					if (deltas[i].getExtension().getSimpleIdentifier() != null) {
						// get the menu actionset name from <MenuName>
						String actionSetMenuPath = deltas[i].getExtension().getNamespace() + '/' + deltas[i].getExtension().getSimpleIdentifier();
						IIdentifier identifier = manager.getIdentifier(actionSetMenuPath);
						// remove the menu's enable changed listener
						identifier.removeIdentifierListener(this);
					}
					// Removing a web application uses the same method, which also unregisters that
					// item's HttpSettingListener service.
					removeApplicationMenuItem(deltas[i].getExtension());
				}
			}
		}
	}

	/**
	 * Builds an open-perspective action from the extension's DisplayName, PerspectiveId and
	 * optional Icon elements and puts it in the pulldown. If an element is repeated, the last one
	 * wins.
	 */
	private void addApplicationMenuItem(IExtension extension){

		String bundleId = extension.getNamespace();
		String perspectiveId = ""; //$NON-NLS-1$
		String displayName = ""; //$NON-NLS-1$
		String icon = null;
		IConfigurationElement[] elements = extension.getConfigurationElements();
	    String param;
		// Every element whose name is not one of the three handled here is logged at INFO level
		// and ignored.
		for(int j=0; j < elements.length; j++) {
			if (WctWorkbenchAdvisor.PARAM_DISPLAY_NAME.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_DISPLAY_NAME+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
				displayName = elements[j].getValue();
			} else if (WctWorkbenchAdvisor.PARAM_PERSPECTIVE_ID.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_PERSPECTIVE_ID+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
				perspectiveId = elements[j].getValue();
			} else if (WctWorkbenchAdvisor.PARAM_ICON.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_ICON+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
				icon = elements[j].getValue();
			} else {
				param = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Extension_Missing_Prameters")    ,new String[]{extension.getNamespace()});//$NON-NLS-1$
			    workbenchLog(new Status(IStatus.INFO, WctWorkbenchManager.getSymbolicName(), 0, param, null));						
			}
		}

		// Both PerspectiveId and DisplayName must be non-empty. Otherwise an ERROR is logged and
		// nothing is added. The icon may stay null.
		if((perspectiveId.length() > 0) && (displayName.length() > 0)) {				
			// The action uses the static workbenchWindow, which is the window whose menu bar was
			// filled last, rather than any window tied to the event.
			final WctOpenPerspectiveAction wctApp = new WctOpenPerspectiveAction(workbenchWindow, bundleId, perspectiveId, displayName, icon);
			
			// On the first item, the pulldown takes the placeholder's place so the position is
			// kept. If there is no placeholder, the pulldown is appended unless it is already in
			// the menu, which keeps the pulldown from being listed twice.
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					applicationPulldownMenuMgr.add(wctApp);
					if (applicationOpenAction != null &&
							applicationMenuMgr.find(applicationOpenAction.getId()) != null) {
						applicationMenuMgr.replaceItem(applicationOpenAction.getId(), applicationPulldownMenuMgr);						
					}
					else if (applicationMenuMgr.find(applicationPulldownMenuMgr.getId()) == null)
						applicationMenuMgr.add(applicationPulldownMenuMgr);
				}
			});
		}
		else {
			param = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Extension_Missing_Prameters")   ,new String[]{"com.ibm.eswe.workbench.WctApplication"+" (" +extension.getNamespace()+")"});//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			workbenchLog(new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), 0, param, null));						
		}		
	
	}
	/**
	 * Builds a web page descriptor from the extension's elements, wraps it in an open action, adds
	 * that action to the pulldown, and registers it as an HttpSettingListener service.
	 */
	private void addWebApplicationMenuItem(IExtension extension){

		boolean urlFound = false;
		IConfigurationElement[] elements = extension.getConfigurationElements();
	    String param;
	    String bundleId = extension.getNamespace();
	    // The descriptor's id is the extension's unique identifier, which is the namespace and
	    // simple id joined by a dot.
	    WebPageDescriptor wpd = new WebPageDescriptor();
	    // use the UniqueIdentifier from WctWebApplication plugin
		wpd.setId(extension.getUniqueIdentifier());
		for(int j=0; j < elements.length; j++) {
			// <DisplayName>
			if (WctWorkbenchAdvisor.PARAM_DISPLAY_NAME.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_DISPLAY_NAME+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
				wpd.setDisplayName(elements[j].getValue());
			}
			// <Icon>
			else if (WctWorkbenchAdvisor.PARAM_ICON.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_ICON+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
				wpd.setIcon(elements[j].getValue());
			}
			// <Location>
			else if (WctWorkbenchAdvisor.PARAM_LOCATION.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_LOCATION+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
				wpd.setLocation(elements[j].getValue());
			}
			// <Local>, use for <Location> only, will be ignored for <Url> which has its own 'local' attribute 
			else if (WctWorkbenchAdvisor.PARAM_LOCAL.equals(elements[j].getName())) {
				// Local applies only until a Url element has been read. For example, Url with
				// local="false" followed by Local "true" keeps local false, and the later Local is
				// logged and ignored. Local "false" followed by a Url with no local attribute ends
				// with local true.
				if (urlFound != true) {
					if (WctWorkbenchTrace.isDebugging())
				        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_LOCAL+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
					// Any Local value other than "false" (ignoring case) sets local to true.
					if(elements[j].getValue().equalsIgnoreCase("false"))					 //$NON-NLS-1$
					    wpd.setLocal(false);
					else
						wpd.setLocal(true);	
				}
				else {
					param = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Extension_Missing_Prameters")  ,new String[]{extension.getNamespace()});//$NON-NLS-1$
			        workbenchLog(new Status(IStatus.INFO, WctWorkbenchManager.getSymbolicName(), 0, param, null));						
				}
			}
			// <Url>
			else if (WctWorkbenchAdvisor.PARAM_URL.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_URL+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
				wpd.setUrl(elements[j].getValue());
				// The provider attribute may be null. A non-null provider can stand in for a Url
				// value in the check below.
				wpd.setUrlProvider(elements[j].getAttribute(WctWorkbenchAdvisor.ATTR_URL_PROVIDER));
				if ("true".equalsIgnoreCase(elements[j].getAttribute(WctWorkbenchAdvisor.ATTR_URL_SECURED)))
					wpd.setSecured(true);
				else 
					wpd.setSecured(false);
				// url has its own local attribute, will overwrite location local
				if ((elements[j].getAttribute(ATTR_URL_LOCAL) != null)&&
						(elements[j].getAttribute(ATTR_URL_LOCAL).equalsIgnoreCase("false"))) //$NON-NLS-1$
				{
					wpd.setLocal(false);
					urlFound = true;
				}
				else {
					wpd.setLocal(true);
					urlFound = true;
				}
			}
			// <BrowserOptions>
			else if (WctWorkbenchAdvisor.PARAM_BROWSER_OPTIONS.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_BROWSER_OPTIONS+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
				wpd.setBrowserType(elements[j].getAttribute(WctWorkbenchAdvisor.ATTR_BROWSER_TYPE));
				wpd.setBrowserUser(elements[j].getAttribute(WctWorkbenchAdvisor.ATTR_BROWSER_USERID));
				wpd.setBrowserPassword(elements[j].getAttribute(WctWorkbenchAdvisor.ATTR_BROWSER_PASSWORD));
				// Each of the seven browser flags repeats the same pattern. For example,
				// showToolbar="yes" leaves the toolbar default untouched, while "FALSE" sets it to
				// false.
				if ((elements[j].getAttribute(ATTR_BROWSER_ADDRESSBAR) != null)
						&&((elements[j].getAttribute(ATTR_BROWSER_ADDRESSBAR).equalsIgnoreCase("false"))|| //$NON-NLS-1$
						(elements[j].getAttribute(ATTR_BROWSER_ADDRESSBAR).equalsIgnoreCase("true")))) //$NON-NLS-1$
					wpd.setAddressBar("true".equalsIgnoreCase(elements[j].getAttribute(ATTR_BROWSER_ADDRESSBAR))); //$NON-NLS-1$
				if ((elements[j].getAttribute(ATTR_BROWSER_TOOLBAR) != null)
						&&((elements[j].getAttribute(ATTR_BROWSER_TOOLBAR).equalsIgnoreCase("false"))|| //$NON-NLS-1$
								(elements[j].getAttribute(ATTR_BROWSER_TOOLBAR).equalsIgnoreCase("true")))) //$NON-NLS-1$
					wpd.setToolBar("true".equalsIgnoreCase(elements[j].getAttribute(ATTR_BROWSER_TOOLBAR))); //$NON-NLS-1$
				if ((elements[j].getAttribute(ATTR_BROWSER_HISTORY) != null)
						&&((elements[j].getAttribute(ATTR_BROWSER_HISTORY).equalsIgnoreCase("false"))|| //$NON-NLS-1$
								(elements[j].getAttribute(ATTR_BROWSER_HISTORY).equalsIgnoreCase("true")))) //$NON-NLS-1$
					wpd.setHistoryButton("true".equalsIgnoreCase(elements[j].getAttribute(ATTR_BROWSER_HISTORY))); //$NON-NLS-1$
				if ((elements[j].getAttribute(ATTR_BROWSER_PAGECTRL) != null)
						&&((elements[j].getAttribute(ATTR_BROWSER_PAGECTRL).equalsIgnoreCase("false"))|| //$NON-NLS-1$
								(elements[j].getAttribute(ATTR_BROWSER_PAGECTRL).equalsIgnoreCase("true")))) //$NON-NLS-1$
					wpd.setPageCtrlButton("true".equalsIgnoreCase(elements[j].getAttribute(ATTR_BROWSER_PAGECTRL))); //$NON-NLS-1$
				if ((elements[j].getAttribute(ATTR_BROWSER_HOME) != null)
						&&((elements[j].getAttribute(ATTR_BROWSER_HOME).equalsIgnoreCase("false"))|| //$NON-NLS-1$
								(elements[j].getAttribute(ATTR_BROWSER_HOME).equalsIgnoreCase("true")))) //$NON-NLS-1$
					wpd.setHomeButton("true".equalsIgnoreCase(elements[j].getAttribute(ATTR_BROWSER_HOME))); //$NON-NLS-1$
				if ((elements[j].getAttribute(ATTR_BROWSER_PRINT) != null)
						&&((elements[j].getAttribute(ATTR_BROWSER_PRINT).equalsIgnoreCase("false"))|| //$NON-NLS-1$
								(elements[j].getAttribute(ATTR_BROWSER_PRINT).equalsIgnoreCase("true")))) //$NON-NLS-1$
					wpd.setPrintButton("true".equalsIgnoreCase(elements[j].getAttribute(ATTR_BROWSER_PRINT))); //$NON-NLS-1$
				if ((elements[j].getAttribute(ATTR_BROWSER_BOOKMARK) != null)
						&&((elements[j].getAttribute(ATTR_BROWSER_BOOKMARK).equalsIgnoreCase("false")) ||//$NON-NLS-1$ 
								(elements[j].getAttribute(ATTR_BROWSER_BOOKMARK).equalsIgnoreCase("true")))) //$NON-NLS-1$
					wpd.setBookmarkButton("true".equalsIgnoreCase(elements[j].getAttribute(ATTR_BROWSER_BOOKMARK))); //$NON-NLS-1$
			}
			else {
				param = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Extension_Missing_Prameters")   ,new String[]{extension.getNamespace()});//$NON-NLS-1$
			    workbenchLog(new Status(IStatus.INFO, WctWorkbenchManager.getSymbolicName(), 0, param, null));						
			}
		}

		// The descriptor needs a display name plus either a Url or a provider, or else a display
		// name plus a Location. Otherwise an ERROR is logged and nothing is added.
		if (((wpd.getDisplayName() != null)&&(wpd.getUrl() != null))
				|| ((wpd.getDisplayName() != null)&&(wpd.getUrlProvider() != null))){
 			// The UI update is the same as in addApplicationMenuItem: the pulldown takes the
 			// placeholder's place or is appended once.
 			final WctOpenWebApplicationAction wctApp = new WctOpenWebApplicationAction(workbenchWindow, bundleId, wpd);
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					applicationPulldownMenuMgr.add(wctApp);
					if (applicationOpenAction != null &&
							applicationMenuMgr.find(applicationOpenAction.getId()) != null) {
						applicationMenuMgr.replaceItem(applicationOpenAction.getId(), applicationPulldownMenuMgr);						
					}
					else if (applicationMenuMgr.find(applicationPulldownMenuMgr.getId()) == null)
						applicationMenuMgr.add(applicationPulldownMenuMgr);
				}
			});
			// register the action as HttpSettingListener so the menu follows the web container state
			BundleContext context = WctWorkbenchManager.getBundleContext();
            // The registration is kept under the display name, which removeApplicationMenuItem
            // uses to unregister it. A second application with the same display name replaces the
            // earlier entry in the table.
            webApplicationRegistrations.put(wpd.getDisplayName(), context.registerService(HttpSettingListener.class.getName(), wctApp, null));
		}
		else if ((wpd.getDisplayName() != null)&&(wpd.getLocation() != null)){
 			final WctOpenWebApplicationAction wctApp = new WctOpenWebApplicationAction(workbenchWindow, bundleId, wpd);
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					applicationPulldownMenuMgr.add(wctApp);
					if (applicationOpenAction != null &&
							applicationMenuMgr.find(applicationOpenAction.getId()) != null) {
						applicationMenuMgr.replaceItem(applicationOpenAction.getId(), applicationPulldownMenuMgr);						
					}
					else if (applicationMenuMgr.find(applicationPulldownMenuMgr.getId()) == null)
						applicationMenuMgr.add(applicationPulldownMenuMgr);
				}
			});
			// register the action as HttpSettingListener so the menu follows the web container state
			BundleContext context = WctWorkbenchManager.getBundleContext();
            // Registered the same way as in the Url branch, so removal by display name works for
            // both kinds of web application.
            webApplicationRegistrations.put(wpd.getDisplayName(), context.registerService(HttpSettingListener.class.getName(), wctApp, null));
		}
		else {
			param = MessageFormat.format(Messages.getString("WctWorkbenchAdvisor.Extension_Missing_Prameters")   ,new String[]{"com.ibm.eswe.workbench.WctWebApplication"+" (" +extension.getNamespace()+")"});//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			workbenchLog(new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), 0, param, null));						
		}		

	}
	/**
	 * Uses the first DisplayName element to remove the matching pulldown item and any web
	 * application service registration. If the pulldown ends up empty, it puts an Open placeholder
	 * back in the pulldown's place.
	 */
	private void removeApplicationMenuItem(IExtension extension){

		IConfigurationElement[] elements = extension.getConfigurationElements();
		for(int j=0; j < elements.length; j++) {
			if (WctWorkbenchAdvisor.PARAM_DISPLAY_NAME.equals(elements[j].getName())) {
				if (WctWorkbenchTrace.isDebugging())
			        WctWorkbenchTrace.printDebugMessage(getClass().getName()+", "+WctWorkbenchAdvisor.PARAM_DISPLAY_NAME+" = "+elements[j].getValue());//$NON-NLS-1$ //$NON-NLS-2$
			    // Only the first DisplayName element is used, because the loop breaks after it. An
			    // extension without one removes nothing.
			    applicationRemoveAction = elements[j].getValue();
				PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
					public void run() {
						if (applicationRemoveAction != null) {
							// The item removed is the one whose contribution id equals the display
							// name.
							applicationPulldownMenuMgr.remove(applicationRemoveAction);
							// a web application's listener registration goes with its item
							ServiceRegistration registration = (ServiceRegistration) webApplicationRegistrations.remove(applicationRemoveAction);
							if (registration != null)
								registration.unregister();
						}
						// An empty pulldown is replaced by the Open placeholder in the same
						// position. If no placeholder exists yet, one is created for the currently
						// active window.
						if ((applicationPulldownMenuMgr.getItems().length == 0) && (applicationOpenAction != null))
							applicationMenuMgr.replaceItem(applicationPulldownMenuMgr.getId(), new ActionContributionItem(applicationOpenAction));						
						else if ((applicationPulldownMenuMgr.getItems().length == 0) && (applicationOpenAction == null)) {
							applicationOpenAction = WctActionFactory.OPEN.create(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
							applicationMenuMgr.replaceItem(applicationPulldownMenuMgr.getId(), new ActionContributionItem(applicationOpenAction));
						}
					}
				});
				break;
			}
		}

	}

	/**
	 * Returns true when either extension point has at least one extension, whether or not its
	 * activity identifier is enabled. createApplicationMenu uses it to decide whether to add the
	 * Open placeholder.
	 */
	private boolean isApplicationInstalled() {
		// check if an 'application' plugin is installed
		IExtensionPoint extPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.eswe.workbench.WctApplication");
		// A missing extension point is treated the same as one with no extensions.
		if(extPoint != null) 
			{
			IExtension[] ext = extPoint.getExtensions();
			if ((ext != null)&&(ext.length != 0))			
				return true;
			}
		
		// check if an 'WebApplication' plugin is installed
		extPoint = Platform.getExtensionRegistry().getExtensionPoint("com.ibm.eswe.workbench.WctWebApplication");
		if(extPoint != null) 
		{
		IExtension[] ext = extPoint.getExtensions();
		if ((ext != null)&&(ext.length != 0))			
			return true;
		}
		
		return false;
	}
		
	/**
	 * Every status from this class goes to the log that WctWorkbenchManager provides.
	 */
	public static void workbenchLog(IStatus status) {
		
		WctWorkbenchManager.getLog().log(status);
	}
	
	public static String generateWebAppPerspectiveID(String appId, String url)
	{
		// remove http[s]: from the String if found
		if (url.startsWith("http:")) //$NON-NLS-1$
			url = url.substring("http:".length()); //$NON-NLS-1$
		else if (url.startsWith("https:")) //$NON-NLS-1$
			url = url.substring("https:".length());//$NON-NLS-1$
		// make sure url starts with a slash
		if (!(url.startsWith("/"))) //$NON-NLS-1$
			url = "/" + url; //$NON-NLS-1$
		// After a slash has been prepended, slashes, colons and spaces all map to "#". For
		// example, "index.html" becomes "#index.html".
		url = url.replace('/', '#');
		url = url.replace(':', '#');
		url = url.replace(' ', '#');
		return "WEBAPP#"+appId+url; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.application.WorkbenchAdvisor#postWindowCreate(org.eclipse.ui.application.IWorkbenchWindowConfigurer)
	 */
	public void postWindowCreate(IWorkbenchWindowConfigurer configurer) {
		// The workbench no longer calls createWindowContents; the window's contents exist here.
		createWindowContents(configurer, configurer.getWindow().getShell());
	}

	/**
	 * Lays out the window's contents, either with a banner above them or with the default layout,
	 * and then lays out the shell again so the new layout takes effect.
	 */
	public void createWindowContents(IWorkbenchWindowConfigurer configurer, Shell shell) {
		// With the banner, the banner composite is laid above the window's contents and also listens
		// for perspective changes. Without it, the default layout is used.
		if (showBannerFromIni()){	
		// create body composite and banner composite: the composite that holds the window's
		// contents takes a form layout, the banner on top and the contents below it
			Control contents = (Control) ((WorkbenchWindow) configurer.getWindow()).getModel().getChildren().get(0).getWidget();
			// The parent of the contents gets a FormLayout, so both the banner and the contents
			// are placed by form attachments.
			contents.getParent().setLayout(new FormLayout());
			// The banner is created in the same parent as the contents, which lets the contents
			// attach to it.
			WctWorkbenchBanner banner = new WctWorkbenchBanner(contents.getParent(),SWT.NONE);
			FormData below = new FormData();
			// The contents' top is attached to the banner's bottom edge, and their left, right and
			// bottom edges to 0%, 100% and 100% of the parent, so the contents fill all the space
			// below the banner.
			below.top = new FormAttachment(banner);
			below.left = new FormAttachment(0, 0);
			below.right = new FormAttachment(100, 0);
			below.bottom = new FormAttachment(100, 0);
			contents.setLayoutData(below);
			// the banner starts as the View menu's Show Banner stored it
			banner.setVisible(!PlatformUI.getPreferenceStore().contains("bannerVisible") || PlatformUI.getPreferenceStore().getBoolean("bannerVisible"));
			// Storing the banner on the shell under the key "banner" lets other code reach it from
			// the shell.
			shell.setData("banner", banner);
			// The superclass is called only after the parent's layout and the banner exist.
			super.createWindowContents(configurer, shell);
			//add the webapplication perspective listener
			configurer.getWindow().addPerspectiveListener(banner);
			// register the banner as HttpSettingListener, as the web application actions are, so the
			// URLs it builds through providers use the ports the web container reports
			WctWorkbenchManager.getBundleContext().registerService(HttpSettingListener.class.getName(), banner, null);
		}
		else {
			super.createWindowContents(configurer, shell);
		}
		// layout(true, true) lays out the whole control tree again, so the FormLayout and the
		// banner's visibility take effect.
		shell.layout(true, true);
	}

	/**
	 * Reacts only to enablement changes. It turns the identifier's path back into an extension
	 * unique id and adds or removes that extension's menu item.
	 */
	public void identifierChanged(IdentifierEvent ie) {
		if (ie.hasEnabledChanged()) {
			IIdentifier identifier = ie.getIdentifier();
			// For example, "a.b/apps" becomes "a.b.apps", which is the unique id of the extension
			// with namespace "a.b" and simple id "apps" that registered the listener.
			String identifierPath = identifier.getId().replace('/','.');

			IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();
			// The WctApplication point is searched first. The web application point is searched
			// only if nothing is found there.
			IExtension extension = extensionRegistry.getExtension("com.ibm.eswe.workbench.WctApplication", identifierPath);
			if (extension != null) {
				if (identifier.isEnabled()){
					// Each time the identifier is enabled, the extension's item is added through
					// the same path as at startup.
					addApplicationMenuItem(extension);
				} else {
					removeApplicationMenuItem(extension);
				}
			} else {
				extension = extensionRegistry.getExtension("com.ibm.eswe.workbench.WctWebApplication", identifierPath);
				if (extension != null){
					if (identifier.isEnabled()){
						// Disabling a web application removes its item and unregisters its service
						// through the shared removal method.
						addWebApplicationMenuItem(extension);
					} else {
						removeApplicationMenuItem(extension);
					}
								
				}
			}
		}						
	}
}
