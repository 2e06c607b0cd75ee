package de.cyvelix.apps.etk.base.filtermapping;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste der Zuordnungen Filter -> Datenbankfeld aus der Projektkonfiguration.
 */
public class FilterFieldMappingList {

    private List<FilterFieldMapping> mappings = new ArrayList<FilterFieldMapping>();

    /**
     * Lädt die Zuordnungen; jeder Unterschlüssel des Pfads enthält "FilterName" und "DatabaseField".
     */
    public void load(EtkProject project, String path) {
        // Clears first, so a reload replaces the list instead of appending to it. A path without
        // sub-keys leaves the list empty.
        mappings.clear();
        EtkAppConfig config = project.getProjectConfig();
        for (String key : config.getSubKeys(path)) {
            String entryPath = path + "/" + key;
            // A missing key gives an empty string. Such mappings are still added, not skipped.
            mappings.add(new FilterFieldMapping(config.getString(entryPath + "/FilterName", ""),
                                                config.getString(entryPath + "/DatabaseField", "")));
        }
    }

    public int getCount() {
        return mappings.size();
    }

    public FilterFieldMapping get(int index) {
        return mappings.get(index);
    }

    /**
     * Setzt jeden zugeordneten Filter auf den Wert seines Feldes in den Attributen; alte Werte werden ersetzt.
     * Zuordnungen, deren Feld in den Attributen fehlt, bleiben ohne Wirkung.
     */
    public void applyToFilters(FilterSettings filters, DBDataObjectAttributes attributes) {
        // Mappings are applied in config order. If two mappings target the same filter, the later
        // one wins, because each call replaces the value.
        for (FilterFieldMapping mapping : mappings) {
            if (attributes.fieldExists(mapping.getDatabaseField())) {
                filters.setFilterValue(mapping.getFilterName(), attributes.getFieldValue(mapping.getDatabaseField()), "", true);
            }
        }
    }
}
