/*
 * Acts as the bundle activator. start records the bundle context and symbolic name in static
 * fields, then starts the bundle named by LOG_SERVICE_BUNDLE_ID, first moving it to start level 1
 * when the StartLevel service is registered. The static getters expose that state to the rest of
 * the plug-in, so getLog and getSymbolicName give usable results only between start and stop. A
 * failure while starting the log bundle is written to the platform log instead of being thrown.
 */
package com.ibm.eswe.workbench;

import java.text.MessageFormat;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.startlevel.StartLevel;

public class WctWorkbenchManager implements BundleActivator {

    private static final String LOG_SERVICE_BUNDLE_ID = "com.ibm.osg.service.log"; //$NON-NLS-1$
    /**
     * Static so that code without an activator instance can reach them; start sets both and stop
     * clears both.
     */
    private static String symbolicName = null;
    private static BundleContext context = null;

    /**
     * This method is called when the plug-in is started
     */
    public void start(BundleContext bundleContext) throws Exception {
            context = bundleContext;
            symbolicName = bundleContext.getBundle().getSymbolicName();
            // Runs after both fields are set, because its error path needs getLog and
            // getSymbolicName.
            startupLogService();
        }

    /**
     * This method is called when the plug-in is stopped
     */
    public void stop(BundleContext bundleContext) throws Exception {
            context = null;
            symbolicName = null;
        }

    /**
     * Returns the bundle context.
     * @return  the bundle context.
     */
    public static BundleContext getBundleContext() {
        return context;
    }


    /**
     * Returns the log facility for this plug-in.
     *
     * @return org.eclipse.core.runtime.ILog
     */
    public static ILog getLog() {
        // Throws a NullPointerException if called before start or after stop, since the context is
        // then null.
        return Platform.getLog(getBundleContext().getBundle());
    }

    /**
     * Start up the LogService bundle, raising it to start level 1 first
     * if the StartLevel service is available.
     */
    public void startupLogService() {
        ServiceReference startLevelRef = null;
        try {
            Bundle logService = Platform.getBundle(LOG_SERVICE_BUNDLE_ID);
            // When no bundle with that id is installed, the method does nothing.
            if (logService != null) {
                startLevelRef = getBundleContext().getServiceReference(StartLevel.class.getName());
                if (startLevelRef != null) {
                    StartLevel startLevel =
                        (StartLevel) getBundleContext().getService(startLevelRef);
                    if (startLevel != null) {
                        // The level is written only when it differs from 1. If the StartLevel
                        // service is missing, the bundle is still started at its current level.
                        if (startLevel.getBundleStartLevel(logService) != 1) {
                            startLevel.setBundleStartLevel(logService, 1);
                        }
                    }
                }
                logService.start();
            }
        } catch(Throwable e) {
            String message =
                MessageFormat.format(
                    Messages.getString("WctWorkbenchManager.Start_Failure"), //$NON-NLS-1$
                    new String[] { LOG_SERVICE_BUNDLE_ID }
                );
                Status status =
                    new Status(Status.ERROR,
                            getSymbolicName(),
                            0,
                            message,
                            e);
                getLog().log(status);
        } finally {
            // Releases the StartLevel service on both success and failure, whenever a reference
            // was obtained.
            if (startLevelRef != null) {
                getBundleContext().ungetService(startLevelRef);
            }
        }
    }

    
    public static String getSymbolicName() { return symbolicName; }
}
