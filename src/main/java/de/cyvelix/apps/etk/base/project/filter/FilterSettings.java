/*
 * Holds the configured filter types plus display, lock and security flags, and checks database
 * records and data objects against the active filters. loadFromPath builds the filter types from
 * the DATABASE/SNRFilter definitions and the user values below a given path, and saveToPath writes
 * the user values back. matchesTable checks a single record; filterRecords and filterObjects
 * shrink lists in place through a FilterMatcher that caches each table's filter items per type;
 * applyFilter moves a narrow subset of the checks into the SQL query. filterTypes, separatorValues
 * and viewerMode are shared by all check paths. Because isLoaded guards loading, a fresh load only
 * happens after clear, reload or setLoaded(false).
 */
package de.cyvelix.apps.etk.base.project.filter;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.FilterEvaluator;
import de.cyvelix.apps.etk.plugins.utils.GridFilterReturnType;
import de.cyvelix.framework.modules.config.ConfigContainer;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.date.DateFormatException;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * Klasse FilterSettings speichert alle Informationen zu den Filtern.
 */
public class FilterSettings {

    /**
     * Set from the "AnzeigeFilter" license during loading; hasDisplayedFilters requires it.
     */
    private boolean displayFilter;
    private boolean autosave;
    /**
     * Reset to false by loadFromPath and otherwise changed only through setDirty or copyFrom.
     */
    private boolean dirty;
    /**
     * Read by loadFromPath when computing securityFilterActive, so it must be set before loading
     * to take effect there.
     */
    private boolean locked;
    private boolean securityFilterActive;
    private String filterImport;
    /**
     * Passed to StringFilter for multi-value fields. While the list is non-empty, applyFilter adds
     * no SQL conditions at all.
     */
    private List<String> separatorValues;  // Liste von Werte-Separatoren, die an die Filterprüfung übergeben werden
    /**
     * Grows by 1 + 3*i for each active filter at config index i during loading. For example,
     * active filters at indexes 0 and 2 add 1 + 7 = 8.
     */
    private int weight;
    private boolean isLoaded;
    private boolean viewerMode = false;
    /**
     * Decides which check runs per filter art: the listed arts go through StringFilter, every
     * other art goes through LongFilter.
     */
    private EnumSet<FilterArt> supportedFilterArts = EnumSet.of(FilterArt.ALPHANUM, FilterArt.BOOL, FilterArt.DTENUM, FilterArt.DTBOOL, FilterArt.DTSOE);

    /**
     * Ordered by config index. Names may repeat, and getActiveTypes keeps only the first active
     * one per name.
     */
    private List<EtkFilterTyp> filterTypes = new ArrayList<>();

    /**
     * Creates non-viewer settings, so global plugin filters count towards isFilterActive.
     */
    public FilterSettings() {
        this(false);
    }

    /**
     * Starts unloaded with no filter types, so the first loadFromPath call reads the
     * configuration.
     */
    public FilterSettings(boolean viewerMode) {
        weight = 0;
        this.displayFilter = false;
        this.locked = false;
        this.autosave = false;
        this.dirty = false;
        this.securityFilterActive = false;
        this.isLoaded = false;
        this.filterImport = "";
        this.viewerMode = viewerMode;
        this.separatorValues = new ArrayList<>();

    }

    /**
     * Abfragen ob sich die Filterwerte geändert haben
     */
    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    /**
     * Only empties the filter types and the loaded flag; flags, separators and weight keep their
     * values.
     */
    private void clear() {
        filterTypes.clear();
        isLoaded = false;
    }

    public boolean isViewerMode() {
        return viewerMode;
    }

    /**
     * Deep-copies each filter type through EtkFilterTyp.copyFrom and marks these settings as
     * loaded, so a later load call does not overwrite the copy. viewerMode and supportedFilterArts
     * are not taken from src.
     */
    public void copyFrom(FilterSettings src) {
        clear();
        displayFilter = src.displayFilter;
        autosave = src.autosave;
        dirty = src.dirty;
        locked = src.locked;
        securityFilterActive = src.securityFilterActive;
        filterImport = src.filterImport;
        separatorValues.clear();
        separatorValues.addAll(src.separatorValues);
        for (EtkFilterTyp d : src.filterTypes) {
            EtkFilterTyp copy = new EtkFilterTyp();
            copy.copyFrom(d);
            filterTypes.add(copy);
        }
        weight = src.weight;
        isLoaded = true;
    }

