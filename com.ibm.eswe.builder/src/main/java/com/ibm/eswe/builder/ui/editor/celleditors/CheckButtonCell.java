/*
 * Cell that edits a key-value pair as a check box labelled with the key. Its value is the
 * selection state, as the string true or false. createControl must run before any method that uses
 * the button it creates.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

public class CheckButtonCell implements ICell{
	private Button checkButton;
	private IKeyValue keyValue;
	private int horizonalSpan = 1;
	public CheckButtonCell(IKeyValue keyValue, int span){
		this.keyValue = keyValue;
		horizonalSpan = span;
	}
	public Control createControl(Composite parent, FormWidgetFactory factory){
		checkButton = factory.createButton(parent, keyValue.getKey(), SWT.CHECK);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = horizonalSpan;
		checkButton.setLayoutData(gd);
		// Starts checked only for a value equal to true in any letter case. A null value or any
		// other text leaves it unchecked.
		if(null != keyValue.getValue() && keyValue.getValue().equalsIgnoreCase("true")) //$NON-NLS-1$
			checkButton.setSelection(true);
		return checkButton;
	}
	public Control getControl(){
		return checkButton;
	}
	public boolean isResizable(){
		return false;
	}
	public void dispose(){
		checkButton.dispose();
	}
	public void select(){
	}
	public void setElement(Object element){
	}
	public void setEnabled(boolean enabled){
		checkButton.setEnabled(enabled);
	}
	public String getElement(){
		return String.valueOf(checkButton.getSelection());
	}
	/**
	 * Changes the button's label, not its checked state.
	 */
	public void setElement(String element){
		checkButton.setText(element);
	}
	public void redraw(){
		checkButton.redraw();
	}	
}
