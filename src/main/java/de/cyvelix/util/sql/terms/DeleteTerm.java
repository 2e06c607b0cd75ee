/*
 * A fixed text term holding "delete " with its trailing space.
 */
package de.cyvelix.util.sql.terms;

public class DeleteTerm extends TextTerm {

    public DeleteTerm() {
        super("delete ");
    }
}
