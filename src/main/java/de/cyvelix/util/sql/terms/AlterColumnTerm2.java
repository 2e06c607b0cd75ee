/*
 * Renders an alter-table statement that changes one column, and the keyword it uses depends on the
 * dialect number. For dialect 1 with dropDefault set, a DropDefaultConstraintTerm batch is written
 * first. That batch is placed directly in front of the alter text, with no separator between them.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class AlterColumnTerm2 extends AbstractSQLTerm {

    private FieldListTerm column;
    private TableNamesTerm table;
    private boolean dropDefault;

    public AlterColumnTerm2(TableNamesTerm table, FieldListTerm column, boolean dropDefault) {
        this.table = table;
        this.column = column;
        this.dropDefault = dropDefault;
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        if ((dbDialect == 1) && dropDefault) {
            new DropDefaultConstraintTerm(table, column).appendSql(dbDialect, tablePrefix, result, additionalProperties);
        }
        result.append("alter table ");
        table.appendSql(dbDialect, tablePrefix, result, additionalProperties);
        // Dialects 1, 4, 5 and 6 use alter column. Dialect 2 uses change followed by the column
        // names and then the column term's SQL, so the names appear twice. Any other number uses
        // modify.
        if ((dbDialect == 1) || (dbDialect == 4) || (dbDialect == 5) || (dbDialect == 6)) {
            result.append(" alter column ");
        } else if (dbDialect == 2) {
            result.append(" change ");
            column.appendNames(dbDialect, tablePrefix, result);
        } else {
            result.append(" modify ");
        }
        column.appendSql(dbDialect, tablePrefix, result, additionalProperties);
    }
}
