/*
 * Renders field terms as a comma-separated list in parentheses, with a leading and a trailing
 * space, the same way for every dialect.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ParenFieldList extends AbstractSQLTerm {

    private List<FieldType> fields = new ArrayList<FieldType>();

    public ParenFieldList(List<FieldType> fields) {
        this.fields = fields;
    }

    public ParenFieldList(FieldType... fields) {
        this.fields = new ArrayList<FieldType>();
        this.fields.addAll(Arrays.asList(fields));
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        result.append(" (");
        // The comma is skipped only after the last element, so fields a and b give " (a,b) " and
        // an empty list gives " () ".
        int count = 0;
        for (FieldType field : fields) {
            field.appendSql(dbDialect, tablePrefix, result, additionalProperties);
            if (count < fields.size() - 1) {
                result.append(",");
            }
            count++;
        }
        result.append(") ");
    }
}
