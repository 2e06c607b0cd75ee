package de.cyvelix.util.keyvalue.model.table;

import de.cyvelix.util.cache.PersistentCache;
import de.cyvelix.util.cache.map.store.CacheStore;

/**
 * Tabelle aus Schlüssel und Wert (z.B. Übersetzungsschlüssel und Text) mit Regeln für das Setzen von Werten
 */
public class KeyValueTable extends CacheStore {

    private final boolean updateExisting;
    private final boolean insertMissing;
    private final boolean keepEmptyValues;

    /**
     * @param maxMemoryEntries Einträge, die höchstens im Speicher gehalten werden (darüber in einer temporären Datenbank)
     * @param updateExisting   {@link #setValue(String, String)} überschreibt vorhandene Schlüssel
     * @param insertMissing    {@link #setValue(String, String)} nimmt fehlende Schlüssel auf
     * @param keepEmptyValues  leere Werte werden gespeichert (sonst ignoriert)
     */
    public KeyValueTable(int maxMemoryEntries, boolean updateExisting, boolean insertMissing, boolean keepEmptyValues) {
        super(maxMemoryEntries);
        this.updateExisting = updateExisting;
        this.insertMissing = insertMissing;
        this.keepEmptyValues = keepEmptyValues;
    }

    public PersistentCache getEntries() {
        return getEntryMap();
    }

    /**
     * Nimmt einen Eintrag auf bzw. ersetzt ihn (leere Werte nur mit <code>keepEmptyValues</code>)
     */
    public void addEntry(String key, String value) {
        // Stores regardless of updateExisting and insertMissing; only the empty-value rule applies
        // here.
        if (acceptsValue(value)) {
            getEntryMap().put(key, value);
        }
    }

    /**
     * Setzt den Wert zu <code>key</code> gemäß <code>updateExisting</code> und <code>insertMissing</code>
     */
    public void setValue(String key, String value) {
        // A rejected value leaves any existing entry unchanged; it never removes the key.
        if (!acceptsValue(value)) {
            return;
        }
        boolean exists = getEntryMap().containsKey(key);
        // With both flags false, setValue never changes the table. The containsKey check and the
        // put are two separate map calls.
        if ((exists && updateExisting) || (!exists && insertMissing)) {
            getEntryMap().put(key, value);
        }
    }

    private boolean acceptsValue(String value) {
        // With keepEmptyValues, null and "" are stored as given; otherwise both are dropped
        // silently.
        return keepEmptyValues || ((value != null) && !value.isEmpty());
    }
}
