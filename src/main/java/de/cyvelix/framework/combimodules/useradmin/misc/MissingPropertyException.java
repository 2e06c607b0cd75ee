/*
 * Unchecked exception whose message names a user property missing from the database configuration.
 */
package de.cyvelix.framework.combimodules.useradmin.misc;

public class MissingPropertyException extends RuntimeException {

    public MissingPropertyException(String propertyName) {
        super("UserProperty '" + propertyName + "' not found in database configuration.");
    }
}
