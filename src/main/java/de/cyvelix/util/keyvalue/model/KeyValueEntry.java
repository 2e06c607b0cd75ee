/*
 * Holds one fixed key string and value string, read back through getters and printed as key=value.
 */
package de.cyvelix.util.keyvalue.model;

/**
 * Ein Schlüssel-Wert-Paar aus Strings
 */
public class KeyValueEntry {

    private final String key;
    private final String value;

    public KeyValueEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // String concatenation prints a null part as "null", so key "a" with a null value gives
        // "a=null".
        return key + "=" + value;
    }
}
