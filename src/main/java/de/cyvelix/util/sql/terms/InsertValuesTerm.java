package de.cyvelix.util.sql.terms;

/**
 * Starts an insert statement whose values follow as a ValuesListTerm; the table name follows
 * directly.
 */
public class InsertValuesTerm extends TextTerm {

    /**
     * The text is the same as InsertIntoTerm's; only the class tells the two forms apart.
     */
    public InsertValuesTerm() {
        super("insert into ");
    }
}
