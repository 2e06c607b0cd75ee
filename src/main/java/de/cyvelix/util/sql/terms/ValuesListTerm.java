/*
 * Writes the values part of an insert as parameter markers only; the caller binds the actual
 * values in the same order.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Emits " values (?, ?, ...)" with one parameter marker per value; the values themselves are
 * bound as parameters.
 */
public class ValuesListTerm extends AbstractSQLTerm {

    private final int valueCount;

    public ValuesListTerm(int valueCount) {
        this.valueCount = valueCount;
    }

    public int getValueCount() {
        return valueCount;
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        builder.append(" values (");
        // For example, valueCount 3 gives " values (?, ?, ?)", and 0 gives " values ()".
        for (int i = 0; i < valueCount; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append('?');
        }
        builder.append(')');
    }
}
