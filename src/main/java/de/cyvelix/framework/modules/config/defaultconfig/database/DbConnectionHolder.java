/*
 * Lazily opens one database connection pool per holder, looking up its settings by name in the
 * configuration and, when requested, updating the schema on first open. The pool is cached in a
 * single field guarded by the holder's monitor, so repeated opens share it until closeConnection
 * releases it and the next open reads the settings again.
 */
package de.cyvelix.framework.modules.config.defaultconfig.database;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.db.ConnectionPoolManager;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolType;
import de.cyvelix.util.sql.schema.DbSchema;
import de.cyvelix.util.sql.schema.ProgressMonitor;
import de.cyvelix.util.sql.schema.SchemaException;

public class DbConnectionHolder {

    /**
     * Used only when an open is asked to load the schema.
     */
    private DbSchema initializer;
    private ConfigBase config;
    private String connectionName;
    /**
     * Null until an open succeeds, and again after closeConnection.
     */
    private ConnectionPool connection;

    public DbConnectionHolder(DbSchema initializer, ConfigBase config, String connectionName) {
        this.initializer = initializer;
        this.config = config;
        this.connectionName = connectionName;
    }

    public DbSchema getInitializer() {
        return initializer;
    }

    protected void setInitializer(DbSchema initializer) {
        this.initializer = initializer;
    }

    public ConfigBase getConfig() {
        return config;
    }

    public String getConnectionName() {
        return connectionName;
    }

    protected void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    /**
     * Reads the "dwsettings/dbconnections" section on every call, so config changes are seen; a
     * null name returns null without reading.
     */
    public DBConnectionSetting findConnectionSetting() {
        if (connectionName == null) return null;
        DBConnectionSettingConfig settingConfig = new DBConnectionSettingConfig();
        settingConfig.read(config, "dwsettings/dbconnections");
        return settingConfig.getSetting(connectionName);
    }

    public boolean hasConnectionSetting() {
        // Reads the configuration each time it is called.
        return findConnectionSetting() != null;
    }

    /**
     * Opens without a schema update; a failure is logged and yields null instead of throwing.
     */
    public ConnectionPool getConnectionOrNull() {
        try {
            return getConnection(false);
        } catch (SchemaException ex) {
            Logger2.getInstance().logException(ex);
            return null;
        }
    }

    public synchronized ConnectionPool getConnection(boolean loadSchema) throws SchemaException {
        return openConnection(loadSchema, -1);
    }

    // abandonedTimeout -1 leaves the pool's configured timeout untouched
    public synchronized ConnectionPool openConnection(boolean loadSchema, int abandonedTimeout) throws SchemaException {
        // Once a pool is cached, loadSchema and abandonedTimeout are ignored and the same pool is
        // returned.
        if (connection == null) {
            DBConnectionSetting setting = findConnectionSetting();
            // With a connection name of "main", the message reads "No database connection
            // configured : main".
            if (setting == null)
                throw new SchemaException("No database connection configured " +
                        (StringUtil.allNonEmpty(new String[]{connectionName}) ? ": " + connectionName : ""));
            // Only non-CYVELIX pools receive the timeout. The map belongs to a setting freshly
            // read from the config, so the change affects only this open.
            if (setting.getConnectionPoolType() != ConnectionPoolType.CYVELIX && abandonedTimeout != -1) {
                setting.getTomcatConnectionPoolKeyValueMap().put("RemoveAbandonedTimeout", Integer.toString(abandonedTimeout));
            }
            try {
                connection = setting.getConnection(false, true, true);
                if (loadSchema) {
                    initializer.updateSchema(connection, ProgressMonitor.DEFAULT_MONITOR);
                }
            } catch (Exception ex) {
                // The pool may already be assigned when updateSchema fails; releasing it makes the
                // next call retry from scratch rather than return a pool whose schema update
                // failed.
                closeConnection();
                throw new SchemaException("Error in database connection: " + ex.getMessage(), ex);
            }
        }
        return connection;
    }

    public synchronized void closeConnection() {
        if (connection != null) {
            ConnectionPoolManager.release(connection);
            connection = null;
        }
    }
}
