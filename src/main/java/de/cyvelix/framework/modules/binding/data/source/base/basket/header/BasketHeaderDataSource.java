/*
 * Returns the display text of one named header field of the basket stored under the order key in
 * the data context; fieldName picks the field and is set through the constructor or the setter.
 */
package de.cyvelix.framework.modules.binding.data.source.base.basket.header;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.source.DataSource2;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Basket-Header - return value of basket header field
 */
public class BasketHeaderDataSource extends DataSource2 {

    public static final String TYPE = "basketHeaderDataSource";

    private String fieldName;

    public BasketHeaderDataSource() {
        super(TYPE);
    }

    public BasketHeaderDataSource(String alias, String fieldName) {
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
        return new BasketHeaderDataSource();
    }

    @Override
    public String getValue(DataContext dataContext) {
        // Expects a basket under the order key; the result is the header's display text for the
        // field, looked up by name, not a raw field value.
        return dataContext.get(DataFields.ORDER_KEY).getHeader().getDisplayTextByName(fieldName);
    }
}
