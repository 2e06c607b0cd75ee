/*
 * Runs a substitution search for the assembly owning the current part list entry and reports
 * matching KATALOG rows as hits. execute fetches a module cache for that assembly, then runSearch
 * opens a SearchReader over S_SET and S_ITEMS, and searchRows walks its rows. For each row,
 * filterCandidates follows the S_CHAIN links with collectChains and builds one candidate per
 * terminal chain entry. It keeps only KATALOG rows in assemblies that the module cache reports as
 * used, and each new candidate is then checked once by applyCandidate. The candidate list, the
 * counters, the module cache and the index-aligned partListFields/partListValues pair are shared
 * state, and onValuesChanged must rebuild that pair before execute.
 */
package de.cyvelix.apps.etk.base.search.model;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.search.DefaultResultFields;
import de.cyvelix.apps.etk.base.config.search.DefaultSearchFields;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.map.CacheMap;
import de.cyvelix.util.thread.ThreadUtils;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class SubstitutionSearch extends AbstractSearch implements EtkDbConst {

    /**
     * Columns and values for the reader, kept index-aligned: every column added gets exactly one
     * value. Rebuilt by onValuesChanged and read by runSearch.
     */
    private PartlistFieldList partListFields = new PartlistFieldList();
    private List<String> partListValues = new ArrayList<String>();
    private int assemblyCount;
    private int recordCount;
    /**
     * Passed to SearchHelper.getAttributesByTable for every row of every search.
     */
    protected CacheMap<String, String> substitutionCache = new CacheMap<String, String>();
    private ModuleSearchCache moduleSearchCache;
    /**
     * Candidates from all rows of one execute; cleared only at the start of execute, with
     * searchActive marking those already checked.
     */
    private SubstitutionSearch2.SearchList candidates;

    /**
     * True when the first number and version are both empty per StringUtil.allEmpty, or both equal
     * the second pair. Examples: ("A","1","A","1") and ("","","A","1") give true, while
     * ("B","1","A","1") gives false. collectChains uses this to detect a chain's terminal link.
     */
    public static boolean isSameOrIncomplete(String searchNr1, String searchVer1, String searchNr2, String searchVer2) {
        return StringUtil.allEmpty(new String[]{ searchNr1, searchVer1 }) || (searchNr1.equals(searchNr2) && searchVer1.equals(searchVer2));
    }

    public SubstitutionSearch(EtkProject project, boolean uniformValues) {
        super(project, uniformValues);
        candidates = new SubstitutionSearch2.SearchList(uniformValues);
    }

    public SubstitutionSearch(SearchSettings searchSettings, boolean uniformValues) {
        super(searchSettings, uniformValues);
        candidates = new SubstitutionSearch2.SearchList(uniformValues);
    }

    /**
     * Copies each source column with its usage flag cleared, plus its value, or an empty string
     * when sourceValues is null. It then appends missing S_SET and S_ITEMS columns and the
     * filter's default columns with empty values, keeping destValues aligned with destination.
     * Finally, every database column gets the project's database language. sourceValues, when
     * given, needs at least as many entries as source.
     */
    private void copyPartListFields(PartlistFieldList destination, List<String> destValues, PartlistFieldList source, List<String> sourceValues) {
        for (int i = 0; i < source.size(); i++) {
            SingleFieldColumn singleFieldColumn = source.getField(i);
            SingleFieldColumn newField = new SingleFieldColumn();
            newField.assignFrom(singleFieldColumn);
            newField.setUsageField(false);
            destination.addField(newField);
            if (sourceValues != null) {
                destValues.add(sourceValues.get(i));
            } else {
                destValues.add("");
            }
        }
        addTableFields(destination, destValues, "S_SET");
        addTableFields(destination, destValues, "S_ITEMS");
        addDefaultFields(destination, destValues);
        for (SingleFieldColumn column : destination.getFields()) {
            if (column.isFromDb()) {
                column.setLanguage(project.getDatabaseLanguage());
            }
        }
    }

    /**
     * Resets the candidate with the current values, a copy of the result fields and the id list,
     * which must be a PartsListEntries. Accepted hits raise searchFlags and are passed to the base
     * class, with a log line at every 10000th hit (10000, 20000, ...).
     */
    private void applyCandidate(SubstitutionSearch2 candidate) {
        candidate.reset(project, values, searchContext.getResultFields().copyFields(), (PartsListEntries)searchContext.getIdList());
        if (isHitAccepted(candidate)) {
            searchFlags++;
            if ((searchFlags % 10000) == 0) {
                Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Substitution search has already " + searchFlags + " hits");
            }
            super.processHit(candidate);
        }
    }

    protected DBDataObjectAttributes buildAttributes(String table, PartlistFieldList partList, List<String> values, String language) {
        return SearchHelper.getAttributesByTable(table, partList, values, language, project, substitutionCache, "");
    }

    /**
     * Each row yields new candidates; only those not yet searchActive are checked, so candidates
     * left from earlier rows are never checked twice. Cancellation is tested before reading, after
     * building the attributes, before each candidate and after each row, and any of these ends the
     * loop.
     */
    private void searchRows(SearchReader searchReader, PartlistFieldList partList, List<String> values) throws WrappedException {
        if (isCancelled()) {
            return;
        }
        while (searchReader.next()) {
            List<String> row = searchReader.getCurrentRow();
            // Both tables' attributes come from the same row, read with the database language.
            DBDataObjectAttributes structureState = buildAttributes("S_SET", partList, row, project.getDatabaseLanguage());
            DBDataObjectAttributes structureItem = buildAttributes("S_ITEMS", partList, row, project.getDatabaseLanguage());
            if (isCancelled()) {
                return;
            }
            filterCandidates(structureState, structureItem);
            recordCount++;
            reportProgress();
            for (SubstitutionSearch2 candidate : candidates) {
                if (isCancelled()) {
                    break;
                }
                if (!candidate.searchActive) {
                    applyCandidate(candidate);
                    // Marked after applyCandidate so that later rows skip this candidate.
                    candidate.searchActive = true;
                    if (searchContext.isFlag()) {
                        notifyBeforeSearch();
                    }
                    // While the search context flag is set, the thread waits in 100 ms steps until
                    // the flag is cleared or the search is cancelled.
                    while (searchContext.isFlag() && !isCancelled()) {
                        ThreadUtils.sleep(100L);
                    }
                }
            }
            if (isCancelled()) {
                return;
            }
        }
    }

    /**
     * Legt für jede Ersetzungskette des Satzes einen Suchkandidaten an.
     * Kandidaten ohne Einträge in den verwendeten Baugruppen werden verworfen.
     */
    private void filterCandidates(DBDataObjectAttributes structureState, DBDataObjectAttributes structureItem) {
        // The S_SET row's number and version are the start key for the chain walk.
        String structureNr = structureState.getField("ST_ST_NR").getAsString();
        String structureVer = structureState.getField("ST_VER").getAsString();
        for (SubstitutionSearch2.SubstitutionCriteria criteria : collectChains(project, structureNr, structureVer, () -> isCancelled())) {
            if (isCancelled()) {
                return;
            }
            // createSearch puts the candidate into candidates, which is why a candidate without
            // entries has to be removed again below.
            SubstitutionSearch2 candidate = candidates.createSearch();
            candidate.criteria.copyFrom(criteria);
            // Without a valid criteria entry, no rows are loaded for the candidate.
            if (candidate.criteria.findValid() != null) {
                String matNr = candidate.criteria.findValid().matNr;
                String matVer = candidate.criteria.findValid().matVer;
                // Rows are looked up for the owner assembly of the current id, with the valid
                // entry's material as source material.
                for (DBDataObjectAttributes attributes : loadSubstitutionRows(project, getOwnerAssemblyId2(), candidate.criteria, matNr, matVer)) {
                    if (isCancelled()) {
                        return;
                    }
                    SubstitutionSearch2.AssemblyEntry entry = candidate.entries.addEntry();
                    entry.kVari = attributes.getField("K_VARI").getAsString();
                    entry.kVer = attributes.getField("K_VER").getAsString();
                    entry.kLfdnr = attributes.getField("K_LFDNR").getAsString();
                    // Each row is added as an entry first and removed again unless the module
                    // cache reports its K_VARI/K_VER assembly as used.
                    if (!moduleSearchCache.isUsedBy(new AssemblyId(entry.kVari, entry.kVer), true)) {
                        candidate.entries.remove(entry);
                    }
                }
            }
            if (candidate.entries.isEmpty()) {
                candidates.remove(candidate);
            } else {
                // Kept candidates read this row's S_ITEMS and S_SET attributes.
                candidate.structureItem.readAttributes(structureItem);
                candidate.structureState.readAttributes(structureState);
            }
        }
    }

    /**
     * Requires the current id to be a PartListEntryId; otherwise the cast throws
     * ClassCastException.
     */
    private AssemblyId getOwnerAssemblyId2() {
        return ((PartListEntryId)getCurrentId()).getOwnerAssemblyId();
    }


    /**
     * Lädt die Stücklisteneinträge, die zu einem Eintrag einer Ersetzungskette passen
     */
    public static DBDataObjectAttributesList loadSubstitutionRows(EtkProject project, AssemblyId assemblyId, SubstitutionSearch2.SubstitutionCriteria searchEntry, String sourceMatNr, String sourceMatVer) {
        SubstitutionRowLoader rowLoader = EtkDataObjectFactory.getSubstitutionRowLoader(project);
        return rowLoader.loadBySearchEntry(assemblyId, searchEntry, sourceMatNr, sourceMatVer);
    }

    /**
     * uniformValues selects the reader mode. When true, the reader searches with partList, values
     * and the wildcard settings; otherwise it matches partListFields against partListValues. Rows
     * are read through partListFields either way. The reader is closed in finally, even when
     * reading throws.
     */
    private void runSearch(SearchReader searchReader) throws WrappedException {
        String language = project.getDatabaseLanguage();
        WildCardSettings wildCardSettings = getWildCardSettings();
        searchReader.open(uniformValues, partListFields, partListValues, partList, values, language, wildCardSettings);
        try {
            searchRows(searchReader, partListFields, partListValues);
        } finally {
            searchReader.close();
        }
    }

    /**
     * Shows the assembly count when it is positive, otherwise the record count when that is
     * positive, otherwise an empty message; both numeric arguments are -1.
     */
    private void reportProgress() {
        if (assemblyCount > 0) {
            notifyProgress(assemblyCount + " " + Translator.translate("!!Baugruppen wurden durchsucht"), -1, -1);
        } else if (recordCount > 0) {
            notifyProgress(recordCount + " " + Translator.translate("!!Datensätze wurden durchsucht"), -1, -1);
        } else {
            notifyProgress("", -1, -1);
        }
    }

    /**
     * Counters and candidates are reset so that each call starts fresh. The module cache is
     * fetched for the current owner assembly before reading and is handed back with putInCache in
     * finally, where the event is also committed. A RuntimeException is reported through
     * notifyError, which skips notifyEnd, while a WrappedException propagates to the caller. Hits
     * are logged and stored in the event only when the search was not cancelled.
     */
    @Override
    public void execute(BaseForm messageClient) throws WrappedException {
        initProgressMonitor();
        assemblyCount = 0;
        recordCount = 0;
        searchFlags = 0;
        candidates.clear();
        SearchEvent event = null;
        try {
            // If SearchEvent cannot be loaded, event stays null, and every later use of it is
            // skipped by a null check.
            event = new SearchEvent();
            Logger2.log(LogCategory.SEARCH, LogType.DEBUG, describeSearch("Substitution Search", "", partList, values, null, event));
            event.begin();
        } catch (NoClassDefFoundError e) {
            // the event class may be missing at runtime
        }
        moduleSearchCache = ModuleSearchCache.getCached(project, ((PartListEntryId) getCurrentId()).getOwnerAssemblyId(), false);
        try {
            SearchReader searchReader = EtkDataObjectFactory.getSearchReader(project);
            try {
                runSearch(searchReader);
                if (isCancelled()) {
                    if (event != null) {
                        event.canceled = true;
                    }
                } else {
                    Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Finished Substitution Search with " + searchFlags + " hits");
                    if (event != null) {
                        event.hits = searchFlags;
                    }
                }
                notifyEnd();
            } catch (RuntimeException e) {
                notifyError(e);
            }
        } finally {
            ModuleSearchCache.putInCache(moduleSearchCache);
            if (event != null) {
                event.commit();
            }
        }
    }

    /**
     * Walks S_CHAIN backwards from the given structure. Each step takes the smallest pending key
     * and reads the rows whose destination is that key. A row is filed once as a criteria when its
     * source is empty or equal to the key; otherwise its source key is queued unless it is already
     * pending or done. The done set stops cycles, and cancellation ends the walk with partial
     * results. Example: start (A,1) with rows "dest A/1 from B/1" and "dest B/1 with empty
     * source"; the first step queues (B,1), and the second files that row.
     */
    protected static SubstitutionSearch2.CriteriaList collectChains(EtkProject project, String structureNr, String structureVer, Cancelable cancelable) {
        SubstitutionSearch2.CriteriaList result = new SubstitutionSearch2.CriteriaList();
        // String arrays compare by identity in equals, so both sets use this comparator on number,
        // then version, making contains and ordering depend on content.
        Comparator<String[]> comparator = new Comparator<String[]>() {

            @Override
            public int compare(String[] o1, String[] o2) {
                int i = o1[0].compareTo(o2[0]);
                if (i == 0) {
                    return o1[1].compareTo(o2[1]);
                }
                return i;
            }
        };
        TreeSet<String[]> todo = new TreeSet<String[]>(comparator);
        TreeSet<String[]> done = new TreeSet<String[]>(comparator);
        todo.add(new String[]{ structureNr, structureVer });
        while ((todo.size() > 0) && ((cancelable == null) || !cancelable.isCanceled())) {
            // find all entries for st_nr
            String[] srcKey = todo.first();
            String srcNr = srcKey[0];
            String srcVer = srcKey[1];
            todo.remove(srcKey);
            String[] searchKey = new String[]{ srcNr, srcVer };
            for (EtkRecord record : project.getDatabase2().queryRecords("S_CHAIN", new String[]{ "SC_ST_DEST", "SC_ST_DEST_VER" }, searchKey)) {
                String destNr = record.getField("SC_ST_SOURCE").getAsString();
                String destVer = record.getField("SC_ST_SOURCE_VER").getAsString();
                if (isSameOrIncomplete(destNr, destVer, srcNr, srcVer)) {
                    // this is a terminal entry for a chain, file it
                    SubstitutionSearch2.SubstitutionCriteria newEntry = new SubstitutionSearch2.SubstitutionCriteria();
                    newEntry.readRecord(record);
                    if (!result.containsCriteria(newEntry)) {
                        result.add(newEntry);
                    }
                } else {
                    String[] destination = new String[]{ destNr, destVer };
                    if (!todo.contains(destination)) {
                        if (!done.contains(destination)) {
                            todo.add(destination);
                        }
                    }
                }
            }
            // Marked done only after its rows are processed, so a later link back to this key is
            // not queued again.
            done.add(searchKey);
        }
        return result;
    }

    /**
     * Looks the field up only in the list of its own table; other table names or unknown fields
     * add nothing. A copy is appended with an empty value only if destination lacks the column, so
     * repeated entries do not duplicate it.
     */
    private void copyPartListEntry(PartlistFieldList sChainFields, PartlistFieldList sSetFields, PartlistFieldList sItemsFields, PartlistFieldList copyDestination, List<String> copyDestinationVales, String tableName, String fieldName) {
        SingleFieldColumn field = null;
        if (tableName.equals("S_CHAIN")) {
            field = sChainFields.findField("S_CHAIN", fieldName, false);
        } else if (tableName.equals("S_SET")) {
            field = sSetFields.findField("S_SET", fieldName, false);
        } else if (tableName.equals("S_ITEMS")) {
            field = sItemsFields.findField("S_ITEMS", fieldName, false);
        }
        if (field != null) {
            if (copyDestination.findField(tableName, fieldName, false) == null) {
                SingleFieldColumn newField = new SingleFieldColumn();
                newField.assignFrom(field);
                copyDestination.addField(newField);
                copyDestinationVales.add("");
            }
        }
    }

    /**
     * Each entry from the filter's getColumnNames is split by SqlNameUtils into a table and a
     * field name and copied from the matching table's field list, in the collection's order.
     */
    private void addDefaultFields(PartlistFieldList destinationList, List<String> destinationValues) {
        PartlistFieldList sChainFields = EtkDbHelper.createFieldList("S_CHAIN", project);
        PartlistFieldList sSetFields = EtkDbHelper.createFieldListWithoutReadOnly("S_SET", project);
        PartlistFieldList sItemsFields = EtkDbHelper.createFieldList("S_ITEMS", project);
        Collection<String> tablesInPriorityOrder = project.getFilter().getColumnNames("S_CHAIN", "S_SET", "S_ITEMS");
        for (String tableName : tablesInPriorityOrder) {
            String schemaTableName = SqlNameUtils.getTableName(tableName);
            String fieldName = SqlNameUtils.getFieldName(tableName);
            copyPartListEntry(sChainFields, sSetFields, sItemsFields, destinationList, destinationValues, schemaTableName, fieldName);
        }
    }

    /**
     * Appends, with an empty value, each column from the createFieldListWithoutReadOnly list for
     * the table that destination does not yet have.
     */
    private void addTableFields(PartlistFieldList destination, List<String> destinationValues, String tableName) {
        PartlistFieldList originPL = EtkDbHelper.createFieldListWithoutReadOnly(tableName, project);
        Collection<SingleFieldColumn> fields = originPL.getFields();
        for (SingleFieldColumn field : fields) {
            if (destination.findField(field.getKey().getTableName(), field.getKey().getFieldName(), false) == null) {
                SingleFieldColumn newField = new SingleFieldColumn();
                newField.assignFrom(field);
                destination.addField(newField);
                destinationValues.add("");
            }
        }
    }

    /**
     * Collects the KATALOG rows for every chain ending at the given assembly, using each
     * criteria's own material. A criteria is skipped only when excludeSelfLinks is true, it is a
     * self reference and its source structure equals the assembly; with excludeSelfLinks false,
     * every criteria is loaded.
     */
    public static DBDataObjectAttributesList loadAssemblyResults(EtkProject project,
                                                                 AssemblyId assemblyId,
                                                                 String assemblyNumber,
                                                                 String assemblyVersion,
                                                                 boolean excludeSelfLinks, Cancelable cancelable) {
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        for (SubstitutionSearch2.SubstitutionCriteria criteria : collectChains(project, assemblyNumber, assemblyVersion, cancelable)) {
            boolean isReferencedObjectEqualToAssembly = new AssemblyId(assemblyNumber, assemblyVersion).equals(new AssemblyId(criteria.stSource, criteria.stSourceVer));
            if (!excludeSelfLinks || !criteria.isSelfReference() || !isReferencedObjectEqualToAssembly) {
                DBDataObjectAttributesList rows = loadSubstitutionRows(project, assemblyId, criteria, criteria.matNr, criteria.matVer);
                result.addList(rows, DBActionOrigin.FROM_DB);
            }
        }
        return result;
    }

    /**
     * Finds every S_ITEMS structure containing the part's material number and version, merges the
     * assembly results of each, and sorts the merged list by K_VARI, then K_VER.
     */
    public static DBDataObjectAttributesList loadPartResults(EtkProject project,
                                                             AssemblyId assemblyId,
                                                             PartId partId, boolean excludeSelfLinks, Cancelable cancelable) {
        DBDataObjectAttributesList result = new DBDataObjectAttributesList();
        DBDataObjectAttributesList assemblyIds = project.getDbObjectsLayer().getAttributeListBasic("S_ITEMS", new String[]{ "SI_ST_NR", "SI_ST_VER" },
                new String[]{ "SI_MATNR", "SI_MVER" },
                new String[]{ partId.getMatNr(), partId.getMVer() });
        for (DBDataObjectAttributes assemblyIdAttribute : assemblyIds) {
            DBDataObjectAttributesList rows = loadAssemblyResults(project,
                    assemblyId, assemblyIdAttribute.getField("SI_ST_NR").getAsString(),
                    assemblyIdAttribute.getField("SI_ST_VER").getAsString(),
                    excludeSelfLinks,
                    cancelable);
            result.addList(rows, DBActionOrigin.FROM_DB);
        }
        result.sortBy(new String[]{ "K_VARI", "K_VER" });
        return result;
    }

    /**
     * Result and search fields come from the project config keys, falling back to the substitution
     * defaults when a loaded list is empty. When an assembly id is set, the id list becomes a
     * single PartListEntryId built from it.
     */
    @Override
    protected void initSearch() {
        searchContext = new SearchSettings(project);
        searchContext.loadResultFields(project.getProjectConfig(), "DATABASE/SuchfelderSubst");
        if (searchContext.getResultFields().size() == 0) {
            DefaultResultFields.ResultSubstitution.initResultFields(project.getProjectConfig(), searchContext.getResultFields());
        }
        searchContext.loadSearchFields(project.getProjectConfig(), "DATABASE/SuchnachfelderSubst");
        if (searchContext.getSearchFields().size() == 0) {
            DefaultSearchFields.SearchSubstitution.setSearchFields(project.getProjectConfig(), searchContext.getSearchFields());
        }
        if (searchContext.getAssemblyId() != null) {
            PartsListEntries partsListEntries = new PartsListEntries();
            partsListEntries.add(new PartListEntryId(searchContext.getAssemblyId()));
            searchContext.setIdList(partsListEntries);
        }
    }

    /**
     * Hands the current module cache back before fetching the one for the new owner assembly; the
     * last id must be a PartListEntryId.
     */
    @Override
    protected void onIdChanged() {
        AssemblyId ownerAssemblyId = ((PartListEntryId) searchContext.getLastId()).getOwnerAssemblyId();
        ModuleSearchCache.putInCache(moduleSearchCache);
        moduleSearchCache = ModuleSearchCache.getCached(project, ownerAssemblyId, false);
    }

    /**
     * With uniformValues, the copied columns all get empty values, since the search values then go
     * to the reader separately through partList and values.
     */
    @Override
    protected void onValuesChanged() {
        partListFields.clear();
        partListValues.clear();
        if (uniformValues) {
            copyPartListFields(partListFields, partListValues, partList, null);
        } else {
            copyPartListFields(partListFields, partListValues, partList, values);
        }
    }

    /**
     * Besides the base cancel, the module cache is asked to stop; it is null until execute or
     * onIdChanged has set it.
     */
    @Override
    public void cancel() {
        super.cancel();
        Logger2.log(LogCategory.SEARCH, LogType.DEBUG, "Cancelled Substitution Search after " + searchFlags + " hits");
        if (moduleSearchCache != null) {
            moduleSearchCache.setStopRequested(true);
        }
    }
}
