/*
 * Supplies separate key and value cells for one pair, each read-only or editable, plus width hints
 * for the two columns.
 */
package com.ibm.eswe.builder.ui.editor.celleditors;

public interface IKeyValueCellProvider {
	public int getKeyCellWidthHint();
	public int getValueCellWidthHint();
	public ICell getKeyCell(IKeyValue keyValue, boolean isReadOnly);
	public ICell getValueCell(IKeyValue keyValue, boolean isReadOnly);
}
