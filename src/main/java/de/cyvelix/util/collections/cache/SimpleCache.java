package de.cyvelix.util.collections.cache;

import de.cyvelix.util.misc.cache.ObjectCache;

/**
 * Cache ohne Verdrängung, siehe {@link ObjectCache}
 */
public class SimpleCache<K, V> extends ObjectCache<K, V> {
}
