package com.ibm.eswe.builder.ui.wizard.pagewidgets;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Factory class create the widgeds
 */

public class WidgetFactory {

    /**
     * Constructor
     * only static factory methods are used, so the constructor is private
     */

    private WidgetFactory() {}
    
    /**
     * Create the Composite container
     * @param parent - parent composite
     * @param numColumns - columns' number 
     * @param gridData - GridData definition
     */    
    public static Composite createComposite(Composite parent, int numColumns, GridData gridData) {
        // New composites lay out their own children in numColumns columns.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        composite.setLayout(layout);
        // gridData places this composite inside its parent, so the parent must use a GridLayout.
        // SWT fails at layout time if the layout data type does not match.
        composite.setLayoutData(gridData);
        return composite;
    }

    /**
     * Create a group
     * @param parent - parent composite
     * @param name - group caption name
     * @param numColumns - columns' number 
     * @param gridData - GridData definition
     */
    public static Group createGroup(Composite composite, String name, int numColumns, GridData gridData) {
        Group group = new Group(composite, SWT.NONE);
        // The caption is drawn in the group's border. The children are laid out by the GridLayout
        // set below.
        group.setText(name);

        GridLayout layout = new GridLayout();
        layout.numColumns = numColumns;
        group.setLayout(layout);
        group.setLayoutData(gridData);

        return group;
    }
    
    /**
     * Create a label
     * @param parent - parent composite
     * @param text - label's text
     */
    public static Label createLabel(Composite composite, String text, GridData gridData) {
        Label l = new Label(composite, SWT.NONE);
        l.setText(text);
        // A GridData must belong to one control only. Every overload passes a fresh instance, and
        // callers should do the same.
        l.setLayoutData(gridData);

        return l;
    }
    
    /**
     * Create a label
     * @param parent - parent composite
     * @param text - label's text
     */
    public static Label createLabel(Composite composite, String text) {
        // Same as the three-argument form, with the label at its natural width.
        return createLabel(composite, text, new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    }
    
    
    /**
     * Create a combo
     * @param parent - parent composite
     * @param items - the combo box's items
     */
    public static Combo createCombo(Composite composite, String[] items, GridData gridData) {
        // READ_ONLY: the user can only pick one of items and cannot type free text.
        Combo combo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY );
        combo.setLayoutData(gridData);
        // SWT rejects a null array or a null element. No item is preselected here.
        combo.setItems(items);

        return combo;
    }
    
    /**
     * Create a combo with label 
     * @param parent - parent composite
     * @param items - the combo box's items
     * @param comboGridData - specified the combo GridData
     */
    public static LabeledCombo createLabeledCombo(Composite composite, String label, String[] items, GridData comboGridData) {
        LabeledCombo labeledCombo = new LabeledCombo(composite, label, items, comboGridData);
        return labeledCombo;
    }
   
    /**
     * Create a combo with label 
     * @param parent - parent composite
     * @param items - the combo box's items
     */
    public static LabeledCombo createLabeledCombo(Composite composite, String label, String[] items) {
        return createLabeledCombo(composite, label, items, new GridData(GridData.FILL_HORIZONTAL)); 
    }

    /**
     * Create a Text box
     * @param parent - parent composite
     * @param t - default Text
     * @param textGridData - GridData for the Text
     */    
    public static Text createText(Composite composite, String t, int style, GridData gridData) {
        // The style comes from the caller, e.g. SWT.MULTI for a multi-line box. SWT rejects a null
        // t.
        Text text = new Text(composite, style);
        text.setText(t);
        text.setLayoutData(gridData);
    
        return text;
    }
    
    /**
     * Create a Text box
     * @param parent - parent composite
     * @param t - default Text
     * @param textGridData - GridData for the Text
     */
    public static Text createText(Composite composite, String t, GridData gridData) {
        // Default style: single line with a border.
        return createText(composite, t, SWT.SINGLE | SWT.BORDER, gridData);
    }

    public static Text createText(Composite composite, String t) {
        return createText(composite, t, new GridData(GridData.FILL_HORIZONTAL));
    }
    
    /**
     * Create a label and text
     * @param parent - parent composite
     * @param label - Label default value
     * @param tx - Text default value
     * @param textGridData - GridData for the Text 
     */
    public static LabeledText createLabeledText(Composite composite, String label, String tx, GridData labelGridData, GridData textGridData) {
        LabeledText labeledText = new LabeledText(composite, label, tx, labelGridData, textGridData);
        return labeledText;
    }
    
