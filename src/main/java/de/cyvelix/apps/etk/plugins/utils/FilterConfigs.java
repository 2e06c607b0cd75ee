/*
 * Keeps a list of FilterConfig entries and pushes them into a project's filter settings.
 * applyFilters and resetFilters both delegate to applyFilterSettings. That method matches each
 * entry's MapData value against the given table name, updates the filter types with matching names
 * and then saves the settings for the user.
 */
package de.cyvelix.apps.etk.plugins.utils;

import de.cyvelix.apps.etk.base.config.list.ConfigEntryList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;

import java.util.List;

/**
 * Diese Klasse ließt alle Filterattribute für ein Grid ein
 */
public class FilterConfigs extends ConfigEntryList<FilterConfig> {

    private String tableName;

    public FilterConfigs() {
        super(FilterConfig.class);
    }

    /**
     * Setzt den anzuwendenen Datenbanknamen
     *
     * @param tableName
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Methode um einen Filterwert zu erhalten
     *
     * @param filterName
     * @return
     */
    public FilterConfig findByFilterName(String filterName) {
        // Linear scan that returns the first entry whose filter name matches exactly, or null when
        // none does, so callers must check the result.
        for (int i = 0; i < getCount(); i++) {
            if (get(i).filterName.equals(filterName)) {
                return get(i);
            }
        }
        return null;
    }

    public void applyFilters(EtkProject project, String anyTableName, List<String> fieldValues) {
        applyFilterSettings(project, anyTableName, true, fieldValues);
    }

    public void resetFilters(EtkProject project, String anyTableName) {
        applyFilterSettings(project, anyTableName, false, null);
    }

    /**
     * Only entries that are active and whose MapData equals anyTableName are used. An entry whose
     * filter name has no type in the project's settings is skipped without notice.
     */
    private void applyFilterSettings(EtkProject project, String anyTableName, boolean activ, List<String> fieldValues) {
        FilterSettings filter = project.getFilter();
        for (int i = 0; i < getCount(); i++) {
            FilterConfig config = get(i);
            if (config.active && config.mapData.equals(anyTableName)) {
                EtkFilterTyp typ = filter.findTypeByName(config.filterName);
                if (typ != null) {
                    typ.setHidden(config.hidden);
                    // The entry's Permanent flag decides whether searching on the filter type is
                    // allowed.
                    typ.setSearchAllowed(config.getPermanent());

                    // Old values are cleared in both modes, so an apply replaces the values rather
                    // than appending to them, and a reset leaves the type inactive and empty.
                    typ.getFilterValues().clear();
                    if (activ) {
                        // config.active is always true here because of the outer check, so this
                        // switches the type on.
                        typ.setActive(config.active);
                        typ.addFilterValues(fieldValues);
                    } else {
                        typ.setActive(false);
                    }
                }

            }

        }

        // The settings are saved even when no entry matched.
        filter.saveToUser(project);
    }
}
