/*
 * Maps each sink type name to a factory for configured sink settings, and splits the settings held
 * by this registry by whether they walk a table row by row. The factory map is filled once in a
 * static block and shared by every instance. Both filters iterate the registry itself, so their
 * lists keep the inherited iteration order.
 */
package de.cyvelix.framework.modules.binding.data.sink.setting;

import de.cyvelix.framework.modules.binding.data.item.DataItemRegistry;
import de.cyvelix.framework.modules.binding.data.sink.basketfield.BasketPositionFieldDataSink;
import de.cyvelix.framework.modules.binding.data.sink.setting.basket.header.BasketHeaderDataSink;
import de.cyvelix.framework.modules.binding.data.sink.setting.basket.position.BasketPositionEntryDataSink;
import de.cyvelix.framework.modules.binding.data.sink.setting.basket.position.BasketPositionEntryIdDataSink;
import de.cyvelix.framework.modules.binding.data.sink.property.PropertyDataSink;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSinkRegistry extends DataItemRegistry<DataSinkSetting> {

    private final static Map<String, ItemFactory<? extends DataSinkSetting>> FACTORIES = new HashMap<String, ItemFactory<? extends DataSinkSetting>>();

    static {
        // The map key and the factory's type name are the same string, so a configured type name
        // resolves to its constructor; two entries use literals where the others use the class's
        // TYPE constant.
        FACTORIES.put("propertyDataSink", MultiConfig.createFactory("propertyDataSink", PropertyDataSink::new));
        FACTORIES.put(BasketHeaderDataSink.TYPE, MultiConfig.createFactory(BasketHeaderDataSink.TYPE, BasketHeaderDataSink::new));
        FACTORIES.put(BasketPositionEntryDataSink.TYPE, MultiConfig.createFactory(BasketPositionEntryDataSink.TYPE, BasketPositionEntryDataSink::new));
        FACTORIES.put(BasketPositionEntryIdDataSink.TYPE, MultiConfig.createFactory(BasketPositionEntryIdDataSink.TYPE, BasketPositionEntryIdDataSink::new));
        FACTORIES.put("basketPositionFieldDataSink", MultiConfig.createFactory("basketPositionFieldDataSink", BasketPositionFieldDataSink::new));
    }

    @Override
    public Map<String, ItemFactory<? extends DataSinkSetting>> getItemFactories() {
        // Returns the shared static map itself, not a copy, so a change made through it affects
        // every registry instance.
        return FACTORIES;
    }

    /**
     * Collects settings whose isIterable is true, such as the two basket position entry sinks; an
     * empty registry gives an empty list.
     */
    public List<DataSinkSetting> allIterableSettings() {
        List<DataSinkSetting> result = new ArrayList<DataSinkSetting>();
        for (DataSinkSetting next : this) {
            if (next.isIterable()) {
                result.add(next);
            }
        }
        return result;
    }

    /**
     * The complement of allIterableSettings, so each setting lands in exactly one of the two
     * lists; a BasketHeaderDataSink ends up here because it keeps the inherited false.
     */
    public List<DataSinkSetting> allFieldSettings() {
        List<DataSinkSetting> result = new ArrayList<DataSinkSetting>();
        for (DataSinkSetting next : this) {
            if (!next.isIterable()) {
                result.add(next);
            }
        }
        return result;
    }
}
