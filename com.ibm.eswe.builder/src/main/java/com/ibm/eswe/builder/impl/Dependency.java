/*
 * Records one dependency: the imported package or service, its kind as DEP_PACKAGE or DEP_SERVICE,
 * and the bundles that export it. The getter for the kind not set returns null. The list passed in
 * is kept rather than copied, and getBundles copies it into a fresh array on each call.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.interfaces.BuilderConstants;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IDependency;
import com.ibm.eswe.builder.interfaces.IPackage;
import com.ibm.eswe.builder.interfaces.IService;

import java.util.LinkedList;

public class Dependency implements IDependency,BuilderConstants {
	public Dependency(IPackage pac, LinkedList bundles){
		type = DEP_PACKAGE;
		depPac=pac;
		bundleList=bundles;
	}
	
	public Dependency(IService s, LinkedList bundles){
		type = DEP_SERVICE;
		depService=s;
		bundleList=bundles;
	}
	public  IBundle[] getBundles() {
		return  (IBundle[]) bundleList.toArray(new IBundle[0]);
	}
	private LinkedList bundleList = new LinkedList();
	private IPackage depPac;
	private IService depService;
	
	int type;
	
	public int getType() {
		return type;
	}
	public IPackage getPackage() {
		return depPac;
	}
	public IService getService() {
		return depService;
	}

}
