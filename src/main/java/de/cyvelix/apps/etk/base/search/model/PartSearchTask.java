/*
 * Runs the extended part search. execute resets the counters, asks a SearchOptionsModel to query
 * the material table, then processResults walks its rows one part at a time. isHit checks each
 * part either field by field against the entered values or, with uniform values, against one value
 * tried on every field with wildcards, and then against the active project filter. Accepted hits
 * become PartSearchResult objects passed to processHit. onValuesChanged must run after the values
 * change, because it rebuilds partList2 and partKeys, which stay index-aligned: the value at
 * position i belongs to field i.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.config.search.DefaultSearchFields;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.filter.FilterMode;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPart;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PartSearchTask extends AbstractSearch {

    /**
     * Number of parts examined so far, shown in the progress message; it counts every part, hit or
     * not.
     */
    private int hitCount;
    /**
     * Search field list passed to the query and to the field-wise match; partKeys holds one search
     * value per field, at the same position.
     */
    protected PartlistFieldList partList2 = new PartlistFieldList();
    protected List<String> partKeys = new ArrayList<>();
    /**
     * Selects between requiring every entered value to match (false) and accepting the first
     * matching value (true) in matchesWildcard, and is also passed to the query.
     */
    private boolean stopAtFirstHit = false;

    public PartSearchTask(SearchSettings searchContext, boolean uniformValues) {
        super(searchContext, uniformValues);
    }

    public PartSearchTask(EtkProject project, boolean uniformValues) {
        super(project, uniformValues);
    }

    /**
     * Only fields of table "MAT" are looked up in source, so other table names add nothing. When a
     * field is added, an empty value is appended so that sourceValues keeps one entry per dest
     * field; a field already in dest is not added twice.
     */
    protected void copyMatchingField(PartlistFieldList source, PartlistFieldList dest, List<String> sourceValues, String tableName, String fieldName) {
        SingleFieldColumn field = null;
        if (tableName.equals("MAT")) {
            field = source.findField("MAT", fieldName, false);
        }
        if ((field != null) && (dest.findField(tableName, fieldName, false) == null)) {
            SingleFieldColumn newField = new SingleFieldColumn();
            newField.assignFrom(field);
            dest.addField(newField);
            sourceValues.add("");
        }
    }

    protected void addMaterialFields(PartlistFieldList partList, List<String> partKeys) {
        // Filter column names hold table and field together; they are split and uppercased, and
        // only those of table MAT end up copied.
        PartlistFieldList excelPartList = EtkDbHelper.createFieldList("MAT", project);
        for (String fieldName : project.getFilter().getColumnNames("MAT")) {
            String table = SqlNameUtils.getFirstPartUpper(fieldName);
            String field = SqlNameUtils.getRemainderUpper(fieldName);
            copyMatchingField(excelPartList, partList, partKeys, table, field);
        }
    }

    protected void addMissingFields(PartlistFieldList partList, List<String> partKeys, PartlistFieldList values, List<String> fieldsToCheck) {
        // Fields are compared by their joined table and field name, so a field already in partList
        // is not added again.
        Set<String> fieldNames = new HashSet<>();
        for (SingleFieldColumn nextField : partList.getFields()) {
            fieldNames.add(SqlNameUtils.join(nextField.getKey().getTableName(),
                    nextField.getKey().getFieldName()));
        }
        for (int i = 0; i < values.size(); i++) {
            SingleFieldColumn nextField = values.getField(i);
            if (!fieldNames.contains(SqlNameUtils.join(nextField.getKey().getTableName(),
                    nextField.getKey().getFieldName()))) {
                SingleFieldColumn newField = new SingleFieldColumn();
                newField.assignFrom(nextField);
                // Fields added here are not marked as usage fields.
                newField.setUsageField(false);
                partList.addField(newField);
                // With explicit values the entry at the same index i is taken, so fieldsToCheck
                // must be at least as long as values; without them every added field gets an empty
                // value.
                if (fieldsToCheck != null) {
                    partKeys.add(fieldsToCheck.get(i));
                } else {
                    partKeys.add("");
                }
            }
        }
        // The key fields M_MATNR and M_VER are added before the filter columns, and none of them
        // is added when already present.
        addMaterialKeyFields(partList, partKeys);
        addMaterialFields(partList, partKeys);
        // Multi-language fields of the final list are set to the search language so their values
        // are read in that language.
        for (SingleFieldColumn partlistField : partList.getFields()) {
            if (partlistField.getKey().findFieldDefinition(project.getProjectConfig()).isMultiLanguage()) {
                partlistField.setLanguage(language);
            }
        }
    }

    protected void addMaterialKeyFields(PartlistFieldList partList, List<String> partKeys) {
        PartlistFieldList excelPartList = EtkDbHelper.createFieldList("MAT", project);
        for (String field : new String[]{ "M_MATNR", "M_VER" }) {
            copyMatchingField(excelPartList, partList, partKeys, "MAT", field);
        }
    }

    // Pruefe ob die eingegebenen Werte (searchValues) auf das DataPart passen.
    private boolean matchesPart(EtkDataPart part, PartlistFieldList selectedPartList, List<String> searchValues) {
        // Parts lacking any MAT attribute of the list skip the comparison and stay at true.
        // Otherwise each MAT field is compared in order until one fails; fields of other tables
        // leave the result as it is. i tracks each field's position so matchesPartEntry gets the
        // matching search value.
        boolean result = true;
        // teste auf vorhandene Materialfelder
        boolean attributeExists = true;
        for (int i = 0; attributeExists && (i < selectedPartList.size()); i++) {
            if (selectedPartList.getField(i).getKey().getTableName().equals("MAT")) {
                attributeExists = part.attributeExists(selectedPartList.getField(i).getKey().getFieldName());
            }
        }
        if (attributeExists) {
            int i = 0;
            for (SingleFieldColumn selectedPartlistField : selectedPartList.getFields()) {
                if (!result) {
                    break;
                }
                // Suche auf Materialfelder
                if (selectedPartlistField.getKey().getTableName().equals("MAT")) {
                    if (selectedPartlistField.getKey().findFieldDefinition(project.getProjectConfig()).isArrayField()) {
                        // For array fields the part matches if any single entry of the array
                        // matches.
                        EtkDataArray fieldValues = part.getFieldValueAsArrayOriginal(selectedPartlistField.getKey().getFieldName());
                        result = false;
                        for (String value : fieldValues.getArrayAsStringList()) { // Alle Multieintraege betrachten
                            result = matchesPartEntry(selectedPartlistField, value, selectedPartList, searchValues, i);
                            if (result) {
                                break;
                            }
                        }
                    } else {
                        // Scalar values are read in the search language and trimmed before
                        // comparison.
                        String value = part.getFieldValue(selectedPartlistField.getKey().getFieldName(), language, true).trim();
                        result = matchesPartEntry(selectedPartlistField, value, selectedPartList, searchValues, i);
                    }
                }
                i++;
            }
        }
        return result;
    }

    /**
     * Only fields with a non-empty search value are compared; searchValues must have one entry per
     * selected field. Example: fields A, B, C with values "x", "", "y" are checked as A with "x"
     * and C with "y".
     */
    private boolean matchesFields(PartlistFieldList selectedFields, List<String> searchValues, EtkDataPart part) {
        PartlistFieldList fields = new PartlistFieldList();
        List<String> values = new ArrayList<>();
        // Suchfelder mit Werten ermitteln
        for (int field = 0; field < selectedFields.size(); field++) {
            if (!searchValues.get(field).equals("")) {
                SingleFieldColumn fld = new SingleFieldColumn();
                fld.assignFrom(selectedFields.getField(field));
                fields.addField(fld);
                values.add(searchValues.get(field));
            }
        }
        // Alle Felder sind leer -> jeder Datensatz passt.
        if ((fields.size() == 0)) {
            return true;
        }
        return matchesPart(part, fields, values);
    }

    /**
     * Each non-empty value is tried against each field in turn, raw for exact-search fields and
     * with wildcards otherwise. With stopAtFirstHit false, every value must match some field, and
     * values that are all empty give true; with it true, the first value that matches gives true
     * and no match at all gives false.
     */
    private boolean matchesWildcard(PartlistFieldList selectedFields, List<String> searchValues, EtkDataPart part) {
        WildCardSettings wildCardSettings = getWildCardSettings();
        boolean matched;
        for (String searchValue : searchValues) {
            if (!searchValue.isEmpty()) {
                String wildSearchString = null;
                matched = false;
                for (SingleFieldColumn selectedField : selectedFields.getFields()) {
                    PartlistFieldList fields = new PartlistFieldList();
                    fields.addField(selectedField);
                    List<String> values = new ArrayList<>();
                    if (selectedField.isExactSearch()) {
                        values.add(searchValue);
                    } else {
                        // The wildcard form is built once per value, and only when a non-exact
                        // field needs it.
                        if (wildSearchString == null) {
                            wildSearchString = wildCardSettings.applyWildCards(searchValue);
                        }
                        values.add(wildSearchString);
                    }
                    matched = matchesPart(part, fields, values);
                    if (matched) {
                        if (stopAtFirstHit) {
                            return true;
                        }
                        break;
                    }
                }
                if (!matched && !stopAtFirstHit) {
                    return false;
                }
            }
        }
        return !stopAtFirstHit;
    }

    /**
     * Statusmeldung, dass gerade Daten durchsucht werden.
     */
    private void reportProgress() {
        // With nothing examined yet the message is cleared instead of reporting zero records.
        if (hitCount > 0) {
            notifyProgress(hitCount + " " + Translator.translate("!!Datensätze wurden durchsucht"), -1, -1);
        } else {
            notifyProgress("", -1, -1);
        }
    }

    protected void addResultPart(EtkDataPart dataPart) throws WrappedException {
        // Each result gets its own copy of the result fields, so later changes to the search
        // settings do not alter hits already reported.
        PartSearchResult part = new PartSearchResult(project, values, searchContext.getResultFields().copyFields(), uniformValues);
        part.setDataPart(dataPart);
        if (isHitAccepted(part)) {
            super.processHit(part);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // searchFlags is logged as the number of hits found before cancelling.
        Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Cancelled Extended Navigation Part Search after " + searchFlags + " hits");
    }

    /**
     * Rows are read until the model runs out or the search is cancelled; cancellation is checked
     * after each part and after each row. When the model supplies post-process options, they
     * replace the passed ones for that part.
     */
    protected void processResults(SearchOptionsModel searchOptions, PartlistFieldList selectedFields, List<String> searchValues, EnumSet<SearchResultPostProcessOption> postProcessOptions, boolean uniformSearchValue) throws WrappedException {
        if (!isCancelled()) {
            boolean stopped;
            while (searchOptions.next() && !isCancelled()) {
                EtkDataPart[] mats = searchOptions.getParts();
                if (mats != null) {
                    for (EtkDataPart nextDataPart : mats) {
                        // die Optionen vom Model haben grundsaetzlich Vorrang
                        EnumSet<SearchResultPostProcessOption> curPostProcessOptions = searchOptions.getPostProcessOptions();
                        if (curPostProcessOptions == null) {
                            curPostProcessOptions = postProcessOptions;
                        }

                        stopped = isHit(curPostProcessOptions, nextDataPart, uniformSearchValue, selectedFields, searchValues,
                                        partList, values);

                        hitCount++; // Zähler für Geladene einen hochhalten.
                        reportProgress(); // Statusanzeige der Suche "x Datensätze werden durchsucht"

                        // Hit gefunden
                        if (stopped) {
                            addResultPart(nextDataPart);
                        }

                        // While the search context's flag is set, processing pauses after
                        // notifyBeforeSearch and polls every 100 ms until the flag clears or the
                        // search is cancelled.
                        if (searchContext.isFlag()) {
                            notifyBeforeSearch();
                        }
                        while (searchContext.isFlag()) {
                            if (!isCancelled()) {
                                CharsetCodec.sleep(100L);
                            } else {
                                break;
                            }
                        }
                        if (isCancelled()) {
                            break;
                        }
                    }
                }

                if (isCancelled()) {
                    break;
                }
            }
        }
    }

    /**
     * Führt Prüfungen durch und liefert <code>true</code>, wenn der aktuelle Datensatz dem Suchfilter entsprechen soll. Dies kann je nach
     * Parameterlage unterschiedlich sein (Hinweis auf Filter, Filtervergleich, etc.).
     */
    protected boolean isHit(EnumSet<SearchResultPostProcessOption> postProcessOptions, EtkDataPart nextDataPart, boolean uniformSearchValue, PartlistFieldList selectedFields, List<String> searchValues, PartlistFieldList partList, List<String> values) throws WrappedException {
        // Field-wise mode checks the given field list and values; uniform mode uses the task's own
        // partList and values with wildcard matching.
        if (!uniformSearchValue) {
            if (!matchesFields(selectedFields, searchValues, nextDataPart)) {
                return false;
            }
        } else {
            if (!matchesWildcard(partList, values, nextDataPart)) {
                return false;
            }
        }

        // Filterbedingungen auswerten
        if (postProcessOptions.contains(SearchResultPostProcessOption.ppoFilterRecords) && project.isLicensed("AnzeigeFilter")
            && project.getFilter().isFilterActive()) {

            if (!project.getFilter().matchesObjectMode(nextDataPart, language, FilterMode.SEARCH_RESULT)) {
                return false;
            }
        }
        return true;
    }

    protected void resetSearch() {
        notifyReset();
        hitCount = 0;
        searchFlags = 0;
    }


    // Führt eine Suche durch.
    @Override
    public void execute(BaseForm problemForm) throws WrappedException {
        // Clears hitCount and searchFlags and notifies listeners, so each run starts from zero.
        resetSearch();

        SearchEvent searchLogEvent = null;
        try {
            //Suchstatistik und Logging
            searchLogEvent = new SearchEvent();
            Logger2.log(LogCategory.SEARCH, LogType.DEBUG, describeSearch("Extended Navigation Part Search", "", partList, values, null, searchLogEvent));
            searchLogEvent.begin();
        } catch (NoClassDefFoundError ex) {
            //ignore, wenn Logging und Statistikmodul nicht zur Verfuegung stehen
        }

        try {
            // Materialsachen
            SearchOptionsModel searchOptions = EtkDataObjectFactory.getSearchOptions(project);
            // The query is built from partList2 and partKeys, so onValuesChanged must have filled
            // them beforehand.
            searchOptions.initSearch(stopAtFirstHit, partList2, partKeys, partList, values, uniformValues, getWildCardSettings(),
                                     project.getDatabaseLanguage(), language);
            try {
                processResults(searchOptions, partList2, partKeys,
                               EnumSet.of(SearchResultPostProcessOption.ppoFilterRecords,
                                          SearchResultPostProcessOption.ppoModuleCheck,
                                          SearchResultPostProcessOption.ppoModuleCheckWithFilter),
                               uniformValues);
            } finally {
                // Closed in a finally block so the result set is released even when processing
                // throws.
                searchOptions.close();
            }

            if (isCancelled()) {
                if (searchLogEvent != null) {
                    searchLogEvent.canceled = true;
                }
            } else {
                Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Finished Extended Navigation Part Search with " + searchFlags + " hits");
                if (searchLogEvent != null) {
                    searchLogEvent.hits = searchFlags;
                }
            }
            notifyEnd();
        } catch (RuntimeException e) {
            notifyError(e);
        } finally {
            if (searchLogEvent != null) {
                searchLogEvent.commit();
            }
        }
    }

    @Override
    protected void initSearch() {
        // Result and search fields come from the project configuration, with the built-in mechanic
        // defaults used when a configured list is empty.
        searchContext = new SearchSettings(project);
        searchContext.loadResultFields(project.getProjectConfig(), "DATABASE/Suchfelder");
        if (searchContext.getResultFields().size() == 0) {
            DefaultResultFields.ResultMechanic.initResultFields(project.getProjectConfig(), searchContext.getResultFields());
        }
        searchContext.loadSearchFields(project.getProjectConfig(), "DATABASE/Suchnachfelder");
        if (searchContext.getSearchFields().size() == 0) {
            DefaultSearchFields.SearchMechanic.setSearchFields(project.getProjectConfig(), searchContext.getSearchFields());
        }

        // With an assembly id set, the id list is narrowed to that one assembly entry.
        if (searchContext.getAssemblyId() != null) {
            PartsListEntries idList = new PartsListEntries();
            idList.add(new PartListEntryId(searchContext.getAssemblyId()));
            searchContext.setIdList(idList);
        }
    }

    @Override
    protected void onValuesChanged() {
        // Both lists are rebuilt from scratch so they stay aligned with the current fields; in
        // uniform mode every field gets an empty value, because matching then uses the task's
        // values directly.
        partList2.clear();
        partKeys.clear();
        if (uniformValues) {
            addMissingFields(partList2, partKeys, partList, null);
        } else {
            addMissingFields(partList2, partKeys, partList, values);
        }
    }

}
