/*
 * Models one bundle for the builder: setters and add methods record its identity, type, and
 * imported and exported packages and services, and the getters read them back. Dependencies and
 * conflicts are not stored. Each call computes them by looking up those package and service names
 * in the static ExportRegistry, so results change as bundles are registered there or removed. Jar
 * and jxe sizes, display name, OS and system prerequisites come from the shared DepencyReader,
 * looked up by the bundle's current name.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.interfaces.BuilderConstants;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IConflict;
import com.ibm.eswe.builder.interfaces.IDependency;
import com.ibm.eswe.builder.interfaces.IPackage;
import com.ibm.eswe.builder.interfaces.IService;
import com.ibm.eswe.builder.interfaces.ISysPrerequisite;

import java.util.LinkedList;
import java.util.List;

public class BundleImpl implements IBundle{ 
	
	public String getName() {
	
		return name;
	}

	public String getVersion() {
	
		return version;
	}
	public void setName(String nm){
		name=nm;
	}
	public void setVersion(String ver){
		version=ver;
	}
	
	public void setDescription(String desc){
		description=desc;
	}
	
	public void setBundleType(int type){
		bundleType=type;
	}
	
	public int getType() {
		return bundleType;
	}
   
	
	/**
	 * True for either the ESWE or the SMF bundle type; isEsweBundle and isSmfBundle each test one
	 * of them alone.
	 */
	public boolean isSystemBundle() {
		return (this.getType() == BuilderConstants.BUNDLE_TYPE_ESWE || this.getType() == BuilderConstants.BUNDLE_TYPE_SMF)?true:false;
		
	}
	public boolean isEsweBundle() {
		return (this.getType() == BuilderConstants.BUNDLE_TYPE_ESWE)?true:false;
	}
	public boolean isSmfBundle() {
		return (this.getType() == BuilderConstants.BUNDLE_TYPE_SMF)?true:false;
	}

	/**
	 * Gives an empty array rather than null when nothing was imported; otherwise it hands back the
	 * internal array itself, so writes into it change this bundle.
	 */
	public IPackage[] getImportPacages() {
		
		return (importPackages==null)?(new IPackage[0]):importPackages;
	}
	public List getImportPackageNames(){
		IPackage[] ips = getImportPacages();
		List linkIps = new LinkedList();
		for(int i=0;i<ips.length;i++){
			String ip_name = ips[i].getName();
			linkIps.add(ip_name);
		}
		return linkIps;
	}
	public List getImportServiceNames(){
		IService[] ips = getImportServices();
		List linkIps = new LinkedList();
		for(int i=0;i<ips.length;i++){
			String ip_name = ips[i].getName();
			linkIps.add(ip_name);
		}
		return linkIps;
	}

	/**
	 * Each call grows the array by one and copies the old entries, so insertion order is kept and
	 * nothing stops the same package being added twice. The other three add methods follow the
	 * same pattern.
	 */
	public void addPackageImport(PackageSpecification pack) {
		if(null==importPackages){
			importPackages = new IPackage[1];
			importPackages[0]=pack;
			return;
		}
		
		IPackage[] old = importPackages;
		importPackages = new IPackage[old.length+1];
		for(int i=0;i<old.length;i++){
			importPackages[i]=old[i];
		}
		importPackages[old.length]=pack;
	}
	
	public void addPackageExport(PackageSpecification pack) {
		if(null==exportPackages){
			exportPackages = new IPackage[1];
			exportPackages[0]=pack;
			return;
		}
		
		IPackage[] old = exportPackages;
		exportPackages = new IPackage[old.length+1];
		for(int i=0;i<old.length;i++){
			exportPackages[i]=old[i];
		}
		exportPackages[old.length]=pack;
	}
	
	public void addServiceImport(ServiceSpecification service){
		if(null==importServices){
			importServices = new IService[1];
			importServices[0]=service;
			return;
		}
		
		IService[] old = importServices;
		importServices = new IService[old.length+1];
		for(int i=0;i<old.length;i++){
			importServices[i]=old[i];
		}
		importServices[old.length]=service;
	}
	public void addServiceExport(ServiceSpecification service){
		if(null==exportServices){
			exportServices = new IService[1];
			exportServices[0]=service;
			return;
		}
		
		IService[] old = exportServices;
		exportServices = new IService[old.length+1];
		for(int i=0;i<old.length;i++){
			exportServices[i]=old[i];
		}
		exportServices[old.length]=service;
	}
	
	public IPackage[] getExportPackages() {
		
		return (exportPackages==null)?(new IPackage[0]):exportPackages;
	}

	public IService[] getImportServices() {
		return (importServices==null)?(new IService[0]):importServices;
	}

	public IService[] getExportServices() {
		return (exportServices==null)?(new IService[0]):exportServices;
	}


	/**
	 * Builds one Dependency per imported package, then one per imported service, each paired with
	 * the bundles the registry matches by name and version. The registry lookups return a list
	 * even when nothing matches, so each import yields an entry, possibly with no bundles. Returns
	 * null, not an empty array, when there are no imports.
	 */
	public IDependency[] getDependentBundles() {
		LinkedList tmp = new LinkedList(); 
		for(int i=0; null!=importPackages && i<importPackages.length;i++){
			LinkedList exports = ExportRegistry.getPackageExporter(importPackages[i].getName());
			if(null!=exports){
				Dependency dep = new Dependency(importPackages[i],exports);
				tmp.add(dep);
			}
		}
		for(int i=0; null!=importServices && i<importServices.length;i++){
			LinkedList exports = ExportRegistry.getServiceExporter(importServices[i].getName());
			if(null!=exports){
				Dependency dep = new Dependency(importServices[i],exports);
				tmp.add(dep);
			}
		}
		if(tmp.size()>0){
			IDependency rtn[] = new IDependency[tmp.size()];
			for(int i=0;i<rtn.length;i++){
				rtn[i]=(IDependency)tmp.get(i);
			}
			return rtn;
		}
		return null;
	}


	/**
	 * For each exported package, lists the other bundles the registry gives for a matching name
	 * and version; a package only this bundle exports gives no Conflict. Services are not checked,
	 * and null is returned when nothing is found.
	 */
	public IConflict[] getConflictBundles() {
		LinkedList tmp = new LinkedList(); 
		for(int i=0; null!=exportPackages && i<exportPackages.length;i++){
			LinkedList exports = ExportRegistry.getPackageExporter(exportPackages[i].getName());
			if(null!=exports){
				// Works on a copy so that removing this bundle leaves the registry's own list
				// untouched.
				LinkedList others = (LinkedList)exports.clone();
				others.remove(this);
				if(others.size()>0){
					Conflict conflict = new Conflict(exportPackages[i],others);
					tmp.add(conflict);
				}
			}
		}
		if(tmp.size()>0){
			IConflict rtn[] = new IConflict[tmp.size()];
			for(int i=0;i<rtn.length;i++){
				rtn[i]=(IConflict)tmp.get(i);
			}
			return rtn;
		}
		return null;
	}

	/**
	 * Counts the entries from getDependentBundles, turning its null result into zero.
	 */
	public int getRuntimeDependentNumber() {
		IDependency deps[] = this.getDependentBundles();
		if(deps!=null){
			return deps.length;
		}
		return 0;
	}

	
	

	public Object getAdapter(Class adapterType) {
		return null;
	}

	public String getDescription() {
		return description;
	}


	private String name;
	private String version;
	private String description;
	private String size = "0";
	private String displayName;
	private String OS;
	private int bundleType;
	private IPackage[] exportPackages;
	private IPackage[] importPackages;
	
	private IService[] exportServices;
	private IService[] importServices;
	
	private DepencyReader depencyReader = null;

	private String key;
	private String fileName;
	private String filePath;
	
	/**
	 * Takes the reader shared through DepencyReaderSingleton, so every bundle reads the same
	 * parsed data.
	 */
	public BundleImpl(){
		super();
		depencyReader = DepencyReaderSingleton.getDepencyReader();
	}
	
	public ISysPrerequisite getSystemRepreq() {
		return new SysPrerequisite(name,depencyReader);
	}
   public String getJarsize(){
   	return depencyReader.getBundleJarsize(name);
   }

	 public String getJxesize(){
	 	return depencyReader.getBundleJxesize(name);
	 }
	
	 public String getFileName() {
			return fileName;
		}
		
	public String getFilePath() {
		return filePath;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
 
   /**
    * Falls back to the bundle's own name when the reader gives an empty display name, as it does
    * for a bundle absent from its data.
    */
   public  String getDisplayName(){
      String display = depencyReader.getBundleDisplayName(name);
   	if (display.length() == 0 ) {
	 		display = name;
	 	}
	 	  return display;
	 }
   
   public String getOS(){
   	return  depencyReader.getBundleOS(name);
   }
}
