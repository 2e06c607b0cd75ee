/*
 * Checked exception that pairs a description with the underlying cause.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

public class UserCacheException extends Exception {

    public UserCacheException(String description, Throwable cause) {
        super(description, cause);
    }

}
