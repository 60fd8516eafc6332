package com.ibm.eswe.builder.ui.editor.celleditors;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * Text field with a browse button for a location; subclasses decide through openDialog what the
 * button opens. The widget methods require createControl to have run.
 */
public abstract class LocationCell implements ICell {	
	protected IKeyValue keyValue;
	protected boolean isReadOnly;
	
	protected Composite composite;
	protected Text txtLocation;
	protected Button btnBrowse;
	
	/**
	 * Creates an instance of the location cell (text/btn) for file locations.
	 * 
	 * @param keyValue The key value used for the location.
	 * @param isReadOnly <code>true</code> if the cell is read only.
	 */
	public LocationCell(IKeyValue keyValue, boolean isReadOnly){
		super();
		this.keyValue = keyValue;
		this.isReadOnly = isReadOnly;
	}
	
	/**
	 * Creates the control for the cell. A text widget and a browse button will be created.
	 * 
	 * @param parent  The parent container for the control.
	 * @param factory The widget factory to be used to create the control.
	 * 
	 * @return Control The control built for the location.
	 */
	public Control createControl(Composite parent, FormWidgetFactory factory) {
		composite = factory.createComposite(parent);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		factory.paintBordersFor(composite);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		// One-pixel side margin. The text fills the width, and the button sits at the right end.
		layout.marginWidth = 1;
		composite.setLayout(layout);
		txtLocation = factory.createText(composite, keyValue.getValue());
		txtLocation.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		btnBrowse = factory.createButton(composite, ESWEBuilderMessages.getString("Common.BrowseButton"), SWT.PUSH); //$NON-NLS-1$
		btnBrowse.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
		btnBrowse.addSelectionListener(new BrowseButtonListener());
		return composite;
	}
	
	private final class BrowseButtonListener implements SelectionListener{
		
		/**
		 * Both a click and a default selection open the dialog.
		 */
		public void widgetSelected(SelectionEvent e) {
			openDialog();								
		}

		public void widgetDefaultSelected(SelectionEvent e) {
			openDialog();			
		}
	};
	
	/**
	 * Returns the cell's associated control.
	 * 
	 * @return Control The cell's control.
	 */
	public Control getControl() {
		return composite;
	}
	
	/**
	 * Returns whether the cell is resizable, which is the case unless it is read only.
	 * 
	 * @return boolean <code>true</code> if the cell is not read only.
	 */
	public boolean isResizable() {
		// isReadOnly affects only resizing here; the read-only look comes from setEnabled(false).
		return !isReadOnly;
	}
	
	/**
	 * Disposes of the cell's underlying widgets.
	 * 
	 * @see ICell#dispose()
	 */
	public void dispose() {
		btnBrowse.dispose();
		txtLocation.dispose();
		composite.dispose();
	}
	
	/**
	 * Selects the cell.
	 * 
	 * @see ICell#select()
	 */
	public void select() {
		if (txtLocation != null) {
			txtLocation.setFocus();
			txtLocation.selectAll();
		}
	}

	/**
	 * Sets the element for the cell.
	 * 
	 * @see ICell#setElement(java.lang.Object)
	 */
	public void setElement(Object element) {
		if (element instanceof IKeyValue) {
			this.keyValue = (IKeyValue) element;
			// Before the control exists, only the key value is stored, and createControl reads it
			// for the initial text.
			if(null != txtLocation)
				txtLocation.setText(keyValue.getValue());
		}
	}
	
	/**
	 * Returns the location information stored within the cell.
	 * 
	 * @return String The location.
	 */
	public String getLocation(){
		return txtLocation.getText();		
	}
	/**
	 * Returns the text widget containing the location.  Subclasses can alter the 
	 * listeners of the control.
	 * 
	 * @return Text The widget supporting the location information.
	 */
	protected Text getLocationText(){
		return txtLocation;
	}
	
	/**
	 * Sets if the control is enabled.
	 * 
	 * @param flag true if the control is to be enabled, false otherwise.
	 * 
	 * @see ICell#setEnabled(boolean)
	 */
	public void setEnabled(boolean flag) {
		btnBrowse.setEnabled(flag);
		// Editing is switched off on the text rather than disabling it, and its background is
		// grayed. Passing null restores the default background when enabling.
		txtLocation.setEditable(flag);
		if (flag) {
			txtLocation.setBackground(null);
		} else {
			Color readOnlyColor = txtLocation.getDisplay().getSystemColor(SWT.COLOR_GRAY);
			txtLocation.setBackground(readOnlyColor);
		}
		composite.setEnabled(flag);
	}
	

	/**
	 * Gets the cell's string representation.
	 * 
	 * @return String The cell's string representation.
	 */
	public String getElement() {
		// Reads the widget text, not the key value.
		return getLocation();
	}
	
	/**
	 * Template method that prompts the user using the browse button.  This
	 * may be from a directory or from a workspace. Subclasses must provide 
	 * the response to the browse button selection.
	 */
	protected abstract void openDialog();

	/**
	 * Sets the cell's string representation.
	 * 
	 * @param element The cell's string representation.
	 */
	public void setElement(String element) {
		txtLocation.setText(element);		
	}
	
	/**
	 * Gets the text widget holding the cell's value.
	 * 
	 * @return Text The location text widget.
	 */
	public Text getLocal(){
		// Returns the same widget as getLocationText, but with public access.
		return txtLocation;
	}

	/**
	 * Causes the cell to repaint itself.
	 * 
	 * @see ICell#redraw()
	 */
	public void redraw() {
		getControl().redraw();
	}

}
