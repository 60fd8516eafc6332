/*
 * Stand-in for the old Eclipse forms (no served release has them): only what the builder plug-in uses.
 */
package org.eclipse.update.ui.forms.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Creates form widgets; org.eclipse.ui.forms' FormToolkit does the work.
 */
public class FormWidgetFactory extends FormToolkit {

	public FormWidgetFactory(Display display) {
		super(display);
	}

	public SelectableFormLabel createSelectableLabel(Composite parent, String text) {
		SelectableFormLabel label = new SelectableFormLabel(parent, SWT.NONE);
		label.setText(text);
		label.setBackground(getColors().getBackground());
		label.setForeground(getColors().getForeground());
		return label;
	}

	public Color getForegroundColor() {
		return getColors().getForeground();
	}
}
