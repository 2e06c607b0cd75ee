/*
 * Installs the basket update listener from the XML configuration. updateBasket reads the JSON
 * definitions under dwsettings/rest/jsons and continues only when there is at least one. It then
 * reads the selected process alias, finds that process in the process list and finds the JSON
 * in/out definition the process names. It passes that definition and the registry to the process
 * to build the listener. A missing process or definition is logged as an error and no listener is
 * set; an empty alias or no definitions end without a log.
 */
package de.cyvelix.framework.modules.binding.rest;

import de.cyvelix.framework.modules.binding.listener.ListenerHolder;
import de.cyvelix.framework.modules.binding.data.registry.ObjectRegistry;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.BasketUpdateConfig;
import de.cyvelix.framework.modules.binding.rest.json.basketupdate.settings.config.BasketUpdateConfigs;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfig;
import de.cyvelix.framework.modules.binding.rest.json.definition.config.JsonDefinitionConfigList;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

/**
 * Services zum lesen der Konfiguration dwsettings/rest/jsons.
 */
public class RestBasketUpdater {

    /**
     * Built eagerly; the class keeps no fields of its own, so all callers share one stateless
     * instance.
     */
    private static final RestBasketUpdater INSTANCE = new RestBasketUpdater();

    public static RestBasketUpdater getInstance() {
        return INSTANCE;
    }

    public void updateBasket(ConfigBase xmlConfig, ObjectRegistry registry) {
        JsonDefinitionConfigList definitionConfigs = new JsonDefinitionConfigList();
        definitionConfigs.read(xmlConfig, "dwsettings/rest/jsons");
        if (definitionConfigs.size() > 0) {
            applyBasketUpdate(xmlConfig, registry, definitionConfigs);
        }
    }

    private static void applyBasketUpdate(ConfigBase xmlConfig, ObjectRegistry registry, JsonDefinitionConfigList definitionConfigs) {
        // An empty or absent selection, the default here, means basket updates are off, so nothing
        // more is read or logged.
        String selectedAlias = xmlConfig.getString("dwsettings/rest/basketUpdate/selectedProcess", "");
        if (StringUtil.isNonEmpty(selectedAlias)) {
            BasketUpdateConfigs configs = new BasketUpdateConfigs();
            configs.read(xmlConfig, "dwsettings/rest/basketUpdate/processList");
            // Yields null when no process in the list has this alias, which leads to the error
            // logged below.
            BasketUpdateConfig update = configs.forAlias(selectedAlias);
            if (update != null) {
                JsonDefinitionConfig inOut = definitionConfigs.forAlias(update.getJsonInOutAlias());
                if (inOut != null) {
                    ListenerHolder.setListener(update.createBaskUpdateImpl(inOut, registry));
                } else {
                    Logger2.log(LogCategory.BINDING, LogType.ERROR, "Could not find configured JsonInOut with alias '" + update.getJsonInOutAlias() + "' "
                                                                  + "configured for basket update with alias: '" + selectedAlias + "'");
                }
            } else {
                Logger2.log(LogCategory.BINDING, LogType.ERROR, "Could not findet the configuration for basket update alias '" + selectedAlias);
            }
        }
    }
}
