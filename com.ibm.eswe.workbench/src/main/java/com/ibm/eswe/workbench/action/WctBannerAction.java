package com.ibm.eswe.workbench.action;

import com.ibm.eswe.workbench.Messages;
import com.ibm.eswe.workbench.WctWorkbenchUtil;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Check box action that shows or hides the window banner, persisted under "bannerVisible".
 */
public class WctBannerAction extends Action  {
    private IWorkbenchWindow workbenchWindow;
    private IPreferenceStore store;
    private boolean showBanner = true;
    

    public WctBannerAction(IWorkbenchWindow workbenchWindow, int style) {
    	
        super(Messages.getString("WctBannerAction.text"), style); //$NON-NLS-1$
        if (workbenchWindow == null) {
        	throw new IllegalArgumentException();
        }
        this.workbenchWindow = workbenchWindow;
        
        setText(    	
        		Messages.getString("WctBannerAction.text")); //$NON-NLS-1$
        setToolTipText(
        		Messages.getString("WctBannerAction.text")); //$NON-NLS-1$
        setId("show_banner"); //$NON-NLS-1$
        
        // Only active when the product ini file enables the banner.
        if ("true".equalsIgnoreCase(WctWorkbenchUtil.getPropertyFromIniFile(Platform.getProduct(), "bannerVisible")))
		{
	        // The store is only set in this branch; when the ini file does not enable the banner
	        // it stays null and the action is disabled.
	        store = PlatformUI.getPreferenceStore();
	        // Make sure that there is a default.
	        store.setDefault("bannerVisible", true);
	        // A stored choice wins; the default of true shows the banner on first run.
	        if (store.contains("bannerVisible")) {
	        	showBanner = store.getBoolean("bannerVisible");
	        } else {
	        	store.setValue("bannerVisible", true);
	        }
	        setChecked(showBanner);
	        // Applies the state at creation so the window matches the check mark.
	        setBannerVisible(showBanner);
		} else {
			setEnabled(false);
		}
	}

    public void run() {
    	super.run();
    	// Flips the flag, persists it and updates the check mark before applying it, so the next
    	// start restores the same state.
    	if (showBanner == false) {
    		store.setValue("bannerVisible", true);
            setChecked(true);
            showBanner = true;
        } else {
        	store.setValue("bannerVisible", false);
            setChecked(false);
            showBanner = false;
        }
        setBannerVisible(showBanner);
   }
    
    /**
     * Shows or hides the banner of the window, when the window has one (the advisor keeps it on
     * the shell), and lays the window's contents out again.
     */
    private void setBannerVisible(boolean visible) {
        Control banner = (Control) workbenchWindow.getShell().getData("banner");
        if (banner != null) {
            banner.setVisible(visible);
            banner.getParent().layout(true);
        }
    }

    /**
	 * Sets the checked state of this action.
	 * 
	 * @param checked <code>true</code> to check the action, and
	 *              <code>false</code> to uncheck it
	 */ 
    public void setChecked(boolean checked) {
    	super.setChecked(checked);
    }
    
}
