/*
 * Flattens dependency and conflict objects into one BundleIssue row per involved bundle for a
 * JFace structured viewer. The viewer reports its new input to inputChanged, which stores it as
 * data when it is a List. getElements then walks the input element it is given, not the stored
 * list, so data only decides whether null or an array comes back.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IConflict;
import com.ibm.eswe.builder.interfaces.IDependency;
import com.ibm.eswe.builder.interfaces.IPackage;
import com.ibm.eswe.builder.interfaces.IService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BundleIssueTableContentProvider implements IStructuredContentProvider 
{
	/**
	 * Starts as an empty list, so rows can be built before any input arrives; setData(null) makes
	 * getElements return null.
	 */
	List  data = new ArrayList();
	public void setData(List l){
		data = l;
	}
	
	public Object[] getElements(Object inputElement) {
		if (null != data){
			ArrayList bundleIssues = new ArrayList();
			
			// Input that is not an ArrayList, and elements that are neither dependency nor
			// conflict, add no rows, giving an empty array.
			if( inputElement instanceof ArrayList ) {
				ArrayList array = (ArrayList)inputElement;
				Iterator it = array.iterator();
				while( it.hasNext() ) {
					Object element = it.next();
					if ( element instanceof IDependency ) {
						IDependency dependency = (IDependency)element;
						IBundle[] depBundles = dependency.getBundles();
						for (int i=0;i<depBundles.length;i++){
							IPackage p = dependency.getPackage();
							String ps = "";
							// The package name wins; the service name is used only when no package
							// is set, and the column stays empty when neither is. Example: a
							// dependency listing two bundles and one package yields two rows, both
							// showing that package name.
							if (null != p)
								ps = p.getName();
							else {
								IService s = dependency.getService();
								if (null != s)
									ps = s.getName();
							}
							BundleIssue bi = new BundleIssue(depBundles[i].getName(),ps,depBundles[i].getVersion(),depBundles[i].getSize(),depBundles[i].getDisplayName());
							bundleIssues.add(bi);
						}
					} else if ( element instanceof IConflict ) {
						IConflict conflict = (IConflict)element;
						IBundle[] conBundles = conflict.getBundles();
						for (int i=0;i<conBundles.length;i++){
							IPackage p = conflict.getPackage();
							String ps = "";
							if (null != p)
								ps = p.getName();
							else {
								IService s = conflict.getService();
								if (null != s)
									ps = s.getName();
							}
							BundleIssue bi = new BundleIssue(conBundles[i].getName(),ps,conBundles[i].getVersion(),conBundles[i].getSize(),conBundles[i].getDisplayName());
							bundleIssues.add(bi);
						}
					}
				}	// while
			}
			return bundleIssues.toArray();
			
		} else 
			return null;
	}
	
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// A null input keeps the previously stored data.
		if( null == newInput ) {
			return;
		}
		
		if( newInput instanceof List ) {
			setData((List)newInput);
		}
	}
}
