/*
 * Typed list of inbound JSON items whose factory table maps each type name to the item class that
 * handles it: fields, lists and maps.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.in;

import de.cyvelix.framework.modules.binding.rest.json.definition.config.AbstractJsonConfigList;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.field.JsonInFieldConfig;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.list.JsonInListConfig;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.in.map.JsonInMapConfig;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;

import java.util.HashMap;
import java.util.Map;

public class JsonInConfigList extends AbstractJsonConfigList<AbstractJsonInConfigItem> {

    /**
     * Built once in the static block and shared by every instance, since getItemFactories returns
     * this same map.
     */
    private static final Map<String, ItemFactory<? extends AbstractJsonInConfigItem>> FACTORIES = new HashMap<>();

    static {
        // Each key is the item's TYPE constant, so a stored type name selects the matching
        // constructor.
        FACTORIES.put(JsonInFieldConfig.TYPE, createFactory(JsonInFieldConfig.TYPE, JsonInFieldConfig::new));
        FACTORIES.put(JsonInListConfig.TYPE, createFactory(JsonInListConfig.TYPE, JsonInListConfig::new));
        FACTORIES.put(JsonInMapConfig.TYPE, createFactory(JsonInMapConfig.TYPE, JsonInMapConfig::new));
    }

    @Override
    public Map<String, ItemFactory<? extends AbstractJsonInConfigItem>> getItemFactories() {
        return FACTORIES;
    }
}
