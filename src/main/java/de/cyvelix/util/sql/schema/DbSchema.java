/*
 * Describes a database schema as a name, a target version and a set of table records, and manages
 * that schema through a connection pool. updateSchema is the usual entry point: if the schema is
 * missing it installs the tables and the version entry; otherwise it steps the stored version up
 * to the target through the SchemaUpdater. In both cases it then passes the target version to the
 * updater and the listener. exportData writes each matching table into a directory and records the
 * schema in _dblist.xml. importData reads that file back, can swap in the exported table
 * definitions, and writes rows through a queue shared with loader tasks. The updater has to be set
 * before updateSchema, updateTables or importData run, because they call it without a null check.
 */
package de.cyvelix.util.sql.schema;

import de.cyvelix.framework.modules.d.XmlDocument;
import de.cyvelix.framework.modules.d.XmlElement2;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.math.Decimal;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.TransactionTask;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * DbSchema - stellt ein Datenbankschema dar.
 *
 */
public abstract class DbSchema {

    /**
     * A static monitor shared by every schema instance; importData holds it for its whole run, so
     * two imports through this class never overlap.
     */
    public static final Object LOCK = new Object();

    /**
     * Rows per export file.
     */
    protected static int ROWS_PER_FILE = 100000;

    /**
     * Global switch read by createTables and updateTables: when it is false, missing tables are
     * only reported and version upgrades are refused with an error instead of being run.
     */
    public static boolean autoCreate = true;

    private SchemaUpdater updater;
    private SchemaListener listener;
    private String name;
    private String version;
    /**
     * When importData runs with forceImport, this array is replaced by the definitions read from
     * the export and is set back to the original near the end.
     */
    private TableRecord[] tables;
    private VersionTable versionTable;

    public DbSchema(String name, String version, TableRecord[] tables) {
        this.initialize(name, version, tables);
    }

    /**
     * This method is protected, so subclasses may call it again; each call builds a new
     * VersionTable for this instance.
     */
    protected void initialize(String name, String version, TableRecord[] tables) {
        this.name = name;
        this.version = version;
        this.tables = tables;
        this.versionTable = new VersionTable(this);
    }

    protected void setUpdater(SchemaUpdater updater) {
        this.updater = updater;
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        return this.version;
    }

    public VersionTable getVersionTable() {
        return this.versionTable;
    }

    public TableRecord[] getTables() {
        return this.tables;
    }

    /**
     * Installed means the version table exists and also holds a row for this name; the && skips
     * the row lookup when the table is missing.
     */
    public boolean isInstalled(ConnectionPool pool) throws SQLException {
        return this.versionTable.existsInDatabase(pool) && VersionTable.containsSchema(pool, this.name);
    }

    /**
     * Compares the stored and target versions as strings, so "1.0" and "1.00" count as different
     * here, unlike the Decimal comparison in updateTables.
     */
    public boolean isUpToDate(ConnectionPool pool) throws SQLException {
        return isInstalled(pool) && VersionTable.getSchemaVersion(pool, this.name).equals(this.version);
    }

    /**
     * Uses no caller session and sets onlyIfAutoCreate, so the schema row in the version table is
     * written when it is missing.
     */
    public void install(ConnectionPool pool) throws SQLException {
        createTables(pool, null, true);
    }

