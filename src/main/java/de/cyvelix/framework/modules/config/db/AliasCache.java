/*
 * Keeps process-wide alias tables and resolves them in both directions: table names to display
 * aliases, and qualified field names to field aliases. Both maps are static fields that each
 * AliasCache constructor replaces. Every static accessor first calls getInstance, so a cache, and
 * with it the maps, exists before use. Lookups by name fall back to the name itself when no alias
 * or an empty one is stored. Reverse lookups accept either an alias or the plain name.
 */
package de.cyvelix.framework.modules.config.db;

import de.cyvelix.framework.utils.UniqueStringMap;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.Enumeration;

/**
 * Zwischenspeicher für Tabellen- und Feld-Aliase.
 */
public class AliasCache {

    /**
     * Created lazily by getInstance; setInstance can swap it, but the alias data lives in the
     * static map fields, not in the instance.
     */
    private static AliasCache instance;

    protected static TableAliasMap tableAliases;
    protected static FieldAliasMap fieldAliases;

    /**
     * Upper bounds on alias length, checked only by assert statements, so they apply only when
     * assertions are enabled.
     */
    private static int tableAliasMaxLength = 30;
    private static int fieldAliasMaxLength = 30;

    public class FieldAliasMap extends UniqueStringMap {

        private FieldAliasMap() {
            super(true, false);
        }

        public void setFieldAlias(String tableName, String fName, String display) {
            assert (display.length() <= fieldAliasMaxLength) : "DisplayAlias too long";
            // Keyed by the combined table and field name from SqlNameUtils, so the same field name
            // in two tables gets separate entries; the write goes to the shared static map.
            fieldAliases.putUnique(SqlNameUtils.getFullFieldName(tableName, fName), display);
        }

        public void addAlias(String tableName, String fName, String display) {
            setFieldAlias(tableName, fName, display);
        }

        private String lookupFieldAlias(String tableName, String fieldName) {
            // Missing and empty aliases both fall back to the field name, so the caller always
            // gets a usable display name.
            String result = (String)get(SqlNameUtils.getFullFieldName(tableName, fieldName));
            if ((result == null) || result.equals("")) {
                result = fieldName;
            }
            return result;
        }

        private String findFieldNameByAlias(String tableName, String alias) {
            // The scan runs only when hasUniqueValuesFor accepts the key built from the table name
            // and an empty field name; otherwise, or when no entry of that table carries the
            // alias, the alias itself is returned as the field name.
            if (hasUniqueValuesFor(SqlNameUtils.getFullFieldName(tableName, ""))) {
                Enumeration keys = keys();
                int i = 0;
                while (keys.hasMoreElements()) {
                    String key = (String)keys.nextElement();
                    if (SqlNameUtils.isFieldOfTable(key, tableName)) {
                        if (((String)get(key)).equals(alias)) {
                            return SqlNameUtils.getFieldName(key);
                        }
                    }
                }
            }
            // Kein passender Eintrag: Alias selbst als Feldname verwenden
            return alias;
        }
    }

    public class TableAliasMap extends UniqueStringMap {

        private TableAliasMap() {
            super(true, true);
        }

        public void setTableAlias(String tablename, String display) {
            assert (display.length() <= tableAliasMaxLength) : "DisplayAlias too long";
            tableAliases.putUnique(tablename, display);
        }

        public void addAlias(String tablename, String display) {
            setTableAlias(tablename, display);
        }

        private String lookupAlias(String tablename) {
            String result = (String)get(tablename);
            // An empty stored alias is treated like a missing one, so the table name is shown
            // instead.
            if ((result == null) || result.equals("")) {
                result = tablename;
            }
            return result;
        }

        private String findKeyByValue(String value) {
            Enumeration keys = keys();
            int i = 0;
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                // A value equal to a stored key counts as a match, so a plain table name resolves
                // to itself; keys are checked in the map's enumeration order and the first hit
                // wins, with null when nothing matches.
                if (key.equals(value)) {
                    return key;
                }
                if (((String)get(key)).equals(value)) {
                    return key;
                }
                i++;
            }
            return null;
        }
    }

    /**
     * Each construction discards all aliases collected so far, because the static maps are
     * replaced with empty ones.
     */
    public AliasCache() {
        fieldAliases = new FieldAliasMap();
        tableAliases = new TableAliasMap();
    }

    public static void setInstance(AliasCache instance) {
        AliasCache.instance = instance;
    }

    public static String getTableAlias(String table) {
        // Called only for its side effect of creating the cache and the maps on first use.
        getInstance();
        String tAlias = tableAliases.lookupAlias(table);
        if (tAlias == null) {
            return table;
        }
        return tAlias;
    }

    public static String getFieldAlias(String tableName, String fieldName) {
        getInstance();
        String fieldAlias = fieldAliases.lookupFieldAlias(tableName, fieldName);
        if (fieldAlias == null) {
            return fieldName;
        }
        return fieldAlias;
    }

    public static String getTableNameByAlias(String alias) {
        getInstance();
        return tableAliases.findKeyByValue(alias);
    }

    /**
     * The table is resolved first, either from its alias or its plain name, and the field alias is
     * searched only when that succeeds; an unknown table yields null.
     */
    public static String getFieldNameByAlias(String tableAlias, String fieldAlias) {
        getInstance();
        String tableName = tableAliases.findKeyByValue(tableAlias);
        if (tableName == null) {
            return null;
        }
        getInstance();
        return fieldAliases.findFieldNameByAlias(tableName, fieldAlias);
    }

    private static AliasCache getInstance() {
        if (instance == null) {
            instance = new AliasCache();
        }
        return instance;
    }
}
