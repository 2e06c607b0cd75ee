/*
 * Reads a user's login record, name, email and password policy into an AdminUser, checks passwords
 * against the stored record, and writes an AdminUser back. The read methods use the pool directly
 * and turn an SQLException into a logged error plus null or false. saveUser runs all writes in one
 * DbSession, so the login, the organisation membership, the names, the properties and the parts
 * are either all committed or all rolled back.
 */
package de.cyvelix.framework.combimodules.useradmin.user;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.user.contract.EditablePart;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Map;

/**
 * Loads, checks and stores the {@link AdminUser}s of the user administration through one
 * database connection and the configuration the user administration was started with.
 */
public class UserContext {

    /**
     * Shared by every call and handed to each AdminUser that getUser builds.
     */
    private final ConnectionPool connectionPool;
    private final ConfigBase config;

    public UserContext(ConnectionPool connectionPool, ConfigBase config) {
        this.connectionPool = connectionPool;
        this.config = config;
    }

    public ConnectionPool getConnectionPool() {
        return connectionPool;
    }

    public ConfigBase getConfig() {
        return config;
    }

    /**
     * Lädt den Benutzer mit Login- und Kontaktdaten sowie seiner Kennwort-Richtlinie.
     *
     * @return den Benutzer, oder null, wenn es ihn nicht gibt oder das Laden fehlschlägt
     */
    public AdminUser getUser(String userId) {
        try {
            // A null session makes the lookup run outside any transaction; a missing record ends
            // the method with null before any other table is read.
            User userRecord = User.findUserById(connectionPool, null, userId);
            if (userRecord == null) {
                return null;
            }
            AdminUser user = new AdminUser(userId);
            user.setConnectionPool(connectionPool);
            user.setUsername(userRecord.getUserName());
            user.setActive(userRecord.isActive());
            // Name and email come from separate static lookups keyed only by userId, not from
            // userRecord.
            user.setFirstName(UserAdminDatabase2.getFirstName(userId));
            user.setLastName(UserAdminDatabase2.getSurname(userId));
            user.setEmail(UserAdminDatabase2.getEmailAddress(userId));
            // The policy is resolved from config for this particular user, so it can differ from
            // user to user.
            user.setPasswordPolicy(PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, config, connectionPool));
            return user;
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
            return null;
        }
    }

    /**
     * Prüft das Kennwort des Benutzers; ein unbekannter Benutzer hat nie ein gültiges Kennwort.
     */
    public boolean isPasswordValid(String userId, String password) {
        try {
            User userRecord = User.findUserById(connectionPool, null, userId);
            // The null check comes first, so an unknown id yields false instead of a
            // NullPointerException.
            return (userRecord != null) && userRecord.checkPassword(password, false);
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_ADMIN, LogType.ERROR, e);
            return false;
        }
    }

    /**
     * Speichert den Benutzer in einer Transaktion. Ein neuer Benutzer erhält dabei seine ID und
     * wird Mitglied der Organisation {@code profileId}; ein geändertes Kennwort wird mit der
     * Kennwort-Historie gespeichert. Nur die in dieser Bearbeitung gesetzten Eigenschaften werden
     * geschrieben.
     *
     * @param user      der zu speichernde Benutzer
     * @param profileId die Organisation, in der der Benutzer bearbeitet wird
     */
    public void saveUser(AdminUser user, String profileId) throws Exception {
        // Every write below uses this session; it is committed only after all steps succeed,
        // rolled back on any exception, and closed in every case.
        DbSession session = connectionPool.openSqlHandle();
        try {
            String userId = user.getId();
            if (user.isNew()) {
                userId = User.addUserWithNewId(connectionPool, session, user.getUsername(), user.getPassword(), user.isActive());
                if (userId == null) {
                    // Throwing here reaches the catch block, so whatever the session already wrote
                    // is rolled back.
                    throw new SQLException("User '" + user.getUsername() + "' could not be created");
                }
                // The id assigned by the database is stored on user before the membership and data
                // rows are written, because those rows are keyed by it.
                user.setId(userId);
                // Without a profileId the new user gets no organisation membership.
                if (!StringUtil.isEmpty(profileId)) {
                    OrganisationMembership.addUserOrganisation(connectionPool, session, true, userId, profileId);
                }
            } else if (user.isPasswordChanged()) {
                // Only this branch writes a new password, and it passes the hash from user along
                // with it.
                User.changeUserPassword(connectionPool, session, userId, user.getUsername(), user.getPassword(), user.isActive(),
                                        user.getPasswordHash());
            } else {
                // An edit without a password change re-reads the row inside the session and writes
                // back its stored password, plus its salt when there is one, so only the username
                // and active flag change. If the row is gone, no login data is written, but the
                // steps below still run.
                User userRecord = User.findUserById(connectionPool, session, userId);
                if ((userRecord != null) && userRecord.hasPasswordSalt()) {
                    User.editUserWithSalt(connectionPool, session, userId, user.getUsername(), userRecord.getPassword(),
                                          userRecord.getPasswordSalt(), user.isActive());
                } else if (userRecord != null) {
                    User.editUser(connectionPool, session, userId, user.getUsername(), userRecord.getPassword(), user.isActive());
                }
            }
            // First name, surname and email are written on every save, for new and existing users
            // alike.
            UserAdminDatabase2.setFirstName(connectionPool, session, userId, user.getFirstName());
            UserAdminDatabase2.setSurname(connectionPool, session, userId, user.getLastName());
            UserAdminDatabase2.setEmailAddress(connectionPool, session, userId, user.getEmail());
            // Custom properties are limited to those in getChangedPropertyValues; untouched ones
            // keep their stored values.
            for (Map.Entry<String, String> entry : user.getChangedPropertyValues().entrySet()) {
                UserAdminDatabase2.setUserData(connectionPool, session, entry.getKey(), userId, entry.getValue());
            }
            for (EditablePart part : user.getParts()) {
                // Each part is checked in the same session, so it sees the uncommitted rows
                // written above; one failing part rolls back the whole save.
                if (!part.checkExists(connectionPool, session)) {
                    throw new SQLException("User '" + user.getUsername() + "' could not be saved");
                }
            }
            session.commit();
        } catch (Exception e) {
            // The original exception is rethrown after the rollback, so callers see the real
            // cause.
            session.rollback();
            throw e;
        } finally {
            session.close();
        }
    }
}
