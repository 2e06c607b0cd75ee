package de.cyvelix.apps.etk.base.importer.base.model;

/**
 * Empfängt die Meldungen eines Importers.
 */
public interface MessageLogListener {

    /**
     * @param multiLine true: die Meldung besteht aus mehreren Zeilen
     */
    void log(String logMessage, MessageLogType messageLogType, boolean multiLine);

    /**
     * Detailmeldung, die nur bei ausführlicher Protokollierung interessiert.
     */
    void logDetail(String detailMessage);
}
