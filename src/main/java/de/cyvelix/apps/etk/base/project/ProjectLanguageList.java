/*
 * Language list with no configuration key, so its base list is empty and holds only override
 * languages; the documentation language is its default and the plugin API filter validates it.
 */
package de.cyvelix.apps.etk.base.project;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;

import java.util.List;

class ProjectLanguageList extends AbstractLanguageList {

    public ProjectLanguageList(EtkAppConfig config) {
        super(config, null);
    }

    @Override
    protected String getDefaultLanguage() {
        return config.getDocuLanguage();
    }

    @Override
    protected boolean isValidLanguageList(List<String> list) {
        return EtkPluginApi.filterStringList(list);
    }
}