    public void createTables(ConnectionPool pool, DbSession session, boolean onlyIfAutoCreate) throws SQLException {
        // The work happens in the execute override of an anonymous TransactionTask built on the
        // given pool and session.
        new TransactionTask(pool, session, false) {
            @Override
            protected void execute(ConnectionPool conn, DbSession sess) throws Exception {
                // Collects the names of non-matching tables, but only while autoCreate is off.
                final List<String> missing = new ArrayListEx<String>();
                for (TableRecord table : tables) {
                    if (!table.tableMatches(conn, sess)) {
                        if (autoCreate) {
                            table.createTable(conn, sess);
                        } else {
                            missing.add(table.getTableName());
                        }
                    }
                }
                // The version table is checked after the data tables, using the same
                // create-or-report rule.
                if (!versionTable.tableMatches(conn, sess)) {
                    if (autoCreate) {
                        versionTable.createTable(conn, sess);
                    } else {
                        missing.add(versionTable.getTableName());
                    }
                }
                // Missing tables are logged and, in an interactive session only, also shown in a
                // dialog; no exception is thrown and processing goes on.
                if (!autoCreate && !missing.isEmpty()) {
                    Logger2.log(LogCategory.DATABASE, LogType.ERROR,
                            "Tables [" + StringUtil.join(missing, ", ") + "] of DB schema \"" + DbSchema.this.getName() + "\" don't "
                                    + "exist and automatic creation is deactivated -> manual creation is required");
                    Session2 dEnvironmentSession = Session2.getCurrent();
                    if (dEnvironmentSession != null && dEnvironmentSession.isInteractive()) {
                        MessageDialogs.showError(Translator.translate("!!Folgende Tabellen vom DB-Schema \"%1\" existieren nicht und müssen manuell angelegt werden, "
                                        + "da die automatische Erzeugung deaktiviert ist:%2",
                                DbSchema.this.getName(),
                                "\n- " + StringUtil.join(missing, "\n- ")), DbSchema.this.getName());
                    }
                }
                // Schema-Eintrag in der Versionstabelle anlegen, falls noch nicht vorhanden
                if (onlyIfAutoCreate && !VersionTable.hasSchemaEntry(conn, sess, name)) {
                    // The row is written whenever the flag is set and no row exists yet;
                    // autoCreate plays no part in this step.
                    VersionTable.insertSchemaEntry(conn, sess, DbSchema.this);
                }
            }
        };
    }

    /**
     * Moves the stored version toward the target one step at a time. Both versions are parsed as
     * Decimal, so the comparison is numeric. Example: stored "2" and target "4", with nextVersion
     * returning "3" and then "4", give two passes, and each pass writes its new version.
     */
    public void updateTables(ConnectionPool pool, DbSession session, final ProgressMonitor progress) throws SQLException {
        if (autoCreate) {
            new TransactionTask(pool, session, false) {
                @Override
                protected void execute(ConnectionPool conn, DbSession sess) throws SQLException {
                    Decimal current = new Decimal(VersionTable.getSchemaVersion(conn, name));
                    Decimal target = new Decimal(version);
                    // Timestamp fields of the version table are updated before any step, and only
                    // when timestamps are enabled.
                    if (TableRecord.timestampEnabled) {
                        versionTable.updateTimestampFields(pool, sess, 3);
                    }
                    // The updater is initialized with the stored version; nextVersion is called
                    // once here only for the log message.
                    updater.initialize(name, conn, sess, current.toString());
                    String nextVersion = updater.nextVersion(name, conn, sess, current.toString());
                    Logger2.log(LogCategory.DATABASE, LogType.INFO,
                            "Checking data conversion for current version " + current
                                    + " to version " + nextVersion + "...");

                    // The conversion check runs once, before the first step.
                    ConversionChecker checker = new ConversionChecker(conn, sess, DbSchema.this, progress);
                    checker.checkConversion();
                    Logger2.log(LogCategory.DATABASE, LogType.INFO,
                            "Checking data conversion for current version " + current
                                    + " to version " + nextVersion + " done");

                    // nextVersion has to return a higher version each time, or this loop never
                    // ends. The listener receives the version the step started from, before it
                    // advances.
                    while (current.isLessThan(target)) {
                        updater.prepareStep(name, conn, sess, current.toString());
                        updater.applyUpdate(name, conn, sess, current.toString());
                        if (listener != null) {
                            listener.afterUpdate(name, conn, sess, current.toString());
                        }
                        current = new Decimal(updater.nextVersion(name, conn, sess, current.toString()));
                        // Zwischenspeichern der aktuellen Version in der DB
                        versionTable.setFieldValue(VersionTable.FIELD_VERSION, current.toString());
                        // The write uses the session passed in; updateSchema commits that session
                        // only after the whole loop and rolls it back on an SQLException.
                        versionTable.writeRecord(conn, sess, false);
                    }
                }
            };
        } else {
            // With autoCreate off, nothing is changed: the problem is logged, a dialog is shown in
            // an interactive session, and the method returns without an exception.
            Logger2.log(LogCategory.DATABASE, LogType.ERROR, "Tables of db schema \"" + getName() + "\" are deprecated "
                    + "and automatic update to schema version " + getVersion() + " is deactivated -> manual update is required");
            Session2 dEnvironmentSession = Session2.getCurrent();
            if (dEnvironmentSession != null && dEnvironmentSession.isInteractive()) {
                MessageDialogs.showError(Translator.translate("!!Die Tabellen vom DB-Schema \"%1\" sind veraltet und müssen manuell auf "
                        + "Schema-Version %2 aktualisiert werden, da die automatische Aktualisierung deaktiviert ist.",
                        getName(), getVersion()), getName());
            }
        }
    }

