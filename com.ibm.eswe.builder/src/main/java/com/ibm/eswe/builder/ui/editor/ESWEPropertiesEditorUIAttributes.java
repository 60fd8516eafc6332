/*
 * Reads one resource bundle, named through the message catalog, into per-property tables of
 * tooltip text, label text and choice lists that editor controls query by property name. The
 * constructor fills the tables at once. Tooltip and label lookups fall back to the property name,
 * and display lookups fall back to the given value, so a missing bundle still yields text.
 */
package com.ibm.eswe.builder.ui.editor;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ESWEPropertiesEditorUIAttributes {
    /**
     * Display values are stored as String[] and file values as a List. The same index in both
     * names one choice.
     */
    private HashMap displayValues = null;
	private HashMap fileValues = null;
	private HashMap toolTipText = null;
	private HashMap labelText = null;
	
    public ESWEPropertiesEditorUIAttributes() {
		displayValues = new HashMap();
		fileValues = new HashMap();
		toolTipText = new HashMap();
		labelText = new HashMap();
		processResourceBundle();
	}
    
    public String getToolTipText(String property) {
		String value = (String) toolTipText.get(property);
		if(value == null) {
			value = property;
		}
		return value;
	}
	
	public String getLabelText(String property) {
		String value = (String) labelText.get(property);
		if(value == null) {
			value = property;
		}
		return value;
	}
	
    public String getFileValue(String property, int index) {
		List values = (List) fileValues.get(property);
		return (String) values.get(index);
	}
    
    /**
     * Maps a stored value to its display form by position. With file values [de, fr] and display
     * values [German, French], fr gives French, while it is not in the list and is returned as is.
     */
    public String getDisplayValue(String property, String value) {
		List values = (List) fileValues.get(property);
		int index = values.indexOf(value);
		if(index == -1) {
			// return original value
			return value;
		} else {
			// get display values
			String[] dValues = (String[]) displayValues.get(property);
			return dValues[index];
		}
	}
    
    public String[] getChoices(String property) {
		return (String[]) displayValues.get(property);
	}
    
    private void processResourceBundle() {
		try {
			ResourceBundle rb = ResourceBundle.getBundle(ESWEBuilderMessages.getString("ESWEPropertiesEditorUIAttributes.com.ibm.eswe.editors.esweeditor_1")); //$NON-NLS-1$
			// extract behavior attributes
			for(Enumeration keys = rb.getKeys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				// The prefixes are tried in this order and the first match wins. The fixed
				// substring lengths 8, 6 and 8 assume prefixes of exactly those lengths.
				if(key.startsWith(ESWEBuilderMessages.getString("ESWEPropertiesEditorUIAttributes.tooltip._2"))) //$NON-NLS-1$
					toolTipText.put(key.substring(8), rb.getString(key));
				else if(key.startsWith(ESWEBuilderMessages.getString("ESWEPropertiesEditorUIAttributes.label._3"))) //$NON-NLS-1$
					labelText.put(key.substring(6), rb.getString(key));
				else if(key.startsWith(ESWEBuilderMessages.getString("ESWEPropertiesEditorUIAttributes.control._4"))) {
					String property = key.substring(8);
					// Choice keys are this selection key followed by 1, 2, 3 and so on. The first
					// missing number ends the list, so entries after a gap are never read.
					String resKey = new StringBuffer().append(ESWEBuilderMessages.getString("ESWEPropertiesEditorUIAttributes.selection._5")).append(property).append(ESWEBuilderMessages.getString("ESWEPropertiesEditorUIAttributes.._6")).toString();  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					List dValues = new ArrayList();
					List fValues = new ArrayList();
					int count = 1;
					// add values until exception thrown
					try {
						while(true) {
							String value = rb.getString(new StringBuffer().append(resKey).append(String.valueOf(count++)).toString());
							if(value == null) {
								break;  // shouldn't ever happen
							}
							// Splits at the first bar: de|German gives file de and display German,
							// and de| gives de for both. A value with no bar is used for both.
							int sep = value.indexOf('|');
							if(sep != -1) {
								fValues.add(value.substring(0, sep));
								if(sep < value.length() - 1) {
									dValues.add(value.substring(sep + 1));
								} else {
									dValues.add(value.substring(0, sep));
								}
							} else {
								fValues.add(value);
								dValues.add(value);
							}
						}
					} catch(MissingResourceException mre) {
						// end of list of choices reached;
					}
					String[] tmp = new String[dValues.size()];
					dValues.toArray(tmp);
					displayValues.put(property, tmp);
					fileValues.put(property, fValues);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace(System.err);
		} 
	}

}
