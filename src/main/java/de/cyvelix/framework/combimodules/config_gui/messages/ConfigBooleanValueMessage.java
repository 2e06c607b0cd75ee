/*
 * Carries a boolean setting for a purpose and variant under a fixed type key. Until setValue is
 * called, getValue returns false.
 */
package de.cyvelix.framework.combimodules.config_gui.messages;

public class ConfigBooleanValueMessage extends ConfigMessage {

    private boolean value;

    public ConfigBooleanValueMessage(String purpose, String variant) {
        super("__internal_getConfigBooleanValue", purpose, variant);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
