/*
 * Builds the startup-options form section with four rows: console support, bundle developer
 * support, resource management support and bundle server address. createListEntry builds each row
 * from a key/value read out of esweProps with a default. A row is a checkbox, text fields or both,
 * and its listeners validate ports and show warnings. They then copy every widget's state into
 * sectionProps and esweProps through saveSectionProps, and mark the form dirty with fireSave. The
 * widgets are held in fields so saveSectionProps can read all seven at once, which requires all
 * four rows to exist before any listener runs.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;
import com.ibm.eswe.builder.ui.editor.BundleKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.ICell;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.IListEntry;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyTextValueCell;
import com.ibm.eswe.builder.ui.editor.celleditors.KeyValueListEntry;
import com.ibm.eswe.builder.ui.editor.forms.AbstractEditorForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SMFSection  extends ListEntryFormSection {
	
	/**
	 * Marker controls owned by this section; clear disposes each one and then empties the list.
	 */
	protected List fListEntryMarkers;
    private static final int MARKER_CANVAS_WIDTH = 16;
	private static final int MARKER_CANVAS_HEIGHT = 16;
	private static final PaintListener fgMarkerPainter = new MarkerPainter();
	
	public SMFSection(AbstractEditorForm form) {
		super(form);
		fListEntryMarkers = new ArrayList();
	}
	
	public SMFSection(AbstractEditorForm form, String header, String description) {
		super(form, header, description);
		fListEntryMarkers = new ArrayList();
		}
	
	/**
	 * The input argument is not used; all values come from esweProps. Keys are the localized
	 * labels that createListEntry matches against, and this array order is the order the rows
	 * appear in the grid. Checkbox values default to "false" and the address to "localhost".
	 */
	public void initialize(Object input) {
		final BundleKeyValue[] keyValues = {new BundleKeyValue(),  
											new BundleKeyValue(),
											new BundleKeyValue(),
											new BundleKeyValue()};
		keyValues[0].setKey(ESWEBuilderMessages.getString("StartupOptions.ConsoleSupport")  );
		keyValues[0].setValue(esweProps.getProperty("smf.console", "false"));
		keyValues[1].setKey(ESWEBuilderMessages.getString("StartupOptions.BundleDeveloperSupport")  );
		keyValues[1].setValue(esweProps.getProperty("smf.bd", "false"));
		keyValues[2].setKey(ESWEBuilderMessages.getString("StartupOptions.ResourceManagementSupport")  );
		keyValues[2].setValue(esweProps.getProperty("smf.rm", "false"));
		keyValues[3].setKey(ESWEBuilderMessages.getString("StartupOptions.BundleServerAddress")  );
		keyValues[3].setValue(esweProps.getProperty("smf.bundle.server.address", "localhost"));
		// The runnable clears any previous rows before building new ones, so a second initialize
		// replaces the widgets instead of appending a second set.
		updateListContainer(new Runnable(){
			public void run()
			{
				SMFSection.this.clear();
			      for (int i = 0; i < keyValues.length; i++)
			      {
			        createListEntry(keyValues[i]);
			        
			      }
			      updateMarkerImages();
				
			}
			});
	}
	
	
	/**
	 * Layers up to three images in one control: the entry image and the search-match image both at
	 * the origin, and the problem image aligned to the bottom edge. For example, a 16-pixel-high
	 * control with an 8-pixel problem image draws it at y = 8.
	 */
	static class MarkerPainter implements PaintListener {
		public void paintControl(PaintEvent event) {
			Control control = (Control) event.widget;
			IListEntry listEntry = (IListEntry) control.getData();
			GC gc = event.gc;
			Rectangle rect = control.getBounds();
			Image image;
			image = listEntry.getEntryImage();
			if (image != null) {
				gc.drawImage(image, 0, 0);
			}
			image = listEntry.getSearchMatchImage();
			if (image != null) {
				gc.drawImage(image, 0, 0);
			}
			image = listEntry.getProblemImage();
			if (image != null) {
				int shiftY = rect.height - image.getBounds().height;
				gc.drawImage(image, 0, shiftY);
			}
		}
	}
	/**
	 * A checked box restores the default background (null); an unchecked one greys the text field
	 * to match its read-only state.
	 */
	private void setTextColor(Button checkButton, Text text){
		if (checkButton.getSelection()){
			text.setBackground(null);
		} else {			
			Color color = text.getDisplay().getSystemColor(SWT.COLOR_GRAY);
			text.setBackground(color);
		}
	}
	/**
	 * Package-level widget fields shared with the anonymous listeners below; currentText is
	 * reused, first for the bundle developer port and then for the server address.
	 */
	Button consoleButton;
	Text consolePortText;
	Button bundDevButton;
	Text serverPortText;
	Text currentText;
	/**
	 * Builds one grid row for a known key and always returns null. Each branch fills exactly
	 * getListEntryColumnCount() = 3 cells: a spacer label, then a checkbox and a composite, a
	 * checkbox spanning two columns, or two composites. Keys match case-insensitively, and an
	 * unknown key builds nothing.
	 */
	KeyValueListEntry createListEntry(IKeyValue keyValue)
	{
	      if (keyValue.getKey().equalsIgnoreCase(ESWEBuilderMessages.getString("StartupOptions.ConsoleSupport")))
		      {
		        Label spaceLabel1 = new Label(fListContainer, SWT.NONE);
		        GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER);
		        gridData.widthHint = 16;
		        spaceLabel1.setLayoutData(gridData);
		        spaceLabel1.setBackground(fListContainer.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		        
		        consoleButton = fFactory.createButton(fListContainer, 
		        																				ESWEBuilderMessages.getString("StartupOptions.ConsoleSupport")  , SWT.CHECK);
		        consoleButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		        // Boolean.valueOf gives true only for "true" in any case, so any other stored
		        // value leaves the box unchecked.
		        consoleButton.setSelection(Boolean.valueOf(keyValue.getValue()).booleanValue());
		        Composite comp = fFactory.createComposite(fListContainer, SWT.NONE);
		        fFactory.paintBordersFor(comp);
		        GridLayout layout = new GridLayout();
		        layout.numColumns = 2;
		        comp.setLayout(layout);
		        comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		        fFactory.createLabel(comp, ESWEBuilderMessages.getString("StartupOptions.Port")  	+ ":");
		     
		        // The console port defaults to an empty string, which checkIsValidatePort accepts.
		        consolePortText = this.fFactory.createText(comp, esweProps.getProperty("smf.console.port", ""));
				consolePortText.addModifyListener(new TextListener(consolePortText));
		        consolePortText.setEditable(consoleButton.getSelection());
		        setTextColor(consoleButton, consolePortText);
		        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		        gd.widthHint = 30;
		        consolePortText.setLayoutData(gd);
		        // Toggling the box makes the port field editable or read-only, recolours it and
		        // saves. Both the plain and default selection paths run the same steps.
		        consoleButton.addSelectionListener(new SelectionListener(){
					public void widgetDefaultSelected(SelectionEvent e) {
						doEvent();
		     
					}
				      public void widgetSelected(SelectionEvent e) {
							doEvent();
					}
					private void doEvent() {
						consolePortText.setEditable(consoleButton.getSelection());
						setTextColor(consoleButton, consolePortText);
						saveSectionProps();
						fForm.fireSave(true);
						}
		        });		        
		        // Stored after all widgets exist and before any user event, because
		        // saveSectionProps reads these fields.
		        btnConsoleSup = consoleButton;
		        txtConsolePort = consolePortText;
		        return null;	        	
		      }
	      else if (keyValue.getKey().equalsIgnoreCase(ESWEBuilderMessages.getString("StartupOptions.BundleDeveloperSupport")))
	      {
	    	  	new Label(fListContainer, SWT.NONE);
		        bundDevButton = fFactory.createButton(fListContainer, 
		        		ESWEBuilderMessages.getString("StartupOptions.BundleDeveloperSupport")  , SWT.CHECK);
		        bundDevButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_BEGINNING));
		        bundDevButton.setSelection(Boolean.valueOf(keyValue.getValue()).booleanValue());
		        Composite comp = fFactory.createComposite(fListContainer, SWT.NONE);
		        fFactory.paintBordersFor(comp);
		        GridLayout layout = new GridLayout();
		        layout.numColumns = 2;
		        comp.setLayout(layout);
		        comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		        fFactory.createLabel(comp, ESWEBuilderMessages.getString("StartupOptions.Port")  	+ ":");
		        currentText = this.fFactory.createText(comp, esweProps.getProperty("smf.bd.port", "1457"));
		        currentText.addModifyListener(new TextListener(currentText));
		        
		        // Added after the TextListener, so on each edit validation and saving run first
		        // and this warning second. It fires only while the box is checked and the field is
		        // empty.
		        currentText.addModifyListener(new ModifyListener(){
		        	       public void modifyText(ModifyEvent e) {
		        	    	   if (bundDevButton.getSelection() && txtBundDevPort.getText().length() == 0){
		        	    		    MessageDialog.openWarning(txtBundDevPort.getShell(), ESWEBuilderMessages.getString("Error.Warning") ,
		        	    		    		ESWEBuilderMessages.getString("StartupOptions.BundleDeveloperSupport.Port.Required")); 
		        	    		    txtBundDevPort.setFocus();
		        	    	   	    }
		        	    	   
		        	    	 }

		        	    });

		        		
		        		
		        currentText.setEditable(bundDevButton.getSelection());
		        setTextColor(bundDevButton, currentText);
		        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		        gd.widthHint = 30;
		        currentText.setLayoutData(gd);
		        bundDevButton.addSelectionListener(new SelectionListener(){
					public void widgetDefaultSelected(SelectionEvent e) {
						doEvent();
		     
					}
				      public void widgetSelected(SelectionEvent e) {
							doEvent();
					}
					private void doEvent() {
						txtBundDevPort.setEditable(bundDevButton.getSelection()); 
						setTextColor(bundDevButton, txtBundDevPort);
						saveSectionProps();
						fForm.fireSave(true);
						}
		        });		        
		        btnBundDevSup = bundDevButton;
		        // The listeners above reach the port field through txtBundDevPort, not currentText. That
		        // field is assigned here, before any user event can fire. The address branch later
		        // reassigns currentText.
		        txtBundDevPort = currentText;
		        return null;     
	      }
	      else if (keyValue.getKey().equalsIgnoreCase(ESWEBuilderMessages.getString("StartupOptions.ResourceManagementSupport")))
	      {
	    	    new Label(fListContainer, SWT.NONE);
		        Button btn = fFactory.createButton(fListContainer, 
		        		ESWEBuilderMessages.getString("StartupOptions.ResourceManagementSupport")  , SWT.CHECK);
				btn.setSelection(Boolean.valueOf(keyValue.getValue()).booleanValue());
		        GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		        gd1.horizontalSpan = 2;
		        btn.setLayoutData(gd1);
		        btnRMSup = btn;
		        // The checkbox is enabled only when the j9.jcl setting equals the RM class-library
		        // label, ignoring case. A missing setting falls back to the Foundation label and
		        // leaves it disabled.
		        String jcl = esweProps.getProperty("j9.jcl", ESWEBuilderMessages.getString("J9Options.Foundation")) ;
		        if (jcl.equalsIgnoreCase(ESWEBuilderMessages.getString("J9Options.RM"))) { 
		        	btnRMSup.setEnabled(true);
		        }
		        else {
		        	btnRMSup.setEnabled(false);
		        }
		        // Unlike the other rows, this marks the form dirty before copying the widget state
		        // into the properties.
		        btn.addSelectionListener(new SelectionListener(){
					public void widgetDefaultSelected(SelectionEvent e) {
						fForm.fireSave(true);
						saveSectionProps();
					}
				      public void widgetSelected(SelectionEvent e) {
								fForm.fireSave(true);
								saveSectionProps();
					}
					});		        
		      	return null;
	      }
	      else if (keyValue.getKey().equalsIgnoreCase(ESWEBuilderMessages.getString("StartupOptions.BundleServerAddress")))
	      {	
	    	  new Label(fListContainer, SWT.NONE);
		        Composite comp1 = fFactory.createComposite(fListContainer, SWT.NONE);
		        fFactory.paintBordersFor(comp1);
		        GridLayout layout = new GridLayout();
		        layout.numColumns = 2;
		        comp1.setLayout(layout);
		        GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		        comp1.setLayoutData(gd1);
		        
		        Label addressLabel = fFactory.createLabel(comp1, 
	        		ESWEBuilderMessages.getString("StartupOptions.BundleServerAddress"));
		        GridData gd2 = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		        addressLabel.setLayoutData(gd2);

		        // Reassigning currentText here means the port warning below reads the address
		        // field.
		        currentText = this.fFactory.createText(comp1, esweProps.getProperty("smf.bundle.server.address", "localhost"));
		        GridData gd3 = new GridData(GridData.FILL_HORIZONTAL);
		        currentText.setLayoutData(gd3);

		        Composite comp2 = fFactory.createComposite(fListContainer, SWT.NONE);
		        fFactory.paintBordersFor(comp2);
		        GridLayout layout2 = new GridLayout();
		        layout2.numColumns = 2;
		        comp2.setLayout(layout2);
		        GridData gd4 = new GridData(GridData.FILL_HORIZONTAL);
		        comp2.setLayoutData(gd4);
 
		        this.txtSvrAddr = currentText;
		        // Every address edit saves at once; the address has no validation.
		        this.txtSvrAddr.addModifyListener(new ModifyListener(){
		        	       public void modifyText(ModifyEvent e) {
			        	    	   saveSectionProps();
			        			   fForm.fireSave(true);
		        	   }
		        	    });  		        
		        fFactory.createLabel(comp2, ESWEBuilderMessages.getString("StartupOptions.Port")  	+ ":");
		        serverPortText = this.fFactory.createText(comp2, esweProps.getProperty("smf.bundle.server.port", "8080"));

				serverPortText.addModifyListener(new TextListener(serverPortText));
							    
		        gd4 = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
		        serverPortText.setLayoutData(gd4);
		        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		        gd.widthHint = 30;
		        // This replaces the layout data set just above, so the port field ends up filling
		        // horizontally with a 30-pixel width hint.
		        serverPortText.setLayoutData(gd);

		        // Warns when an address is entered but the port is empty. The TextListener added
		        // earlier has already saved, because an empty port passes validation.
		        serverPortText.addModifyListener(new ModifyListener(){
		        	       public void modifyText(ModifyEvent e) {
		        	    	   if (currentText.getText().length() > 0 && serverPortText.getText().length() == 0){
	        	    		    MessageDialog.openWarning(serverPortText.getShell(), ESWEBuilderMessages.getString("Error.Warning") ,
	        	    		    		ESWEBuilderMessages.getString("StartupOptions.BundleServer.Port.Required")); 
	        	    		    serverPortText.setFocus();
		        	    	   }
		        	    }

		        	    });

				        this.txtSvrPort = serverPortText;	      	
		      	return null;
	      }
	      else
	    	  return null;
	}
	/**
	 * Validates the field on every edit and then saves whatever was typed. An invalid port shows
	 * an error dialog but is still written to the properties.
	 */
	private final class TextListener implements ModifyListener 
	{
		private Text text;
		TextListener(Text textControl){
			text = textControl;
			}
		public void modifyText(ModifyEvent e) {
			if (!checkIsValidatePort(text.getText())){
				MessageDialog.openError(text.getShell(), ESWEBuilderMessages.getString("Error.Error")  ,
						ESWEBuilderMessages.getString("Error.InvalidPort")); 
			}
			saveSectionProps();	
			fForm.fireSave(true);
			}
		/**
		 * An empty value is accepted. Otherwise every character must be a digit and the number
		 * must be 1..65535: "8080" passes, "12a" and "70000" fail. A digit string too long for an
		 * int, such as "99999999999", fails through the caught NumberFormatException.
		 */
		private boolean checkIsValidatePort(String value){
			if (value.length()>0){
			      for (int i = 0; i < value.length(); i++){
			        char ch = value.charAt(i);
			        if (Character.isDigit(ch)==false) {
			          return false;
			        }
			      }
			      int port;
			      try {
			        port =	Integer.valueOf( value).intValue();
			      } catch (NumberFormatException ex) {
			        // too many digits for an int
			        return false;
			      }
			      if (port<1 || port >65535 )
			        return false;
			}
			return true;
				
		}
	
	}
	
	/**
	 * Linear search that returns the first entry whose key matches exactly, case included, or null
	 * if none matches.
	 */
	IListEntry findListEntry(String key) {
		KeyValueListEntry listEntry = null;
		Iterator it = fListEntries.iterator();
		while (it.hasNext()) {
			listEntry = (KeyValueListEntry)it.next();
			if (listEntry.getKeyValue().getKey().equals(key))
				return listEntry;
		}
		return null;
	}
	/**
	 * Disposes the marker controls after the superclass clears its own state; the list is emptied
	 * so they are not disposed again.
	 */
	protected void clear() {
		super.clear();
		Iterator it = fListEntryMarkers.iterator();
		while (it.hasNext()) {
			Control marker = (Control)it.next();
			marker.dispose();
		}
		fListEntryMarkers.clear();
	}
    
	/**
	 * Only an entry whose key equals the localized Port label gets a text value cell; every other
	 * key gets null.
	 */
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly) {
		String key = keyValue.getKey();
		if (ESWEBuilderMessages.getString("StartupOptions.Port").equals(key)) {
			return new KeyTextValueCell(keyValue, false);
		}
		return null;
	}
	
	protected int getClientColumnCount() {
		return 1;
	}
	
	protected int getListEntryColumnCount() {
		return 3;
	}
	
	/**
	 * Rebuilds sectionProps from scratch with all seven widget values, the checkboxes as "true" or
	 * "false", and then merges them into esweProps. A NullPointerException follows if any row has
	 * not been created yet.
	 */
	void saveSectionProps() {
		sectionProps.clear();			
			sectionProps.put("smf.console", String.valueOf(this.btnConsoleSup.getSelection()));
			sectionProps.put("smf.console.port", this.txtConsolePort.getText());
			sectionProps.put("smf.bd", String.valueOf(this.btnBundDevSup.getSelection()));
			sectionProps.put("smf.bd.port", this.txtBundDevPort.getText());
			sectionProps.put("smf.rm", String.valueOf(this.btnRMSup.getSelection()));
			sectionProps.put("smf.bundle.server.address", this.txtSvrAddr.getText());
			sectionProps.put("smf.bundle.server.port", this.txtSvrPort.getText());			
		esweProps.putAll(sectionProps);
	}
	/**
	 * Set by the matching createListEntry branch and read together by saveSectionProps.
	 */
	private Button btnConsoleSup;
	private Text txtConsolePort;
	private Button btnBundDevSup;
	private Text txtBundDevPort;
	private Button btnRMSup;
	private Text txtSvrAddr;
	private Text txtSvrPort;

	/**
	 * Requires the resource management entry to have been created, since btnRMSup is only set
	 * there.
	 */
	public void setBtnRMSup(boolean value)
	{
		btnRMSup.setEnabled(value);
	}
	/**
	 * Returns null until createListEntry has built the resource management row.
	 */
	public Button getBtnRMSup()
	{
		return btnRMSup;
	}
}
