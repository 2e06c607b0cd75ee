/*
 * Groups related log entries by writing each one through the current DWLogger into a named child
 * part, while keeping only per-type counters in memory. The entries are read back from the log
 * file on request. The part name and the file size at its start are fixed lazily by the first
 * entry added. The counters decide whether a read is tried at all. clear drops the name, so the
 * next entry opens a new part. Texts are translated as they are added, with the set translator or
 * else Translator.translate2.
 */
package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementierung zum Sammeln von zusammengehörigen Logausgaben
 *
 */
public class LogCollector {

    private String loggerName;
    /**
     * File size captured when the part starts; it is passed to readEntries together with the part
     * name.
     */
    private long startFileSize;
    private long errorCount;
    private long warningCount;
    private long infoCount;
    private Translator translator = null;

    /**
     * Standard-Konstruktor
     */
    public LogCollector() {
        loggerName = "";
    }

    private void initLogger() {
        // An empty name means no part exists yet. The first entry after construction or clear gets
        // a new part name, records the current file size and zeroes the counters.
        if (loggerName.equals("")) {
            loggerName = DWLogger.getCurrentLogger().nextPartName();
            startFileSize = DWLogger.getCurrentLogger().getCurrentFileSize();
            errorCount = 0;
            warningCount = 0;
            infoCount = 0;
        }
    }

    /**
     * Schreibt einen Eintrag ins Log und zählt ihn nach seinem Typ
     */
    private void addEntry(LogEntry aEntry) {
        // Must run before the write below, so that loggerName names a part.
        initLogger();
        // Übersetzen der Fehlermeldung direkt beim Hinzufügen zum LogCollector
        aEntry.setErrorText(translate(aEntry.getErrorText()));

        // Counters only grow when logRecordToChild reports success. Entries of type NONE are
        // written but never counted, so they add nothing to size or to getEntries.
        if (DWLogger.getCurrentLogger().logRecordToChild(loggerName, aEntry)) {
            switch (aEntry.getType()) {
                case ERROR:
                    errorCount++;
                    break;
                case WARNING:
                    warningCount++;
                    break;
                case INFO:
                    infoCount++;
                    break;
                default:
                    break;
            }
        }
    }

    private String translate(String content) {
        if (translator != null) {
            return translator.translate(content);
        } else {
            return Translator.translate2(content);
        }
    }

    public void setTranslator(Translator aTranslator) {
        translator = aTranslator;
    }

    /**
     * startFileSize is kept here, but the next entry's initLogger replaces it when a new part
     * starts.
     */
    public void clear() {
        loggerName = "";
        errorCount = 0;
        warningCount = 0;
        infoCount = 0;
    }

    public void error(String aText) {
        addEntry(new LogEntry(aText, DWErrorType.ERROR));
    }

    public void errorWithDetail(String aText, String aDetail) {
        addEntry(new LogEntry(aText, aDetail, DWErrorType.ERROR));
    }

    public void warning(String aText) {
        addEntry(new LogEntry(aText, DWErrorType.WARNING));
    }

    public void warningWithDetail(String aText, String aDetail) {
        addEntry(new LogEntry(aText, aDetail, DWErrorType.WARNING));
    }

    public void info(String aText) {
        addEntry(new LogEntry(aText, DWErrorType.INFO));
    }

    /**
     * Anhängen eines LogCollector an den aktuellen
     */
    public void addAll(LogCollector aLogCollector) {
        // Each copied entry goes through addEntry, so it is translated and counted again in this
        // collector. getAllEntries re-reads the other collector's entries from the file on every
        // pass.
        for (int i = 0; i < aLogCollector.size(); ++i) {
            addEntry(aLogCollector.getAllEntries().get(i));
        }
    }

    public int size() {
        // Sums the counters rather than counting entries read from the file.
        return getErrorCount() + getWarningCount() + getInfoCount();
    }

    public int getErrorCount() {
        // Counters are held as long but narrowed to int here.
        return (int)errorCount;
    }

    public int getWarningCount() {
        return (int)warningCount;
    }

    public int getInfoCount() {
        return (int)infoCount;
    }

    private boolean hasType(DWErrorType aType) {
        switch (aType) {
            case ERROR:
                return errorCount > 0;
            case WARNING:
                return warningCount > 0;
            case INFO:
                return infoCount > 0;
            default:
                return false;
        }
    }

    public boolean hasErrors() {
        return hasType(DWErrorType.ERROR);
    }

    public boolean hasWarnings() {
        return hasType(DWErrorType.WARNING);
    }

    public List<LogEntry> getEntries(DWErrorType aErrorType) {
        boolean myHasEntries;
        switch (aErrorType) {
            case ERROR:
                myHasEntries = errorCount > 0;
                break;
            case WARNING:
                myHasEntries = warningCount > 0;
                break;
            case INFO:
                myHasEntries = infoCount > 0;
                break;
            default:
                // NONE stands for every type, so a read happens if any counter is positive. With
                // one warning only, getEntries(ERROR) returns an empty list without touching the
                // file, while getAllEntries reads it.
                myHasEntries = errorCount + warningCount + infoCount > 0;
                break;
        }

        if (myHasEntries) {
            return DWLogger.getCurrentLogger().readEntries(loggerName, startFileSize, aErrorType);
        } else {
            return new ArrayList<LogEntry>();
        }
    }

    public List<LogEntry> getAllEntries() {
        return getEntries(DWErrorType.NONE);
    }

    public List<String> toStringList(String aDelimiterString) {
        List<String> myStringList = new ArrayList<String>();
        // Each element is the entry's full record message: the error text plus its tab-indented
        // detail lines.
        for (LogEntry entry : getAllEntries()) {
            myStringList.add(entry.toString());
        }
        return myStringList;
    }

}
