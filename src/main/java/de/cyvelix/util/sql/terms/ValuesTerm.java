package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Emits one positional placeholder per expected value; the types array is stored but not used for
 * rendering.
 */
public class ValuesTerm extends AbstractSQLTerm {

    private int valueCount;
    private int[] types;

    /**
     *
     * @param valueCount Anzahl der Werte die als Parameter erwartet werden
     * @param types Typen der Parameter
     */
    public ValuesTerm(int valueCount, int[] types) {
        this.valueCount = valueCount;
        this.types = types;
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        // A valueCount of 0 or less gives " values() ".
        builder.append(" values(");
        for (int i = 0; i < valueCount; i++) {
            if (i > 0) builder.append(", ");
            builder.append("?");
        }
        builder.append(") ");
    }
}
