/*
 * Runs a parts-list search over catalog (KATALOG) and material (MAT) entries. It picks a strategy
 * (one table query, a walk over owner assemblies, or a search index) and streams entries from a
 * PartListSearch query. Each entry is tested against the search values, then against the display
 * filter and module accessibility, and accepted entries go on as PartListSearchResult objects.
 * onValuesChanged rebuilds the parallel searchFields/searchValues lists from partList and values,
 * and execute uses them. A ModuleSearchCache is fetched lazily and put back after each question;
 * execute resets the counters, runs inside a pseudo transaction and releases the cache at the end.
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
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataPartListEntry;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.thread.ThreadUtils;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Protected members (the strategy methods, isMatchingEntry, createResult, processHit,
 * canSkipSearch) can be overridden by subclasses; the private helpers hold the value matching,
 * counting queries and module cache handling.
 */
public class EtkPartsSearch extends AbstractSearch {

    /**
     * Parallel lists: searchValues.get(i) is the value for searchFields.getField(i); every helper
     * that adds a field also adds exactly one value, so the two sizes stay equal.
     */
    protected PartlistFieldList searchFields;
    protected List<String> searchValues;
    /**
     * Non-null only while one of the cache helper methods runs, because each of them releases it
     * in its finally block; cancel uses it to request a stop.
     */
    protected ModuleSearchCache moduleSearchCache;
    /**
     * Counters feeding the progress text, reset to zero by resetSearchState.
     */
    private int searchedAssemblyCount;
    private int searchedRecordCount;
    /**
     * Passed to startFilteredSearch and read by matchSearchValues: when true one matching search
     * string is enough, when false every non-empty search string must match some field.
     */
    private boolean matchAnyField;
    /**
     * Set by the hierarchy and index strategies and copied into every result's marked flag by
     * createResult.
     */
    protected boolean hierarchySearch;

    /**
     * sstAuto and sstSearchIndex share one branch in execute, which can still end up running the
     * table or hierarchy search.
     */
    public enum SearchStrategy {
        sstTable,
        sstHierarchy,
        sstAuto,
        sstSearchIndex
    }

    /**
     * Both constructors start with empty field/value lists and all-strings matching; the lists
     * stay empty until onValuesChanged fills them.
     */
    public EtkPartsSearch(EtkProject etkProject, boolean searchProgressHandler) {
        super(etkProject, searchProgressHandler);
        this.searchFields = new PartlistFieldList();
        this.searchValues = new ArrayList<String>();
        this.matchAnyField = false;
    }

    public EtkPartsSearch(SearchSettings context, boolean searchProgressHandler) {
        super(context, searchProgressHandler);
        this.searchFields = new PartlistFieldList();
        this.searchValues = new ArrayList<String>();
        this.matchAnyField = false;
    }

    /**
     * Adds a field only if the KATALOG or MAT view defines it and fields does not already hold it;
     * the new field gets an empty value, which matchFilledSearchFields skips, so the column is
     * carried along without restricting the search. Other table names add nothing.
     */
    protected void addPartListField(PartlistFieldList viewKatalog, PartlistFieldList viewMat,
                                    PartlistFieldList fields, List<String> values, String tableName, String fieldName) {
        SingleFieldColumn fld = null;
        if (tableName.equals("KATALOG")) {
            fld = viewKatalog.findField("KATALOG", fieldName, false);
        } else if (tableName.equals("MAT")) {
            fld = viewMat.findField("MAT", fieldName, false);
        }
        if (fld != null) {
            SingleFieldColumn newFld = fields.findField(tableName, fieldName, false);
            if (newFld == null) {
                newFld = new SingleFieldColumn();
                newFld.assignFrom(fld);
                fields.addField(newFld);
                values.add("");
            }
        }
    }

    /**
     * Appends the KATALOG and MAT columns named by the project filter; each name is split into
     * table and field by SqlNameUtils, and addPartListField drops duplicates and columns missing
     * from the views.
     */
    protected void addProjectFields(PartlistFieldList fields, List<String> values) {
        PartlistFieldList viewKatalog = EtkDbHelper.createFieldList("KATALOG", project);
        PartlistFieldList viewMat = EtkDbHelper.createFieldList("MAT", project);

        for (String attribName : project.getFilter().getColumnNames("KATALOG", "MAT")) {
            String tableName = SqlNameUtils.getTableName(attribName);
            String fieldName = SqlNameUtils.getFieldName(attribName);
            addPartListField(viewKatalog, viewMat, fields, values, tableName, fieldName);
        }
    }

    /**
     * Appends the seven fixed KATALOG columns listed below, each with an empty value, skipping any
     * the view lacks or that is already present.
     */
    protected void addKatalogFields(PartlistFieldList fields, List<String> values) {
        PartlistFieldList viewKatalog = EtkDbHelper.createFieldList("KATALOG", project);
        PartlistFieldList viewMat = EtkDbHelper.createFieldList("MAT", project);
        for (String fieldName : new String[]{"K_VARI", "K_VER", "K_LFDNR", "K_SACH", "K_SVER", "K_MATNR", "K_MVER"}) {
            addPartListField(viewKatalog, viewMat, fields, values, "KATALOG", fieldName);
        }
    }

