package de.cyvelix.util.sql.pool;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Connection pool that takes its DataSource from JNDI.
 */
public class JndiConnectionPool extends AbstractDataSourcePool {

    /** JNDI name to use */
    String jndiName;

    /**
     * Creates and initializes the connection pool in the constructor.
     *
     * @param config config for the pool.
     */
    public JndiConnectionPool(String jndiName, PoolConfig config) throws ConnectionPoolException {
        super(config);
        this.jndiName = jndiName;
        // init() runs after jndiName is set, since creating the DataSource reads that name.
        init();
    }

    /**
     * Liefert den PoolName.
     *
     * @return String PoolName
     */
    @Override
    public String getPoolName() {
        return jndiName;
    }

    /**
     * Creates the data source
     *
     * @throws ConnectionPoolException
     */
    @Override
    protected void createDataSource() throws ConnectionPoolException {
        try {
            // The name is resolved under the "java:comp/env/jdbc/" prefix. Any failure, including
            // a wrong type, is thrown as ConnectionPoolException.
            dataSource = (DataSource) new InitialContext().lookup("java:comp/env/jdbc/" + jndiName);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new ConnectionPoolException("Cannot create DataSource: " + jndiName);
        }
    }
}
