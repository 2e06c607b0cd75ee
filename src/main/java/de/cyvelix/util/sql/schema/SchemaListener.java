/*
 * Callback that DbSchema invokes, when one is set, after installing a schema and after update
 * steps and imports, passing the schema name and version.
 */
package de.cyvelix.util.sql.schema;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;

public interface SchemaListener {


    void afterInstall(String name, ConnectionPool db, DbSession session) throws SQLException;

    void afterUpdate(String schemaName, ConnectionPool pool, DbSession session, String schemaVersion) throws SQLException;
}
