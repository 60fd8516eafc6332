package com.ibm.eswe.workbench.action;

import com.ibm.eswe.workbench.Messages;
import com.ibm.eswe.workbench.WctWorkbenchAdvisor;
import com.ibm.eswe.workbench.WctWorkbenchManager;
import com.ibm.eswe.workbench.WctWorkbenchTrace;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.internal.Workbench;
import org.osgi.framework.Bundle;

/**
 * The WctOpenPerspectiveAction opens one of WCT local applications and opens in a new
 * perspective.
 */
public class WctOpenPerspectiveAction extends Action {

    private IWorkbenchWindow workbenchWindow;

    private String perspective;

    private String bundleID;


    private IPerspectiveDescriptor desc;


    /**
     * Builds a menu action for one perspective contributed by the bundle bundleID. The window must
     * not be null. The label becomes both the menu text and the action id, so two actions with the
     * same label share an id.
     */
    public WctOpenPerspectiveAction(IWorkbenchWindow window, String bundleID ,String perspectiveId, String label, String icon) {
        super(label);
        if (window == null) {
            throw new IllegalArgumentException();
        }
        this.workbenchWindow = window;
        this.bundleID = bundleID;
        this.perspective = perspectiveId;


        // Looked up once here. When no icon path is given, the icon branch below reads this
        // descriptor, so perspectiveId must resolve to a registered perspective in that case.
        desc = workbenchWindow.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(
        perspective);

        setId(label);


        //Set Image Icon
        if (icon != null) {


            // Menu items use the 16x16 variant, so a path such as "icons/app_32x32.gif" becomes
            // "icons/app_16x16.gif". The path is resolved inside the bundle bundleID.
            String replacedImageIcon = icon.replaceAll("32x32", "16x16");
            ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(Platform.getBundle(bundleID).getEntry(replacedImageIcon));
            // Only an image that really measures 16x16 is used. Any other size falls back to the
            // default workbench icon.
            if(imageDescriptor.getImageData().width == 16 && imageDescriptor.getImageData().height == 16) {
                setImageDescriptor(imageDescriptor);
            }
            //Add default icon image to menu item
            else {
                setImageDescriptor(ImageDescriptor.createFromURL(Platform.getBundle(
                "com.ibm.eswe.workbench").getEntry(
                "icons/default_wctapp_16x16.gif")));
            }
        }
        else {
            // With no icon path, the perspective's own icon is used if it is 16x16, otherwise the
            // default workbench icon.
            if (desc.getImageDescriptor() != null) {

                //icon of the perspective should be only 16x16
                if((desc.getImageDescriptor().getImageData().width == 16
                                && desc.getImageDescriptor().getImageData().height == 16)) {
                    setImageDescriptor(desc.getImageDescriptor());
                }
                else {
                    setImageDescriptor(ImageDescriptor.createFromURL(Platform.getBundle(
                    "com.ibm.eswe.workbench").getEntry(
                    "icons/default_wctapp_16x16.gif")));
                }
            }
            else {

                //Add default icon image to menu item
                setImageDescriptor(ImageDescriptor.createFromURL(Platform.getBundle(
                                "com.ibm.eswe.workbench").getEntry(
                                "icons/default_wctapp_16x16.gif")));
            }
        }
    }

    public void run() {
        if (workbenchWindow != null) {

            try {

                // Check what preference the user has set for opening new perspectives
                String prefString = PlatformUI.getPreferenceStore().getString(
                "OPEN_NEW_PERSPECTIVE");

                // Any other value, including an unset preference, opens the perspective in the
                // current window. In both branches the application bundle is started first, and
                // nothing opens if that fails.
                if (prefString.equals("OPEN_PERSPECTIVE_WINDOW")) {

                    // Open a new window.
                    IWorkbench wb = workbenchWindow.getWorkbench();
                    // Casts to the internal Workbench class to get the default page input for the
                    // new window.
                    IAdaptable input = ((Workbench) wb).getDefaultPageInput();

                    //start the required local application bundle
                    if (startApplication()) {
                        //open the new perspective in the new window
                        wb.openWorkbenchWindow(perspective, input);
                    }
                }
                else {

                    //open the new perspective in a new page of the current window

                    IWorkbench wb = workbenchWindow.getWorkbench();


                    //start the required local application bundle
                    if (startApplication()) {
                        //open the new perspective in the current window
                        wb.showPerspective(perspective, workbenchWindow);
                    }
                }

            }
            catch (WorkbenchException e) {

                // Only WorkbenchException is caught here. It is logged without a dialog.
                String message = MessageFormat.format(Messages.getString("WctOpenPerspectiveAction.Exception"),
                                new String[] { perspective});
                WctWorkbenchAdvisor.workbenchLog(new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(), 0,
                                message, e));

            }
        }
    }

    public void dispose() {
        // After dispose, run does nothing because it checks the window for null.
        workbenchWindow = null;
    }



    /**
     * This method is called before a perspective is opened on behalf of associated Wct
     * local application. This method starts the required Wct local application bundle.
     *
     * @return boolean - Returns true if the application started sucessfully.
     *
     */
    public boolean startApplication() {
        // A missing bundle leads to an exception inside the try, so it takes the failure path
        // below.
        Bundle appBundle = Platform.getBundle(bundleID);
        String message;

        try {
            // Start the application bundle.
            if (WctWorkbenchTrace.isDebugging()) {
                WctWorkbenchTrace.printDebugMessage(new StringBuffer().append(this.getClass().getName()).append(
                                ", Start App:").append(appBundle.getSymbolicName()).toString());
            }

            // Starting an already active bundle has no effect, so this runs on every invocation.
            appBundle.start();

        }
        catch (Throwable e) {
            // Catches Throwable so any start failure is logged and shown to the user, and false
            // keeps the perspective from opening.
            message = MessageFormat.format(Messages.getString("WctWebAppView.BundleStart.Exception"), new String[] {bundleID});
            WctWorkbenchAdvisor.workbenchLog(new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(),
                IStatus.OK, message, e));

            // When called from run, the window has already been checked for null.
            ErrorDialog.openError(workbenchWindow.getShell(), "", null,
                                    new Status(IStatus.ERROR, WctWorkbenchManager.getSymbolicName(),
                                        IStatus.OK, message, e));

            return false;
        }
        return true;
    }
}
