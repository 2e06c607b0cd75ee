/*
 * Config type for the listener that sends one update for the whole basket when any quantity
 * changes; it names the type and creates AllBasketUpdateImpl.
 */
package de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.types;

import de.cyvelix.framework.modules.binding.rest.json.basketupdate.impl.AllBasketUpdateImpl;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.BasketUpdateConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.binding.data.registry.ObjectRegistry;
import de.cyvelix.framework.modules.binding.listener.api.BindingListener;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;

public class AllBasketUpdateConfig extends BasketUpdateConfig {
    /**
     * Key for this type in BasketUpdateConfigs and the type passed up to ConfigItem.
     */
    public static final String TYPE = "restJsonAllBasketUpdate";

    public AllBasketUpdateConfig() {
        super(TYPE);
    }

    @Override
    public ConfigItem createEmpty() {
        return new AllBasketUpdateConfig();
    }

    @Override
    public BindingListener createBaskUpdateImpl(JsonDefinitionConfig jsonConfig, ObjectRegistry dataSource) {
        // Passes this config itself, so the listener reads the current process at every send.
        return new AllBasketUpdateImpl(this, jsonConfig, dataSource);
    }

}
