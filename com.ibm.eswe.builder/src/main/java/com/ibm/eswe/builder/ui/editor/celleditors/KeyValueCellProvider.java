package com.ibm.eswe.builder.ui.editor.celleditors;

/**
 * Subclasses supply the key and value cells. The width hints are fixed at 75 for keys and 200 for
 * values unless the getters are overridden.
 */
public abstract class KeyValueCellProvider implements IKeyValueCellProvider {

	protected static final int KEY_WIDTH_HINT = 75;
	protected static final int VALUE_WIDTH_HINT = 200;

	public abstract ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly);

	/**
	 * Returns a hint for the width of the key cell.
	 * 
	 * @return KEY_WIDTH_HINT The key cell width hint.
	 */
	public int getKeyCellWidthHint(){
		return KEY_WIDTH_HINT;
	}
	
	/** 
	 * Returns the cell to be used for the value.
	 * 
	 * @param keyValue The key related to the value.
	 * @param isReadOnly Is the cell read only. i.e. disabled.
	 * @return ICell The cell for the value.
	 */
	public abstract ICell getValueCell(IKeyValue keyValue, boolean isReadOnly);

	/**
	 * Returns a hint for the width of the value cell.
	 * 
	 * @return VALUE_WIDTH_HINT The value cell width hint.
	 */
	public int getValueCellWidthHint(){
		return VALUE_WIDTH_HINT;
	}
	
}
