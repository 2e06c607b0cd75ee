/*
 * Unchecked exception with the same two constructors as LayoutException: a message, or a message
 * with a cause.
 */
package de.cyvelix.framework.modules.gui.exceptions;

public class LayoutRuntimeException extends RuntimeException {

    public LayoutRuntimeException(String message) {
        super(message);
    }

    public LayoutRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

}
