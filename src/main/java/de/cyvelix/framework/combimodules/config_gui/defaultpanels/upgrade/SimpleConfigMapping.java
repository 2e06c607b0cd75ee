/*
 * Maps one setting as a key, a string value and a Type naming its kind (string, boolean, integer,
 * password or enum); subclasses read all three fields directly.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

/**
 * Grundlegendes Mapping einer Einstellung
 */
public class SimpleConfigMapping extends ConfigMapping {

    protected String key;

    protected String value;

    protected Type type;

    public enum Type {
        STRING,
        BOOLEAN,
        INTEGER,
        PASSWORD,
        ENUM
    }

    public SimpleConfigMapping(Type type, String key, String value) {
        this.type = type;
        this.key = key;
        this.value = value;
    }


}