    /**
     * Führt notfalls ein Update oder gar die Installation der Meta-Tabellen durch.
     */
    public void updateSchema(ConnectionPool pool, ProgressMonitor progressMonitor) throws SQLException {
        // A missing schema is installed, then the afterCreate hook and afterInstall run; an
        // outdated schema is updated in its own metadata session.
        if (!isInstalled(pool)) {
            install(pool);
            afterCreate(pool, null);
            if (listener != null) {
                listener.afterInstall(name, pool, null);
            }
        } else if (!isUpToDate(pool)) {
            // The handle is copied to session so that the catch block, where sess is out of scope,
            // can roll it back.
            DbSession session = null;
            try (DbSession sess = pool.openMetadataHandle()) {
                session = sess;
                updateTables(pool, session, progressMonitor);
                session.commit();
            } catch (ConnectionPoolException f1) {
                throw new SQLException(f1);
            } catch (SQLException e1) {
                if (session != null) {
                    Logger2.log(LogCategory.DATABASE, LogType.ERROR, "Failed to update the database. Rolling back...");
                    session.rollback();
                    Logger2.log(LogCategory.DATABASE, LogType.ERROR, "Failed to update the database. Rolling back done.");
                }
                throw e1;
            }
        }
        // Runs on every path, including when the schema was already up to date: the target version
        // is passed with no session to the updater and then to the listener.
        updater.applyUpdate(name, pool, null, getVersion());
        if (listener != null) {
            listener.afterUpdate(name, pool, null, getVersion());
        }
    }

    /**
     * Subclass hook, called by updateSchema only right after a fresh install.
     */
    protected void afterCreate(ConnectionPool pool, DbSession nullable) throws SQLException { /*Do nothing*/ }

    /**
     * Exportiert die Daten aller Tabellen des Schemas in das übergebene Verzeichnis.
     *
     * @return Anzahl der Datensätze
     */
    public int exportData(ConnectionPool pool, DWFile targetDir, DbSession session, boolean appendMode,
                          ProgressMonitor progressMonitor) throws SchemaException {
        int totalRecords = 0;
        boolean hasWarnings = false;

        // A metadata handle is opened only when the caller passed none, and only that handle is
        // committed and released.
        boolean ownSession = session == null;
        try {
            if (ownSession) {
                session = pool.openMetadataHandle();
            }
            // The export refuses to run when the schema has no version row or when the version
            // table does not match.
            String version = VersionTable.readSchemaVersion(pool, session, name);
            if (version == null) {
                throw new SQLException("Schema version not found for '" + name + "'");
            }
            if (!versionTable.tableMatches(pool, session)) {
                throw new SQLException("Table not found in database for '" + name + "'");
            }
            targetDir.mkdirs();
            DWFile blobDir = DWFile.of(targetDir, "blobs");
            XmlDocument dblist;
            DWFile dblistFile = targetDir.getChild("_dblist.xml");
            // An existing list keeps the entries of other schemas; only the entries for this name
            // are removed, so a re-export replaces this schema's entry.
            if (dblistFile.existsWithTimeout(1000L)) {
                dblist = new XmlDocument(dblistFile);
                for (XmlElement2 db : dblist.findNode("/").getChildrenByName("db")) {
                    if (db.getAttributeValue("name").equals(name)) {
                        db.getParent().removeChild(db);
                    }
                }
            } else {
                dblist = new XmlDocument("dblist");
            }
            XmlElement2 defXml = new XmlElement2("db");
            defXml.setAttribute("name", name);
            defXml.setAttribute("version", version);
            // importData reads this attribute: only the value "1" selects the per-file import
            // path.
            defXml.setAttribute("exportVersion", "1");
            dblist.findNode("/").addChild(defXml);

            // The tables are copied into an ArrayList because the list from Arrays.asList has a
            // fixed size and could not take the plugin tables.
            List<TableRecord> tableList = new ArrayList<TableRecord>(Arrays.asList(tables));
            tableList.addAll(PluginRegistry.collectSqlColumns());
            for (TableRecord tr : tableList) {
                // Only matching tables are described and exported, but progress advances once for
                // every table, skipped ones included.
                if (tr.tableMatches(pool, session)) {
                    defXml.addChild(tr.toXmlNode());
                    ImportResult result = tr.exportTable(pool, session, blobDir, appendMode, targetDir);
                    totalRecords += result.getRecordCount();
                    hasWarnings |= result.hasWarnings();
                }
                progressMonitor.advance(1.0);
            }
            // The list file is saved only after all tables were exported and the session was
            // committed.
            if (ownSession) {
                session.commit();
            }
            dblist.save(targetDir.getChild("_dblist.xml"), true);
            // Warnings produce a dialog but do not fail the export.
            if (hasWarnings) {
                MessageDialogs.showWarning(Translator.translate("!!Es traten Probleme beim Export von %1 auf. Bitte prüfen Sie die Logdateien.",
                                               this.name));
            }
        } catch (Exception e1) {
            // Every failure, including the SQLExceptions thrown above, leaves the method as a
            // SchemaException.
            throw new SchemaException(e1);
        } finally {
            if (ownSession && session != null) {
                session.release();
            }
        }
        return totalRecords;
    }

