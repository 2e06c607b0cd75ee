package de.cyvelix.apps.etk.base.project.common;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;

import java.util.ArrayList;

/**
 * Liste über die Note-Kategorien
 */
public class NoteCategoryList extends ArrayList<NoteCategory> {

    public void load(EtkAppConfig appConfig, String path) {
        // Adds one category per child key under the path, in the order the config returns them.
        for (String key : appConfig.getChildKeys(path)) {
            NoteCategory category = new NoteCategory();
            category.load(appConfig, path + "/" + key);
            add(category);
        }
    }

    /**
     * Erzeugt den Index der Notekategorie anhand des Kategorienkeys
     *
     * @param key Key der Kategorie
     * @return -1 wenn kein passendes Item gefunden wird
     */
    public int indexOf(String key) {
        for (NoteCategory item : this) {
            if (item.getKey().equals(key)) {
                return indexOf(item);
            }
        }
        return -1;
    }

}
