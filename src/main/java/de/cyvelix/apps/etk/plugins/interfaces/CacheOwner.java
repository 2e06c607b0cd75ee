package de.cyvelix.apps.etk.plugins.interfaces;

/**
 * A named cache that can be cleared.
 */
public interface CacheOwner {

    /**
     * Clears the cache.
     */
    void clearCache();

    /**
     * The cache name.
     * @return
     */
    String getCacheName();

}
