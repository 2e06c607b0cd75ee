package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.PerformanceMonitor;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLStatement;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolType;

import java.sql.SQLException;
import java.util.List;

public abstract class DatabaseBase extends QueryFactory {
    protected volatile ConnectionPool pool = null;
    protected ConnectionPoolType connectionPoolType = ConnectionPoolType.TOMCAT;
    protected String datasourceName;
    protected int maxAgeSeconds = 259200; // 72 Stunden -> 3
    // Tage
    /**
     * Höchstdauer einer Abfrage in Millisekunden; 0 heißt ohne Grenze.
     */
    protected int queryTimeoutMs = 0;

    public DatabaseBase(ConfigBase config, boolean pUseSingleConnection, DBConnectionSetting pDefaultCfg) {
        super(config, pUseSingleConnection, pDefaultCfg);
    }

    /**
     * Takes pool type and datasource name from pDefaultCfg and replaces defaultConfig with it.
     */
    @Override
    public void setDefaultConfig(DBConnectionSetting pDefaultCfg) {
        defaultConfig = pDefaultCfg;
        connectionPoolType = defaultConfig.getConnectionPoolType();
        datasourceName = defaultConfig.getDatasourceName();
    }

    @Override
    public boolean isActive() {
        // pool is volatile, so a pool set or cleared on one thread is seen here by others.
        return pool != null;
    }

    @Override
    protected ConnectionPool getConnectionPool() {
        return pool;
    }

    protected DBResultSet query(String pSql) {
        SQLQuery sqlQuery = createSqlBuilder();
        sqlQuery.setQueryText(pSql);

        DBResultSet ret = executeSelect(sqlQuery, null);
        return ret;
    }

    /**
     * Uses getSqlConnection and always releases the session in finally. Any Throwable leaves as an
     * unchecked exception.
     */
    protected void execute(String pSql) {
        DbSession dbSession = null;
        try {
            dbSession = getSqlConnection();
            int stmt = dbSession.prepare(pSql);
            dbSession.executeUpdate(stmt, (ParameterList)null);
        } catch (Throwable e) {
            Logger2.getInstance().rethrowUnchecked(e);
        } finally {
            if (dbSession != null) {
                dbSession.release2();
            }
        }
    }

    /**
     * Takes a handle straight from the pool rather than via getSqlConnection; assertActive runs
     * first so a missing pool fails before any handle is opened.
     */
    protected void executeOnPool(String pSql) {
        assertActive();

        DbSession dbSession = null;
        try {
            dbSession = pool.openSqlHandle();
            int stmt = dbSession.prepare(pSql);
            dbSession.executeUpdate(stmt, (ParameterList)null);
        } catch (Throwable e) {
            Logger2.getInstance().rethrowUnchecked(e);
        } finally {
            if (dbSession != null) {
                dbSession.release2();
            }
        }
    }

    /**
     * Query durchführen.
     */
    @Override
    protected DBDataSet internalExecuteQuery(SQLQuery pQuery, ParameterList pOuterBoundParameters, boolean forceCancelable) throws WrappedException {
        // Pending batched statements are flushed first, so the query runs after them.
        flushBatch(true);
        ExecutionResult threadHandle = null;
        Session2 currentSession = Session2.getCurrent();
        if (currentSession != null) {
            threadHandle = currentSession.getCurrentThreadHandle();
        }

        DbSession dbSession = null;
        try {
            ParameterList parameters = pQuery.bindParameters(pOuterBoundParameters);
            dbSession = getSqlConnection();
            int handle = dbSession.prepare(pQuery);
            SQLStatement preparedStatement = dbSession.getStatement(handle);
            SQLResultSet resultSet;
            if (queryTimeoutMs > 0) {
                // JDBC zählt in ganzen Sekunden: angefangene Sekunden zählen voll
                preparedStatement.setQueryTimeout((queryTimeoutMs + 999) / 1000);
            }

            // A cancel handler is installed only when the current session has a thread handle; it
            // lets cancelling that thread stop the running statement.
            if (forceCancelable && (threadHandle != null)) {
                StatementCanceller canceller = new StatementCanceller(preparedStatement);
                threadHandle.setCancelHandler(canceller);
            }

            PerformanceMonitor.getInstance().count("executeQuery");

            if (forceCancelable) {
                resultSet = dbSession.executeQueryCancelable(handle, parameters, null);
            } else {
                resultSet = dbSession.executeQuery(handle, parameters, null);
            }
            PerformanceMonitor.getInstance().increment("executeQuery");

            // The handler is cleared once execution returns, so a later cancel does not reach this
            // finished statement.
            if (forceCancelable && (threadHandle != null)) {
                threadHandle.setCancelHandler(null);
            }
            // The session is not released on success; the returned data set owns it and must be
            // closed to give the connection back.
            if (forceCancelable) {
                return new CancelableDBDataSetImpl(dbSession, resultSet, keepAlive);
            } else {
                return new DBDataSetImpl(dbSession, resultSet, keepAlive);
            }
        }
        catch (SQLException e) {
            // On failure no data set takes the session, so the handler is cleared and the session
            // released here. The null return is reached only if rethrowUnchecked returns.
            if (threadHandle != null) {
                threadHandle.setCancelHandler(null);
            }
            if (dbSession != null) {
                dbSession.release2();
            }
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        } catch (WrappedException e) {
            if (threadHandle != null) {
                threadHandle.setCancelHandler(null);
            }
            if (dbSession != null) {
                dbSession.release2();
            }
            throw e;

        }
    }

