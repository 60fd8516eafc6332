/*
 * Wraps a CCombo so that edits are staged. Typing or picking an item marks the combo dirty and
 * notifies listeners, while Enter or focus loss commits the text into the stored value and fires
 * comboValueChanged. Escape restores the last committed value. setValue with blockNotification
 * changes the text without marking the combo dirty or notifying anyone.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class FormCCombo {
	private CCombo combo;
	private String value;
	boolean dirty;
	private Vector listeners = new Vector();
	/**
	 * While true, modify and selection events are ignored. setValue(String, boolean) sets it only
	 * around its own text change.
	 */
	boolean ignoreModify = false;
public FormCCombo(CCombo combo) {
	this.combo = combo;
	// The initial text is the first committed value, so pressing Escape before any commit restores
	// it.
	this.value = combo.getText();
	addListeners();
}
public void addFormCComboListener(IFormCComboListener listener) {
	listeners.addElement(listener);
}
private void addListeners() {
	combo.addKeyListener(new KeyAdapter() {
		public void keyReleased(KeyEvent e) {
			keyReleaseOccured(e);
		}
	});
	combo.addModifyListener(new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			editOccured(e);
		}
	});
	combo.addFocusListener(new FocusAdapter() {
		public void focusLost(FocusEvent e) {
			if (dirty)
				commit();			
		}
	});
	combo.addSelectionListener(new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			selectionOccured(e);
		}
	});
}
/**
 * Listeners receive comboValueChanged only when there were uncommitted edits. The dirty flag is
 * cleared in either case.
 */
public void commit() {
	if (dirty) {
		value = combo.getText();
		for (Iterator iter = listeners.iterator(); iter.hasNext();)
			((IFormCComboListener)iter.next()).comboValueChanged(this);
	}
	dirty = false;
}
protected void editOccured(ModifyEvent e) {
	if (ignoreModify)
		return;
	dirty = true;
	for (Iterator iter = listeners.iterator(); iter.hasNext();)
		((IFormCComboListener)iter.next()).comboDirty(this);
}
protected void selectionOccured(SelectionEvent e) {
	if (ignoreModify)
		return;
	dirty = true;
	for (Iterator iter = listeners.iterator(); iter.hasNext();)
		((IFormCComboListener)iter.next()).comboSelectionChanged(this);
}
public CCombo getControl() {
	return combo;
}
public String getValue() {
	return value;
}
public boolean isDirty() {
	return dirty;
}
protected void keyReleaseOccured(KeyEvent e) {
	if (e.character == '\r') {
		if (dirty) {
			commit();
		}
	}
	else if (e.character == '\u001b') { // Escape character  
		// setText raises a modify event that marks the combo dirty again, so the flag is cleared
		// after the call rather than before it.
		combo.setText(value);
		dirty=false;		
	}
}
public void removeFormCComboListener(IFormCComboListener listener) {
	listeners.removeElement(listener);
}
public void setDirty(boolean newDirty) {
	dirty = newDirty;
}
/**
 * Without blocking, a text change here marks the combo dirty and sends comboDirty, even though
 * value ends up matching the text.
 */
public void setValue(String value) {
	if (combo != null) 
		combo.setText(value);
	this.value = value;
}
public void setValue(String value, boolean blockNotification) {
	ignoreModify = blockNotification;
	setValue(value);
	// The flag is reset to false, not to its earlier value.
	ignoreModify = false;
}
}
