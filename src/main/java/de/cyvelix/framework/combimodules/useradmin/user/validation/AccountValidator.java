/*
 * Checks a user's account data before saving: the username first, then the e-mail address,
 * stopping at the first failure and showing its message through the base class dialogs. The
 * username check first calls the plugin registry with the name, the user's organisations and the
 * stored user row. When that call returns true, the name fails only if the plugins added messages
 * to the error list, and the database duplicate check is skipped. When it returns false, the
 * duplicate check runs for new users and for renamed ones. The stored-name lookup, existence
 * check, plugin call and e-mail requirement are protected so subclasses can replace them.
 */
package de.cyvelix.framework.combimodules.useradmin.user.validation;

import de.cyvelix.framework.combimodules.useradmin.config.ConfigSettings;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.user.UserContext;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class AccountValidator extends Validator {

    public AccountValidator(AdminUser user, UserContext userContext) {
        super(user, userContext);
    }

    @Override
    protected boolean doValidate() throws SQLException {
        return checkUsername() && checkEmail();
    }

    private boolean checkUsername() throws SQLException {
        String username = getUser().getUsername();

        // Rejects a name that StringUtil treats as empty before any database or plugin call is
        // made.
        if (StringUtil.allEmpty(new String[]{username})) {
            showError("!!Der Benutzername darf nicht leer sein.");
            return false;
        }

        List<String> errors = new ArrayList<>();
        if (findUsernameConflicts(username, errors)) {
            if (!errors.isEmpty()) {
                showErrors(errors);
                return false;
            }
        } else if (getUser().isNew() || !username.equals(getStoredUserName())) {
            if (userExists(username)) {
                showError(translate("!!Der Benutzername \"%1\" existiert bereits.", username));
                return false;
            }
        }

        return true;
    }

    private boolean checkEmail() {
        String email = getUser().getEmail();
        // The address is validated when configuration requires one or when any address was
        // entered; an empty optional address passes.
        if ((isEmailRequired() || !StringUtil.allEmpty(new String[]{email})) && !getUser().isEmailValid()) {
            showError("!!Die E-Mail-Adresse ist ungültig.");
            return false;
        }
        return true;
    }

    /**
     * Returns an empty string for new users and when the lookup throws. For an existing user, a
     * failed lookup therefore makes any non-empty name look renamed and triggers the duplicate
     * check.
     */
    protected String getStoredUserName() {
        if (!getUser().isNew()) {
            try {
                return User.findUserById(getUserContext().getConnectionPool(), null, getUser().getId()).getUserName();
            } catch (SQLException e) {
                Logger2.getInstance().logException(e);
                return "";
            }
        }
        return "";
    }

    protected boolean userExists(String username) throws SQLException {
        return User.existsUserByName(getUserContext().getConnectionPool(), null, username);
    }

    /**
     * The organisations and the user row passed to the registry are loaded fresh on each call; the
     * registry adds its own messages to errors.
     */
    protected boolean findUsernameConflicts(String username, List<String> errors) {
        return PluginRegistry.isAccessGranted(username, loadOrganisations(), getUser().isNew(), getUserContext().getConnectionPool(), loadUserDbObject(), errors);
    }

    /**
     * Logs and returns null if the lookup throws, so the registry may receive a null user row.
     */
    private User loadUserDbObject() {
        User user = null;
        try {
            user = User.findUserById(getUserContext().getConnectionPool(), null, getUser().getId());
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Could not find user db object, for user id '" + getUser().getId() + "': ");
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return user;
    }

    /**
     * Reads this user's organisation ids from the shared database session's edit record, loads
     * each one and drops any that come back null, including those whose lookup threw. The registry
     * therefore sees only organisations that could be read.
     */
    private List<Organisation> loadOrganisations() {
        OrgEditRecord record = UserAdminDatabase2.getDbSession().getUsers().get(getUser().getId());
        List<String> organisationIds = record.getOrganisationIds();
        ConnectionPool dbConnection = getUserContext().getConnectionPool();
        return organisationIds.stream()
                .map(orgId -> loadOrganisation(dbConnection, orgId))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    private Organisation loadOrganisation(ConnectionPool dbConnection, String orgId) {
        Organisation organisation = null;
        try {
            organisation = Organisation.findById(dbConnection, null, orgId);
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Could not find org for Organisation-ID '" + orgId + "': ");
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
        }
        return organisation;
    }

    /**
     * Reads the configuration on every call, so a setting change applies to the next validation.
     */
    protected boolean isEmailRequired() {
        return ConfigSettings.isUserEmailAddressMandatory();
    }

}
