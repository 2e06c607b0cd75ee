/*
 * Renders a comma-separated list of field terms followed by a space, and wraps the list in
 * parentheses only for dialect 3.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class FieldList extends AbstractSQLTerm {

    private List<FieldType> fields;

    public FieldList(List<FieldType> fields) {
        this.fields = fields;
    }

    public FieldList(FieldType... field) {
        fields = new ArrayList<FieldType>();
        fields.addAll(Arrays.asList(field));
    }

    @Override
    public void appendSql(int dbDialect, String tablePrefix, StringBuilder result, Properties additionalProperties) throws SQLException {
        if (dbDialect == 3) {
            result.append("(");
        }
        // The comma goes after every field but the last, so fields a, b, c give "a,b,c " or, in
        // dialect 3, "(a,b,c) ". An empty list gives just " " or "() ".
        int count = 0;
        for (FieldType field : fields) {
            field.appendSql(dbDialect, tablePrefix, result, additionalProperties);
            if (count < fields.size() - 1) {
                result.append(",");
            }
            count++;
        }
        if (dbDialect == 3) {
            result.append(") ");
        } else {
            result.append(" ");
        }
    }
}
