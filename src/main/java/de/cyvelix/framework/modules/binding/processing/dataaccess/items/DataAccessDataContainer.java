/*
 * Supplies a placeholder value by reading the processing context at the configured path; it is
 * registered under the type key dataAccessDataContainer.
 */
package de.cyvelix.framework.modules.binding.processing.dataaccess.items;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.dataaccess.DataAccessConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Access to {@link ProcessingContext} for this config.
 */
public class DataAccessDataContainer extends DataAccessConfig {

    public static final String TYPE = "dataAccessDataContainer";

    private String path;

    public DataAccessDataContainer() {
        super(TYPE);
    }

    @Override
    public ConfigItem createEmpty() {
        return new DataAccessDataContainer();
    }

    @Override
    public String getString(DataContext ctx, ProcessingContext processingContext) {
        // When the processing context has no value for path, the empty string comes back, so a
        // missing value shows up as blank text, unlike the data source item, which yields "<>".
        return processingContext.getValueOrDefault(path, "");
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
