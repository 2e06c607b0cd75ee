/*
 * Returns the display text of one named field of the basket entry currently marked active in the
 * data context; it is the reading counterpart of the basket position field sink.
 */
package de.cyvelix.framework.modules.binding.data.source.basketfield;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.source.DataSource2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Basketposition-Field - return value of the active basketposition
 */
public class BasketPositionFieldDataSource extends DataSource2 {

    public static final String TYPE = "basketPositionFieldDataSource";
    private String fieldName;

    public BasketPositionFieldDataSource() {
        super(TYPE);
    }

    public BasketPositionFieldDataSource(String alias, String fieldName) {
        this();
        setAlias(alias);
        setFieldName(fieldName);
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public ConfigItem createEmpty() {
        // Returns an unconfigured instance with no alias or field name.
        return new BasketPositionFieldDataSource();
    }

    @Override
    public String getValue(DataContext dataContext) {
        // Reads the entry stored by the basket entry source, so it has to be called after a step
        // has set an entry and before the pass ends, when that entry is removed from the context.
        return dataContext.get(DataFields.ACTIVE_ENTRY_KEY).getFieldModel().getDisplayTextByName(fieldName);
    }
}
