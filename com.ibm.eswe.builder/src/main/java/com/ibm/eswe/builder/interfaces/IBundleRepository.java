package com.ibm.eswe.builder.interfaces;

import com.ibm.eswe.builder.exception.BuilderException;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * BundleRepository represents bundle container which is the entrance of
 * bundle's operation.
 */
public interface IBundleRepository {

	// ///////////////////////////////// Get Operation /////////////////////////
	/**
	 * Get all bundles including system bundles.
	 * 
	 * @return all bundles
	 */
	public IBundle[] getAllBundles();

	/**
	 * Get all of system bundles.
	 * 
	 * @return system bundles
	 */
	public IBundle[] getSystemBundles();

	/**
	 * Get all bundles customized.
	 * 
	 * @return customized bundles
	 */
	public IBundle[] getCustomizedBundles();

	/**
	 * Get a bundle by bundle key.
	 * 
	 * @param bundleKey
	 *            key(name + version) of bundle
	 * @return bundle object
	 */
	public IBundle getBundleByKey(String bundleKey);

	/**
	 * Get a bundle by bundle name.
	 * 
	 * @param bundleName
	 *            name of bundle
	 * @return bundle object
	 */
	public IBundle getBundleByName(String bundleName);

	/**
	 * Find a bundle by filepath.
	 * 
	 * @param path
	 *            path of the bundle file
	 * @return corresponding IBundle
	 */
	public IBundle getBundleByFilePath(String path);

	/**
	 * Find a bundle by file name.
	 * 
	 * @param filename
	 *            name of the bundle file
	 * @return corresponding IBundle
	 */
	public IBundle getBundleByFileName(String filename);

	/**
	 * Get bundles collection.
	 * 
	 * @return bundle collection
	 */
	public Map getAllBundlesMap();

	/**
	 * Get system bundles collection.
	 * 
	 * @return system bundle collection
	 */
	public Map getAllSystemBundleMap();

	/**
	 * Get bundles for a specific JCL and JXE.
	 * 
	 * @param JCLKey
	 * @return bundles for the JCL
	 */
	public Object[] getSystemBundlesForJCL(String JCLKey);

	/**
	 * @param JCLKey
	 * @return Map Map<bundleKey, IBundle>
	 */
	public Map getSystemBundlesForJCLMap(String JCLKey);

	/**
	 * Get Bundles by bundles name.
	 * 
	 * @param names
	 *            the bundle names
	 * @return the bundles which are in the bundle name collection
	 */
	public Collection getBunldesByNames(Collection names);

	// ////////////////////////// Add Operation /////////////////////////////////

	/**
	 * Add a bundle to repository.
	 * 
	 * @param bundle
	 */
	public void addBundle(IBundle bundle);

	/**
	 * Add a bundle by bundle path.
	 * 
	 * @param bundleLocation
	 * 
	 * @throws BuilderException
	 *             if bundle is not a valid bundle
	 */
	public IBundle addBundle(String bundleLocation) throws BuilderException;

	/**
	 * Add a bundle by bundle path and update progress monitor.
	 * 
	 * @param bundleLocation
	 * @param monMonitor
	 * @throws BuilderException
	 *             if bundle is not a valid bundle
	 */
	public IBundle addBundle(String bundleLocation, IProgressMonitor monMonitor, int bundleType)
			throws BuilderException;

	// ////////////////////////// Remove Opearation /////////////////////////////

	/**
	 * Remove a bundle by bunlde key.
	 * 
	 * @param bundleKey
	 * @return true if successful
	 */
	public boolean removeBundleByKey(String bundleKey);

	/**
	 * Remove a bundle by bundle name.
	 * 
	 * @param bundleName
	 * @return true if successful
	 */
	public boolean removeBundleByName(String bundleName);

	/**
	 * Remove a bundle by bundle file path.
	 * 
	 * @param filePath
	 * @return true if successful
	 */
	public boolean removeBundleByFilePath(String filePath);

}
