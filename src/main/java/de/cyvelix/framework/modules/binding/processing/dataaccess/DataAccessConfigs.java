/*
 * A list of data access items backed by a registry. A static map from type key to factory holds
 * the two known kinds, a lookup of a data container path and a lookup of a data source alias, and
 * every list instance hands out that same map.
 */
package de.cyvelix.framework.modules.binding.processing.dataaccess;

import de.cyvelix.framework.modules.binding.processing.dataaccess.items.DataAccessDataContainer;
import de.cyvelix.framework.modules.binding.processing.dataaccess.items.DataAccessDataSource;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;
import de.cyvelix.framework.modules.config.defaultconfig.items.ConfigItemList;

import java.util.HashMap;
import java.util.Map;

/**
 * Manager for data access items.
 */
public class DataAccessConfigs extends ConfigItemList<DataAccessConfig> {

    // Define available type for data access configs.
    private static final Map<String, ItemFactory<? extends DataAccessConfig>> FACTORIES = new HashMap<>();
    static {
        // Each factory is stored under the class's own TYPE constant, which is the same string its
        // constructor passes to super.
        FACTORIES.put(DataAccessDataContainer.TYPE, createFactory(DataAccessDataContainer.TYPE, DataAccessDataContainer::new));
        FACTORIES.put(DataAccessDataSource.TYPE, createFactory(DataAccessDataSource.TYPE, DataAccessDataSource::new));
    }

    @Override
    public Map<String, ItemFactory<? extends DataAccessConfig>> getItemFactories() {
        return FACTORIES;
    }
}
