package de.cyvelix.util.cache.pool;

public class ObjectFactory {
}
