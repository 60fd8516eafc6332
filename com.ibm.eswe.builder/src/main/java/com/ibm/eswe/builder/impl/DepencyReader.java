/*
 * Loads per-bundle metadata from a dependency.xml resource and answers lookups by bundle name. The
 * constructor opens the file, and parse turns every bundle-info element into a private BundleInfo
 * record stored in a map keyed by name. The stream is closed afterwards whether or not parsing
 * succeeded. The getters only read that map, and each gives an empty string or empty array for a
 * name it does not hold.
 */
package com.ibm.eswe.builder.impl;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DepencyReader {
/**
 * TreeMap keyed by the name element's text; a later bundle-info with the same name replaces an
 * earlier one.
 */
private Map bundlesMap = new TreeMap();
	
	private InputStream xmlfile;
	
	private static final String BUNDLEINFO="bundle-info";
	private static final String BUNDLEINFO_FILENAME="filename";
	private static final String BUNDLEINFO_NAME="name";
	private static final String BUNDLEINFO_VERSION="version";	
	private static final String BUNDLEINFO_LIBRARY="library";
	private static final String BUNDLEINFO_LIBRARY_IMPLTYPE="implType";
	private static final String BUNDLEINFO_LIBRARY_SUPPLYLIBS="supply-libraries";
	private static final String BUNDLEINFO_JARSIZE="jarsize";
	private static final String BUNDLEINFO_JXESIZE="jxesize";
	private static final String DISPLAY_NAME="display-name";
	private static final String OS = "os";
	
	/**
	 * Plain record for one bundle-info element; string fields start empty so an absent element
	 * reads as an empty string, while parse sets the two lists.
	 */
	private final class BundleInfo {
		public BundleInfo(){
		}
		public String filename="" ;
		public String name="";
		public String version="";
		public List libImplTypes;
		public List librarys;
		public String jarsize = "";
		public String jxesize = "";
		public String display_name = "";
		public String os = "";

	}
	
	public DepencyReader() throws Exception{
	try{
		String esweBuilderPluginFolder = ESWEUtils.getPlugInFolder("com.ibm.eswe.builder");
		// The path is the folder ESWEUtils reports for the builder plugin, followed by
		// resources/dependency.xml.
		File dependencyFile = new File(esweBuilderPluginFolder + File.separator +"resources"+File.separator+ "dependency.xml");
		xmlfile = new FileInputStream(dependencyFile);

		parse(xmlfile);
	}catch(Exception e){
				throw e;
	}finally{
		// If opening the file failed, xmlfile is still null and there is nothing to close.
		if(xmlfile!=null)
			xmlfile.close();
	}
	}
	
	public String[] getBundleLibImplTypes(String bundleName){
		BundleInfo bundle = (BundleInfo) bundlesMap.get(bundleName);
		if(bundle==null)
			return new String[]{};
		if(bundle.libImplTypes==null)
			return new String[]{};
		// Gives the implType values in document order, one per implType element.
		return (String[]) bundle.libImplTypes.toArray(new String[0]);
	}

	public String getBundleJarsize(String bundleName){
		BundleInfo bundle = (BundleInfo) bundlesMap.get(bundleName);
		if(bundle==null)
			return "";
		return bundle.jarsize;
	}
	public String getBundleDisplayName(String bundleName){
		BundleInfo bundle = (BundleInfo) bundlesMap.get(bundleName);
		if(bundle==null)
			return "";
		// The stored display-name text is passed through ESWEBuilderMessages.getString rather than
		// returned as stored.
		return ESWEBuilderMessages.getString(bundle.display_name) ;
		

	}
		
	public String getBundleOS(String bundleName){
		BundleInfo bundle = (BundleInfo) bundlesMap.get(bundleName);
		if(bundle==null)
			return "";
		return bundle.os;
		
	}
	
	public String getBundleJxesize(String bundleName){
		BundleInfo bundle = (BundleInfo) bundlesMap.get(bundleName);
		if(bundle==null)
			return "";
		return bundle.jxesize;
	}
	
	public String[] getBundleSpLibs(String bundleName){
		BundleInfo bundle = (BundleInfo) bundlesMap.get(bundleName);
		if(bundle==null)
			return new String[]{};
		if(bundle.librarys==null)
			return new String[]{};
		return (String[]) bundle.librarys.toArray(new String[0]);
	}
	
	/**
	 * Returns the trimmed value of the first direct child of the given node type, or an empty
	 * string when there is none; text inside nested elements is not seen.
	 */
	private String getChildValue(Node parent, int nodetype){
		NodeList nodelist = parent.getChildNodes();
		for(int i = 0;i<nodelist.getLength();i++){
			Node node = nodelist.item(i);
			if(node.getNodeType()==nodetype)
				return node.getNodeValue().trim();
		}
		return "";
	}
	
	/**
	 * Collects values two element levels down: for each element child, and each element inside it,
	 * the first text. For example, supply-libraries holding two elements that each wrap one
	 * element with text a and b gives [a, b].
	 */
	private List getChildValues(Node parent){
		NodeList nodelist = parent.getChildNodes();
		List libs = new ArrayList();
		for(int i = 0;i<nodelist.getLength();i++){
			Node node = nodelist.item(i);
			if(node.getNodeType()==Node.ELEMENT_NODE){
				NodeList list = node.getChildNodes();
				for(int j = 0 ; j <list.getLength(); j++){
					if(list.item(j).getNodeType()==Node.ELEMENT_NODE){
						libs.add(getChildValue(list.item(j),Node.TEXT_NODE));
					}
				}
			}
		}
		return libs;
		
	}
	
	private void parse(InputStream xmlfile) 
	throws Exception {
	Document doc = null;
	DocumentBuilderFactory dbf =
	DocumentBuilderFactory.newInstance();
	dbf.setIgnoringElementContentWhitespace(true);
	// Do not resolve external entities
	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	DocumentBuilder db = dbf.newDocumentBuilder();
	doc = db.parse(xmlfile); 
	
	// Get the root element
	Element root = doc.getDocumentElement();
	// getElementsByTagName finds bundle-info elements at any depth under the root, in document
	// order.
	NodeList list = root.getElementsByTagName(BUNDLEINFO);
	for (int i = 0; i < list.getLength(); i++) {
		 Node bund = list.item(i);
		 NodeList bundles = bund.getChildNodes();
		 BundleInfo bundleinfo = new BundleInfo();
		List bundle_libs = new ArrayList();
		List supply_libs = new ArrayList();
		for(int k = 0 ; k<bundles.getLength();k++){
				Node bundle = bundles.item(k);
				if(bundle.getNodeType()==Node.ELEMENT_NODE){
					// Tag names compare ignoring case; if a tag repeats within one bundle-info,
					// the last one wins.
					if(bundle.getNodeName().equalsIgnoreCase(BUNDLEINFO_FILENAME))
						bundleinfo.filename=getChildValue(bundle,Node.TEXT_NODE);
					if(bundle.getNodeName().equalsIgnoreCase(BUNDLEINFO_NAME))
						bundleinfo.name=getChildValue(bundle,Node.TEXT_NODE);
					if(bundle.getNodeName().equalsIgnoreCase(BUNDLEINFO_VERSION))
						bundleinfo.version=getChildValue(bundle,Node.TEXT_NODE);	
					if(bundle.getNodeName().equalsIgnoreCase(BUNDLEINFO_LIBRARY)){						
						NodeList nodelist = bundle.getChildNodes();
						for(int j=0 ; j<nodelist.getLength();j++){
								Node nodelib = nodelist.item(j);
								if(nodelib.getNodeType()!=Node.ELEMENT_NODE)
									continue;
								// The text of implType's first element, e.g. <jcl>jclMax</jcl>, or
								// implType's own text when it holds no element.
								if(nodelib.getNodeName().equalsIgnoreCase(BUNDLEINFO_LIBRARY_IMPLTYPE)){
									// The wildcard search returns descendants in document order,
									// so item(0) is the first nested element.
									NodeList jcls = ((Element)nodelib).getElementsByTagName("*");
									bundle_libs.add(getChildValue(jcls.getLength()>0?jcls.item(0):nodelib,Node.TEXT_NODE));
								}
								if(nodelib.getNodeName().equalsIgnoreCase(BUNDLEINFO_LIBRARY_SUPPLYLIBS))
									supply_libs.addAll(getChildValues(nodelib));
						}
					}
					if(bundle.getNodeName().equalsIgnoreCase(BUNDLEINFO_JARSIZE))
						bundleinfo.jarsize=getChildValue(bundle,Node.TEXT_NODE);
					if(bundle.getNodeName().equalsIgnoreCase(BUNDLEINFO_JXESIZE))
						bundleinfo.jxesize=getChildValue(bundle,Node.TEXT_NODE);
					if(bundle.getNodeName().equalsIgnoreCase(DISPLAY_NAME))
						bundleinfo.display_name=getChildValue(bundle,Node.TEXT_NODE);
					if(bundle.getNodeName().equalsIgnoreCase(OS))
						bundleinfo.os=getChildValue(bundle,Node.TEXT_NODE);
				}
			}
			bundleinfo.libImplTypes=bundle_libs;
			bundleinfo.librarys=supply_libs;
			// name starts as an empty string and getChildValue never returns null, so every
			// bundle-info is stored; one without a name element goes in under the empty name.
			if(bundleinfo.name!=null)
			bundlesMap.put(bundleinfo.name,bundleinfo);
		}
	}

}
