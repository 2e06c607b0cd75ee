/*
 * Collects database structure changes: tables, indexes, triggers and foreign keys, plus pending
 * tables, indexes, foreign keys and fields. The maps are keyed by strings, and pendingFields is
 * documented as keyed per table. Callers fill the collections through the getters, which return
 * the live fields themselves. The has*Changes methods then report whether anything was collected.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.IndexDefinition;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Ein Set von DB-Konfigurationen für Tabellen, Indizes und weiteres
 *
 */
public class DbConfigSet {

    private List<DbAttributeTable> tables;
    private List<DbAttributeTable> pendingTables;
    private Map<String, List<ConfigDataEntry>> indexes;
    private Map<String, List<FieldChange>> pendingIndexes;
    private Map<String, List<TriggerDefinition>> triggers;
    private Map<String, List<IndexDefinition>> foreignKeys;
    private Map<String, List<IndexDefinition>> pendingForeignKeys;
    /**
     * Spalten, die in der Datenbank stehen, aber in der Beschreibung nicht mehr vorkommen, je Tabelle
     */
    private Map<String, List<ConfigDataEntry>> pendingFields;

    /**
     * Erzeugt ein neues DbConfigSet
     */
    public DbConfigSet() {
        // The maps are TreeMaps, so iterating them visits keys in ascending string order.
        tables = new ArrayListEx();
        pendingTables = new ArrayListEx();
        indexes = new TreeMap();
        pendingIndexes = new TreeMap();
        triggers = new TreeMap<>();
        foreignKeys = new TreeMap<>();
        pendingForeignKeys = new TreeMap<>();
        pendingFields = new TreeMap<>();
    }

    public List<DbAttributeTable> getTables() {
        return tables;
    }

    public List<DbAttributeTable> getPendingTables() {
        return pendingTables;
    }

    /**
     * The given list replaces the current one and must not be null, because hasPendingChanges
     * calls isEmpty on it.
     */
    public void setPendingTables(List<DbAttributeTable> pendingTables) {
        this.pendingTables = pendingTables;
    }

    public Map<String, List<ConfigDataEntry>> getIndexes() {
        return indexes;
    }

    public Map<String, List<FieldChange>> getPendingIndexes() {
        return pendingIndexes;
    }

    public Map<String, List<IndexDefinition>> getForeignKeys() {
        return foreignKeys;
    }

    public Map<String, List<IndexDefinition>> getPendingForeignKeys() {
        return pendingForeignKeys;
    }

    public Map<String, List<ConfigDataEntry>> getPendingFields() {
        return pendingFields;
    }

    /**
     * True if any base, pending or trigger collection is non-empty; includeForeignKeys only
     * controls whether pendingForeignKeys counts.
     */
    public boolean hasChanges(boolean includeForeignKeys) {
        return hasBaseChanges() || hasPendingChanges(includeForeignKeys) || hasTriggerChanges();
    }

    /**
     * Base foreign keys always count here, unlike pending ones, which depend on a flag.
     */
    public boolean hasBaseChanges() {
        return !tables.isEmpty() || !indexes.isEmpty() || !foreignKeys.isEmpty();
    }

    public boolean hasPendingChanges(boolean includeForeignKeys) {
        // Example: with only pendingForeignKeys filled, this yields false for includeForeignKeys
        // false and true for true.
        return !pendingTables.isEmpty() || !pendingIndexes.isEmpty() || !pendingFields.isEmpty() || (includeForeignKeys && !pendingForeignKeys.isEmpty());
    }

    public boolean hasTriggerChanges() {
        return !triggers.isEmpty();
    }

    public Map<String, List<TriggerDefinition>> getTriggers() {
        return triggers;
    }
}
