package de.cyvelix.util.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Thread-sicherer Cache mit begrenzter Anzahl Einträge und begrenzter Lebensdauer. Ist die Höchstzahl erreicht,
 * wird der am längsten nicht benutzte Eintrag verdrängt; abgelaufene Einträge werden beim Zugriff entfernt.
 */
public class ExpiringMap<K, V> implements Cache<K, V> {

    /**
     * expiresAt is not final because get refreshes it when refreshOnAccess is set.
     */
    private static class Entry<V> {

        private final V value;
        private long expiresAt;

        private Entry(V value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    /**
     * The third argument, true, selects access order. Because of that even get reorders the map,
     * which is why every access is synchronized. The front holds the entry unused longest.
     */
    private final LinkedHashMap<K, Entry<V>> entries = new LinkedHashMap<>(16, 0.75f, true);
    private int maxCount;
    private final long lifeTimeMillis;
    private final boolean refreshOnAccess;

    /**
     * @param maxCount        Höchstzahl der Einträge; &lt;= 0 für unbegrenzt
     * @param lifeTimeSeconds Lebensdauer eines Eintrags in Sekunden; &lt;= 0 für unbegrenzt
     */
    public ExpiringMap(int maxCount, int lifeTimeSeconds) {
        this(maxCount, lifeTimeSeconds, false);
    }

    /**
     * @param maxCount        Höchstzahl der Einträge; &lt;= 0 für unbegrenzt
     * @param lifeTimeSeconds Lebensdauer eines Eintrags in Sekunden; &lt;= 0 für unbegrenzt
     * @param refreshOnAccess bei <code>true</code> beginnt die Lebensdauer mit jedem Lesezugriff neu
     */
    public ExpiringMap(int maxCount, int lifeTimeSeconds, boolean refreshOnAccess) {
        this.maxCount = maxCount;
        // Multiplying by 1000L avoids int overflow. Example: 3,000,000 s becomes 3,000,000,000 ms,
        // which is beyond the int range.
        this.lifeTimeMillis = (lifeTimeSeconds > 0) ? lifeTimeSeconds * 1000L : -1;
        this.refreshOnAccess = refreshOnAccess;
    }

    private long computeExpiry(long now) {
        // Long.MAX_VALUE is never below now, so entries without a lifetime never expire.
        return (lifeTimeMillis > 0) ? now + lifeTimeMillis : Long.MAX_VALUE;
    }

    @Override
    public synchronized V get(K key) {
        Entry<V> entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // The test is strict, so an entry is still returned at exactly its expiry time.
        if (entry.expiresAt < now) {
            entries.remove(key);
            return null;
        }
        if (refreshOnAccess) {
            entry.expiresAt = computeExpiry(now);
        }
        return entry.value;
    }

    @Override
    public synchronized void put(K key, V value) {
        long now = System.currentTimeMillis();
        // Putting an existing key replaces it with a fresh expiry and moves it to the end.
        entries.put(key, new Entry<>(value, computeExpiry(now)));
        // Expired entries are dropped before trimming, so they are evicted ahead of valid ones.
        // The new entry survives because its expiry is not before now.
        removeExpired(now);
        trimToMaxCount();
    }

    @Override
    public synchronized V remove(Object key) {
        Entry<V> entry = entries.remove(key);
        return (entry != null) ? entry.value : null;
    }

    /**
     * Same effect as remove and discard, without the return value.
     */
    public synchronized void removeKey(K key) {
        entries.remove(key);
    }

    /**
     * Verwirft den Eintrag zu <code>key</code>, ohne ihn zurückzuliefern
     */
    public synchronized void discard(K key) {
        entries.remove(key);
    }

    /**
     * Entfernt alle Einträge, deren Schlüssel (als String) mit <code>prefix</code> beginnt
     */
    public synchronized void removeByPrefix(String prefix) {
        // String.valueOf turns a null key into "null", so the prefix "nu" matches it.
        entries.keySet().removeIf(key -> String.valueOf(key).startsWith(prefix));
    }

    @Override
    public synchronized void clear() {
        entries.clear();
    }

    public synchronized int size() {
        // Expired entries are dropped first so that only valid ones are counted.
        removeExpired(System.currentTimeMillis());
        return entries.size();
    }

    /**
     * Ändert die Höchstzahl der Einträge; überzählige werden sofort verdrängt
     */
    public synchronized void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        trimToMaxCount();
    }

    /**
     * Kopie der gültigen Schlüssel
     */
    public synchronized List<K> getKeys() {
        removeExpired(System.currentTimeMillis());
        return new ArrayList<>(entries.keySet());
    }

    /**
     * Kopie der gültigen Werte
     */
    public synchronized List<V> getValuesList() {
        removeExpired(System.currentTimeMillis());
        List<V> result = new ArrayList<>(entries.size());
        for (Entry<V> entry : entries.values()) {
            result.add(entry.value);
        }
        return result;
    }

    private void removeExpired(long now) {
        if (lifeTimeMillis <= 0) {
            return;
        }
        entries.values().removeIf(entry -> entry.expiresAt < now);
    }

    private void trimToMaxCount() {
        if (maxCount <= 0) {
            return;
        }
        // Reihenfolge der LinkedHashMap ist die Zugriffsreihenfolge: vorne steht der am längsten nicht benutzte Eintrag
        Iterator<Map.Entry<K, Entry<V>>> iterator = entries.entrySet().iterator();
        // hasNext guards the loop; it stops once size is down to maxCount.
        while ((entries.size() > maxCount) && iterator.hasNext()) {
            iterator.next();
            iterator.remove();
        }
    }
}
