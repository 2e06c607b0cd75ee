package de.cyvelix.util.sql.pool;

/**
 * Factory class for {@link ConnectionPool}s
 */
public abstract class ConnectionPoolFactory {

    /**
     * Creates a {@link ConnectionPoolType#CYVELIX} pool; all DB parameters are taken from the passed {@link PoolConfig}
     *
     * @throws ConnectionPoolException
     */
    public static ConnectionPool createDefault(PoolConfig config) throws ConnectionPoolException {
        return create(ConnectionPoolType.CYVELIX, config, null);
    }

    /**
     * Create a {@link ConnectionPool} with type specific passed DB parameters
     *
     * @param type           The pool type
     * @param config         The DB configuration
     * @param poolIdentifier When using {@link ConnectionPoolType#TOMCAT}, this String is part of the JMX identifier for Tomcat's pool Bean.
     * @throws ConnectionPoolException
     */
    public static ConnectionPool create(ConnectionPoolType type, PoolConfig config, String poolIdentifier) throws ConnectionPoolException {
        // CONTAINER and TOMCAT use poolIdentifier, CYVELIX ignores it; any other type ends in
        // IllegalArgumentException.
        if (type.equals(ConnectionPoolType.CONTAINER)) {
            return new JndiConnectionPool(poolIdentifier, config);
        } else if (type.equals(ConnectionPoolType.CYVELIX)) {
            return createCyvelixPool(config);
        } else if (type.equals(ConnectionPoolType.TOMCAT)) {
            return new TomcatConnectionPool(poolIdentifier, config);
        }

        throw new IllegalArgumentException("Unknown CP type " + type);
    }

    private static ConnectionPool createCyvelixPool(PoolConfig config) throws ConnectionPoolException {
        // With an explicit URL all parameters come straight from the config fields; without one
        // the pool builds itself from the config by other means.
        if (config.url != null) {
            return new ConnectionPool2(config.getDbType(), config.driverClass, config.databaseName, config.url,
                    config.user, config.password, config.oracleDBO, config.maxConnections, config.logger, config.sqlLogger, config.checkConnections,
                    config.logEveryMins, config.getName(), config.pooled);
        } else {
            return ConnectionPool2.createFromConfig(config);
        }
    }
}
