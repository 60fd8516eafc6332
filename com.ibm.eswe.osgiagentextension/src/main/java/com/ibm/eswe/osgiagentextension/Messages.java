/*
 * Looks up display strings by key in the osgiprefpage resource bundle, which is loaded once when
 * the class initializes.
 */
package com.ibm.eswe.osgiagentextension;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final String BUNDLE_NAME = "com.ibm.eswe.osgiagentextension.osgiprefpage"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key such as WctOsgi.ServerURL comes back as !WctOsgi.ServerURL!, so absent
            // entries show up in the output instead of throwing.
            return '!' + key + '!';
        }
    }
}