    /**
     * Create a label and text
     * @param parent - parent composite
     * @param label - Label default value
     * @param tx - Text default value
     * @param textGridData - GridData for the Text 
     */
    public static LabeledText createLabeledText(Composite composite, String label, String tx, GridData textGridData) {
        return createLabeledText(composite, label, tx, new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING), textGridData);
    }
    
    /**
     * Create a label and text
     * @param parent - parent composite
     * @param label - Label default value
     * @param tx - Text default value
     */
    public static LabeledText createLabeledText(Composite composite, String label, String tx) {
        return createLabeledText(composite, label, tx, new GridData(GridData.FILL_HORIZONTAL));
    }
    
    /**
     * Create a location text box with browse button
     * @param parent - parent composite
     * @param label - Label default value
     * @param textGridData - GridData for the Text 
     */
    public static LabeledLocation createLocation(Composite composite, String label, GridData textGridData) {
        // The location starts empty and uses the FILE browse style until setStyle is called.
        return new LabeledLocation(composite, label, "", textGridData);
    }
    
    /**
     * Create a Button
     * @param parent - parent composite
     * @param label - Button label
     * @param style - Button's style
     * @param gridData - Button's GridData
     */
    public static Button createButton(Composite composite, String label, int style, GridData gridData) {
        Button button = new Button(composite, style);
        button.setText(label);
        button.setLayoutData(gridData);

        return button;
    }

    /**
     * Create a Button
     * @param parent - parent composite
     * @param label - Button label
     * @param style - Button's style
     */
    public static Button createButton(Composite composite, String label, int style) {
        // The button keeps its natural width at the start of its cell.
        return createButton(composite, label, style, new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING));
    }
    
    /**
     * Create a Button
     * @param parent - parent composite
     * @param label - Button label
     */
    public static Button createButton(Composite composite, String label) {
        // Plain push button.
        return createButton(composite, label, SWT.PUSH);
    }


    /**
     * Create a List
     * @paran parent - parent composite
     * @param style - List's style
     * @param items - List's item
     * @param gridData - List's GridData
     */
    public static List createList(Composite composite, int style, String[] items, GridData gridData) {
        List list = new List(composite, style);
        // SWT rejects a null array or null elements. The style decides single or multi selection.
        list.setItems(items);
        list.setLayoutData(gridData);

        return list;
    }
    
    
    /**
     * Create a Table
     * @param parent - parent composite
     * @param style - Table's style
     * @param columnTitles - Table's column titles
     * @param columnWidth - Table's column width
     * @param gridData - GridData
     */
    public static Table createTable(Composite composite, int style, String[] columnTitles, int[] columnWidth, GridData gridData) {
        Table table = new Table(composite, style);
        table.setLayoutData(gridData); 
        table.setHeaderVisible(true);

        // The column count follows columnTitles. columnWidth needs at least as many entries, or
        // the array index throws, e.g. 3 titles need 3 widths.
        for (int i = 0; i < columnTitles.length; i++)
        {
            TableColumn tableColumn = new TableColumn (table, SWT.NONE);
            tableColumn.setWidth(columnWidth[i]);
            tableColumn.setText(columnTitles[i]);
        }

        // Starts the table at the parent's client area. When the parent's GridLayout runs, the
        // GridData sets the final bounds.
        table.setBounds(composite.getClientArea());
        table.setVisible(true);

        return table;
    }
    
    /**
     * Create a TableViewer
     * @param table - the Table
     * @param columnTitles - Table column titles
     * @param labelProvider - the LabelProvider
     * @param contentProvider - content Provider
     * @param input - input value
     */
    public static TableViewer createTableViewer(Table table, String[] columnTitles, IBaseLabelProvider labelProvider, 
                                                                                    IContentProvider contentProvider,
                                                                                    Object input) {

        // Wraps an existing table. columnTitles become the viewer's column property names, not
        // header text.
        TableViewer tableViewer = new TableViewer( table );
        tableViewer.setColumnProperties(columnTitles);
        tableViewer.setContentProvider( contentProvider );
        tableViewer.setLabelProvider( labelProvider );
        // Input is set last because JFace requires a content provider before setInput, which then
        // fills the table through both providers.
        tableViewer.setInput(input);

        return tableViewer;            
    }
    
    /**
     * Create a CheckboxTableViewer
     * @param table - The table that the table viewer attached.
     * @param columnTitles - Table column titles
     * @param labelProvider - the LabelProvider
     * @param contentProvider - content Provider
     * @param input - input value
     * @return - the viewer, or null if the table lacks the SWT.CHECK style
     */
    public static CheckboxTableViewer createCheckboxTableViewer(Table table, String[] columnTitles, 
                                                                               IBaseLabelProvider labelProvider, 
                                                                               IContentProvider contentProvider,
                                                                               Object input) {
        // check the table style
        if( 0 == ( SWT.CHECK & table.getStyle() ) )
            return null;

        // Reached only when the table has SWT.CHECK, which the checkbox viewer needs for the check
        // states in its rows.
        CheckboxTableViewer tableViewer = new CheckboxTableViewer( table );
        tableViewer.setColumnProperties(columnTitles);
        tableViewer.setContentProvider( contentProvider );
        tableViewer.setLabelProvider( labelProvider );
        tableViewer.setInput(input);

        return tableViewer;
    }
}
