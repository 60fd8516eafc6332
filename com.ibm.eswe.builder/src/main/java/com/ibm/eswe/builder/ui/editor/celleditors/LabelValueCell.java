/*
 * Label cell whose text is the pair's value; a null value is shown as an empty label.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

public class LabelValueCell extends LabelCell {

	public LabelValueCell(IKeyValue keyValue) {
		super(keyValue);
	}

	public LabelValueCell(IKeyValue keyValue, boolean splitWords) {
		super(keyValue, splitWords);
	}

	protected String getElementText() {
		return fKeyValue.getValue();
	}

}
