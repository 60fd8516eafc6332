/*
 * Supplies text for four table columns from BundleIssue rows: display name, package or service,
 * version and size, in that order; any other element or column index gives an empty string, and no
 * column has an image. The provider keeps a JCL name and the shared bundle repository, which
 * getComments uses to check system bundles.
 */
package com.ibm.eswe.builder.ui.wizard.wizardpages;

import com.ibm.eswe.builder.interfaces.IBundle;
import com.ibm.eswe.builder.interfaces.IBundleRepository;
import com.ibm.eswe.builder.interfaces.RepositorySingleton;
import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class BundleIssueTableLabelProvider implements ITableLabelProvider
{
	private String jcl = "";
	IBundleRepository repository;
	public BundleIssueTableLabelProvider(String jcl)
	{
		this.jcl = jcl;
		repository = RepositorySingleton.getRepository();
	}

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returning false tells the viewer that no property change needs a label refresh.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}
	public void removeListener(ILabelProviderListener listener) {
	}
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}
    /**
     * Returns a comment for a system bundle that does not require the current JCL,
     * or an empty string otherwise.
     */
	private String getComments(String bundleName){
		IBundle bundle = repository.getBundleByName(bundleName);
		String comment = "";
		if  (bundle == null)
			return comment;
		
		if (bundle.isSystemBundle()){
			if (!ESWEUtils.isRequireJCL(bundle,jcl))
				comment = ESWEBuilderMessages.getString("BundleIssue.Comment.Requires",jcl);
		} 
		
		return comment;
	}
	
	public String getColumnText(Object element, int columnIndex) {
		if (element instanceof BundleIssue){
			BundleIssue bundleIssue = (BundleIssue)element;
			switch(columnIndex){			
				case 0:
					return bundleIssue.getDisplayName();
				case 1:
					return bundleIssue.getPackageService();
				case 2:
					return bundleIssue.getVersion();
				case 3:
					return bundleIssue.getSize();
				default:
					return "";				
			}
		} else {
			return "";
		}
	}
	
	/**
	 * Replaces the JCL name used by later getComments checks; the column text does not depend on
	 * it.
	 */
	public  void setJCL(String jcl)
	{
		this.jcl = jcl;
	}
}
