/*
 * Holds one shared manager, created eagerly in a static field, that keeps the project, a stored
 * database connection setting, an export directory set and pending items. updateProject reconnects
 * the project's database, so project, and for the head path also configuration, must be set before
 * it is called.
 */
package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.MessageLog;
import de.cyvelix.apps.etk.ppsync.base.SyncExportDirSet;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SyncProjectManager extends MessageLog {
    private static SyncProjectManager instance = new SyncProjectManager();
    static Map<String, String> settings = new LinkedHashMap<>();
    protected EtkProject project;
    protected String baseDir = "";
    private String subPrefix = "";
    private String subSuffix = "";
    private boolean enabled = true;
    private SyncExportDirSet exportDirSet;
    private List<Object> pendingItems;
    private DBConnectionSetting configuration;
    private boolean active = true;

    /**
     * Private so that getInstance is the only access. Building the instance at class loading turns
     * off CachedEtkDb caching as a side effect.
     */
    private SyncProjectManager() {
        super();
        CachedEtkDb.setCachingEnabled(false);
        this.exportDirSet = new SyncExportDirSet();
        this.pendingItems = new ArrayList<>();
    }

    /**
     * Returns the Singleton sync manager instance.
     * 
     * @return
     */
    public static SyncProjectManager getInstance() {
        return instance;
    }

    private int retryCount = 0;

    /**
     * Connects the project database, either with the stored configuration or with the default one.
     * @param isHead
     * @param forceReload
     */
    public void updateProject(boolean isHead, boolean forceReload) {
        // isHead selects the stored configuration, otherwise the default connection is used;
        // forceReload is passed through either way.
        if (isHead) {
            project.connectDatabase(configuration, true, forceReload, false);
        } else {
            project.connectDatabaseWithDefault(false, forceReload, false);
        } 
    }

}
