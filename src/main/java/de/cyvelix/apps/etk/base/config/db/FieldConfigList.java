/*
 * Keeps the field entries of a table's configuration, loaded from its "Felder" section, and looks
 * one up by name.
 */
package de.cyvelix.apps.etk.base.config.db;

import de.cyvelix.apps.etk.base.config.list.ConfigEntryList;
import de.cyvelix.apps.etk.base.project.EtkProject;

public class FieldConfigList extends ConfigEntryList<FieldConfig> {

    public FieldConfigList() {
        super(FieldConfig.class);
    }

    @Override
    public void load(EtkProject project, String tableName) {
        loadItems(project, tableName, true, "Felder");
    }

    /**
     * Returns the first entry whose name equals the argument exactly, or null if none matches.
     */
    public FieldConfig findByName(String name) {
        for (int i = 0; i < getCount(); i++) {
            if (get(i).getName().equals(name)) {
                return get(i);
            }
        }
        return null;
    }
}
