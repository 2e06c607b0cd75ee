/*
 * An SQLException subtype for schema errors, built from a message, a cause or both.
 */
package de.cyvelix.util.sql.schema;

import java.sql.SQLException;

public class SchemaException extends SQLException {

    public SchemaException(String s, Throwable throwable) {
        super(s, throwable);
    }

    public SchemaException(String s) {
        super(s);
    }

    public SchemaException(Throwable throwable) {
        super(throwable);
    }
}
