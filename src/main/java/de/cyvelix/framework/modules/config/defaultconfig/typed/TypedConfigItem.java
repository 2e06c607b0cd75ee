package de.cyvelix.framework.modules.config.defaultconfig.typed;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Eintrag einer {@link TypedConfigList}; der Typ wird mit dem Eintrag gespeichert und wählt beim Lesen die Klasse.
 */
public abstract class TypedConfigItem extends ConfigItem {

    /**
     * The type given here is stored with the item and picks its class when it is read back.
     */
    public TypedConfigItem(String type) {
        super(type);
    }
}
