/*
 * Renders a three-part batch that looks up the default constraint bound to one column in the
 * system catalog and stores its name in a variable. It then drops that constraint through a
 * dynamic EXEC, because the constraint name is only known at run time.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class DropDefaultConstraintTerm extends AbstractSQLTerm {

    private FieldListTerm column;
    private TableNamesTerm table;

    public DropDefaultConstraintTerm(TableNamesTerm table, FieldListTerm column) {
        this.table = table;
        this.column = column;
    }

    /*
     * Ermittelt den Namen des Default-Constraints der Spalte und löscht ihn (SQL Server-Syntax).
     */
    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        result.append("declare @defaultname varchar(128)\n");
        result.append("set @defaultname = (select sys.default_constraints.name from sys.default_constraints, sys.all_columns ");
        result.append("where (sys.all_columns.name = '");
        // The column names and the table name are written inside single-quoted literals, so they
        // are compared as text against the catalog rows.
        column.appendNames(dbDialect, tablePrefix, result);
        result.append("') and (sys.all_columns.object_id = object_id('");
        table.appendSql(dbDialect, tablePrefix, result, additionalProperties);
        result.append("')) and (sys.default_constraints.object_id = sys.all_columns.default_object_id))\n");
        // The table name is spliced into the EXEC string literal at build time, while @defaultname
        // is concatenated onto it when the batch runs.
        result.append("EXEC('alter table ");
        table.appendSql(dbDialect, tablePrefix, result, additionalProperties);
        result.append(" drop constraint ' + @defaultname)");
    }
}
