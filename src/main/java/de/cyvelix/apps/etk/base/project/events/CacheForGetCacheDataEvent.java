package de.cyvelix.apps.etk.base.project.events;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.collections.map.CacheMap;

/**
 * Interface für Cache-Objekte, deren Daten über das Event {@link SetCacheDataEvent} im Cluster verschickt werden.
 * Als Cache-Name wird standardmäßig der einfache Klassenname verwendet (siehe {@link #getCacheName()}).
 */
public interface CacheForGetCacheDataEvent<T> extends RESTfulTransferObjectInterface {

    default String getCacheName() {
        return getClass().getSimpleName();
    }

    default void fillCacheData(SetCacheDataEvent event) {
        event.setCacheData(this);
    }

    /**
     * Returns the cached value for key if one exists. Otherwise it reads the event data as the
     * implementing class, stores it and wakes threads waiting on the cache monitor. Returns null
     * when neither source has data, and nothing is stored then.
     */
    default T createInstance(SetCacheDataEvent event, CacheMap<Object, T> cache, Object key) {
        T result = cache.get(key);
        if (result == null) {
            result = (T) event.getCacheData(getClass());
            // Gefundene Cache-Daten übernehmen und wartende Threads benachrichtigen
            if (result != null) {
                cache.put(key, result);
                // notifyAll requires holding the cache monitor, which is why the call sits inside
                // this block.
                synchronized (cache) {
                    cache.notifyAll();
                }
            }
        }
        return result;
    }

    T createInstance(EtkProject project, SetCacheDataEvent event);
}