    /**
     * Merges the input fields that are not yet present, keeping each one's input value at the same
     * position v, or "" when inputValues is null (uniform mode). After that it adds the fixed
     * catalog columns and the filter columns, and finally sets the search language on DB text
     * fields. When inputValues is not null it must be at least as long as inputFields.
     */
    protected void addMissingFields(PartlistFieldList fields, List<String> values, PartlistFieldList inputFields, List<String> inputValues) {
        // Keys are full table/field names, so a field already in the list is never added twice,
        // whichever table it comes from.
        Set<String> existingFields = new HashSet<String>();
        for (SingleFieldColumn fld : fields.getFields()) {
            existingFields.add(SqlNameUtils.makeFullFieldName(fld.getKey().getTableName(),
                                                                   fld.getKey().getFieldName()));
        }
        for (int v = 0; v < inputFields.size(); v++) {
            SingleFieldColumn fld = inputFields.getField(v);
            if (!existingFields.contains(SqlNameUtils.makeFullFieldName(fld.getKey().getTableName(),
                                                                        fld.getKey().getFieldName()))) {
                SingleFieldColumn newFld = new SingleFieldColumn();
                newFld.assignFrom(fld);
                newFld.setUsageField(false);
                fields.addField(newFld);
                if (inputValues != null) {
                    values.add(inputValues.get(v));
                } else {
                    values.add("");
                }
            }
        }

        // Runs after the input fields, so those keep the lowest indexes and their values stay at
        // matching positions; addPartListField skips any catalog column the input already
        // supplied.
        addKatalogFields(fields, values);
        addProjectFields(fields, values);

        // Sprache in Textfeldern setzen
        for (SingleFieldColumn fld : fields.getFields()) {
            // Only fields with isFromDb set get the language; they must have it before
            // getDatenZuBauteil or getFieldValue read language-dependent texts.
            if (fld.isFromDb()) {
                fld.setLanguage(language);
            }
        }
    }

    /**
     * Fallback used when some field is not a direct attribute of the entry or its part:
     * getDatenZuBauteil returns one value per field in field order, and each trimmed value is
     * compared in turn, stopping at the first field that fails.
     */
    private boolean matchEntryFields(EtkDataPartListEntry entry, PartlistFieldList fields, List<String> values) {
        boolean conditionFulfilled = true;

        List<String> attribs = entry.getDatenZuBauteil(language, fields.getFields());
        for (int v = 0; (v < fields.size()) && conditionFulfilled; v++) {
            SingleFieldColumn fld = fields.getField(v);
            // Relies on attribs having at least fields.size() elements in the same order as
            // fields.
            String fldValue = attribs.get(v);
            conditionFulfilled = matchesPartEntry(fld, fldValue.trim(), fields, values, v);
        }
        return conditionFulfilled;
    }

    /**
     * ANDs all fields. If every KATALOG field exists on the entry and every MAT field exists on
     * its part, values are read directly; otherwise the whole check goes through matchEntryFields.
     * Fields from other tables are not compared and do not change the result.
     */
    private boolean matchFieldValues(EtkDataPartListEntry entry, PartlistFieldList fields, List<String> values) {
        boolean conditionFulfilled = true;
        boolean allSingle = true;

        // Auf einzelwertfelder prüfen
        for (int i = 0; allSingle && (i < fields.size()); i++) {
            if (fields.getField(i).getKey().getTableName().equals("KATALOG")) {
                allSingle &= entry.attributeExists(fields.getField(i).getKey().getFieldName());
            } else if (fields.getField(i).getKey().getTableName().equals("MAT")) {
                allSingle &= entry.getPart().attributeExists(fields.getField(i).getKey().getFieldName());
            }
        }

        if (!allSingle) {
            // Prüfung unter Zuhilfenahme der Assembly
            return matchEntryFields(entry, fields, values);
        }

        int i = 0;
        for (SingleFieldColumn fld : fields.getFields()) {
            if (!conditionFulfilled) {
                break;
            }
            String fldValue;
            if (fld.getKey().getTableName().equals("KATALOG") || fld.getKey().getTableName().equals("MAT")) {
                // An inherited field holds several values; the field matches if any one element
                // matches, and an empty array counts as no match.
                if (fld.isInherited()) {
                    EtkDataArray multiValTexts = entry.getFieldValueAsArrayOriginal(fld.getKey().getFieldName());
                    // Starts false so that an empty value array leaves the condition unfulfilled.
                    conditionFulfilled = false;
                    for (String text : multiValTexts.getArrayAsStringList()) {
                        conditionFulfilled = matchesPartEntry(fld, text, fields, values, i);
                        if (conditionFulfilled) {
                            break;
                        }
                    }
                } else {
                    if (fld.getKey().getTableName().equals("KATALOG")) {
                        fldValue = entry.getFieldValue(fld.getKey().getFieldName(), language, true);
                    } else {
                        fldValue = entry.getPart().getFieldValue(fld.getKey().getFieldName(), language, true);
                    }
                    conditionFulfilled = matchesPartEntry(fld, fldValue.trim(), fields, values, i);
                }
            }
            // Incremented for every field, skipped ones too, so i stays the index into values that
            // matchesPartEntry expects.
            i++;
        }
        return conditionFulfilled;
    }

