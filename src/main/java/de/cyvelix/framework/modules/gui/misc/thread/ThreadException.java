/*
 * An unchecked exception that wraps a cause, carries a message, or both, so callers need not
 * declare it.
 */
package de.cyvelix.framework.modules.gui.misc.thread;

public class ThreadException extends RuntimeException {

    public ThreadException(Throwable t) {
        super(t);
    }

    public ThreadException(String message) {
        super(message);
    }

    public ThreadException(String message, Throwable cause) {
        super(message, cause);
    }
}
