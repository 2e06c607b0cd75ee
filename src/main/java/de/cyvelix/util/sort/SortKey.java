/*
 * Wraps a value's normalized sort text so that ordering, equality and hashing all use that one key
 * and stay consistent with each other.
 */
package de.cyvelix.util.sort;

import de.cyvelix.util.Utils;

/**
 * Sortierschlüssel eines Werts: der normalisierte Text (siehe {@link Utils#toSortKey(String)}), nach dem Werte
 * verglichen werden
 */
public class SortKey implements Comparable<SortKey> {

    private final String key;

    public SortKey(String value) {
        // A null value is normalized as the empty string.
        this.key = Utils.toSortKey((value != null) ? value : "");
    }

    public String getKey() {
        return key;
    }

    @Override
    public int compareTo(SortKey other) {
        // Plain String order of the normalized keys.
        return key.compareTo(other.key);
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof SortKey) && key.equals(((SortKey)obj).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return key;
    }
}
