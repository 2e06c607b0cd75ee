/*
 * Fills a PersistentCache until it reports database mode, then writes an existing key again and
 * checks that the new value wins.
 */
package de.cyvelix.util.cache;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * In database mode a put of an existing key overwrites the value, as in memory mode.
 */
class PersistentCacheTest {

    @Test
    void putOverwritesAKeyInDatabaseMode() {
        PersistentCache cache = new PersistentCache(100, 100, 1);
        try {
            cache.put("a", "1");
            cache.put("b", "2");
            // Checked before the overwrite, so the later put is known to run in database mode.
            assertTrue(cache.isDatabase());
            cache.put("a", "3");
            // "3" replaces "1"; keeping the old value or holding both would fail here.
            assertEquals("3", cache.get("a"));
        } finally {
            cache.shutdown();
        }
    }
}
