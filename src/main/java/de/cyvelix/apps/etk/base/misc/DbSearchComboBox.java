/*
 * Fills a search combo box from the rows of one database table, running each search on a session
 * worker thread. searchIfNeeded and doSearch cancel any earlier task, and doSearch then starts a
 * worker. The worker puts the search text into the where values, runs the query in runSearch, and
 * hands each new row to addResult. addResult and addResults append entries to pendingResults,
 * which is also the lock and the wait/notify monitor, and nextResult takes entries from its front
 * while the volatile searchTask2 marks a running search. A worker that ends uncancelled sets
 * searchTask2 to null and wakes any waiting nextResult.
 */
package de.cyvelix.apps.etk.base.misc;

import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.base.GenericEtkDataObjectList;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.gui.controls.GuiComboBoxMode;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.AbstractSearchComboBox;
import de.cyvelix.framework.modules.gui.responsive.components.combobox.ResponsiveComboBox.Entry;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Such-ComboBox, die ihre Einträge aus einer Datenbanktabelle liest.
 */
public class DbSearchComboBox<T> extends AbstractSearchComboBox<T> {

    /**
     * Project used for each query; doSearch reads it through getProject when a search starts, so
     * setProject affects only later searches.
     */
    private EtkProject project;
    private String table;
    /**
     * Passed to searchSortAndFillWithJoin as the language for every search.
     */
    private String dbLanguage;
    /**
     * Its fields define the display text, because buildDisplayText joins their values in list
     * order; it is also passed to the query.
     */
    private PartlistFieldList partListConfig;

    // Parameter für die Datenbankabfrage.
    // In "whereValues" kann "__%%SEARCH_VALUE%%__" als Platzhalter für den Suchstring verwendet werden.
    private String[] whereTableAndFields;
    /**
     * doSearch rejects a null array. The worker replaces the placeholder in a copy, so the stored
     * values keep it for the next search.
     */
    private String[] whereValues;
    /**
     * sortEnabled, sortFields and sortDescendingFlags are passed unchanged to
     * searchSortAndFillWithJoin.
     */
    private boolean sortEnabled;
    private String[] sortFields;
    private boolean[] sortDescendingFlags;
    private boolean joinFlag;


    /**
     * Optional; a row it rejects never reaches toObject or addResult.
     */
    private EtkDataObjectList.FoundAttributesCallback rowFilter;
    /**
     * Join specifications from the constructor's varargs, passed to the query as its last
     * argument; the array is empty when the caller passes none.
     */
    private EtkDataObjectList.SearchJoinSpec[] joins;

    /**
     * The worker thread writes this field and nextResult() reads it without a lock, so it is
     * volatile. Null, or a finished task, means no search is running.
     */
    private volatile ExecutionResult searchTask2;
    /**
     * Buffer between the worker thread, which produces entries, and nextResult, which consumes
     * them. Every access is synchronized on this list, and the list object itself is the monitor
     * used by wait and notifyAll.
     */
    private LinkedList<Entry<T>> pendingResults = new LinkedList<>();

    public DbSearchComboBox(EtkProject project, GuiComboBoxMode.Mode mode, String table, String dbLanguage, PartlistFieldList partListConfig, String[] whereTableAndFields,
                            String[] whereValues, boolean sortEnabled, String[] sortFields, boolean[] sortDescendingFlags, boolean joinFlag,
                            EtkDataObjectList.FoundAttributesCallback rowFilter, EtkDataObjectList.SearchJoinSpec... joins) {
        super(mode);
        this.project = project;
        this.table = table;
        this.dbLanguage = dbLanguage;
        this.partListConfig = partListConfig;
        this.whereTableAndFields = whereTableAndFields;
        this.whereValues = whereValues;
        this.sortEnabled = sortEnabled;
        this.sortFields = sortFields;
        this.sortDescendingFlags = sortDescendingFlags;
        this.joinFlag = joinFlag;
        this.rowFilter = rowFilter;
        this.joins = joins;
    }

