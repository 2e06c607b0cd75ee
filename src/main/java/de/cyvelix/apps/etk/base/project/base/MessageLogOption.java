package de.cyvelix.apps.etk.base.project.base;

/**
 * Mögliche Optionen für eine Anzeige von Log Mitteilungen
 */
public enum MessageLogOption {
    /**
     * Only the enum constants are shown here; how each option is applied is decided by LogMessage
     * and the listeners.
     */
    TIME_STAMP,  // vor jede Message den Aktuellen Zeistempel stellen
    SINGLE_MESSAGE,   // Nachricht auf jeden Fall eine einzeile Nachricht
    WRITE_ONLY_IN_LOG_FILE,   // Nachricht nur in die Protokolldatei schreiben
    WITH_LINE_SEPARATOR,    // Nachricht nach Ausgabe eines Trennstrichs
}
