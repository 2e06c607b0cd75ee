/*
 * Emits "select " with a trailing space for the column list that follows.
 */
package de.cyvelix.util.sql.terms;

public class SelectTerm extends TextTerm {
    public SelectTerm() {
        super("select ");
    }
}
