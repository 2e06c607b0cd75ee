package de.cyvelix.apps.etk.base.importer.base.model;

/**
 * Art einer Meldung, die ein Importer an seine {@link MessageLogListener} gibt.
 */
public enum MessageLogType {
    /**
     * Importers send plain messages as INFO through logMessage and logLine.
     */
    INFO, WARNING, ERROR
}
