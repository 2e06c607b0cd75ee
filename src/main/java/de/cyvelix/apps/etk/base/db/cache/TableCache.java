/*
 * Serves table rows from memory. Each TableCacheEntry holds one table's rows grouped by the values
 * of its key fields; loadRecords picks one group, filters it with an optional where term and
 * returns copies of the matching rows with the requested fields. Entries are created on demand by
 * getOrCreateEntry, which reuses the rows of another cached entry of the same table before
 * querying the database. Two background threads rebuild the cache: refreshAllTables builds a whole
 * new entry map and swaps it in, while clearAndRefreshTables drops selected tables at once and
 * reloads them after a delay.
 */
package de.cyvelix.apps.etk.base.db.cache;

import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfig;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfigSet;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.LinkedTerm;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TableCache implements CacheDataSource {
    private EtkProject project;
    /**
     * Keyed as built in getOrCreateEntry. The map reference itself is replaced when a full refresh
     * finishes, so readers keep using the old map until then.
     */
    private Map<String, TableCacheEntry> entries = new ConcurrentHashMap<>();
    /**
     * Table configs removed by clearAndRefreshTables and not yet reloaded. They accumulate across
     * calls until a delayed refresh completes, so a refresh cancelled by a newer call does not
     * lose its tables.
     */
    private final Set<TableConfig> pendingTables;
    /**
     * Each thread field is read into a local before cancelling, because the running thread sets
     * the field back to null when it finishes.
     */
    private ExecutionResult refreshAllThread;
    private ExecutionResult refreshPrefetchThread;

    public TableCache(EtkProject project) {
        this.pendingTables = Collections.synchronizedSet(new HashSet<>());
        this.project = project;
    }

    /**
     * Empties the entries at once, then cancels both refresh threads, passing true unlike the
     * false used in the refresh methods, and clears the fields.
     */
    public void clearCache() {
        this.entries.clear();
        ExecutionResult refreshAllThread = this.refreshAllThread;
        if (refreshAllThread != null) {
            refreshAllThread.cancel(true);
            this.refreshAllThread = null;
        }
        ExecutionResult refreshPrefetchThread = this.refreshPrefetchThread;
        if (refreshPrefetchThread != null) {
            refreshPrefetchThread.cancel(true);
            this.refreshPrefetchThread = null;
        }
    }

    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public Map<String, TableCacheEntry> getEntries() {
        return this.entries;
    }

    /**
     * Does nothing while an earlier full refresh is still registered. Otherwise a running delayed
     * refresh is cancelled and the configs are loaded into a separate TableCache. Only when the
     * thread was not interrupted is that cache's entry map swapped in and pendingTables cleared,
     * so readers never see a half-built map. An empty config set starts no thread and simply
     * empties the cache.
     */
    public void refreshAllTables(final Set<TableConfig> tableConfigs) {
        if (this.refreshAllThread == null) {
            ExecutionResult refreshPrefetchThread = this.refreshPrefetchThread;
            if (refreshPrefetchThread != null) {
                refreshPrefetchThread.cancel(false);
            }
            ExecutionResult thread = new ExecutionResult("Refresh all table prefetch caches thread", 1, new Runnable() {
                @Override
                public void run() {
                    try {
                        String connectionId = project.getProjectId();
                        Logger2.log(LogCategory.CACHE, LogType.DEBUG, "All table prefetch caches for " + tableConfigs.size() + " tables are being refreshed for \"" + connectionId + "\"");
                        long startTime = System.currentTimeMillis();
                        // The new entries are built in a separate cache and swapped in at the end
                        TableCache newCache = new TableCache(project);
                        // The interrupt check runs before each table, so a cancel takes effect
                        // between tables, not during one table's load.
                        for (TableConfig tableConfig : tableConfigs) {
                            if (Thread.currentThread().isInterrupted()) {
                                Logger2.log(LogCategory.CACHE, LogType.DEBUG, "All table prefetch caches refresh cancelled for \"" + connectionId + "\"");
                                return;
                            }
                            Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Current memory usage before caching '" + tableConfig.getTableName() + "': " + Utils.getMemoryUsageString());
                            newCache.getOrCreateEntry(tableConfig);
                        }
                        if (!Thread.currentThread().isInterrupted()) {
                            // Replaces the map reference; entries that readers added to the old
                            // map in the meantime do not carry over.
                            TableCache.this.entries = newCache.getEntries();
                            TableCache.this.pendingTables.clear();
                            TableCache.this.refreshAllThread = null;
                            String elapsedTime = DateUtils.formatDuration(System.currentTimeMillis() - startTime, true, false, Language.EN.getCode());
                            Logger2.log(LogCategory.CACHE, LogType.DEBUG, "All table prefetch caches for " + tableConfigs.size()
                                    + " tables refreshed in " + elapsedTime + " for \"" + connectionId + "\"");
                            Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Current memory usage after updating table cache: " + Utils.getMemoryUsageString());
                            return;
                        }
                        Logger2.log(LogCategory.CACHE, LogType.DEBUG, "All table prefetch caches refresh for " + tableConfigs.size() + " tables cancelled for \"" + connectionId + "\"");
                    } catch (Throwable e) {
                        if (!Thread.currentThread().isInterrupted()) {
                            Logger2.logException(LogCategory.CACHE, LogType.ERROR, e);
                            TableCache.this.refreshAllThread = null;
                            Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Current memory usage: " + Utils.getMemoryUsageString());
                        }
                    }
                }
            });
            // The thread object is created in both branches but only started for a non-empty set.
            if (!tableConfigs.isEmpty()) {
                this.refreshAllThread = thread;
                this.refreshAllThread.start();
            } else {
                this.entries.clear();
            }
        }
    }

    /**
     * Returns the first record of the group or null, never an empty result.
     */
    public DBDataObjectAttributes getAttributes(String tableName, String[] fieldNames, String[] filterValues, String[] sortFieldNames) {
        return loadAttributes(tableName, fieldNames, filterValues, sortFieldNames, null);
    }

    @Override
    public DBDataObjectAttributes loadAttributes(String tableName, String[] fieldNames, String[] filterValues, String[] sortFieldNames, LinkedTerm whereTerm) {
        DBDataObjectAttributesList records = loadRecords(tableName, fieldNames, filterValues, sortFieldNames, whereTerm, true);
        return records != null && !records.isEmpty() ? records.get(0) : null;
    }

    @Override
    public DBDataObjectAttributesList loadRecords(String tableName, String[] fieldNames, String[] filterValues, String[] sortFieldNames, LinkedTerm whereTerm, boolean onlyFirst) {
        TableConfig tableConfig = new TableConfig(tableName, fieldNames, filterValues, sortFieldNames);
        // May run a database query on the calling thread when no entry for this table exists yet.
        TableCacheEntry tableEntry = getOrCreateEntry(tableConfig);

        DBDataObjectAttributesList records = tableEntry.getRecordsByKey(buildKey(sortFieldNames));

        DBDataObjectAttributesList foundRecords = new DBDataObjectAttributesList();
        if (records != null) {
            synchronized (records) {
                for (DBDataObjectAttributes attributes : records) {
                    // A null where term accepts every record in the group.
                    if (whereTerm == null || (CacheTermEvaluator.matches(project, whereTerm, attributes))) {
                        // Each match goes into a new DBDataObjectAttributes. When field names are
                        // given, fields for which getField returns null are skipped rather than
                        // added.
                        DBDataObjectAttributes record = new DBDataObjectAttributes();
                        if (fieldNames == null) {
                            record.assign(attributes, DBActionOrigin.FROM_DB);
                        } else {
                            for (String fieldName : fieldNames) {
                                DBDataObjectAttribute attr = attributes.getField(fieldName, false);
                                if (attr != null) {
                                    record.addField(new DBDataObjectAttribute(attr), DBActionOrigin.FROM_DB);
                                }
                            }
                        }
                        foundRecords.add(record);
                        if (onlyFirst) {
                            break;
                        }
                    }
                }
            }
        }

        if (onlyFirst && foundRecords.isEmpty()) {
            return null;
        }
        return foundRecords;
    }

    private String buildKey(String[] filterValues) {
        StringBuilder key = new StringBuilder();
        if (filterValues != null) {
            for (String value : filterValues) {
                key.append("@@\t@@").append(value);
            }
        }
        return key.toString();
    }

    /**
     * Changes the passed config in place, before its fields are read for the cache key. SPRACHE
     * without key fields gets S_FELD as key field and a qualified S_TEXT sort field. In the web
     * app, STRUKT always gets key field S_TYP and sort field K, overriding whatever the caller
     * passed.
     */
    private void applyDefaultKeyFields(TableConfig tableConfig) {
        if (tableConfig.getTableName().equals("SPRACHE") && tableConfig.getKeyFields() == null) {
            tableConfig.setKeyFields(new String[]{"S_FELD"});
            tableConfig.setSortFields(new String[]{SqlNameUtils.join("STRUKT", "S_TEXT")});
        } else if (AbstractApplication.isWebApp() && tableConfig.getTableName().equals("STRUKT")) {
            tableConfig.setKeyFields(new String[]{"S_TYP"});
            tableConfig.setSortFields(new String[]{"K"});
        }
    }

    private TableCacheEntry getOrCreateEntry(TableConfig tableConfig) {
        applyDefaultKeyFields(tableConfig);
        String tableName = tableConfig.getTableName();
        String[] fieldNames = tableConfig.getColumns();
        String[] filterValues = tableConfig.getKeyFields();
        String[] sortFieldNames = tableConfig.getSortFields();
        String key = tableName;
        if (filterValues != null) {
            for (String value : filterValues) {
                key += "@@\t@@" + value;
            }
        }
        if (tableName.equals("SPRACHE") && sortFieldNames != null && sortFieldNames.length > 0) {
            key += "@@\t@@" + sortFieldNames[0];
        }
        DBDataObjectAttributesList recordsToAdd = null;
        TableCacheEntry entry = this.entries.get(key);
        if (entry == null) {
            // Reuse the records of an already cached entry for the same table instead of loading them again
            entry = findExistingEntry(tableName, fieldNames, filterValues, sortFieldNames);
            if (entry != null) {
                // The found entry's groups are flattened into one list, and entry is set to null
                // so a new entry is built under this key. That entry is regrouped by this config's
                // key fields without a database query.
                recordsToAdd = mergeEntries(entry);
                entry = null;
            }
        }
        if (entry == null) {
            entry = new TableCacheEntry(key, tableName, fieldNames, filterValues, sortFieldNames, recordsToAdd, project);
            // An interrupted thread still returns the entry to its caller but does not store it,
            // so a cancelled refresh stores nothing more.
            if (!Thread.currentThread().isInterrupted()) {
                this.entries.put(key, entry);
            }
        }
        return entry;
    }

    public DBDataObjectAttributesList queryAttributes(String tableName, String[] fieldNames, String[] filterValues, String[] sortFieldNames) {
        return loadRecords(tableName, fieldNames, filterValues, sortFieldNames, null, false);
    }

    /**
     * Returns the first entry of the same table in map iteration order, which ConcurrentHashMap
     * does not define. For any table other than SPRACHE it matches whatever that entry's fields,
     * key fields and sort fields are. A SPRACHE entry matches only with equal field names and
     * equal first sort field and first key field; a non-matching SPRACHE entry is skipped and the
     * search goes on.
     */
    private TableCacheEntry findExistingEntry(String tableName, String[] fieldNames, String[] filterValues, String[] sortFieldNames) {
        for (TableCacheEntry entry : this.entries.values()) {
            if (entry.getTableName().equals(tableName)) {
                if (tableName.equals("SPRACHE") && StringUtil.arraysEqual(fieldNames, entry.getFieldNames())) {
                    String[] sortFields = entry.getSortFields();
                    // Only requests that carry sort fields can match a cached SPRACHE entry here.
                    if (entry.getFilterValues().length > 0 && sortFields.length > 0 && filterValues != null && filterValues.length > 0
                            && sortFieldNames != null && sortFieldNames.length > 0) {
                        String sortFieldName = entry.getSortFields()[0];
                        String sortField = sortFieldNames[0];
                        String filterValue = entry.getFilterValues()[0];
                        String filterValue2 = filterValues[0];
                        if (sortFieldName.equals(sortField) && filterValue.equals(filterValue2)) {
                            return entry;
                        }
                    }
                    continue;
                }
                return entry;
            }
        }
        return null;
    }

    /**
     * Uses the same matching as the reuse step of getOrCreateEntry. For any table but SPRACHE it
     * is therefore true for an entry with other fields or key fields.
     */
    public boolean hasEntry(String tableName, String[] fieldNames, String[] filterValues, String[] sortFieldNames) {
        return findExistingEntry(tableName, fieldNames, filterValues, sortFieldNames) != null;
    }

    /**
     * Group order follows the map's value iteration, so the order of the merged list across groups
     * is not fixed.
     */
    private DBDataObjectAttributesList mergeEntries(TableCacheEntry entry) {
        DBDataObjectAttributesList recordsToAdd = new DBDataObjectAttributesList();
        for (DBDataObjectAttributesList records : entry.getRecordGroups()) {
            recordsToAdd.addAll(records);
        }
        return recordsToAdd;
    }

    /**
     * Removes every entry of the listed tables, whatever their fields or keys; removal through the
     * iterator is supported by the entry set of ConcurrentHashMap.
     */
    public void removeTables(TableConfigSet tableConfigSet) {
        for (Iterator<Map.Entry<String, TableCacheEntry>> it = this.entries.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, TableCacheEntry> entry = it.next();
            String tableName = entry.getValue().getTableName();
            if (tableConfigSet.containsTable(tableName)) {
                it.remove();
            }
        }
    }

    /**
     * Only tables that currently have entries are collected, each with that entry's exact config,
     * so an uncached table in the set is neither cleared nor loaded.
     */
    public void clearAndRefreshTables(TableConfigSet tableConfigSet) {
        TableConfigSet entriesToRefresh = new TableConfigSet();
        for (TableCacheEntry entry : this.entries.values()) {
            if (tableConfigSet.containsTable(entry.getTableName())) {
                entriesToRefresh.add(new TableConfig(entry.getTableName(), entry.getFieldNames(), entry.getFilterValues(), entry.getSortFields()));
            }
        }
        if (entriesToRefresh.isEmpty()) {
            return;
        }
        final String connectionId = this.project.getProjectId();
        int delayMS = 5000;
        String delay = DateUtils.formatDuration(delayMS, true, false, Language.EN.getCode());
        Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Table prefetch caches for tables [" + StringUtil.joinCollection(entriesToRefresh.getTableNames(), ", ")
                + "] cleared with refresh in " + delay + " for \"" + connectionId + "\"");
        ExecutionResult refreshPrefetchThread = this.refreshPrefetchThread;
        if (refreshPrefetchThread != null) {
            refreshPrefetchThread.cancel(false);
        }
        // Tables of an earlier refresh that was cancelled above stay in pendingTables and are
        // reloaded together with these.
        this.pendingTables.addAll(entriesToRefresh);
        final TableConfigSet snapshot;
        // Copying a synchronized set means iterating it, which requires holding its lock.
        synchronized (this.pendingTables) {
            snapshot = new TableConfigSet(this.pendingTables);
        }
        // Entries are dropped right away, so reads made before the refresh runs load those tables
        // on demand.
        removeTables(entriesToRefresh);
        this.refreshPrefetchThread = new ExecutionResult("Refresh prefetch table caches thread", 1, new Runnable() {
            @Override
            public void run() {
                String tableNames = StringUtil.joinCollection(snapshot.getTableNames(), ", ");
                // Waits 5000 ms first. When the sleep returns true the thread gives up, and the
                // tables stay in pendingTables for the next call to pick up.
                if (CharsetCodec.sleep(5000L)) {
                    Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Table prefetch caches refresh for tables [" + tableNames
                            + "] delayed due to new database changes for \"" + connectionId + "\"");
                    return;
                }
                try {
                    Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Table prefetch caches for tables [" + tableNames + "] are being refreshed for \"" + connectionId + "\"");
                    long startTime = System.currentTimeMillis();

                    for (TableConfig tableConfig : snapshot) {
                        if (Thread.currentThread().isInterrupted()) {
                            Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Table prefetch caches refresh for tables [" + tableNames + "] cancelled due to new database changes for \"" + connectionId + "\"");
                            return;
                        }
                        // Writes straight into the live entry map; if an earlier read already
                        // reloaded a table, its existing entry is kept.
                        getOrCreateEntry(tableConfig);
                    }
                    String elapsedTime = DateUtils.formatDuration(System.currentTimeMillis() - startTime, true, false, Language.EN.getCode());
                    Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Table prefetch caches for tables [" + tableNames + "] refreshed in " + elapsedTime + " for \"" + connectionId + "\"");
                    // Only an uninterrupted run clears pendingTables and the thread field.
                    if (!Thread.currentThread().isInterrupted()) {
                        TableCache.this.pendingTables.clear();
                        TableCache.this.refreshPrefetchThread = null;
                    }
                } catch (Exception e) {
                    if (!Thread.currentThread().isInterrupted()) {
                        Logger2.logException(LogCategory.CACHE, LogType.ERROR, e);
                    }
                }
            }
        });
        this.refreshPrefetchThread.start();
    }
}
