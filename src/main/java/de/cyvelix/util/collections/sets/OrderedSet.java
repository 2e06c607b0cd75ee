package de.cyvelix.util.collections.sets;

public class OrderedSet<T> {
}
