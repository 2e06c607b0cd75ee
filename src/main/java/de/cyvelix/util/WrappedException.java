package de.cyvelix.util;

/**
 * Wrapper für eine Checked Exception.
 */
public class WrappedException extends Exception {

    /**
     * Keeps the given throwable as the cause, so callers can unwrap it with getCause.
     */
    public WrappedException(Throwable t) {
        super(t);
    }
}
