/*
 * A fixed text term holding "drop table " with its trailing space.
 */
package de.cyvelix.util.sql.terms;

public class UpdateTerm2 extends TextTerm {

    public UpdateTerm2() {
        super("drop table ");
    }
}
