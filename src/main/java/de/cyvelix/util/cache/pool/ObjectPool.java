package de.cyvelix.util.cache.pool;

public class ObjectPool<T> {
}
