/*
 * Cluster event whose clearAllCaches hands the event itself to CacheUtils.onClearAllCaches. It
 * always reports changed data and a needed assembly reload.
 */
package de.cyvelix.apps.etk.viewer;

import de.cyvelix.apps.etk.base.project.events.AbstractEtkClusterEvent;
import de.cyvelix.apps.etk.util.CacheUtils;

public class ClearAllCachesEvent extends AbstractEtkClusterEvent {

    /**
     * Starts as true; setCreateNewCacheIdentifier can switch it off before the event is handled.
     */
    private boolean createNewCacheIdentifier = true;

    public void clearAllCaches() {
        CacheUtils.onClearAllCaches(this);
    }

    @Override
    public boolean isLoadingAssemblyNeeded() {
        return true;
    }

    @Override
    public boolean isDataChanged() {
        return true;
    }

    public boolean isCreateNewCacheIdentifier() {
        return createNewCacheIdentifier;
    }

    public void setCreateNewCacheIdentifier(boolean createNewCacheIdentifier) {
        this.createNewCacheIdentifier = createNewCacheIdentifier;
    }
}
