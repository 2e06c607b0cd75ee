/*
 * Rebuilds the list of search definitions from each child key under a config path. Any child whose
 * full path appears among the plugin API's additional strings is skipped.
 */
package de.cyvelix.apps.etk.base.extnav;

import de.cyvelix.apps.etk.base.config.list.ConfigEntryList;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;

import java.util.HashSet;
import java.util.Set;

public class SearchConfigList extends ConfigEntryList<SearchConfig> {

    public SearchConfigList() {
        super(SearchConfig.class);
    }

    public void loadFromConfig(AbstractDatabaseConfig aConfig, String configPath) {
        // Excluded paths are matched against configPath + "/" + key, the same path each kept entry
        // is loaded from.
        Set<String> pluginPathSet = new HashSet<>(EtkPluginApi.getAdditionalStrings());
        // Clearing first makes repeated loads replace the list rather than append to it.
        clear();
        for (String key : aConfig.getConfig().getChildKeys(configPath)) {
            if (!pluginPathSet.contains(configPath + "/" + key)) {
                SearchConfig container = createItem();
                container.load(aConfig, configPath + "/" + key);
            }
        }
    }
}
