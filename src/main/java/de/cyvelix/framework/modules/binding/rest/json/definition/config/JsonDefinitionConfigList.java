/*
 * Collection of JSON definitions that can be searched by alias.
 */
package de.cyvelix.framework.modules.binding.rest.json.definition.config;

import de.cyvelix.framework.modules.config.defaultconfig.MultiConfig;

public class JsonDefinitionConfigList extends MultiConfig<JsonDefinitionConfig> {

    @Override
    public JsonDefinitionConfig getEmptyConfig() {
        return new JsonDefinitionConfig();
    }

    /**
     * Scans in order and returns the first definition whose alias matches, so with duplicate
     * aliases the earlier one wins. Returns null when none matches.
     */
    public JsonDefinitionConfig forAlias(String theAlias) {
        for (JsonDefinitionConfig jsonConfig : this) {
            if (jsonConfig.getAlias().equals(theAlias)) {
                return jsonConfig;
            }
        }
        return null;
    }
}
