package de.cyvelix.apps.etk.ppsync.server;

/**
 * Die lokale Instanz des Retro-Synchservers
 */
public class PPSyncServer {

    /**
     * Stays null until assigned; callers cannot assume an instance exists.
     */
    private static PPSyncServer instance = null;

    /**
     * Enumeration, welche Modi der SyncServer einnehmen kann
     */
    public enum SERVER_MODE {
        DEFAULT, PPSYNC_24_7
    }
}
