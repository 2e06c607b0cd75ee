/*
 * Renders a comma-separated list of ModifiedField definitions by letting each field write its own
 * text, and can also list only the field names.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class FieldListTerm extends AbstractSQLTerm {

    /**
     * The initial list is replaced by both constructors; the List constructor keeps the caller's
     * list itself, so later changes to that list show up in the output.
     */
    private List<ModifiedField> fields = new ArrayList<ModifiedField>();

    public FieldListTerm(List<ModifiedField> fields) {
        this.fields = fields;
    }
    
    public FieldListTerm(ModifiedField... fields) {
        this.fields = new ArrayList<ModifiedField>();
        this.fields.addAll(Arrays.asList(fields));
    }
    
    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        // Type 3 wraps the list in parentheses, e.g. " (a ...,b ...) ", while other types only pad
        // it with spaces.
        if (dbType == 3) {
            builder.append(" (");
        } else {
            builder.append(" ");
        }
        int i = 0;
        for (ModifiedField field : fields) {
            field.appendSql(dbType, owner, builder, options);
            // prüfen ob ein Komma notwendig ist
            if (i < (fields.size() - 1)) {
                builder.append(",");
            }
            i++;
        }
        if (dbType == 3) {
            builder.append(") ");
        } else {
            builder.append(" ");
        }
    }

    /**
     * Erzeugt die Liste der Feldnamen (kommasepariert).
     */
    public void appendNames(int dbType, String owner, StringBuilder builder) {
        // Writes bare names with no padding or parentheses, e.g. "a,b" for two fields.
        int i = 0;
        for (ModifiedField field : fields) {
            builder.append(field.getName());
            // prüfen ob ein Komma notwendig ist
            if (i < (fields.size() - 1)) {
                builder.append(",");
            }
            i++;
        }
    }
}
