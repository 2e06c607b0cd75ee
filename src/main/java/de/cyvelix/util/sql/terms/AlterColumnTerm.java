/*
 * Appends the keyword that introduces a column change, and the keyword depends on the database
 * type: types 1 and 6 get " alter column ", types 2 and 3 get " modify ", and any other type
 * appends nothing.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class AlterColumnTerm extends AbstractSQLTerm {

    public AlterColumnTerm() {
        super();
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        switch (dbType) {
            case 1:
            case 6:
                builder.append(" alter column ");
                break;
            case 2:
                builder.append(" modify ");
                break;
            case 3:
                builder.append(" modify ");
                break;
        }
    }
}
