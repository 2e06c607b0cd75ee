/*
 * Embeds another query as a parenthesized subquery, checking it when the term is built.
 */
package de.cyvelix.util.sql.terms;

import de.cyvelix.util.sql.SQLQuery;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Emits a select statement in parentheses.
 */
public class SubQueryTerm extends AbstractSQLTerm {

    private final SQLQuery query;

    public SubQueryTerm(SQLQuery query) {
        // Rejects queries without a select term.
        if (!query.hasSelectTerm()) {
            throw new RuntimeException("Only select statements are allowed for subqueries");
        }
        this.query = query;
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        builder.append('(');
        // The nested query builds its own SQL; dbType, owner and options are not passed on.
        builder.append(query.buildSql());
        builder.append(')');
    }
}
