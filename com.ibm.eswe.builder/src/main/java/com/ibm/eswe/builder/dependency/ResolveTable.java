package com.ibm.eswe.builder.dependency;

import com.ibm.eswe.builder.impl.ExportRegistry;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IPackage;
import com.ibm.eswe.builder.interfaces.IService;
import com.ibm.eswe.builder.ui.ESWEUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** --------------------------------------------------------------- *
 *  --------------------------------------------------------------- *
 *  ResolveTable class
 *     contains ResolveEntry(Entries) 
 *     provide methods for insert ResolveEntry
 * 
 *     insert() and computeResolved() methods support 3 major operations: 
 *       1. Find Unresolved Bundle
 *    2. Compute System Dependency
 *    3. Compute Dependency
 *  --------------------------------------------------------------- *
 *  --------------------------------------------------------------- */
class ResolveTable {
    Hashtable  table = new Hashtable();
    private ArrayList allBundles = new ArrayList();
    
    /** --------------------------------------------------------------- *
     *  --------------------------------------------------------------- *
     *  package constructor and methods
     *  --------------------------------------------------------------- *
     *  --------------------------------------------------------------- */
    /**
     * insert an entry into the table
     * @param bundle
     */
    void insert(IBundle bundle) {
        // Inserting the same bundle twice lists it twice in requiredBy, since entries are only
        // appended.
        IPackage[] imPacs = bundle.getImportPacages();
        IService[] imSvrs = bundle.getImportServices();
         
         // import packages
        for(int i=0;null!=imPacs&&i<imPacs.length;i++) {
             if(null == imPacs[i]) continue;
             
             String fullName = imPacs[i].getName();
             String nm = extractName(fullName);
             String ver = extractVerion(fullName);
             
             if (!table.containsKey(nm)) {
    			 // Package entries are keyed by the bare name, so "a.b; specification-version=1.0"
    			 // and "a.b" share one entry.
    			 ResolveEntry entry = new ResolveEntry(nm, ver, DependencyAndConflictChecker.TYPE_PACKAGE);
                 entry.addRequireBundle(bundle);
                 table.put(nm, entry);
             } else {
                 ResolveEntry entry = (ResolveEntry)table.get(nm);
                 // check the version
                 if(entry.isHigherVer(ver)) {
                     entry.setVersion(ver);
                     entry.addRequireBundle(bundle);
                 } else {
                     entry.addRequireBundle(bundle);
                 }
             }
         }
         
         // import services
        for(int i=0;null!=imSvrs&&i<imSvrs.length;i++) {
             String fullName = imSvrs[i].getName();
             if (!table.containsKey(fullName)) {
    			 // Services carry no version, so every service entry holds "Any".
    			 ResolveEntry entry = new ResolveEntry(fullName, DependencyAndConflictChecker.ANY_VERSION, DependencyAndConflictChecker.TYPE_SERVICE);
                 entry.addRequireBundle(bundle);
                 table.put(fullName, entry);
             } else {
                 ResolveEntry entry = (ResolveEntry)table.get(fullName);
                 entry.addRequireBundle(bundle);
             }
         }
         
    }
    
    
    /**
     * Updates the resolved bundles in the resolve entries
     * that are associated  with each package or service entry
     */
    void computeResolved() {
        // handle exported first
        Enumeration en = table.keys();
        if(null==en) return;
        while(en.hasMoreElements()) {
            String pkgOrSvcName = (String)en.nextElement();
            ResolveEntry entry = (ResolveEntry)table.get(pkgOrSvcName);
            
            String version = entry.getVersion();
            String fullname = pkgOrSvcName;
            // Packages are looked up by name plus version, e.g. "org.osgi.framework" at "1.2"
            // becomes "org.osgi.framework; specification-version=1.2"; an empty version looks up
            // the bare name. Services are always looked up by bare name.
            if (version != null && version.length() > 0) {
                fullname = pkgOrSvcName + DependencyAndConflictChecker.SPECIFICATION + version;
            }
            
            LinkedList exp = ExportRegistry.getPackageExporter(fullname);
            LinkedList expS = ExportRegistry.getServiceExporter(pkgOrSvcName);

            Iterator it;
            if(null != exp) {
                it = exp.iterator();
                while(it.hasNext()) {
                    entry.addResolveBundle((IBundle)it.next());
                }
            }
            
            if(null != expS) {
                it = expS.iterator();
                while(it.hasNext()) {
                    entry.addResolveBundle((IBundle)it.next());
                }
            }
        }
    }
    
    /**
     * Sets allBundles
     * @param all ArrayList of all bundles to deprovision 
     */
    public void setAllBundles(ArrayList all) {
        allBundles = all;
    }
  
