package de.cyvelix.util.misc.cache;

public class ObjectCache<K, V> {
}
