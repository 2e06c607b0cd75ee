package de.cyvelix.util.cache.map.store;

public class CacheStore {
}
