/*
 * Shows one centered text label as the view's entire content.
 */
package com.ibm.eswe.example;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

/**
 * The example application's view.
 */
public class ExampleView extends ViewPart {

	private Label label;

	public void createPartControl(Composite parent) {
		label = new Label(parent, SWT.CENTER);
		label.setText("Example Application"); //$NON-NLS-1$
	}

	public void setFocus() {
		// Relies on createPartControl having run first; before that the label is null.
		label.setFocus();
	}
}
