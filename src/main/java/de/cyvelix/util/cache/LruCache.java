package de.cyvelix.util.cache;

import java.util.List;

/**
 * {@link ExpiringMap}, bei dem vor allem die Verdrängung des am längsten nicht benutzten Eintrags zählt
 */
public class LruCache<K, V> extends ExpiringMap<K, V> {

    public LruCache(int maxCount, int lifeTimeSeconds) {
        super(maxCount, lifeTimeSeconds);
    }

    public LruCache(int maxCount, int lifeTimeSeconds, boolean refreshOnAccess) {
        super(maxCount, lifeTimeSeconds, refreshOnAccess);
    }

    /**
     * Both accessors return a fresh copy without expired entries.
     */
    public List<V> getValues() {
        return getValuesList();
    }

    /**
     * Same as getValues.
     */
    public List<V> values() {
        return getValuesList();
    }
}
