package de.cyvelix.util.refmap;

import de.cyvelix.util.misc.cache.ObjectCache;

import java.util.WeakHashMap;

/**
 * Cache, dessen Schlüssel nur schwach gehalten werden: ein Eintrag verschwindet, sobald sein Schlüssel nicht mehr
 * anderweitig referenziert wird
 */
public class WeakKeyMap<K, V> extends ObjectCache<K, V> {

    public WeakKeyMap() {
        // Keys compare by equals, as in WeakHashMap. A value that strongly references its own key
        // keeps the entry alive.
        super(new WeakHashMap<>());
    }
}
