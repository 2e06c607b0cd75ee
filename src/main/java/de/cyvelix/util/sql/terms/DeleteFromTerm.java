package de.cyvelix.util.sql.terms;

/**
 * Starts a delete statement; SQLQuery puts the FromTerm and the table name after it.
 */
public class DeleteFromTerm extends TextTerm {

    /**
     * Only "delete" is emitted, with no trailing space, so the term that follows must supply its
     * own leading separator.
     */
    public DeleteFromTerm() {
        super("delete");
    }
}
