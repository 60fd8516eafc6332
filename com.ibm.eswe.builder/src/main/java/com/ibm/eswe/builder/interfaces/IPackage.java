package com.ibm.eswe.builder.interfaces;

/**
 * Package represents java packages.
 */
public interface IPackage {

	public String getName();

	public String getVersion();

	/**
	 * Compare the result against EXPORT_PACKAGE and IMPORT_PACKAGE in BuilderConstants.
	 */
	public int getType();

}
