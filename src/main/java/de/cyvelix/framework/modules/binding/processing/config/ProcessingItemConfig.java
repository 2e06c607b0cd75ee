package de.cyvelix.framework.modules.binding.processing.config;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Base class for all items which must be configured.
 */
public abstract class ProcessingItemConfig extends ConfigItem {

    /**
     * Constructor with type.
     */
    public ProcessingItemConfig(String type) {
        // The type string selects the factory used to recreate this item from config.
        super(type);
    }

    /**
     * Let this corresponding config item set its value.
     *
     * @param ctx      Required for getting values from the data sources.
     * @param resolver Access to available data.
     */
    public abstract void setValue(DataContext ctx, ProcessingContext resolver);
}
