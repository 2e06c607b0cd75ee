/*
 * Holds the shared state and plumbing behind every search: the field list with its index-aligned
 * search values, the selected id path, listener dispatch, cancellation and the matching helpers
 * that subclasses use to test a row. A subclass supplies initSearch, which the constructor calls,
 * and execute, which runs the search. During execute it reports each hit through isHitAccepted and
 * processHit and reports progress, start and end through the notify methods. Every event goes to
 * the registered listeners, and the first listener is always the built-in StatisticsListener,
 * which counts hits and times the run for getResult.
 */
package de.cyvelix.apps.etk.base.search.model;

import com.sun.istack.Nullable;

import de.cyvelix.apps.etk.base.project.mechanic.ModuleHierarchyNet;
import de.cyvelix.apps.etk.base.project.mechanic.PartsListEntries;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.config.db.enumcache.SoEnumList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.docu.ChapterKey;
import de.cyvelix.apps.etk.base.project.docu.DocuBrowseList;
import de.cyvelix.apps.etk.base.project.edocu.EDocuPositionId;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.BaseEvent;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jdk.jfr.Category;
import jdk.jfr.Label;
import jdk.jfr.Name;

/**
 * Oberklasse für alle Suchen in Positionen und Dokumentation
 */
public abstract class AbstractSearch {

    /**
     * Null while the project-only constructor runs, including during initSearch and
     * initTimeoutChecker; methods that delegate to it need a context.
     */
    protected SearchSettings searchContext;

    protected SearchTimeoutWatcher timeoutChecker;
    /**
     * Entry i of partList belongs to entry i of values, and the matching and description helpers
     * rely on that alignment.
     */
    protected PartlistFieldList partList = new PartlistFieldList();
    protected List<String> values = new ArrayList<>();
    /**
     * When true, getValueMap gives every field the first value instead of its own.
     */
    protected boolean uniformValues;
    protected String language;
    protected EtkProject project;
    /**
     * Set only by initProgressMonitor; when it is null, cancellation depends on the local flag
     * alone.
     */
    protected ExecutionResult progressMonitor;
    protected int searchFlags;
    /**
     * Built by a field initializer, so it runs before the constructor body and before any subclass
     * fields are set; an override of createStatistics must not depend on them.
     */
    private StatisticsListener statistics = createStatistics();
    /**
     * Sticky: once set, only initProgressMonitor clears it.
     */
    private boolean cancelled = false;
    private ArrayList<SearchListener> listeners = new ArrayList<>();

    /**
     * Registers statistics first so it receives every event, and reads the timeout before
     * initSearch runs, so initSearch already sees project, language and timeoutChecker.
     */
    protected AbstractSearch(EtkProject project, boolean uniformValues) {
        this.project = project;
        addListener(statistics);
        initTimeoutChecker();
        this.uniformValues = uniformValues;
        language = project.getDatabaseLanguage();
        initSearch();
    }

    /**
     * searchContext is assigned only after the delegated constructor has called initSearch, so
     * initSearch cannot use it yet.
     */
    protected AbstractSearch(SearchSettings searchContext, boolean uniformValues) {
        this(searchContext.project, uniformValues);
        this.searchContext = searchContext;
    }

    public void addListener(SearchListener listener) {
        listeners.add(listener);
    }

