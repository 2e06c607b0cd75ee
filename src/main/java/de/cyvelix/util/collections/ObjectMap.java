package de.cyvelix.util.collections;

public class ObjectMap<K, V> {
}
