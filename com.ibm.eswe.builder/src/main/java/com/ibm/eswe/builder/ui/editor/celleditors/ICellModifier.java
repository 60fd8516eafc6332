package com.ibm.eswe.builder.ui.editor.celleditors;

/**
 * Interface used by classes that want to modify cell editor values
 * before they are placed in the cells
 */
public interface ICellModifier {
	/**
	 * Modifies a cell editor's value before it is set in the cell.
	 * @param value - value contained within the cell editor
	 */
	void modify(Object value);
}
