package de.cyvelix.util.collections.concurrent;

public class ConcurrentList<T> {
}
