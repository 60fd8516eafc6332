/*
 * Writes an edited value back to the section input under the key of the pair given at
 * construction. Values that are not strings are ignored without notice.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

public class ValueCellModifier implements ICellModifier{
	protected IKeyValueFormSectionInput fSectionInput;
	protected IKeyValue fKeyValue;
	public ValueCellModifier(IKeyValueFormSectionInput sectionInput,IKeyValue keyValue){
		fSectionInput = sectionInput;
		fKeyValue = keyValue;
	}

	public void modify(Object newValue) {
		if(newValue instanceof String){
			fSectionInput.updateValue(fKeyValue.getKey(), (String) newValue);
		} 
	}
}
