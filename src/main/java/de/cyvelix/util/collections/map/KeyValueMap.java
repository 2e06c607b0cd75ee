package de.cyvelix.util.collections.map;

public class KeyValueMap<K, V> {
}
