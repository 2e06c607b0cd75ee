package de.cyvelix.util;

import java.util.Properties;

/**
 * {@link Properties} mit Zugriff über Schlüssel und Wert als Strings
 */
public class KeyValueProperties extends Properties {

    public void setValue(String key, String value) {
        setProperty(key, value);
    }

    public String getValue(String key) {
        return getProperty(key);
    }

    public String getValue(String key, String defaultValue) {
        // defaultValue is returned only when no String value is stored for key.
        return getProperty(key, defaultValue);
    }
}
