package de.cyvelix.util.sql.terms;

import de.cyvelix.util.sql.SQLQuery;

import java.sql.SQLException;

/**
 * Hilfsklasse zum Erzeugen einer exists-Bedingung mit einer Unterabfrage.
 */
public class ConditionTerm extends SqlCompareTerm {

    public ConditionTerm(SQLQuery query) {
        // With the empty field this renders "exists (<query>)". The select check runs after
        // super(), as Java requires.
        super("", "exists", query);
        if (!query.hasSelectTerm()) {
            throw new RuntimeException("Only select statements are allowed for subqueries");
        }
    }

    /**
     * The empty field has no dot, so the substitution check would always throw.
     */
    @Override
    protected void checkJoinFields(boolean isInSubstitution) throws SQLException {
        // Überprüfen wir nicht
    }
}
