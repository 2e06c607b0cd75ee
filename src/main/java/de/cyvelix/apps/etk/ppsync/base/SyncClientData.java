package de.cyvelix.apps.etk.ppsync.base;

/**
 * Client-side container. It adds nothing to the lists of SyncDataHolder.
 */
public class SyncClientData extends SyncDataHolder {

    /**
     * Creates a sync client data container.
     */
    public SyncClientData() {
        super();
    }


}
