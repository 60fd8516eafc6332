/*
 * Shows one side of a key/value pair in an SWT text field and forwards committed edits.
 * createControl builds the field from getText(), whose content subclasses supply through
 * getElementText, and registers the cell as a form text listener. textValueChanged then trims the
 * entry and runs the optional validator. It passes the new text to the optional modifier only when
 * the text has changed and passes validation. A failing entry raises a question dialog: yes keeps
 * the entry dirty and focused, and no restores the old text and gives focus back to the earlier
 * control. fText stays null until createControl runs, so dispose, redraw, getElement, setEnabled
 * and setElement(String) need it first.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.update.ui.forms.internal.FormEntry;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;
import org.eclipse.update.ui.forms.internal.IFormTextListener;

public abstract class TextCell implements ICell, IFormTextListener {
	IKeyValue fKeyValue;
	boolean fIsReadOnly;
	ICellModifier fModifier;
	ICellValidator fValidator;
	boolean fIsResizable;
	Text fText;
	public TextCell(IKeyValue keyValue, boolean isReadOnly){
		fKeyValue = keyValue;
		fIsReadOnly = isReadOnly; 
		// Read-only cells start out non-resizable, and setResizable can change that later.
		fIsResizable = !isReadOnly;
	}
	
	public org.eclipse.swt.widgets.Control createControl(Composite parent,FormWidgetFactory factory){
		int column2Style = SWT.NONE;
		if (fIsReadOnly ) {
			column2Style |= SWT.READ_ONLY;
		}
		else{
			column2Style |= SWT.NONE;
		}
		
		// The initial text comes from the current key value, with null shown as empty.
		fText = factory.createText(parent, getText(), column2Style);
		fText.setBackground(fText.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Wrapping the field in a FormEntry is what routes its commits to textValueChanged.
		FormEntry entry = new FormEntry(fText);
		entry.addFormTextListener(this);
		return fText;
		
	}
	public void dispose(){
		fText.dispose();
	}
	public org.eclipse.swt.widgets.Control getControl(){
		return fText;
	}
	public boolean isResizable(){
		return fIsResizable;
	}
	
	public void setResizable(boolean isResizable){
		fIsResizable = isResizable;
	}
	
	public void select(){
		if(fText != null){
			fText.setFocus();
			fText.selectAll();
		}
	}
	/**
	 * Elements other than IKeyValue are ignored, and the field is refreshed only once it exists.
	 */
	public void setElement(Object element){
		if (element instanceof IKeyValue) {
			fKeyValue = (IKeyValue) element;
			if (fText != null) {
				fText.setText(getText());
			}
		}
	}
	
	String getText(){
		String text = getElementText();
		return (text == null) ? "" : text; //$NON-NLS-1$
	}
	
	abstract String getElementText();
	
	public void setModifier(ICellModifier modifier){
		fModifier = modifier;
	}
	public void setValidator(ICellValidator validator){
		fValidator = validator;
	}
	public void textDirty(FormEntry text) {
		// do nothing
	}
	public void textValueChanged(final FormEntry text) {
		// Only the new text is trimmed, so typing " a " over a stored "a" gives "a" equals "a" and
		// nothing is validated or modified.
		final String originalText = getText();
		String newText = text.getValue().trim();
		if(hasChanged(newText,originalText)){
			// Check with the validator before modifying
			if(fValidator != null){
				final String errorMessage = fValidator.isValid(newText);
				if(errorMessage != null){
					// The dialog runs later on the UI thread through asyncExec, and the return
					// below skips the modifier for invalid text.
					Runnable runnable = new Runnable() {
						public void run() {
							//Get previous focus before dialog popped up.
							Control preControl = text.getControl().getDisplay().getFocusControl();
							boolean result ;
							
							result = MessageDialog.openQuestion(
									text.getControl().getShell(),
									CDSBundleToolUIMessages.getString("KeyValueCellProvider.error.dialog.title"),
									CDSBundleToolUIMessages.getFormattedString("KeyValueCellProvider.error.dialog.message",
											errorMessage));
							
							if (result)
							{
								text.setDirty(true);
								text.getControl().setFocus(); // activate the control 
							}
							else {
								text.setValue(originalText, true);//resetting, when user decides not to edit.
								// Activate the previous activated control. 
								preControl.setFocus();  
							}
						}
					};
					text.getControl().getDisplay().asyncExec(runnable);
					return;
				}
			}
			if(fModifier != null)
				fModifier.modify(newText);
		}
	}
	/**
	 * Two nulls count as unchanged, and null against any string counts as changed.
	 */
	boolean hasChanged(String newString , String oldString){
		if(newString == null)
			return (oldString != null);
		return !newString.equals(oldString); 
	}
	public String getElement() {
		return fText.getText();
	}
	public void setEnabled(boolean flag) {
		fText.setEnabled(flag);
		// Clearing the background drops the list colour set in createControl.
		fText.setBackground(null);
	}

	public void setElement(String element) {
		fText.setText(element);
		
	}

	public void redraw() {
		getControl().redraw();
	}

}
