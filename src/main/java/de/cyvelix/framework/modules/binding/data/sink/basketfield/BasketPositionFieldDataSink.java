/*
 * Writes a value into one named field of the basket entry that is currently active in the data
 * context, using the basket stored under the order key as the model the field is added to.
 * setValue expects both the basket and an active entry to be present in the context, which the
 * basket entry data source provides while it steps through the positions.
 */
package de.cyvelix.framework.modules.binding.data.sink.basketfield;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.sink.DataSink;
import de.cyvelix.framework.modules.binding.data.sink.setting.DataSinkSetting;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Basketposition-DataSink - set value in active basketposition field
 */
public class BasketPositionFieldDataSink extends DataSinkSetting {

    public static final String TYPE = "basketPositionFieldDataSink";

    private String fieldName;

    public BasketPositionFieldDataSink() {
        super(TYPE);
    }

    public BasketPositionFieldDataSink(String alias, String fieldName) {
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
        // Returns an unconfigured instance carrying only the type, with no alias or field name.
        return new BasketPositionFieldDataSink();
    }

    @Override
    public void setValue(DataSink sink, DataContext dataContext, Object value) {
        BasketModel basket = dataContext.get(DataFields.ORDER_KEY);
        // The value is cast to String, so a non-String value throws ClassCastException, while null
        // passes the cast unchanged.
        dataContext.get(DataFields.ACTIVE_ENTRY_KEY).getFieldModel().addToModel(basket, fieldName, (String)value);
    }
}
