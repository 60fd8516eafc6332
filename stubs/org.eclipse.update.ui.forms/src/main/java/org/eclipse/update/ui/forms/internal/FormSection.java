/*
 * Stand-in for the old Eclipse forms (no served release has them): only what the builder plug-in uses.
 */
package org.eclipse.update.ui.forms.internal;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A titled part of a form; org.eclipse.ui.forms' Section draws the header, the description and
 * the separator, and the subclass fills in the client.
 */
public abstract class FormSection {
	private String headerText;
	private String description;
	private boolean headerPainted = true;
	private boolean addSeparator = true;
	private Section section;
	private Composite client;

	public abstract Composite createClient(Composite parent, FormWidgetFactory factory);

	public Control createControl(Composite parent, FormWidgetFactory factory) {
		int style = Section.EXPANDED | (headerPainted ? Section.TITLE_BAR : Section.NO_TITLE);
		if (description != null)
			style |= Section.DESCRIPTION;
		section = factory.createSection(parent, style);
		if (headerText != null)
			section.setText(headerText);
		if (description != null)
			section.setDescription(description);
		if (addSeparator && headerPainted)
			section.setSeparatorControl(factory.createCompositeSeparator(section));
		client = createClient(section, factory);
		section.setClient(client);
		return section;
	}

	public void setHeaderText(String text) {
		headerText = text;
		if (section != null)
			section.setText(text);
	}

	public void setDescription(String text) {
		description = text;
		if (section != null)
			section.setDescription(text);
	}

	public void setHeaderPainted(boolean painted) {
		headerPainted = painted;
	}

	public void setAddSeparator(boolean add) {
		addSeparator = add;
	}

	/**
	 * Sections of this stand-in are always editable.
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 * Called with the form's input; this base has nothing to take from it.
	 */
	public void initialize(Object input) {
	}

	/**
	 * Lays the section out again after its client changed size.
	 */
	protected void reflow() {
		if (section != null) {
			section.layout(true, true);
			section.getParent().layout(true);
		}
	}

	public void setFocus() {
		if (client != null)
			client.setFocus();
	}

	/**
	 * Sections of this stand-in cannot be collapsed.
	 */
	public boolean getCollapsable() {
		return false;
	}
}
