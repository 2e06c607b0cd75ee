package de.cyvelix.util.refmap;

public class WeakKeyMap<K, V> {
}
