/*
 * Renders "alter table <table> drop constraint <name>" from a table term and a raw constraint
 * term, without a trailing separator. InsertTerm2 writes one of these per constraint and adds the
 * semicolon itself.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class DropConstraintTerm extends AbstractSQLTerm {

    private TableNamesTerm table;
    private RawTerm constraint;

    public DropConstraintTerm(TableNamesTerm table, RawTerm constraint) {
        this.table = table;
        this.constraint = constraint;
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        result.append("alter table ");
        table.appendSql(dbDialect, tablePrefix, result, additionalProperties);
        result.append(" drop constraint ");
        constraint.appendSql(dbDialect, tablePrefix, result, additionalProperties);
    }
}
