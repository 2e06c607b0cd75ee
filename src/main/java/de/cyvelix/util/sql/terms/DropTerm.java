package de.cyvelix.util.sql.terms;

public class DropTerm extends TextTerm {

    public DropTerm() {
        // The trailing space lets the index name follow directly.
        super("drop index ");
    }
}
