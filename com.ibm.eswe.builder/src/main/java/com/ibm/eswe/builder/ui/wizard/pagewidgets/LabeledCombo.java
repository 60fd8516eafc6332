package com.ibm.eswe.builder.ui.wizard.pagewidgets;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/**
 * Register the combo with the label
 */

public class LabeledCombo extends Labeled {
    // The combo widget
    private Combo combo = null;

    /**
     * Create a labeld combo. This label should has a GridData as ( GridData.HORIZONTAL_ALIGN_BEGINNING ) and a Combo with GridData.FILL_HORIZONTAL
     * @param parent - parent composite
     * @param lableText - label caption text
     * @param comboItems - The String array for Combo items
     */
    public LabeledCombo (Composite parent, String labelText, String[] comboItems) {
        // Default layout: the combo stretches across its column and the label keeps its natural
        // width.
        this (parent, labelText, comboItems, new GridData(GridData.FILL_HORIZONTAL));
    }

    /**
     * Create a labeld combo. This label should has a GridData as ( GridData.HORIZONTAL_ALIGN_BEGINNING )
     * @param parent - parent composite
     * @param lableText - label caption text
     * @param comboItems - The String array for Combo items
     * @param comoboGridData - specified the combo GridData
     */
    public LabeledCombo (Composite parent, String labelText, String[] comboItems, GridData comboGridData) {
        this (parent, labelText, comboItems, new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING), comboGridData );
    }

    /**
     * Create a labeld combo.
     * @param parent - parent composite
     * @param lableText - label caption text
     * @param comboItems - The String array for Combo items
     * @param labelGridData - specified the label GridData
     * @param comoboGridData - specified the combo GridData
     */
    public LabeledCombo (Composite parent, String labelText, String[] comboItems, GridData labelGridData, GridData comboGridData ) {
        super(parent, labelText, labelGridData);
        // Created after super() so the combo lands in the cell right after the label. The parent's
        // GridLayout needs two columns to keep both on one row. Read-only, so only comboItems can
        // be chosen.
        combo = WidgetFactory.createCombo(parent, comboItems, comboGridData);
    }
    /**
     * Accessor the Combo widget
     * @return - the Combo widget
     */
    public Combo getCombo () {
        return combo;
    }  
}
