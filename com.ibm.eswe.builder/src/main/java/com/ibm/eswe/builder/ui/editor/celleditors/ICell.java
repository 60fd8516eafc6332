/*
 * Contract for one editable cell in a form. The cell creates its own control through a form widget
 * factory and exchanges its value as a string through getElement and setElement(String).
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.update.ui.forms.internal.FormWidgetFactory;

public interface ICell {
	public Control createControl(Composite parent, FormWidgetFactory factory);
	public Control getControl();
	public boolean isResizable();
	public void dispose();
	public void select();
	public void setElement(Object element);
	public void setEnabled(boolean enabled);
	public String getElement();
	public void setElement(String element);
	public void redraw();
}
