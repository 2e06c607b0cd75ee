/*
 * Caches integer hit counts of searches under a tab-joined key of table, language, field names and
 * extra differentiators. Each write also records the current time, and once more than 1500 keys
 * are held, the entries written longest ago are dropped in one batch. Every method that touches
 * the two maps is synchronized, and puts and removals always change both maps together, so they
 * keep the same keys.
 */
package de.cyvelix.apps.etk.base.misc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache für Anzahl der Treffer bei Suchanfragen
 */
public class ResultCache {

    private Map<String, Integer> integerCache = new HashMap<>(); // Cache case sensitive
    private Map<String, Long> timestamps = new HashMap<>();

    /**
     * Joins the parts with tabs, e.g. table T, language de, fields [A, B] and differentiators [x]
     * give "T\tde\tA\tB\tx". Both arrays must be non-null, and an empty array adds nothing to the
     * key.
     */
    public String buildKey(String tableName, String altLangauage, String[] fieldNames, String[] cacheDifferentiators) {
        String key = tableName + "\t" + altLangauage;
        for (String field : fieldNames) {
            key += "\t" + field;
        }
        for (String cacheDifferentiator : cacheDifferentiators) {
            key += "\t" + cacheDifferentiator;
        }
        return key;
    }

    public synchronized int getCount(String tableName, String altLangauage, String[] fieldNames, String[] cacheDifferentiators) {
        Integer count = integerCache.get(buildKey(tableName, altLangauage, fieldNames, cacheDifferentiators));
        // A missing key yields 1, not 0, so a caller cannot tell an uncached search from one
        // cached with the value 1.
        if (count == null) {
            return 1;
        } else {
            return count;
        }
    }

    public synchronized void put(int result, String tableName, String altLangauage, String[] fieldNames, String[] cacheDifferentiators) {
        String key = buildKey(tableName, altLangauage, fieldNames, cacheDifferentiators);
        integerCache.put(key, result);
        // The timestamp is refreshed on every write of a key and never on reads, so eviction ranks
        // entries by their last write.
        timestamps.put(key, System.currentTimeMillis());
        evictOldEntries();
    }


    private synchronized void evictOldEntries() {
        // Alte Einträge löschen, aber ein paar nach der Obergrenze, damit nicht sehr oft gelöscht werden muss
        if (integerCache.size() > 1500) {
            List<Long> timeStamps = new ArrayList<>();
            timeStamps.addAll(timestamps.values());
            Collections.sort(timeStamps);
            // The threshold is the 1000th newest timestamp. Every entry written at or before it is
            // removed, including all entries from the same millisecond.
            long minTimestamp = timeStamps.get(timeStamps.size() - 1000); // bei 1500 Einträgen bleiben dann die letzten 1000 Einträge enthalten

            for (String key : timestamps.keySet().toArray(new String[timestamps.size()])) {
                if (timestamps.get(key) <= minTimestamp) {
                    timestamps.remove(key);
                    integerCache.remove(key);
                }
            }
        }
    }
}
