/*
 * Stores string values under a group and a key, and discards all of them at once whenever the
 * timeout has passed since the last clear, checked on each get and put.
 */
package de.cyvelix.apps.etk.base.db.cache;

import java.util.HashMap;

public class TimedCache {
    private final HashMap<String, String> values;
    private long lastClearMillis;
    /**
     * Zero turns the cache off: get returns null and put stores nothing. A negative value keeps
     * values with no expiry.
     */
    private int timeoutSeconds;
    public static int defaultTimeout = 10;

    public TimedCache(int timeoutSeconds) {
        this.values = new HashMap();
        this.lastClearMillis = System.currentTimeMillis();
        this.timeoutSeconds = timeoutSeconds;
    }

    public String get(String group, String key) {
        if (this.timeoutSeconds != 0) {
            clearIfExpired();
            String cacheKey = buildKey(group, key);
            synchronized (this.values) {
                return this.values.get(cacheKey);
            }
        }
        return null;
    }

    public void put(String group, String key, String value) {
        if (this.timeoutSeconds != 0) {
            clearIfExpired();
            String cacheKey = buildKey(group, key);
            synchronized (this.values) {
                this.values.put(cacheKey, value);
            }
        }
    }

    private void clearIfExpired() {
        // Example: with 10 seconds, the first access more than 10000 ms after the last clear
        // empties the map, and the clock restarts at that access.
        if (this.timeoutSeconds > 0 && System.currentTimeMillis() > this.lastClearMillis + (this.timeoutSeconds * 1000)) {
            synchronized (this.values) {
                this.values.clear();
            }
            this.lastClearMillis = System.currentTimeMillis();
        }
    }

    /**
     * Example: group 'a' and key 'b' give 'a-b'.
     */
    private String buildKey(String group, String key) {
        return group + "-" + key;
    }
}
