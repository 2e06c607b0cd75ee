package de.cyvelix.framework.modules.db;

import de.cyvelix.util.WrappedException;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.terms.ConditionList;
import de.cyvelix.util.sql.terms.JoinTerm;
import de.cyvelix.util.sql.terms.LinkedTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

/**
 * Basisklasse fuer eine Statement Klasse
 */
public class DbStatement extends SQLQuery {

    /**
     * Executes this query through the factory that supplied its SQL dialect.
     */
    private QueryFactory queryFactory; // referenz auf eine Query-Factory

    /**
     * Zähler für {@link #getUniqueNumber()}
     */
    private int uniqueNumberCounter = 0;

    /**
     * Erzeugt einen Query als Statement
     *
     * @param aQueryFactory Referenz auf eine Query-Factory
     */
    public DbStatement(QueryFactory aQueryFactory) {
        super(aQueryFactory.getConnectionPool());
        this.queryFactory = aQueryFactory;
    }

    /**
     * Fuert ein Statement mit Parameterliste aus und gibt das resultierende Resultset zurueck
     *
     * @param aBindParameter Parameterliste
     * @return DB Resultset
     */

    public DBResultSet openResultSet(ParameterList aBindParameter) {
        return queryFactory.executeSelect(this, aBindParameter);
    }

    /**
     * Führt einen ohne Parameterliste vorbelegten String aus
     *
     * @return DB Resultset
     */
    public DBResultSet executeDefaultQuery() {
        // The cast picks the ParameterList overload; null means no bind parameters.
        return openResultSet((ParameterList) null);
    }

    /**
     * Fuert ein Statement mit Parameterliste aus und gibt das resultierende Resultset zurueck; wie {@link #openResultSet(ParameterList)}
     *
     * @param aBindParameter OPtionales Parameter Objekt
     * @return DB Resultset
     */
    public DBResultSet executeQuery(ParameterList aBindParameter) {
        return queryFactory.executeSelect(this, aBindParameter);
    }

    /**
     * Führt einen ohne Parameterliste vorbelegten String aus
     *
     * @return Update-Ergebnis
     */
    public DbUpdate executeDefaultUpdate() throws WrappedException {
        return queryFactory.executeCancellableSelect(this, null);
    }

    /**
     * Fuert ein Statement mit Parameterliste als abbrechbare Abfrage aus
     *
     * @param aBindParameter Parameterliste
     * @return Update-Ergebnis
     */
    public DbUpdate executeQueryChecked(ParameterList aBindParameter) throws WrappedException {
        return queryFactory.executeCancellableSelect(this, aBindParameter);
    }

    /**
     * Liefert bei jedem Aufruf eine neue, innerhalb dieses Statements eindeutige Nummer (z.B. für Tabellen-Aliase).
     *
     * @return 1, 2, 3, ...
     */
    public synchronized int getUniqueNumber() {
        uniqueNumberCounter++;
        return uniqueNumberCounter;
    }

    /**
     * Selektierte Spalten hinzufügen; wie {@link #select(SelectTerm2)}
     */
    public DbStatement addSelect(SelectTerm2 columns) {
        select(columns);
        return this;
    }

    /**
     * Wie {@link #addSelect(SelectTerm2)}
     */
    public DbStatement addSelectField(SelectTerm2 columns) {
        return addSelect(columns);
    }

    /**
     * Wie {@link #addSelect(SelectTerm2)}
     */
    public DbStatement setSelect(SelectTerm2 columns) {
        return addSelect(columns);
    }

    /**
     * Wie {@link #addSelect(SelectTerm2)}
     */
    public DbStatement setSelectFields(SelectTerm2 columns) {
        return addSelect(columns);
    }

    /**
     * Wie {@link #addSelect(SelectTerm2)}
     */
    public DbStatement setSelectTerm(SelectTerm2 columns) {
        return addSelect(columns);
    }

    /**
     * Selektierte Spalten über ihre Namen; wie {@link #select(String...)}
     */
    public DbStatement setSelectFields(String[] columns) {
        select(columns);
        return this;
    }

    /**
     * Tabelle für FROM; wie {@link #from(String...)}
     */
    public DbStatement addFromTable(String tableName) {
        from(tableName);
        return this;
    }

    /**
     * Tabellen für FROM; wie {@link #from(TableNamesTerm)}
     */
    public DbStatement setFromTerm(TableNamesTerm tableNamesTerm) {
        from(tableNamesTerm);
        return this;
    }

    /**
     * Wie {@link #setFromTerm(TableNamesTerm)}
     */
    public DbStatement setFrom(TableNamesTerm tableNamesTerm) {
        return setFromTerm(tableNamesTerm);
    }

    /**
     * Wie {@link #setFromTerm(TableNamesTerm)}
     */
    public DbStatement setTableNames(TableNamesTerm tableNamesTerm) {
        return setFromTerm(tableNamesTerm);
    }

    /**
     * Join hinzufügen (INNER oder LEFT); wie {@link #join(JoinTerm)}
     */
    public DbStatement addJoin(JoinTerm joinTerm) {
        join(joinTerm);
        return this;
    }

    /**
     * Aufsteigende Sortierung nach dem Feld; wie {@link #orderByAsc(String)}
     */
    public DbStatement addOrderBy(String attribute) {
        orderByAsc(attribute);
        return this;
    }

    /**
     * Erste Where-Bedingung; wie {@link #condition(LinkedTerm)}
     */
    public DbStatement addWhere(SqlCompareTerm compareTerm) {
        condition(compareTerm);
        return this;
    }

    /**
     * Where-Bedingungen als Liste; wie {@link #condition(LinkedTerm)}
     */
    public DbStatement setWhereTerm(ConditionList conditionList) {
        condition(conditionList);
        return this;
    }

    /**
     * Weitere, mit AND verknüpfte Bedingung; wie {@link #and(LinkedTerm)}
     */
    public DbStatement addCondition(SqlCompareTerm compareTerm) {
        and(compareTerm);
        return this;
    }

    /**
     * Weitere, mit OR verknüpfte Bedingung; wie {@link #orLinked(LinkedTerm)}
     */
    public DbStatement addAlternativeCondition(SqlCompareTerm compareTerm) {
        orLinked(compareTerm);
        return this;
    }

    /**
     * Bereits vorhandene Bedingung für das Feld suchen; wie {@link #findCondition(String, String)}
     *
     * @return die Bedingung oder {@code null}
     */
    public LinkedTerm findTerm(String tableName, String fieldName) {
        return findCondition(tableName, fieldName);
    }

    /**
     * Anzahl der gelieferten Datensätze begrenzen; wie {@link #limit(int)}
     */
    public DbStatement setMaxRows(int maxRows) {
        limit(maxRows);
        return this;
    }
}
