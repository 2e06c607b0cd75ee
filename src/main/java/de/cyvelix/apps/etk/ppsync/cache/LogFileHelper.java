/*
 * Locates the application's log files from the logger's base file path and opens them with
 * explorer.exe and notepad.exe. currentLogFile normalises the base path. The values from
 * getLogFilePath and getLogFileName then serve findLogFiles as filename prefix and ending filters.
 * findNewestLogFile picks the most recently modified file from that list.
 */
package de.cyvelix.apps.etk.ppsync.cache;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWLogger;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class LogFileHelper {
    private static DWFile currentLogFile() {
        DWFile logFile;
        // A base path containing a % placeholder has its %g token removed; any other placeholders
        // stay in the path.
        if (DWLogger.getBaseFilePath().indexOf("%") != -1) {
            logFile = DWFile.fromPath(DWLogger.getBaseFilePath().replace("%g", ""));
        } else {
            logFile = DWFile.fromPath(DWLogger.getBaseFilePath());
        }
        return logFile;
    }

    public static String getLogFilePath() {
        return currentLogFile().getFileName(false);
    }

    public static String getLogFileName() {
        return currentLogFile().getExtension(true);
    }

    private static String[] listLogFiles(DWFile fromDir, final String filePrefix, final String fileEnding) {
        // With a null prefix only the ending is checked; fileEnding must not be null, since
        // endsWith would then throw.
        String[] logFiles = fromDir.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (filePrefix != null) {
                    if (name.startsWith(filePrefix) && name.endsWith(fileEnding)) return true;
                } else {
                    if (name.endsWith(fileEnding)) return true;
                }
                return false;
            }
        });
        // Bare names returned by list are rewritten in place to absolute paths inside fromDir.
        for (int i = 0; i < logFiles.length; i++) {
            logFiles[i] = DWFile.fromParentFile(fromDir, logFiles[i]).getAbsolutePath();
        }
        return logFiles;
    }

    public static String[] findLogFiles(String extraPath, String distinctLogFileNameOrNull) {
        String filePrefix = distinctLogFileNameOrNull;
        // Without a distinct name, the current log file's getLogFilePath value is the prefix, and
        // the directory defaults to that file's parent unless extraPath is given.
        if (filePrefix == null) filePrefix = getLogFilePath();
        DWFile logFileDir = extraPath != null ? DWFile.fromPath(extraPath) : currentLogFile().getParentFile2();
        return listLogFiles(logFileDir, filePrefix, getLogFileName());
    }

    public static DWFile findNewestLogFile(String extraPath, String distinctLogFileNameOrNull) {
        String[] logFiles = findLogFiles(extraPath, distinctLogFileNameOrNull);
        long newest = 0;
        DWFile newestFile = null;
        for (int i = 0; i < logFiles.length; i++) {
            DWFile lastLogFile = DWFile.fromPath(logFiles[i]);
            // Files that vanished after listing are skipped; on equal timestamps the first in list
            // order is kept, and null is returned when nothing matches.
            if (lastLogFile.exists() && lastLogFile.lastModified() > newest) {
                newest = lastLogFile.lastModified();
                newestFile = lastLogFile;
            }
        }
        return newestFile;
    }

    public static void openInExplorerAndNotepad(DWFile dir, DWFile file) {
        try {
            if (dir != null) {
                // The CharsetCodec.sleep(1000L) call between the explorer and Notepad launches
                // runs only when a file is also given.
                Runtime.getRuntime().exec("explorer.exe \"" + dir.getAbsolutePath() + "\"");
                // Explorer im Hintergrund starten...
                if (file != null) CharsetCodec.sleep(1000L);
            }
            // Failures to start either program are logged as application errors, not thrown.
            if (file != null) Runtime.getRuntime().exec("notepad.exe \"" + file.getAbsolutePath() + "\"");
        } catch (IOException e) {
            Logger2.logException(LogCategory.LOG_APPLICATION, LogType.ERROR, e);
        }
    }

    public static void openInNotepad(DWFile file) {
        openInExplorerAndNotepad(null, file);
    }

}
