package de.cyvelix.util.cron;

/**
 * Ein Auftrag konnte nicht erstellt oder eingeplant werden
 */
public class CronException extends Exception {

    public CronException(String message) {
        super(message);
    }

    public CronException(String message, Throwable cause) {
        super(message, cause);
    }
}
