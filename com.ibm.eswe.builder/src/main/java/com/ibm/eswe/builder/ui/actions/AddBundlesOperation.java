/*
 * Adds the bundle files of one directory to a bundle repository as a runnable with progress. Each
 * loaded bundle is stored under its name in the caller's map, and its path is added to the
 * caller's collection; both are filled in place, so the caller reads them after run returns. Files
 * that fail to load are collected for getErrors. A directory that matches the SMF or ESWE system
 * bundle directory, ignoring case, adds nothing and only sets the flag read by
 * includeSystemBundle.
 */
package com.ibm.eswe.builder.ui.actions;

import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.ui.ESWEUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class AddBundlesOperation implements IRunnableWithProgress{

    private static final String gSep = File.separator;
    
    private static final String ESWE_PATH = ESWEUtils.getESWEBundlefilesDir();
    private static final String SMF_PATH = ESWEUtils.getSMFBundlefilesDir();
    
    private String[] bundleFiles;
    private String directory;
    
	private Map selectedMap;
	private Collection selectedBundleFiles;
    
	private IBundleRepository ibs;
	
	private Collection  invalidBundle = new ArrayList();
	
	private boolean includeSystemBundle = false;
	    
	public AddBundlesOperation(String path, String[] files,
			   Map selectedMap, Collection selectedBundleFiles,
			   IBundleRepository ibs)
	{
		this.bundleFiles = files;
		this.directory = path;
		this.selectedBundleFiles = selectedBundleFiles;
		this.selectedMap = selectedMap;
		this.ibs = ibs;
	}
	
	/**
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(IProgressMonitor)
	 */
    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    	        
	    // Each file gets ten units, so three files make a task of 30, and file i hands the
	    // repository the offset i*10+1: 1, 11 and 21.
	    monitor.beginTask("Adding",bundleFiles.length * 10);
	    
	    for(int i=0;i<bundleFiles.length;i++)
	    {
	    	
		    String filepath = new StringBuffer().append(directory).append(gSep).append(bundleFiles[i]).toString();
		    // bundles from the system bundle directories are not added, only flagged
		    if (directory.equalsIgnoreCase(SMF_PATH)
		     || directory.equalsIgnoreCase(ESWE_PATH))
		    {
		    	includeSystemBundle = true;
		    	continue;
		    }
		    try
		    {
			  // The repository reports nine of this file's ten units; the tenth follows the load.
			  IBundle bundle= ibs.addBundle(filepath, monitor, (i*10)+1);
			  if (bundle == null)
			  {
				  // A null bundle ends the whole run at once, leaving later files unprocessed and
				  // skipping monitor.done().
				  return;
			  }
			  selectedMap.put(bundle.getName(), bundle);
			  selectedBundleFiles.add(filepath);
		    }
		    catch(Exception e)
		    {
		    	// A failure skips only this file and records its bare name, not the full path
		    	// built above.
		    	invalidBundle.add(bundleFiles[i]);		    	
		    }
		    monitor.worked(1);		    	
	    }
	    
	    monitor.done();
    }
    
	public Collection getErrors()
	{
		return invalidBundle;
	}

    public boolean includeSystemBundle()
    {
    	return includeSystemBundle;
    }
}
