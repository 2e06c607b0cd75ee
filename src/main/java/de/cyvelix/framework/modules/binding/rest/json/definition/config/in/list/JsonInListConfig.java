/*
 * Binds a JSON array to an iterable data sink. processInJson passes the whole list to the sink
 * found under dataSinkIteratorAlias. listElement describes the shape of each element, and in this
 * class it is only read when building the definition string.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.in.list;

import de.cyvelix.framework.modules.binding.data.DataBindingConfig;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.sink.DataSink;
import de.cyvelix.framework.modules.binding.data.sink.setting.DataSinkSetting;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.AbstractJsonInConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.typed.TypedConfigItem;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import java.util.List;

public class JsonInListConfig extends AbstractJsonInConfigItem implements DataSink {

    public static final String TYPE = "JsonInList";

    private AbstractJsonInConfigItem listElement;
    /**
     * Alias of the sink that receives the whole list at once.
     */
    private String dataSinkIteratorAlias;

    public JsonInListConfig() {
        super(TYPE);
    }

    @Override
    public String getJsonDef() {
        // Wraps the element's definition in brackets, so an element def {x} gives [{x}].
        // listElement must be set first.
        return "[" + listElement.getJsonDef() + "]";
    }

    @Override
    public void processInJson(DataContext dataContext, Object json) {
        // An empty alias makes the call a no-op.
        if (StringUtil.isNonEmpty(dataSinkIteratorAlias)) {
            DataSinkSetting dataSink = DataBindingConfig.getInstance().getSinks().forAlias(dataSinkIteratorAlias);
            if ((dataSink != null) && dataSink.isIterable()) {
                // A value that is not a List is ignored without any log entry, unlike a missing
                // sink, which is logged.
                if (json instanceof List<?>) {
                    dataSink.setValue(this, dataContext, json);
                }
            } else {
                // Reached both when no sink has this alias and when the sink exists but is not
                // iterable.
                Logger2.log(LogCategory.DATA_BINDING, LogType.ERROR, "Could not find sink or it is not a 'iterable' for alias '" + dataSinkIteratorAlias + "'");
            }
        }
    }

    @Override
    public TypedConfigItem createEmpty() {
        return new JsonInListConfig();
    }

    public AbstractJsonInConfigItem getListElement() {
        return listElement;
    }

    public void setListElement(AbstractJsonInConfigItem listElement) {
        this.listElement = listElement;
    }

    public String getDataSinkIteratorAlias() {
        return dataSinkIteratorAlias;
    }

    public void setDataSinkIteratorAlias(String dataSinkIteratorAlias) {
        this.dataSinkIteratorAlias = dataSinkIteratorAlias;
    }
}
