/*
 * Shows three device rows (type, operating system and processor), read from esweProps. device.type
 * is shown as a display name rather than its stored form. It is laid out like the build output
 * section: initialize runs a runnable through updateListContainer that clears the rows, then
 * creates each one with a marker canvas, key label and value cell. In edit mode each value is a
 * list cell over DEVICE_TYPES, OS_TYPES or PROCESSOR_TYPES. createListEntry keeps the
 * operating-system and type value controls as CCombo fields, which getComOS and getComDeviceType
 * expose once those rows have been built.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.IESWEBuilderConstants;
import com.ibm.eswe.builder.ui.editor.BundleKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.IListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyValueListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.LabelKeyCell;
import com.ibm.eswe.builder.ui.editor.celleditors.LabelValueCell;
import com.ibm.eswe.builder.ui.editor.celleditors.ListValueCell;
import com.ibm.eswe.builder.ui.editor.celleditors.TextValueCell;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.update.ui.forms.internal.FormSection;

/**
 * Device section
 */
public class DeviceSection extends ListEntryFormSection
{
	protected List fListEntryMarkers = new ArrayList();
	/**
	 * Set by createListEntry when the matching row is built; null before that.
	 */
	private CCombo comOS;
	private CCombo comDeviceType;	 	
	private static final int PROPS_IDX = 0;
	private static final int PAGE_IDX = 1;
	/**
	 * Pairs of stored device.type value and display name, searched without regard to case by
	 * getShowValue.
	 */
	private static final String keys[][] = {
		{"pocketpc",IESWEBuilderConstants.DEVICE_TYPES[0]}, 
		{"zaurus",IESWEBuilderConstants.DEVICE_TYPES[1]},
		{"pc.linux",IESWEBuilderConstants.DEVICE_TYPES[2]},
		{"pc.windows2000",IESWEBuilderConstants.DEVICE_TYPES[3]}, 
		{"pc.windowsxp",IESWEBuilderConstants.DEVICE_TYPES[4]}, 
		{"custom",IESWEBuilderConstants.DEVICE_TYPES[5]}};
	private static final int MARKER_CANVAS_WIDTH= 16;
	private static final int MARKER_CANVAS_HEIGHT= 16;
	/**
	 * A single stateless listener shared by every marker canvas; it finds the entry through each
	 * canvas's data.
	 */
	private static final PaintListener fgMarkerPainter= new MarkerPainter();

	// paint listener for rendering list entry markers 
	static class MarkerPainter implements PaintListener
	{
		/**
		 * Draws the entry image, then the search-match image over it at the top left. The problem
		 * image sits at the bottom: on a canvas 16 pixels high with a 10-pixel icon, it is drawn
		 * at y = 6.
		 */
		public void paintControl(PaintEvent event)
		{
			Control c= (Control) event.widget;
			IListEntry listEntry= (IListEntry) c.getData();
			GC gc= event.gc;
			Rectangle rect= c.getBounds();

			Image image= listEntry.getEntryImage();
			if (image != null)
			{
				gc.drawImage(image, 0, 0);
			}
			
			image= listEntry.getSearchMatchImage();
			if (image != null)
			{
				gc.drawImage(image, 0, 0);
			}

			image= listEntry.getProblemImage();
			if (image != null)
			{
				int shiftY= rect.height - image.getBounds().height;
				gc.drawImage(image, 0, shiftY);
			}
		}
	}

	/**
	 * Constructor for DeviceSection
	 * @param form a parent form
	 */
	public DeviceSection(AbstractEditorForm form)
	{
		super(form);
	}

	/**
	 * Constructor for DeviceSection
	 * @param form a parent form
	 * @param headerLabel a header label
	 * @param descriptionLabel a description label
	 */
	public DeviceSection(AbstractEditorForm form, String headerLabel, String descriptionLabel)
	{
		super(form, headerLabel, descriptionLabel);
	}

	
	public CCombo getComOS(){
		return comOS;
	}
	
	public CCombo getComDeviceType(){
		return comDeviceType;
	}

	/**
	 * Rows are created in this order: type, operating system, processor. Only the type is
	 * translated; os and arch are shown as stored.
	 */
	public IKeyValue[] createKeyValues(){
		BundleKeyValue[] keyValues = new BundleKeyValue[3];
		
		keyValues[0] = new BundleKeyValue();
		keyValues[0].setKey(ESWEBuilderMessages.getString("PlatformOptions.Type"));
		keyValues[0].setValue(getShowValue( esweProps.getProperty("device.type", "")));
		keyValues[1] = new BundleKeyValue();
		keyValues[1].setKey(ESWEBuilderMessages.getString("PlatformOptions.OperatingSystem"));
		keyValues[1].setValue(esweProps.getProperty("device.os",""));
		keyValues[2] = new BundleKeyValue();
		keyValues[2].setKey(ESWEBuilderMessages.getString("PlatformOptions.Processor"));
		keyValues[2].setValue(esweProps.getProperty("device.arch",""));
		
		return keyValues;
	}
	
	// maps a stored device type key to its display name
	private String getShowValue(String key){
		
		String temp = "";
		
		for(int i=0;i<6;i++){
			if(key.equalsIgnoreCase(keys[i][0]))
				return keys[i][1];	
			
		}
		return temp;
	}
	
