/*
 * Checked exception for pool failures, carrying either a message or a wrapped cause.
 */
package de.cyvelix.util.sql.pool;

/**
 * Just a simple exception class
 */
public class ConnectionPoolException extends Exception {

    public ConnectionPoolException(String message) {
        super(message);
    }

    public ConnectionPoolException(Throwable e) {
        super(e);
    }

}
