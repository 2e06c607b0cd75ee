package de.cyvelix.util.collections.set;

public class ObjectSet<T> {
}
