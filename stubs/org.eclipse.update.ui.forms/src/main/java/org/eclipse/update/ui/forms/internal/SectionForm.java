/*
 * Stand-in for the old Eclipse forms (no served release has them): only what the builder plug-in uses.
 */
package org.eclipse.update.ui.forms.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * A form made of sections: the subclass builds the client in createFormClient with the widgets of
 * getFactory().
 */
public abstract class SectionForm {
	private FormWidgetFactory factory;
	private List sections = new ArrayList();
	protected String headingText;
	protected Control control;

	public abstract Control createControl(Composite parent);

	protected abstract void createFormClient(Composite parent);

	public Control getControl() {
		return control;
	}

	public FormWidgetFactory getFactory() {
		if (factory == null)
			factory = new FormWidgetFactory(Display.getCurrent());
		return factory;
	}

	public void setHeadingText(String text) {
		headingText = text;
	}

	public void registerSection(FormSection section) {
		sections.add(section);
	}

	public void setFocus() {
		if (!sections.isEmpty())
			((FormSection) sections.get(0)).setFocus();
		else if (control != null)
			control.setFocus();
	}

	/**
	 * The sections of this stand-in take no clipboard contents.
	 */
	public boolean canPaste(Clipboard clipboard) {
		return false;
	}

	/**
	 * The sections of this stand-in handle no global action (cut, copy, paste, ...).
	 */
	public boolean doGlobalAction(String actionId) {
		return false;
	}
}
