/*
 * Renders " add primary key (...)" around the key columns taken from a SelectTerm2. The leading
 * space lets it follow a table name directly.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class PrimaryKeyTerm extends AbstractSQLTerm {

    private SelectTerm2 primaryKey;

    public PrimaryKeyTerm(SelectTerm2 primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        result.append(" add primary key (");
        primaryKey.appendSql(dbDialect, tablePrefix, result, additionalProperties);
        result.append(")");
    }
}
