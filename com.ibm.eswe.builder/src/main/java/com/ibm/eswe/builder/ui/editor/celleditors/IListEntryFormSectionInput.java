package com.ibm.eswe.builder.ui.editor.celleditors;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * Supplies the objects shown in a list section and the editor input they belong to. getDescription
 * and getImage resolve text and images at section level for entries that do not supply their own.
 */
public interface IListEntryFormSectionInput {

	/**
	 * Returns the editor input for the section.
	 * 
	 * @return IEditorInput.
	 */
	public IEditorInput getEditorInput();

	/**
	 * Returns the type of marker that is of interest for the section.
	 * 
	 * @return int The marker section id.
	 */
	public int getMarkerSectionId();

	/**
	 * Returns the entries for the section.
	 * 
	 * @return Object[].
	 */
	public Object[] getEntries();
	
	/**
	 * Returns the string description of the object.  The underlying object
	 * may provide a <code>getEntryDescription()</code> method.  If not, this
	 * method provides that function at the section level.
	 * 
	 * @param object The object for which the string description is desired.
	 * @return String The resolved string description.
	 */
	public String getDescription(Object object);

	/**
	 * Returns the image for the given object. The underlying object
	 * may provide a <code>getEntryImage()</code> method.  If not, this
	 * method provides that function at the section level.
	 * 
	 * @param object The object for which the image will be retrieved.
	 * @return Image The resolved image object.
	 */
	public Image getImage(Object object);

}
