/*
 * Deletes users in bulk after confirmation. Each public delete method lists all users, keeps those
 * matching its criterion, and always spares the user id Superuser. It then hands the list to
 * deleteUsers, which asks the ConfirmationCallback, deletes each user, flushes the session and
 * sends change notices to the database and to the optional window. SQL errors from the helpers are
 * passed to the logger's rethrowUnchecked.
 */
package de.cyvelix.framework.combimodules.useradmin.misc;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.config.UserAdminMessage;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class UserCleaner {
    private ConnectionPool database;

    public UserCleaner(ConnectionPool database) {
        this.database = database;
    }

    /**
     * Delete all users that are not members of an organization. The method triggers flush do the db session.
     * If the configuration window is provided it's nodes are notified on change.
     *
     * @param window
     * @return null if canceled otherwise the count of deleted users
     */
    public Integer deleteOrphanUsers(ConfigurationWindow window, ConfirmationCallback<User> confirmation) {
        try {
            // A user counts as orphaned when it has no organisation membership, and the membership
            // lookup runs once per user.
            List<User> aliens = User.listUsers(database, null)
                    .stream()
                    .filter(u -> getUserOrganisations(u).size() == 0)
                    .filter(u -> !"Superuser".equals(u.getUserId()))
                    .collect(Collectors.toList());
            return deleteUsers(window, confirmation, aliens);
        } catch (SQLException e) {
            // The return after this call is needed only for compilation, because the compiler
            // cannot tell whether rethrowUnchecked throws.
            Logger2.getInstance().rethrowUnchecked(e);
            return 0;
        }
    }

    public Integer deleteUsersNotIn(String role, ConfigurationWindow window, ConfirmationCallback<User> confirmation) {
        try {
            List<User> aliens = User.listUsers(database, null)
                    .stream()
                    .filter(u -> !isMemberOf(role, u))
                    .filter(u -> !"Superuser".equals(u.getUserId()))
                    .collect(Collectors.toList());
            return deleteUsers(window, confirmation, aliens);
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return 0;
        }
    }

    /**
     * Baut den Cache der Benutzerliste aus der Datenbank neu auf. Fehler beim Laden werden
     * ungeprüft weitergereicht.
     */
    public void recreateUserListTable() {
        UserAdminDatabase2.reload(false);
    }

    public void flushDatabase () {
        try {
            // Any Throwable from flush, not just SQLException, is handed to rethrowUnchecked.
            UserAdminDatabase2.getDbSession().flush();
        } catch (Throwable e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

    private Integer deleteUsers(ConfigurationWindow window, ConfirmationCallback<User> confirmation, List<User> aliens) throws SQLException {
        // Returns 0 when nothing matches, without asking, and null when the callback declines.
        // Otherwise it returns the number deleted, for example 3 for three confirmed users.
        if (aliens.size() > 0) {
            if (confirmation.confirm(aliens)) {
                // All deletions run before a single flush, and the notifications go out only after
                // that flush.
                aliens.forEach(this::deleteUser);
                flushDatabase();
                UserAdminDatabase2.notifyDbChange(database, null, "databaseChanged", null);
                // The window is optional; without it only the database-level notice is sent.
                if (window != null) {
                    window.notifyAllNodes(new UserAdminMessage("databaseChanged", null));
                    window.notifyAllNodes(new UserAdminMessage("userListChanged", null));
                    window.notifyAllNodes(new UserAdminMessage("organisationTreeChanged", null));
                }
            } else {
                return null;
            }
        } else {
            return 0;
        }
        return aliens.size();
    }

    private boolean isMemberOf(String role, User user) {
        try {
            return RoleUserDb.hasUserRole(database, null, user.getUserId(), role);
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return false;
        }
    }

    private List<Organisation> getUserOrganisations(User u) {
        try {
            return OrganisationMembership.getOrganisationsOfUser(database, null, u.getUserId());
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return Collections.emptyList();
        }
    }

    private void deleteUser(User u) {
        try {
            User.deleteUser(database, null, u.getUserId());
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }
    }

}
