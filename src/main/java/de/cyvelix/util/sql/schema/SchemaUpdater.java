/*
 * Upgrade steps used by DbSchema: initialize runs once per update run, nextVersion gives the
 * version after a given one, and prepareStep then applyUpdate run for each step. applyUpdate is
 * also called with the target version after updateSchema and importData.
 */
package de.cyvelix.util.sql.schema;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;

public interface SchemaUpdater {

    void applyUpdate(String schemaName, ConnectionPool pool, DbSession session, String schemaVersion) throws SQLException;

    void prepareStep(String schemaName, ConnectionPool connectiopn, DbSession session, String schemaVersion) throws SQLException;

    String nextVersion(String schemaName, ConnectionPool connection, DbSession session, String schemaVersion) throws SQLException;

    void initialize(String schemaName, ConnectionPool connection, DbSession session, String schemaVersion) throws SQLException;
}
