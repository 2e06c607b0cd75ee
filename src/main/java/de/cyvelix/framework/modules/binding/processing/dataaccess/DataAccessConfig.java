package de.cyvelix.framework.modules.binding.processing.dataaccess;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Base config class for all kind of data access.
 */
public abstract class DataAccessConfig extends ConfigItem {

    /**
     * Constructor with type.
     */
    public DataAccessConfig(String type) {
        // The type string passed here identifies the config item kind; subclasses pass their own
        // TYPE constant.
        super(type);
    }

    /**
     * Provide data from a data source in a way it can be used by text-processing.
     */
    public abstract String getString(DataContext ctx, ProcessingContext processingContext);
}
