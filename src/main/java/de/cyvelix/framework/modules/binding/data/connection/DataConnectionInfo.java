package de.cyvelix.framework.modules.binding.data.connection;

import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * Access to connection infos.
 */
public interface DataConnectionInfo {

    /**
     * @return The name of this connection info.
     */
    public String getName();

    /**
     * @return The pool for this connection info.
     */
    public ConnectionPool getPool();
}
