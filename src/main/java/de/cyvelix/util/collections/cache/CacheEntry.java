package de.cyvelix.util.collections.cache;

public class CacheEntry {
}
