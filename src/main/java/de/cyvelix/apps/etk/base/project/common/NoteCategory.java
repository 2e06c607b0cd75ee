/*
 * Reads one note category, made of a key and a multilingual title, from the app configuration
 * below a given path.
 */
package de.cyvelix.apps.etk.base.project.common;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.framework.utils.EtkMultiSprache;

public class NoteCategory {

    private String key = "";
    private EtkMultiSprache title = new EtkMultiSprache();

    /**
     * Reads path/Key, defaulting to empty, and path/Title; each call replaces both values.
     */
    public void load(EtkAppConfig appConfig, String path) {
        key = appConfig.getString(path + "/Key", "");
        title = appConfig.getMultiLanguage(path + "/Title");
    }

    public String getKey() {
        return key;
    }

    public EtkMultiSprache getTitle() {
        return title;
    }
}