    /**
     * Field-by-field mode: only fields with a non-empty value take part. Example: fields [A, B, C]
     * with values ["", "x*", ""] test only B against "x*". With no filled value the entry matches.
     */
    private boolean matchFilledSearchFields(PartlistFieldList fields, List<String> values, EtkDataPartListEntry entry) {
        PartlistFieldList newfields = new PartlistFieldList();
        List<String> newvalues = new ArrayList<String>();

        for (int v = 0; v < fields.size(); v++) {
            if (!values.get(v).equals("")) {
                SingleFieldColumn fld = new SingleFieldColumn();
                fld.assignFrom(fields.getField(v));
                newfields.addField(fld);
                newvalues.add(values.get(v));
            }
        }

        if (newfields.size() == 0) {
            return true;
        }

        return matchFieldValues(entry, newfields, newvalues);
    }

    /**
     * Uniform mode: each non-empty search string is tried against each field on its own. Example
     * with fields [name, number] and values ["abc", "42"] and matchAnyField false: "abc" must
     * match name or number, and "42" must too. With matchAnyField true, the first string that
     * matches any field decides.
     */
    private boolean matchSearchValues(PartlistFieldList fields, List<String> values,
                                      EtkDataPartListEntry entry) {
        WildCardSettings wildcards = getWildCardSettings();
        for (String searchStr : values) {
            // Empty search strings count as matched and are skipped in both modes.
            boolean matchedSearchStr = searchStr.isEmpty();
            if (matchedSearchStr) {
                continue;
            }
            // Wildcards are applied at most once per search string and only when a non-exact field
            // needs them; exact-search fields get the raw string.
            String wildcardStr = null;
            for (SingleFieldColumn fld : fields.getFields()) {
                PartlistFieldList newfields = new PartlistFieldList();
                List<String> newvalues = new ArrayList<String>();
                newfields.addField(fld);

                if (fld.isExactSearch()) {
                    newvalues.add(searchStr);
                } else {
                    if (wildcardStr == null) {
                        wildcardStr = wildcards.applyWildCards(searchStr);
                    }
                    newvalues.add(wildcardStr);
                }

                boolean localResult = matchFieldValues(entry, newfields, newvalues);
                if (localResult) {
                    matchedSearchStr = true;
                    // so lange man irgenwo findet ist gut
                    if (matchAnyField) {
                        return true;
                    }
                    break;
                }
            }
            // alles muss zutreffen
            if (!matchedSearchStr && !matchAnyField) {
                return false;
            }
        }
        // Reached only when no early return happened: in all-strings mode every string matched (or
        // all were empty), so true; in any-field mode nothing matched, so false.
        return !matchAnyField;
    }

    /**
     * Called once per examined record; the assembly count takes precedence over the record count
     * when both are positive.
     */
    private void reportSearchProgress() {
        if (searchedAssemblyCount > 0) {
            notifyProgress(Integer.toString(searchedAssemblyCount) + " " + Translator.translate("!!Baugruppen wurden durchsucht"), -1, -1);
        } else if (searchedRecordCount > 0) {
            notifyProgress(Integer.toString(searchedRecordCount) + " " + Translator.translate("!!Datensätze wurden durchsucht"), -1, -1);
        } else {
            notifyProgress("", -1, -1);
        }
    }

    /**
     * searchFlags counts accepted hits; every 10000th accepted hit writes a debug line, e.g. at
     * 10000 and 20000.
     */
    protected void processHit(EtkDataPartListEntry entry) {
        PartListSearchResult result = createResult(entry);
        if (isHitAccepted(result)) {
            searchFlags++;
            if ((searchFlags % 10000) == 0) {
                Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Part search has already " + searchFlags + " hits");
            }
            super.processHit(result);
        }
    }

    /**
     * The id list from searchContext is cast to PartsListEntries, so it must be that type;
     * initSearch sets one when an assembly id is given.
     */
    protected PartListSearchResult createResult(EtkDataPartListEntry entry) {
        PartListSearchResult result = new PartListSearchResult(project, values, searchContext.getResultFields().copyFields(), uniformValues, (PartsListEntries)searchContext.getIdList());
        result.setMarkedFlag(hierarchySearch);
        result.setPartListEntry(entry);
        return result;
    }

