package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValue;

/**
 * One key and value shown as a row of an editor section.
 */
public class BundleKeyValue implements IKeyValue {
	private String fKey;
	private String fValue;

	public String getKey() {
		return fKey;
	}

	public String getValue() {
		return fValue;
	}

	public void setKey(String key) {
		fKey = key;
	}

	public void setValue(String value) {
		fValue = value;
	}
}