    /** 
     * Determines if the list of bundles is resolved within the bundle being
     * deprovisioned  to check the existence
     *
     * @param l a list of the bundles to check against allBundles.
     * @return true if l contains a bundle that is in allBundles, false otherwise
     */
    private boolean isResolved(List l) {
        // An empty list is never resolved; the first match found ends the search.
        Iterator it = l.iterator();
        while(it.hasNext()) {
            if(allBundles.contains(it.next())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Generate a Hashtable that contains all the missing Bundles
     * and their dependencies
     * 
     * @param bundles
     * @return the missing dependencies keyed by bundle display name, or null if none
     */
    Hashtable getUnresolvedBundle(ArrayList bundles) {
        Hashtable rtn = new Hashtable();
        // handle exported first
        Enumeration unresolvedPkgOrSvcEnum = table.keys();
        
        // Names exported by the system bundle and the message bundle are never reported as
        // missing; the match is exact on the bare name.
        ArrayList ignoreList = new ArrayList(Arrays.asList(DependencyAndConflictChecker.SYSTEM_BUNDLE_EXPORTS)); 
        ignoreList.addAll(Arrays.asList(DependencyAndConflictChecker.MSG_BUNDLE_EXPORTS)); 
        
        while(unresolvedPkgOrSvcEnum.hasMoreElements()) {
            String pkgOrSvcName = (String)unresolvedPkgOrSvcEnum.nextElement();
            ResolveEntry entry = (ResolveEntry)table.get(pkgOrSvcName);
            ArrayList pkgList, svcList;
            ArrayList[] deps = null;

            if (ignoreList.contains(pkgOrSvcName))
                continue;
            
            String version = entry.getVersion();
            String fullname = pkgOrSvcName;
            if (version != null && version.length() > 0) {
                fullname = pkgOrSvcName + DependencyAndConflictChecker.SPECIFICATION + version;
            }
            
            LinkedList exp = ExportRegistry.getPackageExporter(fullname);
            LinkedList expS = ExportRegistry.getServiceExporter(pkgOrSvcName);

            Iterator it;
            if(null != exp) {
                it = exp.iterator();
                while(it.hasNext()) {
                    IBundle bun = (IBundle)it.next();
                    // Only exporters inside the given list count, so an exporter known to the
                    // registry but absent from the list leaves the entry unresolved.
                    if(ESWEUtils.isContains(bundles,bun)) {
                        entry.addResolveBundle(bun);
                    }
                }
            }
            
            if(null != expS) {
                it = expS.iterator();
                while(it.hasNext()) {
                    IBundle bun = (IBundle)it.next();
                    if(ESWEUtils.isContains(bundles,bun)) {
                        entry.addResolveBundle(bun);
                    }
                }
            }
            
            if(!entry.hasResolved()) {
                LinkedList entryReq = entry.getRequireBundles();
                Iterator iter = entryReq.iterator();
                while (iter.hasNext()) {
                    IBundle requestingBundle = (IBundle)iter.next();                    
                    // Results are keyed by display name, so bundles sharing a display name share
                    // one entry; index 0 holds packages and index 1 services, each without
                    // duplicates.
                    if (!rtn.containsKey(requestingBundle.getDisplayName())) { 
                        // Requesting Bundle is not yet in rtn
                        deps = new ArrayList[2];
                        pkgList = new ArrayList();
                        svcList = new ArrayList();                   
                    } else {
                        // rtn exists, get all packages and services dependencies
                        // for this bundle
                        deps = (ArrayList[])rtn.get(requestingBundle.getDisplayName());
                        pkgList = deps[0];
                        svcList = deps[1];
                    }
                    if (entry.getType() == DependencyAndConflictChecker.TYPE_PACKAGE) {                        
                        if(!pkgList.contains(pkgOrSvcName))
                            pkgList.add(pkgOrSvcName);                
                    } else if (entry.getType() == DependencyAndConflictChecker.TYPE_SERVICE) {                        
                        if(!svcList.contains(pkgOrSvcName))
                            svcList.add(pkgOrSvcName);
                    }
                    deps[0] = pkgList;
                    deps[1] = svcList;
                    rtn.put(requestingBundle.getDisplayName(), deps);
                }
            }
        }
        // An empty result is returned as null, never as an empty table.
        if (rtn.size()==0) {
            return null;
        }
        else {
            return rtn;
        }
    }

    /**
     * 
     * @return the bundles resolving entries not resolved within allBundles, or null if none
     */
    IBundle[] getResolveBundles() {
        Hashtable rtn = new Hashtable();
        Enumeration en = table.keys();
        while(en.hasMoreElements()) {
            String name = (String)en.nextElement();
            ResolveEntry entry = (ResolveEntry)table.get(name);
            if(entry.hasResolved()) {
                LinkedList entryResov = entry.getResolveBundles();
                // An entry already satisfied by a bundle in allBundles (by equals) contributes no
                // resolvers.
                if(isResolved(entryResov)) {
                    continue;
                } 
                Iterator it = entryResov.iterator();
                IBundle resolver;
                while (it.hasNext()) {
                    resolver = (IBundle)it.next();
                    // remove the systembundle dependencies and smf bundle message
                    if ("systembundle.jar".equalsIgnoreCase(resolver.getFileName()) || "SMFBundleMsg_en.jar".equalsIgnoreCase(resolver.getFileName()))
                        continue;                    
                    // Resolvers are deduplicated by name; with several versions of one name,
                    // whichever the table enumerates first is kept.
                    if (!rtn.containsKey(resolver.getName())) {
                        rtn.put(resolver.getName(), resolver);
                    }
                } 
                    }
                }
        // Null rather than an empty array when nothing is needed.
        if(rtn.size()==0) return null;
        else {
            IBundle[] rtnArry = new IBundle[rtn.size()];
            rtn.values().toArray(rtnArry);
            return rtnArry;
        }
    }

    /**
     * Extract the name from a string that might contain a package name and
     * version as in <package-name>;specification-version=<version-string>
     * @param full
     * @return
     */
    String extractName(String full) {
        // Only a semicolon after the first character splits; e.g. "a.b ;
        // specification-version=1.0" gives "a.b", while a name starting with ";" is returned
        // unchanged and untrimmed.
        int idx = full.indexOf(";");
        if(idx > 0) {
            return full.substring(0, idx).trim();
        } else{
            return full;
        }
    }
    
    /**
     * Extract the version from a string that might contain a package name and
     * version as in <package-name>;specification-version=<version-string>
     * @param full
     * @return
     */    
    String extractVerion(String full) {
        
        // Takes whatever follows the last "=", e.g. "a.b; specification-version=1.0" gives "1.0";
        // no "=" or a trailing "=" gives "".
        int idx = full.lastIndexOf("=");
        // it might be package with no version
        if((idx > 0) && (idx < (full.length() - 1))) {
            return full.substring(idx + 1);
        } else {
            return "";
        }
    }
    
    /** 
     * Class representing a package or a service 
     * along with its exporting and requiring Bundles. 
     */
    class ResolveEntry {
        private String name;
        private String version;
        private int type;
        
        /**
         * Constructs a ResolveEntry with the given
         * name, version and type with requiredBy and resolvedBy LinkedList
         * 
         * @param pName
         * @param pVersion
         * @param pType
         */
        ResolveEntry(String pName, String pVersion, int pType) {
            name = pName;
            version = pVersion;
            type = pType;
        }
        
        /**
         * Adds the given IBundle as a required Bundle
         * @param bundle
         */
        void addRequireBundle(IBundle bundle) {
            requiredBy.add(bundle);
        }
        
        /**
         * Adds the given IBundled as a resolved Bundle
         * @param bundle
         */
        void addResolveBundle(IBundle bundle) {
            resolvedBy.add(bundle);
        }
        
        /**
         * Checks if the exporting LinkedList is empty or not
         * @return true if the exporting LinkedList is not empty
         */
        boolean hasResolved() {
            // True once any exporter has been added, whether by computeResolved or
            // getUnresolvedBundle.
            return 0 != resolvedBy.size();
        }
       
        /**
         * Checks if the given version is not lower than the current version
         * of the ResolveEntry
         * @param ver
         * @return true if the given version is higher or equal, false otherwise
         */
        boolean isHigherVer(String ver){
            // Ordering is by numeric parts: "1.10" counts as higher than "1.2". Equal versions
            // also return true.
            return 0 <= ExportRegistry.compareVersion(ver, version);
        }
      
        /**
         * Updates the verion of the ResolveEntry
         * @param ver the new version
         */
        void setVersion(String ver) {
            version = ver;
        }
       
        /**
         * Returns the version of the ResolveEntry
         * @return the version
         */
        String getVersion() {
            return version;
        }
 
        /**
         * Returns a copy of the exporting Bundle list
         * @return a LinkedList of exporting Bundles
         */
        LinkedList getResolveBundles() {
            // A new list is returned, so callers cannot change the entry's exporters.
            return new LinkedList(resolvedBy);
        }
      
        /**
         * Returns a copy of the importing Bundle list
         * @return a LinkedList of importing Bundles
         */
        LinkedList getRequireBundles() {
            // A new list is returned, so callers cannot change the entry's requirers.
            return new LinkedList(requiredBy);
        }
        
        /**
         * Returns the type of the ResolveEntry
         * @return the Type
         */
        int getType() {
            return type;
        }
        
        /**
         * Updates the type of the ResolveEntry
         * @param typ the new Type
         */
        void setType(int typ) {
            type = typ;
        }
        
        /** --------------------------------------------------------------- *
         *  --------------------------------------------------------------- *
         *  ResolveEntry private data
         *  --------------------------------------------------------------- *
         *  --------------------------------------------------------------- */
        private LinkedList requiredBy = new LinkedList();
        /**
         * Field initializers run before the constructor body even though these are declared last,
         * so both lists exist before any add method is called.
         */
        private LinkedList resolvedBy = new LinkedList();
      
    }
}
