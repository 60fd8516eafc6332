/*
 * Makes sure, while the sample wizard is built, that the J9 VM install type has at least one
 * registered install, creating one when there are none; any throwable raised while checking and
 * creating is discarded.
 */
package com.ibm.eswe.sample;

import com.ibm.ive.exampleframework.IveExampleCreationWizard;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;

public class ESWESampleWizard extends IveExampleCreationWizard
{
    private static final String PSP_GENERATED_JCL_ID = "PSP_GENERATED_JCL_ID";       //$NON-NLS-1$
    private static final String GENERATED_JCL_ID = "ESWE_SAMPLE_ID";            //$NON-NLS-1$
    private static final String GENERATED_JCL_NAME = "J9 2.2.0";  //$NON-NLS-1$
    private static final String SPEC = "2.2.0/foundation10"; //$NON-NLS-1$
    private static final String J9_VM_TYPE = "com.ibm.ive.internal.j9.launcher.J9VMType"; //$NON-NLS-1$

    public ESWESampleWizard()
    {
        super();
        
        
        // Activate the plugin if it is not already active
        Platform.getPlugin("com.ibm.ive.eccomm.bde"); //$NON-NLS-1$
        IVMInstallType vmInstallType = JavaRuntime.getVMInstallType(J9_VM_TYPE);
        // The looked-up id joins the prefix and spec, giving
        // "PSP_GENERATED_JCL_ID2.2.0/foundation10".
        IVMInstall vmInstall = vmInstallType.findVMInstall(PSP_GENERATED_JCL_ID + SPEC);
        try
        {
            if(vmInstall == null)
            {    
                // Creation happens only when the type has no installs at all, so any existing
                // install, including one made by an earlier construction, prevents a second.
                if (vmInstallType.getVMInstalls().length == 0) 
                {
                // Create and set properties on the new vm install object
                    IVMInstall hackVMInstall = vmInstallType.createVMInstall(GENERATED_JCL_ID); //$NON-NLS-1$
                    hackVMInstall.setName(GENERATED_JCL_NAME); //$NON-NLS-1$
                    // The location comes from the install type's own detection.
                    hackVMInstall.setInstallLocation(vmInstallType.detectInstallLocation());
                }
            }
        }
        catch (Throwable exception)
        {
        }

       
    }

}
