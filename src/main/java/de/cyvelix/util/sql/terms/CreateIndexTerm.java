/*
 * A fixed text term holding "create index " with its trailing space.
 */
package de.cyvelix.util.sql.terms;

public class CreateIndexTerm extends TextTerm {

    public CreateIndexTerm() {
        super("create index ");
    }
}
