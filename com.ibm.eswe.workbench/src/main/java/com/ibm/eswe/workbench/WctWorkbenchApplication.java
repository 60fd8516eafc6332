package com.ibm.eswe.workbench;

import java.io.File;
import java.io.IOException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */
public class WctWorkbenchApplication {  
   private Location loc;
   /**
    * Lock file path relative to the configuration location, e.g. ".metadata/.lock" where the
    * separator is '/'; unlock() deletes it after releasing the lock.
    */
   private String lockFileName = new StringBuffer(".metadata").append(File.separator).append(".lock").toString();
   
   /* (non-Javadoc)
    * @see org.eclipse.core.runtime.IPlatformRunnable#run(java.lang.Object)
    */
   public Object run(Object args) {
      // if the 'no shell' property is true the 
      // workbench vm will run in background.
      if ("true".equals(System.getProperty("noShell"))) {
    	   // To prevent the main thread from exiting we put it into sleep forever.
          while (true) {
              try {
                  Thread.sleep(1000);					
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
          }
      }
      
      Display display = PlatformUI.createDisplay();
      try {
          // This shell exists only to parent the lock error dialog; the finally block disposes it
          // whether or not the lock was taken.
          Shell shell = new Shell(display, SWT.ON_TOP);
          try {
              if (!lock()) {
                  // configuration location locked. Exit here
                  MessageBox dlg = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
                  dlg.setText(Messages.getString("WctWorkbenchApplication.LockedTitle"));
                  dlg.setMessage(Messages.getString("WctWorkbenchApplication.LockedMessage"));
                  dlg.open();
                  
                  // The splash is closed here because the workbench, which would otherwise end it,
                  // is never started on this path.
                  Platform.endSplash();
                  // explicitly quit
                  return IApplication.EXIT_OK;
              }
          } finally {
              if (shell != null)
                  shell.dispose();
          }
      } catch (Exception e) {
          // An exception while locking is only printed, and startup goes on to the workbench
          // without the lock, which unlock() then leaves alone.
          e.printStackTrace();
          loc = null;
      }
      
      // Start the workbench
      WctWorkbenchAdvisor advisor = new WctWorkbenchAdvisor();
      try {
        int returnCode = PlatformUI.createAndRunWorkbench(display, advisor);
        // The lock is released only when createAndRunWorkbench returns normally; the display is
        // disposed either way.
        unlock();
        if (returnCode == PlatformUI.RETURN_RESTART) {
            return IApplication.EXIT_RESTART;
        } else {
            return IApplication.EXIT_OK;
        }
      } finally {
        display.dispose();
      }
   }
      
   private boolean lock() {
       boolean locked = false;
       // Kept in loc so unlock() releases the same location; unlock() does nothing while loc is
       // null.
       loc = Platform.getConfigurationLocation();
       
       try {
           locked = loc.lock();
       } catch (IOException e) {
           e.printStackTrace();
       }
             
       return locked;
   }
   
   private void unlock() {
       if (loc == null)
           return;
       loc.release();
       File lockFile = new File(loc.getURL().getFile() + File.separator + lockFileName);
       if (lockFile.exists()) {
           lockFile.delete();
       }
   }
}
