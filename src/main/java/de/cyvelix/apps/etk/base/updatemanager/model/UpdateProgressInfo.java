/*
 * Holds one progress report, unchangeable after construction. It is built from the same four
 * arguments as UpdateProgressHandler.onProgress and handed on through
 * UpdateProgressListener.reportProgress.
 */
package de.cyvelix.apps.etk.base.updatemanager.model;

import de.cyvelix.framework.modules.gui.misc.MessageLogType;

/**
 * Speichert den Fortschritt einer Operation
 */
public class UpdateProgressInfo {

    /**
     * No range check ties current to total; both are stored as given.
     */
    private double current;
    private double total;
    private String message;
    private MessageLogType type;


    public UpdateProgressInfo(double position, double total, String message, MessageLogType type) {
        this.current = position;
        this.total = total;
        this.message = message;
        this.type = type;
    }

    public double getCurrent() {
        return current;
    }

    public double getTotal() {
        return total;
    }

    public String getMessage() {
        return message;
    }

    public MessageLogType getType() {
        return type;
    }
}
