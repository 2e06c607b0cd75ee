/*
 * Map whose values sit in WeakReferences tied to one ReferenceQueue; put, get, remove and entrySet
 * each call expunge first, which drains that queue and drops entries whose value was collected.
 * containsKey goes through get, and clear empties both the map and the queue. entrySet builds a
 * fresh copy, so changing it does not change the map.
 */
package de.cyvelix.util.refmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map, deren Werte nur schwach gehalten werden: ein Eintrag verschwindet, sobald sein Wert nicht mehr anderweitig
 * referenziert wird. Nicht thread-sicher.
 */
public class WeakValueMap<K, V> extends AbstractMap<K, V> {

    private static class ValueReference<K, V> extends WeakReference<V> {

        /**
         * Kept so expunge can find the map entry when only the reference comes back from the
         * queue.
         */
        private final K key;

        private ValueReference(K key, V value, ReferenceQueue<V> queue) {
            super(value, queue);
            this.key = key;
        }
    }

    private final Map<K, ValueReference<K, V>> entries = new HashMap<>();
    private final ReferenceQueue<V> queue = new ReferenceQueue<>();

    /**
     * Entfernt die Einträge, deren Werte bereits eingesammelt wurden
     */
    @SuppressWarnings("unchecked")
    private void expunge() {
        ValueReference<K, V> reference;
        while ((reference = (ValueReference<K, V>)queue.poll()) != null) {
            // The key may have been put again after its old value died; this identity check keeps
            // a stale queued reference from removing the newer entry.
            if (entries.get(reference.key) == reference) {
                entries.remove(reference.key);
            }
        }
    }

    @Override
    public V put(K key, V value) {
        expunge();
        ValueReference<K, V> previous = entries.put(key, new ValueReference<>(key, value, queue));
        // Returns null when the old value was already collected, even though the key was still
        // mapped.
        return (previous != null) ? previous.get() : null;
    }

    @Override
    public V get(Object key) {
        expunge();
        ValueReference<K, V> reference = entries.get(key);
        return (reference != null) ? reference.get() : null;
    }

    @Override
    public V remove(Object key) {
        expunge();
        ValueReference<K, V> reference = entries.remove(key);
        return (reference != null) ? reference.get() : null;
    }

    @Override
    public boolean containsKey(Object key) {
        // A key whose value was collected, or that was put with a null value, reports false.
        return get(key) != null;
    }

    @Override
    public void clear() {
        entries.clear();
        while (queue.poll() != null) {
            // Warteschlange leeren
        }
    }

    /**
     * Momentaufnahme der Einträge mit noch vorhandenen Werten
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        expunge();
        Set<Entry<K, V>> result = new LinkedHashSet<>();
        Iterator<Map.Entry<K, ValueReference<K, V>>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, ValueReference<K, V>> entry = iterator.next();
            V value = entry.getValue().get();
            // Skips values collected after expunge ran but before this loop reached them.
            if (value != null) {
                result.add(new SimpleImmutableEntry<>(entry.getKey(), value));
            }
        }
        return result;
    }
}
