package com.ibm.eswe.workbench;

import java.io.PrintWriter;
import java.text.MessageFormat;

import org.eclipse.ui.about.ISystemSummarySection;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;

/**
 * <code>WctWorkbenchConfigSection</code> is responsible for retrieving and outputting
 * configuration information for all the bundles in the workbench.
 */
public class WctWorkbenchConfigSection implements ISystemSummarySection {

	/**
	 * Read once when the section is created; write() lists bundles from this context.
	 */
	private BundleContext context = WctWorkbenchManager.getBundleContext();

    /** The label for active bundles */
    public static final String ACTIVE_STATE = Messages.getString("WctWorkbenchConfigSection.ActiveState");

    /** The label for installed bundles */
    public static final String INSTALLED_STATE = Messages.getString("WctWorkbenchConfigSection.InstalledState");

    /** The label for resolved bundles */
    public static final String RESOLVED_STATE = Messages.getString("WctWorkbenchConfigSection.ResolvedState");

    /** The label for starting bundles */
    public static final String STARTING_STATE = Messages.getString("WctWorkbenchConfigSection.StartingState");

    /** The label for stopping bundles */
    public static final String STOPPING_STATE = Messages.getString("WctWorkbenchConfigSection.StoppingState");

    /** The label for uninstalled bundles */
    public static final String UNINSTALLED_STATE = Messages.getString("WctWorkbenchConfigSection.UninstalledState");

	/**
	 * @see org.eclipse.ui.about.ISystemSummarySection#write(java.io.PrintWriter)
	 */
	public void write(PrintWriter writer) {
		Bundle[] bundles = context.getBundles();
		for (int i = 0; i < bundles.length; i++) {
			String bundleState = null;
			switch (bundles[i].getState()) {
				case Bundle.RESOLVED:
					bundleState = RESOLVED_STATE;
					break;
				case Bundle.ACTIVE:
					bundleState = ACTIVE_STATE;
					break;
				case Bundle.INSTALLED:
					bundleState = INSTALLED_STATE;
					break;
				case Bundle.STARTING:
					bundleState = STARTING_STATE;
					break;
				case Bundle.STOPPING:
					bundleState = STOPPING_STATE;
					break;
				case Bundle.UNINSTALLED:
					bundleState = UNINSTALLED_STATE;
					break;
			}
			// Pattern arguments: {0} symbolic name, {1} Bundle-Name header, {2} bundle id, {3}
			// state label, {4} location.
			writer.println(MessageFormat.format(Messages.getString("WctWorkbenchConfigSection.ConfigSectionTag"), bundles[i].getSymbolicName(),
                bundles[i].getHeaders().get(Constants.BUNDLE_NAME), String.valueOf(bundles[i].getBundleId()), bundleState, bundles[i].getLocation()));
        }
	}
}
