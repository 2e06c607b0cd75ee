/*
 * Server-side XML importer that adds to SyncServerBase the file lists, source name and file
 * information of one import, and defines SUCCESS, FAILURE and TRY_AGAIN as database import
 * outcomes.
 */
package de.cyvelix.apps.etk.ppsync.server;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.ppsync.base.SyncClientData;
import de.cyvelix.apps.etk.ppsync.base.SyncFileInfo;
import de.cyvelix.apps.etk.ppsync.base.SyncFileLists;
import de.cyvelix.apps.etk.ppsync.base.SyncServerInfo;

/**
 * Serverseitiger Importer für XML-Daten
 */
public class SyncServerXMLImporter extends SyncServerBase {

    /**
     * mögliche Ergebnisse eines DB-Imports
     */
    public enum DB_IMPORT_RESULT {SUCCESS, FAILURE, TRY_AGAIN}

    protected SyncFileLists fileLists;
    protected String sourceName;
    protected SyncFileInfo fileInfo;
    /**
     * Starts at 8 for every importer, since the constructor does not set it.
     */
    private int maxRetries = 8;

    /**
     * default constructor
     *
     * @param project
     * @param fileLists
     * @param sourceName
     * @param syncContext
     * @param syncOptions
     * @param fileInfo
     */
    public SyncServerXMLImporter(EtkProject project, SyncFileLists fileLists, String sourceName, SyncServerInfo syncContext, SyncClientData syncOptions, SyncFileInfo fileInfo) {
        // The shared fields go to the base constructor first, which also leaves both lock files
        // empty.
        super(project, syncContext, syncOptions);
        this.fileLists = fileLists;
        this.sourceName = sourceName;
        this.fileInfo = fileInfo;
    }

}
