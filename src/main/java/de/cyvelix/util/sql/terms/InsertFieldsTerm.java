package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Emits the column list of an insert statement: " (a, b, c)". Names are lowercased unless they
 * are literals.
 */
public class InsertFieldsTerm extends AbstractSQLTerm {

    private final String[] fields;

    /**
     * The varargs array is stored as given, so later changes to a passed array show up in the
     * generated SQL.
     */
    public InsertFieldsTerm(String... fields) {
        this.fields = fields;
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        builder.append(" (");
        // An empty field list still emits " ()".
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(toLowerUnquoted(fields[i]));
        }
        builder.append(')');
    }
}
