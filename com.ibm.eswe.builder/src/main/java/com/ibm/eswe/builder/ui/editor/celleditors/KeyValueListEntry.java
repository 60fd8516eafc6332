/*
 * Holds one key/value row for a list section: the pair, its key and value cells (which dispose()
 * releases together), and a description and image set by package code. Problem and search markers
 * are kept in lists that are created on first use and ignore duplicates. Each add or clear that
 * changes a list calls fireListEntryMarkerChanged. The problem list drives getProblemImage and
 * getProblemText through the highest marker severity.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IMarker;

public class KeyValueListEntry implements IListEntry {
	protected IKeyValue fKeyValue;
	protected ICell fKeyCell;
	protected ICell fValueCell;
	
	protected String fEntryDescription;
	protected org.eclipse.swt.graphics.Image fEntryImage;
	/**
	 * Both marker lists stay null until the first add and go back to null on clear, so readers
	 * treat null and empty alike.
	 */
	protected List fProblemMarkers;
    protected List fSearchMarkers;	
	
    List fListEntryMarkerListeners = new ArrayList();

	private static final int IMAGE_HEIGHT = 16;
	/**
	 * Baseline below every IMarker severity; getProblemImage maps it, like any other unknown
	 * value, to null.
	 */
	private static final int NO_PROBLEM = -1;
	
	/**
	 * Creates an instance of the <code>KeyValueListEntry</code>
	 * @param keyValue
	 * @param keyCell
	 * @param valueCell
	 */
	public KeyValueListEntry(IKeyValue keyValue, ICell keyCell, ICell valueCell){
		super();
		fKeyValue = keyValue;
		fKeyCell = keyCell;
		fValueCell = valueCell;
	}
	
	/**
	 * Get the key value used by this entry.
	 * 
	 * @return IKeyValue The key value.
	 */
	public IKeyValue getKeyValue(){
		return fKeyValue;
	}
	
	/**
	 * Returns the key cell.
	 * 
	 * @return ICell The key cell.
	 */
	public ICell getKeyCell(){
		return fKeyCell;
	}
	
	/**
	 * Returns the value cell.
	 * 
	 * @return ICell The value cell.
	 */
	public ICell getValueCell(){
		return fValueCell;
	}
	
	void setEntryDescription(String entryDescription){
		fEntryDescription = entryDescription;
	}
	
    void setEntryImage(org.eclipse.swt.graphics.Image entryImage){
		fEntryImage = entryImage;
	}

	/**
	 * Disposes of the underlying widgets used in the row.
	 */
	public void dispose() {
		fKeyCell.dispose();
		fValueCell.dispose();		
	}

	public java.lang.String getEntryDescription() {
		return this.fEntryDescription;
	}

	public org.eclipse.swt.graphics.Image getEntryImage() {
		return this.fEntryImage;
	}

	public void clearSearchMarkers() {
		if (this.fSearchMarkers != null){
			// Fires only when markers existed, so clearing an entry that has none sends no notice.
			this.fSearchMarkers = null;
			fireListEntryMarkerChanged();	
		}
	}

	public void addSearchMarker(org.eclipse.core.resources.IMarker marker) {

		if (this.fSearchMarkers == null) {
			this.fSearchMarkers = new ArrayList();
		}

		// Duplicates are detected with equals; adding the same marker again changes nothing and
		// fires nothing.
		if (!this.fSearchMarkers.contains(marker)) {
			this.fSearchMarkers.add(marker);
			fireListEntryMarkerChanged();			
		}
	}

	public org.eclipse.swt.graphics.Image getSearchMatchImage() {
		if ((this.fSearchMarkers == null) || (this.fSearchMarkers.size() == 0)) {
			return null;
		}
		return IListEntry.SEARCH_MATCH_MARKER;
	}

	public void clearProblemMarkers() {
		if (this.fProblemMarkers != null){
			this.fProblemMarkers = null;
			fireListEntryMarkerChanged();
		}
	}

	public void addProblemMarker(org.eclipse.core.resources.IMarker marker) {

		if (this.fProblemMarkers == null) {
			this.fProblemMarkers = new ArrayList();
		}

		if (!this.fProblemMarkers.contains(marker)) {
			this.fProblemMarkers.add(marker);
			fireListEntryMarkerChanged();
		}
	}

	public org.eclipse.swt.graphics.Image getProblemImage() {

		// Example: an info marker (0) and an error marker (2) give 2, so the error image is shown;
		// with no markers the result is -1 and null is returned.
		switch (this.getMaxSeverity()) {
		  case IMarker.SEVERITY_INFO:
			return IListEntry.INFO_MARKER;
		  case IMarker.SEVERITY_WARNING:
			return IListEntry.WARNING_MARKER;
		  case IMarker.SEVERITY_ERROR:
			return IListEntry.ERROR_MARKER;
		  default:
			return null;
		}
	}

	public java.lang.String getProblemText() {

		if ((this.fProblemMarkers == null) || (this.fProblemMarkers.size() == 0)) {
			return null;
		}

		// A single problem returns only its message, which is null if the marker has no message.
		if (this.fProblemMarkers.size() == 1) {
			return this.getMarkerText((IMarker) this.fProblemMarkers.get(0));
		}

		// With two or more problems, each message follows a fixed header on its own line, prefixed
		// by a dash.
		StringBuffer markerText = new StringBuffer("problem1"); //$NON-NLS-1$
		Iterator markers = this.fProblemMarkers.iterator();
		while (markers.hasNext()) {
			markerText.append("\n  - "); //$NON-NLS-1$
			IMarker marker = (IMarker) markers.next();
			markerText.append(this.getMarkerText(marker));
		}
		return markerText.toString();
	}

	int getMaxSeverity(){

		int severity = KeyValueListEntry.NO_PROBLEM;
		
		if (this.fProblemMarkers != null) {
			for (Iterator markers = this.fProblemMarkers.iterator(); markers.hasNext();) {
				IMarker marker = (IMarker) markers.next();
				severity = Math.max(this.getSeverity(marker), severity);
			}
		}

		return severity;
	}

	int getSeverity(IMarker marker){
		// The default -1 is returned when the marker has no severity attribute, so such markers
		// never raise the maximum.
		return marker.getAttribute(IMarker.SEVERITY, KeyValueListEntry.NO_PROBLEM);
	}

	String getMarkerText(IMarker marker){
		return (String) marker.getAttribute(IMarker.MESSAGE, null);
	}
    
    void fireListEntryMarkerChanged(){
    }
}
