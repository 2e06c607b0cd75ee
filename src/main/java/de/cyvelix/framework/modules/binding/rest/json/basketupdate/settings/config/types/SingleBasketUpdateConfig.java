/*
 * Config type for the listener that sends one update per changed basket entry; it names the type
 * and creates SingleBasketUpdateImpl.
 */
package de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.types;

import de.cyvelix.framework.modules.binding.listener.api.BindingListener;
import de.cyvelix.framework.modules.binding.data.registry.ObjectRegistry;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.impl.SingleBasketUpdateImpl;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.BasketUpdateConfig;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

public class SingleBasketUpdateConfig extends BasketUpdateConfig {
    /**
     * Key for this type in BasketUpdateConfigs and the type passed up to ConfigItem.
     */
    public static final String TYPE = "restJsonSingleBasketUpdate";

    public SingleBasketUpdateConfig() {
        super(TYPE);
    }

    @Override
    public ConfigItem createEmpty() {
        return new SingleBasketUpdateConfig();
    }

    @Override
    public BindingListener createBaskUpdateImpl(JsonDefinitionConfig jsonConfig, ObjectRegistry dataSource) {
        // Passes this config itself, so the listener reads the current process at every send.
        return new SingleBasketUpdateImpl(this, jsonConfig, dataSource);
    }

}
