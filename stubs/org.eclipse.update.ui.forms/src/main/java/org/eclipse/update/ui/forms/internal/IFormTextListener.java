/*
 * Stand-in for the old Eclipse forms (no served release has them): only what the builder plug-in uses.
 */
package org.eclipse.update.ui.forms.internal;

/**
 * Told when a FormEntry's text is edited (dirty) and when the edit is committed.
 */
public interface IFormTextListener {
	void textDirty(FormEntry entry);
	void textValueChanged(FormEntry entry);
}
