package com.ibm.eswe.builder.ui.editor.celleditors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

/**
 * Combo cell whose display choices map by index to model values, so both arrays must have the same
 * length. Edits reach the model only through the modifier.
 */
public class ListValueCell implements ICell, IFormCComboListener {

	IKeyValue fKeyValue;
	String[] fDisplayChoices;
	String[] fModelValues;
	ICellModifier fModifier;
	boolean fIsResizable;

	CCombo fCombo;

	/**
	 * Creates an instance of <code>ListValueCell</code> with the same
	 * string values for both the model and the display.
	 * 
	 * @param keyValue The key-value pair associated with the cell.
	 * @param choices  The choices to be stored and displayed.
	 */
	public ListValueCell(IKeyValue keyValue, String[] choices) {
		// Display and model share one array, so each value maps to itself.
		this(keyValue, choices, choices);
	}
	
	/**
	 * Creates an instance of the <code>ListValueCell</code>.
	 * 
	 * @param keyValue  The key-value pair associated with the cell.
	 * @param displayChoices The display choices for the combo.
	 * @param modelChoices   The model choices for the combo.
	 */
	public ListValueCell(IKeyValue keyValue, String[] displayChoices, String[] modelChoices) {
		fKeyValue = keyValue;
		fDisplayChoices = displayChoices;
		fModelValues = modelChoices;
		fIsResizable = true;
	}

