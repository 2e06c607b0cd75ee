/*
 * Gives sinks generic access to row tables and a way to write one row, fetched from the
 * DataContext under SINK_UTIL_KEY.
 */
package de.cyvelix.framework.modules.binding.data.sink;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.data.context.DataKey;

public interface SinkUtil {

    /**
     * The anonymous subclass is needed because DataKey's constructor is protected; "sinkUtil" is
     * registered when this interface initializes.
     */
    DataKey<SinkUtil> SINK_UTIL_KEY = new DataKey<SinkUtil>("sinkUtil", SinkUtil.class) {
    };

    int getCount(Object table);

    Object getItem(Object table, int index);

    Object getFieldValue(Object row, String header);

    void writeValue(DataSink sink, DataContext context, Object value);
}
