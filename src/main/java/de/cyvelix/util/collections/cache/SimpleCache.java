package de.cyvelix.util.collections.cache;

public class SimpleCache<K, V> {
}
