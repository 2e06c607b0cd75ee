/*
 * Remembers, per table or table-and-field name, the ordered keys of a chosen set of part-list
 * columns together with a field count, and rebuilds the actual columns on demand. putFields stores
 * only the keys. getFields looks up the current part-list level in the project configuration,
 * overlays columns saved under a second name, and returns them in the cached order. All cache
 * access goes through synchronized methods.
 */
package de.cyvelix.apps.etk.base.session2;

import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartListCache {

    public static class CacheEntry {
        private List<String> names;
        private int count;

        public CacheEntry(List<String> names, int count) {
            this.names = names;
            this.count = count;
        }

        public List<String> getNames() {
            return names;
        }

        public int getCount() {
            return count;
        }
    }

    private Map<String, CacheEntry> cache = new HashMap<>();

    PartListCache() {
    }

    public PartListCache(String tableAndFieldName, List<SingleFieldColumn> columns, int fieldCount) {
        putFields(tableAndFieldName, columns, fieldCount);
    }

    /**
     * An empty name stores nothing, null columns store an empty key list with the given count, and
     * a repeated name replaces the earlier entry.
     */
    synchronized void putFields(String tableAndFieldName, List<SingleFieldColumn> columns, int fieldCount) {
        if (StringUtil.allNonEmpty(tableAndFieldName)) {
            List<String> keyList = new ArrayListEx<String>();
            if (columns != null) {
                for (SingleFieldColumn singleFieldColumn : columns) {
                    String key = fieldKey(singleFieldColumn);
                    keyList.add(key);
                }
            }
            cache.put(tableAndFieldName, new CacheEntry(keyList, fieldCount));
        }
    }


    /**
     * Returns null when the project no longer has a part-list level for the normalized table name.
     * Otherwise it maps every column key of that level to its column, taking the saved column from
     * the field list loaded under tableAndFieldName when that list has one with the same key and
     * usage flag.
     */
    private Map<String, SingleFieldColumn> buildFieldMap(EtkProject prj, String tableName, String tableAndFieldName) {
        // ursprüngliche Spalten besorgen (HINWEIS: dies sind die originalen Objekte)
        EtkEbenenDaten ebenenDaten = prj.getProjectConfig().getPartList().findLevel(SqlNameUtils.normalizeName(tableName));
        if (ebenenDaten != null) {
            PartlistFieldList fieldStore = null;
            if (StringUtil.allNonEmpty(tableAndFieldName)) {
                // gespeicherte Spaltendaten besorgen
                fieldStore = new PartlistFieldList();
                fieldStore.load(prj.getProjectConfig(), tableAndFieldName);
            }

            Map<String, SingleFieldColumn> fieldMap = new HashMap<>();

            // alle Spalten eintragen (key wird auch im CacheEntry verwendet, dadurch bleibt die Reihenfolge erhalten)
            for (SingleFieldColumn ebenenDaten_column : ebenenDaten.getFields()) {
                String key = fieldKey(ebenenDaten_column);
                SingleFieldColumn fieldColumn = ebenenDaten_column;
                if (fieldStore != null) {
                    SingleFieldColumn storeColumn = fieldStore.findField(key, fieldColumn.isUsageField());
                    if (storeColumn != null) {
                        // Spalte aus gespeicherter Version verwenden
                        fieldColumn = storeColumn;
                    }
                }
                fieldMap.put(key, fieldColumn);
            }
            return fieldMap;
        }
        return null;
    }

    /**
     * The usage-field flag is part of the key, so a usage column and a non-usage column with the
     * same name get different keys.
     */
    private String fieldKey(SingleFieldColumn column) {
        return SqlNameUtils.buildFieldKey(column.getKey().getName(), column.isUsageField());
    }

    /**
     * The cache key doubles as the table name for the level lookup. For example, cached keys [k2,
     * k1] against a level with k1, k2 and k3 return the columns for k2 and then k1; k3, and any
     * cached key no longer in the level, are left out. A missing level drops the cache entry and
     * returns an empty list.
     */
    protected synchronized List<SingleFieldColumn> getFields(EtkProject prj, String cacheKey, String tableAndFieldNameForGeneric) {
        List<SingleFieldColumn> list = new ArrayListEx<>();

        CacheEntry entry = cache.get(cacheKey);
        if (entry != null) {
            Map<String, SingleFieldColumn> fields = buildFieldMap(prj, cacheKey, tableAndFieldNameForGeneric);
            if (fields != null) {
                for (String key : entry.getNames()) {
                    SingleFieldColumn column = fields.get(key);
                    if (column != null) {
                        list.add(column);
                    }
                }
            } else {
                // EbenenDaten nicht mehr vorhanden
                cache.remove(cacheKey);
            }
        }
        return list;
    }

    /**
     * Returns 0 for a name that was never stored.
     */
    protected synchronized int getFieldCount(String tableAndFieldName) {
        CacheEntry entry = cache.get(tableAndFieldName);
        if (entry != null) {
            return entry.getCount();
        }
        return 0;
    }

}
