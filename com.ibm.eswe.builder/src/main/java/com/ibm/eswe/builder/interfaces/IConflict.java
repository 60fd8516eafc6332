package com.ibm.eswe.builder.interfaces;

/**
 * Conflict represent package / service conflict.
 *
 */
public interface IConflict {

	/**
	 * Compare the result against CONF_PACKAGE and CONF_SERVICE in BuilderConstants.
	 */
	public int getType();

	public IPackage getPackage();

	public IService getService();

	public IBundle[] getBundles();

}
