/*
 * Configures one basket update listener with a description, a JSON in/out alias and the process to
 * run. createBaskUpdateImpl builds the listener that matches the subclass. Each subclass fixes the
 * type name and picks whole-basket or per-entry updates.
 */
package de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config;

import de.cyvelix.framework.modules.binding.listener.api.BindingListener;
import de.cyvelix.framework.modules.binding.data.registry.ObjectRegistry;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.processing.config.RESTBasketUpdateProcessingConfigs;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;

public abstract class BasketUpdateConfig extends ConfigItem {
    private String jsonInOutAlias;
    private String description;
    /**
     * Run by the listener from createBaskUpdateImpl each time it sends an update; the listener
     * reads it through getProcess at send time.
     */
    private RESTBasketUpdateProcessingConfigs process;

    public BasketUpdateConfig(String type) {
        super(type);
    }

    public String getJsonInOutAlias() {
        return jsonInOutAlias;
    }

    public void setJsonInOutAlias(String jsonInOutAlias) {
        this.jsonInOutAlias = jsonInOutAlias;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public RESTBasketUpdateProcessingConfigs getProcess() {
        return process;
    }

    public void setProcess(RESTBasketUpdateProcessingConfigs process) {
        this.process = process;
    }

    /**
     * Each subclass returns a listener that keeps a reference to this config.
     */
    public abstract BindingListener createBaskUpdateImpl(JsonDefinitionConfig jsonConfig, ObjectRegistry dataSource);

}
