/*
 * Declares a checked exception that callers must catch or declare; it carries only a message and
 * no cause.
 */
package de.cyvelix.util.date;

public class DateFormatException extends Exception {

    public DateFormatException(final String message) {
        super(message);
    }
}
