package com.ibm.eswe.builder.ui.wizard.pagewidgets;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Register the browse button with location
 */

public class LabeledLocation extends LabeledText {
    
    /* Used to define the browser's component */
    public static final int DIRECTORY = 0;
    /**
     * Values for setStyle. With any other value, the browse button does nothing.
     */
    public static final int FILE = 1;
    
    // The button widget
    private Button browse = null;
    // use directory or file 
    private int style = FILE; // Default is FILE

    /**
     * Create a location (text with browse button)
     * @param parent - parent composite
     * @param labelText - label caption text
     * @param textText - text's default value
     */

    public LabeledLocation (Composite parent, String labelText, String textText) {
        this (parent, labelText, textText, new GridData(GridData.FILL_HORIZONTAL));
    }
    
    /**
     * Create a label and text 
     * @param parent - parent composite
     * @param lableText - label caption text
     * @param textText - Text default value
     * @param textGridData - Text GridData
     */
    public LabeledLocation (Composite parent, String labelText, String textText, GridData textGridData) {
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
    public LabeledLocation (Composite parent, String labelText, String textText, GridData labelGridData, GridData textGridData) {

        super( parent,labelText,textText,labelGridData,textGridData );

        // Added after the label and the text, so the parent needs three grid columns to keep
        // label, text and button on one row.
        browse = WidgetFactory.createButton(parent, ESWEBuilderMessages.getString("Common.BrowseButton"));
        // The listener takes the parent's shell once, here, and opens its dialogs on that shell.
        browse.addSelectionListener(new BrowsListener(parent));
    }
    
    /**
     * The browse button accessor
     * @return - the browse button
     */
    public Button getBrowseButton() {
        return browse;
    }
    
    /**
     * Get the text's content as the location
     * @return - the abstract path
     */
    public String getLocation() {
        // Returns the raw text. The path is not checked for existence or format.
        return getText().getText();
    }

    /**
     * Convinience method to set the component to be directory or file.
     * @param style - use DIRECTORY or FILE
     */
    public void setStyle ( int style ) {
        
        // Read on each click, so a change applies to the next browse. Text already entered is
        // kept.
        this.style = style;
    }
    private final class BrowsListener implements SelectionListener {
        Shell parentShell = null;
        
        public BrowsListener(Composite parent) {
            parentShell = parent.getShell();
        }
        
        public void widgetDefaultSelected(SelectionEvent e) {
            doEvent();
        }

        public void widgetSelected(SelectionEvent e) {
            doEvent();
        }

        private void doEvent() {
            // Compared against the static constants. A style that matches neither skips both
            // branches.
            if( FILE == style ) {
                FileDialog fd = new FileDialog(parentShell, SWT.SINGLE );
                fd.open();
                String filename = fd.getFileName();
                String path = fd.getFilterPath();
                // A null or empty name means no file was chosen, and the text keeps its value.
                // Otherwise the path and name are joined with the platform separator, e.g. /opt/x
                // and a.jar give /opt/x/a.jar.
                if( (null != filename) && ( 0 != filename.length() ) )
                    getText().setText( path+File.separator+filename );

            } else if( DIRECTORY == style ){
                DirectoryDialog dialog = new DirectoryDialog(parentShell);
                dialog.open();
                String path = dialog.getFilterPath();
                // A null or empty path leaves the current text unchanged.
                if( (null != path) && (0 != path.length() ) ) {
                    getText().setText( dialog.getFilterPath() );
                }
            }    
        }
    }

	
}
