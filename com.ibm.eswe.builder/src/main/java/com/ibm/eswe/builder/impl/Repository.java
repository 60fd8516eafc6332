/*
 * Loads bundle JAR files and indexes each resulting BundleImpl in four maps: by "name_version"
 * key, by name, by full file path and by file name. init clears every map and the shared
 * ExportRegistry, then scans the SMF directory and after it the ESWE directory. loadBundle reads a
 * file into the data field and sets size and type from its directory. loadBundleMetaData then
 * unzips the manifest, and parseManifest fills the bundle and registers its exports. The remove
 * methods take the bundle out of the indexes and drop its ExportRegistry entries.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.exception.BuilderException;
import com.ibm.eswe.builder.interfaces.BuilderConstants;
import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.internal.ZIPCompression;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Maintains the Repository of all Bundles.
 *
 * Bundles are stored in a HashTable indexed by the string composed of
 * Name_Version of the Bundle
 */
public class Repository implements BuilderConstants, IBundleRepository{
	
	/**
	 * Holds the bytes of the most recently loaded bundle file; each loadBundle call overwrites it
	 * before passing it to loadBundleMetaData.
	 */
	byte[] data;
	
    /**
     * Splits a header value at commas outside double quotes, trimming items and dropping empty
     * ones. After each cut the remainder becomes spec and the scan restarts at 0. Once i reaches
     * the last character, the whole remainder is taken as the final item. Example: a;v="1,2",b
     * gives a;v="1,2" and then b, because the quote toggles inQuote on and off around the inner
     * comma.
     */
    private Vector getSpecList(String spec){
        // Parse list of specifications separated by ","
        Vector list = new Vector();
        String item = null;
    	int i = 0;
    	boolean inQuote = false;
        for (int len = spec.length(); i < len; ){
        	if (i + 1 != len){
            	if (spec.charAt(i) == '\"'){
            		inQuote = !inQuote;
            		i++;
            	} else if (spec.charAt(i) == ',' && !inQuote){
                    item = spec.substring(0, i).trim();
                    if (item.length() > 0)
                   	list.addElement(item);
                   spec = spec.substring(i + 1);
                   len = spec.length();
                   i = 0; // reset i, since spec has been adjusted by removing the first item
               } else
            	i++;
        	} else {
                item = spec.trim();
                if (item.length() > 0)
               	list.addElement(item);
            	break;
        	}
        }
        return list;
    }

