/*
 * Checks the project's configured table descriptions against the database and creates each missing
 * table, logging both to the global logger and to this message log. When at least one table was
 * created and no step failed, the database connection is rebuilt. This happens directly on the
 * project in unit tests or server-sync mode, and otherwise through the sync project manager. The
 * returned state tells whether anything was created or an error occurred.
 */
package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.MessageLog;
import de.cyvelix.apps.etk.ppsync.PPSync;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWErrorType;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWLogRecord;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWLogger;
import de.cyvelix.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SyncEtkCSVCreator extends MessageLog {

    public enum TABLE_CREATION_STATE {
        ANY_CREATED, NOTHING_CREATED, ERROR
    }

    public static final String bannerDir = "banner" + File.separatorChar;
    public static final String bitmapDir = "bitmaps" + File.separatorChar;

    private List<String> tableNames;
    private int batchSize = 10_000;
    private boolean forceCreate;
    private File outputFile;
    private ArrayList<Object> lines = new ArrayList<>();
    private Set<String> createdTables = new HashSet<>();
    private String prefix = "";
    private String suffix = "";

    public SyncEtkCSVCreator() {
        this(false);
    }

    /**
     * Creates a new instance.
     *
     * @param forceCreate The stored force-create flag.
     */
    public SyncEtkCSVCreator(boolean forceCreate) {
        this.tableNames = new ArrayList<>();
        this.forceCreate = forceCreate;
        this.outputFile = null;
    }

    /**
     * Returns ERROR when a table is still missing after its create attempt or an exception is
     * thrown, and ANY_CREATED when at least one table was created. Otherwise it returns
     * NOTHING_CREATED; with all tables present, the method only logs.
     */
    public TABLE_CREATION_STATE createTables(EtkProject project) {
        Collection<DbAttributeTable> tblList = project.getProjectConfig().getDbDescription().getTables();
        boolean createOk = true;
        boolean tablesCreated = false;

        try {
            DWLogger.getInstance().logInfo("DB connect: " + project.getDatabase2().getConnectionInfo());
            // One list collects SQL exceptions for all tables and is not cleared between them, so
            // a logged warning can include entries from earlier tables.
            List sqlExceptions = new ArrayList<>();
            for (Iterator<DbAttributeTable> it = tblList.iterator(); it.hasNext(); ) {
                DbAttributeTable table = it.next();
                if (!project.getDatabase2().tableExists(table.getName())) {
                    DWLogger.getInstance().logInfo(table.getName() + " existiert nicht und wird versucht, anzulegen");
                    logInfo(table.getName() + " existiert nicht und wird versucht, anzulegen");
                    project.getDatabase2().getDatabaseForTable(table).createTable(table, null, false, sqlExceptions);
                    if (sqlExceptions.size() > 0) {
                        DWLogger.getInstance().logRecord(new DWLogRecord("create Table " + table.getName(), sqlExceptions, DWErrorType.WARNING));
                    }

                    // The create call's outcome is judged by checking existence again. A table
                    // that is still missing fails the whole run, but the loop goes on with the
                    // remaining tables.
                    if (!project.getDatabase2().tableExists(table.getName())) {
                        DWLogger.getInstance().logSevere(table.getName() + " existiert nicht");
                        createOk = false;
                    } else {
                        // A newly created KEYVALUE table is seeded with the configured database
                        // version under the key DATABASE\\Version.
                        if (table.getName().equalsIgnoreCase("KEYVALUE")) {
                            project.getDatabase2().setKeyValue("DATABASE\\Version", "" + project.getProjectConfig().getDatabaseVersion());
                        }
                    }
                    // Set even when the create failed, so the reconnect below also depends on
                    // createOk.
                    tablesCreated = true;
                } else {
                    DWLogger.getInstance().logInfo(table.getName() + " existiert in DB");
                }

            }
        } catch (Exception e) {
            DWLogger.getInstance().logWarningThrowable(e);
            createOk = false;
        } finally {
            // The catch clears createOk, so this block reconnects only after an error-free run
            // that created at least one table.
            if (createOk && tablesCreated) {
                // Nach dem Anlegen der Tabellen die DB-Verbindung neu herstellen
                boolean isTestMode = System.getProperty("dw_unitTest") != null && StringUtil.isTruthy(System.getProperty("dw_unitTest"));
                // Test mode needs dw_unitTest set to a truthy value. The manager path reconnects
                // first with the default connection and then with the manager's stored
                // configuration.
                if (isTestMode || PPSync.getSyncMode() == PPSync.MODE.SERVER_SYNC) { // Im Unit Test oder bei der Synchronisation im Server-Modus ...
                    project.reconnectDatabase(false, false);
                    project.connectDatabaseWithDefault(true, false, false);
                } else {
                    SyncProjectManager.getInstance().updateProject(false, false);
                    SyncProjectManager.getInstance().updateProject(true, false);
                }
            }
        }
        if (createOk) {
            if (tablesCreated) {
                return TABLE_CREATION_STATE.ANY_CREATED;
            }
            return TABLE_CREATION_STATE.NOTHING_CREATED;
        }
        return TABLE_CREATION_STATE.ERROR;
    }

}
