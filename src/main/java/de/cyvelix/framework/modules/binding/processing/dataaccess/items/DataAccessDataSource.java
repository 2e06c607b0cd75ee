/*
 * Supplies a placeholder value from a named data source. On each call the alias is looked up in
 * the global DataBindingConfig source registry, and the value of that source for the current data
 * context is returned. It is registered under the type key dataAccessDataSource.
 */
package de.cyvelix.framework.modules.binding.processing.dataaccess.items;

import de.cyvelix.framework.modules.binding.data.DataBindingConfig;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.source.DataSource2;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.binding.processing.dataaccess.DataAccessConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Access to {@link DataSource2} for this config.
 */
public class DataAccessDataSource extends DataAccessConfig {

    public static final String TYPE = "dataAccessDataSource";
    /**
     * This marker is returned in place of a value when no data source is registered under the
     * alias, so a bad alias stays visible in the rendered text.
     */
    public static final String MISSING_VALUE = "<>";

    private String dataSourceAlias;

    public DataAccessDataSource() {
        super(TYPE);
    }

    @Override
    public ConfigItem createEmpty() {
        return new DataAccessDataSource();
    }

    @Override
    public String getString(DataContext ctx, ProcessingContext processingContext) {
        DataSource2 dataSource = DataBindingConfig.getInstance().getSources().forAlias(dataSourceAlias);
        if (dataSource != null) {
            return dataSource.getValue(ctx);
        }
        return MISSING_VALUE;
    }

    public String getDataSourceAlias() {
        return dataSourceAlias;
    }

    public void setDataSourceAlias(String dataSourceAlias) {
        this.dataSourceAlias = dataSourceAlias;
    }
}