    /**
     * Importiert die Daten aller Tabellen des Schemas.
     *
     * @return Anzahl der importierten Datensätze
     */
    public int importData(ConnectionPool pool, DbSession session, DWFile rootDir, boolean dropFirst, boolean forceImport,
                          ProgressMonitor progressMonitor)
            throws SQLException {
        int totalRecords = 0;
        synchronized (LOCK) {
            // Here ownSession is true when the caller passed a session; a handle is opened,
            // committed and released only when it is false.
            boolean ownSession = session != null;
            try {
                if (!ownSession) {
                    session = pool.openMetadataHandle();
                }
                TableRecord[] originalTables = null; // org. Tabellen, wird ggf. bei forceimport gesichert und falls nötig wiederhergestellt
                DWFile dblistFile = rootDir.getChild("_dblist.xml");
                XmlDocument dblist;
                String importVersion = null;
                // _dblist.xml is parsed in every case; the existence check further down only
                // guards the forceImport branch.
                dblist = new XmlDocument(dblistFile);
                List<XmlElement2> children = dblist.findNode("/").getChildrenByName("db");
                boolean exportVersion_1 = false;
                // The last db element with this name decides; exportVersion_1 is true only when
                // its exportVersion attribute equals "1", as exportData writes it.
                for (XmlElement2 db : children) {
                    if (db.getAttributeValue("name").equals(name)) {
                        exportVersion_1 = db.hasAttribute("exportVersion");
                        if (exportVersion_1) {
                            exportVersion_1 = db.getAttributeValue("exportVersion").equals("1");
                        }
                    }
                }
                // Takes the first entry whose version equals this schema's; otherwise the last
                // matching entry wins. Example: entries 3 and 5 with schema version 5 stop at 5;
                // with schema version 4 the loop ends on 5 as well, because it is last.
                if (forceImport && dblistFile.existsWithTimeout(1000L)) {
                    List<XmlElement2> importTableDefsList = null;
                    for (XmlElement2 db : children) {
                        if (db.getAttributeValue("name").equals(name)) {
                            importVersion = db.getAttributeValue("version");
                            importTableDefsList = db.getChildrenByName("table");
                            if ((importVersion != null) && importVersion.equals(version)) {
                                break;
                            }
                        }
                    }
                    if (importVersion == null) {
                        String errorMsg = Translator.translate("!!Konnte die Datenbank '%1' nicht in den Importdaten finden!", name);
                        // This is raised inside the try, so the caller receives it wrapped in an
                        // SQLException.
                        throw new SchemaException(errorMsg);
                    }
                    originalTables = tables;
                    tables = new TableRecord[importTableDefsList.size()];
                    // zunaechst die Tabellendefinitionen aus den Import-Metadaten auslesen, die originalen Tabellen bleiben unberuehrt
                    for (int i = 0; i < importTableDefsList.size(); i++) {
                        XmlElement2 table = importTableDefsList.get(i);
                        tables[i] = TableRecord.fromXml(table);
                    }
                }
                // Drops every matching table (under forceImport these are the imported
                // definitions) and recreates them in the same session, which also adds the version
                // row if it is missing.
                if (dropFirst) {
                    for (TableRecord table : tables) {
                        if (table.tableMatches(pool, session)) {
                            table.dropTable(pool, session);
                        }
                    }
                    createTables(pool, session, true);
                }
                DWFile blobDir = DWFile.of(rootDir, "blobs");
                List<DWFile> fileBuffer = rootDir.listDWFiles();
                if (exportVersion_1) {//Alle unnötigen Dateien aus der Liste entfernen
                    for (TableRecord table : tables) {
                        List<DWFile> toRemove = new ArrayList<>();
                        for (DWFile importFileName : fileBuffer) {
                            // Regular files whose name is not exactly <table>.xml stay in the
                            // list; that single-file name and all directories are removed, leaving
                            // only the chunk files.
                            if (!importFileName.getName().equals(table.getTableName() + ".xml")
                                    && importFileName.isFile()) {//Tabellendateien im alten Format und Ordner werden entfernt
                                continue;
                            }
                            toRemove.add(importFileName);
                        }
                        fileBuffer.removeAll(toRemove);
                    }
                }

                // The id cache is shared by all tables and all writes of this import, keyed by
                // session.
                HashMap<DbSession, Map<String, Integer>> idCache = new HashMap<DbSession, Map<String, Integer>>();
                // Loader tasks fill this queue and this thread drains it inside
                // synchronized(queue).
                Queue<TableRecord> queue = new LinkedList<TableRecord>();
                for (final TableRecord table : tables) {
                    // Per-table counters: records loaded, tasks still pending, and whether any
                    // task failed.
                    final AtomicInteger recordCount = new AtomicInteger(0);
                    final AtomicInteger filecount = new AtomicInteger(0);
                    final AtomicBoolean hadError = new AtomicBoolean(false);
                    if (exportVersion_1) {
                        for (final DWFile importFileName : fileBuffer) {
                            // A file belongs to a table when the text before its last underscore
                            // equals the table name. Example: "ORDER_ITEMS_1.xml" gives
                            // "ORDER_ITEMS", so it does not match a table named "ORDER".
                            int stringPos = importFileName.getName().lastIndexOf("_");
                            if (stringPos > 0
                                    && importFileName.getName().substring(0, stringPos).equals(table.getTableName()) && importFileName.isFile()) {
                                //Unterschiedliche Session Modelle Default vs Session
                                filecount.getAndIncrement();
                                // filecount goes up before the task starts and down in the task's
                                // finally, so the drain loop waits for every task to end, failed
                                // ones included. Each task loads into a copy of the table record.
                                ExecutionTask task = new ExecutionTask() {
                                    @Override
                                    public void run(ExecutionResult executionResult) {
                                        try {
                                            Logger2.log(LogCategory.IMPORT, LogType.DEBUG, "Importing " + importFileName.getName() + " ...");
                                            TableRecord tmpTableRecord = table.copy();
                                            recordCount.getAndAdd(tmpTableRecord.importToQueue(importFileName, blobDir, queue));
                                            Logger2.log(LogCategory.IMPORT, LogType.DEBUG, "Importing " + importFileName.getName() + " done.");
                                        } catch (Exception exception) {
                                            hadError.set(true);
                                            Logger2.logThrowable(LogCategory.IMPORT, LogType.ERROR, exception);
                                        } finally {
                                            filecount.getAndDecrement();
                                        }
                                    }
                                };
                                // With a current Session2 the task runs on a default thread;
                                // without one it runs inline, so the queue is full before draining
                                // starts.
                                Session2 dEnvironmentSession = Session2.getCurrent();
                                if (dEnvironmentSession != null) {
                                    dEnvironmentSession.startDefaultThread(task);
                                } else {
                                    task.run(null);
                                }
                            }
                        }
                        // Verarbeiten der Tabellenzeilen
                        int insertedRecords = 0;
                        // Warten bis alle Threads für diese Tabelle durch sind
                        while (filecount.get() != 0 || !queue.isEmpty()) {
                            // Each pass drains at most 250000 records while holding the queue's
                            // monitor. The outer loop ends only when no task is pending and the
                            // queue is empty, and the wait below stops early once filecount
                            // reaches 0.
                            synchronized (queue) {
                                // rausnehmen und einfügen
                                for (int tmpI = 0; !queue.isEmpty() && tmpI < 250000; tmpI++) {
                                    TableRecord tmpRecord = queue.poll();
                                    boolean success;
                                    // With dropFirst the tables were just recreated, so records
                                    // are inserted directly; otherwise selectCached decides
                                    // between update and insert.
                                    if (dropFirst) {
                                        try {
                                            success = tmpRecord.insertWithCache(pool, session, idCache);
                                        } catch (SQLException ex) {
                                            // On a failed insert, the first primary key value is
                                            // logged both raw and escaped, along with a random
                                            // UUID as an example id, and the exception is
                                            // rethrown, which ends the import.
                                            String tmpKey = tmpRecord.primaryKeys[0];
                                            String colKey = tmpRecord.getString(tmpKey);
                                            String msg = "---- "
                                                    + table.tableName + ": for " + tmpKey + " used:|" + colKey + "|"
                                                    + StringUtil.escapeXml(StringUtil.escapeHtmlAll(colKey)) + "|";
                                            Logger2.log(LogCategory.IMPORT, LogType.ERROR, msg);
                                            Logger2.log(LogCategory.IMPORT, LogType.INFO, "An example for a new id: " + UUID.randomUUID().toString().toLowerCase());
                                            throw ex;
                                        }

                                    } else {
                                        if (tmpRecord.selectCached(pool, session, idCache)) {
                                            success = tmpRecord.updateRecord(pool, session, false, idCache);
                                        } else {
                                            success = tmpRecord.insertWithCache(pool, session, idCache);
                                        }
                                    }
                                    if (success) {
                                        insertedRecords++;
                                    }
                                }
                            }
                            // 60*125 ms = 7.5 seconds
                            for (int i = 0; i < 60 && filecount.get() != 0; i++) {
                                CharsetCodec.sleep(125L);
                            }
                        }
                        // A failure in any loader task aborts the import once this table's queue
                        // has been drained.
                        if (hadError.get()) {
                            throw new SQLException();
                        }
                        Logger2.log(LogCategory.IMPORT, LogType.DEBUG, "Totally loaded " + recordCount.get() + " records in table " + table.getTableName());
                        Logger2.log(LogCategory.IMPORT, LogType.DEBUG, "Totally inserted " + insertedRecords + " records in table " + table.getTableName());
                        totalRecords += insertedRecords;
                    } else {
                        // Single-file format: one <table>.xml in the root directory; when that
                        // file is missing, the table is skipped.
                        DWFile importTableFileName = DWFile.of(rootDir, table.getTableName() + ".xml");
                        // Prüfen ob eine Datei passend zur Tabelle vorliegt. Ist dies der Fall, Daten der Tabelle importieren.
                        int insertedRecords = 0;
                        if (importTableFileName.exists() && importTableFileName.isFile()) {
                            Logger2.log(LogCategory.IMPORT, LogType.DEBUG, "Importing " + importTableFileName.getName() + " ...");
                            // In this format the number returned by importToQueue is what gets
                            // added to the total.
                            insertedRecords = table.importToQueue(importTableFileName, blobDir, queue);
                            int storedRecords = 0;
                            while (!queue.isEmpty()) {
                                boolean success;
                                TableRecord tmpRecord = queue.poll();
                                if (dropFirst) {
                                    success = tmpRecord.insertWithCache(pool, session, idCache);
                                } else {
                                    if (tmpRecord.selectCached(pool, session, idCache)) {
                                        success = tmpRecord.updateRecord(pool, session, false, idCache);
                                    } else {
                                        success = tmpRecord.insertWithCache(pool, session, idCache);
                                    }
                                }
                                if (success) {
                                    storedRecords++;
                                }
                            }
                            Logger2.log(LogCategory.IMPORT, LogType.DEBUG, "Importing " + importTableFileName.getName() + " done.");
                        }
                        Logger2.log(LogCategory.IMPORT, LogType.DEBUG, "Totally imported " + insertedRecords + " records in table " + table.getTableName());
                        totalRecords += insertedRecords;
                    }
                    progressMonitor.advance(1.0);
                }
                // The schema row is deleted and inserted again after version is set to the
                // imported value, so the new row carries that version, and getVersion returns it
                // from then on.
                if (forceImport && (importVersion != null)) { // versionTable nur aktualisieren, wenn Tabellendefinitionen vorhanden waren
                    VersionTable.deleteSchemaEntry(pool, session, name);
                    version = importVersion;
                    VersionTable.insertSchemaEntry(pool, session, this);
                }
                // Read after that change, so under forceImport the updater and listener receive
                // the imported version.
                String schemaVersion = getVersion();
                updater.applyUpdate(name, pool, session, schemaVersion);
                if (listener != null) {
                    listener.afterUpdate(name, pool, session, schemaVersion);
                }
                if (forceImport && (originalTables != null)) { // original Tabellendefinition wieder herstellen
                    tables = originalTables;
                }
                if (!ownSession) {
                    session.commit();
                }
            } catch (Exception e1) {
                // Every failure, including a SchemaException, leaves the method as an
                // SQLException.
                throw new SQLException(e1);
            } finally {
                if (!ownSession && session != null) {
                    session.release();
                }
            }
        } // synchronized
        return totalRecords;
    }

