/*
 * Text cell showing the key of its IKeyValue, with edits handled by TextCell's validation and
 * modifier.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

public class TextKeyCell extends TextCell {
	public TextKeyCell(IKeyValue keyValue ,boolean isReadOnly) {
		super(keyValue, isReadOnly);
	}
	
		//	 Get the Text
	String getElementText(){
		return super.fKeyValue.getKey();
	}

}
