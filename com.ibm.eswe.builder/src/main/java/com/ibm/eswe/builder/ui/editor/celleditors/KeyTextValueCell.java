package com.ibm.eswe.builder.ui.editor.celleditors;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * Shows a key as a fixed label beside an editable text for its value. Until createControl runs,
 * every method that touches a widget fails on a null field.
 */
public class KeyTextValueCell implements ICell {

	private Label lKey;	
	private Text txtValue;
	
	private IKeyValue keyValue;
	private boolean isReadOnly;
	
	private Composite composite;
	
	/**
	 * Creates an instance of <code>KeyTextValueCell</code>.
	 * 
	 * @param keyValue      The <code>IKeyValue</code> associated with the cell.
	 * @param isReadOnly    <code>true</code> if the cell is read only.
	 */
	public KeyTextValueCell(IKeyValue keyValue, boolean isReadOnly){
		super();
		this.keyValue = keyValue;
		this.isReadOnly = isReadOnly;
	}
	
	/**
	 * Creates the control for the key-value pair.  The key label will be
	 * added to the left of the text control containing the value.
	 * 
	 * @param parent  The parent container for the control.
	 * @param factory The widget factory to be used to create the control.
	 * 
	 * @return Control The control built for the key-text value pair.
	 */
	public Control createControl(Composite parent, FormWidgetFactory factory) {
		// Two columns: the key label at its natural width, and the value text taking the remaining
		// width.
		composite = factory.createComposite(parent);
		factory.paintBordersFor(composite);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		composite.setLayout(layout);
		// The key label is not updated after creation; setElement(String) changes only the value
		// text.
		lKey = factory.createLabel(composite, keyValue.getKey());
		lKey.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
		txtValue = factory.createText(composite, keyValue.getValue());
		txtValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return composite;
		
	}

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
		// In this class isReadOnly affects only resizing. The text stays editable unless
		// setEnabled(false) is called.
		return !isReadOnly;
	}

	/**
	 * Disposes of the cell's underlying widgets.
	 * 
	 * @see ICell#dispose()
	 */
	public void dispose() {
		lKey.dispose();
		txtValue.dispose();
		composite.dispose();
	}
	
	/**
	 * Selects the cell <b>NOT IMPLEMENTED</b>.
	 * 
	 * @see ICell#select()
	 */
	public void select() {
	}

	/**
	 * Sets the element <b>NOT IMPLEMENTED</b>.
	 * 
	 * @see ICell#setElement(java.lang.Object)
	 */
	public void setElement(Object element) {
	}

	/**
	 * Sets if the control is enabled.
	 * 
	 * @param flag true if the control is to be enabled, false otherwise.
	 * 
	 * @see ICell#setEnabled(boolean)
	 */
	public void setEnabled(boolean flag) {
		lKey.setEnabled(flag);
		txtValue.setEnabled(flag);
		composite.setEnabled(flag);
	}

	/**
	 * Gets the cell's string representation.
	 * 
	 * @return String The cell's string representation.
	 */
	public String getElement() {
		// Returns the value text, not the key.
		return txtValue.getText();
	}

	/**
	 * Sets the cell's string representation.
	 * 
	 * @param element The cell's string representation.
	 */
	public void setElement(String element) {
		txtValue.setText(element);		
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
