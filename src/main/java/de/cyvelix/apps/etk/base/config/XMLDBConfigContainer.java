/*
 * Keeps a user's configuration XML document in the database instead of a file: one USERSETTINGS
 * row per user, keyed by US_USERID, with the serialized document in the US_SETTINGS blob. flush
 * reads the blob and parses it into the inherited document, or starts a document with root CYVELIX
 * when the row holds no data. fireChangeEvent writes the other way, replacing the user's row
 * inside a transaction and storing the document as UTF-8. Both do nothing without a database
 * connection.
 */
package de.cyvelix.apps.etk.base.config;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.framework.modules.config.containers.AbstractConfigContainer;
import de.cyvelix.framework.modules.d.FileLockingXmlDocument;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ClosedByInterruptException;
import java.util.List;

/**
 * Einstellungen des Benutzers werden in der Datenbank abgespeichert
 */
public class XMLDBConfigContainer extends AbstractConfigContainer {

    private CachedEtkDb database;
    /**
     * userName and userIdValues start from the current user; getInstance replaces both together,
     * so deletes, inserts and blob reads all use the same key.
     */
    private String userName = FrameworkUtils.getUserName(); // Default Name des Benutzers
    private String[] userIdColumns = { "US_USERID" };
    private String[] userIdValues = { userName };

    /**
     * Creates a container for the given user; without a user name the current user is used.
     */
    public static synchronized XMLDBConfigContainer getInstance(CachedEtkDb database, String userName) {
        // Each call constructs a new container; the random hex id in the log line tells calls
        // apart.
        String debugString = StringUtil.randomUuidHex();
        XMLDBConfigContainer instance = null;
        if (instance == null) {
            instance = new XMLDBConfigContainer(database);
            if (userName != null) {
                instance.userName = userName;
                instance.userIdValues = new String[] { userName };
            }
            Logger2.log(LogCategory.LOG_CHANNEL_CONFIG, LogType.DEBUG, "New XMLDBConfigContainer " + "(" + debugString + ")");
        } else {
            Logger2.log(LogCategory.LOG_CHANNEL_CONFIG, LogType.DEBUG, "Existing XMLDBConfigContainer " + "(" + debugString + ")");
        }
        return instance;
    }

    public static synchronized XMLDBConfigContainer getDefaultInstance(CachedEtkDb database) {
        return getInstance(database, null);
    }

    private XMLDBConfigContainer(CachedEtkDb database) {
        this.database = database;
    }

    /**
     * Die Einstellungen liegen in der Datenbank (Tabelle USERSETTINGS), nicht in einer Datei
     */
    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    protected void ensureLoaded(boolean forceFlush) {
        // nothing to do
    }

    /**
     * The database lock is taken before this container's lock, and the row is deleted, re-inserted
     * and given its blob inside one transaction that is committed or rolled back as a whole; an
     * exception is logged with its message and not rethrown.
     */
    @Override
    protected void fireChangeEvent(boolean receiveGlobalEvents) {
        if (database.isConnected()) {
            // Sperre auf Datenbank aufbauen
            synchronized (database) {
                synchronized (this) {
                    database.ensureConnection();
                    // Transaction starten
                    database.startTransaction();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        // erst mal alten Datensatz löschen
                        database.deleteRecords("USERSETTINGS", userIdColumns, userIdValues);

                        // und eins frisch anlegen
                        EtkRecord rec = new EtkRecord();
                        // The new row carries only the user id; the settings go into its blob
                        // afterwards.
                        rec.addField("US_USERID", userName);

                        List<String> warnings = new ArrayListEx<String>();
                        database.saveRecord("USERSETTINGS", rec, warnings);
                        // Truncation warnings from the insert are logged and do not stop the
                        // write.
                        if (!warnings.isEmpty()) {
                            Logger2.log(LogCategory.LOG_CHANNEL_CONFIG_MIGRATION, LogType.INFO, "Warnings for truncated database fields in "
                                    + "SQL insert into usersettings for userId '" + userName + "'\":\n  - " + StringUtil.join(warnings, "\n  - "));
                        }

                        synchronized (baos) {
                            modified = false;
                            document.writeTo(baos, true, "utf-8");
                        }
                        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

                        database.writeBlob("USERSETTINGS", "US_SETTINGS", userIdColumns, userIdValues, bais, warnings);
                        database.commitChanges();
                    } catch (Exception e) {
                        database.rollback();
                        Logger2.log(LogCategory.LOG_CHANNEL_CONFIG, LogType.ERROR, e.getMessage());
                    }

                }
            }
        }
    }

    private synchronized void load(InputStream inputStream) {
        // lastModified is set before parsing and restored when reading fails, so a failed read
        // does not count as a fresh load.
        long lastLoaded = lastModified;
        try {
            lastModified = System.currentTimeMillis();
            document = new FileLockingXmlDocument(inputStream);
            try {
                // A missing or non-numeric Version attribute yields version 0.
                version = Double.parseDouble(document.getRoot().getAttribute("Version"));
            } catch (Exception e) {
                version = 0;
            }
        } catch (IOException e) {
            lastModified = lastLoaded;
            // An interrupt stays silent only if an earlier load succeeded and the thread is still
            // interrupted; then listeners are not fired, while any other read error is logged and
            // listeners still fire with the old document.
            if ((e instanceof ClosedByInterruptException)
                    && (lastLoaded > 0)
                    && Thread.currentThread().isInterrupted()) {
                return; // Unterbrechung des Threads ist kein Fehler, also nicht loggen
            }
            Logger2.getLogger().logException(e);
        }
        fireListeners("");
        modified = false;
    }

    /**
     * Reads the user's blob and loads it; a null or empty blob replaces the document with a new
     * one rooted at CYVELIX, and without a connection or table nothing changes.
     */
    @Override
    protected synchronized void flush(boolean flushNow) {
        if (database.isConnected() && database.tableExists("USERSETTINGS")) {
            byte[] byteBLOB = database.readBlob("USERSETTINGS", "US_SETTINGS", userIdColumns, userIdValues);
            if ((byteBLOB != null) && (byteBLOB.length > 0)) {
                try {
                    load(new ByteArrayInputStream(byteBLOB));
                } catch (Exception e) {
                    Logger2.log(LogCategory.LOG_CHANNEL_CONFIG, LogType.ERROR, e.getMessage());
                }
            } else {
                document = new FileLockingXmlDocument("CYVELIX");
            }
        }

    }

    @Override
    public String getDescription() {
        return "ConfigSettings for User";
    }

    @Override
    public boolean isEnabled2() {
        return true;
    }

}
