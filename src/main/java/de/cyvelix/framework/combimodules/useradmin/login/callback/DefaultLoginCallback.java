/*
 * Implements LoginCallback by holding the configuration, connection pool and application id given
 * at construction and passing login checks to LoginHelper. login passes the pool, the id, the
 * handler from getUserDbConfig and the current application's configuration, not the stored config
 * field, which only getConfig returns. A failed attempt is only logged at debug level, without the
 * user name or parameters.
 */
package de.cyvelix.framework.combimodules.useradmin.login.callback;

import de.cyvelix.framework.combimodules.useradmin.login.LoginHelper;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.Map;

/**
 * Default implementation for {@link LoginCallback}
 */
public class DefaultLoginCallback implements LoginCallback {

    private ConfigBase config;
    private ConnectionPool dbPool;
    private String appId;

    /**
     * Creates a new instance of {@code DefaultLoginCallback}
     *
     * @param configBase the application configuration
     * @param dbPool     the database connectionPool
     * @param appId      the applicationId
     */
    public DefaultLoginCallback(ConfigBase configBase, ConnectionPool dbPool, String appId) {
        this.config = configBase;
        this.dbPool = dbPool;
        this.appId = appId;
    }

    @Override
    public boolean login(String userName, String password, Map<String, Object> logAdditionalParams) {
        // loginByCookie calls this with a null password, so LoginHelper gets null for cookie
        // logins, marked by the "loginByCookie" entry in logAdditionalParams.
        return LoginHelper.login(dbPool, userName, password, appId, getUserDbConfig(), AbstractApplication.getCurrentApplication().getConfiguration(),
                                 logAdditionalParams);
    }

    @Override
    public void onLoginFailed(String userName, Map<String, Object> logAll) {
        Logger2.log(LogCategory.LOGIN, LogType.DEBUG, "Login try failed");
    }

    @Override
    public ConnectionPool getDbPool() {
        return dbPool;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public ConfigBase getConfig() {
        return config;
    }
}
