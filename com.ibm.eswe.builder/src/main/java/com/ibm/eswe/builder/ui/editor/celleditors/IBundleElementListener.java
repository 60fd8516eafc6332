/*
 * Receives a BundleElementEvent before and after a bundle element changes.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

public interface IBundleElementListener {
	
	public void bundleElementAboutToBeChanged(BundleElementEvent element);
	
	public void bundleElementChanged(BundleElementEvent element);
}
