package com.ibm.eswe.builder.interfaces;

/**
 * Library represent library requirement.
 * 
 */
public interface ILibrary {

	/**
	 * The name of one library that a system prerequisite lists.
	 */
	public String getLibraryName();

}
