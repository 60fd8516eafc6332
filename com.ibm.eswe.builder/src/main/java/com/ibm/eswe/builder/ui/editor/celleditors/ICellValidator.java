package com.ibm.eswe.builder.ui.editor.celleditors;

/**
 * Interface used by classes that want to intercept controls
 * validating text.
 */
public interface ICellValidator {
	/**
	 * Checks if the value is acceptable
	 * @param value
	 * @return null for acceptable otherwise return non-null with message
	 */
	String isValid(Object value);
}
