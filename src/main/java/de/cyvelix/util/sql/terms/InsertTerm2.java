/*
 * Renders a drop-column statement for one table. For dialect 1 it first writes one drop-constraint
 * statement per given constraint, each ended by a semicolon, so those constraints are removed in
 * the same text before the column.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class InsertTerm2 extends AbstractSQLTerm {

    private TableNamesTerm table;
    private SelectTerm2 column;
    private List<RawTerm> constraints = new ArrayList<RawTerm>();

    public InsertTerm2(TableNamesTerm table, SelectTerm2 column, List<RawTerm> constraints) {
        this.table = table;
        this.column = column;
        this.constraints = constraints;
    }

    public InsertTerm2() {
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        // A null constraint list skips the drop statements. With constraints c1 and c2 the output
        // reads "alter table t drop constraint c1;alter table t drop constraint c2;alter table t
        // drop column x".
        if ((dbDialect == 1) && (constraints != null)) {
            for (RawTerm constraint : constraints) {
                new DropConstraintTerm(table, constraint).appendSql(dbDialect, tablePrefix, result, additionalProperties);
                result.append(";");
            }
        }
        result.append("alter table ");
        table.appendSql(dbDialect, tablePrefix, result, additionalProperties);
        result.append(" drop column ");
        column.appendSql(dbDialect, tablePrefix, result, additionalProperties);
    }
}
