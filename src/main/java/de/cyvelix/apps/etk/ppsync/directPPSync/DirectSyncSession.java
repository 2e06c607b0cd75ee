/*
 * Keeps the data of one direct-sync run in a single instance, built in a static initialiser and
 * returned by getInstance. The constructor creates the long-lived collections and settings once.
 * reset then clears the per-run values such as prefixes, projects, directories and compare
 * results. The SOWA entry of the export settings is derived from the two directories: setSowaDir
 * and setExportDir both re-evaluate it, so it is present only while both are set and both are
 * existing directories.
 */
package de.cyvelix.apps.etk.ppsync.directPPSync;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.ppsync.base.SyncClientData;
import de.cyvelix.apps.etk.ppsync.base.SyncExportDirSet;
import de.cyvelix.apps.etk.ppsync.base.SyncExportDirs;
import de.cyvelix.apps.etk.ppsync.base.SyncMHValueMap;
import de.cyvelix.apps.etk.ppsync.base.SyncProjectBase;
import de.cyvelix.apps.etk.ppsync.base.SyncServerInfo;
import de.cyvelix.apps.etk.ppsync.client.SyncSessionConfig;
import de.cyvelix.apps.etk.ppsync.files.ProcessLauncher;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;

/**
 * Singleton mit den Daten eines Direct-Sync-Durchlaufs
 */
public class DirectSyncSession {

    /**
     * Assigned in the static block below; with the constructor private, this is the only instance.
     */
    private static DirectSyncSession instance;

    static {
        DirectSyncSession.instance = new DirectSyncSession();
    }

    private SyncExportDirSet syncSettings;
    private String exportPrefix;
    private String statusText;
    private SyncClientData syncQueue;
    private SyncServerInfo syncContext;
    private SyncProjectBase eventLog;
    private ArrayList<Object> pendingItems;
    private EtkProject exportProject;
    private EtkProject currentProject;
    private DWFile exportDir;
    private DWFile sowaDir;
    private String comparePrefix;
    private String importPrefix;
    private boolean locked;
    private ProcessLauncher compareResultA;
    private ProcessLauncher compareResultB;
    private ProcessLauncher compareResultC;
    private ProcessLauncher compareResultD;
    private SyncSessionConfig clientState;
    private SyncMHValueMap syncData;

    /**
     * default constructor
     */
    private DirectSyncSession() {
        pendingItems = new ArrayList<>();
        syncQueue = new SyncClientData();
        syncContext = new SyncServerInfo("Direct");
        syncSettings = new SyncExportDirSet();
        // Every export directory starts selected; the reset call below then removes SOWA again,
        // because both directories are null at that point.
        syncSettings.selectAll();
        locked = false;
        eventLog = new SyncProjectBase();
        // reset must run after syncSettings exists, because setSowaDir and setExportDir call
        // remove on it and would fail on a null set.
        reset();
    }

    /**
     * liefert die Instanz zurück
     *
     * @return
     */
    public static DirectSyncSession getInstance() {
        return DirectSyncSession.instance;
    }

    /**
     * setzt die Instanz auf die Startwerte zurück
     */
    protected void reset() {
        // Only per-run values are cleared; pendingItems, syncQueue, syncContext, syncSettings,
        // locked and eventLog keep their state across resets.
        exportPrefix = "";
        statusText = "";
        // Going through the setters rather than assigning the fields keeps the SOWA setting
        // consistent; with a directory null it is removed.
        setSowaDir(null);
        syncData = null;
        currentProject = null;
        comparePrefix = "";
        importPrefix = "";
        setExportDir(null);
        exportProject = null;
        compareResultA = null;
        compareResultB = null;
        compareResultC = null;
        compareResultD = null;
        clientState = null;
    }


    /**
     * setzt den Sowa-Export-Pfad und aktualisiert ggf. die Settings dazu
     *
     * @param dir
     */
    public void setSowaDir(DWFile dir) {
        sowaDir = dir;
        // Example: sowaDir set to an existing folder while exportDir is still null gives
        // remove(SOWA); once setExportDir receives an existing folder, SOWA is added, so the order
        // of the two setter calls does not matter.
        if ((sowaDir != null) && (exportDir != null) && sowaDir.isDirectory() && exportDir.isDirectory()) {
            syncSettings.add(SyncExportDirs.SOWA);
        } else {
            syncSettings.remove(SyncExportDirs.SOWA);
        }
    }

    /**
     * setzt den allgemeinen Export-Pfad und aktualisiert ggf. die Settings dazu
     *
     * @param dir
     */
    public void setExportDir(DWFile dir) {
        exportDir = dir;
        // Same test as in setSowaDir, so whichever setter runs last decides; a directory deleted
        // later is not noticed until a setter runs again.
        if ((sowaDir != null) && (exportDir != null) && sowaDir.isDirectory() && exportDir.isDirectory()) {
            syncSettings.add(SyncExportDirs.SOWA);
        } else {
            syncSettings.remove(SyncExportDirs.SOWA);
        }
    }

}
