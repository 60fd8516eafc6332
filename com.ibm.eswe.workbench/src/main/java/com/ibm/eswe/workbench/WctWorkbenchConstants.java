package com.ibm.eswe.workbench;

/**
 * Constants that are used within the workbench code.
 */
public interface WctWorkbenchConstants {
    
    // constants used for the Application menu
	public static final String MENU_APPLICATION = "application"; 
    /**
     * Menu group ids come in START/END pairs, one pair per menu.
     */
    public static final String APPLICATION_START        = "applicationStart";
    public static final String APPLICATION_END          = "applicationEnd";
    
    // constants used for the View menu
	public static final String MENU_VIEW = "view";
    public static final String VIEW_START        = "viewStart";
    public static final String VIEW_END          = "viewEnd";
	
    // constants used for the Preferences menu
    public static final String PREFS_START        = "prefStart";
    /**
     * The extension point ids below are the same strings WctWorkbenchBanner looks up as literals,
     * so a change to one must also be made in the other.
     */
    public static final String PREFS_END          = "prefEnd";

    // Extension id to the WctApplication extension point
    public static final String WORKBENCH_APPLICATION_EXTENSION_ID = "com.ibm.eswe.workbench.WctApplication";

    // Extension id to the WctWebApplication extension point
    public static final String WEB_APPLICATION_EXTENSION_ID = "com.ibm.eswe.workbench.WctWebApplication";

    // Id of the workbench preferences page
    public static final String WORKBENCH_PREFERENCES_ID = "com.ibm.eswe.workbench.WctWorkbenchPrefsPage";

    // Name of exit prompt when last workbench window is closed preference
    public static final String WORKBENCH_EXIT_PROMPT_ON_CLOSE_LAST_WINDOW = "exit";
    
    // Name of switcher visible preference
    public static final String WORKBENCH_SHOW_SWITCHER = "showSwitcher";
    
    // Name of small icons visible preference
    public static final String WORKBENCH_SHOW_SMALLICONS = "showSmallIcons";
    
    // Name of large icons visible preference
    public static final String WORKBENCH_SHOW_LARGEICONS = "showLargeIcons";
    
    // Name of banner visible preference
    public static final String WORKBENCH_SHOW_BANNER = "bannerVisible";

    // Name of status line visible preference
    public static final String WORKBENCH_SHOW_STATUSLINE = "statusLineVisible";

    // Name of cool bar visible preference
    public static final String WORKBENCH_SHOW_COOLBAR = "coolBarVisible";

}
