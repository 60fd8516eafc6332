/*
 * Reads the plug-in's debug option once, at class load. It offers a check of that flag and prints
 * tab-indented debug lines to standard output.
 */
package com.ibm.eswe.workbench;

import org.eclipse.core.runtime.Platform;

public class WctWorkbenchTrace {
	
    private static boolean workbenchDebug =
    	"true".equalsIgnoreCase( //$NON-NLS-1$
            Platform.getDebugOption("com.ibm.eswe.workbench/debug")); //$NON-NLS-1$

    
	public static boolean isDebugging(){	   
       return workbenchDebug;
	}
	
	public static void printDebugMessage(String message) {
		System.out.println("\tDEBUG: " + message);
	}

}
