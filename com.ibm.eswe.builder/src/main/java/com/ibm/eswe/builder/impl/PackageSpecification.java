/*
 * Wraps a whole package spec string as its name; version is always null and type always 0.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.interfaces.IPackage;

public class PackageSpecification implements IPackage  {
	public PackageSpecification(String spec){
		fullName = spec;

	}
	
	public String getName() {
		return fullName;
	}

	public String getVersion() {
		return null;
	}

	public int getType() {
		return 0;
	}

	private String fullName;

}
