/*
 * Supplies a viewer's rows from a collection of bundle issues, given at construction or taken from
 * the viewer's input; getElements ignores its argument and returns null while no collection is
 * set.
 */
package com.ibm.eswe.builder.ui.dialogs;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BundleIssueTableContentProvider implements IStructuredContentProvider {
	Collection data = null;
	
	/**
	 * @param c is a Collection which contains bundle issues.
	 */
	public BundleIssueTableContentProvider(Collection c) {
		data = c;
	}
	
	public BundleIssueTableContentProvider() {		
	}
	
	public Object[] getElements(Object inputElement) {
		if (null != data) return data.toArray();
		return null;
	}

	public void dispose() {
		
	}

	/**
	 * Input that is not a Collection leaves the previous data in place.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput instanceof Collection) {
			setData((Collection)newInput);
		}
	}
	
	private void setData(Collection c) {
		data = c;
	}

}
