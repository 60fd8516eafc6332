package com.ibm.eswe.builder.ui;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of the builder, read from ESWEBuilderMessages.properties beside this class.
 * Never throws: a missing bundle or key gives back the key itself.
 */
public class ESWEBuilderMessages {

	private static final String BUNDLE_NAME = "com.ibm.eswe.builder.ui.ESWEBuilderMessages"; //$NON-NLS-1$

	private static ResourceBundle RESOURCE_BUNDLE = null;

	static {
		try {
			RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
		} catch (MissingResourceException e) {
			// keys are handed back as they are
		}
	}

	private ESWEBuilderMessages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (RuntimeException e) {
			return key;
		}
	}

	public static String getString(String key, Object arg) {
		return format(getString(key), new Object[] { arg });
	}

	public static String getString(String key, Object arg0, Object arg1) {
		return format(getString(key), new Object[] { arg0, arg1 });
	}

	private static String format(String text, Object[] args) {
		try {
			return MessageFormat.format(text, args);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}
}
