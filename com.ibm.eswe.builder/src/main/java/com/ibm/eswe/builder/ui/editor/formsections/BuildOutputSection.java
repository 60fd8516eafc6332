/*
 * Shows four build output options as editable rows: whether the default target root is used, a
 * custom root location, the output format and the output location. Each option is read from
 * esweProps with a fallback default. initialize builds the key/values and passes a runnable to
 * updateListContainer, which clears the old rows and their marker canvases, creates one row per
 * option, then refreshes marker images. Each row fills three grid columns: a 16x16 marker canvas
 * drawn by one shared painter, a key cell and a value cell. Cell types are chosen by comparing a
 * row's key with localized message strings, so initialize, getKeyCell and getValueCell must use
 * the same message keys.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.IESWEBuilderConstants;
import com.ibm.eswe.builder.ui.editor.BundleKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.CheckButtonCell;
import com.ibm.eswe.builder.ui.editor.celleditors.DirectoryLocationCell;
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

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.update.ui.forms.internal.FormSection;

/**
 * Build output section
 */
public class BuildOutputSection extends ListEntryFormSection
{
	/**
	 * Marker canvases, one per created row, kept so clear can dispose of them.
	 */
	protected List fListEntryMarkers= new ArrayList();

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
		 * The entry image is drawn first, then the search-match image at the same top-left point
		 * over it. The problem image goes to the bottom edge: on a canvas 16 pixels high with a
		 * 10-pixel icon, shiftY = 16 - 10 = 6. The canvas data must hold an IListEntry, as
		 * createListEntry sets it.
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
	 * Constructor for BuildOutputSection
	 * @param form a parent form
	 */
	public BuildOutputSection(AbstractEditorForm form)
	{
		super(form);
	}

	/**
	 * Constructor for BuildOutputSection
	 * @param form a parent form
	 * @param headerLabel a header label
	 * @param descriptionLabel a description label
	 */
	public BuildOutputSection(AbstractEditorForm form, String headerLabel, String descriptionLabel)
	{
		super(form, headerLabel, descriptionLabel);
	}

	/*
	 * @see FormSection#initialize(Object)
	 */
	public void initialize(Object input)
	{
		// Each key is the localized label, which later selects the cell types. The defaults
		// "true", "/", "zip" and "" apply when a property is absent.
		final BundleKeyValue[] keyValues= new BundleKeyValue[4];
		keyValues[0] = new BundleKeyValue();
		keyValues[0].setKey(ESWEBuilderMessages.getString("PlatformOptions.DefaultTargetRoot"));
		keyValues[0].setValue(esweProps.getProperty("root.default", "true"));
		
		keyValues[1] = new BundleKeyValue();
		keyValues[1].setKey(ESWEBuilderMessages.getString("PlatformOptions.CustomTargetRoot"));
		keyValues[1].setValue(esweProps.getProperty("root.custom.location", "/"));
		
		keyValues[2] = new BundleKeyValue();
		keyValues[2].setKey(ESWEBuilderMessages.getString("PlatformOptions.OutputFormat"));
		keyValues[2].setValue(esweProps.getProperty("output.format", "zip"));
		
		keyValues[3] = new BundleKeyValue();
		keyValues[3].setKey(ESWEBuilderMessages.getString("PlatformOptions.OutputLocation"));
		keyValues[3].setValue(esweProps.getProperty("output.location", ""));

		updateListContainer(new Runnable()
		{
			public void run()
			{
				// Clearing first stops a repeated initialize from doubling the rows or leaving old
				// marker canvases behind.
				clear();

				for (int idx = 0; idx < keyValues.length; idx++)
				{
					createListEntry(keyValues[idx]);
				}
				
				// Runs after every row exists, so each marker can be refreshed.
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
		// Only the default-target-root row gets a check button; every other key is shown as a
		// label.
		if(keyValue.getKey().equals(ESWEBuilderMessages.getString("PlatformOptions.DefaultTargetRoot"))){
			return new CheckButtonCell(keyValue,2);
		}else{
			return new LabelKeyCell(keyValue, true);
		}
	}

	/*
	 * Create a new list entry with a marker canvas, a key cell and,
	 * if present, a value cell.
	 * 
	 * @param keyValue the IKeyValue with key and value
	 * @return KeyValueListEntry
	 */
	KeyValueListEntry createListEntry(IKeyValue keyValue)
	{
		// Controls are added in the order marker, key, value, so each row fills the three columns
		// that getListEntryColumnCount declares.
		ICell keyCell= getKeyCell(keyValue, isReadOnly());
		ICell valueCell= getValueCell(keyValue, isReadOnly());

		KeyValueListEntry listEntry= new KeyValueListEntry(keyValue, keyCell, valueCell);

		// marker canvas
		Control c= fFactory.createComposite(fListContainer);
		// Links the canvas to its entry for MarkerPainter.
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


		// A null value cell is allowed here, although getValueCell in this class always returns a
		// cell.
		if(null != valueCell){
			// value cell
			c= valueCell.createControl(fListContainer, fFactory);
			gridData= new GridData(GridData.HORIZONTAL_ALIGN_FILL);
			// The value cell takes the extra width when it is resizable or when the key cell is
			// not, so at least one of the two cells grows.
			if (valueCell.isResizable() || !keyCell.isResizable()) {
				gridData.widthHint= 100;
				gridData.grabExcessHorizontalSpace = true;
			}
			c.setLayoutData(gridData);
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
		// The marker canvases exist only in this class's list, so they are disposed here and the
		// list is emptied.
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

		// In read-only mode every row shows a plain label, whatever its key.
		if(isReadOnly){
			return new LabelValueCell(keyValue, false);
		}
		ListValueCell lvCell = null;
		String key = keyValue.getKey();
		if(ESWEBuilderMessages.getString("PlatformOptions.OutputFormat").equals(key)){
			lvCell = new ListValueCell(keyValue,IESWEBuilderConstants.OUTPUT_FORMAT_TYPES);
			return lvCell;
		}else if(key.equalsIgnoreCase(ESWEBuilderMessages.getString("PlatformOptions.DefaultTargetRoot"))){
			BundleKeyValue temp = new BundleKeyValue();
			temp.setKey("Default target Root");
			temp.setValue("");
			return new LabelValueCell(temp, false);
		}
		if (ESWEBuilderMessages.getString("PlatformOptions.OutputLocation").equals(key)){
			return new DirectoryLocationCell(keyValue,false);
		}
		// Any other key, here the custom target root, gets a text cell.
		TextValueCell cell = new TextValueCell(keyValue,isReadOnly);
		return cell;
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
