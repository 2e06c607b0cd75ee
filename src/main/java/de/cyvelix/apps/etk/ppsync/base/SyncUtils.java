/*
 * Groups sync constants and marker helpers: fixed lists of data and user table names, excluded
 * directory names, project file names and log patterns, plus the .finished and .finished_error
 * marker names. The two marker-file helpers combine the given file with the matching marker name
 * through DWFile.fromParentFile. Everything here is static and needs no instance.
 */
package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.util.file.DWFile;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SyncUtils {

    public enum CONVERT_RESULT {
        SUCCESSFUL,
        ERROR,
        NOT_NEEDED
    }

    public static final Set<String> dataTableNames = new HashSet<String>(Arrays.asList(new String[]{
            "POOL", "POOLENTRY", "IMAGES", "LINKS"
    }));

    private static final String[] userDataTableNames = new String[]{
            "BESTELL", "BEST_H", "SBADR", "SBDETAIL", "NOTIZ", "WEBPOOL"
    };

    private static final String[] excludedDirNames = new String[]{
            "Adobe", "Data", "Doku", "Icons", "LOCAL",
            "LOGO", "LOGOS", "Lucene", "Temp",
            "ppsyncclientretro"
    };

    private static final String[] dwkFileNames = new String[]{
            "ETK.~dwk", "Etk.dwk", "Etk.dwk".toUpperCase(), "Etk.dwk".toLowerCase(), "Project.gui"
    };

    private static final String[] logFilePatterns = new String[]{
            "*.log"
    };

    public static String getFinishedMarkerName() {
        return ".finished";
    }

    public static String getFinishedErrorMarkerName() {
        return ".finished_error";
    }

    /**
     * Builds the marker file from the given file and the .finished name.
     */
    public static DWFile getFinishedMarkerFile(DWFile fileName) {
        return DWFile.fromParentFile(fileName, getFinishedMarkerName());
    }


    /**
     * Same as getFinishedMarkerFile, but with the .finished_error name.
     */
    public static DWFile getFinishedErrorMarkerFile(DWFile fileName) {
        return DWFile.fromParentFile(fileName, getFinishedErrorMarkerName());
    }
}
