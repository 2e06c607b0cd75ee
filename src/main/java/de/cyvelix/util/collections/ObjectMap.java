package de.cyvelix.util.collections;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread-sichere Map für Objekte, die unter einem Schlüssel registriert werden
 */
public class ObjectMap<K, V> {

    private final Map<K, V> entries = Collections.synchronizedMap(new HashMap<>());

    public V get(K key) {
        return entries.get(key);
    }

    public V put(K key, V value) {
        // Returns the previous value for key, or null.
        return entries.put(key, value);
    }

    public V remove(K key) {
        return entries.remove(key);
    }

    public boolean containsValue(V value) {
        return entries.containsValue(value);
    }

    /**
     * Kopie der Einträge (Änderungen an der Kopie wirken nicht zurück)
     */
    public Map<K, V> getMap() {
        // The copy iterates the map, so it must hold the map's own lock. Otherwise a concurrent
        // put can break the iteration.
        synchronized (entries) {
            return new HashMap<>(entries);
        }
    }
}
