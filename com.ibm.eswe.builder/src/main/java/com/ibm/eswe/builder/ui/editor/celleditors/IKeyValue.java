/*
 * Mutable key and value strings that a cell displays and edits.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

public interface IKeyValue {
	public String getKey();
	public String getValue();
	public void setKey(String key);
	public void setValue(String value);
	
}
