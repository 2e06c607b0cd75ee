/*
 * Base for pools that hand out connections from a javax.sql.DataSource, each wrapped in an
 * SQLConnection with the pool's logger. Subclasses build the DataSource in createDataSource(),
 * which init() calls before probing one connection with ensureServerProps and registering the pool
 * with support. destroy() undoes that registration once.
 */
package de.cyvelix.util.sql.pool;

import de.cyvelix.util.sql.SQLConnection;

import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Common base class for ConnectionPools based on javax.sql.DataSource
 */
public abstract class AbstractDataSourcePool extends ConnectionPool {

    protected DataSource dataSource;
    protected PoolConfig config;

    /**
     * Passes the name, type and flags from the config on to ConnectionPool, and keeps the config
     * itself for subclasses and for getPoolName().
     */
    public AbstractDataSourcePool(PoolConfig config) {
        super(config.getName(), config.getDbType(), config.databaseName, config.oracleDBO, config.pooled, config.logger);
        this.config = config;
    }

    protected void init() throws ConnectionPoolException {
        createDataSource();
        initialized = true;
        // The probe connection is closed by try-with-resources; a failure here leaves the pool out
        // of support's registry.
        try (SQLConnection connection = openConnection()) {
            ensureServerProps(connection);
        } catch (SQLException e) {
            throw new ConnectionPoolException(e);
        }
        support.register(this);
    }

    /**
     * Will be called from {@link #init()}. Must initialize the field {@link #dataSource}
     *
     * @throws ConnectionPoolException
     */
    protected abstract void createDataSource() throws ConnectionPoolException;

    @Override
    public SQLConnection openConnection() throws ConnectionPoolException {
        try {
            SQLConnection c = new SQLConnection(dataSource.getConnection(), logger);
            // Every handed-out connection starts in auto-commit mode, whatever the DataSource
            // default is.
            c.setAutoCommit(true);
            return c;
        } catch (Exception e) {
            throw new ConnectionPoolException(e);
        }
    }

    @Override
    public void closeConnection(SQLConnection connection) {
        try {
            connection.close();
        } catch (SQLException e) {
            logError(logger, "ConnectionPool.releaseConnection(): " + e.toString());
        }
    }

    @Override
    public String getPoolName() {
        return this.config.url;
    }

    @Override
    public void setPoolName(String poolName) {
    }

    @Override
    protected SQLConnection openMetadataConnection() throws ConnectionPoolException {
        SQLConnection connection = openConnection();
        try {
            // Metadata connections differ from openConnection() only in running with auto-commit
            // off.
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new ConnectionPoolException(e);
        }
        return connection;
    }

    @Override
    public void destroy() {
        // The flag makes repeated calls unregister only once.
        if (initialized) {
            initialized = false;
            support.unregister(this);
        }
    }
}
