/*
 * Stand-in for the old Eclipse forms (no served release has them): only what the builder plug-in uses.
 */
package org.eclipse.update.ui.forms.internal;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * A section form that scrolls; org.eclipse.ui.forms' ScrolledForm holds the heading and the body.
 */
public abstract class ScrollableSectionForm extends SectionForm {
	private boolean verticalFit;

	public ScrollableSectionForm() {
	}

	/**
	 * With vertical fit the body is stretched to the height of the view when it is smaller.
	 */
	public void setVerticalFit(boolean fit) {
		verticalFit = fit;
		if (control != null)
			((ScrolledForm) control).setExpandVertical(fit);
	}

	public Control createControl(Composite parent) {
		final ScrolledForm form = getFactory().createScrolledForm(parent);
		control = form;
		form.setExpandVertical(verticalFit);
		if (headingText != null)
			form.setText(headingText);
		form.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				getFactory().dispose();
			}
		});
		createFormClient(form.getBody());
		form.reflow(true);
		return form;
	}

	/**
	 * Recomputes the body's size and the scroll bars after a change of content.
	 */
	public void update() {
		if (control != null)
			((ScrolledForm) control).reflow(true);
	}
}
