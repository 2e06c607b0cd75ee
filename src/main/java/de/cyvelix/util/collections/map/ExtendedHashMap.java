/*
 * HashMap subclass whose three constructors forward unchanged to HashMap: an empty map, one with
 * an initial capacity, or a copy of all mappings of another map.
 */
package de.cyvelix.util.collections.map;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link HashMap}, Gegenstück zu {@link de.cyvelix.util.collections.list.ArrayListEx}
 */
public class ExtendedHashMap<K, V> extends HashMap<K, V> {

    public ExtendedHashMap() {
        super();
    }

    public ExtendedHashMap(int initialCapacity) {
        super(initialCapacity);
    }

    public ExtendedHashMap(Map<? extends K, ? extends V> m) {
        super(m);
    }
}
