package de.cyvelix.apps.etk.base.importer.base.model;

import de.cyvelix.apps.etk.base.project.EtkProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Basis der Importer: hält das Projekt und verteilt die Meldungen des Imports an die angemeldeten
 * {@link MessageLogListener}.
 */
public abstract class AbstractImporter {

    protected EtkProject project;
    private List<MessageLogListener> messageListeners = new ArrayList<MessageLogListener>();

    public AbstractImporter(EtkProject project) {
        this.project = project;
    }

    public void addMessageListener(MessageLogListener listener) {
        // Null and already registered listeners are ignored, so each listener gets every message
        // exactly once.
        if ((listener != null) && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * Gibt eine Meldung der angegebenen Art an alle Listener.
     */
    protected void log(String message, MessageLogType messageLogType) {
        // A null message counts as single-line and is still passed to the listeners.
        boolean multiLine = (message != null) && (message.indexOf('\n') >= 0);
        // Iterates over a copy, so a listener may register further listeners while it is being
        // notified.
        for (MessageLogListener listener : new ArrayList<MessageLogListener>(messageListeners)) {
            listener.log(message, messageLogType, multiLine);
        }
    }

    protected void logMessage(String message) {
        log(message, MessageLogType.INFO);
    }

    /**
     * Schreibt eine Zeile ins Protokoll; eine leere Zeile trennt Abschnitte.
     */
    protected void logLine(String line) {
        logMessage(line);
    }

    /**
     * Gibt die Namen der Felder, die sich beim Schreiben eines Datensatzes geändert haben, als
     * Detailmeldung an die Listener.
     */
    protected void processChangedFields(List<String> changedFields) {
        // Nothing is sent for a null or empty list.
        if ((changedFields == null) || changedFields.isEmpty()) {
            return;
        }
        // For example, ["NAME", "PRICE"] becomes "NAME, PRICE".
        String detailMessage = String.join(", ", changedFields);
        for (MessageLogListener listener : new ArrayList<MessageLogListener>(messageListeners)) {
            listener.logDetail(detailMessage);
        }
    }
}
