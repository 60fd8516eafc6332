package com.ibm.eswe.builder.ui.editor.forms;

import com.ibm.eswe.builder.ui.editor.formsections.ListEntryFormSection;

import java.util.Collection;
import java.util.Properties;

import org.eclipse.core.resources.IMarker;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;

/**
 * This is the form representing the editor
 * 
 *
 */
public interface IEditorForm {

	/**
	 * Creates the control for the form.
	 */
	public Control createControl(Composite parent);
	/**
	 * Gets the control for the form.
	 */
	public Control getControl();
	/**
	 * Set the focus on the form.
	 */
	public void setFocus();	
	/**
	 * Updates the context of the form.
	 */
	public void update();
	/**
	 * Check if Paste function can be executed
	 * @param clipboard the object in the clipboard
	 * @return boolean that is true if can be executed 
	 */
	public boolean canPaste(Clipboard clipboard);
	/**
	 * Performs the function on the selected section 
	 * @param actionId function for the section
	 * @return <code>true</code> if the action was accepted, and <code>false</code> otherwise
	 */
	public boolean doGlobalAction(String actionId);
	/**
	 * Initializes the form
	 * @param input editor input used to retrieve information from the content
	 */
	public void initialize(IEditorInput input);
	/**
	 * Goes to the Marker on the form
	 * @param marker marker with information error
	 */
	public void gotoMarker(IMarker marker);
	
	/**
	 * Updates images for the form sections
	 */
	public void updateMarkerImages();
	/**
	 * Gets the Properties used for the forms content
	 * @return properties of the form
	 */
	public Properties getFormProps();
	/**
	 * Fires Save for the editor
	 * @param store requires force parameter
	 */
	public void fireSave(boolean store);
	/**
	 * Get the forms section of the form
	 * @return get the section of the form page
	 */
	public ListEntryFormSection getSection();
	/**
	 * Gets Collection of sections for the form page
	 * @return collections of forms of the form page
	 */
	public Collection getSections();	
}
