/*
 * Holds a literal SQL fragment and appends it unchanged for every database type; subclasses fix
 * the text in their constructors or, like OrderByTerm, compute it and call setText.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class TextTerm extends AbstractSQLTerm {

    private String text;

    public TextTerm() {
        setText("");
    }
    
    public TextTerm(String text) {
        setText(text);
    }
    
    protected void setText(String text) {
        this.text = text;
    }
    
    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        // A null text appends "null", since StringBuilder.append writes that for a null String.
        builder.append(this.text);
    }
}
