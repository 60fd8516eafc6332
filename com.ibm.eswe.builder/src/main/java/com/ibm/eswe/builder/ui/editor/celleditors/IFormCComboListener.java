package com.ibm.eswe.builder.ui.editor.celleditors;

/**
 * Receives change events from a FormCCombo control
 */
public interface IFormCComboListener {
/**
 * comboDirty fires on each edit, comboValueChanged only on commit, and comboSelectionChanged on
 * list selection.
 */
public void comboDirty(FormCCombo combo);
public void comboValueChanged(FormCCombo combo);
public void comboSelectionChanged(FormCCombo combo);
}