	/*
	 * @see FormSection#initialize(Object)
	 */
	public void initialize(Object input)
	{
	
		// Built before the runnable and held in a final local so the inner class can read it.
		final IKeyValue[] keyValues= createKeyValues();

		updateListContainer(new Runnable()
		{
			public void run()
			{
				// Disposes the previous rows and markers so a repeated initialize does not double
				// them.
				clear();

				for (int idx = 0; idx < keyValues.length; idx++)
				{
					createListEntry(keyValues[idx]);
				}
				
				updateMarkerImages();
			}
		});

	}

	/**
	 * Return a cell for the key to display in the list container
	 * @param keyValue the IKeyValue with key and value
	 * @return ICell an ICell type for displaying key in the list container 
	 */
	public ICell getKeyCell(IKeyValue keyValue, boolean isReadonly)
	{
		
		// Every key in this section is shown as a label.
		return new LabelKeyCell(keyValue, true);
		
	}

	/*
	 * Create a new list entry with a marker canvas, a key cell and a value cell.
	 * The combo controls of the operating system and device type entries are kept.
	 * 
	 * @param keyValue the IKeyValue with key and value
	 * @return KeyValueListEntry
	 */
	KeyValueListEntry createListEntry(IKeyValue keyValue)
	{
		// Controls are added in the order marker, key, value, matching the three columns of
		// getListEntryColumnCount.
		ICell keyCell= getKeyCell(keyValue, isReadOnly());
		ICell valueCell= getValueCell(keyValue, isReadOnly());

		KeyValueListEntry listEntry= new KeyValueListEntry(keyValue, keyCell, valueCell);

		// marker canvas
		Control c= fFactory.createComposite(fListContainer);
		c.setData(listEntry);
		c.setMenu(null);

		GridData gridData= new GridData(GridData.VERTICAL_ALIGN_FILL);
		gridData.widthHint= MARKER_CANVAS_WIDTH;
		gridData.heightHint= MARKER_CANVAS_HEIGHT;
		c.setLayoutData(gridData);
		c.addPaintListener(fgMarkerPainter);
		fListEntryMarkers.add(c);

		// key cell
		c= keyCell.createControl(fListContainer, fFactory);
		c.setToolTipText(listEntry.getEntryDescription());
		gridData= new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		if (keyCell.isResizable()) {
			gridData.widthHint= 100;
			gridData.grabExcessHorizontalSpace = true;
		}
		c.setLayoutData(gridData);


		// value cell
		c= valueCell.createControl(fListContainer, fFactory);
		gridData= new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		if (valueCell.isResizable() || !keyCell.isResizable()) {
			gridData.widthHint= 100;
			gridData.grabExcessHorizontalSpace = true;
		}
		c.setLayoutData(gridData);
		
		// The keys are compared without regard to case against the localized labels. The value
		// control for these rows is kept as a CCombo, and a later initialize replaces the
		// reference with the new row's control.
		if(keyCell.getElement().equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.OperatingSystem"))){
				comOS = (CCombo) c;
		}
		
		if(keyCell.getElement().equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.Type"))){
			comDeviceType = (CCombo) c;
		}

		fListEntries.add(listEntry);
		return listEntry;
	}

	// helper functions

	IListEntry findListEntry(String key)
	{
		// Linear, case-sensitive search on the key. Returns the first match, or null if no row has
		// that key.
		KeyValueListEntry listEntry= null;

		for (Iterator it= fListEntries.iterator(); it.hasNext();)
		{
			listEntry= (KeyValueListEntry) it.next();

			if (listEntry.getKeyValue().getKey().equals(key))
			{
				return listEntry;
			}
		}
		return null;
	}

	protected void clear()
	{
		// The marker canvases are held only in this class's list, so they are disposed and the
		// list is emptied after super.clear().
		super.clear();

		for (Iterator it= fListEntryMarkers.iterator(); it.hasNext();)
		{
			Control marker= (Control) it.next();
			marker.dispose();
		}
		fListEntryMarkers.clear();
	}

	/**
	 * @see ListEntryFormSection#getValueCell(IKeyValue, boolean)
	 */
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly)
	{
	
		// In read-only mode every row shows a plain label.
		if(isReadOnly){
			return new LabelValueCell(keyValue, false);
		}
		ListValueCell lvCell = null;
		String key = keyValue.getKey();
		// Each of the three known keys gets a list cell over its own set of choices.
		if(ESWEBuilderMessages.getString("PlatformOptions.Type").equals(key)){
			lvCell = new ListValueCell(keyValue,IESWEBuilderConstants.DEVICE_TYPES);
		}else if(ESWEBuilderMessages.getString("PlatformOptions.OperatingSystem").equals(key)){
			lvCell = new ListValueCell(keyValue,IESWEBuilderConstants.OS_TYPES);
		}else if(ESWEBuilderMessages.getString("PlatformOptions.Processor").equals(key)){
			lvCell = new ListValueCell(keyValue,IESWEBuilderConstants.PROCESSOR_TYPES);
		}else{
			
			// None of the keys from createKeyValues reaches this branch; only other keys get a
			// text cell.
			TextValueCell cell = new TextValueCell(keyValue,isReadOnly);
			return cell;
		}

		return lvCell;
	}

	protected int getClientColumnCount()
	{
		return 1;
	}

	protected int getListEntryColumnCount()
	{
		// Three columns: marker canvas, key cell and value cell.
		return 3;
	}

	void saveSectionProps() 
	{
	}
}
