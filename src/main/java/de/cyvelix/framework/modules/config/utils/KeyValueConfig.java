/*
 * Holds one configuration entry made of a string key and a list of string values. It copies that
 * entry to and from a ConfigBase under two sub-paths of a given path. assignTo copies both fields
 * onto another KeyValueConfig.
 */
package de.cyvelix.framework.modules.config.utils;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigElement;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Config for key value pair with values as list
 */
public class KeyValueConfig extends ConfigItem {

    /**
     * These suffixes are appended to the entry's path, so for the path "entry", read and write use
     * "entry/key" and "entry/value".
     */
    public static final String XML_SUBPATH_KEY = "/key";
    public static final String XML_SUBPATH_VALUE = "/value";

    private String key = "";
    private List<String> value = new ArrayList<>();


    @Override
    public void read(ConfigBase source, String path) {
        // If an entry is missing, the given defaults apply: an empty string for the key and a new
        // empty list for the values.
        key = source.getString(path + XML_SUBPATH_KEY, "");
        value = source.getStringList(path + XML_SUBPATH_VALUE, new ArrayList<>());
    }

    @Override
    public void write(ConfigBase dest, String path) {
        dest.setString(path + XML_SUBPATH_KEY, key);
        dest.setStringList(path + XML_SUBPATH_VALUE, value);
    }

    @Override
    public void assignTo(ConfigElement dest) {
        // The cast throws ClassCastException if dest is not a KeyValueConfig. The list is passed
        // on as the same instance, so both objects then share it and a change through one shows in
        // the other.
        KeyValueConfig destCasted = (KeyValueConfig) dest;
        destCasted.key = key;
        destCasted.value = value;
    }

    /**
     * key
     */
    public String getKey() {
        return key;
    }

    /**
     * key
     */
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * value or values, stored as list
     */
    public List<String> getValue() {
        return value;
    }

    /**
     * value or values, stored as list
     */
    public void setValue(List<String> value) {
        this.value = value;
    }

}
