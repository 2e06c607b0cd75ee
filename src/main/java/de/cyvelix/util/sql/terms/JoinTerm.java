/*
 * Holds the joined table and its condition terms for concrete join kinds, which render the SQL
 * themselves; this class only hands its conditions on when a query gathers them.
 */
package de.cyvelix.util.sql.terms;

import java.util.ArrayList;
import java.util.List;

public abstract class JoinTerm extends AbstractSQLTerm {

    private boolean flagged = false;

    protected TableNamesTerm table;
    protected List<LinkedTerm> conditions = new ArrayList<>();

    /**
     * Erzeugt einen (Outer-)Join-Term mit den angegebenen Bedingungen
     */
    public JoinTerm (TableNamesTerm table, LinkedTerm... conditions) {
        this.table = table;
        for (LinkedTerm condition : conditions) {
            this.conditions.add(condition);
        }
    }

    /**
     * Erzeugt einen (Outer-)Join-Term mit den angegebenen Bedingungen
     */
    public JoinTerm (String table, LinkedTerm... conditions) {
        this(new TableNamesTerm(table), conditions);
    }

    /**
     * Liefert den ersten Tabellennamen.
     */
    public String getTableName () {
        // Returns the alias at index 0 when one is set, otherwise the first table name, as
        // TableNamesTerm.getNameAt decides.
        return table.getNameAt(0);
    }

    @Override
    public void collectConditions(List<LinkedTerm> conditions, AppendOptions options) {
        // Delegates to each condition's own collectConditions, so what is added depends on that
        // term's class; a term keeping the base implementation adds nothing.
        for (LinkedTerm con : this.conditions) {
            con.collectConditions(conditions, options);
        }
    }

}
