/*
 * Looks up localized strings from one shared resource bundle, loaded for the default locale when
 * the class initializes. When the bundle or key is missing, the key itself is used. The argument
 * overloads wrap their values in an array and pass them to format, which replaces single-digit {n}
 * placeholders.
 */
package com.ibm.eswe.ant;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Msg {

	/**
	 * Shared by all callers and replaced by setLocale. A null value makes every lookup return its
	 * key.
	 */
	private static ResourceBundle bundle = null;

	static {
		setLocale(Locale.getDefault());
	}

	public static String getString(String key) {
		if (bundle == null) {
			return key;
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public static String getString(String key, Object obj) {
		return getString(key, new Object[] { obj });
	}

	/**
	 * The int is turned into its decimal string before formatting.
	 */
	public static String getString(String key, int i) {
		return getString(key, new Object[] { Integer.toString(i) });
	}

	public static String getString(String key, char c) {
		return getString(key, new Object[] { String.valueOf(c) });
	}

	public static String getString(String key, Object a, Object b) {
		return getString(key, new Object[] { a, b });
	}

	/**
	 * Formatting runs even when the key is returned, so placeholders in the key itself are filled.
	 */
	public static String getString(String key, Object[] args) {
		String s = key;
		if (bundle != null) {
			try {
				s = bundle.getString(key);
			} catch (MissingResourceException e) {
				// key is missing from the bundle; the key itself is used
			}
		}
		return format(s, args);
	}

	/**
	 * Only {0} to {9} are replaced. "\{" yields a literal "{". Example: "a {0} \{1} {x" with ["b"]
	 * gives "a b {1} {x".
	 */
	private static String format(String pattern, Object args[]) {
		final StringBuffer result = new StringBuffer();
		int next = 0;
		int current;
		final String stringArgs[] = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null)
				stringArgs[i] = "<null>";
			else
				stringArgs[i] = args[i].toString();
		}
		for (current = pattern.indexOf('{', 0); current >= 0; current = pattern
				.indexOf('{', next)) {
			/* check for escape character '\' */
			if (current == 0 || pattern.charAt(current - 1) != '\\') {
				/* too close to the end to hold a replacement pattern */
				if (current > pattern.length() - 3) {
					/* copy the rest unchanged */
					result.append(pattern.substring(next, pattern.length()));
					next = pattern.length();
				} else {
					final byte num = (byte) Character.digit(pattern
							.charAt(current + 1), 10);
					// Character.digit returns -1 for a non-digit, so "{x}" is copied as is.
					if (num < 0 || pattern.charAt(current + 2) != '}') {
						// no properly formed replacement pattern
						// do not change the string
						result.append(pattern.substring(next, current + 1));
						next = current + 1;
					} else {
						/* get result of replacement */
						result.append(pattern.substring(next, current));
						// Example: "{3}" with one argument becomes "<missing argument>".
						if (num >= stringArgs.length)
							result.append("<missing argument>");
						else
							result.append(stringArgs[num]);
						next = current + 3;
					}
				}
			} else {
				/* found escape sequence for escaping '{' */
				/* copy '{' and continue */
				if (current != 1)
					result.append(pattern.substring(next, current - 1));
				result.append('{');
				next = current + 1;
			}
		}
		if (next < pattern.length())
			result.append(pattern.substring(next, pattern.length()));
		return result.toString();
	}

	/**
	 * Changes the locale for all callers. A missing bundle leaves it null instead of throwing.
	 */
	public static void setLocale(final Locale locale) {
		try {
			bundle = (ResourceBundle) AccessController
					.doPrivileged(new PrivilegedAction() {
						public Object run() {
							return ResourceBundle.getBundle(
									"com.ibm.ive.installhandler.ExternalMessages",
									locale);
						}
					});
		} catch (MissingResourceException e) {
			// no resource bundle found
			bundle = null;
		}
	}

}
