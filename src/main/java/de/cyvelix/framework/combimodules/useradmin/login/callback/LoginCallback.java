package de.cyvelix.framework.combimodules.useradmin.login.callback;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.LoginCallbacks;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementations must provide login and the three getters. All other methods have defaults, and
 * the failure, success and rejection hooks do nothing by default.
 */
public interface LoginCallback {

    /**
     * Perform user login
     *
     * @param username the username
     * @param password the password
     * @param logAdditionalParams additional log params
     * @return true if login success, otherwise false
     */
    boolean login(String username, String password, Map<String, Object> logAdditionalParams);

    /**
     * Perform user login by cookie.
     * By cookie login the password is null.
     *
     * @param username the username
     * @return true if success, otherwise false
     */
    default boolean loginByCookie(String username) {
        Map<String, Object> logAdditionalParams = new HashMap<>();
        // This marker entry tells the login log that the login came from a cookie. The password is
        // null because the cookie holds only the user name.
        logAdditionalParams.put("loginByCookie", "loginByCookie");
        return login(username, null, logAdditionalParams);
    }

    /**
     * Get connection pool
     *
     * @return the connection pool
     */
    ConnectionPool getDbPool();

    /**
     * Get application id
     *
     * @return the application id
     */
    String getAppId();

    /**
     * Get application config
     *
     * @return the application config
     */
    ConfigBase getConfig();

    /**
     * Get called on login failed
     *
     * @param username             the username
     * @param logAllParameterAsMap the all parameter
     */
    default void onLoginFailed(String username, Map<String, Object> logAllParameterAsMap) {

    }

    /**
     * Get called on login succeeded
     */
    default void onLoginSucceeded() {

    }

    /**
     * Get called if the JWT log-in failed and no redirect is configured
     */
    default void onJwtLoginRejected() {

    }

    /**
     * Get the config for the user database
     *
     * @return the configuration
     */
    default LoginCallbacks getUserDbConfig() {
        // Unless overridden, the login handler registered with UserAdminDatabase2 is used.
        return UserAdminDatabase2.getLoginHandler();
    }
}
