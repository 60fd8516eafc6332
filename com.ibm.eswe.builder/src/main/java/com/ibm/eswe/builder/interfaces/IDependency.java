package com.ibm.eswe.builder.interfaces;

/**
 * Dependency represent package / service dependency.
 *
 */
public interface IDependency {

	/**
	 * Compare the type against DEP_PACKAGE and DEP_SERVICE in BuilderConstants.
	 */
	public IBundle[] getBundles();

	public int getType();

	public IPackage getPackage();

	public IService getService();

}
