package de.cyvelix.util.cache.pool;

/**
 * Erzeugt die Objekte eines {@link ObjectPool}
 */
public interface ObjectFactory {

    /**
     * ObjectPool calls this outside its lock, so calls may run concurrently.
     */
    Object create();
}