	/**
	 * Creates the control. This cell type uses a combo box.
	 * 
	 * @param parent The cell's parent container.
	 * @param factory The widget factory used to help build the cell's control.
	 * 
	 * @return Control The cell's combo control.
	 */
	public Control createControl(Composite parent, FormWidgetFactory factory) {
		fCombo = new CCombo(parent, SWT.DROP_DOWN|SWT.FLAT);
		fCombo.setItems(fDisplayChoices);
		String value = fKeyValue.getValue();
		// Shows the display label for the stored model value; a null value shows as empty text.
		fCombo.setText(value == null? "" : getDisplayChoice(value)); //$NON-NLS-1$
		fCombo.setBackground(fCombo.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		fCombo.setForeground(factory.getForegroundColor());
		// The wrapper only registers this cell as its listener, and no reference to it is kept.
		FormCCombo combo = new FormCCombo(fCombo);
		combo.addFormCComboListener(this);
		return fCombo;
	}

	/**
	 * Disposes of the underlying widgets used by the cell.
	 * 
	 * @see ICell#dispose()
	 */
	public void dispose() {
		fCombo.dispose();
	}

	/**
	 * Returns the control of the combo.
	 * 
	 * @return Control The combo's control.
	 */
	public Control getControl() {
		return fCombo;
	}

	/**
	 * Returns whether the cell is resizable.
	 * 
	 * @return boolean Gets if the cell is resizable.
	 */
	public boolean isResizable() {
		return fIsResizable;
	}

	/**
	 * Sets if the cell is resizable.
	 * 
	 * @param isResizable New resizable flag value.
	 */
	public void setResizable(boolean isResizable) {
		fIsResizable = isResizable;
	}

	/**
	 * Selects the cell.  In this case the field is outlined by having the text selected.
	 * 
	 * @see ICell#select()
	 */
	public void select() {
		if (fCombo != null) {
			fCombo.setFocus();
			fCombo.setSelection(new Point(0, fCombo.getText().length()));
		}
	}

	/**
	 * Sets the cell's element.  If the element is of type IKeyValue, the
	 * value will be set.
	 * 
	 * @see ICell#setElement(java.lang.Object)
	 */
	public void setElement(Object element) {
		if (element instanceof IKeyValue) {
			fKeyValue = (IKeyValue) element;
			if (fCombo != null) {
				String value = fKeyValue.getValue();
				fCombo.setText(value == null? "" : getDisplayChoice(value)); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Sets the cell modifier. The modifier is used to set the
	 * value in the model object being used. The value is entered 
	 * in the cell and if different that the original, the model
	 * will be changed in that instance.
	 * 
	 * @param modifier The modifier for the cell's value.
	 * @see #comboValueChanged(FormCCombo) for modification.
	 */
	public void setModifier(ICellModifier modifier) {
		fModifier = modifier;
	}
	
	/**
	 * Gets the display choice based on the model value. The model
	 * values will be searched for the value and the appropriate display
	 * value will be returned. If a match is not found, the model value
	 * is returned.
	 * 
	 * @param modelValue The model's value used for the match.
	 * 
	 * @return The display value that corresponds to the given modelValue.
	 * 		   If not found the modelValue is returned.
	 */
	String getDisplayChoice(String modelValue){
		int index = getIndex(fModelValues, modelValue);
		// For example, display {"Yes","No"} with model {"true","false"} turns "TRUE" into "Yes",
		// while an unknown "maybe" is returned unchanged.
		return index == -1? modelValue : fDisplayChoices[index];
	}

	/**
	 * Gets the model value based on the display choice. The display
	 * values will be searched for the value and the appropriate model
	 * value will be returned. If a match is not found, the display value
	 * is returned.
	 * 
	 * @param displayChoice The display value used for the match.
	 * 
	 * @return The model value that corresponds to the given displayChoice.
	 * 		   If not found the displayChoice is returned.
	 */
	String getModelValue(String displayChoice){
		int index = getIndex(fDisplayChoices, displayChoice);
		// Typed text that matches no choice is passed through as the model value.
		return index == -1? displayChoice : fModelValues[index];
	}

	/**
	 * Gets the index within the array where the string value can be found.
	 * 
	 * @param array  The array to be searched.
	 * @param string The string to be matched with the array.
	 * 
	 * @return int The index if found. If the string cannot be found, -1 is returned.
	 */
	int getIndex(String[] array, String string){
		for(int i=0 ; i<array.length ; i++){
			// Ignores case and returns the first match. A null string matches nothing and gives
			// -1.
			if(array[i].equalsIgnoreCase(string))
				return i;
		}
		return -1;
	}
	
	public void comboDirty(FormCCombo combo) {
	}

	/**
	 * Called when the combo has changed the value.  The value will be
	 * compared with the current value and if different the modifier
	 * will be called with the new model value.
	 * 
	 * @param combo  The combo who's value experienced the change.
	 */
	public void comboValueChanged(FormCCombo combo) {
		// The display text is mapped back to a model value before comparing. The comparison is
		// case-sensitive, so a stored value that differs only in case counts as a change.
		String newString = getModelValue(fCombo.getText());
		// Without a modifier, changes stay in the combo only.
		if(hasChanged(newString, fKeyValue.getValue()) && fModifier != null){
			fModifier.modify(newString);
		}
		
	}
	
	public void comboSelectionChanged(FormCCombo combo) {
		int selectionIndex = fCombo.getSelectionIndex();
		// -1 means no list item is selected.
		if(selectionIndex == -1)
			return;
		String newValue = fModelValues[selectionIndex];
		if(hasChanged(newValue, fKeyValue.getValue()) && fModifier != null){
			fModifier.modify(newValue);
		}
		
	}
	
	boolean hasChanged(String newString, String oldString){
		// Two nulls count as unchanged, and null against a value counts as changed.
		if(newString == null)
			return oldString != null;
		return !newString.equals(oldString);
	}

	public void setEnabled(boolean flag) {
		this.getControl().setEnabled(flag);
		
		if (flag) {
			// Null restores the default background after the gray disabled color.
			this.getControl().setBackground(null);
		} else {
			Color readOnlyColor = this.getControl().getDisplay().getSystemColor(SWT.COLOR_GRAY);
			this.getControl().setBackground(readOnlyColor);
		}
	}

	public String getElement() {
		return fCombo.getText();
	}

	public void setElement(String element) {
		// Sets the text as given, without mapping from model value to display choice.
		fCombo.setText(element);
	}

	public void redraw() {
		this.getControl().redraw();
	}

}
