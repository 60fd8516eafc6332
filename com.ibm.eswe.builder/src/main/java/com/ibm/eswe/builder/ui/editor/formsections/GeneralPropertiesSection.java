/*
 * Shows three fixed startup options (boot classpath, classpath and Java properties) as grid rows,
 * each made of a marker canvas, a label key cell and a text value cell. initialize reads the
 * values from esweProps and rebuilds the rows inside updateListContainer. It then attaches a
 * modify listener to each text control and copies the loaded values into sectionProps. Each edit
 * re-copies every row into sectionProps and calls fireSave(true) on the form. The marker canvases
 * are tracked separately so clear can dispose them along with the entries.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.BundleKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.IListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyValueListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.LabelKeyCell;
import com.ibm.eswe.builder.ui.editor.celleditors.TextValueCell;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class GeneralPropertiesSection extends ListEntryFormSection {

	/**
	 * Marker canvases in creation order, one per entry; clear disposes and empties them.
	 */
	protected List fListEntryMarkers = new ArrayList();	

	private static final int MARKER_CANVAS_WIDTH = 16;
	private static final int MARKER_CANVAS_HEIGHT = 16;

	/**
	 * One painter shared by every marker canvas; it finds its entry through the canvas's data, so
	 * it holds no state of its own.
	 */
	private static final PaintListener fgMarkerPainter= new MarkerPainter();

	/**
	 * Draws up to three images on a marker canvas: the entry image at the origin, the search-match
	 * image over it, and the problem image aligned to the bottom edge.
	 */
	static class MarkerPainter implements PaintListener {

		public void paintControl(PaintEvent event) {			
			Control c= (Control)event.getSource();
			IListEntry listEntry= (IListEntry)c.getData();
			GC gc = event.gc;
			
			Rectangle rect = c.getBounds();
			
			// Paint the default entry image
			Image image= listEntry.getEntryImage();
			if (image != null) {
				gc.drawImage(image, 0, 0);
			}

			// Paint an image representing a search match occurrence
			image= listEntry.getSearchMatchImage();
			if (image != null) {
				gc.drawImage(image, 0, 0);
			}
			
			// Paint the problem marker
			image= listEntry.getProblemImage();
			if (image != null) {
				// Bottom alignment: a canvas 16 pixels high with an image 7 pixels high gives
				// shiftY 9.
				int shiftY = rect.height - image.getBounds().height;
				gc.drawImage(image, 0, shiftY);
			}
		}
	}
	
    public GeneralPropertiesSection(AbstractEditorForm form) {
        super(form);
    }
    
    public GeneralPropertiesSection(AbstractEditorForm form, String header, String description){
        super(form, header, description);
    }
    

	/**
	 * The input argument is not used. Key labels come from the message bundle, and a missing
	 * property defaults to an empty string. The listener pass walks fListEntries, so it relies on
	 * the runnable having created the entries by then.
	 */
	public void initialize(Object input) {
        final BundleKeyValue keyValues[] = new BundleKeyValue[3];
        keyValues[0]= new BundleKeyValue();
        keyValues[0].setKey(ESWEBuilderMessages.getString("StartupOptions.Bootclasspath")); //$NON-NLS-1$
        keyValues[0].setValue(esweProps.getProperty("startup.bootclasspath","")); //$NON-NLS-1$ //$NON-NLS-2$
        keyValues[1]= new BundleKeyValue();
        keyValues[1].setKey(ESWEBuilderMessages.getString("StartupOptions.Classpath")); //$NON-NLS-1$
        keyValues[1].setValue(esweProps.getProperty("startup.classpath","")); //$NON-NLS-1$ //$NON-NLS-2$
        keyValues[2]= new BundleKeyValue();
        keyValues[2].setKey(ESWEBuilderMessages.getString("StartupOptions.Properties")); //$NON-NLS-1$
        keyValues[2].setValue(esweProps.getProperty("startup.java.props","")); //$NON-NLS-1$ //$NON-NLS-2$
        
        updateListContainer(new Runnable() {
            public void run() {
                // Clearing first keeps a repeated initialize from duplicating rows and marker
                // canvases.
                clear();
                for (int i=0; i < keyValues.length; i++)
                    createListEntry(keyValues[i]);
                updateMarkerImages();
            }
        });
        this.addComposListener();
        
		// Fills sectionProps with the loaded values, so they are present even if the user never
		// edits a field.
		saveSectionProps();
	}
	
	/**
	 * The isReadOnly argument is ignored; key cells are always built with true.
	 */
	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
        return new LabelKeyCell(keyValue, true);
	}
    
	private void addComposListener() {
		for (int i = 0; i < fListEntries.size(); i++) {
			KeyValueListEntry item = (KeyValueListEntry) fListEntries.get(i);
			// The cast expects the control of each TextValueCell to be a Text.
			Text value=(Text)item.getValueCell().getControl();
            value.addModifyListener(new TextLister());
		}
	}

	private final class TextLister implements ModifyListener {
		
		/**
		 * Runs on every text change: it first rebuilds sectionProps and then marks the form for
		 * saving.
		 */
		public void modifyText(ModifyEvent e) {
			saveSectionProps();
			fForm.fireSave(true);
		}
		
	}
	
	/**
	 * Rebuilds sectionProps from scratch. Each row's key label is matched case-insensitively
	 * against the localized labels, and its value is stored under the property name. A row whose
	 * label matches none of them adds nothing, and esweProps is not written.
	 */
	void saveSectionProps() {
		sectionProps.clear();
		
		for (int i = 0; i < fListEntries.size(); i++) {
			KeyValueListEntry item = (KeyValueListEntry) fListEntries
					.get(i);
			String key=item.getKeyCell().getElement();
			String value=item.getValueCell().getElement();
			if (key.equalsIgnoreCase(ESWEBuilderMessages.getString("StartupOptions.Bootclasspath"))) //$NON-NLS-1$
				sectionProps.put("startup.bootclasspath", value); //$NON-NLS-1$
			if (key.equalsIgnoreCase(ESWEBuilderMessages.getString("StartupOptions.Classpath"))) //$NON-NLS-1$
				sectionProps.put("startup.classpath", value); //$NON-NLS-1$
			if (key.equalsIgnoreCase(ESWEBuilderMessages.getString("StartupOptions.Properties"))) //$NON-NLS-1$
				sectionProps.put("startup.java.props", value); //$NON-NLS-1$
		}
	}
    
	/**
	 * Adds three controls to fListContainer in the order marker, key, value. This matches the
	 * three entry columns, so each entry fills one grid row. The entry is registered in
	 * fListEntries before its controls exist.
	 */
	KeyValueListEntry createListEntry(IKeyValue keyValue) {
		ICell keyCell = getKeyCell(keyValue, isReadOnly());
		ICell valueCell = getValueCell(keyValue, isReadOnly());
		KeyValueListEntry listEntry = new KeyValueListEntry(keyValue, 
				keyCell, valueCell);
		
		//fcs called from initialize
		fListEntries.add(listEntry);

        Control c = fFactory.createComposite(fListContainer);
		// The marker painter reads the entry back from this data.
		c.setData(listEntry);
		// fcs no menu
		c.setMenu(null);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		gridData.widthHint = MARKER_CANVAS_WIDTH;
		gridData.heightHint = MARKER_CANVAS_HEIGHT;
		c.setLayoutData(gridData);
		c.addPaintListener(fgMarkerPainter);
		fListEntryMarkers.add(c);
		
		c = keyCell.createControl(fListContainer, fFactory);
		c.setToolTipText(listEntry.getEntryDescription());
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // A resizable key cell gets a width hint of 100 and takes the extra horizontal space.
        if (keyCell.isResizable()) {
            gridData.widthHint = 100;
            gridData.grabExcessHorizontalSpace = true;
        }
		c.setLayoutData(gridData);
		  
        c = valueCell.createControl(fListContainer, fFactory);
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        // The value cell takes the spare width when it is resizable or when the key cell is not.
        // For example, a fixed label key beside a text value leaves the text field to fill the
        // row.
        if (valueCell.isResizable() || !(keyCell.isResizable())) {
            gridData.widthHint = 100;
            gridData.grabExcessHorizontalSpace = true;
        }
        c.setLayoutData(gridData);
		
		
		return listEntry;
	}
	
	/**
	 * Linear search with an exact, case-sensitive key match, unlike the case-insensitive match in
	 * saveSectionProps. Returns null when nothing matches.
	 */
	IListEntry findListEntry(String key) {
		KeyValueListEntry listEntry = null;
		Iterator it = fListEntries.iterator();
		while(it.hasNext()) {
			listEntry = (KeyValueListEntry) it.next();
			if(listEntry.getKeyValue().getKey().equals(key))
				return listEntry;
		}
		return null;
	}

	/**
	 * The marker canvases are held by this class, so they are disposed here after the superclass
	 * clear.
	 */
	protected void clear() {
		super.clear();
		for (Iterator it = fListEntryMarkers.iterator(); it.hasNext();) {
			Control marker = (Control) it.next();
			marker.dispose();
		}
		fListEntryMarkers.clear();
	}
	
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
			return new TextValueCell(keyValue, isReadOnly);
	}

	protected int getClientColumnCount() {
		return 1;
	}

	/**
	 * Marker, key and value make three columns per entry.
	 */
	protected int getListEntryColumnCount() {
		return 3;
	}
}
