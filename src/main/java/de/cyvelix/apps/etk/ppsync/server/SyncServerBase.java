/*
 * Base for server-side processing that keeps the project, the server sync context and the client
 * options passed to its constructor. It also holds two lock-file slots that start empty and a
 * volatile stop flag, whose writes other threads see without locking.
 */
package de.cyvelix.apps.etk.ppsync.server;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.ppsync.base.SyncClientData;
import de.cyvelix.apps.etk.ppsync.base.SyncFileInfo;
import de.cyvelix.apps.etk.ppsync.base.SyncServerInfo;

/**
 * Basis für serverseitige Bearbeitungen
 */
public class SyncServerBase {

    protected EtkProject project;
    protected SyncServerInfo syncContext;
    protected SyncClientData syncOptions;

    private SyncFileInfo lockFileA;
    private SyncFileInfo lockFileB;
    private volatile boolean stopRequested = false;

    /**
     * default constructor
     *
     * @param project
     * @param syncContext
     * @param syncOptions
     */
    public SyncServerBase(EtkProject project, SyncServerInfo syncContext, SyncClientData syncOptions) {
        this.project = project;
        this.syncContext = syncContext;
        this.syncOptions = syncOptions;
        this.lockFileA = null;
        this.lockFileB = null;
    }

}
