/*
 * Forwards listener registration, table checks, record reading, counting and closing to one of two
 * handlers chosen in the constructor: an XmlImportReader by default, or a CachingFileLoader in
 * full mode. Every method tests projectHandler first and otherwise uses fallbackHandler. The
 * delegate therefore relies on exactly one of the two being non-null.
 */
package de.cyvelix.apps.etk.ppsync.client;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.ImportRecord;
import de.cyvelix.apps.etk.base.project.base.LogEventListener;
import de.cyvelix.apps.etk.base.project.base.LogMessageListener;
import de.cyvelix.apps.etk.base.project.base.MessageLog;
import de.cyvelix.apps.etk.base.project.base.XmlImportReader;
import de.cyvelix.apps.etk.ppsync.cache.CachingFileLoader;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;

import java.util.List;

public class SyncProjectDelegate extends MessageLog {
    private XmlImportReader projectHandler;
    private CachingFileLoader fallbackHandler;

    public SyncProjectDelegate(EtkProject project) {
        this(project, false);
    }

    /**
     * fullMode true leaves projectHandler null and builds the caching loader, while false does the
     * reverse. Which handler is null routes every later call, so changing this choice changes
     * which reader serves all operations.
     */
    public SyncProjectDelegate(EtkProject project, boolean fullMode) {
        if (fullMode) {
            projectHandler = null;
            fallbackHandler = new CachingFileLoader(project);
        } else {
            projectHandler = new XmlImportReader(project);
            fallbackHandler = null;
        }
    }

    @Override
    public void addMessageListener(LogMessageListener msgListener) {
        if (projectHandler != null) {
            projectHandler.addMessageListener(msgListener);
        } else {
            fallbackHandler.addMessageListener(msgListener);
        }
    }

    @Override
    public void addEventListener(LogEventListener eventListener) {
        if (projectHandler != null) {
            projectHandler.addEventListener(eventListener);
        } else {
            fallbackHandler.addEventListener(eventListener);
        }
    }

    /**
     * A table counts as available when the active handler's validateImport accepts its name.
     */
    public boolean isTableAvailable(String tableName) {
        if (projectHandler != null) {
            return projectHandler.validateImport(tableName);
        } else {
            return fallbackHandler.validateImport(tableName);
        }
    }

    public void close() {
        if (projectHandler != null) {
            projectHandler.close();
        } else {
            fallbackHandler.close();
        }
    }

    /**
     * Returns the record count.
     * 
     * @return
     */
    public int getCount() {
        if (projectHandler != null) {
            return projectHandler.getRecordCount();
        } else {
            return fallbackHandler.getRecordCount();
        }
    }

    /**
     * Returns the import record for the given table.
     *
     * @param filePaths The file paths.
     * @param table     The currently handled table.
     * @return The import record of the active handler.
     */
    public ImportRecord openTable(List<String> filePaths, DbAttributeTable table) {
        // Reads through the active handler with the given file paths and table; for example, after
        // new SyncProjectDelegate(p) this uses XmlImportReader.readRecord.
        if (projectHandler != null) {
            return projectHandler.readRecord(filePaths, table);
        } else {
            return fallbackHandler.readRecord(filePaths, table);
        }

    }
}
