package de.cyvelix.apps.etk.base.importexport.dataobject.impexOrder.common;

import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.LogSettings;
import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.MessageLog;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

/**
 * Daten-Container für den Status eines Exports
 */
public class ExportStatus {

    /**
     * True, wenn der Export manuell abgebrochen wurde.
     */
    public boolean aborted = false;

    /**
     * Auftreten von Fehlern (unabhängig vom Abbruch)
     */
    public boolean failed = false;

    /**
     * Während des Exports werden Warnungen bzw. Fehler gesammelt.
     */
    public MessageLog logger;

    /**
     * Pfad und Dateiname der Export-Datei
     */
    public String exportFileName = "";

    public ExportStatus() {
        logger = new MessageLog();
        logger.setLanguage(Translator.getLogLanguage());
    }

    /**
     * This sets the LogSettings text database file and program name before the MessageLog is
     * created, so the logger is built after that configuration.
     */
    public ExportStatus(String defaultTextDbFilePath, String defaultTextDbFileName, String programName) {
        LogSettings.setTextDbFileName(DWFile.fromPathAndName(defaultTextDbFilePath, defaultTextDbFileName).getAbsolutePath());
        LogSettings.setProgramName(programName);
        logger = new MessageLog();
        logger.setLanguage(Translator.getLogLanguage());
    }

    /**
     * Flags and the file name are overwritten, but the other log is appended, so repeated copies
     * build up messages.
     */
    public void copyFrom(ExportStatus status) {
        aborted = status.aborted;
        failed = status.failed;
        exportFileName = status.exportFileName;
        logger.addLog(status.logger);
    }

    /**
     * Das Ergebnis des Exports
     *
     * @return true bei Abbruch oder Fehlern
     */
    public boolean hasFailed() {
        // An aborted export counts as failed even if no error was logged.
        return aborted || failed;
    }

    /**
     * Setzt den Status zurück
     */
    public void clear() {
        aborted = false;
        failed = false;
        exportFileName = "";
        // The log is emptied as well, so messages from a previous run do not carry into the next.
        logger.clear();
    }
}
