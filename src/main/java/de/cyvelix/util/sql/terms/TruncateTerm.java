/*
 * Fixed start of a truncate statement; the table name follows directly.
 */
package de.cyvelix.util.sql.terms;

public class TruncateTerm extends TextTerm {

    public TruncateTerm() {
        super("truncate table ");
    }
}
