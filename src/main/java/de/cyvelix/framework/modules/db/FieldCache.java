package de.cyvelix.framework.modules.db;

import de.cyvelix.util.cache.ExpiringMap;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Globaler Cache für Feldbeschreibungen, gruppiert nach Datenbankverbindung.
 */
public class FieldCache {

    /**
     * Key is the connection id; each value maps field names to their FieldInfo.
     */
    private ExpiringMap<String, ConcurrentRegistry> cacheByTable;

    /**
     * Single shared instance, so all callers see the same cached metadata.
     */
    private static final FieldCache instance = new FieldCache();

    public static FieldCache getInstance() {
        return instance;
    }

    private FieldCache() {
        cacheByTable = new ExpiringMap<>(10, 300);
    }

    /**
     * Begrenzt den Cache auf die übergebene Anzahl von Einträgen
     *
     * @param maxCount
     */
    public void trimCache(int maxCount) {
        cacheByTable.setMaxCount(maxCount);
    }

    /**
     * Gibt die Feldbeschreibung für das Feld mit dem übergebenen Namen als Rückgabewert zurück, falls ein Feld mit
     * einem identischen Namen im Cache bereits vorhanden ist. Ansonsten wird versucht, das Feld aus der Datenbank nachzuladen.
     * Das nachgeladene Feld wird im Cache gespeichert und anschließend zurückgegeben.
     *
     * @param database
     * @param fieldName
     * @return
     */
    public FieldInfo getField(QueryFactory database, String fieldName) {
        // A null factory or an empty connection id returns null, and nothing is cached.
        if ((database != null) && !database.getConnectionId().isEmpty()) {
            ConcurrentRegistry foundTableRegistry;
            // The lock covers only the map access; the registry found is read outside it.
            synchronized (cacheByTable) {
                foundTableRegistry = cacheByTable.get(database.getConnectionId());
            }
            FieldInfo result = null;
            if (foundTableRegistry != null) {
                result = foundTableRegistry.get(fieldName);
            }

            if (result == null) {
                // On a miss the table metadata is read again, with the table name taken from
                // getFirstPartUpper of the field name. A field missing from that metadata still
                // returns null, and each further lookup for it reads the metadata again.
                ConcurrentRegistry fieldDefinitions = database.readTableMetaData(SqlNameUtils.getFirstPartUpper(fieldName));
                addToCache(database, fieldDefinitions);
                result = fieldDefinitions.get(fieldName);
            }

            return result;
        }
        return null;
    }

    /**
     * Generische Suche nach Feld-Pattern
     *
     * @param database
     * @param fieldPattern
     * @return
     */
    public List<FieldInfo> findFields(QueryFactory database, String fieldPattern) {
        if ((database != null) && !database.getConnectionId().isEmpty()) {
            ConcurrentRegistry foundTableRegistry;
            synchronized (cacheByTable) {
                foundTableRegistry = cacheByTable.get(database.getConnectionId());
            }
            List<FieldInfo> result = new ArrayList<>();
            if (foundTableRegistry != null) {
                for (Map.Entry<String, FieldInfo> oneEntry : foundTableRegistry.entrySet()) {
                    if (SqlNameUtils.hasFirstPart(oneEntry.getKey(), fieldPattern)) {
                        result.add(oneEntry.getValue());
                    }
                }
            }
            // A miss reloads the metadata for the pattern. The search is repeated only if the
            // reload returned anything.
            if (result.isEmpty()) {
                // kein Treffer, dann Cache aktualisieren und nochmal suchen
                ConcurrentRegistry fieldDefinitions = database.readTableMetaData(fieldPattern);
                addToCache(database, fieldDefinitions);
                if (!fieldDefinitions.isEmpty()) {
                    // Felder wurden gefunden, also nochmal suchen
                    result = findFields(database, fieldPattern);
                }
            }
            return result;
        }
        // Null means no usable connection; an empty list means no matching field.
        return null;
    }

    /**
     * Fügt die Feldbeschreibungen aus der Registry dem Cache hinzu.
     *
     * @param selectFactory
     * @param fieldDefinitions
     */
    public void addToCache(QueryFactory selectFactory, ConcurrentRegistry fieldDefinitions) {
        // The registry for a connection is created on first use. Entries are merged and overwrite
        // those with the same name; nothing is ever removed here.
        if ((selectFactory != null) && !selectFactory.getConnectionId().isEmpty()) {
            synchronized (cacheByTable) {
                ConcurrentRegistry foundTableRegistry = cacheByTable.get(selectFactory.getConnectionId());
                if (foundTableRegistry == null) {
                    foundTableRegistry = new ConcurrentRegistry();
                    cacheByTable.put(selectFactory.getConnectionId(), foundTableRegistry);
                }
                for (Map.Entry<String, FieldInfo> entry : fieldDefinitions.entrySet()) {
                    foundTableRegistry.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Löscht den gesamten Cache.
     */
    public void clearCache() {
        synchronized (cacheByTable) {
            cacheByTable.clear();
        }
    }
}
