/*
 * Registry of configured data sources that maps each type string to a factory creating that kind
 * of source, and splits its items into iterable sources and plain field sources. Iterating over
 * the registry comes from the inherited registry base. The two list methods each walk it once and
 * partition by isIterable, so every item lands in exactly one of the two lists.
 */
package de.cyvelix.framework.modules.binding.data.source;

import de.cyvelix.framework.modules.binding.data.item.DataItemRegistry;
import de.cyvelix.framework.modules.binding.data.source.base.basket.header.BasketHeaderDataSource;
import de.cyvelix.framework.modules.binding.data.source.basketentry.BasketPositionEntryDataSource;
import de.cyvelix.framework.modules.binding.data.source.basketfield.BasketPositionFieldDataSource;
import de.cyvelix.framework.modules.binding.data.source.fixed.FixedDataSource;
import de.cyvelix.framework.modules.binding.data.source.property.PropertyDataSource;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository für alle DataSource
 */
public class DataSourceRegistry extends DataItemRegistry<DataSource2> {

    /**
     * Static and therefore shared by every registry instance; the keys are the TYPE constants of
     * the source classes, so a new source type needs an entry in the static block to have a
     * factory here.
     */
    private static final Map<String, ItemFactory<? extends DataSource2>> FACTORIES = new HashMap<>();

    static {
        // Each entry pairs a type string with the matching no-argument constructor, and a repeated
        // key would replace the earlier factory.
        FACTORIES.put(FixedDataSource.TYPE, createFactory(FixedDataSource.TYPE, FixedDataSource::new));
        FACTORIES.put(PropertyDataSource.TYPE, createFactory(PropertyDataSource.TYPE, PropertyDataSource::new));
        FACTORIES.put(BasketHeaderDataSource.TYPE, createFactory(BasketHeaderDataSource.TYPE, BasketHeaderDataSource::new));
        FACTORIES.put(BasketPositionFieldDataSource.TYPE, createFactory(BasketPositionFieldDataSource.TYPE, BasketPositionFieldDataSource::new));
        FACTORIES.put(BasketPositionEntryDataSource.TYPE, createFactory(BasketPositionEntryDataSource.TYPE, BasketPositionEntryDataSource::new));
    }

    @Override
    public Map<String, ItemFactory<? extends DataSource2>> getItemFactories() {
        return FACTORIES;
    }

    /**
     * Example: with a fixed source and a basket entry source registered, this returns only the
     * basket entry source and allFieldSettings returns only the fixed one, each in iteration
     * order.
     */
    public List<DataSource2> allIterableSettings() {
        List<DataSource2> result = new ArrayList<>();
        for (DataSource2 dataSource : this) {
            if (dataSource.isIterable()) {
                result.add(dataSource);
            }
        }
        return result;
    }

    public List<DataSource2> allFieldSettings() {
        List<DataSource2> result = new ArrayList<>();
        for (DataSource2 dataSource : this) {
            if (!dataSource.isIterable()) {
                result.add(dataSource);
            }
        }
        return result;
    }

}
