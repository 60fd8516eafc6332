package com.ibm.eswe.builder.ui.editor.celleditors;

/**
 * Model side of a key/value section. Renames and value updates address entries by key string,
 * while removal takes IKeyValue objects because keys may repeat. Key cells in this package compare
 * keys ignoring case, but how keys match here is left to implementations.
 */
public interface IKeyValueFormSectionInput extends IListEntryFormSectionInput{

    /**
     * Returns the <code>IKeyValueCellProvider</code> to be used to build the key
     * and value cells for each key/value.
     * 
     * @return IKeyValueCellProvider.
     */
    public IKeyValueCellProvider getCellProvider();

    /**
     * Returns the key (<code>IKeyValue</code>) contained by the
     * section input.
     * 
     * @return IKeyValue[].
     */
    public IKeyValue[] getKeyValues();

    /**
     * Creates an <code>IKeyValue</code> using the given object.
     * 
     * @param keyValue  The object to be transformed to an <code>IKeyValue</code>.
     * @return IKeyValue.
     */
    public IKeyValue asKeyValue(Object keyValue);

    /**
     * Adds a keyValue entry to some underlying model.
     * 
     * @return IKeyValue
     */
    public IKeyValue createKey();

    /**
     * Remove the given keys (key may not be unique).  The uniqueness of the key value
     * object will need to be determined and the appropriate entry removed.
     * 
     *  @param keyValues
     */
    public void removeKeys(IKeyValue[] keyValues);

    /**
     * Renames the oldKey to the newKey.
     * 
     * @param oldKey  The key to be updated.
     * @param newKey  The key to replace the old.
     */
    public void renameKey(String oldKey, String newKey);

    /**
     * Updates the value in the key-value pair where key==key.
     * 
     * @param key      The key to update.
     * @param newValue The value to replace the old value.
     */
    public void updateValue(String key, String newValue);

}
