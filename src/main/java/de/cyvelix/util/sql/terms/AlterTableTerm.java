/*
 * A fixed text term holding "alter table " with its trailing space.
 */
package de.cyvelix.util.sql.terms;

public class AlterTableTerm extends TextTerm {

    public AlterTableTerm() {
        super("alter table ");
    }
}
