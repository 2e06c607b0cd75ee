/*
 * Language list read from the fallback-languages configuration key, with the configured fallback
 * language as its default and validation delegated to the plugin API's accept check.
 */
package de.cyvelix.apps.etk.base.project;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;

import java.util.List;

class FallbackLanguageList extends AbstractLanguageList {

    public FallbackLanguageList(EtkAppConfig config) {
        super(config, "DATABASE/LANGUAGESFALLBACK");
    }

    @Override
    protected String getDefaultLanguage() {
        return config.getFallbackLanguage();
    }

    @Override
    protected boolean isValidLanguageList(List<String> list) {
        return EtkPluginApi.acceptStringList(list);
    }
}