    /**
     * Stops a running worker and waits for it before the base class may start a new search, so
     * entries of the old search do not mix into the new one. Synchronized so two callers cannot
     * cancel and restart at the same time.
     */
    @Override
    protected synchronized void searchIfNeeded() {
        if (searchTask2 != null) {
            searchTask2.cancelAndWait(false);
            searchTask2 = null;
        }
        super.searchIfNeeded();
    }

    /**
     * Reads the task field once into a local, because the worker may set it to null at any moment,
     * and cancels that task before starting a new one. The configuration is checked on the calling
     * thread, so a missing project, table or where array fails before any worker starts.
     */
    @Override
    protected void doSearch(final String finalSearchValue) throws WrappedException {
        ExecutionResult runningTask = searchTask2;
        if (runningTask != null) {
            runningTask.cancelAndWait(false);
            searchTask2 = null;
        }
        final EtkProject finalProject = getProject();
        if (finalProject == null) {
            Logger2.getInstance().throwRuntimeException("EtkProject is null in EtkDBSearchComboBox.searchStarted()");
        }
        if (getTable() == null) {
            Logger2.getInstance().throwRuntimeException("Table is null in EtkDBSearchComboBox.searchStarted()");
        }
        final String[] finalWhereTableAndFields = getWhereTableAndFields();
        if (finalWhereTableAndFields == null) {
            Logger2.getInstance().throwRuntimeException("WhereTableAndFields is null in EtkDBSearchComboBox.searchStarted()");
        }
        final String[] finalWhereValues = getWhereValues();
        if (finalWhereValues == null) {
            Logger2.getInstance().throwRuntimeException("WhereValues is null in EtkDBSearchComboBox.searchStarted()");
        }
        // The handle is stored only after startThreadInCurrentSession returns, and the worker may
        // already be running by then. The lambda captures the arrays read above, so a later
        // setWhereValues call does not change this search.
        searchTask2 = Session2.startThreadInCurrentSession(execution -> {
            // Where-Values anpassen, dass Suchstring schon gleich eingesetzt wird
            final String[] finalWhereValuesPreSearchStarted = new String[finalWhereValues.length];
            // Every occurrence is replaced and each element must be non-null. Example: with search
            // text "scr", the value "__%%SEARCH_VALUE%%__*" becomes "scr*", and values without the
            // placeholder are copied unchanged.
            for (int i = 0; i < finalWhereValuesPreSearchStarted.length; i++) {
                finalWhereValuesPreSearchStarted[i] = finalWhereValues[i].replace("__%%SEARCH_VALUE%%__", finalSearchValue);
            }
            // The worker clears the buffer, not the caller, so entries left over from an earlier
            // search are dropped just before the new ones arrive.
            synchronized (pendingResults) {
                pendingResults.clear();
            }
            runSearch(finalProject, finalWhereTableAndFields, finalWhereValuesPreSearchStarted, finalSearchValue);
            // A cancelled worker leaves the field alone, since it may already belong to a newer
            // search. Setting it to null after an uncancelled run ends the wait loop in
            // nextResult.
            if (!execution.isCancelled()) {
                searchTask2 = null;
            }
            synchronized (pendingResults) {
                pendingResults.notifyAll(); // wartende nextResult()-Aufrufe wecken
            }
        });
    }

