package de.cyvelix.framework.modules.db;

import de.cyvelix.util.WrappedException;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;

/**
 * Basisklasse fuer eine Statement Klasse
 */
public class DbStatement extends SQLQuery {

    /**
     * Executes this query through the factory that supplied its SQL dialect.
     */
    private QueryFactory queryFactory; // referenz auf eine Query-Factory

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
     * Fuert ein Statement mit Parameterliste als Update aus
     *
     * @param aBindParameter OPtionales Parameter Objekt
     * @return Update-Ergebnis
     */
    public DbUpdate executeQuery(ParameterList aBindParameter) throws WrappedException {
        return queryFactory.executeCancellableSelect(this, aBindParameter);
    }

    /**
     * Führt einen ohne Parameterliste vorbelegten String aus
     *
     * @return Update-Ergebnis
     */
    public DbUpdate executeDefaultUpdate() throws WrappedException {
        return queryFactory.executeCancellableSelect(this, null);
    }


}
