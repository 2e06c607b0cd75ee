/*
 * Reads the state of direct-sync processes from marker files in their directories. readLastKdo
 * parses the .lastKdo file into a SyncCommandResponse. isBusy combines that with the presence of
 * an .active file and, for a QUERY command, with the finished markers in the Export subfolder.
 * Instances only fetch the shared DirectSyncSession and switch database caching off.
 */
package de.cyvelix.apps.etk.ppsync.directPPSync;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.ppsync.base.SyncCommandResponse;
import de.cyvelix.apps.etk.ppsync.base.SyncUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.file.DWFile;

import java.io.IOException;
import java.util.List;

/**
 * Klasse für das Auslesen des Status der einzelnen Direkt-Sync-Prozesse
 */
public class DirectSyncStatus {

    private DirectSyncSession session;
    private DWFile exportDirA;
    private DWFile exportDirB;
    private DWFile exportDirC;

    /**
     * default constructor
     */
    public DirectSyncStatus() {
        CachedEtkDb.setCachingEnabled(false);
        session = DirectSyncSession.getInstance();
        exportDirA = null;
        exportDirB = null;
        exportDirC = null;
    }

    /**
     * prüft anhand der .active-Datei und des letzten Kommandos, ob das Verzeichnis belegt ist
     *
     * @param dir
     * @return
     */
    public static boolean isBusy(DWFile dir) {
        // Busy is the default: no parsed last command, or a command other than the three handled
        // below, counts as busy.
        boolean busy = true;
        SyncCommandResponse resp = readLastKdo(dir);
        DWFile activeFile = DWFile.fromParentFile(dir, ".active");
        // Without an .active file the directory is busy, whatever the last command was.
        if (!activeFile.exists()) {
            return true;
        }
        if (resp != null) {
            switch (resp.getCommand()) {
                case GETDWK:
                    busy = false;
                    break;
                case GETNEXTDWK:
                    busy = false;
                    break;
                // A QUERY is busy only if the Export folder already carries the finished or the
                // finished-with-error marker; for example, QUERY with Export present but no marker
                // gives false, and so does QUERY with no Export folder.
                case QUERY:
                    busy = false;
                    DWFile exportPath = DWFile.fromParentFile(dir, "Export");
                    if (exportPath.isDirectory()) {
                        if (SyncUtils.getFinishedMarkerFile(exportPath).exists()) {
                            busy = true;
                        } else {
                            if (SyncUtils.getFinishedErrorMarkerFile(exportPath).exists()) {
                                busy = true;
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return busy;
    }

    /**
     * liest das zuletzt geschriebene Kommando aus der .lastKdo-Datei ein
     *
     * @param dir
     */
    public static SyncCommandResponse readLastKdo(DWFile dir) {
        // Null means either no .lastKdo file exists or its lines did not parse.
        SyncCommandResponse resp = null;
        DWFile lastCmd = DWFile.fromParentFile(dir, ".lastKdo");
        if (lastCmd.exists()) {
            resp = new SyncCommandResponse();
            List<String> lines = null;
            try {
                lines = Utils.readLines(lastCmd.getAbsolutePath());
            } catch (IOException e) {
                lines = null;
            }
            if (lines != null) {
                resp.parse(lines);
                if (!resp.isParsed()) {
                    resp = null;
                }
            }
        }
        return resp;
    }

}