    public PartlistFieldList getPartList() {
        return partList;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * Fans out to every listener in registration order; no listener can stop the others.
     */
    protected void notifyProgress(String description, int progress, int maxProgress) {
        for (SearchListener listener : listeners) {
            listener.onStep(description, progress, maxProgress);
        }
    }

    /**
     * Beauftragt alle Listener und Plugins, für einen neuen Treffer.
     */
    protected final void processHit(SearchResultBase result) {
        processHitWithPlugins(result, true);
    }

    /**
     * Calls the plugin API before and after the listeners are notified; with pluginsActive false
     * only the listeners are told. processHit always passes true.
     */
    protected void processHitWithPlugins(SearchResultBase result, boolean pluginsActive) {
        if (pluginsActive) {
            // Plugins vor dem Benachrichtigen der Listener aufrufen
            EtkPluginApi.isResultHidden(result);
        }
        // Listener beachten
        notifyHit(result);
        if (pluginsActive) {
            // Plugins nach dem Benachrichtigen der Listener aufrufen
            EtkPluginApi.isResultReadOnly(result);
        }
    }

    /**
     * Beauftragt alle Listener für einen neuen Treffer.
     */
    protected void notifyHit(SearchResultBase result) {
        for (SearchListener listener : listeners) {
            listener.onRowAdded(result);
        }
    }

    /**
     * Every listener must accept, and the first rejection returns false without asking the rest or
     * the plugins; the plugin visibility check runs only when all listeners accept, and with no
     * listeners it alone decides.
     */
    protected boolean isHitAccepted(SearchResultBase hit) {
        for (SearchListener listener : listeners) {
            if (!listener.shouldAccept(hit)) {
                return false;
            }
        }
        // Plugin für Sichtbarkeit nach erfolgreichem Prüfen starten
        if (!EtkPluginApi.isResultVisible(hit)) {
            return false;
        }
        return true;
    }

    /**
     * Listeners get onSearchStarted with the child search, so the statistics listener resets its
     * counters and start time here.
     */
    public void notifyChildSearch(AbstractSearch childSearch) {
        for (SearchListener listener : listeners) {
            listener.onSearchStarted(childSearch);
        }
    }

    /**
     * Maps to onCancelled, which for the statistics listener clears counters and times.
     */
    public void notifyReset() {
        for (SearchListener listener : listeners) {
            listener.onCancelled();
        }
    }

    public void notifyEnd() {
        for (SearchListener listener : listeners) {
            listener.onSearchFinished(this);
        }
    }

    public void notifyAfterSearch() {
        for (SearchListener listener : listeners) {
            listener.onFinished();
        }
    }

    public void notifyError(RuntimeException exception) {
        for (SearchListener listener : listeners) {
            listener.onError(exception);
        }
    }

    /**
     * Maps to onPause, and notifyStart below maps to onResume.
     */
    public void notifyBeforeSearch() {
        for (SearchListener listener : listeners) {
            listener.onPause();
        }
    }

    public void notifyStart() {
        for (SearchListener listener : listeners) {
            listener.onResume();
        }
    }

    public abstract void execute(BaseForm form) throws WrappedException;

    /**
     * Clears a previous cancel and takes the handle from the current session; without a session
     * only cancel() can stop the search.
     */
    public final void initProgressMonitor() {
        cancelled = false;
        Session2 session = Session2.get();
        if (session != null) {
            progressMonitor = session.getCurrentThreadHandle();
        } else {
            progressMonitor = null;
        }
    }

    public void cancel() {
        cancelled = true;
        // Copied into a local so the null check and the cancel call act on the same reference.
        ExecutionResult monitor = this.progressMonitor;
        if (monitor != null) {
            monitor.cancel();
        }
    }

    /**
     * Polls the monitor when the flag is not yet set; a cancel seen there goes through cancel(),
     * which sets the flag so later calls return early.
     */
    public final boolean isCancelled() {
        if (cancelled) {
            return true;
        } else {
            ExecutionResult monitor = this.progressMonitor;
            if (monitor != null) {
                if (monitor.isCancelled()) {
                    cancel();
                }
            }
            return cancelled;
        }
    }

    protected void initTimeoutChecker() {
        // A missing setting gives 0, which is passed to the watcher unchanged.
        int timeout = project.getActiveConfig().getInt("dwsettings/performanceSettings/timeoutSearch", 0);
        timeoutChecker = new SearchTimeoutWatcher(this, timeout);
    }

    public SearchResultStats getResult() {
        return statistics.getResult();
    }

    protected StatisticsListener createStatistics() {
        return new StatisticsListener();
    }

    /**
     * Collects hit count, run time and cancel state from the listener events. A zero start or end
     * time means that no full run has been recorded since the last reset.
     */
    protected class StatisticsListener implements SearchListener {

        private long startTime = 0;
        private long endTime = 0;
        private boolean wasCancelled = false;
        private long hitCount = 0;


        /**
         * Any start, including a child search's, discards what was collected before.
         */
        @Override
        public void onSearchStarted(AbstractSearch search) {
            reset();
            startTime = System.currentTimeMillis();
        }

        @Override
        public void onRowAdded(SearchResultBase result) {
            hitCount++;
        }

        /**
         * Records whether the finished search was cancelled at that moment.
         */
        @Override
        public void onSearchFinished(AbstractSearch search) {
            endTime = System.currentTimeMillis();
            wasCancelled = search.isCancelled();
        }

        @Override
        public void onCancelled() {
            reset();
        }

        public SearchResultStats getResult() {
            // Milliseconds to seconds, e.g. start 1000 and end 3500 give 2.5.
            double searchTime = (double)(endTime-startTime)/1000.0d;
            // Without both times there is no duration, so 0 is reported and the cancel state is
            // read from the outer search now.
            if ((startTime == 0) || (endTime == 0)) {
                searchTime = 0d;
                wasCancelled = isCancelled();
            }
            return new SearchResultStats(getValueMap(), hitCount, searchTime, wasCancelled);
        }

        private void reset() {
            startTime = 0;
            endTime = 0;
            hitCount = 0;
            wasCancelled = false;
        }
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Prüft, ob der String in die Wildcard passt
     */
    public static boolean matchesWildcard(String wildcard, String text, boolean exactSearch) {
        // The arguments go to StringUtil in swapped order: text first, then the pattern.
        return StringUtil.matchesWildcard(text, wildcard, exactSearch);
    }

    /**
     * Prüft, ob der Text in mindestens eine der Wildcards passt
     */
    public boolean matchesAnyValue(String text, String[] wildcards) {
        for (String wildcard : wildcards) {
            // The text goes through the current wild-card settings before each comparison; an
            // empty wildcards array returns false.
            if (matchesWildcard(wildcard, getWildCardSettings().applyWildCards(text), false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Die Werte aller Spalten, die auf dieses Feld zeigen, werden zu einer sortierten Aufzählungsliste zusammengefasst
     * und mit dem übergebenen Wert verglichen.
     */
    protected boolean matchesEnumField(String tableName, String fieldName, String value, PartlistFieldList partList, List<String> values) {
        // With no field list or no values the check passes.
        boolean result = true;
        if ((partList != null) && (values != null)) {

            StringBuilder separatedValue = new StringBuilder();
            for (int i = 0; i < partList.size(); i++) {
                SingleFieldColumn column = partList.getField(i);
                if (column.getKey().getTableName().equals(tableName)) {
                    if (column.getKey().getFieldName().equals(fieldName)) {
                        String fieldValue = values.get(i);
                        if (StringUtil.isValid(fieldValue)) {
                            // Only one leading and one trailing star are removed, e.g. "*a*" gives
                            // "a" but "**a" gives "*a".
                            if (fieldValue.startsWith("*")) {
                                fieldValue = StringUtil.removeFirstChar(fieldValue);
                            }
                            if (fieldValue.endsWith("*")) {
                                fieldValue = StringUtil.removeLastChar(fieldValue);
                            }
                        }
                        // Every column for this table and field adds its value, so several columns
                        // are combined into one list; with no such column the list stays empty.
                        separatedValue.append(SoEnumList.wrapSoe(fieldValue));
                    }
                }

            }
            // Both sides are joined as sorted lists, so the order of the entries does not affect
            // the equality check.
            String machedValues = SoEnumList.joinSortedSoeList(separatedValue.toString(), true);
            String valuesToCheckString = SoEnumList.joinSortedSoeList(value, true);
            result = machedValues.equals(valuesToCheckString);

        }
        return result;
    }

    protected boolean matchesField(String tableName, String fieldName, String value, PartlistFieldList partList, List<String> values) {
        // Disjunctive: any one column for this table and field whose value matches is enough, and
        // null lists let the check pass.
        if ((partList != null) && (values != null)) {
            for (int i = 0; i < partList.size(); i++) {
                SingleFieldColumn column = partList.getField(i);
                if (column.getKey().getTableName().equals(tableName)) {
                    if (column.getKey().getFieldName().equals(fieldName)) {
                        // The record value is the pattern here and the search value is the text.
                        if (matchesWildcard(value, values.get(i), false)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            return true;
        }
    }

    protected boolean matchesPartEntry(SingleFieldColumn column, String field, PartlistFieldList partList, List<String> values,
                                       int index) {
        boolean result;
        // Disjunctive columns check all columns of the same field; otherwise only the value at
        // index is used.
        if (column.isSearchDisjunctive()) {
            result = matchesField(column.getKey().getTableName(), column.getKey().getFieldName(), field, partList, values);
        } else {
            if (column.isExactSearch()) {
                ConfigDataEntry columnDef = project.getColumnDef(column.getKey().getTableName(), column.getKey().getFieldName());
                // Exact search on a set-of-enum field compares whole sorted lists instead of
                // single values.
                if ((columnDef != null) && (columnDef.getFieldType() == EtkFieldType.feSetOfEnum)) {
                    result = matchesEnumField(column.getKey().getTableName(), column.getKey().getFieldName(), field, partList, values);
                } else {
                    // field goes in the pattern position and the search value in the text
                    // position, with exact matching; the branch below matches the same way without
                    // exact matching.
                    result = matchesWildcard(field, values.get(index), true);
                }
            } else {
                result = matchesWildcard(field, values.get(index), false);
            }
        }
        return result;
    }


    public void setPartListAndValues(PartlistFieldList partList, List<String> values) {
        // The given fields are assigned into the existing list object, so the field reference
        // stays the same.
        this.partList.assign(partList);
        // On Oracle a new list is built, e.g. "a\b" is stored as "a\\b"; values that fail
        // StringUtil.isValid are added unchanged. On other databases the caller's list itself is
        // kept.
        if (project.getDatabase().getDatabaseType(DBDatabaseDomain.MAIN) == DatabaseType.ORACLE) {
            this.values = new ArrayList<>(values.size());
            // Unter Oracle wird jeder Backslash verdoppelt
            for (String value : values) {
                if (StringUtil.isValid(value)) {
                    value = value.replace("\\", "\\\\");
                }
                this.values.add(value);
            }
        } else {
            this.values = values;
        }
        // Subclasses react here after both fields and values have been replaced.
        onValuesChanged();
    }

    public void setEntries(List<String> searchKeys, List<String> values) {
        addEntries(searchKeys, values, false);
    }

    /**
     * Keys without a matching search field are dropped together with their value to keep the index
     * alignment, e.g. keys [A, X, B] with values [1, 2, 3] and an unknown X give fields [A, B] and
     * values [1, 3]. values needs at least as many entries as searchKeys.
     */
    public void addEntries(List<String> searchKeys, List<String> values, boolean alwaysExactSearch) {
        PartlistFieldList fields = new PartlistFieldList();
        List<String> foundValues = new ArrayList<>();

        for (int i = 0; i < searchKeys.size(); i++) {
            String key = searchKeys.get(i);
            SingleFieldColumn column = searchContext.getSearchFields().findField(key, false);
            if (column != null) {
                if (alwaysExactSearch) {
                    // The columns come from findField, so a copy takes the exact-search flag and
                    // the shared search fields stay unchanged.
                    column = column.duplicate();
                    column.setExactSearch(true);
                }
                fields.addField(column);
                foundValues.add(values.get(i));
            }
        }
        setPartListAndValues(fields, foundValues);
    }

    public boolean hasPartList() {
        return (partList.size() > 0);
    }

    protected void onIdChanged() {
    }

    protected void onValuesChanged() {

    }

    public IdWithType getCurrentId() {
        return searchContext.getLastId();
    }

    public void selectEntry(PartsListEntries partsListEntries) {
        selectPath(partsListEntries, false);

    }

    /**
     * The last entry is the selected position. With checkOwners, an empty list or an owner
     * assembly that cannot be reached from the root assembly is rejected, and the reachability
     * check is skipped when no root assembly is set.
     */
    public boolean selectPath(PartsListEntries partsListEntries, boolean checkOwners) {
        PartListEntryId id = null;
        if (!partsListEntries.isEmpty()) {
            id = new PartListEntryId(partsListEntries.get(partsListEntries.size() - 1));
        }
        AssemblyId rootId = project.getRootNodes().getAssemblyId();

        if (checkOwners) {
            if (partsListEntries.isEmpty()) {
                return false;
            }
            if (rootId != null) {
                if (ModuleHierarchyNet.findPath(project, rootId, id.getOwnerAssemblyId(), true, ModuleHierarchyNet.SearchNetType.sntFirst) == null) {
                    return false;
                }
            }
        }
        IdWithType prevId = searchContext.getLastId();
        // Only a switch between two known ids counts as a change, so the first selection, with no
        // previous id, does not call onIdChanged.
        boolean changed = (id != null) && (prevId != null) && !id.equals(prevId);
        // Stored before onIdChanged, so the hook already sees the new path.
        searchContext.setIdList(partsListEntries);
        if (changed) {
            onIdChanged();
        }
        return true;
    }

    public List<? extends IdWithType> getIds() {
        return searchContext.getIdList();
    }

    /**
     * Wraps each id of the current path in a position id, keeping the order.
     */
    public List<EDocuPositionId> getEdocuReferences() {
        List<EDocuPositionId> edocuIds = new ArrayList<>();
        for (IdWithType id : getIds()) {
            edocuIds.add(new EDocuPositionId(id));
        }
        return edocuIds;
    }

    /**
     * Replaces the whole path and, unlike selectPath, never calls onIdChanged.
     */
    public void setEdocuReferences(List<EDocuPositionId> docuIds) {
        List<IdWithType> ids = new ArrayList<>();
        for (EDocuPositionId docuId : docuIds) {
            ids.add(docuId.getId());
        }
        searchContext.setIdList(ids);
    }

    /**
     * Built from the last id of the path only.
     */
    public ChapterKey getDocuReference() {
        return new ChapterKey(searchContext.getLastId());
    }

    public List<ChapterKey> getDocuReferences() {
        List<ChapterKey> chapterKeys = new ArrayList<>();
        for (IdWithType id : getIds()) {
            chapterKeys.add(new ChapterKey(id));
        }
        return chapterKeys;
    }

    public void setDocuReferences(List<ChapterKey> docuIds) {
        selectDocuReferences(docuIds, false);
    }

    /**
     * With checkOwners, an empty list fails, and when a root chapter exists for the docu language
     * only the last key must be found in a browse list built from that root. The path is replaced
     * with the keys' chapter ids, without onIdChanged.
     */
    public boolean selectDocuReferences(List<ChapterKey> chapterKeys, boolean checkOwners) {
        ChapterKey key = project.getRootNodes().getDocu().getRootNode(project.getDocuLanguage());

        if (checkOwners) {
            if (chapterKeys.isEmpty()) {
                return false;
            }
            if (key != null) {
                DocuBrowseList list = new DocuBrowseList(project, key, true);
                if (!list.containsChapter(chapterKeys.get(chapterKeys.size() - 1))) {
                    return false;
                }
            }
        }
        List<IdWithType> ids = new ArrayList<>();
        for (ChapterKey chapterKey : chapterKeys) {
            ids.add(chapterKey.getChapterId());
        }
        searchContext.setIdList(ids);
        return true;
    }

    /**
     * Called from the constructor, before subclass field initializers and, with the SearchSettings
     * constructor, before searchContext is set.
     */
    protected abstract void initSearch();

    public SearchSettings getContext() {
        return searchContext;
    }

    public PartlistFieldList getSearchPartList() {
        return searchContext.getSearchFields();
    }

    public WildCardSettings getWildCardSettings() {
        return searchContext.getWildCardSettings();
    }

    public void setWildCardSettings(WildCardSettings wildCardSettings) {
        searchContext.setWildCardSettings(wildCardSettings);
    }

    /**
     * Feeds the statistics result with one entry per field name.
     */
    protected HashMap<String, String> getValueMap() {
        HashMap<String, String> valueMap = new HashMap<>();
        String name;
        for (int i = 0; i < partList.size(); i++) {
            name = partList.getField(i).getKey().getName();
            // Names containing "$$" are left out of the map.
            if (!name.contains("$$")) {
                // Fields A and B with uniform value list ["x"] give A=x and B=x; with
                // uniformValues a non-empty field list needs at least one value.
                valueMap.put(name, uniformValues ? values.get(0) : values.get(i));
            }
        }
        return valueMap;
    }

    /**
     * Builds a log line and, when an event is given, fills the matching event fields alongside it,
     * e.g. "Starting <type>, searching for <key>=abc* in language <language>".
     */
    protected String describeSearch(String type, String info, PartlistFieldList partList, List<String> values, String language, @Nullable SearchEvent event) {
        StringBuilder msg = new StringBuilder();
        msg.append("Starting ");
        msg.append(type);
        if (event != null) {
            event.type = type;
        }
        // The info part and its leading space are added only for non-empty info.
        if (!StringUtil.isEmpty(new String[]{info})) {
            msg.append(" ");
            msg.append(info);
            if (event != null) {
                event.additionalInfo = info;
            }
        }

        // Any exception while the values or language are added is ignored, and the text built so
        // far is returned.
        try {
            // Values are listed only when both lists exist and have the same size; "searching for"
            // is added only if there is at least one field.
            if ((partList != null) && (values != null) && (partList.size() == values.size())) {
                if (partList.size() > 0) {
                    msg.append(", searching for ");
                }
                StringBuilder values_ = new StringBuilder();
                for (int i = 0; i < values.size(); i++) {
                    if (i > 0) {
                        values_.append(", ");
                    }
                    // The field key is appended through its string form.
                    values_.append(partList.getField(i).getKey());
                    values_.append("=");
                    values_.append(values.get(i));
                }
                msg.append(values_.toString());
                if (event != null) {
                    event.searchFor = values_.toString();
                }
            }

            if (!StringUtil.isEmpty(new String[]{language})) {
                msg.append(" in language ");
                msg.append(language);
                if (event != null) {
                    event.language = language;
                }
            }
        } catch (Exception e) {
            // nichts tun
        }

        return msg.toString();
    }

    /**
     * Carries one search's type, extra info, searched values, language, cancel state and hit
     * count; the jdk.jfr annotations give the event and its fields their names, category and
     * labels.
     */
    @Name("com.quanossolutions.pp.search.SearchBaseEvent")
    @Category("Examplesoft")
    @Label("Search")
    public static class SearchEvent extends BaseEvent {

        @Label("type")
        String type;

        @Label("strategy")
        String strategy;

        @Label("searchFor")
        String searchFor;

        @Label("addInfos")
        String additionalInfo;

        @Label("lang")
        String language;

        @Label("canceled")
        boolean canceled;

        @Label("hits")
        int hits;

        /**
         * Cancel state and hit count are filled in through these setters, while describeSearch
         * fills the text fields directly.
         */
        public void setCanceled(boolean canceled) {
            this.canceled = canceled;
        }

        public void setHits(int hits) {
            this.hits = hits;
        }
    }
}
