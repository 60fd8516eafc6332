/*
 * Answers one bundle's system prerequisite queries by passing its stored key to a DepencyReader.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.interfaces.ILibrary;
import com.ibm.eswe.builder.interfaces.ISysPrerequisite;

/**
 * System prerequisites of a bundle, read through a DepencyReader.
 */
public class SysPrerequisite implements ISysPrerequisite {
	

	/**
	 * Constructor
	 */
    public SysPrerequisite (String bundle_key, DepencyReader dr){
       this.bundle_key = bundle_key;
       this.depencyReader = dr;
    }
    
    public String[] getImplTypes(){
    	return depencyReader.getBundleLibImplTypes(bundle_key);
    }

    /**
     * Builds one Library per name the reader returns for this bundle, setting only the name and
     * keeping the reader's order.
     */
    public ILibrary[] getAddtionalLibrary(){
    	String[] libs = depencyReader.getBundleSpLibs(bundle_key);
    	Library[] library = new Library[libs.length];
    	for (int i=0; i<libs.length;i++){
    		library[i] = new Library();
    		library[i].setLibraryName(libs[i]);
    	}    	
        return library;
    }
    
    private String bundle_key;
    private DepencyReader depencyReader;

}
