/*
 * Binds one scalar JSON value to a data sink. processInJson looks up the sink by alias in the
 * global DataBindingConfig and turns the raw JSON value into a string with fieldType. It then
 * reconverts that string through the converter and hands the result to the sink, with this item as
 * the source.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.in.field;

import de.cyvelix.framework.modules.binding.data.DataBindingConfig;
import de.cyvelix.framework.modules.binding.data.TypeConverter;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.converter.config.Converter2;
import de.cyvelix.framework.modules.binding.data.sink.DataSink;
import de.cyvelix.framework.modules.binding.data.sink.setting.DataSinkSetting;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.AbstractJsonInConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.typed.TypedConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

public class JsonInFieldConfig extends AbstractJsonInConfigItem implements DataSink {

    public static final String TYPE = "JsonInField";

    /**
     * fieldType must be set before processInJson runs with a sink alias, because every incoming
     * value is formatted through it.
     */
    public TypeConverter fieldType;
    private String dataSinkAlias;
    private String converterAlias;

    public JsonInFieldConfig() {
        super(TYPE);
    }

    public JsonInFieldConfig(String theAlias, String theDataSinkAlias, TypeConverter theDataType) {
        this();
        setAlias(theAlias);
        setDataSinkAlias(theDataSinkAlias);
        setFieldType(theDataType);
    }

    @Override
    public String getJsonDef() {
        return "{ " +
                "\"type\":" + fieldType + ", " +
                "\"sink\":" + dataSinkAlias + ", " +
                "\"converter\":" + ((converterAlias != null) ? converterAlias : "\"\"") +
                "}";
    }

    @Override
    public void processInJson(DataContext dataContext, Object json) {
        // An empty or missing sink alias makes this call a no-op, and an unknown alias only logs
        // an error, so the value is dropped.
        if (StringUtil.isNonEmpty(dataSinkAlias)) {
            DataSinkSetting dataSink = DataBindingConfig.getInstance().getSinks().forAlias(dataSinkAlias);
            if (dataSink != null) {
                // Formatting comes first because reconvert takes the string form of the value.
                String data = fieldType.format(json);
                Object value = getConverter().reconvert(data);
                dataSink.setValue(this, dataContext, value);
            } else {
                Logger2.log(LogCategory.DATA_BINDING, LogType.ERROR, "Could not find DataSink with alias '" + dataSinkAlias + "'");
            }
        }
    }

    @Override
    public TypedConfigItem createEmpty() {
        return new JsonInFieldConfig();
    }

    /**
     * Without a converter alias the EMPTY_CONVERTER constant is used, so processInJson needs no
     * separate branch for the unconfigured case.
     */
    private Converter2 getConverter() {
        if (StringUtil.isNonEmpty(converterAlias)) {
            return DataBindingConfig.getInstance().getConverters().forAlias(converterAlias);
        } else {
            return Converter2.EMPTY_CONVERTER;
        }
    }

    public TypeConverter getFieldType() {
        return fieldType;
    }

    public void setFieldType(TypeConverter fieldType) {
        this.fieldType = fieldType;
    }

    public String getDataSinkAlias() {
        return dataSinkAlias;
    }

    public void setDataSinkAlias(String dataSinkAlias) {
        this.dataSinkAlias = dataSinkAlias;
    }

    public String getConverterAlias() {
        return converterAlias;
    }

    public void setConverterAlias(String converterAlias) {
        this.converterAlias = converterAlias;
    }
}
