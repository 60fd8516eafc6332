package com.ibm.eswe.builder.ui.editor.celleditors;

/**
 * Turns an edit of a key cell into a rename on the section input.
 */
public class KeyCellModifier implements ICellModifier {

	protected IKeyValueFormSectionInput fSectionInput;
	protected IKeyValue fKeyValue;

	/**
	 * Creates an instance of the cell modifier.
	 * 
	 * @param sectionInput The section input for the associated viewer.
	 * @param keyValue The keyValue used for notifications for value changes.
	 */
	public KeyCellModifier(IKeyValueFormSectionInput sectionInput, IKeyValue keyValue){
		super();
		fSectionInput = sectionInput;
		fKeyValue = keyValue;
	}
	
	/**
	 * Called when the cell value has changed.
	 * 
	 * @param value The new value.  If the value is a <code>String</code> it
	 * 				will notify the section input containing the key/value that
	 * 				the key needs to be renamed.
	 */
	public void modify(Object value) {
		// The old key is read at call time. Non-String values are ignored, and the new text is
		// passed on untrimmed.
		if(value instanceof String)
			fSectionInput.renameKey(fKeyValue.getKey(), (String)value);
	}

}
