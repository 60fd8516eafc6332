package com.ibm.eswe.builder.ui.editor.celleditors;

import java.io.OutputStream;

/**
 * Bundle model part that reports changes to its registered listeners through BundleElementEvent.
 */
public interface IBundleElement {
	
	/**
	 * Adds the given listener to the set of registered element listeners.
	 */
	public void addBundleElementListener(IBundleElementListener listener);
	
	/**
	 * Removes the given listener from the set of registered element listeners.
	 */
	public void removeBundleElementListener(IBundleElementListener listener);
	
	public void outputTo(OutputStream out);
}
