/*
 * Implements LoginCallbacks without behaviour of its own. Each notification method has an empty
 * body. The decision methods return fixed answers that let a login go ahead: they do not handle a
 * locked password, do not take over login tracking, always continue the login and deny no
 * organisation. It can be passed wherever a LoginCallbacks is required and no reaction is wanted.
 */
package de.cyvelix.framework.combimodules.useradmin.login;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.Map;

public class NullLoginListener implements LoginCallbacks {
    @Override
    public void userAuthenticated(String userId, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void organisationChosen(String activeOrgId, String orgName, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void loginSucceeded(User user, String activeOrgId, String orgName, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void noOrganisationAvailable(Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void invalidCredentials(String username, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void userInactive(String username, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void databaseError(Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void userLocked(Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public boolean handleLockedPassword(Map<String, Object> loginParameters, String userId, String orgId, ConnectionPool connectionPool, ConfigBase config) {
        // Returns false without reading the parameters, the connection pool or the config.
        return false;
    }

    @Override
    public void initUserSession(Map<String, Object> loginParameters, String userId, String activeOrgId, ConnectionPool connectionPool, ConfigBase config) {
        // do nothing
    }

    @Override
    public boolean handlesLoginTracking() {
        // false tells the caller that this listener does no login tracking of its own.
        return false;
    }

    @Override
    public void loginFailed(String username, String activeOrgId, String reason, boolean success, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public boolean continueLogin(Map<String, Object> loginParameters) {
        // true on every call, whatever the parameters hold, so this listener never stops a login.
        return true;
    }

    @Override
    public boolean isOrganisationDenied(User user, String organisationId, Map<String, Object> loginParameters) {
        // Always false, so no organisation is refused for any user.
        return false;
    }
}
