package de.cyvelix.util.sql.terms;

public class UpdateTerm2 extends TextTerm {

    public UpdateTerm2() {
        // Emits "update "; the table name is appended after this term.
        super("update ");
    }
}
