/*
 * Defines what a list row gives the section that shows it: a text description and an image, plus
 * separate search and problem markers from workspace resources. Each marker kind has a clear
 * method, an add method and getters that turn the markers into an image or text. The four shared
 * marker images are loaded once, through BundleToolImages, when the interface is initialized.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import com.ibm.eswe.builder.ui.editor.BundleToolImages;

/**
 * An entry shown in a list section, carrying its description, image and markers.
 */
public interface IListEntry {
	public static final org.eclipse.swt.graphics.Image INFO_MARKER = BundleToolImages.get("com.ibm.ive.bundles.ui.info_obj.gif"); //$NON-NLS-1$
	public static final org.eclipse.swt.graphics.Image WARNING_MARKER = BundleToolImages.get("com.ibm.ive.bundles.ui.warning_obj.gif"); //$NON-NLS-1$
	public static final org.eclipse.swt.graphics.Image ERROR_MARKER = BundleToolImages.get("com.ibm.ive.bundles.ui.error_obj.gif"); //$NON-NLS-1$
	public static final org.eclipse.swt.graphics.Image SEARCH_MATCH_MARKER = BundleToolImages.get("com.ibm.ive.bundles.ui.searchm_obj.gif"); //$NON-NLS-1$
	
	public void dispose();

	public java.lang.String getEntryDescription();

	public org.eclipse.swt.graphics.Image getEntryImage();

	public void clearSearchMarkers();

	public void addSearchMarker(org.eclipse.core.resources.IMarker marker);

	public org.eclipse.swt.graphics.Image getSearchMatchImage();

	public void clearProblemMarkers();

	public void addProblemMarker(org.eclipse.core.resources.IMarker marker);

	public org.eclipse.swt.graphics.Image getProblemImage();

	public java.lang.String getProblemText();

}
