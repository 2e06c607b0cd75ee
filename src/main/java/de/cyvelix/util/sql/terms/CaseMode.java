package de.cyvelix.util.sql.terms;

/**
 * Each constant carries the SQL function name used to wrap a value; NOTHING carries an empty text,
 * meaning no wrapping.
 */
public enum CaseMode {
    NOTHING (""),
    LOWERCASE ("lower"),
    UPPERCASE ("upper");

    private String text;

    CaseMode (String text) {
        this.text = text;
    }

    String getText () {
        return text;
    }

    /**
     * The SQL function name ("lower", "upper"; "" for NOTHING).
     */
    public String toSqlName () {
        return text;
    }
}
