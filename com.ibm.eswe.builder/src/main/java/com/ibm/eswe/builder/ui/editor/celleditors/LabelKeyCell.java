/*
 * Label cell whose text is the pair's key, while highlighting still depends on the pair's value.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

public class LabelKeyCell extends LabelCell {

	public LabelKeyCell(IKeyValue keyValue) {
		super(keyValue);
	}

	public LabelKeyCell(IKeyValue keyValue, boolean splitWords) {
		super(keyValue, splitWords);
	}

	protected String getElementText() {
		return fKeyValue.getKey();
	}

}