    /**
     * Ermittelt die Version der Importdatei.
     * Rückgabewert null heißt, dass das Schema in der Importdatei nicht gefunden wurde.
     *
     */
    public String readImportVersion(DWFile outputRootPath) throws IOException {
        // Uses the same selection as importData: the first entry equal to this schema's version,
        // otherwise the last entry with this name, or null when there is none.
        String version = null;
        DWFile dblistFile = outputRootPath.getChild("_dblist.xml");
        XmlDocument dblist;
        dblist = new XmlDocument(dblistFile);
        for (XmlElement2 db : dblist.findNode("/").getChildrenByName("db")) {
            if (db.getAttributeValue("name").equals(name)) {
                version = db.getAttributeValue("version");
                if (version.equals(this.version)) {
                    break;
                }
            }
        }
        return version;
    }

    /**
     * prüft, ob die aktuelle Datenbankversion der vom Import unterstützten DB Version entspricht
     * Wenn der Rückgabestring (nicht null) verschieden vom leerstring ist, wurde ein Fehler erkannt, der benutzerfreundlich anzuzeigen ist
     *
     */
    public String checkImportVersion(DWFile outputRootPath) {
        // Returns "" on a match and a translated message otherwise. Example: file version 5 and
        // schema version 5 give ""; 4 against 5 gives the mismatch text with both numbers.
        String result;
        try {
            String version = readImportVersion(outputRootPath);
            // If the schema is not in the file, readImportVersion returns null and an error text
            // is returned.
            if (version == null) {
                result = Translator.translate("!!Konnte die Datenbank '%1' nicht in den Importdaten finden!", name);
            } else if (version.equals(getVersion())) {
                result = "";
            } else {
                result = Translator.translate("!!Die Datenbankversion %1 aus der Importdatei entspricht nicht der erwarteten Datenbankversion %2 .",
                                      version,
                                      getVersion());
            }
        } catch (IOException e1) {
            // This text is returned as it is and is not passed through Translator.
            result = "!!Ungültiges Dateiformat";
        }
        return result;
    }

