package com.ibm.eswe.builder.ui.wizard.pagewidgets;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Register the text widget with Label
 */
public class LabeledText extends Labeled {
    
    // The Text widget
    private Text text = null;

    /**
     * Create a label and text with the labels GridData as ( GridData.HORIZONTAL_ALIGN_BEGINNING ) and Text GridData is GridData.FILL_HORIZONTAL
     * @param parent - parent composite
     * @param labelText - label category
     * @param textText - text content
     */
    public LabeledText (Composite parent, String labelText, String textText) {
        // Default layout: the text fills its column and the label keeps its natural width.
        this (parent, labelText, textText, new GridData(GridData.FILL_HORIZONTAL));
    }
    
    /**
     * Create a label and text
     * @param parent - parent composite
     * @param lableText - label caption text
     * @param textText - Text default value
     * @param textGridData - Text GridData
     */
    public LabeledText (Composite parent, String labelText, String textText, GridData textGridData) {
        // The label is aligned to the start of its cell.
        this (parent, labelText, textText, new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING), textGridData );
    }
    
    /**
     * Create a labeled text
     * @param parent - parent composite
     * @param lableText - label caption text
     * @param labelGridData - Label GridData
     * @param textText - Text default value
     * @param textGridData - Text GridData 
     */    
    public LabeledText (Composite parent, String labelText, String textText, GridData labelGridData, GridData textGridData) {
        super(parent, labelText, labelGridData);
        // Created after super() so the text follows the label in grid order. The parent's
        // GridLayout needs two columns per label/text pair.
        text = WidgetFactory.createText(parent, textText, textGridData);
    }
    
    
    /**
     * Accessor the Text
     * @return - the text widget
     */
    public Text getText() {
        return text;
    }

}
