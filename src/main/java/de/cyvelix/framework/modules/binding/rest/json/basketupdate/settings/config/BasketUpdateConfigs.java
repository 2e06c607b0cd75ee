/*
 * Holds the configured basket update listeners and chooses the config class for each one by its
 * type name. Two types are registered: one update per changed entry, and one update for the whole
 * basket.
 */
package de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config;

import de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.types.AllBasketUpdateConfig;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.types.SingleBasketUpdateConfig;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;
import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

import java.util.HashMap;
import java.util.Map;

public class BasketUpdateConfigs extends MultiConfig<BasketUpdateConfig> {

    private static final Map<String, ItemFactory<? extends BasketUpdateConfig>> FACTORIES = new HashMap<>();

    static {
        // Keys are the TYPE constants, the same strings those classes pass to their superclass
        // constructor.
        FACTORIES.put(SingleBasketUpdateConfig.TYPE, createFactory(SingleBasketUpdateConfig.TYPE, SingleBasketUpdateConfig::new));
        FACTORIES.put(AllBasketUpdateConfig.TYPE, createFactory(AllBasketUpdateConfig.TYPE, AllBasketUpdateConfig::new));
    }


    @Override
    public Map<String, ItemFactory<? extends BasketUpdateConfig>> getItemFactories() {
        return FACTORIES;
    }
}
