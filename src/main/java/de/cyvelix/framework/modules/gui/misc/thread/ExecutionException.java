package de.cyvelix.framework.modules.gui.misc.thread;

/**
 * Signals that a running task was interrupted or cancelled. Unchecked, so callers need not declare it.
 */
public class ExecutionException extends RuntimeException {

    /**
     * Not java.util.concurrent.ExecutionException, which is checked; watch the imports.
     */
    public ExecutionException(String message) {
        super(message);
    }

    public ExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
