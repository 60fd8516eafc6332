/*
 * Edits two J9 options, the class library and the package format, each shown as a marker canvas, a
 * label key cell and a combo value cell. initialize reads esweProps with localized defaults,
 * rebuilds the rows and attaches a modify listener to each combo. A combo change marks the form
 * for saving and copies the values into sectionProps, with the class library also written into
 * esweProps. It then enables or disables the RM support button in the startup form's SMF section,
 * depending on whether the library equals the RM label. Both combos are kept in static fields so
 * that setJCLs can reload the class-library choices when the device type changes.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.ESWEUtils;
import com.ibm.eswe.builder.ui.IESWEBuilderConstants;
import com.ibm.eswe.builder.ui.editor.BundleKeyValue;
import com.ibm.eswe.builder.ui.editor.ESWEPropertiesEditor;
import com.ibm.eswe.builder.ui.editor.StartupOptionsEditor;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValueFormSectionInput;
import com.ibm.eswe.builder.ui.editor.celleditors.IListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyValueListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.LabelKeyCell;
import com.ibm.eswe.builder.ui.editor.celleditors.LabelValueCell;
import com.ibm.eswe.builder.ui.editor.celleditors.ListValueCell;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;
import com.ibm.eswe.builder.ui.editor.forms.StartupForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;

public class J9OptionsSection extends ListEntryFormSection {
	
	protected List fListEntryMarkers = new ArrayList();	
	/**
	 * Static, so shared by every instance; each createListEntry for the class-library key
	 * overwrites it with the newest combo.
	 */
	private static CCombo comJCL;
	private static CCombo comPkgFormat;

	private static final int MARKER_CANVAS_WIDTH = 16;
	private static final int MARKER_CANVAS_HEIGHT = 16;

	private static final PaintListener fgMarkerPainter= new MarkerPainter();

	/**
	 * Same layering as the shared painter: the entry image, then the search-match image over it,
	 * then the problem image at the bottom.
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
				// A canvas 16 pixels high with a 7-pixel image draws the image at y 9.
				int shiftY = rect.height - image.getBounds().height;
				gc.drawImage(image, 0, shiftY);
			}
		}
	}

	public J9OptionsSection(AbstractEditorForm form) {
		super(form);
	}
	
	public J9OptionsSection(AbstractEditorForm form, String header, String description){
		super(form, header, description);
	}

	/**
	 * The input argument is not used. A missing j9.jcl defaults to the localized Foundation label,
	 * and a missing j9.format defaults to the localized JAR label. sectionProps is not filled
	 * here; it is first filled when a combo changes.
	 */
	public void initialize(Object input) {
		
		final BundleKeyValue keyValues[] = new BundleKeyValue[2];
		keyValues[0]= new BundleKeyValue();
		keyValues[0].setKey(ESWEBuilderMessages.getString("J9Options.J9ClassLibrary")); //$NON-NLS-1$
		keyValues[0].setValue(esweProps.getProperty("j9.jcl",ESWEBuilderMessages.getString("J9Options.Foundation"))); //$NON-NLS-1$ //$NON-NLS-2$
		keyValues[1]= new BundleKeyValue();
		keyValues[1].setKey(ESWEBuilderMessages.getString("J9Options.PackageFormat")); //$NON-NLS-1$
		keyValues[1].setValue(esweProps.getProperty("j9.format",ESWEBuilderMessages.getString("J9Options.JAR"))); //$NON-NLS-1$ //$NON-NLS-2$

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
	}

	  private void addComposListener() {
			for (int i = 0; i < fListEntries.size(); i++) {
				KeyValueListEntry item = (KeyValueListEntry) fListEntries.get(i);
				// The cast expects each value control to be a CCombo, as created by ListValueCell.
				CCombo value=(CCombo)item.getValueCell().getControl();
				value.addModifyListener(new ComboLister());
			}
		}

		/**
		 * All three callbacks funnel into doEvent.
		 */
		private final class ComboLister implements SelectionListener, ModifyListener {
			
			public void widgetDefaultSelected(SelectionEvent e){
				doEvent();
			}

			// when the user makes any selection
			public void widgetSelected(SelectionEvent e) {
				doEvent();
			}

			public void modifyText(ModifyEvent modifyevent) {
				doEvent();
			}
			
			/**
			 * saveSectionProps writes j9.jcl into esweProps before it is read back, so the RM
			 * check sees the new selection. It then goes from this editor to its parent properties
			 * editor, then to the startup options editor, and on to the SMF section of its
			 * StartupForm.
			 */
			private void doEvent() {
				fForm.fireSave(true);
				saveSectionProps();
				String jcl = esweProps.getProperty("j9.jcl",ESWEBuilderMessages.getString("J9Options.Foundation")); //$NON-NLS-1$ //$NON-NLS-2$
				ESWEPropertiesEditor editor = (ESWEPropertiesEditor)fForm.getEditor().getParentEditor();
				StartupOptionsEditor startup = editor.getStartupOptionsEditor();
				SMFSection section = ((StartupForm)startup.getForm()).getSMFSection();

				// The match ignores case: a library equal to the RM label turns RM support on, and
				// any other library turns it off.
				if (jcl.equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.RM"))) //$NON-NLS-1$
					section.setBtnRMSup(true);
				else
					section.setBtnRMSup(false);
				
			}

		}

	/**
	 * Rebuilds sectionProps by matching key labels case-insensitively. The class library is also
	 * written into the shared esweProps so that doEvent and setJCLs read the current choice; the
	 * package format goes only into sectionProps.
	 */
	void saveSectionProps() {
		sectionProps.clear();
		
		for (int i = 0; i < fListEntries.size(); i++) {
			KeyValueListEntry item = (KeyValueListEntry) fListEntries
					.get(i);
			String key=item.getKeyCell().getElement();
			String value=item.getValueCell().getElement();
			if (key.equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.J9ClassLibrary"))) //$NON-NLS-1$
			{
				sectionProps.put("j9.jcl", value); //$NON-NLS-1$
				esweProps.put("j9.jcl", value); //$NON-NLS-1$
			}
			if (key.equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.PackageFormat"))) //$NON-NLS-1$
				sectionProps.put("j9.format", value); //$NON-NLS-1$
		}
	}

	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly) {
		return new LabelKeyCell(keyValue, true);
}
    
	/**
	 * Builds the same three-column row as the general section, but the entry is added to
	 * fListEntries only after its controls are created.
	 */
	KeyValueListEntry createListEntry(IKeyValue keyValue) {
		ICell keyCell = getKeyCell(keyValue, isReadOnly());
		ICell valueCell = getValueCell(keyValue, isReadOnly());
		KeyValueListEntry listEntry = new KeyValueListEntry(keyValue, 
				keyCell, valueCell);
		
		
        Control c = fFactory.createComposite(fListContainer);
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
        if (keyCell.isResizable()) {
            gridData.widthHint = 100;
            gridData.grabExcessHorizontalSpace = true;
        }
		c.setLayoutData(gridData);
		
		c = valueCell.createControl(fListContainer, fFactory);
		// The combos are found by key label so setJCLs and getJCLCombo can reach the class-library
		// combo later.
		if(keyCell.getElement().equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.J9ClassLibrary"))){
			comJCL = (CCombo)c;
		}
		if(keyCell.getElement().equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.PackageFormat"))){
			comPkgFormat = (CCombo)c;
		}
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        if (valueCell.isResizable() || !(keyCell.isResizable())) {
            gridData.widthHint = 100;
            gridData.grabExcessHorizontalSpace = true;
        }
        c.setLayoutData(gridData);
		fListEntries.add(listEntry);
		
		return listEntry;
	}
	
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

	protected void clear() {
		super.clear();
		for (Iterator it = fListEntryMarkers.iterator(); it.hasNext();) {
			Control marker = (Control) it.next();
			marker.dispose();
		}
		fListEntryMarkers.clear();
	}
	
	/**
	 * A read-only section gets label cells. The class-library choices depend on device.type in
	 * esweProps, and the package format uses the fixed J9_FORMATS list. Any other key returns
	 * null.
	 */
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
		ListValueCell lvCell = null;
		
		if (isReadOnly)
			return new LabelValueCell(keyValue, false);
		
		String key = keyValue.getKey();
		if (ESWEBuilderMessages.getString("J9Options.J9ClassLibrary").equals(key))  //$NON-NLS-1$
		{
            String[] props = ESWEUtils.getAvailableClassLibraries(esweProps.getProperty("device.type")); //$NON-NLS-1$
			lvCell = new ListValueCell(keyValue,props );
		} else if (ESWEBuilderMessages.getString("J9Options.PackageFormat").equals(key))  //$NON-NLS-1$
			lvCell = new ListValueCell(keyValue, IESWEBuilderConstants.J9_FORMATS);
		
		return lvCell;
	}

	/**
	 * The cast expects the section input to be an IKeyValueFormSectionInput.
	 */
	IKeyValue asKeyValue(Object eventData) {
		return ((IKeyValueFormSectionInput)fSectionInput).asKeyValue(eventData);
	}

	protected int getClientColumnCount() {
		return 1;
	}

	protected int getListEntryColumnCount() {
		return 3;
	}

	/**
	 * Returns null until a class-library row has been created.
	 */
	public CCombo getJCLCombo()
	{
		return comJCL;
	}

	/**
	 * A device type matching the localized Custom label (ignoring case) or the literal "custom"
	 * leaves the list unchanged. Otherwise the items are replaced, and the first item is selected
	 * when the stored j9.jcl is not among them. With items [A, B] and stored B, the loop breaks at
	 * i 1 without selecting. With stored C or none, the loop reaches the last index and selects 0.
	 * An empty list selects nothing.
	 */
	public void setJCLs(String deviceType)
	{
		if(deviceType.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Custom")) || deviceType.equals("custom"))
		{
			return;
		}
		String [] items=ESWEUtils.getAvailableClassLibraries(deviceType);
		comJCL.setItems(items);
		
		String currentlySelectedJCL=esweProps.getProperty("j9.jcl");
		// select the first entry when the current class library is not offered
		for(int i=0;i<items.length;i++)
		{
			if(items[i].equals(currentlySelectedJCL)){
				break;
			}
			if(i==items.length-1)
			{
				comJCL.select(0);
				break;
			}
		}

	}

	/**
	 * Rebuilds all rows from the current esweProps, which also picks up a changed device type.
	 */
	public void refreshMyself() {
		//just re-initialize, that should work
		initialize(null);
	}

	
}
