/*
 * Holds the working state of the retro-sync client: project and paths, HTTP client, status texts,
 * counters, selected export directories and sync values. One instance is created eagerly in a
 * static field when the class loads. The constructor also disables database caching through a
 * static switch, so merely loading this class has that process-wide effect.
 */
package de.cyvelix.apps.etk.ppsync.clientRetro;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.base.MessageLog;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.ppsync.base.SyncExportDirSet;
import de.cyvelix.apps.etk.ppsync.base.SyncMHValueMap;
import de.cyvelix.apps.etk.ppsync.client.SyncHttpClient;
import de.cyvelix.util.file.DWFile;

/**
 * Client für den Retro-Sync
 */
public class PPSyncClientRetro extends MessageLog {

    /**
     * Created at class load, so the constructor and its caching switch run before any other use of
     * this class.
     */
    private static PPSyncClientRetro instance = new PPSyncClientRetro();
    protected EtkProject project;
    protected String basePath;
    protected DWFile rootFile;
    protected String urlPrefix;
    private SyncHttpClient syncClient;
    private boolean initialized;
    private boolean checkEnabled;
    private int retryCount;
    private String kdoText;
    private String statusText;
    private String lastError;
    private boolean restartAllowed;
    private boolean clientCrashed;
    private SyncExportDirSet syncSettings;
    private SyncMHValueMap syncData;
    private boolean syncActive;
    private boolean ready;
    private int errorCount2;
    private boolean dirty;
    private int counter = 0;

    /**
     * default constructor
     */
    public PPSyncClientRetro() {
        // This is a static call, so the setting is not scoped to this instance.
        CachedEtkDb.setCachingEnabled(false);
        project = null;
        basePath = "";
        rootFile = null;
        urlPrefix = null;
        syncClient = null;
        initialized = false;
        checkEnabled = true;
        retryCount = 0;
        kdoText = "";
        statusText = "";
        syncActive = false;
        ready = true;
        errorCount2 = 0;
        lastError = null;
        restartAllowed = true;
        clientCrashed = false;
        // Starts with every export directory selected.
        syncSettings = new SyncExportDirSet();
        syncSettings.selectAll();
        syncData = new SyncMHValueMap();
        dirty = false;
    }

    /**
     * mögliche Ergebnisse für eine Prüfung auf das Active File
     */
    private enum ActiveFlagCheckResult {NOT_EXISTING, OUTDATED, BLOCKED, CRASHED}

}
