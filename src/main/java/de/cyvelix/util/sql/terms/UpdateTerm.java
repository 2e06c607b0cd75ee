/*
 * Emits "update " with a trailing space so that the table name can follow directly.
 */
package de.cyvelix.util.sql.terms;

public class UpdateTerm extends TextTerm {

    public UpdateTerm() {
        super("update ");
    }

}
