/*
 * Keeps static tables that map an export specification string to the bundles exporting it, one for
 * packages and one for services. Registration appends a bundle under its exact key. Lookups split
 * the requested string into a name before ';' and a version after '=', then gather the lists of
 * every key with that name and an equal or higher version. The Map getters return the tables
 * themselves, so callers see and can change live state.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IPackage;
import com.ibm.eswe.builder.interfaces.IService;
import com.ibm.eswe.builder.ui.ESWEUtils;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

public class ExportRegistry {
	/**
	 * Values are LinkedLists of bundles; a list can be left empty after unregistering, and its key
	 * then stays in the table.
	 */
	private static Hashtable packageRegistry = new Hashtable();
	private static Hashtable serviceRegistry = new Hashtable();
	
	
	static void clearRegistry(){
		packageRegistry.clear();
	}
	
	/**
	 * The first exporter creates the list; later ones are appended unless ESWEUtils.isContains
	 * reports them already present.
	 */
	static void registerPackageExportor(String packName, IBundle exporter){
		LinkedList exporters = (LinkedList)packageRegistry.get(packName);
		if(null==exporters){
			exporters = new LinkedList();
			exporters.add(exporter);
			packageRegistry.put(packName,exporters);
		}else{
			if(!ESWEUtils.isContains(exporters, exporter)){
				exporters.add(exporter);
			}
		}
	}
	/**
	 * return all bundle that export this package,
	 * for example "com.ibm.package_name;version=version", all exporters with same name
	 * and an equal or higher version will be returned.
	 */
	public static LinkedList getPackageExporter(String packName){
	
		// Each matching key is taken once; the result is never null.
		LinkedList rtn = new LinkedList();
		Iterator iter=getPackageKey(packName).iterator();
		while(iter.hasNext()){
			String key=(String)iter.next();
			LinkedList tmp = (LinkedList)packageRegistry.get(key);
			if(tmp==null){
				continue;
			}
			rtn.addAll(tmp);
		}
		
		return rtn;
	}
	/**
	 * Works like getPackageExporter on the service table. A bundle can sit in the lists of several
	 * matching keys, so it can appear more than once in the result.
	 */
	public static LinkedList getServiceExporter(String svcName){
		LinkedList rtn = new LinkedList();
		Iterator iter=getServiceKey(svcName).iterator();
		while(iter.hasNext()){
			String key=(String)iter.next();
			LinkedList tmp = (LinkedList)serviceRegistry.get(key);
			if(tmp==null){
				continue;
			}
			rtn.addAll(tmp);
		}
		
		return rtn;	
	}
	public static Map getPackageExporters(){
		return packageRegistry;
	}
	public static Map getServiceExporters(){
		return serviceRegistry;
	}
	static void registerServiceExportor(String svcName, IBundle exporter){
		LinkedList exporters = (LinkedList)serviceRegistry.get(svcName);
		if(null==exporters){
			exporters = new LinkedList();
			exporters.add(exporter);
			serviceRegistry.put(svcName,exporters);
		}else{
			if(!ESWEUtils.isContains(exporters, exporter)){
				exporters.add(exporter);
			}
		}
	}
	
	static void unregisterPackageExportor(String packName, IBundle exporter){
		LinkedList exporters = (LinkedList)packageRegistry.get(packName);
		if(null==exporters){
			return;
		}else{
			// Removes only the first equal entry, and only under the exact key it was registered
			// with.
			exporters.remove(exporter);
		}
	}
	static void unregisterServiceExportor(String svcName, IBundle exporter){
		LinkedList exporters = (LinkedList)serviceRegistry.get(svcName);
		if(null==exporters){
			return;
		}else{
			exporters.remove(exporter);
		}
	}
	/**
	 * Unregisters each service and package the bundle exports, using its name as the exact key;
	 * null entries are skipped.
	 */
	public static void removeExportPakAndSvrByBundle(IBundle bundle) {
		if (bundle == null)
			return;
		IService sers[] = bundle.getExportServices();
		for (int i = 0; i < sers.length; i++) {
			if (sers[i]!=null)
				ExportRegistry.unregisterServiceExportor(sers[i]
						.getName(), bundle);
		}
		IPackage paks[] = bundle.getExportPackages();
		for (int i = 0; i < paks.length; i++) {
			if(paks[i]!=null)
			ExportRegistry.unregisterPackageExportor(paks[i]
					.getName(), bundle);
		}
		}
	/**
	 * The exact key is added first, so it leads the result; other matches follow in the table's
	 * iteration order, which Hashtable leaves unspecified.
	 */
	private static Collection getServiceKey(String svcName) {
		Collection c=new LinkedHashSet();
		if(serviceRegistry.containsKey(svcName)){
			c.add(svcName);
		}
		Iterator iter=serviceRegistry.keySet().iterator();
		while (iter.hasNext()) {
			String item = (String) iter.next();
			if (getExportName(svcName).equals(getExportName(item))) {
				String ver1=getExportVersion(item);
				String ver2=getExportVersion(svcName);
				if(ver2.length()==0){
					c.add(item);
				}
				if(compareVersion(ver1, ver2)>=0){
					c.add(item);
				}
				
			}

		}
		return c;
	}

	/**
	 * Versions compare part by part as by compareVersion, so "1.10" is above "1.9". The set keeps
	 * each key once, even when it matches more than one test.
	 */
	private static Collection getPackageKey(String pckName) {
		Collection c=new LinkedHashSet();
		if(packageRegistry.containsKey(pckName)){
			c.add(pckName);
		}
		Iterator iter=packageRegistry.keySet().iterator();
		while (iter.hasNext()) {
			String item = (String) iter.next();
			if (getExportName(pckName).equals(getExportName(item))) {
				String ver1=getExportVersion(item);
				String ver2=getExportVersion(pckName);
				if(ver2.length()==0){
					c.add(item);
				}
				// Example: with keys x;version=1.9 and x;version=2, a request for x;version=1.10
				// keeps only the 2 key, because 9 is below 10 while 2 is above 1.
				if(compareVersion(ver1, ver2)>=0){
					c.add(item);
				}
				
			}

		}
		return c;
	}
	
	/**
	 * Compares two versions part by part, numeric parts as numbers: "1.10" is above "1.9". With
	 * equal leading parts the version with more parts is the higher, so an empty version is the
	 * lowest.
	 */
	public static int compareVersion(String ver1, String ver2){
		StringTokenizer st1 = new StringTokenizer(ver1, ".");
		StringTokenizer st2 = new StringTokenizer(ver2, ".");
		while(st1.hasMoreTokens() && st2.hasMoreTokens()){
			String part1 = st1.nextToken().trim();
			String part2 = st2.nextToken().trim();
			// Non-numeric parts fall back to case-insensitive text order, so a part like 1a
			// against 10 is compared as text.
			int rc = part1.compareToIgnoreCase(part2);
			if(part1.matches("[0-9]+") && part2.matches("[0-9]+"))
				rc = new BigInteger(part1).compareTo(new BigInteger(part2));
			if(rc != 0)
				return rc;
		}
		// Here at least one side has run out, so the side with parts left is higher: 1.2 against
		// 1.2.0 gives 0 minus 1, that is -1.
		return st1.countTokens() - st2.countTokens();
	}
	
	/**
	 * Takes everything after the first '=', for example 1.2 from p;version=1.2; with no '=' or
	 * nothing after it, the version is empty.
	 */
	private static String getExportVersion(String exportSpecification){
		String tmp = new String(exportSpecification);
		int pos =tmp.indexOf("=");
		if(pos>=0&&pos<(tmp.length()-1)){
			tmp = tmp.substring((pos+1));
		}else
			tmp="";
		return tmp;
	}
	
	/**
	 * Takes the text before the first ';', or the whole string when there is none.
	 */
	private static String getExportName(String exportSpecification){
		String tmp = new String(exportSpecification);
		int pos =tmp.indexOf(";");
		if(pos!=-1){
			tmp = tmp.substring(0,pos);
		}
		return tmp;
	}
}
