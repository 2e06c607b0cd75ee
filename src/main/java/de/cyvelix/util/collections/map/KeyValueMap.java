package de.cyvelix.util.collections.map;

import de.cyvelix.util.misc.cache.ObjectCache;

/**
 * Cache ohne Verdrängung, siehe {@link ObjectCache}
 */
public class KeyValueMap<K, V> extends ObjectCache<K, V> {
}