    /**
     * Reads the manifest line by line, appending continuation lines (those starting with a space)
     * without that space. Each logical line is split at the first ": " found after position 0; a
     * line without one becomes a key with an empty value. Header names are matched
     * case-insensitively.
     */
    private void parseManifest(BufferedReader reader, BundleImpl bundle) throws Exception{
    	int pos = 0;
    	String line = "";
    	String fullLine = null; // current line being read from the Reader
        String key = null; // attribute name/ non-attribute
        String value = null; // attribute value / line value

		try{
			line = reader.readLine();
			while (line != null){
            	fullLine = line;
            	line = reader.readLine ();
            	while (line != null && line.length() > 0 && line.charAt (0) == ' '){
                	fullLine += line.substring(1);
                	line = reader.readLine();
            	}
        		key = fullLine;
        		value = "";
            	if ((pos = fullLine.indexOf(": ")) > 0){
            		key = fullLine.substring(0, pos);
            		if (key.length() < fullLine.length())
            			value = fullLine.substring(pos + 2).trim();
            	}
            	// Only non-empty values are applied; an empty Bundle-Name aborts the parse, while
            	// an empty Bundle-Version becomes 1.0.
            	if (key != null && value.length() > 0){
            		if (key.equalsIgnoreCase("Bundle-Name"))
            			bundle.setName(value);
            		else if (key.equalsIgnoreCase("Bundle-Version"))
            			bundle.setVersion(value);
            		else if (key.equalsIgnoreCase("Bundle-Description"))
            			bundle.setDescription(value);
            		else if (key.equalsIgnoreCase("Import-Package")){
                        Vector list = getSpecList(value);
                        PackageSpecification pSpec = null;
                        for (int i = 0; i < list.size(); i++){
                             pSpec = new PackageSpecification((String)list.elementAt(i));
                             bundle.addPackageImport(pSpec);
                        }
            		}
            		else if (key.equalsIgnoreCase("Export-Package")){
                        Vector list = getSpecList(value);
                        PackageSpecification pSpec = null;
                        for (int i = 0; i < list.size(); i++){
                             pSpec = new PackageSpecification((String)list.elementAt(i));
                             bundle.addPackageExport(pSpec);
                             // Exports are registered in the shared ExportRegistry as soon as the
                             // header is read, before loadBundleMetaData checks the bundle name;
                             // loadBundleMetaData removes them again when the load fails.
                             ExportRegistry.registerPackageExportor(pSpec.getName(), bundle);
                        }
            		}
            		else if (key.equalsIgnoreCase("Import-Service")){
                        Vector list = getSpecList(value);
                        ServiceSpecification sSpec = null;
                        for (int i = 0; i < list.size(); i++){
                             sSpec = new ServiceSpecification((String)list.elementAt(i));
                             bundle.addServiceImport(sSpec);
                        }
            		}
            		else if (key.equalsIgnoreCase("Export-Service")){
                        Vector list = getSpecList(value);
                        ServiceSpecification sSpec = null;
                        for (int i = 0; i < list.size(); i++){
                             sSpec = new ServiceSpecification((String)list.elementAt(i));
                             bundle.addServiceExport(sSpec);
                             ExportRegistry.registerServiceExportor(sSpec.getName(), bundle);
                        }

            		}

            	} else if (key != null){
            		if (key.equalsIgnoreCase("Bundle-Name"))
            			throw new BuilderException("Manifest: Bundle Name Not Specified");
            		else if (key.equalsIgnoreCase("Bundle-Version"))
            			bundle.setVersion("1.0");
            	}
			}
			// A manifest with no usable Bundle-Version still gets 1.0, so later code can always
			// build a name_version key.
			if (null == bundle.getVersion() || 0 == bundle.getVersion().length())
				bundle.setVersion("1.0");
		}
		catch(BuilderException se){
			se.printStackTrace();
			throw se;
		}
		catch (Exception e){
			e.printStackTrace ();
			throw new BuilderException("parseManifest: " + e.getMessage());
		}
    }
    
    /**
     * Cuts the text at the first ";" and then drops the last dotted segment, e.g. com.x.Svc;ver=1
     * gives com.x.
     */
    private static String getPackageFromExportService(String exportService)
    {
    	String tmp = new String(exportService);
    	int pos = tmp.indexOf(";");
    	if (pos != -1)
    		tmp = tmp.substring(0,pos);
    	pos = tmp.lastIndexOf(".");
    	if (pos != -1)
    		tmp = tmp.substring(0,pos);
    	
    	return tmp;
    }
    
	/**
	 * Constructor
	 */
	public Repository() {
		init();
	}

    /**
     * Order matters: the maps and ExportRegistry are cleared first so a second call starts empty.
     * smfDir must be set before its directory is loaded, because loadBundle compares each file's
     * directory with it to choose the bundle type.
     */
    void init (){
    	repository.clear();
    	path_bundle_map.clear();
    	name_repository.clear();
    	filename_bundle_map.clear();
    	ExportRegistry.clearRegistry();
    	smfDir = ESWEUtils.getSMFBundlefilesDir();
    	// Made absolute so that the directory strings rebuilt from scanned paths in loadBundle
    	// equal these fields.
    	smfDir = new File(smfDir).getAbsolutePath();
    	loadSystemBundles(new File(smfDir));
    	esweDir = ESWEUtils.getESWEBundlefilesDir();
    	esweDir = new File(esweDir).getAbsolutePath();
    	loadSystemBundles(new File(esweDir));
    }

    /**
     * Loads each .jar in the directory except serial.jar and names beginning with SMFBundleMsg. A
     * bundle that fails to load is printed and skipped, so one bad file does not stop the scan.
     * list() yields null for a missing directory, and the loop then does nothing.
     */
    void loadSystemBundles (File bundledir){
    	IBundle newBundle;
    	String path = bundledir.getPath();
    	String[] bundlefiles = bundledir.list();
    	for (int i = 0; null != bundlefiles && i < bundlefiles.length; i++){
    		try {
    			if (bundlefiles[i].equalsIgnoreCase(SERIAL_JAR) || bundlefiles[i].startsWith(SMFBUNDLEMSG))
    				continue;
    			if (!bundlefiles[i].endsWith(".jar"))
    				continue;
	    		// loadBundle splits this path at the last separator, so the directory part equals
	    		// bundledir's path and the type check can match smfDir or esweDir.
	    		newBundle = loadBundle(path + gSep + bundlefiles[i]);
	    		if (null != newBundle){
	    			addBundle(newBundle);
	                String bundlepath = path + File.separator + bundlefiles[i];
	                path_bundle_map.put(bundlepath, newBundle);
	                filename_bundle_map.put(bundlefiles[i], newBundle);
	    		}
    		}
    		catch (BuilderException e){
    			e.printStackTrace();
    		}
    	}
    }

