package com.ibm.eswe.workbench;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource Bundle helper
 */
public class Messages {
    private static final String BUNDLE_NAME = "com.ibm.eswe.workbench.WctWorkbench";
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    /**
     * Return the value for the specified key in the resource bundle, or a default value.
     * @param key
     * @return <code>String</code>
     */
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped in exclamation marks, e.g. "!Foo!", so the gap
            // shows in the UI instead of throwing.
            return '!' + key + '!';
        }
    }
}
