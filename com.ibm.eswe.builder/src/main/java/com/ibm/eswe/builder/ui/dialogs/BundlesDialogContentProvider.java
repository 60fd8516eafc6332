/*
 * Supplies a viewer's elements from a collection of bundles, set at construction or whenever the
 * viewer's input becomes a Collection; getElements ignores its argument and returns null until a
 * collection is set.
 */
package com.ibm.eswe.builder.ui.dialogs;

import java.util.Collection;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class BundlesDialogContentProvider implements IStructuredContentProvider {
	Collection data = null;
	/**
	 * @param c is a Collection which contains Bundles.
	 */
	public BundlesDialogContentProvider(Collection c) {
		data = c;
	}
	
	public BundlesDialogContentProvider() {
		
	}
	
	/**
	 * Each call builds a new array from the current collection.
	 */
	public Object[] getElements(Object inputElement) {
		if (null != data) return data.toArray();
		return null;
	}

	public void dispose() {
		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if (newInput instanceof Collection) {
			setData((Collection)newInput);
		}
	}

	private void setData(Collection c) {
		data = c;
	}
}
