package de.cyvelix.apps.etk.base.filtersettings;

import de.cyvelix.apps.etk.base.config.list.ConfigEntryList;
import de.cyvelix.apps.etk.base.config.db.EtkDbTables;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.filter.EtkFilterTyp;
import de.cyvelix.apps.etk.base.project.filter.FilterSettings;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;

import java.util.Set;

/**
 * Liste von Konfigurationsdaten für Anzeigefilter
 */
public class FilterSettingList extends ConfigEntryList<FilterSettingItem> {
    protected FilterSettings filterSet;
    protected Set<EtkFieldType> fieldTypes;

    public FilterSettingList() {
        super(FilterSettingItem.class);
        this.filterSet = new FilterSettings();
        // Set here but not read by any code in this class.
        fieldTypes = EtkDbTables.simpleFieldTypes;
    }

    @Override
    public void load(EtkProject project, String configKey) {
        super.load(project, configKey);
        // The filter definitions are loaded after the config entries, so both come from the same
        // project.
        filterSet.load(project);
    }


    /**
     * Setzt für jeden Filter-Configeintrag den Wert des zugehörigen Feldes aus dbo als Filterwert in filters.
     *
     * @param filters Objekt, in dem die Anzeigefilter gesetzt werden sollen.
     * @param dbo     Daten-DB-Objekt, dessen Werte für das Setzen der Filter verwendet werden
     */
    public void applyToFilters(FilterSettings filters, DBDataObjectAttributes dbo) {
        for (int j = 0; j < getCount(); j++) {
            // Always passes override = true and no log category.
            applyFilter(filters, dbo, j, null, true);
        }
    }

    /**
     * Setzt für jeden Filter-Configeintrag den Wert des zugehörigen Feldes aus dbo als Filterwert in filters
     * und passt danach die betroffenen Filtertypen den übergebenen Parametern an.
     *
     * @param filters       Objekt, in dem die Anzeigefilter gesetzt werden sollen.
     * @param dbo           Daten-DB-Objekt, dessen Werte für das Setzen der Filter verwendet werden
     * @param setInvisible  Gibt an, ob die FilterTypen unsichtbar gesetzt werden sollen.
     * @param searchAllowed Wert für setSearchAllowed der FilterTypen
     * @param active        Gibt an, ob die FilterTypen aktiv gesetzt werden sollen.
     * @param debugLog      Log-Kategorie für die gesetzten Werte, oder null
     * @param override      wird an setFilterValue weitergegeben
     */
    public void applyFilters(FilterSettings filters, DBDataObjectAttributes dbo, boolean setInvisible, boolean searchAllowed, boolean active, LogCategory debugLog, boolean override) {
        for (int j = 0; j < getCount(); j++) {
            FilterSettingItem fi = applyFilter(filters, dbo, j, debugLog, override);
            // The filter type is looked up by name after its value was set; a name with no
            // matching type makes newFilter null and this line throws.
            EtkFilterTyp newFilter = filters.findTypeByName(fi.filterName);
            newFilter.setHidden(setInvisible);
            newFilter.setSearchAllowed(searchAllowed);
            newFilter.setActive(active);
        }
    }

    /**
     * Setzt den Filterwert eines einzelnen Filter-Configeintrags in filters;
     * fehlt das Feld in dbo, wird ein leerer Wert gesetzt.
     *
     * @param filters
     * @param dbo
     * @param filterIndex Gibt an, welcher Filter angewendet werden soll.
     * @param debugLog    Log-Kategorie für den gesetzten Wert, oder null
     * @return der verwendete Filter-Configeintrag
     */
    private FilterSettingItem applyFilter(FilterSettings filters, DBDataObjectAttributes dbo, int filterIndex, LogCategory debugLog, boolean override) {
        FilterSettingItem fi = get(filterIndex);
        String filterMask = fi.getDatabaseField();
        // The field name from the config entry is used as is; a missing field leads to the else
        // branch, not to an error.
        if (dbo.fieldExists(filterMask)) {
            String valueFilter = dbo.getField(filterMask).getAsString();
            filters.setFilterValue(fi.filterName, valueFilter, fi.separator, override);
            if (debugLog != null) {
                Logger2.log(debugLog, LogType.INFO, String.format("Filter \"%s\" was set with value \"%s\"", fi.filterName, valueFilter));
            }
        } else {
            // The separator is dropped as well, so the filter gets an empty value regardless of
            // its configured separator.
            filters.setFilterValue(fi.filterName, "", "", override);
            if (debugLog != null) {
                Logger2.log(debugLog, LogType.INFO, String.format("Filter \"%s\" was set with value \"%s\"", fi.filterName, ""));
            }
        }
        return fi;
    }

    /**
     * Setzt alle zu den Filtereinträgen der FilterSettingList gehörigen Filter in filters auf leere Werte.
     *
     * @param filters Objekt, in dem die Anzeigefilter gesetzt werden sollen.
     */
    public void clearFilters(FilterSettings filters) {
        for (int j = 0; j < getCount(); j++) {
            FilterSettingItem fi = get(j);
            // Only filters named by a config entry are cleared; other filters in filters keep
            // their values.
            filters.clearFilterValues(fi.filterName);
        }
    }
}
