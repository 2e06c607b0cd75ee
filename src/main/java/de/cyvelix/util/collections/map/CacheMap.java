package de.cyvelix.util.collections.map;

public class CacheMap<K, V> {
}
