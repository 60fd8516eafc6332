/*
 * Adapts a PlatformOptionsEditor to the key/value form-section input interface for the attributes
 * section. Editor input comes from the wrapped editor, and markers are filed under the
 * bundle-attributes section id. Every entry is drawn with one shared image. Descriptions are
 * looked up by key index into a fixed table, and entries come from getKeyValues.
 */
package com.ibm.eswe.builder.ui.editor.formsections;

import org.eclipse.core.runtime.Assert;
import com.ibm.eswe.builder.ui.editor.BundleToolImages;
import com.ibm.eswe.builder.ui.editor.IBundleModelMarker;
import com.ibm.eswe.builder.ui.editor.PlatformOptionsEditor;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValue;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValueCellProvider;
import com.ibm.eswe.builder.ui.editor.celleditors.IKeyValueFormSectionInput;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

public class PredefinedAttributesSectionInput implements IKeyValueFormSectionInput {

	protected PlatformOptionsEditor fEditor;
	/**
	 * Indexed by the result of getAttributesIndex, so any index it returns other than -1 must fall
	 * in 0..8.
	 */
	public static final String fgDefinedDescriptions[] = { "1", "1", "1", "1", "1", "1", "1", "1", "1" };
    public static final Image fgPredefinedImage = BundleToolImages.get("com.ibm.ive.bundles.ui.attr_entry_obj.gif");
    
    
    public PredefinedAttributesSectionInput(PlatformOptionsEditor editor) {
    	fEditor = editor;
    }
    
	/**
	 * Gives -1 for every key, which getDescription treats as "no predefined description".
	 */
	int getAttributesIndex(String key) {
		return -1;
	}
	
	public IEditorInput getEditorInput() {
		return fEditor.getEditorInput();
	}

	public int getMarkerSectionId() {
		return IBundleModelMarker.BUNDLE_ATTRIBUTES;
	}
	
	public Object[] getEntries() {
		return getKeyValues();
	}
	
	/**
	 * Throws ClassCastException when entry is not an IKeyValue; a -1 index returns null before the
	 * table is touched.
	 */
	public String getDescription(Object entry) {
		IKeyValue keyValue = (IKeyValue) entry;
		int index = getAttributesIndex(keyValue.getKey());
		if (index == -1)
			return null;
		return fgDefinedDescriptions[index];
	}
	
	public Image getImage(Object entry) {
		return fgPredefinedImage;
	}
	
	public IKeyValueCellProvider getCellProvider() {
		return null;
	}
	
	public IKeyValue[] getKeyValues() {
		return null;
	}
	
	/**
	 * The Assert check turns wrong event data into an IllegalArgumentException before the cast can
	 * fail.
	 */
	public IKeyValue asKeyValue(Object eventData) {
		Assert.isLegal(eventData instanceof IKeyValue);
		return (IKeyValue) eventData;
	}
	
	public IKeyValue createKey() {
		return null;
	}
	
	public void removeKeys(IKeyValue keys[]) {
	}
	
	public void renameKey(String oldKey, String newKey) {
	}
	
	public void updateValue(String key, String value) {
	}
	
}
