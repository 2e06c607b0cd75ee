package de.cyvelix.util.collections.map;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map, die zu jedem Schlüssel eine Menge von Werten hält. Nicht thread-sicher.
 */
public class SetMultiMap<K, V> {

    private final boolean keepOrder;
    private final Map<K, Set<V>> entries;

    /**
     * @param keepOrder Schlüssel und Werte in der Reihenfolge des Hinzufügens liefern
     */
    public SetMultiMap(boolean keepOrder) {
        this.keepOrder = keepOrder;
        // keepOrder picks the set type in addValue as well, so order is kept for both keys and
        // values.
        this.entries = keepOrder ? new LinkedHashMap<>() : new HashMap<>();
    }

    /**
     * @return <code>true</code> wenn der Wert neu hinzukam
     */
    public boolean addValue(K key, V value) {
        // A value already present is not added twice and gives false. The key exists afterwards in
        // either case.
        return entries.computeIfAbsent(key, k -> keepOrder ? new LinkedHashSet<>() : new HashSet<>()).add(value);
    }

    /**
     * Entfernt den Wert zum Schlüssel; eine leer gewordene Menge wird mit entfernt
     *
     * @return <code>true</code> wenn der Wert vorhanden war
     */
    public boolean remove(K key, V value) {
        Set<V> values = entries.get(key);
        if ((values == null) || !values.remove(value)) {
            return false;
        }
        // Emptied sets are removed, so keySet holds only keys that have at least one value.
        if (values.isEmpty()) {
            entries.remove(key);
        }
        return true;
    }

    /**
     * Die Werte zum Schlüssel (live); eine leere Menge, wenn es keine gibt
     */
    public Set<V> getValues(K key) {
        Set<V> values = entries.get(key);
        // The empty set for an unknown key is immutable. Adding to it throws, and nothing there
        // reaches the map.
        return (values != null) ? values : Collections.emptySet();
    }

    public Set<K> keySet() {
        // Live view: removing a key here drops all its values.
        return entries.keySet();
    }

    /**
     * Die Wertemengen aller Schlüssel (live; Entfernen über den Iterator entfernt den Schlüssel)
     */
    public Collection<Set<V>> values() {
        return entries.values();
    }

    public void clear() {
        entries.clear();
    }
}
