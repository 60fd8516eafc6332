package com.ibm.eswe.builder.ui.wizard.pagewidgets;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Add label support to register the widget with label
 */ 

public class Labeled {
    // Parent composite
    private Composite parent = null;

    // The label
    private Label label = null;

    /**
     * Create a label widget
     * @param parent - parent composite
     */
    public Labeled (Composite parent) {
        // An empty caption still creates a label, so it takes up its grid cell and keeps the
        // following widgets in their columns.
        this (parent, "");
    }

    /**
     * Create a label widget
     * @param parent - parent composite
     * @param labelText - label caption text
     */
    public Labeled (Composite parent, String labelText) {
        this (parent, labelText, new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    }

    /**
     * Create a label widget
     * @param parent - parent composite
     * @param labelText - label caption text
     * @param gridData - GridData for the label
     */
    public Labeled (Composite parent, String labelText, GridData gridData) {
        this.parent = parent;
        // The label is created on the parent right away, so it takes the next grid cell before any
        // control a subclass adds. This puts the label to the left of that control.
        label = WidgetFactory.createLabel(parent, labelText, gridData);
    }

    /**
     * Accessor of the label
     * @return - label widget
     */
    public Label getLabel () {
        return label;
    }

    /**
     * Set label widget
     * @param label - the label widget
     */
    public void setLabel (Label label) {
        // Only swaps the reference. The label created by the constructor stays on the parent and
        // is not disposed.
        this.label = label;
    }
}
