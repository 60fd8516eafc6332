/*
 * Text cell showing the value of its IKeyValue, with edits handled by TextCell's validation and
 * modifier.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

public class TextValueCell extends TextCell {
	public TextValueCell(IKeyValue keyValue, boolean isReadOnly) {
		super(keyValue, isReadOnly);
	}
	
	//	 Get the Text
	
	String getElementText(){
		return super.fKeyValue.getValue();
	}

}
