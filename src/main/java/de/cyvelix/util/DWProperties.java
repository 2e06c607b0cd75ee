package de.cyvelix.util;

import java.util.Properties;

/**
 * {@link Properties} mit String-Zugriff
 */
public class DWProperties extends Properties {

    public void putString(String key, String value) {
        setProperty(key, value);
    }

    /**
     * Wert zu <code>key</code> oder <code>null</code>
     */
    public String get(String key) {
        // Overloads Hashtable.get(Object) for String keys and returns null for values that are not
        // Strings.
        return getProperty(key);
    }
}
