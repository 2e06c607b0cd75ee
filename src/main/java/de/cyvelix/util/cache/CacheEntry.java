package de.cyvelix.util.cache;

import de.cyvelix.util.keyvalue.model.KeyValueEntry;

/**
 * Ein Schlüssel-Wert-Paar aus einem {@link PersistentCache}
 */
public class CacheEntry extends KeyValueEntry {

    /**
     * Key and value are handed to KeyValueEntry unchanged.
     */
    public CacheEntry(String key, String value) {
        super(key, value);
    }
}
