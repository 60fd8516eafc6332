package com.ibm.eswe.builder.ui.editor.celleditors;

/**
 * Checks a proposed key and returns null when it is valid, else a message. The predefined and
 * reserved lists are optional and are skipped while null.
 */
public class KeyCellValidator implements ICellValidator {

	protected IKeyValueFormSectionInput fSectionInput;
	protected IKeyValue fKeyValue;
	protected String[] fPredefinedKeys;
	protected String[] fReservedKeys;
	
	/**
	 * Creates an instance of the cell validator for a key.
	 * 
	 * @param sectionInput The section input for the associated viewer.
	 * @param keyValue The keyValue associated with the cell.
	 */
	public KeyCellValidator(IKeyValueFormSectionInput sectionInput, IKeyValue keyValue){
		super();
		fSectionInput = sectionInput;
		fKeyValue = keyValue;
	}

	/**
	 * Validates the value.  A duplicate key will be tested against the section input's
	 * keys.  Keys will not contain spaces or be empty containing only spaces.
	 * 
	 * @param value The value to validate.
	 * 
	 * @return String If the key could not be validated will include a error message.  If the key is valid
	 * 				  a <code>null</code> string will be returned.
	 */
	public String isValid(Object value) {
		// a blank is not acceptable
		String newValue = ((String)value).trim();
		// The checks below see the trimmed text, so " foo " is checked as "foo". A null or
		// non-String value throws before this point.
		int newLength = newValue.length();
		if(newLength == 0)
			return CDSBundleToolUIMessages.getString("KeyCellValidator.error.Cannot_be_blank"); //$NON-NLS-1$
		
		// cannot contain any spaces
		if(newValue.indexOf(' ') != -1)
			return CDSBundleToolUIMessages.getString("KeyCellValidator.error.Cannot_contains_spaces"); //$NON-NLS-1$
		
		// the key itself, possibly with a different case, is accepted
		if(newValue.equalsIgnoreCase(fKeyValue.getKey()))
			return null;
		
		// The early return above keeps this entry's own key from counting as a duplicate. It also
		// skips the predefined and reserved checks for a rename that changes only case.
		IKeyValue[] keyValues = fSectionInput.getKeyValues();
		
		// no duplicates
		for(int i=0 ; i<keyValues.length ; i++){
			// Matching ignores case, so "Foo" clashes with an existing "foo".
			if(newValue.equalsIgnoreCase(keyValues[i].getKey()))
				return CDSBundleToolUIMessages.getFormattedString("KeyCellValidator.error.Already_exists", newValue); //$NON-NLS-1$
		}
		
		// no predefined keys
		if(fPredefinedKeys != null){
			for(int i=0 ; i<fPredefinedKeys.length ; i++){
				if(newValue.equalsIgnoreCase(fPredefinedKeys[i]))
					return CDSBundleToolUIMessages.getFormattedString("KeyCellValidator.error.Is_predefined", newValue); //$NON-NLS-1$
			}
		}
		// Reserved keys are checked after predefined ones, so a key on both lists reports the
		// predefined message.
		if(fReservedKeys != null){
			for(int i=0 ; i<fReservedKeys.length ; i++){
				if(newValue.equalsIgnoreCase(fReservedKeys[i]))
					return CDSBundleToolUIMessages.getFormattedString("KeyCellValidator.error.Is_reserved", newValue); //$NON-NLS-1$
			}
		}
		
		// ok to be a key
		return null;
	}
	
	/**
	 * Sets the predefined keys.  If this has been called an attempt to match the values will be done.
	 * 
	 * @param predefinedKeys
	 */
	public void setPredefinedKeys(String[] predefinedKeys){
		fPredefinedKeys = predefinedKeys;
	}
	
	/**
	 * Sets the reserved keys. If this has been called an attempt to match the values will be done.
	 * 
	 * @param reservedKeys
	 */
	public void setReservedKeys(String[] reservedKeys){
		fReservedKeys = reservedKeys;
	}
	
}
