/*
 * Keeps one process-wide registry of Resource objects, found by id or by web URL through weak
 * references. An LRU map of at most 2000 soft references keeps recently registered resources
 * reachable until memory runs short. Map updates run under this object's monitor, which
 * ImageConverterSettings also locks while it initializes. A scheduled cronjob and refreshAll take
 * a snapshot of a map under that lock, then call reload on each live resource outside it. destroy
 * disposes every live resource and empties the id map and the soft cache.
 */
package de.cyvelix.framework.modules.gui.misc.resource;

import de.cyvelix.framework.modules.gui.misc.cronjob.CronjobScheduler;
import de.cyvelix.framework.modules.gui.misc.cronjob.CronjobTask;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.collections4.map.LRUMap;

/**
 * ResourcePool
 */
public class ResourceCache {

    private static final ResourceCache INSTANCE = new ResourceCache();
    /**
     * Both weak maps share one WeakReference per resource, so on their own they do not keep a
     * resource alive.
     */
    private transient Hashtable<String, WeakReference<Resource>> weakByIdMap = new Hashtable<>();
    private transient Hashtable<String, WeakReference<Resource>> weakByKeyMap = new Hashtable<>();
    /**
     * LRUMap drops the least recently used entry once it holds 2000, and the synchronized wrapper
     * guards each call on the map.
     */
    private transient Map<String, SoftReference<Resource>> softCache = Collections.synchronizedMap(new LRUMap<String, SoftReference<Resource>>(2000));

    private ResourceCache() {
        startWatcher();
    }

    private void startWatcher() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Hashtable<String, WeakReference<Resource>> current;
                // Copying under the lock lets reload run without holding the monitor, while
                // register and unregister can change the live map in the meantime.
                synchronized (ResourceCache.this) {
                    current = new Hashtable<>(weakByIdMap);
                }
                Collection<WeakReference<Resource>> weakResources = current.values();
                for (WeakReference<Resource> weakReference : weakResources) {
                    Resource resource = weakReference.get();
                    if (resource != null) {
                        resource.reload();
                    }
                }
            }
        };
        CronjobTask cronjobTask = new CronjobTask("ResourcePool Watcher", runnable, 0, 1, 0);
        CronjobScheduler.getInstance().addTask(cronjobTask);
    }

    public static ResourceCache getInstance() {
        return INSTANCE;
    }

    /**
     * Registering under an existing id or URL replaces the older entry, and Hashtable throws
     * NullPointerException for a null id or web URL.
     */
    void register(final Resource pResource) {
        final String resourceId = pResource.getId();
        synchronized (this) {
            final String webUrl = pResource.getWebUrl();
            WeakReference<Resource> weakReference = new WeakReference<>(pResource);
            weakByIdMap.put(resourceId, weakReference);
            weakByKeyMap.put(webUrl, weakReference);
            softCache.put(resourceId, new SoftReference<>(pResource));
        }
    }

    public synchronized void destroy() {
        Collection<WeakReference<Resource>> weakReferences = weakByIdMap.values();
        Iterator<WeakReference<Resource>> iterator = weakReferences.iterator();
        while (iterator.hasNext()) {
            WeakReference<Resource> weakReference = iterator.next();
            Resource resource = weakReference.get();
            if (resource != null) {
                // dispose(false) is called on each live resource, and cleared references are
                // removed without it.
                resource.dispose(false);
            }
            iterator.remove();
        }
        softCache.clear();
    }

    void unregister(final Resource pResource) {
        final String id = pResource.getId();
        synchronized (this) {
            WeakReference<Resource> weakReference = weakByIdMap.get(id);
            if (weakReference != null) {
                Resource resource = weakReference.get();
                // An entry is removed only if it still points to this very resource, so a newer
                // resource registered under the same id or URL stays; entries whose referent was
                // collected are left in place.
                if ((resource != null) && (resource == pResource)) {
                    weakByIdMap.remove(id);
                }
            }
            weakReference = weakByKeyMap.get(pResource.getWebUrl());
            if (weakReference != null) {
                Resource resource = weakReference.get();
                if ((resource != null) && (resource == pResource)) {
                    weakByKeyMap.remove(pResource.getWebUrl());
                }
            }
            SoftReference<Resource> softReference = softCache.get(id);
            if (softReference != null) {
                Resource resource = softReference.get();
                if ((resource != null) && (resource == pResource)) {
                    softCache.remove(id);
                }
            }
        }
    }

    public Resource getById(String pResourceId) {
        // Returns null both when the id is unknown and when its resource has already been
        // collected.
        final WeakReference<Resource> weakReference = weakByIdMap.get(pResourceId);
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public Resource getByKey(String pResourceKey) {
        final WeakReference<Resource> weakReference = weakByKeyMap.get(pResourceKey);
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    /**
     * see {@link #register(Resource)}
     */
    public void add(Resource pResource) {
        register(pResource);
    }

    /**
     * see {@link #unregister(Resource)}
     */
    public void remove(Resource pResource) {
        unregister(pResource);
    }

    /**
     * see {@link #getById(String)}
     */
    public Resource get(String pResourceId) {
        return getById(pResourceId);
    }

    /**
     * Resource registered under the web URL (key), see {@link #getByKey(String)}
     */
    public Resource getResource(String pResourceKey) {
        return getByKey(pResourceKey);
    }

    /**
     * see {@link #destroy()}
     */
    public void clear() {
        destroy();
    }

    /**
     * Unlike the watcher, this walks the URL map, so only resources with a web URL entry are
     * reloaded here.
     */
    public void refreshAll() {
        Hashtable<String, WeakReference<Resource>> current;
        synchronized (this) {
            current = new Hashtable<>(weakByKeyMap);
        }
        Collection<WeakReference<Resource>> weakReferences = current.values();
        for (WeakReference<Resource> weakReference : weakReferences) {
            Resource resource = weakReference.get();
            if (resource != null) {
                resource.reload();
            }
        }
    }
    
}
