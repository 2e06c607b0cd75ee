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

    @Override
    public String getConnectionId() {
        // Empty id when no pool is set.
        if (pool == null) {
            return "";
        }
        return pool.getPoolName();
    }

}
