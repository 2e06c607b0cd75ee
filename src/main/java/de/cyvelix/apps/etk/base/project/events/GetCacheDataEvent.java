/*
 * Cluster event that names a cache and its string parameters. It is built with no sender and
 * updateState false. The no-argument constructor leaves both the name and the parameters null.
 */
package de.cyvelix.apps.etk.base.project.events;

import java.util.Map;

/**
 * ETK spezifisches ClusterEvent zum Anfordern von Cache-Daten
 */
public class GetCacheDataEvent extends AbstractEtkClusterEvent {

    private String cacheName;
    /**
     * Exposed through getCacheParameters and setCacheParameters, and stored by reference, not
     * copied.
     */
    private Map<String, String> cacheParametersMap;


    public GetCacheDataEvent() {
        this(null, null);
    }

    public GetCacheDataEvent(String cacheName, Map<String, String> cacheParametersMap) {
        super(null, false);
        this.cacheName = cacheName;
        this.cacheParametersMap = cacheParametersMap;
    }

    public String getCacheName() {
        return cacheName;
    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public Map<String, String> getCacheParameters() {
        return cacheParametersMap;
    }

    public void setCacheParameters(Map<String, String> cacheParametersMap) {
        this.cacheParametersMap = cacheParametersMap;
    }

}
