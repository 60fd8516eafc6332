package com.ibm.eswe.workbench;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The web app perspective for the Web Container Workbench platform
 */
public class WctWebAppPerspective implements IPerspectiveFactory {
    public static final String ID_WEBAPP_PERSPECTIVE = "com.ibm.eswe.workbench.WctWebAppPerspective";
    /**
     * The banner splits ids with this prefix on '#': the second field is the extension namespace,
     * the rest a path.
     */
    public static final String ID_WEBAPP_PREFIX = "WEBAPP#";

    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
    }
}
