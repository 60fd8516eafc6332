package com.ibm.eswe.workbench.action;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

/**
 * Global switcher action to show small icons in the switcher.
 */
public class WctSmallIconsAction implements IWorkbenchWindowActionDelegate {

	private IPreferenceStore store;

	public WctSmallIconsAction() {
		store = PlatformUI.getPreferenceStore();
		// Until a value is stored, getBoolean returns false.
		store.setDefault("showSmallIcons", false);
	}

	public void dispose() {
		store = null;
	}

	public void init(IWorkbenchWindow window) {

		// Writing the opposite value and then the stored one makes the store fire change events,
		// so listeners apply the current setting when the window opens.
		if (store.contains("showSmallIcons")) {
			boolean showSmallIcons = store.getBoolean("showSmallIcons");

			//toggle the preference before toggling it back
			store.setValue("showSmallIcons", !showSmallIcons);
			store.setValue("showSmallIcons", showSmallIcons);
		}
		else {
			store.setValue("showSmallIcons", false);
		}
	}

	public void run(IAction action) {

        // Enable small icons and disable large icons on the switcher
        store.setValue("showSmallIcons", true);
        // Small and large icons are kept mutually exclusive. This action only ever checks itself.
        store.setValue("showLargeIcons", false);

        action.setChecked(true);
    }

	public void selectionChanged(IAction action, ISelection selection) {
		//ignore
	}
}
