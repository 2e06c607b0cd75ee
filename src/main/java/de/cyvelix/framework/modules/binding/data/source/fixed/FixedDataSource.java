/*
 * Returns a configured constant string, whatever the data context contains.
 */
package de.cyvelix.framework.modules.binding.data.source.fixed;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.source.DataSource2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Fixed DataSource
 */
public class FixedDataSource extends DataSource2 {

    public static final String TYPE = "fixedDataSource";

    private String fixedValue;

    public FixedDataSource() {
        super(TYPE);
    }

    public FixedDataSource(String alias, String fixedValue) {
        this();
        setAlias(alias);
        setFixedValue(fixedValue);
    }

    @Override
    public ConfigItem createEmpty() {
        return new FixedDataSource();
    }

    public String getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(String fixedValue) {
        this.fixedValue = fixedValue;
    }

    @Override
    public String getValue(DataContext dataContext) {
        // The context is ignored; an instance made by createEmpty and never configured returns
        // null.
        return fixedValue;
    }
}
