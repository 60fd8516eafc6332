package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.BundleKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.CheckButtonCell;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.IListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyValueListEntry;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * For Bundle Description Editor. Shows the J9 optional library options as check buttons.
 */
public class OptionalLibrariesSection extends ListEntryFormSection {
	protected List fListEntryMarkers = new ArrayList();

	/**
	 * Indexed like keyValues in initialize; stays null until initialize runs.
	 */
	private Button[] btns;

	private static final int MARKER_CANVAS_WIDTH = 0;

	private static final int MARKER_CANVAS_HEIGHT = 16;

	private static final PaintListener fgMarkerPainter = new MarkerPainter();

	// PaintListener for the Problem Markers
	static class MarkerPainter implements PaintListener {
		public void paintControl(PaintEvent event) {
			Control c = (Control)event.widget;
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
	public OptionalLibrariesSection(AbstractEditorForm form) {
		super(form);
	}

	/**
	 * Calls the super class constructor.
	 * 
	 * @param form
	 * @param header
	 * @param description
	 */
	public OptionalLibrariesSection(AbstractEditorForm form, String header, String description) {
		super(form, header, description);
	}

	/**
	 * Writes model information to the composite created in createClient.
	 * 
	 * @param input - input for displaying in this section.
	 */
	public void initialize(Object input) {
		// Six fixed options. A missing property defaults to "false", so the box starts unchecked.
		final BundleKeyValue keyValues[] = new BundleKeyValue[6];
		// Must be the same length as keyValues. createListEntry stores into it by index, and the
		// listener loop reads every slot.
		btns = new Button[6];

		keyValues[0] = new BundleKeyValue();
		keyValues[0].setKey(ESWEBuilderMessages.getString("J9Options.Debug"));
		keyValues[0].setValue(esweProps.getProperty("j9.debug","false"));

		keyValues[1] = new BundleKeyValue();
		keyValues[1].setKey(ESWEBuilderMessages.getString("J9Options.JustInTimeCompiler"));
		keyValues[1].setValue(esweProps.getProperty("j9.jit","false"));

		keyValues[2] = new BundleKeyValue();
		keyValues[2].setKey(ESWEBuilderMessages.getString("J9Options.AheadOfTimeCompiler"));
		keyValues[2].setValue(esweProps.getProperty("j9.aot","false"));

		keyValues[3] = new BundleKeyValue();
		keyValues[3].setKey(ESWEBuilderMessages.getString("J9Options.FreelyDistributableLIBM"));
		keyValues[3].setValue(esweProps.getProperty("j9.fdlibm","false"));

		keyValues[4] = new BundleKeyValue();
		keyValues[4].setKey(ESWEBuilderMessages.getString("J9Options.Profiling"));
		keyValues[4].setValue(esweProps.getProperty("j9.profiling","false"));

		keyValues[5] = new BundleKeyValue();
		keyValues[5].setKey(ESWEBuilderMessages.getString("J9Options.VerboseOutput"));
		keyValues[5].setValue(esweProps.getProperty("j9.verbose","false"));

		updateListContainer(new Runnable() {
			public void run() {
				clear(); // delete the list

				for (int i = 0; i < keyValues.length; i++) {
					createListEntry(keyValues[i],i);
				}
				updateMarkerImages();
			}
		});
		
		// Listeners are attached only after updateListContainer has filled btns. Every toggle
		// fires a save and then snapshots all six buttons into sectionProps.
		for(int i=0;i<btns.length;i++){
			btns[i].addSelectionListener(new SelectionListener(){

				/* (non-Javadoc)
				 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				public void widgetDefaultSelected(SelectionEvent e) {
					fForm.fireSave(true);
					saveSectionProps();
				}

				/* (non-Javadoc)
				 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
				 */
				public void widgetSelected(SelectionEvent e) {
					fForm.fireSave(true);
					saveSectionProps();
				}
				
			});
		}

	}

	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
		// Each option is shown as a check button; no separate value cell exists.
		return new CheckButtonCell(keyValue, 1);
	}

	/**
	 * This method appends a check button for the option onto the end of the list entry container. No list entry is
	 * created, so null is returned.
	 */
	KeyValueListEntry createListEntry(IKeyValue keyValue, int i) {

		// Runs once per option, but it always sets the same margin of 18, so repeated calls change
		// nothing.
		GridLayout layout = (GridLayout)fListContainer.getLayout();
		layout.marginWidth=18;
		fListContainer.setLayout(layout);
		
		// The empty label fills the first grid column, and the button spans the other two, giving
		// the three columns of getListEntryColumnCount.
		new Label(fListContainer,SWT.NONE);
		
		Button btn = fFactory.createButton(fListContainer,keyValue.getKey(),SWT.CHECK);
		btns[i] = btn;
		GridData  gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gd.horizontalSpan=2;
		btn.setLayoutData(gd);
		// Only a value equal to "true", ignoring case, checks the box; anything else, including
		// null, leaves it unchecked.
		btn.setSelection(Boolean.valueOf(keyValue.getValue()).booleanValue());
		
		return null;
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

		super.clear(); // clear the table Cells
		
		// clear the image labels
		Iterator it = fListEntryMarkers.iterator();
		while (it.hasNext()) {
			Control marker = (Control) it.next();
			marker.dispose();
		}
		fListEntryMarkers.clear();
		
	}

	/**
	 * This section has no value cells.
	 * 
	 * @param keyValue
	 * @param isReadOnly
	 * @return always null
	 */
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
		return null;
	}

	/**
	 * This function returns the number of columns to use for this section's client area. Current set to 1 for basic
	 * section
	 */
	protected int getClientColumnCount() {
		return 1;
	}

	/**
	 * This function returns the number of columns to use for each listEntry in this section: a spacer label and a
	 * check button spanning two columns.
	 */
	protected int getListEntryColumnCount() {
		// One spacer label plus a button spanning two columns gives three.
		return 3;
	}


	/* (non-Javadoc)
	 * @see com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection#saveSectionProps()
	 */
	void saveSectionProps() {
		// Rebuilt from scratch each time. A button is mapped to its property by matching its text
		// to the localized label, ignoring case, so a button whose text matches no label adds
		// nothing.
		sectionProps.clear();
		for(int i=0;i<btns.length;i++){
			if(btns[i].getText().equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.Debug")))
				sectionProps.put("j9.debug",String.valueOf(btns[i].getSelection()));	
			if(btns[i].getText().equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.JustInTimeCompiler")))
				sectionProps.put("j9.jit",String.valueOf(btns[i].getSelection()));
			if(btns[i].getText().equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.AheadOfTimeCompiler")))
				sectionProps.put("j9.aot",String.valueOf(btns[i].getSelection()));
			if(btns[i].getText().equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.FreelyDistributableLIBM")))
				sectionProps.put("j9.fdlibm",String.valueOf(btns[i].getSelection()));	
			if(btns[i].getText().equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.Profiling")))
				sectionProps.put("j9.profiling",String.valueOf(btns[i].getSelection()));	
			if(btns[i].getText().equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.VerboseOutput")))
				sectionProps.put("j9.verbose",String.valueOf(btns[i].getSelection()));	
		}		
		
	}

	/**
	 * @param flag whether to enable or disable the check buttons of this section
	 */
	public void setComponentsEnable(boolean flag) {
		// Must run after initialize; btns is null before that.
		for(int i =0; i< btns.length; i++)
			btns[i].setEnabled(flag);
	}


}
