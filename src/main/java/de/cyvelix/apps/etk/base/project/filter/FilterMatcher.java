package de.cyvelix.apps.etk.base.project.filter;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.util.StringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Hilfsklasse um mehrere Objekte effizient matchen zu können.
 */
public class FilterMatcher {

    private FilterSettings settings;
    /**
     * Mapping von Tabelle auf die für die Tabelle relevanten Filter je Filtertyp.
     */
    private Map<String, Map<EtkFilterTyp, FilterList>> valuesCache;

    public FilterMatcher(FilterSettings settings) {
        this.settings = settings;
        this.valuesCache = new HashMap<>();
    }

    /**
     * Bereitet diesen Matcher für die übergebenen Tabellen vor um die Auswertung zu cachen.
     */
    public void initForTables(String... tables) {
        prepareTables(Arrays.asList(tables));
    }

    /**
     * Bereitet diesen Matcher für die übergebenen Tabellen vor um die Auswertung zu cachen.
     */
    public void prepareTables(Collection<String> tables) {
        // The cache is rebuilt from scratch, so callers have to pass every table they still need.
        // When no filter is active the cache stays empty and every table matches.
        valuesCache.clear();
        if (settings.isFilterActive()) {
            Collection<EtkFilterTyp> allFilterTypes = settings.getActiveTypes();
            for (String table : tables) {
                Map<EtkFilterTyp, FilterList> tableFilters = new HashMap<>();
                for (EtkFilterTyp filterTyp : allFilterTypes) {
                    tableFilters.put(filterTyp, filterTyp.getFilterItems().filterByTableName(table));
                }
                valuesCache.put(table, tableFilters);
            }
        }
    }

    /**
     * Test ob ein Werte dem Filter entspricht
     * Alternativer Name für {@link #matchesRecord(EtkDataObject, String, DBDataObjectAttributes, String, FilterMode)},
     * bei dem keine rekursive Auflösung stattfinden kann bzw. das DBDataObjectAttributes-Objekt nur für die Tabelle
     * (und nicht "verfälschend" für alle Daten(-Objekte)) zuständig ist.
     */
    public boolean matchesTable(String tableName, DBDataObjectAttributes fields, String language) {
        return matchesRecord(null, tableName, fields, language, FilterMode.NORMAL); // nur tableName/attributes => keine Rekursion
    }

    /**
     * Test, ob das EtkDataObject und/oder tableName/fields dem Filter entspricht.
     * <ul>
     * <li>Das EtkDataObject ist optional</li>
     * <li>Der tableName ist optional, muss bei fehlendem EtkDataObject jedoch gesetzt sein</li>
     * <li>fields 'überschreibt' die Attribute des EtkDataObject</li>
     * </ul>
     */
    public boolean matchesRecord(EtkDataObject object, String tableName, DBDataObjectAttributes fields, String language, FilterMode filterMode) {
        // Wenn kein Filter aktiviert ist -> alles OK
        if (!settings.isFilterActive()) {
            return true;
        }
        boolean hasObject = (object != null);
        boolean hasFields = (fields != null);
        // Explicit fields take precedence over the object's own attributes. Without any fields the
        // record is rejected.
        if (hasObject && (fields == null)) {
            fields = object.getAttributes();
        }
        if (fields == null) {
            return false;
        }
        if (hasObject && StringUtil.allEmpty(tableName)) {
            tableName = object.getTableName();
        }
        // tableName must not be null at this point. When no object is given, the caller has to
        // supply it.
        if (tableName.equals("KATALOG")) {
            //immer die aktuelle Version/Variante zulassen
            if (CachedEtkDb.isSameVariantAndVersion(fields)) {
                return true;
            }
        }
        // The plugin visibility check on fields runs only when fields were passed in explicitly,
        // not when they came from the object.
        if (hasObject && !EtkPluginApi.matchesFilter(object, filterMode)) {
            return false;
        }

        if (hasFields && !EtkPluginApi.matchesFilterAttributes(tableName, fields)) {
            return false;
        }

        // A table that was not prepared has no cache entry and passes all filters.
        Map<EtkFilterTyp, FilterList> tableFilters = valuesCache.get(tableName);
        if (tableFilters != null) {
            for (Map.Entry<EtkFilterTyp, FilterList> entry : tableFilters.entrySet()) {
                EtkFilterTyp filterTyp = entry.getKey();
                FilterList filters = entry.getValue();
                if (!settings.matchesType(fields, filterTyp, filters, language)) {
                    return false;
                }
            }
        }
        return true;
    }
}
