/*
 * Keeps one cache of type T for the plain database state and one per change-set key, the key being
 * the string CacheUtils.getChangeSetKey builds from the active change set IDs. getCache returns
 * the base cache when no revision change set is active; otherwise it fetches or lazily creates the
 * cache for that key in an ExpiringMap set up from the constructor arguments. Public methods
 * synchronize on the instance, so lookup, creation and transfer of caches do not interleave.
 */
package de.cyvelix.apps.etk.util;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.cache.Cache;
import de.cyvelix.util.cache.ExpiringMap;

import java.util.Collections;
import java.util.List;

/**
 * Verwaltet einen Cache für den Basiszustand und je einen Cache pro aktivem Changeset-Key.
 */
public abstract class ChangeSetCache<T extends Cache> {

    private T baseCache;
    private ExpiringMap<String, T> changeSetCaches;

    /**
     * createCache runs here from the superclass constructor, so subclass implementations cannot
     * rely on their own instance fields being set yet.
     */
    public ChangeSetCache(int maxValuesPerChangeSet, int expiryTimeMillis) {
        this.baseCache = createCache();
        this.changeSetCaches = new ExpiringMap<String, T>(maxValuesPerChangeSet, expiryTimeMillis, true);
    }

    /**
     * Holt den Cache für das aktuelle Project
     */
    public synchronized T getCache(EtkProject project) {
        if (project.getDatabase2().isRevisionChangeSetActive()) {
            return getCacheForKey(CacheUtils.getChangeSetKey(project.getDatabase2()));
        }
        return baseCache;
    }

    /**
     * Holt den Cache für den übergebenen Changeset-Key
     */
    public synchronized T getCacheForKey(String key) {
        // A missing key creates and registers a fresh cache, so repeated calls with the same key
        // return the same instance while the entry stays in the map.
        T cache = changeSetCaches.get(key);
        if (cache == null) {
            cache = createCache();
            changeSetCaches.put(key, cache);
        }
        return cache;
    }

    /**
     * Holt den Cache im Basezustand
     */
    public synchronized T getBaseCache() {
        return baseCache;
    }

    public synchronized List<T> getAllChangeSetCaches() {
        return Collections.unmodifiableList(changeSetCaches.getValuesList());
    }

    protected abstract T createCache();

    public synchronized void clearCache() {
        baseCache.clear();
        changeSetCaches.clear();
    }

    public synchronized void removeEntry(Object data) {
        baseCache.remove(data);
        // The entry is dropped from every change-set cache as well, so no state keeps serving it.
        for (T changeSetCache : changeSetCaches.getValuesList()) {
            changeSetCache.remove(data);
        }
    }

    public synchronized void removeCacheForActiveChangeSets(EtkProject project) {
        if (project.getDatabase2().isRevisionChangeSetActive()) {
            String key = CacheUtils.getChangeSetKey(project.getDatabase2());
            changeSetCaches.discard(key);
        }
    }

    public synchronized void moveActiveChangeSetCache(EtkProject project, String targetCacheKey) {
        transferCache(project, targetCacheKey, true);
    }

    public synchronized void copyActiveChangeSetCache(EtkProject project, String targetCacheKey) {
        transferCache(project, targetCacheKey, false);
    }

    protected void transferCache(EtkProject project, String targetCacheKey, boolean deleteSource) {
        String currentActiveChangeSetKey = CacheUtils.getChangeSetKey(project.getDatabase2());
        // Both keys must be non-empty; with no revisions helper the source key is empty and
        // nothing changes.
        if (StringUtil.allNonEmpty(new String[]{ currentActiveChangeSetKey, targetCacheKey })) {
            T currentActiveChangeSetCache;
            if (deleteSource) {
                currentActiveChangeSetCache = changeSetCaches.remove(currentActiveChangeSetKey);
            } else {
                currentActiveChangeSetCache = changeSetCaches.get(currentActiveChangeSetKey);
            }
            if (currentActiveChangeSetCache != null) {
                // The same instance is stored under the target key, so after a copy both keys
                // share one cache and writes through either are seen by both.
                changeSetCaches.put(targetCacheKey, currentActiveChangeSetCache);
            } else {
                // With no source cache the target mapping is removed rather than left pointing at
                // an older cache.
                changeSetCaches.remove(targetCacheKey);
            }
        }
    }

}
