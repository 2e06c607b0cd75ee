package de.cyvelix.util.scheduler;

/**
 * Ein Auftrag konnte nicht erstellt oder eingeplant werden
 */
public class SchedulerException extends Exception {

    public SchedulerException(String message, Throwable cause) {
        // A checked exception, so callers of schedule must handle or declare it.
        super(message, cause);
    }
}
