/*
 * Stand-in (stubs/) for the J9 device VM's install type in JDT (the J9 tooling is not rebuilt): its
 * detected location is this plug-in's folder, the installation's J9 runtime stand-in. Installs of this
 * type hold a name and a location; nothing is launched on them, system properties included.
 */
package com.ibm.ive.internal.j9.launcher;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jdt.launching.AbstractVMInstall;
import org.eclipse.jdt.launching.AbstractVMInstallType;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.LibraryLocation;

public class J9VMType extends AbstractVMInstallType {

	private static final String J9_PLUGIN = "com.ibm.ive.j9"; //$NON-NLS-1$

	protected IVMInstall doCreateVMInstall(String id) {
		return new AbstractVMInstall(this, id) {
			// Asked by JDT (its execution-environment analysis), answered without launching: of the
			// system properties asked, the install knows java.home, its location; it leaves out the rest.
			public Map evaluateSystemProperties(String[] properties, IProgressMonitor monitor) {
				Map map = new HashMap();
				for (int i = 0; i < properties.length; i++)
					if ("java.home".equals(properties[i]) && getInstallLocation() != null) //$NON-NLS-1$
						map.put(properties[i], getInstallLocation().getPath());
				return map;
			}
		};
	}

	public String getName() {
		return "J9"; //$NON-NLS-1$
	}

	public IStatus validateInstallLocation(File installLocation) {
		if (installLocation.isDirectory())
			return Status.OK_STATUS;
		return new Status(IStatus.ERROR, J9_PLUGIN, "No J9 runtime at " + installLocation); //$NON-NLS-1$
	}

	public File detectInstallLocation() {
		// A device VM does not run the IDE: while JDT has stored no VMs yet, it is detecting the VM
		// the IDE runs on, and that is left to the host's VM types.
		if (InstanceScope.INSTANCE.getNode(JavaRuntime.ID_PLUGIN).get(JavaRuntime.PREF_VM_XML, "").length() == 0) //$NON-NLS-1$
			return null;
		try {
			return FileLocator.getBundleFile(Platform.getBundle(J9_PLUGIN));
		} catch (IOException e) {
			return null;
		}
	}

	public LibraryLocation[] getDefaultLibraryLocations(File installLocation) {
		return new LibraryLocation[0];
	}
}
