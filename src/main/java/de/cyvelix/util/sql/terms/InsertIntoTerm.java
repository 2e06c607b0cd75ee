package de.cyvelix.util.sql.terms;

/**
 * Starts an insert statement; the table name follows directly.
 */
public class InsertIntoTerm extends TextTerm {

    /**
     * This is the same text as InsertValuesTerm, and the trailing space separates the table name.
     */
    public InsertIntoTerm() {
        super("insert into ");
    }
}
