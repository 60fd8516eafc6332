package com.ibm.eswe.builder.interfaces;

import java.util.List;

import org.eclipse.core.runtime.IAdaptable;

/**
 * Bundle represents a OSGi bundle.
 */
public interface IBundle extends IAdaptable {

	/**
	 * Get bundle name.
	 * 
	 * @return bundle name
	 */
	public String getName();

	/**
	 * Get bundle version.
	 * 
	 * @return bundle version
	 */
	public String getVersion();

	/**
	 * Set bundle type.
	 * 
	 * @param bundleType
	 */
	public void setBundleType(int bundleType);

	/**
	 * Get bundle type.
	 * 
	 * @return bundle type
	 */
	public int getType();

	/**
	 * Find if this is a system bundle.
	 * 
	 * @return true if is system bundle
	 */
	public boolean isSystemBundle();

	/**
	 * These are the counterparts of isSystemBundle for the ESWE and SMF bundle types.
	 */
	public boolean isEsweBundle();

	public boolean isSmfBundle();

	public IPackage[] getImportPacages();

	public IPackage[] getExportPackages();

	public IService[] getImportServices();

	public IService[] getExportServices();

	/**
	 * These are raw Lists, so this interface does not fix the element type.
	 */
	public List getImportPackageNames();

	public List getImportServiceNames();

	/**
	 * Each dependency or conflict groups bundles around a single package or service.
	 */
	public IDependency[] getDependentBundles();

	public IConflict[] getConflictBundles();

	/**
	 * This returns a count, not the dependent bundles themselves.
	 */
	public int getRuntimeDependentNumber();

	public ISysPrerequisite getSystemRepreq();

	public String getDescription();

	public String getJarsize();

	public String getJxesize();

	public String getFileName();

	public String getFilePath();

	public String getSize();

	public String getDisplayName();

	public String getOS();

}
