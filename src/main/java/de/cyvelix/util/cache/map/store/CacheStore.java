package de.cyvelix.util.cache.map.store;

import de.cyvelix.util.cache.PersistentCache;
import de.cyvelix.util.collections.keyvalue.store.KeyValueStore;

/**
 * {@link KeyValueStore}, dessen Einträge als Map angesprochen werden
 */
public class CacheStore extends KeyValueStore {

    public CacheStore(int maxMemoryEntries) {
        super(maxMemoryEntries);
    }

    public PersistentCache getMap() {
        // Returns the same PersistentCache instance that getEntryMap holds, not a copy.
        return getEntryMap();
    }
}
