/*
 * Stand-in for the old Eclipse forms (no served release has them): only what the builder plug-in uses.
 */
package org.eclipse.update.ui.forms.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Watches a Text: an edit makes it dirty (textDirty); Enter or focus loss commits a dirty edit
 * (textValueChanged).
 */
public class FormEntry implements Listener {
	private Text text;
	private String value;
	private boolean dirty;
	private boolean ignoreModify;
	private List listeners = new ArrayList();

	public FormEntry(Text text) {
		this.text = text;
		value = text.getText();
		text.addListener(SWT.Modify, this);
		text.addListener(SWT.DefaultSelection, this);
		text.addListener(SWT.FocusOut, this);
	}

	public void handleEvent(Event e) {
		if (e.type == SWT.Modify) {
			if (!ignoreModify)
				setDirty(true);
		} else if (dirty) {
			value = text.getText();
			dirty = false;
			fire(true);
		}
	}

	private void fire(boolean committed) {
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++) {
			if (committed)
				((IFormTextListener) all[i]).textValueChanged(this);
			else
				((IFormTextListener) all[i]).textDirty(this);
		}
	}

	public void addFormTextListener(IFormTextListener listener) {
		listeners.add(listener);
	}

	public Control getControl() {
		return text;
	}

	/**
	 * The last committed text.
	 */
	public String getValue() {
		return value;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (dirty)
			fire(false);
	}

	/**
	 * Shows value as the committed text; with blockNotification no listener hears of it.
	 */
	public void setValue(String value, boolean blockNotification) {
		this.value = value != null ? value : ""; //$NON-NLS-1$
		ignoreModify = blockNotification;
		text.setText(this.value);
		ignoreModify = false;
		dirty = false;
		if (!blockNotification)
			fire(true);
	}
}
