package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.interfaces.IService;

/**
 * Specifies a service in a Bundle
 */
public class ServiceSpecification implements IService {
    /**
     * Constructor: Creates a specification of a service
     *
	 */
	public ServiceSpecification (String serv){
		// The whole manifest item is kept as the name, including anything after a ';'.
		name = serv;
	}

    /**
     * Get the name for this specified service
     *
     * @return a service name specified in this object
     */
	public String getName(){
		return name;
	}
	
    /**
     * Get the type for this specified service
     *
     * @return a service type specified in this object
     */	
	public int getType(){
		return 0;
	}
	
	String name;
}
