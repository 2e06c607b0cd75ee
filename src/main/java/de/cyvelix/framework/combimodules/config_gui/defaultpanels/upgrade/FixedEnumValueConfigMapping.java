package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

import de.cyvelix.framework.utils.ValueHolder;

/**
 * Diese Klasse "mappt" eine alte Konfiguration auf einen neuen festen Enum Wert.
 */
public class FixedEnumValueConfigMapping extends SimpleConfigMapping {

    private ValueHolder<Enum> valueHolder;

    private enum Placeholder {
        PLACEHOLDER
    }

    public FixedEnumValueConfigMapping(String value, Enum enumValue) {
        // The key is always empty here, so this mapping is identified by the old value and a fixed
        // enum target rather than by a key.
        super(Type.ENUM, "", value);
        // The placeholder only seeds the holder; the enum value passed in replaces it on the next
        // line, so a null enumValue leaves the holder holding null.
        valueHolder = new ValueHolder<Enum>(Placeholder.PLACEHOLDER);
        valueHolder.setValue(enumValue);
    }

}
