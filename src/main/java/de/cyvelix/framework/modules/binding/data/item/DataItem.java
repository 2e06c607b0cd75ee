/*
 * Abstract base for data items, which are configuration items created with a type name.
 */
package de.cyvelix.framework.modules.binding.data.item;

import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

public abstract class DataItem extends ConfigItem {

    public DataItem(String type) {
        super(type);
    }

}