    /**
     * Runs the query with the prepared where values and feeds each unique row to addResult as soon
     * as it is read. Two sets track what has been added: values when toObject returns non-null,
     * otherwise display texts.
     */
    protected void runSearch(EtkProject finalProject, String[] whereTableAndFields, String[] whereValuesPreSearchStarted, String finalSearchValue) {
        Set<T> listedValues = new HashSet<>();
        Set<String> listedDisplayValues = new HashSet<>();
        createDataObjectList().searchSortAndFillWithJoin(finalProject, getDbLanguage(), getPartListConfig(), whereTableAndFields, whereValuesPreSearchStarted, isSortEnabled(),
                                                         getSortFields(),
                                                         false,
                                                         getSortDescendingFlags(),
                                                         isJoinFlag(),
                                                         true,
                                                         false,
                                                         new EtkDataObjectList.FoundAttributesCallback() {
                                                             @Override
                                                             public boolean accept(DBDataObjectAttributes attributes) {
                                                                 if (getRowFilter() != null) {
                                                                     if (!getRowFilter().accept(attributes)) {
                                                                         return false;
                                                                     }
                                                                 }
                                                                 // Once the worker thread is interrupted, the
                                                                 // remaining rows are skipped one by one.
                                                                 if (Thread.currentThread().isInterrupted()) {
                                                                     return false;
                                                                 }
                                                                 // Result verarbeiten
                                                                 T resultObj = toObject(attributes);
                                                                 String resultText = buildDisplayText(attributes);
                                                                 // Example: two rows whose display text is "4711 -
                                                                 // Bolt" and whose toObject returns that same string.
                                                                 // The first row is added, and the second is found in
                                                                 // listedValues and skipped. When toObject returns
                                                                 // null, the display text decides, and null is still
                                                                 // put into listedValues.
                                                                 boolean doAdd;
                                                                 if (resultObj != null) {
                                                                     doAdd = !listedValues.contains(resultObj);
                                                                 } else {
                                                                     doAdd = !listedDisplayValues.contains(resultText);
                                                                 }
                                                                 if (doAdd) {
                                                                     listedValues.add(resultObj);
                                                                     listedDisplayValues.add(resultText);
                                                                     addResult(resultObj, resultText);
                                                                 }
                                                                 // Returns false for every row; entries reach the box
                                                                 // only through addResult.
                                                                 return false;
                                                             }
                                                         },
                                                         true, getJoins());
    }

    /**
     * Appends one entry and wakes waiting nextResult calls. Entries from an interrupted thread are
     * dropped, so a cancelled search adds nothing more.
     */
    protected void addResult(T resultObj, String resultText) {
        if (Thread.currentThread().isInterrupted()) {
            return; // es wird abgebrochen, nicht mehr notwendig
        }
        synchronized (pendingResults) {
            pendingResults.addLast(new Entry<>(resultObj, resultText, null, true, false));
            pendingResults.notifyAll();
        }
    }

    /**
     * Bulk form of addResult. It appends all pairs in the map's iteration order under one lock and
     * sends a single notifyAll, with no duplicate check.
     */
    protected void addResults(final Map<T, String> results) {
        if (Thread.currentThread().isInterrupted()) {
            return; // es wird abgebrochen, nicht mehr notwendig
        }
        synchronized (pendingResults) {
            for (Map.Entry<T, String> result : results.entrySet()) {
                pendingResults.addLast(new Entry<>(result.getKey(), result.getValue(), null, true, false));
            }
            pendingResults.notifyAll();
        }
    }

    /**
     * Clears the field only if it still holds the task that was cancelled, so a task stored by a
     * newer doSearch during cancelAndWait is kept.
     */
    @Override
    protected void onSearchFailed() {
        ExecutionResult runningTask = searchTask2;
        if (runningTask != null) {
            runningTask.cancelAndWait(false);
            if (runningTask == searchTask2) {
                searchTask2 = null;
            }
        }
        super.onSearchFailed();
    }

    /**
     * Returns the next buffered entry, waiting in 100 ms steps while a search runs and the buffer
     * is empty. Returns null when the thread is interrupted, or when the search has ended and the
     * buffer is empty. Entries left after the worker ends are still handed out one per call.
     */
    @Override
    protected Entry<T> nextResult() throws WrappedException {
        while ((searchTask2 != null) && !Thread.currentThread().isInterrupted()) { // wenn der Suchthread bereits beendet ist, wird nur noch geschaut
            // ob noch Ergebnisse aus dem Puffer geliefert werden sollen
            // sonst Warten: entweder auf neue Ergebnisse oder bis der Suchthread erledigt ist
            synchronized (pendingResults) {
                try {
                    // Re-checked under the lock, because a result or the end of the search may
                    // have arrived between the loop test and acquiring the lock. A finished task
                    // counts as ended too: a worker that ends before doSearch has stored it
                    // clears the field too early, and the stored task then stays.
                    ExecutionResult runningTask = searchTask2;
                    if (!(runningTask != null) || runningTask.isFinished() || Thread.currentThread().isInterrupted() || !pendingResults.isEmpty()) {
                        break;
                    }
                    // The wait is timed, so a change missed between the checks is noticed again
                    // within 100 ms.
                    pendingResults.wait(100);
                    if (!pendingResults.isEmpty()) {
                        break;
                    }
                } catch (InterruptedException e) {
                    // Einfach exit
                    break;
                }
            }
        }
        if (!Thread.currentThread().isInterrupted()) {
            Entry<T> res = null;
            synchronized (pendingResults) {
                if (!pendingResults.isEmpty()) {
                    res = pendingResults.removeFirst();
                }
            }
            return res;
        }
        return null;
    }

