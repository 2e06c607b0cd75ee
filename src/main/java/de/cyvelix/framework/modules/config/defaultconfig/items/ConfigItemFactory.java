package de.cyvelix.framework.modules.config.defaultconfig.items;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;

/**
 * Factory für die Einträge einer {@link ConfigItemList}
 *
 * @param <T> Typ der Einträge
 */
public interface ConfigItemFactory<T extends ConfigItem> extends ItemFactory<T> {
}
