/*
 * Records one conflict: the exported package or service, its kind as CONF_PACKAGE or CONF_SERVICE,
 * and the other bundles exporting it. The getter for the kind not set returns null, and the given
 * list is kept, not copied, so getBundles reflects later changes to it.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.interfaces.BuilderConstants;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IConflict;
import com.ibm.eswe.builder.interfaces.IPackage;
import com.ibm.eswe.builder.interfaces.IService;

import java.util.LinkedList;

public class Conflict implements IConflict,BuilderConstants {
	
	
	public Conflict(IPackage pac,LinkedList list){
		type = CONF_PACKAGE;
		pack = pac;
		conflicts = list;
	}
	
	public Conflict(IService s,LinkedList list){
		type = CONF_SERVICE;
		service = s;
		conflicts = list;
	}
	
	

	public int getType() {
		return type;
	}

	public IPackage getPackage() {
		return pack;
	}

	public IService getService() {
		return service;
	}

	public  IBundle[] getBundles() {
		return   (IBundle[])conflicts.toArray(new IBundle[0]);
	}

	LinkedList conflicts = new LinkedList();
	IPackage pack;
	IService service;
	int type;
}
