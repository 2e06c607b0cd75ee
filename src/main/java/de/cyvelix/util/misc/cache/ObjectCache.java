package de.cyvelix.util.misc.cache;

import de.cyvelix.util.cache.Cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Einfacher thread-sicherer Cache ohne Verdrängung (z.B. für bereits ermittelte Übersetzungen während einer Suche)
 */
public class ObjectCache<K, V> implements Cache<K, V> {

    /**
     * All access holds this object's lock. A backing map passed in is only guarded if nothing else
     * uses it directly.
     */
    private final Map<K, V> entries;

    public ObjectCache() {
        this(new HashMap<>());
    }

    /**
     * @param backingMap die Map, in der die Einträge liegen (z.B. eine {@link java.util.WeakHashMap})
     */
    protected ObjectCache(Map<K, V> backingMap) {
        this.entries = backingMap;
    }

    @Override
    public synchronized V get(K key) {
        // With a HashMap, null means either no entry or a stored null; containsKey tells them
        // apart.
        return entries.get(key);
    }

    @Override
    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }

    public synchronized boolean containsKey(K key) {
        return entries.containsKey(key);
    }

    @Override
    public synchronized V remove(Object key) {
        return entries.remove(key);
    }

    @Override
    public synchronized void clear() {
        entries.clear();
    }

    public synchronized int size() {
        return entries.size();
    }
}
