/*
 * Immutable row holder for the issue table, pairing one bundle's name, version, size and display
 * name with the package or service name of the issue it appears in; every value is set once in the
 * constructor.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

public class BundleIssue
{
	private String bundleName = "";
	private String packageService = "";
	private String version="";
	private String size ="";
	private String displayName = "";

	public BundleIssue(String name,String ps,String version,String size,String displayName){
		bundleName = name;
		packageService = ps;
		this.version = version;
		this.size = size;
		this.displayName = displayName;
	}

	public String getBundleName(){
		return bundleName;
	}
	
	public String getPackageService(){
		return packageService;
	}
	
	public String getSize(){
		return size;
	}
	
	public String getVersion(){
		return version;
	}
	
	public String getDisplayName(){
		return displayName;
	}

}
