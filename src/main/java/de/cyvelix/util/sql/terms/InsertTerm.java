/*
 * Emits "insert into " with a trailing space so that the table name can follow directly.
 */
package de.cyvelix.util.sql.terms;

public class InsertTerm extends TextTerm {

    public InsertTerm() {
        super("insert into ");
    }

}
