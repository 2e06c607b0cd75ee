package de.cyvelix.framework.modules.config.defaultconfig.typed;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

/**
 * Lädt einen einzelnen Eintrag, dessen Klasse sich aus dem mit ihm gespeicherten Typ ergibt.
 */
public class ItemLoader {

    /**
     * Liest den Typ unter {@code path}, erzeugt den Eintrag über die Factories von {@code registry} und liest ihn.
     *
     * @return der Eintrag oder null, wenn unter {@code path} kein bekannter Typ gespeichert ist
     */
    public static <T extends ConfigItem> T load(ConfigBase config, String path, MultiConfig<T> registry) {
        String type = config.getString(path + ConfigItem.XML_CONFIG_SUBPATH_TYPE, "");
        // Checked before createItem, so an unknown or missing type gives null instead of reaching
        // the factory.
        if (!registry.getItemFactories().containsKey(type)) {
            return null;
        }
        T item = registry.createItem(type);
        // The item reads its settings from the same path its type was read from.
        item.read(config, path);
        return item;
    }
}