	/**
	 * loads a bundle from the Bundle File
	 *
	 * @param path Bundle File Path
	 *
	 * @exception BuilderException is thrown if any error occured while reading the Bundle File
	 */
	IBundle loadBundle(String path) throws BuilderException{
		BundleImpl bundle = null;
		try{
			// A path with no separator gives -1 here, and substring then throws; the catch turns
			// that into the invalid-bundle error.
			int sepIndex = path.lastIndexOf (gSep);
			String dir = path.substring (0, sepIndex);
			String filename = path.substring (sepIndex + 1);
			data = loadFile (path);
			bundle = new BundleImpl ();
			// Size is kept in whole kilobytes by integer division, e.g. 2047 bytes gives "1".
			bundle.setSize (String.valueOf (data.length / 1024));
			// bundle type depends on the directory the file was loaded from
			if (dir.equalsIgnoreCase (smfDir))
				bundle.setBundleType (BUNDLE_TYPE_SMF);
			else if (dir.equalsIgnoreCase (esweDir))
				bundle.setBundleType (BUNDLE_TYPE_ESWE);
			else
				bundle.setBundleType (BUNDLE_TYPE_NORMAL);
			bundle.setFileName (filename);
			bundle.setFilePath (dir);
			loadBundleMetaData (data, bundle);
			return bundle;
		} catch (Exception e){
			throw new BuilderException (ESWEBuilderMessages.getString("Error.InvalidBundleFile", path));
		}
	}
	
	/**
	 * Same steps as loadBundle(String), reporting 1, 5, 1 and 1 units of work to monitor between
	 * them. addBundle reports 1 more afterwards.
	 */
	IBundle loadBundle(String path, IProgressMonitor monitor, int begin) throws BuilderException{
		BundleImpl bundle = null;
		try{
			int sepIndex = path.lastIndexOf (gSep);
			String dir = path.substring (0, sepIndex);
			String filename = path.substring (sepIndex + 1);
			monitor.worked(1);
			data = loadFile (path);
			monitor.worked(5);
			bundle = new BundleImpl ();
			bundle.setSize (String.valueOf (data.length / 1024));
			// bundle type depends on the directory the file was loaded from
			if (dir.equalsIgnoreCase (smfDir))
				bundle.setBundleType (BUNDLE_TYPE_SMF);
			else if (dir.equalsIgnoreCase (esweDir))
				bundle.setBundleType (BUNDLE_TYPE_ESWE);
			else
				bundle.setBundleType (BUNDLE_TYPE_NORMAL);
			bundle.setFileName (filename);
			bundle.setFilePath (dir);
			monitor.worked(1);
			loadBundleMetaData (data, bundle);
			monitor.worked(1);
			return bundle;
		} catch (Exception e){
			throw new BuilderException (ESWEBuilderMessages.getString("Error.InvalidBundleFile", path));
		}
	}

