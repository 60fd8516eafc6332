package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.BundleKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.DirectoryLocationCell;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.IListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyValueListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.LabelKeyCell;
import com.ibm.eswe.builder.ui.editor.celleditors.LabelValueCell;
import com.ibm.eswe.builder.ui.editor.celleditors.TextValueCell;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

/**
 * For Bundle Description Editor. Section to specify the mapping of JVM to use.
 */
public class JVMSection extends ListEntryFormSection {

	/**
	 * One marker canvas per list entry, kept apart from fListEntries because the base clear() only
	 * disposes entries; this class's clear() disposes these canvases.
	 */
	protected List fListEntryMarkers = new ArrayList();

	private static final int MARKER_CANVAS_WIDTH = 16;

	private static final int MARKER_CANVAS_HEIGHT = 16;

	/**
	 * A single painter is shared by every canvas. It keeps no state and reads the entry from each
	 * control's data.
	 */
	private static final PaintListener fgMarkerPainter = new MarkerPainter();

	// PaintListener for the Problem Markers
	static class MarkerPainter implements PaintListener {
		/**
		 * Draw order is entry image, then search image, then problem image, so later images
		 * overlay earlier ones at the top-left corner.
		 */
		public void paintControl(PaintEvent event) {
			Control c = (Control)event.widget;
			// Relies on createListEntry having stored the list entry with setData; any canvas
			// painted without it fails on the null entry.
			IListEntry listEntry = (IListEntry)c.getData();
			GC gc = event.gc;
			Rectangle rect = c.getBounds();
			Image image = listEntry.getEntryImage();
			if (image != null)
				gc.drawImage(image, 0, 0);
			image = listEntry.getSearchMatchImage();
			if (image != null)
				gc.drawImage(image, 0, 0);
			image = listEntry.getProblemImage();
			if (image != null) {
				// align the image to the bottom
				int shiftY = rect.height - image.getBounds().height;
				gc.drawImage(image, 0, shiftY);
			}
		}
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param form
	 */
	public JVMSection(AbstractEditorForm form) {
		super(form);
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param form
	 * @param header
	 * @param description
	 */
	public JVMSection(AbstractEditorForm form, String header, String description) {
		super(form, header, description);
	}

	/**
	 * Writes model information to the composite created in createClient.
	 * 
	 * @param input - input for displaying in this section.
	 */
	public void initialize(Object input) {

		// Always exactly two rows. Missing properties show as an empty value rather than null.
		final BundleKeyValue keyValues[] = new BundleKeyValue[2];

		keyValues[0] = new BundleKeyValue();
		keyValues[0].setKey(ESWEBuilderMessages.getString("PlatformOptions.Type"));
		keyValues[0].setValue(esweProps.getProperty("jvm.type",""));

		keyValues[1] = new BundleKeyValue();
		keyValues[1].setKey(ESWEBuilderMessages.getString("PlatformOptions.CustomJVMLocation"));
		keyValues[1].setValue(esweProps.getProperty("jvm.custom.location",""));

		// Rebuilding inside updateListContainer keeps redraw off while rows are removed and added,
		// then relayouts the section once.
		updateListContainer(new Runnable() {
			public void run() {
				// Clearing first keeps a repeated initialize from appending a second set of rows.
				clear(); // delete the list

				for (int i = 0; i < keyValues.length; i++) {
					createListEntry(keyValues[i]);
				}
				updateMarkerImages();
			}
		});

	}

	/**
	 * The isReadOnly argument is ignored; keys are never editable here.
	 */
	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {

		// this is read-only so always return a label cell
		return new LabelKeyCell(keyValue, true);

	}

	/**
	 * This method appends a listEntry onto end of the list entry container
	 */
	KeyValueListEntry createListEntry(IKeyValue keyValue) {

		ICell keyCell = getKeyCell(keyValue, isReadOnly());
		ICell valueCell = getValueCell(keyValue, isReadOnly());

		// create a model that aggregates key and value
		final KeyValueListEntry listEntry = new KeyValueListEntry(keyValue, keyCell, valueCell);

		// LABEL PROVIDER layout in KeyValue of List Entry in Detail Form Section

		// create the marker canvas
		Control c = fFactory.createComposite(fListContainer);
		c.setData(listEntry);
		c.setMenu(null);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		gridData.widthHint = MARKER_CANVAS_WIDTH;
		gridData.heightHint = MARKER_CANVAS_HEIGHT;
		c.setLayoutData(gridData);
		c.addPaintListener(fgMarkerPainter);
		fListEntryMarkers.add(c);

		// create a composite that hosts the key
		c = keyCell.createControl(fListContainer, fFactory);
		c.setToolTipText(listEntry.getEntryDescription()); // add tooltip for the key column.

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		if (keyCell.isResizable()) {
			gridData.widthHint = 100;
			gridData.grabExcessHorizontalSpace = true;
		}
		c.setLayoutData(gridData);

		// create a composite that hosts the custom cell value
		c = valueCell.createControl(fListContainer, fFactory);

		gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		// The value column takes extra width if it is resizable, or if the key is not. For
		// example, two fixed cells still give the value the spare width, so one column always
		// absorbs it.
		if (valueCell.isResizable() || !keyCell.isResizable()) {
			gridData.widthHint = 100; // default width, but greedy
			gridData.grabExcessHorizontalSpace = true;
		}
		c.setLayoutData(gridData);

		// Registering the entry lets findListEntry, clear and the marker updates reach it.
		fListEntries.add(listEntry);

		// return the fully constructed list entry
		return listEntry;
	}

	/*
	 * This method searches for the listEntry which corresponds to the key passed in. If it is found, the listEntry is
	 * returned. Otherwise null is returned.
	 */
	IListEntry findListEntry(String key) {

		KeyValueListEntry listEntry = null;
		Iterator it = fListEntries.iterator();
		while (it.hasNext()) {
			listEntry = (KeyValueListEntry) it.next();
			if (listEntry.getKeyValue().getKey().equals(key)) {
				return listEntry;
			}
		}
		return null;
	}

	/*
	 * This method "clears" all of the existing list entries and marker canvases from the list container.
	 */
	protected void clear() {

		// The base class disposes the entries first; the canvases go next, so no row is left half
		// removed.
		super.clear(); // clear the table Cells
		
		// clear the image labels
		Iterator it = fListEntryMarkers.iterator();
		while (it.hasNext()) {
			Control marker = (Control) it.next();
			marker.dispose();
		}
		// Emptying the list stops a later clear() from disposing the same canvases twice.
		fListEntryMarkers.clear();
		
	}

	/**
	 * Creates the cell for the value part of an entry, depending on its key.
	 * 
	 * @param keyValue
	 * @param isReadOnly
	 * @return the value cell
	 */
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {

		// create a custom control based on the key of the provided keyValue
		// this refers to a location to the JVM or a label

		if (isReadOnly)
			return new LabelValueCell(keyValue, false);

		String key = keyValue.getKey();
		// Keys are the localized labels set in initialize, so this match depends on the same
		// message lookup. The type is shown only as a label, the custom location gets a directory
		// cell, and any other key gets a text cell.
		if (ESWEBuilderMessages.getString("PlatformOptions.Type").equals(key))
			return new LabelValueCell(keyValue, false);
		else if (ESWEBuilderMessages.getString("PlatformOptions.CustomJVMLocation").equals(key)) {
			return new DirectoryLocationCell(
					keyValue,
					false);
		}
		TextValueCell cell = new TextValueCell(keyValue, isReadOnly);
		return cell;
	}

	/**
	 * This function returns the number of columns to use for this section's client area. Current set to 1 for basic
	 * section
	 */
	protected int getClientColumnCount() {
		return 1;
	}

	/**
	 * This function returns the number of columns to use for each listEntry in this section: the marker canvas, the
	 * key and the value.
	 */
	protected int getListEntryColumnCount() {
		// Must equal the three controls createListEntry adds per entry.
		return 3;
	}

	/* (non-Javadoc)
	 * @see com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection#saveSectionProps()
	 */
	void saveSectionProps() {
		// nothing to save for this section
	}



}
