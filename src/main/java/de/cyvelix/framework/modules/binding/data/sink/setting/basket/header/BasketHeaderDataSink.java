/*
 * Writes one value into a named header field of the basket held in the context under ORDER_KEY.
 */
package de.cyvelix.framework.modules.binding.data.sink.setting.basket.header;

import de.cyvelix.framework.combimodules.order.model.BasketModel;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataFields;
import de.cyvelix.framework.modules.binding.data.sink.DataSink;
import de.cyvelix.framework.modules.binding.data.sink.setting.DataSinkSetting;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

/**
 * Schreibt einen Wert in das konfigurierte Header-Feld des Baskets.
 */
public class BasketHeaderDataSink extends DataSinkSetting {

    public final static String TYPE = "basketHeaderDataSink";

    /**
     * Passed as is to addToModel, so null or unknown names reach the header model unchanged.
     */
    private String fieldName;

    public BasketHeaderDataSink() {
        super(TYPE);
    }

    /**
     * Builds a ready setting in code; createEmpty uses the no-argument constructor instead.
     */
    public BasketHeaderDataSink(String alias, String fieldName) {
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
        return new BasketHeaderDataSink();
    }

    @Override
    public void setValue(DataSink sink, DataContext context, Object value) {
        // context.get throws IllegalArgumentException when no basket was put under ORDER_KEY, so
        // the order must be in the context before this runs.
        BasketModel basket = context.get(DataFields.ORDER_KEY);
        // The value is cast to String, so any other type fails with ClassCastException.
        basket.getHeader().addToModel(basket, fieldName, (String)value);
    }
}