    /**
     * für Daten, die beim Lesen aus JSON ein special handling benötigen
     *
     * @param jo    gespeichertes JSONObject, wobei der Key dem Feldnamen entspricht
     * @param index Feldindex
     * @return null def.
     */
    public Object readJsonValue(TableRecord tableRecord, JSONObject jo, final int index) {
        // The default has no special handling; subclasses override it for fields that need it.
        return null;
    }

    /**
     * @see #getName()
     */
    public String getSchemaName() {
        return getName();
    }

    /**
     * Fallback for a column value missing in the imported JSON (see {@link #readJsonValue(TableRecord, JSONObject, int)}).
     */
    public Object getFallbackValue(TableRecord tableRecord, JSONObject jo, final int index) {
        // By default the fallback is the same value readJsonValue returns.
        return readJsonValue(tableRecord, jo, index);
    }

    /**
     * @see #checkImportVersion(DWFile)
     */
    public String checkImportDir(DWFile importRootPath) {
        return checkImportVersion(importRootPath);
    }

    /**
     * @see #importData(ConnectionPool, DbSession, DWFile, boolean, boolean, ProgressMonitor)
     */
    public int importFromDir(ConnectionPool pool, DbSession session, DWFile rootDir, boolean dropFirst, boolean forceImport,
                             ProgressMonitor progressMonitor) throws SQLException {
        return importData(pool, session, rootDir, dropFirst, forceImport, progressMonitor);
    }
}