    /**
     * Felddefinition aus der Datenbankbeschreibung der Konfiguration
     *
     * @return die Definition oder <code>null</code>, wenn Tabelle oder Feld nicht beschrieben sind
     */
    public ConfigDataEntry getFieldDefinition(String tableName, String fieldName) {
        return config.getDatabaseDescription().getFieldDefinition(tableName, fieldName);
    }

    /**
     * Alle Felddefinitionen einer Tabelle aus der Datenbankbeschreibung der Konfiguration
     *
     * @return die Felder oder <code>null</code>, wenn die Tabelle nicht beschrieben ist
     */
    public List<ConfigDataEntry> getFieldDefinitions(String tableName) {
        DbAttributeTable table = config.getDatabaseDescription().findTable(tableName);
        if (table == null) {
            return null;
        }
        return table.getFieldList();
    }

    /**
     * Legt einen Index an. Der Name wird aus <code>nameParts</code> mit "_" gebildet, ohne Namensteile aus Tabelle und
     * Feldern. <code>directions</code> (asc/desc) gilt je Feld, soweit angegeben; die Feldtypen braucht die Anweisung
     * nicht, der Index wird über die Spalten angelegt.
     */
    public void createIndex(String tableName, String[] fieldNames, String[] directions, String[] fieldTypes, String[] nameParts, boolean uniqueIndex) {
        String indexName;
        if ((nameParts != null) && (nameParts.length > 0)) {
            indexName = String.join("_", nameParts);
        } else {
            indexName = tableName + "_" + String.join("_", fieldNames);
        }
        StringBuilder fields = new StringBuilder();
        for (int i = 0; i < fieldNames.length; i++) {
            if (i > 0) {
                fields.append(", ");
            }
            fields.append(fieldNames[i].toLowerCase());
            if ((directions != null) && (i < directions.length) && (directions[i] != null) && !directions[i].isEmpty()) {
                fields.append(' ').append(directions[i]);
            }
        }
        execute((uniqueIndex ? "create unique index " : "create index ") + indexName.toLowerCase() + " on " + tableName.toLowerCase()
                + " (" + fields + ")");
    }

    /**
     * Zählt die Datenbank die Spaltenlängen der Tabelle in Zeichen? Oracle zählt VARCHAR2-Längen in Bytes; dort muss ein
     * Wert zusätzlich nach der Länge seiner UTF-8-Kodierung gekürzt werden.
     */
    public boolean requiresUrlEncoding(String tableName) {
        return getDatabaseType() != DatabaseType.ORACLE;
    }

    /**
     * Schließt die Verbindung dieser Datenbank (siehe {@link #openAll()}).
     */
    public void closeAll() {
        if (isActive()) {
            setActive(false, false, false);
        }
    }

    /**
     * Öffnet die Verbindung dieser Datenbank ohne Rückfrage und ohne Fehlerdialog, wenn sie nicht schon offen ist.
     */
    public void openAll() {
        if (!isActive()) {
            setActive(true, true, false);
        }
    }

    /**
     * <code>false</code>: alle folgenden Anweisungen dieses Threads laufen in einer gemeinsamen Transaktion;
     * <code>true</code>: eine so geöffnete Transaktion wird festgeschrieben.
     */
    public void setAutoCommit(boolean autoCommit) {
        if (!autoCommit) {
            if (!isInTransaction()) {
                startTransaction2();
            }
        } else if (isInTransaction()) {
            commit();
        }
    }

    /**
     * Höchstdauer jeder folgenden Abfrage in Millisekunden; 0 heißt ohne Grenze.
     */
    public void setQueryTimeout(int timeoutInMs) {
        queryTimeoutMs = Math.max(0, timeoutInMs);
    }

    /**
     * Schlüssel, mit dem die Datenbankdateien verschlüsselt sind; nur H2 verschlüsselt seine Dateien, die anderen
     * Datenbanken haben keinen.
     */
    public String getSecurityInfo() {
        return "";
    }

    @Override
    public String getConnectionId() {
        // Empty id when no pool is set.
        if (pool == null) {
            return "";
        }
        return pool.getPoolName();
    }

}
