package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.login.LoginCallbacks;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Interface for providing access to various parts of UserAdmin.
 */
public interface UserAdminHook {
    /**
     * Check whether access for a {@link User} in an {@link Organisation} is allowed.
     *
     * @param dbSession               DB
     * @param user                    current user
     * @param currentOrg              current Organization
     * @param customRightsSettingsMap additional settings
     * @return result of the access check
     */
    Boolean checkAccess(ConnectionPool dbSession, User user, Organisation currentOrg, HashMap<String, Object> customRightsSettingsMap);

    /**
     * Apply additional user configurations.
     *
     * @param users         users
     * @param projectName   project name
     * @param dbMappingName DB mapping name
     * @param pr            login callbacks
     * @param configBuilder config for UserAdmin
     * @param userConfigMap additional info
     */
    void applyUserConfig(List<User> users, String projectName, String dbMappingName, LoginCallbacks pr, ConfigBase configBuilder, Map<String, Object> userConfigMap);
}
