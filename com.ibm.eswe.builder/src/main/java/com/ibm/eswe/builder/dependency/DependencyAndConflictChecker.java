package com.ibm.eswe.builder.dependency;

import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IConflict;
import com.ibm.eswe.builder.ui.ESWEUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * Checks a list of bundles for imports that need bundles outside the list and for conflicts
 * declared between listed bundles. The table keeps its entries across calls.
 */
public class DependencyAndConflictChecker {


    public static final String SYSTEMBUNDLE_JAR = "systembundle.jar";    
    public static final String SMFBUNDLEMSG_JAR = "SMFBundleMsg_en.jar";    
    
    public static final String SPECIFICATION ="; specification-version=";    
    public static final String ANY_VERSION = "Any";

    
    /** static imported resource type */
    public static final int TYPE_PACKAGE = 0;
    public static final int TYPE_SERVICE = 1;
    
    /**
     *     Packages and services exported by the system bundle.
     */
    public static final String[] SYSTEM_BUNDLE_EXPORTS = {
    "org.osgi.framework", 
    "org.osgi.service.packageadmin",
    "org.osgi.service.permissionadmin",
    "com.ibm.pvc.reliablefile",
    "com.ibm.pvc.eventmgr",
    "com.ibm.pvc.resman",
    "com.ibm.pvc.msg",
    "org.osgi.service.url",
    "org.osgi.service.startlevel",
    "org.osgi.service.packageadmin.PackageAdmin",
    "org.osgi.service.permissionadmin.PermissionAdmin",
    "org.osgi.service.startlevel.StartLevel"
    };
   
    
    /**
    *     Packages exported by SMFBundleMsg_en.jar.
    */
    public static final String[] MSG_BUNDLE_EXPORTS  = {
        "com.ibm.osg.service.cm.nls",
        "com.ibm.osg.service.device.nls",
        "com.ibm.osg.service.http.nls",
        "com.ibm.osg.service.log.nls",
        "com.ibm.osg.service.metatypeimpl.nls",
        "com.ibm.osg.service.prefs.nls",
        "com.ibm.osg.service.useradmin.nls",
        "com.ibm.osg.vmadmin.nls",
        "com.ibm.osg.webcontainer.nls",
        "com.ibm.pvc.smf.nls.LanguagePackService"
       
       };
    
    
 
    private ArrayList bundles;
    private ArrayList allDependency = new ArrayList();
    private ResolveTable table;

   

    /** --------------------------------------------------------------- *
     *  --------------------------------------------------------------- *
     *  public - Constructor and Methods 
     *  --------------------------------------------------------------- *
     *  --------------------------------------------------------------- */
     
    /**
     * Constructor
     */
    public DependencyAndConflictChecker(ArrayList allbundles) {
        // The list is kept by reference and also shared with the table, so both see later changes
        // to it.
        this.bundles = allbundles;
        table = new ResolveTable();
        table.setAllBundles(allbundles);
    }
    
    public void processConflict() {
        
    }
    
    /**
     * Computes the bundles, not in the bundle list, that resolve
     * the imports of the listed bundles.
     * 
     * @return the set of additional bundles needed, or null if there is no bundle list
     */
    public Set checkDependency() {
        // Null only without a list; an empty list gives an empty set.
        if(null==bundles) return null;
        Set dependency = new HashSet();
        for(int i=0;i<bundles.size();i++) {
            IBundle bundle = (IBundle)bundles.get(i);
            if(null!=bundle) {
                table.insert(bundle);
            }
        }
        
        // update table depending on the export registry
        table.computeResolved();
        // Null when nothing outside the list is needed; the loop condition guards it.
        IBundle[] rBundles = table.getResolveBundles();
        for(int i=0;null!=rBundles && i<rBundles.length;i++) {
            // Only resolvers not already in the list by name and version count as extra
            // dependencies.
            if(!findBundle(rBundles[i], bundles)) {
                dependency.add(rBundles[i]);
            }
        }
        
        // return
        return dependency;
    }
    
