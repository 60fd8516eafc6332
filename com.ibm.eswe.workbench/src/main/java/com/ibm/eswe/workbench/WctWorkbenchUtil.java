package com.ibm.eswe.workbench;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.IProduct;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.ui.internal.ProductProperties;
import org.osgi.framework.Bundle;

public class WctWorkbenchUtil {

    private static final String dbcsLangs[] = {"ja", "ko", "zh"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private static final List dbcsLangsList = Arrays.asList(dbcsLangs);


    /**
     * Remove the mnemonics from the text. A doubled '&' becomes a
     * single '&'; in DBCS languages a "(&X)" suffix is removed entirely.
     * @param in a text string.
     * @return The string with mnemonics removed.
     */
    public static String voidMnemonic(String in) {
        // Works in place on the default-charset bytes; pos never passes i, so no unread byte is
        // overwritten. Examples: "A&&B" gives "A&B", "&File" gives "File", and in ja, ko or zh
        // "File(&F)" gives "File". A trailing '&' or "& " is kept.
        int i, pos;
        byte[] bs = Locale.getDefault().getLanguage().getBytes();
        byte[] inbs = in.getBytes();
        boolean dbcsLang = dbcsLangsList.contains(new String(bs));
        for (i = 0, pos = 0; i < inbs.length; i++) {
            if (inbs[i] != '&' || i == inbs.length - 1) {
            } else if (inbs[i + 1] == '&') {
                inbs[pos++] = inbs[i++];
                continue;
            } else if (inbs[i + 1] == ' ') {
            } else if (dbcsLang
                    && i != 0
                    && i + 2 < inbs.length
                    && inbs[i - 1] == '('
                    && inbs[i + 2] == ')') {
                i += 2;
                // pos-- drops the '(' already copied; i += 2 skips the mnemonic letter and ')'.
                pos--;
                continue;
            } else {
                continue;
            }
            inbs[pos++] = inbs[i];
        }
        String out = new String(inbs, 0, pos);
        return out;
    }
    
    /**
     * Returns null when there is no product, the customization file can't be located, or it can't
     * be read.
     */
    public static String getPropertyFromIniFile(IProduct product, String propertyKey) {
        
        // Snatch the property value directly from the ini file
        if (product == null)
            return null;
        
        // "preferenceCustomization" names the file, resolved against the product's defining
        // bundle.
        String propertiesFileName = product.getProperty( "preferenceCustomization" ); //$NON-NLS-1$
        Bundle bundle = product.getDefiningBundle();
        URL url = ProductProperties.getUrl( propertiesFileName, bundle );
        if ( url == null ) {
            return null;
        }
        // Load the current file and return the key.
        Preferences properties = new Preferences();
        try {
            try (InputStream in = url.openStream()) {
                properties.load(in);
            }
        } catch (IOException ee) {
            return null;
        }
        
        return properties.getString(propertyKey);
    }
    

}
