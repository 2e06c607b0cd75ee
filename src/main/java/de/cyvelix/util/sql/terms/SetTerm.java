/*
 * Renders the set clause of an update with one positional placeholder per field, so values are
 * bound later in field order.
 */
package de.cyvelix.util.sql.terms;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SetTerm extends AbstractSQLTerm {

    private List<String> fields = new ArrayList<String>();

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) {
        builder.append(" set ");
        for (int i = 0, size = fields.size(); i < size; i++) {
            if (i > 0) builder.append(", ");

            StringBuilder valueBuilder = null;

            String curField = fields.get(i);
            builder.append(curField);
            builder.append("=");
            // Each field gets "?", e.g. fields a and b give " set a=?, b=?", and an empty list
            // gives " set ".
            builder.append("?");
        }
    }

    public SetTerm(List<String> fields) {
        this.fields = new ArrayList<>();
        for (String field : fields) {
            // Field names are lower-cased unless they start with a single quote.
            this.fields.add(toLowerUnquoted(field));
        }
    }

    public SetTerm(String... fields) {
        for (String field : fields) {
            this.fields.add(toLowerUnquoted(field));
        }
    }
}
