package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Emits the given columns after a leading space, so they can follow a select keyword.
 */
public class TopTerm extends AbstractSQLTerm {

    private final SelectTerm2 columns;

    public TopTerm(SelectTerm2 columns) {
        this.columns = columns;
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        // The space separates the columns from the preceding keyword. dbType, owner and options
        // are handed on unchanged.
        builder.append(' ');
        columns.appendSql(dbType, owner, builder, options);
    }
}