    /**
     * Drives the query cursor: next() moves to the next batch, which may be null and is then
     * skipped. Each entry is counted, reported and tested with the query's own post-process
     * options or the given defaults, and hits go to processHit. The loop ends when next() returns
     * false or the search is cancelled. The query is not closed here; callers close it in finally.
     */
    protected void searchRecords(PartListSearch query, PartlistFieldList fields,
                                 List<String> values, EnumSet<SearchResultPostProcessOption> defaultPostProcessOptions,
                                 boolean useUniformAttributes) throws WrappedException {
        if (!isCancelled()) {
            do {
                if (!query.next() || isCancelled()) {
                    break;
                }
                EtkDataPartListEntry[] entries = query.getResultEntries();
                if (entries == null) {
                    // In a do-while, continue jumps to the !isCancelled() test and then to the
                    // next batch.
                    continue;
                }
                for (EtkDataPartListEntry entry : entries) {
                    EnumSet<SearchResultPostProcessOption> postProcessOptions = query.getPostProcessOptions();
                    if (postProcessOptions == null) {
                        // DEFAULT
                        postProcessOptions = defaultPostProcessOptions;
                    }
                    // The uniform comparison always uses partList and this.values, while fields
                    // and values feed the field-by-field comparison.
                    boolean hit = isMatchingEntry(postProcessOptions, entry, useUniformAttributes, fields, values, partList, this.values);
                    searchedRecordCount++;
                    reportSearchProgress();

                    if (hit) {
                        processHit(entry);
                    }
                    // While the context flag is set the search pauses: notifyBeforeSearch is
                    // called, then the flag is polled every 100 ms until it clears or the search
                    // is cancelled.
                    if (searchContext.isFlag()) {
                        notifyBeforeSearch();
                    }
                    while (searchContext.isFlag() && !isCancelled()) {
                        ThreadUtils.sleep(100L);
                    }
                    // Leaves the batch; the do-while condition then ends the outer loop as well.
                    if (isCancelled()) {
                        break;
                    }
                }
            } while (!isCancelled());
        }
    }

