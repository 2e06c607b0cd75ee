package de.cyvelix.framework.modules.config.utils;

import de.cyvelix.framework.modules.config.ConfigBase;

/**
 * Holds values for a link
 */
public class LinkValue {

    String value;
    ConfigBase tempConfig;


    /**
     * Constructor
     */
    public LinkValue(String value) {
        // A string value never carries a temporary config.
        this.value = value;
        this.tempConfig = null;
    }

    /**
     * Constructor
     */
    public LinkValue(ConfigBase tempConfig) {
        // With this constructor getValue() returns null, so callers reading the string must handle
        // that.
        this.tempConfig = tempConfig;
    }

    /**
     * Value of the link
     */
    public String getValue() {
        return value;
    }

    /**
     * Temporary config for the link
     */
    public ConfigBase getTempConfig() {
        return tempConfig;
    }
}
