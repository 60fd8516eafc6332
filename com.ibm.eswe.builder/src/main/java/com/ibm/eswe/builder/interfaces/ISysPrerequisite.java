/*
 * Exposes a bundle's runtime prerequisites as implementation type names plus required libraries.
 */
package com.ibm.eswe.builder.interfaces;

/**
 * System Runtime Prerequisites.
 */
public interface ISysPrerequisite {

	public String[] getImplTypes();

	public ILibrary[] getAddtionalLibrary();

}
