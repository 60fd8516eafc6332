package com.ibm.eswe.workbench.action;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.internal.WorkbenchMessages;

/**
 * Each constant is an anonymous subclass whose create builds a new action on every call and stamps
 * it with the factory id.
 */
public abstract class WctActionFactory extends Action {

    /**
     * The action id for this factory.
     */
    private final String actionId;

    /**
     * Creates a new WctActionFactory.
     * 
     * @param id
     *            The action id for the action create by this factory; must not
     *            be <code>null</code>
     */
    protected WctActionFactory(String id) {
        actionId = id;
    }

    /**
     * Returns the action id of this factory.
     * 
     * @return The action id
     */
    public String getId() {
        // Overrides Action.getId, so it always returns the constructor id even if setId is called
        // on the factory.
        return actionId;
    }

    public abstract Action create(IWorkbenchWindow window);

    
    /**
     * Factory id for the help contents item (element of type
     * <code>org.eclipse.ui.actionSets</code>).
     */
    public static final WctActionFactory HELPCONTENTS = new WctActionFactory(
            "helpContents") { //$NON-NLS-1$
        public Action create(IWorkbenchWindow window) {
            // Every create rejects a null window with IllegalArgumentException.
            if (window == null) {
                throw new IllegalArgumentException();
            }
            Action action = new WctHelpContentsAction(window);
            action.setId(getId());
            return action;
        }
    };

    /**
     * Factory id for the help ABOUT ESWE WEB CLIENT BOX item (element of type
     * <code>org.eclipse.ui.actionSets</code>).
     */
    public static final WctActionFactory ABOUT = new WctActionFactory(
            "about") { //$NON-NLS-1$
        public Action create(IWorkbenchWindow window) {
            if (window == null) {
                throw new IllegalArgumentException();
            }
            Action action = new WctAboutAction(window);
            action.setId(getId());
            
            // Use the product name for the about text and tooltip,
            // or an empty name if there is none.
        
            IProduct product = Platform.getProduct();
            String productName = null;
            if (product != null) {
                productName = product.getName();
            }

            // Empty fallback so the text never shows "null"; the name fills {0} in both the text
            // and the tooltip.
            if (productName == null) {
                productName = ""; //$NON-NLS-1$
            }

            action.setText(NLS.bind(WorkbenchMessages.AboutAction_text,
                    new Object[] { productName }));
            
            action.setToolTipText(NLS.bind(WorkbenchMessages.AboutAction_toolTip,
            		new Object[] { productName }));
            
            return action;
        }
    };

    /**
     * Show/hide the banner with product identifier
     */
    public static final WctActionFactory SHOW_BANNER = new WctActionFactory(
    "show_banner") { //$NON-NLS-1$
        public Action create(IWorkbenchWindow window) {
        	if (window == null) {
        		throw new IllegalArgumentException();
        	}
        	// Check box style so the menu shows the banner's on or off state.
        	Action action = new WctBannerAction(window, IAction.AS_CHECK_BOX);
        	action.setId(getId());
        	return action;
        }
    };

    /**
     * Show/hide the cool bar
     */
    public static final WctActionFactory SHOW_COOLBAR = new WctActionFactory(
    "show_coolbar") { //$NON-NLS-1$
        public Action create(IWorkbenchWindow window) {
        	if (window == null) {
        		throw new IllegalArgumentException();
        	}
        	Action action = new WctCoolBarAction(window, IAction.AS_CHECK_BOX);
        	// Set after construction, so it replaces the action's own id "show_Coolbar" with
        	// "show_coolbar".
        	action.setId(getId());
        	return action;
        }
    };
    
    /**
     * The open action
     */
    public static final WctActionFactory OPEN = new WctActionFactory(
    "open") { //$NON-NLS-1$
        public Action create(IWorkbenchWindow window) {
        	if (window == null) {
        		throw new IllegalArgumentException();
        	}
        	// Created with check box style, but the action starts disabled.
        	Action action = new WctOpenAction(window, IAction.AS_CHECK_BOX);
        	action.setId(getId());
        	return action;
        }
    };
}