    /**
     * Find all unresolved Bundles and associated missing dependencies.
     * 
     * @return java.util.Hashtable: key is the display name of the unresolved bundle, values are
     *         ArrayList arrays holding the missing packages and the missing services for this bundle,
     *         or null if nothing is missing or there is no bundle list
     */
    public Hashtable getUnresolvedBundles() {
        if(null==bundles) return null;

        // Iterate over all bundles to insert them into the ResolveTable
        //
        for (int i=0; i < bundles.size(); i++) {
            if(null!=bundles.get(i))
                table.insert((IBundle)bundles.get(i));
        }

        // get missing bundles and their dependencies
        Hashtable missedBundles = table.getUnresolvedBundle(bundles);
        
        return missedBundles;
    }

    /**
     * Collects the groups of conflicting bundles within the bundle list.
     * 
     * @return a list of sets of conflicting bundles, or null if there is no bundle list
     */
    public ArrayList checkConflict() {
        if(null == bundles) return null;
        ArrayList conflicts = new ArrayList();
        for(int i=0;i<bundles.size();i++) {
            Set cons = null;
            IBundle bundle = (IBundle)bundles.get(i);
            if(null == bundle) continue;
            IConflict[] cs = bundle.getConflictBundles();
            if(null==cs) continue;
            for(int j=0;j<cs.length;j++) {
                if(null==cons) cons = new HashSet();
                IBundle[] bs = cs[j].getBundles();
                if(null==bs) continue;
                // The system bundle and the message bundle are never reported as conflicting,
                // matched by file name ignoring case.
                for(int k=0;k<bs.length; k++) {
                    // remove the systembundle dependencies.
                    if (bs[k].getFileName().equalsIgnoreCase(SYSTEMBUNDLE_JAR) ||
                            bs[k].getFileName().equalsIgnoreCase(SMFBUNDLEMSG_JAR))
                        continue;       
                    // A bundle never conflicts with itself by name, and conflicting bundles
                    // outside the list are not reported.
                    if(!bs[k].getName().equals(bundle.getName())) {
                    // the current bundle is not needed.
                        if(findBundle(bs[k], bundles)) {
                            cons.add(bs[k]);
                        }
                    }
                }
                // The owning bundle joins the set only after some other listed bundle has, so a
                // bundle whose conflicts are all filtered out adds nothing.
                if(null!=cons&&0!=cons.size()) {
                    cons.add(bundle);
                }
            }
            
            // A non-empty set always holds the owning bundle plus at least one other, so this
            // keeps exactly the non-empty sets.
            if(null != cons && 2<=cons.size()) {
                // Groups are dropped only when contained in an earlier group, so order matters:
                // {A,B} then {A,B,C} keeps both, while {A,B,C} then {A,B} keeps only the first.
                if(!conflictExist(conflicts, cons)) {
                    conflicts.add(cons);
                }
            }
        }
        
        return conflicts;
    }
    
    /**
     * 
     * @param allConflicts
     * @param conflict
     * @return true if all bundles of conflict are contained in one of allConflicts
     */
    private boolean conflictExist(ArrayList allConflicts, Set conflict) {
        for(int i=0;i<allConflicts.size();i++) {
            Set con = (Set)allConflicts.get(i);
            int n=0;
            Iterator it = conflict.iterator();
            while(it.hasNext()) {
                IBundle b = (IBundle)it.next();
                if(ESWEUtils.isContains(con, b)) {
                    n++;
                }
            }
            
            // Every member of conflict was found in con, so conflict is a subset of an existing
            // group.
            if(n == conflict.size()) return true;
        }
        
        return false;
    }
    
    /**
     * 
     * @param bundle
     * @param all
     * @return true if all contains a bundle with the same name and version
     */
    private boolean findBundle(IBundle bundle, ArrayList all) {
        Iterator it = all.iterator();
        while(it.hasNext()) {
            IBundle bd = (IBundle)it.next();
            // A match needs both the name and the version to be equal; null entries are skipped.
            if(null!=bd&&bundle.getName().equals(bd.getName())&&bundle.getVersion().equals(bd.getVersion()))
                return true;
        }
        return false;
    }
}
