/*
 * Holds the rows of one table, loaded once and split into groups keyed by the values of the
 * configured key fields. The constructor either regroups rows given by the caller or, when given
 * none, queries the database itself. After that the groups are only read, through getRecordsByKey
 * and getRecordGroups. The table name, fields, key fields and sort fields are kept in a
 * TableConfig that the getters read from.
 */
package de.cyvelix.apps.etk.base.db.cache;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.db.ProjectDataObjectQuery;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfig;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TableCacheEntry implements EtkDbConst {
    /**
     * Each key is the output of buildGroupKey, and each value is the list of rows sharing those
     * key values.
     */
    private Map<String, DBDataObjectAttributesList> recordGroups = new ConcurrentHashMap<>();
    private String name;
    private TableConfig tableQuery;
    private EtkProject project;

    public DBDataObjectAttributesList getRecordsByKey(String key) {
        return this.recordGroups.get(key);
    }

    /**
     * For SPRACHE and STRUKT with key fields, only the first key field and the first sort field
     * are passed to the query, so sortFieldNames must then have at least one element. Rows passed
     * in are regrouped by this entry's key fields, which may differ from those of the entry they
     * came from.
     */
    public TableCacheEntry(String name, String tableName, String[] fieldNames, String[] filterValues, String[] sortFieldNames, DBDataObjectAttributesList records, EtkProject project) {
        this.name = name;
        this.tableQuery = new TableConfig(tableName, fieldNames, filterValues, sortFieldNames);
        this.project = project;
        if (records == null) {
            String columns = "";
            if (fieldNames != null) {
                columns = " with fields " + StringUtil.join(",", fieldNames);
            }
            Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Caching table '" + tableName + "'" + columns);
            if (tableName.equals("SPRACHE") && filterValues != null && filterValues.length > 0) {
                records = new ProjectDataObjectQuery(project).queryRecords(tableName, new String[]{filterValues[0]}, new String[]{sortFieldNames[0]});
            } else if (tableName.equals("STRUKT") && filterValues != null && filterValues.length > 0) {
                records = new ProjectDataObjectQuery(project).queryRecords(tableName, new String[]{filterValues[0]}, new String[]{sortFieldNames[0]});
            } else {
                records = new ProjectDataObjectQuery(project).queryRecordsFiltered(tableName, fieldNames, null, null);
            }
            Logger2.log(LogCategory.CACHE, LogType.DEBUG, "Finished caching table '" + tableName + "'" + columns);
        }
        // Group the records by the values of their key fields
        Map<String, DBDataObjectAttributesList> tempMap = new HashMap();
        for (DBDataObjectAttributes record : records) {
            String groupKey = buildGroupKey(filterValues, record);
            DBDataObjectAttributesList group = tempMap.get(groupKey);
            if (group == null) {
                group = new DBDataObjectAttributesList();
                tempMap.put(groupKey, group);
            }
            group.add(record);
        }
        this.recordGroups.putAll(tempMap);
    }

    private String buildGroupKey(String[] filterValues, DBDataObjectAttributes record) {
        if (filterValues != null) {
            StringBuilder key = new StringBuilder(filterValues.length * ("@@\t@@".length() + 12));
            for (String value : filterValues) {
                String filterValue = record.getField(value).getAsString();
                key.append("@@\t@@").append(filterValue);
            }
            return key.toString();
        }
        return "";
    }

    public Collection<DBDataObjectAttributesList> getRecordGroups() {
        return this.recordGroups.values();
    }

    public String getTableName() {
        return this.tableQuery.getTableName();
    }

    public String[] getFieldNames() {
        return this.tableQuery.getColumns();
    }

    public String[] getSortFields() {
        return this.tableQuery.getSortFields();
    }

    public String[] getFilterValues() {
        return this.tableQuery.getKeyFields();
    }
}