    /**
     * Builds a list whose data objects have no fixed fields and take their table name from this
     * box, so one generic list serves any table.
     */
    protected EtkDataObjectList createDataObjectList() {
        return new GenericEtkDataObjectList() {
            @Override
            protected EtkDataObject getNewDataObject(EtkProject project) {
                return new EtkDataObject(new String[0]) {
                    {
                        // Runs in the instance initializer, so each new data object takes the
                        // table name that is set when it is created.
                        tableName = DbSearchComboBox.this.getTable();
                    }

                    @Override
                    public IdWithType createId(String... values) {
                        return new IdWithType("", values);
                    }

                    @Override
                    public IdWithType getAsId() {
                        // Creates an empty id on first use instead of returning null.
                        if (id == null) {
                            setEmptyId(DBActionOrigin.FROM_DB);
                        }
                        return id;
                    }
                };
            }
        };
    }

    /**
     * Überschreibbar für den Fall, dass man T nutzen will aber das Objekt nicht hat.
     */
    protected T toObject(DBDataObjectAttributes attr) {
        // By default the display text itself becomes the value, which suits T = String; subclasses
        // with other types override this. A null result makes runSearch deduplicate by display
        // text.
        try {
            return (T)buildDisplayText(attr);
        } catch (ClassCastException e) {
            // ignorieren und null zurückliefern
            return null;
        }
    }

    /**
     * Joins the values of every field in partListConfig, in list order, with " - " and turns line
     * breaks into spaces. Example: "4711" and "Bolt\nM6" give "4711 - Bolt M6". A first field with
     * an empty value adds no separator, so "" and "x" give "x", while "x" and "" give "x - ". An
     * empty field list gives an empty string.
     */
    protected String buildDisplayText(DBDataObjectAttributes attr) {
        StringBuilder containerBuilder;
        containerBuilder = new StringBuilder();
        for (SingleFieldColumn entry : partListConfig.getFields()) {
            if (containerBuilder.length() > 0) {
                containerBuilder.append(" - ");
            }
            containerBuilder.append(attr.getField(entry.getKey().getFieldName()).getAsString().replace('\n', ' '));
        }
        return containerBuilder.toString();
    }

    public void setProject(EtkProject project) {
        this.project = project;
    }

    public EtkProject getProject() {
        return project;
    }

    public String getTable() {
        return table;
    }

    public String getDbLanguage() {
        return dbLanguage;
    }

    public PartlistFieldList getPartListConfig() {
        return partListConfig;
    }

    public String[] getWhereTableAndFields() {
        return whereTableAndFields;
    }

    public String[] getWhereValues() {
        return whereValues;
    }

    /**
     * Takes effect with the next doSearch; a running search keeps the array it started with.
     */
    public void setWhereValues(String[] whereValues) {
        this.whereValues = whereValues;
    }

    public boolean isSortEnabled() {
        return sortEnabled;
    }

    public String[] getSortFields() {
        return sortFields;
    }

    public boolean[] getSortDescendingFlags() {
        return sortDescendingFlags;
    }

    public boolean isJoinFlag() {
        return joinFlag;
    }

    public EtkDataObjectList.FoundAttributesCallback getRowFilter() {
        return rowFilter;
    }

    public EtkDataObjectList.SearchJoinSpec[] getJoins() {
        return joins;
    }

}
