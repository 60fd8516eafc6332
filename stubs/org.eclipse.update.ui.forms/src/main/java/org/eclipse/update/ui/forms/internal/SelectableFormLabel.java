/*
 * Stand-in for the old Eclipse forms (no served release has them): only what the builder plug-in uses.
 */
package org.eclipse.update.ui.forms.internal;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * A read-only text that can take the keyboard focus (drawn with a focus rectangle then).
 */
public class SelectableFormLabel extends Canvas implements Listener {
	private String text = ""; //$NON-NLS-1$

	public SelectableFormLabel(Composite parent, int style) {
		super(parent, style);
		addListener(SWT.Paint, this);
		addListener(SWT.FocusIn, this);
		addListener(SWT.FocusOut, this);
		addListener(SWT.Traverse, this);
		addListener(SWT.MouseDown, this);
	}

	public void handleEvent(Event e) {
		switch (e.type) {
			case SWT.Paint :
				e.gc.drawText(text, 2, 2, true);
				if (isFocusControl()) {
					Point size = e.gc.textExtent(text);
					e.gc.drawFocus(0, 0, size.x + 4, size.y + 4);
				}
				break;
			case SWT.Traverse :
				e.doit = true;
				break;
			case SWT.MouseDown :
				setFocus();
				break;
			default :
				redraw();
		}
	}

	public Point computeSize(int wHint, int hHint, boolean changed) {
		GC gc = new GC(this);
		Point size = gc.textExtent(text);
		gc.dispose();
		return new Point(wHint == SWT.DEFAULT ? size.x + 4 : wHint, hHint == SWT.DEFAULT ? size.y + 4 : hHint);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text != null ? text : ""; //$NON-NLS-1$
		redraw();
	}
}
