/*
 * Orders entries by Utils.toSortKey of each key's toString, so two distinct keys with equal sort
 * keys share one entry.
 */
package de.cyvelix.util.sort;

import de.cyvelix.util.Utils;

import java.util.Comparator;
import java.util.TreeMap;

/**
 * TreeMap, deren Keys über ihren normalisierten Sortierschlüssel verglichen werden
 */
public class NormalizedTreeMap<K, V> extends TreeMap<K, V> {

    public NormalizedTreeMap() {
        super(new Comparator<K>() {
            @Override
            public int compare(K o1, K o2) {
                return Utils.toSortKey(o1.toString()).compareTo(Utils.toSortKey(o2.toString()));
            }
        });
    }

}
