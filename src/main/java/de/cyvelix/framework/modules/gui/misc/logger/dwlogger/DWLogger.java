/*
 * Writes application log lines to files through java.util.logging. One shared default instance
 * logs to a base file, and per-session instances, read from a session attribute, log to files in a
 * directory next to that base file. Each instance attaches its FileHandler lazily, when fetched
 * through getDefaultLogger or getSessionLogger(true), and closeHandlers detaches it again. Path,
 * name, size, count, level and writability settings are static and shared by every instance; paths
 * and rolling settings are read only at attach time. Lane entries go to child loggers named after
 * the instance logger, and readEntries reads the file back and filters on that child name.
 */
package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class DWLogger {

    /**
     * Chooses the form of session file names in attachFileHandler; it is read only while
     * attaching, so it must be set before the session logger is first attached.
     */
    public static boolean useNamedSuffix = false;
    /**
     * While false, getSessionLogger returns null, so all logging goes to the default instance.
     */
    private static boolean sessionLoggingEnabled = false;
    /**
     * Built during class initialization; its constructor claims the base file name and sets the
     * base name, min level and a file count of 1.
     */
    private static DWLogger defaultInstance = new DWLogger();
    /**
     * Static and shared: once an attach fails, no instance writes anything and neither getter
     * tries to attach again.
     */
    private static boolean writable = true; // Schreibzugriff bzw. einer der beliebigen anderen Fehlerfälle nicht eingetreten
    private static boolean appendToFile = false; // Attribut, das angibt, ob erzeugte Log Zeilen an eine vorhandene Datei angehängt werden
    private static boolean useParentHandlers = true; // Attribut, das angibt, ob der Java-Logger die Root-Logger-Handler verwenden soll
    private static String baseFilePath; // globales Attribut filePath
    private static String loggerBaseName; // globales Attribut loggerName
    /**
     * Has no initializer and so stays 0 unless set; the rolling branch in attachFileHandler needs
     * it above 0 and fileCount above 1.
     */
    private static int fileSizeLimit; // Begrenzung der Dateigröße des Logfiles
    private static int fileCount; // Anzahl von Dateien, die gerollt werden
    /**
     * Static initializers run in textual order, after defaultInstance is built, so this INFO
     * replaces the WARNING set in the constructor until setMinLevel is called again.
     */
    private static de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWErrorType minLevel = DWErrorType.INFO;// Level, ab dem Fehlermeldungen geloggt werden
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss  ");// Zeitformat

    /**
     * Null until attachFileHandler runs and again after closeHandlers; every log method does
     * nothing while it is null.
     */
    private Logger logger = null; // Java-Logger zum Loggen der Nachrichten in eine Log-Datei
    /**
     * Overwritten on each selectChildLogger call; logRecordToChild reads it right after setting
     * it.
     */
    private Logger childLogger = null;
    private String loggerName; // Attribut, das den Namen des Java-Loggers enthält
    /**
     * Null for the default instance, which then uses the base file and the plain base name.
     */
    private String sessionId;
    /**
     * After a rolling attach this holds the FileHandler pattern rather than a concrete file name.
     */
    private String currentFilePath; // Attribut, das den Dateinamen des Java-Loggers enthält
    /**
     * Reset to 0 on each attach; only nextPartName advances it.
     */
    private int partCounter;

    private DWLogger() {
        setBaseFilePath(claimLogFileName(de.cyvelix.framework.modules.gui.misc.AppSettings.viewerAppName + ".log"));
        setLoggerBaseName(de.cyvelix.framework.modules.gui.misc.AppSettings.viewerAppName);
        setMinLevel(DWErrorType.WARNING);
        setFileCount(1);
    }

    /**
     * Returns the first name whose ".lck" file is absent or can be deleted. For example, if
     * "App.log.lck" exists and cannot be deleted, "App.log.1.lck" is tried next, then
     * "App.log.2.lck", and so on.
     */
    private String claimLogFileName(String defaultName) {
        String baseFileName = defaultName;
        String fileName = defaultName;
        int suffixNum = 0;
        DWFile lockFile = DWFile.fromPath(fileName + ".lck");
        while (lockFile.exists()) {
            if (lockFile.delete()) {
                break;
            }
            suffixNum++;
            fileName = baseFileName + "." + suffixNum;
            lockFile = DWFile.fromPath(fileName + ".lck");
        }
        return fileName;
    }

    /**
     * Sets only the session id; the logger is attached later by getSessionLogger(true), using the
     * static settings current at that moment.
     */
    public DWLogger(String sessionId) {
        this.sessionId = sessionId;
    }

    private void attachFileHandler() {
        partCounter = 0;
        try {
            // For example, base name App and session abc give the logger name App_abc, so each
            // session gets its own named java Logger.
            if (sessionId != null) {
                loggerName = loggerBaseName + "_" + sessionId;
            } else {
                loggerName = loggerBaseName;
            }
            // Logger.getLogger returns the same Logger for the same name across the JVM, so
            // handlers added by an earlier attach are still present here.
            final Logger loggerInstance = Logger.getLogger(loggerName);
            // With true, records also reach the root logger's handlers, as well as this file.
            loggerInstance.setUseParentHandlers(useParentHandlers);
            logger = loggerInstance;
            // closeHandlers works on this.logger, so logger is set first to let it close
            // FileHandlers left by an earlier attach; closeHandlers then sets logger to null,
            // which is why the next line assigns it again.
            closeHandlers();
            logger = loggerInstance;

            if (sessionId != null) {
                // The session directory is named loggerBaseName plus "_SessionLogs" and sits in
                // the base file's parent directory; the file name is the session id plus either
                // "_" and the base file name or the base file's extension.
                DWFile sessionLogSubDir = DWFile.fromParentPath(DWFile.getParentPath(getBaseFilePath()), loggerBaseName + "_SessionLogs");
                sessionLogSubDir.mkdirs();
                String filePathSuffix;
                if (useNamedSuffix) {
                    filePathSuffix = "_" + DWFile.getFileName(getBaseFilePath(), true);
                } else {
                    filePathSuffix = DWFile.getExtensionWithDot(getBaseFilePath());
                }
                currentFilePath = DWFile.fromParentFile(sessionLogSubDir, sessionId + filePathSuffix).getAbsolutePath();
            } else {
                currentFilePath = getBaseFilePath();
            }


            FileHandler fileHandlerInstance;
            // Rolling is used only when both values allow it; with the defaults (limit 0, count 1)
            // a single file is written.
            if ((fileSizeLimit > 0) && (fileCount > 1)) {
                if (sessionId != null) {
                    // Rolling session files get an extra subdirectory named after the session id.
                    DWFile sessionLogRollingSubDir = DWFile.fromParentPath(DWFile.getParentPath(currentFilePath), sessionId);
                    sessionLogRollingSubDir.mkdirs();
                    String filePathSuffix;
                    if (useNamedSuffix) {
                        filePathSuffix = DWFile.getFileName(currentFilePath, true);
                    } else {
                        // FileHandler replaces "%g" with the generation number, 0 up to
                        // fileCount-1; the named-suffix pattern has no "%g", so FileHandler adds
                        // "." and the generation number itself when the count is above 1.
                        filePathSuffix = DWFile.getFileName(currentFilePath, false) + "_%g" + DWFile.getExtensionWithDot(getBaseFilePath());
                    }
                    currentFilePath = DWFile.fromParentFile(sessionLogRollingSubDir, filePathSuffix).getAbsolutePath();
                }
                // On an empty or unwritable path, the static writable flag turns off logging for
                // every instance; logger stays assigned but no handler is added.
                if (StringUtil.allEmpty(currentFilePath) || !DWFile.fromPath(currentFilePath).canWriteFile()) {
                    writable = false;
                    Logger2.log(LogCategory.UNEXPECTED, LogType.ERROR, "Keine Schreibrechte für " + currentFilePath);
                    return;
                }
                // fileSizeLimit und fileCount angegeben, dann wird mit Rollern gearbeitet
                // Der FileHandler wird mit der booleschen Variable appendToFile erzeugt.
                // Ist diese true, so wird an die evtl. vorhandene Datei angehangen,
                // bei false wird die Datei überschrieben.
                fileHandlerInstance = new FileHandler(currentFilePath, fileSizeLimit, fileCount, appendToFile);
            } else {
                if (StringUtil.allEmpty(currentFilePath) || !DWFile.fromPath(currentFilePath).canWriteFile()) {
                    writable = false;
                    Logger2.log(LogCategory.UNEXPECTED, LogType.ERROR, "Keine Schreibrechte für " + currentFilePath);
                    return;
                }
                // Writes a single file; with appendToFile false, each attach overwrites it.
                fileHandlerInstance = new FileHandler(currentFilePath, appendToFile);
            }
            // Each record becomes one line: the time in dateFormat, the DWErrorType code of the
            // record level, a space, the logger name (the child name for lane records), a space,
            // the formatted message and the line separator; readEntries depends on this layout.
            fileHandlerInstance.setFormatter(new Formatter() {

                public String format(final LogRecord record) {
                    return buildLine(record);
                }

                private String buildLine(final LogRecord record) {
                    StringBuilder result = new StringBuilder(50);

                    // The time is taken when the line is formatted, not from the record.
                    result.append(dateFormat.format(new Date()).toString());
                    result.append(DWErrorType.fromLevel(record.getLevel()).getCode());
                    result.append(' ');
                    result.append(record.getLoggerName());
                    result.append(' ');
                    result.append(formatMessage(record));
                    result.append(SystemUtils.lineSeparator);
                    return result.toString();
                }
            });
            logger.addHandler(fileHandlerInstance);

        } catch (IOException e) {
            // An IOException from FileHandler also clears writable for all instances, so no later
            // attach is tried.
            e.printStackTrace();
            writable = false;
        }
    }


    /**
     * Returns null when session logging is off or there is no current session; otherwise returns
     * the "session_dwlogger" attribute, which may itself be null. With attach set, the handler is
     * attached only while logger is null and writable is true.
     */
    public static DWLogger getSessionLogger(boolean attach) {
        if (sessionLoggingEnabled) {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                DWLogger sessionDWLogger = (DWLogger)session.getAttribute("session_dwlogger");
                if (attach && (sessionDWLogger != null)) {
                    if ((sessionDWLogger.logger == null) && writable) {
                        sessionDWLogger.attachFileHandler();
                    }
                }
                return sessionDWLogger;
            }
        }
        return null;
    }

    /**
     * Falls back to the default instance when there is no session logger; either path may attach a
     * handler as a side effect.
     */
    public static DWLogger getCurrentLogger() {
        DWLogger result = getSessionLogger(true);
        if (result != null) {
            return result;
        } else {
            return getDefaultLogger();
        }
    }

    /**
     * see {@link #getCurrentLogger()}
     */
    public static DWLogger getInstance() {
        return getCurrentLogger();
    }

    /**
     * After closeHandlers, the next call attaches again with the static settings current at that
     * time.
     */
    public static DWLogger getDefaultLogger() {
        if ((defaultInstance.logger == null) && writable) {
            defaultInstance.attachFileHandler();
        }
        return defaultInstance;
    }

    /**
     * Checks without attaching: a session logger that exists but is not yet attached gives false,
     * even when the default instance is attached.
     */
    public static boolean isValid() {
        DWLogger l = getSessionLogger(false);
        if (l != null) {
            return l.logger != null;
        } else if (defaultInstance != null) {
            return defaultInstance.logger != null;
        } else {
            return false;
        }
    }

    /**
     * Sets childLogger from this instance's own logger, named loggerName plus "." plus the lane
     * name, so its records pass up to this logger's file handler. It returns getCurrentLogger,
     * which may be another instance and may attach as a side effect.
     */
    private DWLogger selectChildLogger(String childLoggerName) {
        DWLogger dwLogger = getCurrentLogger();
        if (logger != null) {
            childLogger = Logger.getLogger(loggerName + "." + childLoggerName);
        } else {
            childLogger = null;
        }
        return dwLogger;
    }

    /**
     * Methode, mit der alle FileHandler eines Loggers geschlossen werden und die Logger-Instanz auf null gesetzt wird
     */
    public boolean closeHandlers() {
        // Only FileHandlers are flushed, closed and removed; any other handler stays on the shared
        // named Logger. getHandlers returns an array, so removing handlers inside the loop is
        // allowed.
        if (logger != null) {
            boolean handlerFound = false;
            for (Handler handler : logger.getHandlers()) {
                if (handler instanceof FileHandler) {
                    FileHandler fh = (FileHandler)handler;
                    fh.flush();
                    fh.close();
                    logger.removeHandler(handler);
                    handlerFound = true;
                }
            }
            // Set to null even when no FileHandler was found; logging is then skipped until the
            // next attach.
            logger = null;
            return handlerFound;
        }
        return false;
    }


    /**
     * Alle Pfadangaben, Lognamen, Formate, etc. global einstellen und verwenden
     */
    public static String getBaseFilePath() {
        return baseFilePath;
    }

    /**
     * Alle Pfadangaben, Lognamen, Formate, etc. global einstellen und verwenden
     */
    public static void setBaseFilePath(final String baseFilePath) {
        DWLogger.baseFilePath = baseFilePath;
    }

    /**
     * Alle Pfadangaben, Lognamen, Formate, etc. global einstellen und verwenden
     */
    public static void setLoggerBaseName(String loggerBaseName) {
        DWLogger.loggerBaseName = loggerBaseName;
    }

    /**
     * @return the dateFormat
     */
    public static SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public static int getFileCount() {
        return fileCount;
    }

    public static void setFileCount(final int fileCount) {
        DWLogger.fileCount = fileCount;
    }

    public static void setMinLevel(DWErrorType minLevel) {
        DWLogger.minLevel = minLevel;
    }

    /**
     * Yields "Part_0", "Part_1" and so on; the count starts over after each attach.
     */
    public String nextPartName() {
        String result = "Part_" + Integer.toString(partCounter);
        partCounter++;
        return result;
    }

    /**
     * Needs an attach first, since new File(null) throws NullPointerException; a path that names
     * no existing file gives 0.
     */
    public long getCurrentFileSize() {
        return new File(currentFilePath).length();
    }

    /**
     * see {@link #logSevere(String)}
     */
    public void error(String message) {
        logSevere(message);
    }

    /**
     * Writes the message followed by the stack trace of the throwable as one SEVERE record; unlike
     * {@link #logAndThrow(Exception, String)} nothing is thrown.
     */
    public void logException(Throwable throwable, String message) {
        logMessage(message
                   + SystemUtils.lineSeparator
                   + Logger2.getInstance().toStackTrace(throwable), Level.SEVERE);
    }

    /**
     * These plain methods and logMessage ignore minLevel; only logRecord and logRecordToChild
     * check it.
     */
    public void logSevere(String message) {
        if ((logger != null) && writable) {
            logger.severe(message);
        }
    }

    public void logWarning(String message) {
        if ((logger != null) && writable) {
            logger.warning(message);
        }
    }

    public void logInfo(String message) {
        if ((logger != null) && writable) {
            logger.info(message);
        }
    }

    public boolean logRecord(LogEntry logEntry) {
        // Compares java.util.logging level values: with minLevel INFO (800), a WARNING entry (900)
        // passes and a FINE entry (500) does not.
        int level = logEntry.getErrorType().getLevel().intValue();
        int minLevelVector = minLevel.getLevel().intValue();
        // Level.OFF has the largest value, so only an OFF entry could pass an OFF minimum; this
        // check blocks that case and turns logging off entirely. A true return means the record
        // was handed to the logger, not that it was written.
        if ((level >= minLevelVector) && (minLevelVector != Level.OFF.intValue())) {
            if ((logger != null) && writable) {
                logger.log(logEntry.getErrorType().getLevel(), logEntry.getMessage());
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same minLevel check as logRecord, then writes through the lane's child logger when
     * this instance is attached.
     */
    public boolean logRecordToChild(String laneName, LogEntry logEntry) {
        int level = logEntry.getErrorType().getLevel().intValue();
        int minLevelVector = minLevel.getLevel().intValue();
        if ((level >= minLevelVector) && (minLevelVector != Level.OFF.intValue())) {
            DWLogger dwLo = selectChildLogger(laneName);
            if ((childLogger != null) && writable) {
                childLogger.log(logEntry.getErrorType().getLevel(), logEntry.getMessage());
                return true;
            } else {
                // Without a child logger, the entry goes to the current logger, which runs its own
                // checks and may be a different instance.
                return dwLo.logRecord(logEntry);
            }
        }
        return false;
    }


    /**
     * Diverse Standard-Logmethoden, die zunächst benötigt werden
     */

    public void logMessage(String message, Level level) {
        if ((logger != null) && writable) {
            logger.log(level, message);
        }
    }

    /**
     * Fügt eine Nachricht mit ihrem hart ausgetippten oder davon extrahierten Stacktrace
     * mit Level-Angabe in den Logfile-Datensatz ein.
     *
     * @param level     Logging-Level.
     * @param throwable Den Nachrichtentext enthaltende Exception bzw. dadurch ausgelöste
     *                  Programmabbruch-Instanz.
     * @see Level
     * @see Throwable
     */

    public void logThrowable(Level level, Throwable throwable) {
        logMessage(Logger2.getInstance().toStackTrace(throwable), level);
    }

    /**
     * Fügt eine Warnung bzw. Nachricht mit ihrem hart ausgetippten oder davon extrahierten
     * Stacktrace in den Logfile-Datensatz ein.
     *
     * @param throwable Den Nachrichtentext enthaltende Exception bzw. dadurch ausgelöste
     *                  Programmabbruch-Instanz.
     * @see Level
     * @see Throwable
     */

    public void logWarningThrowable(Throwable throwable) {
        logThrowable(Level.WARNING, throwable);
    }

    /**
     * Fügt eine Fehlermeldung bzw. Nachricht mit ihrem hart ausgetippten oder davon extrahierten
     * Stacktrace in den Logfile-Datensatz ein. Danach wird der der Methode mit übergebene
     * Fehler zur Exception umgewandelt und weitergeleitet.
     *
     * @param e       Die Exception, die hier geloggt wird.
     * @param message Abzuspeichernde Fehlermeldung.
     * @throws RuntimeException Weiterleitung des Fehlers zur Behandlung.
     * @see Exception
     */

    public void logAndThrow(Exception e,
                            String message) throws RuntimeException {
        // Writes one SEVERE record holding the message, a line break and the stack trace, before
        // handing the wrapped exception to Logger2.
        logMessage(message
                   + SystemUtils.lineSeparator
                   + Logger2.getInstance().toStackTrace(e), Level.SEVERE);
        Logger2.getInstance().rethrowUnchecked(new RuntimeException(message, e));
    }

    /**
     * Reads from byte offset startIndex and keeps entries whose logger name is this lane's child
     * name. NONE keeps every type; any other value keeps only that exact type. Returns an empty
     * list when the file cannot be opened, and lets the RuntimeException from openFileAt
     * propagate.
     */
    public List<LogEntry> readEntries(String laneName, long startIndex, DWErrorType filterType) {
        List<LogEntry> result = new ArrayList<LogEntry>();
        LogEntryReader entryReader = new LogEntryReader();
        RandomAccessFile file = openFileAt(currentFilePath, startIndex);
        if (file != null) {
            // Matches the child logger name built in selectChildLogger, which the formatter writes
            // into every line.
            String lName = loggerName + "." + laneName;
            LogEntry nextEntry = entryReader.read(file);
            while (nextEntry != null) {
                if (nextEntry.getLoggerName().equals(lName)) {
                    if (filterType != DWErrorType.NONE) {
                        if (filterType == nextEntry.getErrorType()) {
                            result.add(nextEntry);
                        }
                    } else {
                        result.add(nextEntry);
                    }
                }
                nextEntry = entryReader.read(file);
            }
            // A failed close is ignored because the entries are already collected.
            try {
                file.close();
            } catch (IOException ex) {
                // Irgendwas ist schief gegangen, keine weitere Maßnahme
            }
        }
        return result;
    }

    private RandomAccessFile openFileAt(String filename, long startIndex) {
        File f = new File(filename);
        // A missing file with fileCount above 1 throws here; with a count of 1, the
        // RandomAccessFile constructor fails instead, and openFileAt returns null.
        if ((!f.exists()) && (getFileCount() > 1)) {
            throw new RuntimeException("Name des Logfiles kann nicht ermittelt werden bei logFileCount = " + getFileCount());
        } else {
            try {
                RandomAccessFile result = new RandomAccessFile(f, "r");
                try {
                    long fileLength = f.length();
                    // An offset past the end means the file is now shorter; for example, with
                    // length 500 and startIndex 800, reading starts again from 0.
                    if (fileLength < startIndex) {
                        result.close();
                        result = new RandomAccessFile(f, "r");
                        startIndex = 0;
                    }
                    result.seek(startIndex);
                    return result;
                } catch (Exception e) {
                    if (result != null) {
                        result.close();
                    }
                    return null;
                }
            } catch(Exception e) {
                return null;
            }
        }
    }
}
