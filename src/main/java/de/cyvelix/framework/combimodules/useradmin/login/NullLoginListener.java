package de.cyvelix.framework.combimodules.useradmin.login;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.Map;

/**
 * LoginCallbacks implementation that ignores every event. Its answers are fixed: no password
 * update, no tracking, each organisation valid.
 */
public class NullLoginListener implements LoginCallbacks {
    @Override
    public void onUserAuthenticated(String userId, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void onOrganisationSelected(String activeOrgId, String orgName, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void onLoginCompleted(User user, String activeOrgId, String orgName, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void onNoOrganisations(Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void onUnknownUser(String username, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void onInactiveUser(String username, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void onDatabaseError(Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public void onUserLocked(Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public boolean onPasswordUpdateRequired(Map<String, Object> loginParameters, String userId, String orgId, ConnectionPool connectionPool, ConfigBase config) {
        // No password update is ever requested.
        return false;
    }

    @Override
    public void onUserInfoUpdated(Map<String, Object> loginParameters, String userId, String activeOrgId, ConnectionPool connectionPool, ConfigBase config) {
        // do nothing
    }

    @Override
    public boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public void onLoginFailed(String username, String activeOrgId, String reason, boolean success, Map<String, Object> loginParameters) {
        // do nothing
    }

    @Override
    public boolean isOrganisationValid(Map<String, Object> loginParameters) {
        return true;
    }

    @Override
    public boolean isOrganisationAccessible(User user, String organisationId, Map<String, Object> loginParameters) {
        // Always false, so no organisation is reported as accessible for any user, even though
        // isOrganisationValid always answers true.
        return false;
    }
}