	/**
	 * Uses available() as the file size and a single read. It fails with "Read Failure" when the
	 * file is empty or read returns fewer bytes than expected. An IOException closes the stream
	 * and is replaced by a generic exception naming the file.
	 */
	private static byte[] loadFile(String fileName) throws Exception{
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(fileName);
			int fileSize = fin.available();
			byte[] buf = null;
			int len = 0;
			if (fileSize > 0){
				buf = new byte[fileSize];
				len = fin.read(buf);
			}
			fin.close();
			fin = null;	
			if (buf == null || len != fileSize)
				throw new Exception ("Read Failure");
			return buf;
		} catch (IOException e) {
			try {
				if (fin != null)
					fin.close();
			} catch (IOException ioe){
				throw ioe;
			}
			throw new Exception("Unable to Load File: " + fileName);
		}
	}

    /**
     * Extracts META-INF/MANIFEST.MF, falling back to META-INF/SYSTEMBUNDLE.MF, and parses it into
     * the bundle. It then requires a name and version, and reads the optional IVEATTRS.XML and
     * IVERES.XML entries. On any failure the exports registered while parsing are removed from
     * ExportRegistry before the exception is rethrown.
     */
    private void loadBundleMetaData(byte[] data, BundleImpl bundle) throws Exception {
		byte[] bundleAttrs = null;
		byte[] bundleResources = null;
    	byte[] bundleManifest = null;
    	byte[] jxemf = null;
    	BufferedReader reader = null;
    	ByteArrayInputStream input = null;
    	String manifest = null;
    	try{
       // Read Bundle Manifest file
			input = new ByteArrayInputStream (data);
			bundleManifest = ZIPCompression.decompressEntryIgnoreCase("META-INF/MANIFEST.MF", input);
			if (bundleManifest == null){
				// reset rewinds the byte stream to its start so that each entry lookup scans the
				// whole archive again.
				input.reset();
				bundleManifest = ZIPCompression.decompressEntryIgnoreCase ("META-INF/SYSTEMBUNDLE.MF", input);
				if (bundleManifest == null)
					throw new Exception ("Invalid Bundle - Manifest Not Found");
			}
			manifest = new String(bundleManifest);
       // Read Bundle Attribute file
            input.reset();
            bundleAttrs = ZIPCompression.decompressEntryIgnoreCase ("META-INF/IVEATTRS.XML", input);
       // Read Bundle Resources file 
		    input.reset();
		    bundleResources = ZIPCompression.decompressEntryIgnoreCase ("META-INF/IVERES.XML", input);
		    input.close();
    		try {
    			// The manifest is decoded as UTF-8, falling back to the platform default if that
    			// charset is unavailable.
    			reader = new BufferedReader (new InputStreamReader (new ByteArrayInputStream (bundleManifest), "UTF8"));
    		} catch (UnsupportedEncodingException e){
	    		reader = new BufferedReader (new InputStreamReader (new ByteArrayInputStream (bundleManifest)));
    		}
            parseManifest (reader, bundle);
       // Open Bundle Attribute file
            if (bundleAttrs != null){
            	try {
            		reader = new BufferedReader (new InputStreamReader (new ByteArrayInputStream (bundleAttrs), "UTF8"));
            	} catch (UnsupportedEncodingException e){
            		reader = new BufferedReader (new InputStreamReader (new ByteArrayInputStream (bundleAttrs)));
            	}
            }
       // Check for required bundle attributes (Bundle Name and Version)
    		if (bundle.getName() == null || bundle.getName().length() == 0)
    			throw new Exception ("Bundle Name Not Specified");
    		if (bundle.getVersion() == null || bundle.getVersion().length() == 0)
    			throw new Exception ("Bundle Version Not Specified");
       // Read Bundle Resources file
          if (bundleResources != null){
        	  try {
        		  reader = new BufferedReader (new InputStreamReader (new ByteArrayInputStream (bundleResources), "UTF-8"));
        	  } catch (UnsupportedEncodingException e){
        		  reader = new BufferedReader (new InputStreamReader (new ByteArrayInputStream (bundleResources)));
        	  }
        	  loadBundleResourcesFromXML(bundle, reader);
          }
    	} catch (Exception e) {
    		ExportRegistry.removeExportPakAndSvrByBundle(bundle);
    		if (input != null)
    			try {
    				input.close();
    			} catch (Exception exc) {}
    		e.printStackTrace();
    		throw e;
    	}
    }

    private void loadBundleResourcesFromXML(BundleImpl bundle, BufferedReader reader){
    }

    /**
     * One entry per distinct name_version key; order follows the Hashtable and is not defined.
     */
    public IBundle[] getAllBundles(){
    	return (IBundle[]) repository.values().toArray (new IBundle[0]);
    }

    /**
     * Keeps bundles that report isSystemBundle and have a non-empty display name. systembundle.jar
     * and serial.jar are excluded by file name, ignoring case.
     */
    public IBundle[] getSystemBundles(){
    	Collection col = repository.values();
    	LinkedList systemBundles = new LinkedList();
    	Iterator iter = col.iterator();
    	while (iter.hasNext()){
    		IBundle item = (IBundle)iter.next();
    		String filename = item.getFileName();
    		if (filename.equalsIgnoreCase(SYSTEMBUNDLE_JAR) || filename.equalsIgnoreCase(SERIAL_JAR))
    			continue;
    		if (item.getDisplayName().length() != 0 && item.isSystemBundle())
    			systemBundles.add(item);
    	}
    	return (IBundle[])systemBundles.toArray(new IBundle[0]);
    }
    
    /**
     * Every bundle that is not a system bundle, with no file-name exclusions.
     */
    public IBundle[] getCustomizedBundles(){
    	Collection col = repository.values();
    	LinkedList customBundles = new LinkedList();
    	Iterator iter = col.iterator();
    	while (iter.hasNext()){
    		IBundle item = (IBundle)iter.next();
    		if (!item.isSystemBundle())
    			customBundles.add(item);
    	}
    	return (IBundle[])customBundles.toArray(new IBundle[0]);
    }

    /**
     * Keys have the form name + "_" + version, e.g. log_1.0.
     */
    public IBundle getBundleByKey (String key){
		return (IBundle) repository.get (key);
    }
    
    /**
     * When several versions share a name, this returns the one added last, because addBundle
     * overwrites the name entry.
     */
    public IBundle getBundleByName(String name){
    	return (IBundle) name_repository.get(name);
    }

    /**
     * Names with no bundle are skipped silently; results follow the iteration order of c.
     */
    public Collection getBunldesByNames(Collection c){
    	Collection col = new ArrayList();
    	Iterator iter = c.iterator();
    	while (iter.hasNext()){
    		String item = (String)iter.next();
    		IBundle bundle = getBundleByName(item);
    		if (bundle == null)
    			continue;
    		col.add(bundle);
    	}
    	return col;
    }

    /**
     * Removes the bundle from all four indexes (the name index only where it holds this bundle)
     * and its exports from ExportRegistry. Always returns true, even when no bundle has that key.
     */
    public boolean removeBundleByKey(String key){
    	IBundle bundle = (IBundle) repository.get(key);
		repository.remove(key);
		if (bundle == null)
			return true;
		// Rebuilds the path key as directory + separator + file name, which is the form
		// loadSystemBundles stores.
		String filepath = bundle.getFilePath() + gSep + bundle.getFileName();
		path_bundle_map.remove(filepath);
		// Checked by identity because another version with the same name may hold this name entry,
		// and it must stay.
		if (name_repository.get(bundle.getName()) == bundle)
			name_repository.remove(bundle.getName());
		filename_bundle_map.remove(bundle.getFileName());
		ExportRegistry.removeExportPakAndSvrByBundle(bundle);
		return true;
    }

    /**
     * Removes the name entry unconditionally, then derives the name_version key from the bundle
     * found. Returns true even when the name is unknown.
     */
    public boolean removeBundleByName(String name){
    	IBundle bundle = (IBundle) name_repository.get(name);
		name_repository.remove (name);
		if (bundle == null)
			return true;
		String filepath = bundle.getFilePath() + gSep + bundle.getFileName();
		path_bundle_map.remove (filepath);
		filename_bundle_map.remove (bundle.getFileName());
		String key = bundle.getName() + "_" + bundle.getVersion();
		repository.remove (key);
		ExportRegistry.removeExportPakAndSvrByBundle(bundle);
		return true;
    }

    /**
     * The path must match the stored key exactly; addBundle stores bundlePath as it was passed in,
     * without normalising it.
     */
    public boolean removeBundleByFilePath(String filepath){
		IBundle bundle = (IBundle) path_bundle_map.get (filepath);
		path_bundle_map.remove (filepath);
		if (bundle == null)
			return true;
		if (name_repository.get(bundle.getName()) == bundle)
			name_repository.remove (bundle.getName());
		filename_bundle_map.remove (bundle.getFileName());
		String key = bundle.getName() + "_" + bundle.getVersion();
		repository.remove (key);
		ExportRegistry.removeExportPakAndSvrByBundle(bundle);
		return true;
    }
    
    /**
     * Indexes only by key and name. The path and file-name maps are filled by the callers that
     * know the file. A bundle with the same name replaces the name entry.
     */
    public void addBundle(IBundle bundle) {
		String key = bundle.getName() + "_" + bundle.getVersion();
		repository.put (key, bundle);
		name_repository.put (bundle.getName(), bundle);
    }
    
    /**
     * Opening and closing the stream checks that the file can be opened before loading. Errors
     * from either step become a BuilderException carrying the original message. The extra unit of
     * work is reported only after a successful load.
     */
    public IBundle addBundle(String bundlePath, IProgressMonitor monitor, int begin) throws BuilderException{
    	IBundle newBundle = null;
    	FileInputStream fin;
		try {
	        fin = new FileInputStream (bundlePath);
	        fin.close ();
	        newBundle = loadBundle(bundlePath, monitor, begin);
		}
		catch (Exception e) {
			throw new BuilderException(e.getMessage());
		}
		monitor.worked(1);
		if (newBundle!=null){
			// Keyed by bundlePath exactly as given, so getBundleByFilePath and
			// removeBundleByFilePath need the same string.
			path_bundle_map.put(bundlePath, newBundle);
			String filename = newBundle.getFileName();
	        filename_bundle_map.put(filename, newBundle);
	        addBundle(newBundle);
		}
		return newBundle;
    }
    
    /**
     * Same indexing as the monitored overload, without progress reporting.
     */
    public IBundle addBundle(String bundlePath) throws BuilderException{
    	IBundle newBundle = null;
    	FileInputStream fin;
		try {
	        fin = new FileInputStream (bundlePath);
	        fin.close ();
			newBundle = loadBundle(bundlePath);
		}
		catch (Exception e) {
			throw new BuilderException(e.getMessage());
		}
		if (newBundle!=null){
			path_bundle_map.put(bundlePath, newBundle);
			String filename = newBundle.getFileName();
	        filename_bundle_map.put(filename, newBundle);
	        addBundle(newBundle);
		}
		return newBundle;
    }
    
    public IBundle getBundleByFilePath(String filepath) {
		return (IBundle) path_bundle_map.get(filepath);
    }
    
    public IBundle getBundleByFileName(String filename) {
    	return (IBundle) filename_bundle_map.get(filename);
    }
 
    /**
     * Returns the name index itself, not a copy, so changes made by a caller alter the repository.
     */
    public Map getAllBundlesMap() {
      return name_repository;
    }    
  
    /**
     * Filters getSystemBundles through ESWEUtils.isRequireJCL; the array is built as IBundle[]
     * although the declared type is Object[].
     */
    public Object[] getSystemBundlesForJCL(String jcl){
    	IBundle[] systemBundles = getSystemBundles();
    	ArrayList result = new ArrayList();
    	for (int i=0;i<systemBundles.length;i++){
    		if (ESWEUtils.isRequireJCL(systemBundles[i], jcl)){
    			result.add(systemBundles[i]);
    		}
    	}
    	return (IBundle[]) result.toArray(new IBundle[0]);
    }
    
    /**
     * The TreeMap keys by bundle name, so entries come out sorted by name; if two bundles share a
     * name, the later one wins.
     */
    public Map getSystemBundlesForJCLMap(String jcl){
    	IBundle[] systemBundles = getSystemBundles();
    	Map map = new TreeMap();   	
    	
    	for (int i=0;i<systemBundles.length;i++){
    		if (ESWEUtils.isRequireJCL(systemBundles[i], jcl)){
    			map.put(systemBundles[i].getName(), systemBundles[i]);
    		}
    	}
    	return map;
    }
    
    /**
     * Same name-sorted map as getSystemBundlesForJCLMap, without the JCL filter.
     */
    public Map getAllSystemBundleMap(){
    	Map map = new TreeMap();
    	IBundle[] systemBundles = getSystemBundles();
    	for (int i=0;i<systemBundles.length;i++){
    		map.put(systemBundles[i].getName(), systemBundles[i]);
    	}
    	return map;
    }
    
    /**
     * Primary index keyed name_version; getAllBundles and the system/custom queries read its
     * values.
     */
    private Hashtable repository = new Hashtable();
    private Map path_bundle_map = new TreeMap(); //  Map used to maintain bundles indexed by FilePath
	private Map filename_bundle_map = new TreeMap(); // Map used to maintin bundle indexed by FileName
	private Map name_repository = new TreeMap(); // Map used to maintain bundles indexed by name
	private static final String gSep = File.separator;
	/**
	 * Absolute directory paths set by init; loadBundle compares them case-insensitively to decide
	 * the bundle type.
	 */
	private String smfDir;
	private String esweDir;
	/**
	 * File names excluded from getSystemBundles; serial.jar is also skipped when scanning
	 * directories.
	 */
	private static final String SYSTEMBUNDLE_JAR = "systembundle.jar";
	private static final String SERIAL_JAR = "serial.jar"; //$NON-NLS-1$
	private static final String SMFBUNDLEMSG = "SMFBundleMsg"; //$NON-NLS-1$
}
