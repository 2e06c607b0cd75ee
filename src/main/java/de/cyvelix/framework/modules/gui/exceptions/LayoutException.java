/*
 * Unchecked exception built from a message alone or from a message plus a cause.
 */
package de.cyvelix.framework.modules.gui.exceptions;

public class LayoutException extends RuntimeException {

    public LayoutException(String message) {
        super(message);
    }

    public LayoutException(String message, Throwable cause) {
        super(message, cause);
    }

}
