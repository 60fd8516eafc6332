package com.ibm.eswe.builder.ui.editor.celleditors;

import com.ibm.eswe.builder.ui.ESWEBuilderMessages;

/**
 * Texts of the cell editors, kept in the builder's messages file.
 */
public class CDSBundleToolUIMessages {

	public static String getString(String key) {
		return ESWEBuilderMessages.getString(key);
	}

	public static String getFormattedString(String key, String arg) {
		return ESWEBuilderMessages.getString(key, arg);
	}
}
