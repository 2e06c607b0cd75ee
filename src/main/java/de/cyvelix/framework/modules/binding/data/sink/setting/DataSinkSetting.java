/*
 * Base for configured sinks: each subclass writes a value through setValue and reports through
 * isIterable whether that value is a table to walk.
 */
package de.cyvelix.framework.modules.binding.data.sink.setting;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.item.DataItem;
import de.cyvelix.framework.modules.binding.data.sink.DataSink;

public abstract class DataSinkSetting extends DataItem {

    public DataSinkSetting(String type) {
        super(type);
    }

    public abstract void setValue(DataSink sink, DataContext context, Object value);

    @Override
    public String getCompactView() {
        return getAlias() + " - " + getItemType();
    }

    /**
     * Defaults to false; subclasses that loop over rows return true, which moves them into
     * allIterableSettings.
     */
    public boolean isIterable() {
        return false;
    }
}