    /**
     * Compares the six boolean flags and the filter type lists. Weight, filterImport, separators
     * and viewerMode do not take part, which matches hashCode.
     */
    @Override
    public boolean equals(Object gs) {
        if (this == gs) {
            return true;
        }
        if (gs instanceof FilterSettings) {
            FilterSettings epc = (FilterSettings)gs;
            if ((epc.displayFilter != displayFilter)
                    || (epc.locked != locked)
                    || (epc.autosave != autosave)
                    || (epc.dirty != dirty)
                    || (epc.securityFilterActive != securityFilterActive)
                    || (epc.isLoaded != isLoaded)) {
                return false;
            }
            if (!Utils.equalLists(epc.filterTypes, filterTypes)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the same fields as equals, so settings that are equal also hash equally.
     */
    @Override
    public int hashCode() {
        HashCodeBuilder hcb = new HashCodeBuilder();
        hcb.append(displayFilter);
        hcb.append(autosave);
        hcb.append(dirty);
        hcb.append(locked);
        hcb.append(securityFilterActive);
        hcb.append(isLoaded);
        hcb.append(filterTypes);
        return hcb.toHashCode();
    }


    /**
     * Laden der Filter für den aktuellen Benutzer
     */
    public void load(EtkProject project) {
        // Reads the user-specific values from the USER/SNRFilter branch.
        loadFromPath(project, "USER/SNRFilter");
    }

    /**
     * Neu laden der Filter für den aktuellen Benutzer
     */
    public void reload(EtkProject project) {
        // clear must come first, because loadFromPath returns immediately while isLoaded is true.
        clear();
        load(project);
    }

    /**
     * Laden der Filter aus einem Pfad innerhalb der Projekt-Config
     */
    public void loadFromPath(EtkProject project, String path) {
        // Repeated calls are no-ops until the settings are cleared.
        if (isLoaded) {
            return;
        }
        clear();
        // The number of filter definitions comes from the shared DATABASE section; a missing
        // attribute means no filters.
        int count = project.getProjectConfig().getIntAttribute("DATABASE/SNRFilter", "Count", 0);
        displayFilter = project.isLicensed("AnzeigeFilter");
        // Autosave is off only when the app runs as a CD start and AutosaveCD is explicitly false.
        // For example, CD-Start=true with AutosaveCD=false gives false; CD-Start=false always
        // gives true.
        autosave = !project.getProjectConfig().getBoolean("VIEWER/CD-Start", false) || project.getProjectConfig().getBoolean("DATABASE/SNRFilter/AutosaveCD", true);
        dirty = false;
        // Duplicate separators are skipped by addSeparatorValueIfValid, so repeated loads do not
        // grow the list.
        loadSeparators(project);
        for (int i = 0; i < count; i++) {
            EtkFilterTyp pc = new EtkFilterTyp();
            // configPath holds the fixed definition of filter i, while userPath holds the user's
            // values for the same index.
            String configPath = "DATABASE/SNRFilter/Filter" + Integer.toString(i);
            String userPath = path + "/Filter" + Integer.toString(i);
            pc.loadFromConfig(project.getProjectConfig(), configPath, userPath);
            if (pc.isActive()) {
                // Only active filters raise the weight; the index factor makes later filters weigh
                // more.
                weight += (1 + (i * 3));
            }
            filterTypes.add(pc);
        }
        if (project.isLicensed("Security")) {
            // Requires both the Security license and Security/FilterAktiv, and is false while the
            // settings are locked.
            securityFilterActive = project.getProjectConfig().getBoolean("Security/FilterAktiv", false) && !locked;
        } else {
            securityFilterActive = false;
        }
        isLoaded = true;
    }

    /**
     * Adds the configured ValueSeparator first and then the plugins' extra columns. Empty strings
     * and duplicates are ignored.
     */
    public void loadSeparators(EtkProject project) {
        if ((project != null) && (project.getProjectConfig() != null)) {
            // Separator aus der Konfiguration übernehmen
            addSeparatorValueIfValid(project.getProjectConfig().getString("DATABASE/SNRFilter/ValueSeparator", ""));
        }
        addSeparatorValues(EtkPluginApi.getExtraColumns());
    }

    /**
     * Speichern der Filter in der Benutzer-Config
     */
    public void saveToUser(EtkProject project) {
        saveToPath(project, "USER/SNRFilter");
    }

    /**
     * Speichern der Filter in einem Pfad der Projekt-Config
     */
    public void saveToPath(EtkProject project, String path) {
        // Runs as a config transaction. On any exception the write is rolled back and the error is
        // logged, not rethrown, so callers cannot tell whether saving failed.
        project.getProjectConfig().startWriting();
        try {
            EtkAppConfig fc = project.getProjectConfig();
            // Must run before writing, so BOOL filters are saved with their preset values.
            prepareBoolValues();
            // Deleting the whole branch first removes user entries for indexes that no longer
            // exist.
            fc.deleteKey(path);
            fc.setString(path + "/FilterImport", filterImport);
            for (int i = 0; i < filterTypes.size(); i++) {
                String userPath = path + "/Filter" + Integer.toString(i);
                EtkFilterTyp pc = filterTypes.get(i);
                pc.saveToConfig(fc, userPath);
            }
            fc.flushKey(path);
            // When a copy target is configured, the freshly written branch is mirrored there as
            // well.
            if (!fc.getCopyTarget().equals("")) {
                fc.copyKey(path, fc.getCopyTarget());
            }
            project.getProjectConfig().commitWriting();
        } catch (Exception e) {
            project.getProjectConfig().rollbackWriting();
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Bool-Werte speziell behandeln: vorhandene Vorgabewerte werden als Filterwerte übernommen.
     */
    private void prepareBoolValues() {
        // A BOOL type without preset values keeps its current filter values.
        for (EtkFilterTyp pc : filterTypes) {
            if (pc.getArt().equals(FilterArt.BOOL)) {
                // Sind Vorgabewerte vorhanden, werden diese als Filter verwendet.
                if (pc.getPreValues().size() > 0) {
                    pc.setFilterValues(pc.getPreValues());
                }
            }
        }
    }

    /**
     * Reports nothing while the settings are not loaded, even if filter types were set directly.
     * With onlyVisibleForEnduser, hidden types are ignored.
     */
    private boolean hasActiveFilter(boolean onlyVisibleForEnduser) {
        if (isLoaded) {
            for (EtkFilterTyp pc : filterTypes) {
                boolean visible = !(onlyVisibleForEnduser) || !pc.isHidden();
                if (pc.isActive() && visible) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasGlobalFilter() {
        return EtkPluginApi.isFilterActive();
    }

    /**
     * Plugin-wide filters count only outside viewer mode; inside it, only this object's active
     * types matter.
     */
    public boolean isFilterActive() {
        return (hasActiveFilter(false))
                || (!isViewerMode() && hasGlobalFilter());
    }

    public boolean hasVisibleFilter() {
        return hasActiveFilter(true);
    }

    /**
     * allHidden returns false for an empty list, so the explicit empty check is what rejects
     * settings without filter types.
     */
    public boolean hasDisplayedFilters() {
        return displayFilter && !getFilterTypes().isEmpty() && !allHidden();
    }

    /**
     * Test ob ein Werte dem Filter entspricht
     *
     * @param fields       Normalisiertes Feld
     * @param filterLogic  AND / OR
     * @param compare      Filterelement
     * @param filterValues Filterwerte
     * @param filterArt    Filterart
     */
    private boolean fieldValueInFilter(DBDataObjectAttributes fields, FilterLogic filterLogic, Filter compare, List<String> filterValues, FilterArt filterArt, String tableName) {
        // String-based check for the arts in supportedFilterArts; separators and viewer mode
        // influence how values are compared.
        boolean result = StringFilter.check(supportedFilterArts, fields, filterLogic, compare, filterValues, filterArt, tableName, viewerMode, separatorValues);
        return result;
    }

    /**
     * Check for arts outside supportedFilterArts, done by LongFilter without table or separators.
     */
    private boolean fieldValueInFilter(DBDataObjectAttributes fields, FilterLogic filterLogic, Filter compare, List<String> filterValues, FilterArt filterArt) {
        boolean result = LongFilter.check(supportedFilterArts, fields, filterLogic, compare, filterValues, filterArt, viewerMode);
        return result;
    }

    /**
     * Test ob ein Feld dem Filter entspricht
     */
    public boolean matchesType(DBDataObjectAttributes fields, EtkFilterTyp mi, FilterList filters, String tableName) {
        // Uses the filter values stored on the type itself; matchesTypeValues lets callers pass
        // other values.
        return matchesTypeValues(fields, mi, filters, mi.getFilterValues(), tableName);
    }

    /**
     * Every filter item has to pass. When the built-in check rejects an item, the plugins get a
     * chance to accept it. Only the items that fail the built-in check are sent to the plugins.
     */
    private boolean matchesTypeValues(DBDataObjectAttributes fields, EtkFilterTyp mi, FilterList filters, List<String> filterValues, String tableName) {
        boolean result = true;

        // Alle Elemente im Filter durchlaufen und prüfen
        FilterArt filterArt = mi.getArt();
        FilterLogic filterLogic = mi.getLogic();
        boolean filterArtSupported = supportedFilterArts.contains(filterArt);

        for (Filter m : filters) {
            // result is reset for each filter item, so only the current item's built-in check
            // decides whether the plugins are asked.
            result = true;
            if (filterArtSupported) {
                if (!fieldValueInFilter(fields, filterLogic, m, filterValues, filterArt, tableName)) {
                    result = false;
                }
            } else {
                if (!fieldValueInFilter(fields, filterLogic, m, filterValues, filterArt)) {
                    result = false;
                }
            }
            if (result == false) {
                // For example, with items X and Y, if the built-in check fails on X but a plugin
                // accepts X, checking goes on with Y; only an item rejected by both ends the loop
                // with false. An empty item list yields true.
                boolean pluginsResult = EtkPluginApi.evaluateFilterList(fields, mi, m, filterValues, tableName);
                if (pluginsResult == false) {
                    return false;
                }
            }
        }
        return true;
    }

    // entspricht der Filter der Tabelle
    public boolean matchesTable(String tableName, DBDataObjectAttributes fields, String language) {
        // Wenn kein Filter aktiviert ist -> alles OK
        if (!isFilterActive()) {
            return true;
        }
        // Records of the current catalog variant and version pass without any further filter
        // checks.
        if (tableName.equals("KATALOG")) {
            //immer die aktuelle Version/Variante zulassen
            if (CachedEtkDb.isSameVariantAndVersion(fields)) {
                return true;
            }
        }
        // Plugin attribute checks are skipped in viewer mode.
        if (!viewerMode && !EtkPluginApi.matchesFilterAttributes(tableName, fields)) {
            return false;
        }

        boolean result = true;
        // Grid filters are evaluated in a first pass and all other types in a second pass; a
        // record must pass both.
        Collection<EtkFilterTyp> activeTypes = getActiveTypes();
        // Grid-Filter zuerst über die Plugins auswerten
        for (EtkFilterTyp pc : activeTypes) {
            // Each grid filter item is passed to the plugins under its "TABLE.FIELD" name.
            if (pc.getTypus() == EtkFilterTyp.FilterTypus.GRIDFILTER) {
                FilterList filters = pc.getFilterItems().filterByTableName(tableName);
                for (Filter filter : filters) {
                    String tableAndField = SqlNameUtils.makeTableAndFieldName(filter.getTableName(), filter.getFromValue());
                    GridFilterReturnType filteredReturn = EtkPluginApi.evaluateGridFilter(pc, tableAndField, fields, language);
                    switch (filteredReturn) {
                        case FILTERED_TRUE:
                            // When this grid filter is the only active type, the plugin's
                            // acceptance is final. Otherwise continue moves on to the next item of
                            // this grid filter, and the other types are still checked afterwards.
                            if (activeTypes.size() == 1) { // if we only have this grid filter, return true
                                return true;
                            } else {  // If we have more than one filter, continue with the others
                                continue;
                            }
                        case NOT_FILTERED:
                            // The plugin left this item to the built-in check, so it is wrapped in
                            // a one-item list and checked like a normal filter.
                            FilterList myList = new FilterList();
                            myList.add(filter);
                            boolean matches = matchesTypeValues(fields, pc, myList, pc.getFilterValues(), language);
                            if (!matches) {
                                return false;
                            }
                            break;
                        case FILTERED_FALSE:
                            return false;
                        default:
                            break;
                    }

                }
            }
        }
        // Types without items for this table are skipped, so they never reject the record.
        for (EtkFilterTyp pc : activeTypes) {
            if (pc.getTypus() != EtkFilterTyp.FilterTypus.GRIDFILTER) {
                FilterList subList = pc.getFilterItems().filterByTableName(tableName);
                if (!subList.isEmpty()) {
                    result = matchesType(fields, pc, subList, language);
                    // Wenn das Feld nicht übereinstimmt -> Record nicht übernehmen
                    if (result == false) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Ergänzt eine Abfrage auf {@code tableName} um die Bedingungen der aktiven Filter, soweit sie in SQL genau dasselbe
     * Ergebnis liefern wie {@link #matchesTable}: Einzelwert-Filter (EINZEL) mit normaler Logik auf Aufzählungs- und
     * Boolean-Feldern (DTENUM, DTBOOL) dieser Tabelle ohne Platzhalter werden zu "Feld = '' oder Feld = Wert1 oder ..."
     * (ein leerer Wert erfüllt den Filter, siehe StringFilter). Die Werte werden beim Ausführen als Parameter gebunden.
     * Alle anderen Filter bleiben der Prüfung der gelesenen Datensätze ({@link #filterRecords}) überlassen; ebenso alles,
     * solange Trennzeichen für Mehrfachwerte gesetzt sind, Filter-Plugins aktiv sind, der Viewer-Modus (exakter Vergleich)
     * gilt oder die Tabelle KATALOG ist (die aktuelle Variante/Version ist dort immer zugelassen).
     *
     * @param language Sprache der Prüfung (für die hier übersetzten Feldarten ohne Bedeutung)
     */
    public void applyFilter(String tableName, DbStatement query, String language) {
        // Any of these conditions leaves all checking to the in-memory pass, because SQL could
        // otherwise differ from matchesTable.
        if (!isFilterActive() || viewerMode || tableName.equals("KATALOG") || !separatorValues.isEmpty()
            || !PluginRegistry2.getInstance().getActivePluginsOfType(FilterEvaluator.class).isEmpty()) {
            return;
        }
        for (EtkFilterTyp filterType : getActiveTypes()) {
            if ((filterType.getTypus() == EtkFilterTyp.FilterTypus.GRIDFILTER) || (filterType.getLogic() != FilterLogic.NORMAL)
                || !EnumSet.of(FilterArt.DTENUM, FilterArt.DTBOOL).contains(filterType.getArt())) {
                continue;
            }
            List<String> filterValues = filterType.getFilterValues();
            if (filterValues.isEmpty() || filterValues.contains("")) {
                continue; // ohne Werte oder mit leerem Wert gilt der Filter als erfüllt
            }
            boolean hasWildcard = false;
            for (String filterValue : filterValues) {
                // Every value is inspected; one wildcard anywhere is enough to keep this type out
                // of SQL.
                hasWildcard |= StringUtil.hasWildcard(filterValue);
            }
            if (hasWildcard) {
                continue;
            }
            for (Filter filter : filterType.getFilterItems().filterByTableName(tableName)) {
                if (filter.getFilterType() != FilterType.EINZEL) {
                    continue;
                }
                // Field names are lowercased for the SQL term.
                String fieldName = filter.getFromValue().toLowerCase();
                List<SqlCompareTerm> terms = new ArrayList<>();
                // The empty comparison comes first because an empty field satisfies the filter in
                // StringFilter. For example, values A and B produce field = '' or field = 'A' or
                // field = 'B'.
                terms.add(new SqlCompareTerm(fieldName, "=", ""));
                for (String filterValue : filterValues) {
                    terms.add(new SqlCompareTerm(fieldName, "=", filterValue));
                }
                // Each single-value item on this table adds its own condition group to the query.
                query.addCondition(new ConditionList(terms, true));
            }
        }
    }

    /**
     * Builds a matcher that is prepared only for this table. The list is rewritten only when at
     * least one record is rejected; if newRecords stays null, nothing matched and the list is
     * emptied. For example, with 5 records of which 3 match, the list is cleared and the 3 are
     * added back.
     */
    public void filterRecords(String tableName, DBDataObjectAttributesList list, String language) {
        // Filter anwenden
        if ((isFilterActive()) && (list.size() > 0)) {
            FilterMatcher matcher = new FilterMatcher(this);
            matcher.initForTables(tableName);
            DBDataObjectAttributesList newRecords = null;
            for (DBDataObjectAttributes rec : list) {
                if (matcher.matchesTable(tableName, rec, language)) {
                    if (newRecords == null) {
                        newRecords = new DBDataObjectAttributesList();
                    }
                    newRecords.add(rec);
                }
            }
            if ((newRecords == null) || (newRecords.size() < list.size())) {
                list.clear();
                if (newRecords != null) {
                    list.addAll(newRecords);
                }
            }
        }
    }

    public boolean matchesObject(EtkDataObject object, String language) {
        return matchesObjectMode(object, language, FilterMode.NORMAL);
    }

    /**
     * Checks each object returned by getObjectsForFilter; parts whose table has no filter columns
     * are skipped. Any rejected part rejects the whole object.
     */
    public boolean matchesObjectMode(EtkDataObject object, String language, FilterMode filterMode) {
        for (EtkDataObject partObject : object.getObjectsForFilter()) {
            Collection<String> columns = getColumnNames(partObject.getTableName());
            if (!columns.isEmpty()) {
                List<String> virtualFields = new ArrayList<>(columns.size());
                for (String column : columns) {
                    // The column names carry a table prefix, which is stripped to get the field
                    // names to load.
                    virtualFields.add(SqlNameUtils.getFieldName(column));
                }
                // Verwendete Felder laden
                partObject.loadFields(virtualFields);

                // Plugin object checks are skipped in viewer mode, as in matchesTable.
                if (!viewerMode && !EtkPluginApi.matchesFilter(partObject, filterMode)) {
                    return false;
                }

                DBDataObjectAttributes attributes = partObject.getAttributes();
                if (attributes == null) {
                    // Werden nur Primärschlüsselfelder benötigt, werden die Attribute aus der ID aufgebaut.
                    // Werden weitere Felder benötigt, bleiben die Attribute null und der Datensatz wird akzeptiert.
                    Set<String> neededFilterFields = new HashSet<>(virtualFields);
                    for (String pkField : partObject.getPKFields()) {
                        neededFilterFields.remove(pkField);
                    }
                    if (neededFilterFields.isEmpty()) {
                        attributes = new DBDataObjectAttributes();
                        // index follows the position of each primary-key field in the ID, starting
                        // at 1.
                        int index = 1;
                        for (String pkField : partObject.getPKFields()) {
                            if (virtualFields.contains(pkField)) {
                                attributes.addField(pkField, partObject.getAsId().getValue(index), DBActionOrigin.FROM_DB);
                            }
                            index++;
                        }
                    }
                }
                // If the attributes are still null, the part is accepted without a table check.
                if ((attributes != null) && !matchesTable(partObject.getTableName(), attributes, language)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Filtert die Objekte in der übergebenen Liste
     */
    public <E extends EtkDataObject> void filterObjects(List<E> objects, String language) {
        // Nothing is filtered while no filter is active or the list is empty.
        if (!isFilterActive() || objects.isEmpty()) {
            return;
        }

        FilterMatcher matcher = new FilterMatcher(this);
        Set<String> tables = new HashSet<>();
        tables.add(objects.get(0).getTableName());
        // prepareTables clears and rebuilds the cache for every table in the set, so each newly
        // seen table triggers a rebuild of all of them.
        matcher.prepareTables(tables); // preparation for the initial table, because during filtering new tables can be added

        List<E> newObjects = new ArrayListEx<>(objects.size());
        Map<String, Collection<String>> tableToColumns = new HashMap<>();
        for (E object : objects) {
            boolean visible = true;
            for (EtkDataObject partObject : object.getObjectsForFilter()) {
                if (!tables.contains(partObject.getTableName())) {
                    // Bei new tables muss der Filter für diese vorbereitet werden um auf diese auf einer tieferen Ebene
                    // immer wieder zugreifen zu können
                    tables.add(partObject.getTableName());
                    matcher.prepareTables(tables);
                }
                // Field names per table are computed once per call and then reused for every
                // object with a part on that table.
                Collection<String> columns = tableToColumns.computeIfAbsent(partObject.getTableName(),
                                                                            tableName -> {
                                                                                return getColumnNames(tableName).stream().map(field -> SqlNameUtils.getFieldName(field)).collect(Collectors.toSet());
                                                                            });

                if (!columns.isEmpty()) {
                    partObject.loadFields(columns); // Verwendete Felder laden
                    // Passing both the object and its attributes makes the matcher run the plugin
                    // object check, the plugin attribute check and the cached type checks.
                    if (!matcher.matchesRecord(partObject, partObject.getTableName(), partObject.getAttributes(), language, FilterMode.NORMAL)) {
                        visible = false;
                        break;
                    }

                }
            }
            if (visible) {
                newObjects.add(object);
            }
        }
        // The caller's list is replaced only when at least one object is dropped, and the
        // surviving objects keep their order.
        if (newObjects.size() < objects.size()) {
            objects.clear();
            objects.addAll(newObjects);
        }
    }

    /**
     * Empty field names are skipped, as are tables outside tableNames. noPrefix chooses between
     * the bare field name and "TABLE.FIELD".
     */
    private void addMatchingName(Set<String> result, Set<String> tableNames, String fromTableName, String fromValue, boolean noPrefix) {
        if (!fromValue.equals("") && tableNames.contains(fromTableName)) {
            result.add(noPrefix ? fromValue : SqlNameUtils.makeTableAndFieldName(fromTableName, fromValue));
        }
    }

    /**
     * Keeps only the first active type for each name, in config order.
     */
    public Collection<EtkFilterTyp> getActiveTypes() {
        Map<String, EtkFilterTyp> result = new LinkedHashMap<>();
        for (EtkFilterTyp filterTyp : filterTypes) {
            if (filterTyp.isActive() && !result.containsKey(filterTyp.getName())) {
                result.put(filterTyp.getName(), filterTyp);
            }
        }
        return result.values();
    }

    /**
     * Gibt es einen Filter für die übergebene Tabelle?
     */
    public boolean hasFilterForTable(String tableName) {
        if (!isFilterActive()) {
            return false;
        }
        // A table counts as filtered when an active filter item or a plugin names one of its
        // columns.
        return !getColumnNames(tableName).isEmpty();
    }

    /**
     * Duplicate table names collapse into one entry.
     */
    public Collection<String> getColumnNames(String... tableName) {
        Set<String> set = new HashSet<>();
        for (String name : tableName) {
            set.add(name);
        }
        return getColumnNamesFor(set);
    }

    /*
     * (Virtual-)Feldnamen für den übergebenen Namen zum Laden der Daten und zur Prüfung, ob eine Tabelle von den Filtern betroffen ist
     */
    public Collection<String> getColumnNamesFor(Set<String> tableNames) {
        return getColumnNamesSet(tableNames, false);
    }

    /**
     * Collects both the from and the to field of every item of active types, then adds the
     * plugins' names for these tables. The LinkedHashSet keeps insertion order and drops
     * duplicates.
     */
    public Set<String> getColumnNamesSet(Set<String> tableNames, boolean noPrefix) {
        Set<String> result = new LinkedHashSet<>();
        for (EtkFilterTyp filterTyp : filterTypes) {
            if (!filterTyp.isActive()) {
                continue;
            }
            for (Filter item : filterTyp.getFilterItems()) {
                String fromTableName = item.getTableName();
                String fromValue = item.getFromValue();
                addMatchingName(result, tableNames, fromTableName, fromValue, noPrefix);
                fromTableName = item.getTableName();
                fromValue = item.getToValue();
                addMatchingName(result, tableNames, fromTableName, fromValue, noPrefix);
            }
        }
        Set<String> tNames = EtkPluginApi.filterNames(tableNames);
        if (noPrefix) {
            for (String name : tNames) {
                // With noPrefix the plugin names are reduced to their field part so they match the
                // item names.
                result.add(SqlNameUtils.getFieldName(name));
            }
        } else {
            result.addAll(tNames);
        }
        return result;
    }

    /**
     * Returns the live list, so changes made by callers act on these settings directly.
     */
    public List<EtkFilterTyp> getFilterTypes() {
        return filterTypes;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean b) {
        this.isLoaded = b;
    }

    /**
     * Matches by name only and returns the first hit, or null when no type has that name.
     */
    public EtkFilterTyp findSameType(EtkFilterTyp find) {
        for (EtkFilterTyp ft : filterTypes) {
            if (ft.getName().equals(find.getName())) {
                return ft;
            }
        }
        return null;
    }

    public EtkFilterTyp findTypeByName(String name) {
        for (EtkFilterTyp ft : filterTypes) {
            if (ft.getName().equals(name)) {
                return ft;
            }
        }
        return null;
    }

    public boolean canApply(EtkProject project) {
        return true;
    }

    /**
     * Prüft, ob die verborgenen Filter (FilterHidden in der DWK) in der Benutzerkonfiguration unverändert sind:
     * Aktiv-Kennzeichen und Filterwerte müssen mit den Vorgaben der DWK übereinstimmen. Verborgene Filter darf der
     * Benutzer nicht ändern; weicht einer ab, wurde der Filterbereich außerhalb des Programms verändert.
     */
    public boolean isUnchanged(EtkProject project) {
        EtkAppConfig config = project.getProjectConfig();
        ConfigContainer dwkConfig = config.getRootConfig();
        // Counts definitions from the DATABASE section but reads both sides from the USER branch.
        int count = config.getIntAttribute("DATABASE/SNRFilter", "Count", 0);
        for (int i = 0; i < count; i++) {
            String optionName = "USER/SNRFilter/Filter" + i;
            if (dwkConfig.getBoolean(optionName + "/FilterHidden", false)) {
                // A filter hidden in the defaults must still be hidden in the user config; active
                // flags and value lists must be equal too, and list order counts.
                if (!config.getBoolean(optionName + "/FilterHidden", false)) {
                    return false;
                }
                if (config.getBoolean(optionName + "/FilterAktiv", false) != dwkConfig.getBoolean(optionName + "/FilterAktiv", false)) {
                    return false;
                }
                List<String> dwkValues = dwkConfig.getListOrDefault(optionName + "/FilterValue", new ArrayList<>());
                if (!config.getStringList(optionName + "/FilterValue").equals(dwkValues)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * An empty list counts as not all hidden.
     */
    public boolean allHidden() {
        if (getFilterTypes().isEmpty()) {
            return false;
        } else {
            for (EtkFilterTyp mi : getFilterTypes()) {
                if (!mi.isHidden()) {
                    return false;
                }
            }
            return true;
        }
    }

    public boolean getDisplayFilter() {
        return displayFilter;
    }

    public boolean isAutosave() {
        return autosave;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSecurityFilterActive() {
        return securityFilterActive;
    }

    public String getFilterImport() {
        return filterImport;
    }

    /**
     * Liefert den ersten Eintrag der Separator-Liste oder einen leeren String
     */
    public String getFirstFilterName() {
        if (!separatorValues.isEmpty()) {
            return separatorValues.get(0);
        }
        return "";
    }

    /**
     * Liefert eine unveränderbare Sicht auf die Separator-Liste zurück
     */
    public List<String> getFilterNames() {
        return Collections.unmodifiableList(separatorValues);
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Reloads the USER filters into a separate object, and a plugin-provided second filter
     * replaces them completely through copyFrom. The section is deactivated again afterwards, but
     * only if it was activated.
     */
    public void applyFilters(EtkProject project, boolean includeHidden, boolean includeSearchAllowed) {
        FilterSettings globalSettings = new FilterSettings();
        if ((project != null) && project.getProjectConfig().activateSection("USER", true)) {
            globalSettings.load(project);

            // Fallback-Filter der Plugins übernehmen, falls vorhanden
            FilterSettings filterSettingsForUser = EtkPluginApi.getSecondFilter();

            if (filterSettingsForUser != null) {
                globalSettings.copyFrom(filterSettingsForUser);
            }
            project.getProjectConfig().activateSection("USER", false);
        }
        for (EtkFilterTyp filterType : filterTypes) {
            // For example, with both include flags false, only types that are neither
            // search-allowed nor hidden are switched off.
            if ((includeSearchAllowed || !filterType.isSearchAllowed()) && (includeHidden || !filterType.isHidden())) {
                filterType.setActive(false);
            }
            if (AbstractApplication.isLocalApp()) {
                // In a local app, a type that is active in the global settings takes over the
                // global values and is switched on, even if it was switched off just before.
                EtkFilterTyp globalFilterType = globalSettings.findTypeByName(filterType.getName());

                if (globalFilterType != null && globalFilterType.isActive()) {
                    filterType.setFilterValues(globalFilterType.getFilterValues());
                    filterType.setActive(true); // Filter aktivieren, wenn er in den globalen Einstellungen aktiv ist
                }
            } else {
                restoreFromSession();
            }
        }
    }

    /**
     * Reads start parameters of the form filter_NAME (on/off), filterValues_NAME and
     * filterEditable_NAME; keys naming unknown types are ignored. For example, filter_X=on with
     * filterValues_X="a b" activates X with the values [a, b].
     */
    public void restoreFromSession() {
        if (Session2.getCurrent() == null) {
            return;
        }
        StartParameters startParameters = Session2.getCurrent().getStartParameters();
        if (startParameters == null) {
            return;
        }
        for (String key : startParameters.getParameters().keySet()) {
            if (key.startsWith("filter_")) {
                String name = key.substring("filter_".length());
                for (EtkFilterTyp filterType : getFilterTypes()) {
                    if (filterType.getName().equals(name)) {
                        String filterValuesString = startParameters.getParameter("filterValues_" + name, null);
                        if (filterValuesString != null) {
                            filterType.setFilterValues(splitValues(filterType.getArt(), filterValuesString));
                        }
                        // Editable defaults to 1, which gives false; only an explicit 0 marks the
                        // type as search-allowed.
                        filterType.setSearchAllowed(startParameters.getIntParameter("filterEditable_" + name, 1) == 0);
                        filterType.setActive(startParameters.getParameter(key, "off").equalsIgnoreCase("on"));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Values are first split at spaces. A DTSOE string starting with <SOE> is instead split into
     * its tag contents. For DTDATE, each valid 14-digit timestamp is cut to its eight-digit date
     * part, and a value that fails to parse is logged and kept unchanged.
     */
    private List<String> splitValues(FilterArt filterArt, String filterValuesString) {
        List<String> result;
        result = StringUtil.splitQuotedTokens(filterValuesString, " ", false);
        if ((filterArt == FilterArt.DTSOE) && (StringUtil.startsWith(filterValuesString, "<SOE>", false))) {
            result = StringUtil.tagContents(filterValuesString, "SOE");
        } else {
            if (filterArt == FilterArt.DTDATE) {
                for (int i = 0; i < result.size(); i++) {
                    String value = result.get(i);
                    if (DateUtils.isValidCompactDateTime(value)) {
                        try {
                            Date date = DateUtils.parseWithPattern(value, "yyyyMMddHHmmss");
                            value = new SimpleDateFormat("yyyyMMdd").format(date);
                            result.set(i, value);
                        } catch (DateFormatException e) {
                            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Unknown names do nothing. An empty value can still clear the old values but never activates
     * the type; a non-empty separator splits the value into several entries.
     */
    public void setFilterValue(String filterName, String filterValue, String filterSeparator, boolean ignoreOldValues) {
        EtkFilterTyp filterType = findTypeByName(filterName);
        if (filterType != null) {
            if (ignoreOldValues) {
                filterType.getFilterValues().clear();
            }
            if (!filterValue.isEmpty()) {
                if (filterSeparator.isEmpty()) {
                    filterType.addFilterValue(filterValue);
                } else {
                    filterType.addFilterValues(StringUtil.splitSimple(filterValue, filterSeparator));
                }
                filterType.setActive(true);
            }
        }
    }

    /**
     * Leaves the active flag unchanged, so the type can stay active with no values.
     */
    public void clearFilterValues(String filterName) {
        EtkFilterTyp filterType = findTypeByName(filterName);
        if (filterType != null) {
            filterType.getFilterValues().clear();
        }
    }

    public void setDisplayFilter(boolean displayFilter) {
        this.displayFilter = displayFilter;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSecurityFilterActive(boolean securityFilterActive) {
        this.securityFilterActive = securityFilterActive;
    }

    public void setFilterImport(String filterImport) {
        this.filterImport = filterImport;
    }

    public void addSeparatorValue(String separatorValue) {
        // The return value, which tells whether the separator was added, is dropped.
        addSeparatorValueIfValid(separatorValue);
    }

    /**
     * Returns true only for a non-empty separator that is not yet in the list.
     */
    public boolean addSeparatorValueIfValid(String separatorValue) {
        if (StringUtil.allNonEmpty(separatorValue)) {
            if (!separatorValues.contains(separatorValue)) {
                separatorValues.add(separatorValue);
                return true;
            }
        }
        return false;
    }

    /**
     * A null list is ignored, and each entry is checked one by one.
     */
    public void addSeparatorValues(List<String> separatorValues) {
        if (separatorValues != null) {
            for (String separatorValue : separatorValues) {
                addSeparatorValueIfValid(separatorValue);
            }
        }
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setAutosave(boolean autosave) {
        this.autosave = autosave;
    }

    public void setViewerMode(boolean viewerMode) {
        // Viewer mode disables plugin checks and SQL push-down and is passed to the value
        // comparisons.
        this.viewerMode = viewerMode;
    }

    public void setFilterTypes(List<EtkFilterTyp> filterTypes) {
        // Stores the given list itself, so later changes to it by the caller affect these
        // settings.
        this.filterTypes = filterTypes;
    }
}
