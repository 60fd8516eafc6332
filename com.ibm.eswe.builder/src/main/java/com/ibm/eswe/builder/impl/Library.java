/*
 * Holds a library name that is set and read back without any checks.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.interfaces.ILibrary;

public class Library implements ILibrary {
	private String libraryName;
	public void setLibraryName(String libraryName) {
		this.libraryName = libraryName;
	}

	public String getLibraryName() {
		return this.libraryName;
	}

}
