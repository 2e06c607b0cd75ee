/*
 * Emits "select distinct " with a trailing space for the column list that follows.
 */
package de.cyvelix.util.sql.terms;

public class SelectDistinctTerm extends TextTerm {

    public SelectDistinctTerm() {
        super("select distinct ");
    }
}
