package de.cyvelix.util.collections.keyvalue.store;

import de.cyvelix.util.cache.PersistentCache;

/**
 * Speicher für String-Schlüssel und -Werte. Bis <code>maxMemoryEntries</code> Einträge liegen sie im Speicher,
 * darüber in einer temporären Datenbank (siehe {@link PersistentCache}). Nach Gebrauch mit {@link #release()}
 * freigeben.
 */
public class KeyValueStore {

    /**
     * Spaltenbreite für Schlüssel und Werte in der temporären Datenbank
     */
    public static final int MAX_TEXT_LENGTH = 4000;

    private final PersistentCache entries;

    public KeyValueStore(int maxMemoryEntries) {
        // The same width limits both keys and values.
        entries = new PersistentCache(MAX_TEXT_LENGTH, MAX_TEXT_LENGTH, maxMemoryEntries);
    }

    /**
     * Die Einträge
     */
    public PersistentCache getEntryMap() {
        return entries;
    }

    /**
     * Gibt die temporäre Datenbank frei; danach ist der Speicher nicht mehr zu benutzen
     */
    public void release() {
        // Shuts the PersistentCache down. Calls through getEntryMap afterwards are not allowed.
        entries.shutdown();
    }
}
