package de.cyvelix.framework.modules.binding.processing.config;

import de.cyvelix.framework.modules.binding.data.context.DataContext;
import de.cyvelix.framework.modules.binding.processing.ProcessingContext;
import de.cyvelix.framework.modules.config.defaultconfig.automatic.MemoryClass;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;
import de.cyvelix.framework.modules.config.defaultconfig.items.ConfigItemList;

import java.util.HashMap;
import java.util.Map;

/**
 * List of {@link ProcessingItemConfig}s.<br/>
 * For existing implementations see {@link ProcessingItemConfig} subclasses.<br/>
 */
public class ProcessingConfigs extends ConfigItemList<ProcessingItemConfig> implements MemoryClass {

    /**
     * The map starts empty in this class; item types must be registered into it before lists can
     * create items.
     */
    protected final static Map<String, ItemFactory<? extends ProcessingItemConfig>> FACTORIES = new HashMap<>();

    @Override
    public Map<String, ItemFactory<? extends ProcessingItemConfig>> getItemFactories() {
        return FACTORIES;
    }

    /**
     * Let all items set their values.
     *
     * @param ctx      Required for getting values from the data sources.
     * @param resolver Access to available data.
     */
    public void setValue(DataContext ctx, ProcessingContext resolver) {
        // Items run in list order, so an item may rely on values set by earlier items in the same
        // list.
        for (ProcessingItemConfig item : this) {
            // An exception from one item stops all later items in the list.
            item.setValue(ctx, resolver);
        }
    }
}
