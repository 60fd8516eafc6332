package com.ibm.eswe.builder.ui.editor.celleditors;

/**
 * Carries no details, so listeners must read the entry's marker state again.
 */
public interface IListEntryMarkerListener{

    /**
     * Called when a marker for a list entry has changed.
     *
     */
	public void markerChanged();

}
