/*
 * Renders a row limit whose position and form depend on the database type.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class LimitTerm extends AbstractSQLTerm {

    private int limit;

    public LimitTerm(int limit) {
        this.limit = limit;
    }
    
    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        // Type 1 yields a prefix "top 5 " with a trailing space, fit to follow the select keyword;
        // types 2, 4, 5 and 6 give " limit 5", type 3 gives " fetch next 5 rows only", and any
        // other type appends nothing.
        switch (dbType) {
            case 1:
                builder.append("top ");
                builder.append(limit);
                builder.append(" ");
                break;
            case 2:
            case 4:
            case 5:
            case 6:
                builder.append(" limit ");
                builder.append(limit);
                break;
            case 3:
                builder.append(" fetch next ");
                builder.append(limit);
                builder.append(" rows only");
                break;
        }
    }

    /**
     * Liefert das Limit dieses {@code LimitTerms}.
     * @return the limit
     */
    public int getLimit () {
        return limit;
    }
}
