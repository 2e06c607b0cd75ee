/*
 * Lets the sink code walk deserialized JSON, treating lists as element lists and maps as objects,
 * and hands each list element to the list config for reading.
 */
package de.cyvelix.framework.modules.binding.rest.json;

import de.cyvelix.framework.modules.binding.data.sink.DataSink;
import de.cyvelix.framework.modules.binding.data.sink.SinkUtil;
import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.list.JsonInListConfig;

import java.util.List;
import java.util.Map;

/**
 * Implementierung um auf die Json-Objekte zuzugreifen.
 */
public class JsonContainerAccessor implements SinkUtil {

    public static final JsonContainerAccessor INSTANCE = new JsonContainerAccessor();

    @Override
    public int getCount(Object elementList) {
        // Casts without a check, so an argument that is not a List throws ClassCastException.
        return ((List)elementList).size();
    }

    @Override
    public Object getItem(Object elementList, int elementIndex) {
        // An index out of range throws from List.get.
        return ((List)elementList).get(elementIndex);
    }

    @Override
    public Object getFieldValue(Object containerMap, String key) {
        // A missing key yields null from the map rather than an error.
        return ((Map)containerMap).get(key);
    }

    /**
     * Only valid for JsonInListConfig; any other sink fails with a ClassCastException.
     */
    @Override
    public void writeValue(DataSink listConfig, DataContext ctx, Object listElement) {
        ((JsonInListConfig)listConfig).getListElement().processInJson(ctx, listElement);
    }
}
