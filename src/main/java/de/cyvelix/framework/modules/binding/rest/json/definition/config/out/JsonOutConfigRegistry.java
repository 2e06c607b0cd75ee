/*
 * Maps each JSON output type name to a factory that builds an empty item of that type, so the
 * inherited list handling can create items by type. The map is filled once when the class loads,
 * and getItemFactories hands it out for every instance.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config.out;

import de.cyvelix.framework.modules.binding.rest.json.definition.config.AbstractJsonConfigList;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.field.JsonOutFieldConfig;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.list.JsonOutListConfig;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.out.map.JsonOutMapConfig;
import de.cyvelix.framework.modules.config.defaultconfig.multi.ItemFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry for the different json output config types
 */
public class JsonOutConfigRegistry extends AbstractJsonConfigList<AbstractJsonOutConfigItem> {

  /**
   * Shared by all instances and filled only in the static block; getItemFactories returns this
   * same map, so any change to it is seen by every registry.
   */
  private static final Map<String, ItemFactory<? extends AbstractJsonOutConfigItem>> FACTORIES = new HashMap<>();

  static {
    // Keys are the TYPE constants of the field, list and map classes, so a type string not
    // registered here has no factory.
    FACTORIES.put(JsonOutFieldConfig.TYPE, createFactory(JsonOutFieldConfig.TYPE, JsonOutFieldConfig::new));
    FACTORIES.put(JsonOutListConfig.TYPE, createFactory(JsonOutListConfig.TYPE, JsonOutListConfig::new));
    FACTORIES.put(JsonOutMapConfig.TYPE, createFactory(JsonOutMapConfig.TYPE, JsonOutMapConfig::new));
  }

  @Override
  public Map<String, ItemFactory<? extends AbstractJsonOutConfigItem>> getItemFactories() {
    return FACTORIES;
  }

}
