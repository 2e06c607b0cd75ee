/*
 * Renders only the prefix of a drop-table statement, so the table name must follow it. Dialect 1
 * checks the system object table for a user table first, dialects 2 and 6 use drop table if
 * exists, and dialect 3 uses a plain drop table. Any other dialect writes nothing.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class UpdateSetTerm extends AbstractSQLTerm {

    private TableNamesTerm table;

    public UpdateSetTerm(TableNamesTerm table) {
        this.table = table;
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        if (dbDialect == 1) {
            result.append("if exists (select * from sysobjects where id = object_id('");
            table.appendSql(dbDialect, tablePrefix, result, additionalProperties);
            result.append("') and OBJECTPROPERTY(id, 'IsUserTable') = 1) drop table ");
        } else if ((dbDialect == 2) || (dbDialect == 6)) {
            result.append("drop table if exists ");
        } else if (dbDialect == 3) {
            result.append("drop table ");
        }
    }
}