    /**
     * Three stages, in this order: value match, display filter (needs ppoFilterRecords, the
     * AnzeigeFilter license and an active filter), then module accessibility.
     * ppoModuleCheckWithFilter takes precedence over ppoModuleCheck, and with neither option no
     * module check is done.
     */
    protected boolean isMatchingEntry(EnumSet<SearchResultPostProcessOption> postProcessOptions,
                                      EtkDataPartListEntry entry, boolean useUniformAttributes,
                                      PartlistFieldList fields, List<String> values,
                                      PartlistFieldList uniformFields, List<String> uniformValues) {
        if (!useUniformAttributes) {
            if (!matchFilledSearchFields(fields, values, entry)) {
                return false;
            }
        } else {
            if (!matchSearchValues(uniformFields, uniformValues, entry)) {
                return false;
            }
        }

        if (postProcessOptions.contains(SearchResultPostProcessOption.ppoFilterRecords) && project.isLicensed("AnzeigeFilter")) {
            if (project.getFilter().isFilterActive()) {
                if (!project.getFilter().matchesObjectMode(entry, language,
                                                     FilterMode.SEARCH_RESULT)) {
                    return false;
                }
            }
        }

        // The module check asks about the assembly that owns this entry.
        AssemblyId owner = entry.getAsId().getOwnerAssemblyId();
        if (postProcessOptions.contains(SearchResultPostProcessOption.ppoModuleCheckWithFilter)) {
            if (!isModuleAccessible(owner, true /* löst Filter */)) {
                return false;
            }
        } else if (postProcessOptions.contains(SearchResultPostProcessOption.ppoModuleCheck)) {
            if (!isModuleAccessible(owner, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A single filtered query rooted at the current entry's owner assembly; getCurrentId must be a
     * PartListEntryId. The query is closed in finally even if searchRecords throws.
     */
    protected void searchWithFields(PartListSearch query) throws WrappedException {
        Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Using search strategy 'with fields'");
        query.startFilteredSearch(((PartListEntryId)getCurrentId()).getOwnerAssemblyId(),
                                         matchAnyField, searchFields, searchValues,
                                         partList, values, uniformValues,
                                         getWildCardSettings(),
                                         project.getProjectConfig().getDatabaseLanguage(), language);
        try {
            searchRecords(query, searchFields, searchValues,
                          EnumSet.of(SearchResultPostProcessOption.ppoFilterRecords,
                                     SearchResultPostProcessOption.ppoModuleCheck,
                                     SearchResultPostProcessOption.ppoModuleCheckWithFilter),
                          uniformValues);
        } finally {
            query.close();
        }
    }

    /**
     * Same default options as the table search, but the query is started for one assembly only;
     * searchWithHierarchy calls this once per owner assembly.
     */
    private void searchAssembly(PartListSearch query, AssemblyId assemblyId) throws WrappedException {
        query.startSearch(assemblyId, searchFields, searchValues,
                                 partList, values, uniformValues,
                                 getWildCardSettings(),
                                 project.getProjectConfig().getDatabaseLanguage(), language);
        try {
            searchRecords(query, searchFields, searchValues,
                          EnumSet.of(SearchResultPostProcessOption.ppoFilterRecords,
                                     SearchResultPostProcessOption.ppoModuleCheck,
                                     SearchResultPostProcessOption.ppoModuleCheckWithFilter),
                          uniformValues);
        } finally {
            query.close();
        }
    }

    /**
     * Takes the set of owner assemblies from the module cache, which is released right after, and
     * searches them one by one, checking for cancellation before each assembly.
     */
    protected void searchWithHierarchy(PartListSearch query) throws WrappedException {
        Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Using search strategy 'with hierarchy'");
        this.hierarchySearch = true;
        if (!isCancelled()) {
            Set<AssemblyId> assemblies = getOwnerAssemblies();
            if (!isCancelled()) {
                for (AssemblyId assemblyId : assemblies) {
                    if (isCancelled()) {
                        break;
                    }
                    searchAssembly(query, assemblyId);
                }
            }
        }
    }

    /**
     * The default options here leave out the plain ppoModuleCheck, so unless the query supplies
     * its own options only the filter-aware module check runs. The trust mode flag is handed
     * straight to startAlternateSearch.
     */
    protected void searchWithIndex(PartListSearch query, boolean searchIndexTrustMode) throws WrappedException {
        Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Using search strategy 'with search index'");
        this.hierarchySearch = true;
        query.startAlternateSearch(((PartListEntryId)getCurrentId()).getOwnerAssemblyId(),
                                          searchIndexTrustMode, searchFields, searchValues,
                                          partList, values, uniformValues,
                                          getWildCardSettings(),
                                          project.getProjectConfig().getDatabaseLanguage(), language);
        try {
            searchRecords(query, searchFields, searchValues,
                          EnumSet.of(SearchResultPostProcessOption.ppoFilterRecords,
                                     SearchResultPostProcessOption.ppoModuleCheckWithFilter),
                          uniformValues);
        } finally {
            query.close();
        }
    }

    /**
     * Example: "AB*" passes in both cases if StringUtil.isUpperCase accepts it; "ab*" passes only
     * for a case-insensitive index; "*AB" and "%AB" never pass.
     */
    private boolean isIndexableTerm(String filterValue, boolean caseInsensitiveIndex) {
        if (filterValue.length() == 0) {
            // Ist schon als leerer String dabei => nichts der Art "FIELD = ''"
            return false;
        }

        // Leading wildcards cannot be used
        if (filterValue.startsWith("*")
                || filterValue.startsWith("?")
                || filterValue.startsWith("%")
                || filterValue.startsWith("_")) {
            return false;
        }

        if (caseInsensitiveIndex) {
            // Index is case insensitive, fine
            return true;
        }

        // Check if filter value is Uppercase.
        return StringUtil.isUpperCase(filterValue);
    }

    /**
     * Returns the first index, in getIndexes order, whose first column equals the field name
     * exactly; null when the table is unknown or no index starts with that field.
     */
    private IndexDefinition findIndexForField(SingleFieldColumn field) {
        DbAttributeTable attributeTable = project.getConfig().getDBDescription().findTable(field.getKey().getTableName());
        if (attributeTable != null) {
            for (IndexDefinition index : attributeTable.getIndexes()) {
                if (index.getFields().size() > 0) {
                    // Only consider the first column of the index - The filter terms would be
                    // AND-ed if more conditions were available, and an index could only match
                    // if all fields would be matched exactly.
                    if (field.getKey().getFieldName().equals(index.getFields().get(0))) {
                        return index;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reads rows only until the count passes the threshold. Example with threshold 1000: the
     * 1001st row returns true, and 1000 rows or fewer return false. The caller closes the result
     * set.
     */
    private boolean hasMoreRows(DBResultSet checkResults, int threshhold) {
        int rowCount = 0;
        while (checkResults.next()) {
            rowCount++;
            if (rowCount > threshhold) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the result set in finally, also when the query or the counting throws; the statement
     * itself is left open.
     */
    private boolean countExceeds(DbStatement countStatement, ParameterList parameterList, int thresshold) {
        DBResultSet checkResults = null;
        try {
            checkResults = countStatement.executeQuery(parameterList);
            return hasMoreRows(checkResults, thresshold);
        } finally {
            if (checkResults != null) {
                checkResults.close();
            }
        }
    }

    /**
     * Counts MAT rows whose field matches filterValue with LIKE, comparing in upper case when the
     * value is upper case. Example with threshold 1000: max rows is 1010, so up to 1010 rows can
     * come back and 1001 or more return true.
     */
    private boolean existsMaterialMatch(int threshold, String fieldName, String filterValue) {
        DbStatement countStatement = project.getDatabase2().getDatabaseForTableName("MAT").createStatement();
        countStatement.select(new SelectTerm2("M_MATNR".toLowerCase()))
                .from(new TableNamesTerm(new String[]{"MAT".toLowerCase()}));
        if (StringUtil.isUpperCase(filterValue)) {
            countStatement.where(new SqlCompareTerm(fieldName.toLowerCase(), "like", SqlCompareTerm.PARAMETER, CaseMode.UPPERCASE));
        } else {
            countStatement.where(new SqlCompareTerm(fieldName.toLowerCase(), "like", SqlCompareTerm.PARAMETER, CaseMode.NOTHING));
        }
        // Maximal soviele Zeilen muss holen sonst brechen wir im Client ab
        countStatement.setMaxRows(threshold + 10);
        ParameterList params = new ParameterList();
        params.addString(filterValue);
        return countExceeds(countStatement, params, threshold);
    }

    /**
     * Counts SPRACHE rows for one language and one full field name whose text equals filterValue,
     * in upper case when the value is upper case; the row cap and threshold work as in
     * existsMaterialMatch.
     */
    private boolean existsLanguageMatch(int threshold, String tableName, String fieldName, String language, String filterValue) {
        DbStatement countStatement = project.getDatabase2().getDatabaseForTableName("SPRACHE").createStatement();
        countStatement.select(new SelectTerm2("S_BENENN".toLowerCase()))
                .from(new TableNamesTerm(new String[]{"SPRACHE".toLowerCase()}));
        if (StringUtil.isUpperCase(filterValue)) {
            countStatement.where(new SqlCompareTerm("S_SPRACH".toLowerCase(), "=", SqlCompareTerm.PARAMETER)
                    .and(new SqlCompareTerm("S_FELD".toLowerCase(), "=", SqlCompareTerm.PARAMETER))
                    .and(new SqlCompareTerm("S_BENENN".toLowerCase(), "=", SqlCompareTerm.PARAMETER, CaseMode.UPPERCASE)));
        } else {
            countStatement.where(new SqlCompareTerm("S_SPRACH".toLowerCase(), "=", SqlCompareTerm.PARAMETER)
                    .and(new SqlCompareTerm("S_FELD".toLowerCase(), "=", SqlCompareTerm.PARAMETER))
                    .and(new SqlCompareTerm("S_BENENN".toLowerCase(), "=", SqlCompareTerm.PARAMETER, CaseMode.NOTHING)));
        }

        // Maximal soviele Zeilen muss holen sonst brechen wir im Client ab
        countStatement.setMaxRows(threshold + 10);
        ParameterList params = new ParameterList();
        // Parameter order must follow the placeholders: language, full field name, then the text.
        params.addString(language);
        params.addString(SqlNameUtils.makeFullFieldName(tableName, fieldName));
        params.addString(filterValue);
        return countExceeds(countStatement, params, threshold);
    }

    /**
     * Überprüfung, ob ein indizierbarer Suchbegriff in der Tabelle MAT bzw. SPRACHE nur selten vorkommt,
     * so dass sich die Suche über die Tabellenfelder lohnt.
     * <p>
     * Wenn dies der Fall ist, wird {@code true} zurückgegeben.
     */
    protected boolean canSkipSearch(PartlistFieldList fields, List<String> values) {
        // Nicht überspringen wenn dieselben Suchbegriffe für mehrere Teile berücksichtigt werden sollen
        if (uniformValues) {
            return false;
        }

        // Reduktion der Anzahl der zu prüfenden Module
        if (isBelowModuleLimit(100)) {
            // isBelowModuleLimit releases the module cache in its finally block, so the cache is
            // fetched anew by later calls.
            return false;
        }

        // When several terms qualify, the last one in field order wins, because later matches
        // overwrite these two variables.
        SingleFieldColumn frequentSearchField = null;
        String frequentFilterValue = "";

        // Indexes values and fields together, so fields must hold at least values.size() entries.
        for (int v = 0; v < values.size(); v++) {
            String filterValue = values.get(v);
            SingleFieldColumn filterField = fields.getField(v);
            if (filterValue.equals("")) {
                // Ist schon als leerer String dabei => nichts der Art "FIELD = ''"
                continue;
            }
            // Text fields are checked against SPRACHE treating the index as case-insensitive; MAT
            // fields need an index starting with that field, whose isUppercase flag is passed as
            // the case-insensitive argument.
            if (filterField.isFromDb()) {
                // Texte werden über den Index der Tabelle SPRACHE geprüft
                if (isIndexableTerm(filterValue, true)) {
                    frequentSearchField = filterField;
                    frequentFilterValue = filterValue;
                }
            } else if (filterField.getKey().getTableName().equals("MAT")) {
                IndexDefinition indexDef = findIndexForField(filterField);
                if (indexDef != null) {
                    if (isIndexableTerm(filterValue, indexDef.isUppercase())) {
                        frequentSearchField = filterField;
                        frequentFilterValue = filterValue;
                    }
                }
            }
        }

        // Two-stage estimate: a cheap count on MAT or SPRACHE capped at 1000, and only if that
        // stays below the cap a real catalog query for this one term.
        if (frequentSearchField != null) {
            boolean checkExceedsThreshold;
            if (!frequentSearchField.isFromDb()) {
                checkExceedsThreshold = existsMaterialMatch(1000, frequentSearchField.getKey().getFieldName(), frequentFilterValue);
            } else {
                checkExceedsThreshold = existsLanguageMatch(1000, frequentSearchField.getKey().getTableName(),
                                                            frequentSearchField.getKey().getFieldName(), language, frequentFilterValue);
            }

            // Example: 800 SPRACHE matches stay under 1000, so the catalog query runs; 1500
            // catalog rows give true, 2001 or more give false.
            if (!checkExceedsThreshold) {
                CatalogSearchBuilder queryBuilder = new CatalogSearchBuilder(project);
                // Nur den einen Begriff nehmen und die anderen ignorieren
                PartlistFieldList newfields = new PartlistFieldList();
                List<String> newvalues = new ArrayList<String>();

                SingleFieldColumn fld = new SingleFieldColumn();
                fld.assignFrom(frequentSearchField);
                newfields.addField(fld);
                newvalues.add(frequentFilterValue);
                // The copy needs the language set before CatalogSearchBuilder uses it, as
                // addMissingFields does for the main list.
                for (SingleFieldColumn dbField : newfields.getFields()) {
                    if (dbField.isFromDb()) {
                        dbField.setLanguage(language);
                    }
                }

                boolean sortDesc = false;
                queryBuilder.addSearch(newfields, newvalues, sortDesc);

                // Wenn mehr als 2000 Vorkommen, dann lohnt sich die eigentliche Suche wohl doch
                queryBuilder.setLimit(2010);

                // The result set is closed in finally whether or not counting succeeds.
                DBResultSet checkResults = queryBuilder.executeQuery();
                try {
                    boolean likelyTooExpensiv = hasMoreRows(checkResults, 2000);
                    return !likelyTooExpensiv;
                } finally {
                    checkResults.close();
                }
            }
        }

        // Reached when no term was indexable or the first count passed 1000.
        return false;
    }

    /**
     * Called at the start of each execute so counters and the marked flag from an earlier run do
     * not carry over.
     */
    protected void resetSearchState() {
        initProgressMonitor();
        searchedAssemblyCount = 0;
        searchedRecordCount = 0;
        searchFlags = 0;
        hierarchySearch = false;
    }

    /**
     * Fetched lazily for the current entry's owner assembly; getCurrentId must be a
     * PartListEntryId.
     */
    private ModuleSearchCache getModuleCache() {
        if (moduleSearchCache != null) {
            return moduleSearchCache;
        }
        AssemblyId moduleId = ((PartListEntryId)getCurrentId()).getOwnerAssemblyId();
        moduleSearchCache = ModuleSearchCache.getCached(project, moduleId, false);
        return moduleSearchCache;
    }

    /**
     * Gives the cache back through putInCache and clears the field, so the next getModuleCache
     * fetches it again; nothing happens when none is held.
     */
    private void releaseModuleCache() {
        if (moduleSearchCache != null) {
            ModuleSearchCache.putInCache(moduleSearchCache);
            moduleSearchCache = null;
        }
    }

    /**
     * This helper and the three below follow one pattern: fetch the cache, ask one question,
     * release it in finally even if the question throws.
     */
    private boolean isBelowModuleLimit(int threshold) {
        try {
            return getModuleCache().isCountBelow(threshold);
        } finally {
            releaseModuleCache();
        }
    }

    /**
     * applyFilter true is the ppoModuleCheckWithFilter case, false the plain ppoModuleCheck case.
     */
    private boolean isModuleAccessible(AssemblyId assemblyId, boolean applyFilter) {
        try {
            return getModuleCache().isUsedBy(assemblyId, applyFilter);
        } finally {
            releaseModuleCache();
        }
    }

    /**
     * getFoundIds(true) supplies the assembly set that searchWithHierarchy walks.
     */
    private Set<AssemblyId> getOwnerAssemblies() {
        try {
            return getModuleCache().getFoundIds(true);
        } finally {
            releaseModuleCache();
        }
    }

    /**
     * Decides in execute whether sstAuto/sstSearchIndex may try the skip, index or hierarchy paths
     * or go straight to the table search.
     */
    private boolean hasFewModules() {
        try {
            return getModuleCache().isSmallResult();
        } finally {
            releaseModuleCache();
        }
    }

    /**
     * Order: start the pseudo transaction, reset state, ask the query for a strategy (falling back
     * to the project config), open a trace event, dispatch, record strategy and hit count,
     * notifyEnd. RuntimeExceptions go to notifyError instead of being thrown; WrappedException
     * propagates after the finally block has committed the trace, stopped the transaction and
     * released the cache.
     */
    @Override
    public void execute(BaseForm form) throws WrappedException {
        project.startPseudoTransactionForActiveChangeSet(false);
        SearchEvent traceEvent = null;
        try {
            resetSearchState();

            PartListSearch query = EtkDataObjectFactory.getSearchQuery(project);
            SearchStrategy searchStrategy = query.getSearchStrategy(((PartListEntryId)getCurrentId()).getOwnerAssemblyId());
            if (searchStrategy == null) {
                searchStrategy = EtkSearchIndex.getSearchStrategy(project.getProjectConfig());
            }

            try {
                // Suche loggen
                traceEvent = new SearchEvent();
                Logger2.log(LogCategory.SEARCH, LogType.DEBUG, describeSearch("Part Search", "with strategy " + searchStrategy.name(), partList, values, language, traceEvent));
                // If the trace class cannot be loaded, traceEvent stays null or unbegun and the
                // search runs without it.
                traceEvent.begin();
            } catch (NoClassDefFoundError e) {
                // Event-Trace konnte nicht geloggt werden
            }
            try {
                // Holds the branch that actually ran, which can differ from the requested strategy
                // in the sstAuto/sstSearchIndex case.
                SearchStrategy effectiveStrategy = searchStrategy;
                switch (searchStrategy) {
                    case sstTable:
                        searchWithFields(query);
                        break;
                    case sstHierarchy:
                        searchWithHierarchy(query);
                        break;
                    // Decision with few modules: a cheap rare-term check selects the table search,
                    // else a configured and valid search index, else the hierarchy search. With
                    // many modules the table search is used. Example: few modules, canSkipSearch
                    // false, index invalid gives sstHierarchy.
                    case sstAuto:
                        // Fall durch
                    case sstSearchIndex:
                        // foundTooMany is never set here, so the inner block is always entered
                        // when there are few modules.
                        boolean foundTooMany = false;
                        if (hasFewModules()) {
                            if (!foundTooMany) {
                                boolean canSkipSearch = canSkipSearch(partList, values);
                                if (canSkipSearch) {
                                    effectiveStrategy = SearchStrategy.sstTable;
                                    searchWithFields(query);
                                    break;
                                }
                                if (EtkSearchIndex.usesSearchIndexStrategy(project.getProjectConfig())
                                        && EtkSearchIndex.isSearchIndexValid(project.getDatabase2())) {
                                    effectiveStrategy = SearchStrategy.sstSearchIndex;
                                    searchWithIndex(query, false);
                                    break;
                                }
                            }
                            // Not valid, use fallback
                            effectiveStrategy = SearchStrategy.sstHierarchy;
                            searchWithHierarchy(query);
                        } else {
                            // Nicht geeignet für Hierarchie-Suche
                            effectiveStrategy = SearchStrategy.sstTable;
                            searchWithFields(query);
                        }
                        break;
                }
                // traceEvent is null when creating it failed, so every use is guarded.
                if (traceEvent != null) {
                    traceEvent.strategy = effectiveStrategy.name();
                }
                if (isCancelled()) {
                    if (traceEvent != null) {
                        traceEvent.canceled = true;
                    }
                } else {
                    Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Finished Part Search with " + searchFlags + " hits");
                    if (traceEvent != null) {
                        traceEvent.hits = searchFlags;
                    }
                }

                // Also called after a cancellation; the canceled flag on the trace tells the two
                // cases apart.
                notifyEnd();
            } catch (RuntimeException e) {
                notifyError(e);
            }
        } finally {
            if (traceEvent != null) {
                traceEvent.commit();
            }
            project.stopPseudoTransactionForActiveChangeSet();
            // Bereinigen der ggf. verwendeten Oberkomponenten-Liste
            releaseModuleCache();
        }
    }

    /**
     * The stop request reaches only a cache call in progress, because the cache field is non-null
     * only during such a call.
     */
    @Override
    public void cancel() {
        super.cancel();
        Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Cancelled Part Search after " + searchFlags + " hits");
        if (moduleSearchCache != null) {
            moduleSearchCache.setStopRequested(true);
        }
    }


    /**
     * Loads result and search fields from the project config, falling back to the defaults when a
     * list is empty. If an assembly id is set, the id list holds one PartListEntryId for it, which
     * createResult later casts to PartsListEntries.
     */
    @Override
    protected void initSearch() {
        searchContext = new SearchSettings(project);
        // Suchfelder initialisieren
        searchContext.loadResultFields(project.getProjectConfig(), "DATABASE/Suchfelder");
        if (searchContext.getResultFields().size() == 0) {
            // initialize defaults
            DefaultResultFields.ResultMechanic.initResultFields(project.getProjectConfig(), searchContext.getResultFields());
        }
        searchContext.loadSearchFields(project.getProjectConfig(), "DATABASE/Suchnachfelder");
        if (searchContext.getSearchFields().size() == 0) {
            // initialize defaults
            DefaultSearchFields.SearchMechanic.setSearchFields(project.getProjectConfig(), searchContext.getSearchFields());
        }

        if (searchContext.getAssemblyId() != null) {
            PartsListEntries moduleSearchResults = new PartsListEntries();
            PartListEntryId result = new PartListEntryId(searchContext.getAssemblyId());
            moduleSearchResults.add(result);
            searchContext.setIdList(moduleSearchResults);
        }
    }

    /**
     * The cache belongs to the current id's owner assembly, so a changed id must drop it.
     */
    @Override
    protected void onIdChanged() {
        releaseModuleCache();
    }

    /**
     * Rebuilds the search lists from scratch. In uniform mode values are not tied to fields, so
     * every field gets an empty value and matching goes through matchSearchValues on partList and
     * values instead.
     */
    @Override
    protected void onValuesChanged() {
        searchFields.clear();
        searchValues.clear();
        if (uniformValues) {
            addMissingFields(searchFields, searchValues, partList, null);
        } else {
            addMissingFields(searchFields, searchValues, partList, values);
        }
    }

}
