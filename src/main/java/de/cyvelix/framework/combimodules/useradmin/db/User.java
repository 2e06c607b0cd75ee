/*
 * Maps one row of the prefixed "users" table to a record and offers static operations to find,
 * list, add, edit, activate, soft-delete and delete users. Every write first asks
 * UserAdminDatabase2.anyListenerHandles with an event name, and a successful write then calls
 * notifyDbChange with the same name. Passwords are stored in one of two forms: without a salt,
 * U_PASSWORD holds the value passed through AbstractApplication.autoKey.encrypt; with a salt,
 * U_SALT holds the salt and U_PASSWORD2 the hash, and hasPasswordSalt decides which form applies.
 * Dates, lock flags and history are kept as UserProperty entries under "UserAdmin"/"forAllOrgs"
 * keyed by user ID, and the overridden insertRecord and updateAll keep passwordInactiveDate in
 * step with the active flag.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.PasswordDigest;
import de.cyvelix.util.security.PasswordHasher;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.SchemaException;
import de.cyvelix.util.sql.schema.TableRecord;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class User extends TableRecord {

    // Methoden
    public static String addUserEvent = "UserDbObject.addUser";
    /**
     * These names are passed to anyListenerHandles before a write and to notifyDbChange after it.
     * modifyPasswordEvent is only ever notified and never checked beforehand, and editUserEvent is
     * also checked by setUserActive.
     */
    public static String editUserEvent = "UserDbObject.editUser";
    public static String deleteUserEvent = "UserDbObject.deleteUser";
    public static String softDeleteUserEvent = "UserDbObject.softDeleteUser";
    public static String modifyPasswordEvent = "UserDbObject.modifyPassword";

    /**
     * Orders users by their translated names, using String.compareTo on the translation, which is
     * case-sensitive: "Zed" sorts before "adam" because upper-case letters have lower code units.
     */
    public static final Comparator<User> BY_USER_NAME = (user1, user2) -> {
        String translatedName1 = Translator.translate2(user1.getUserName());
        String translatedName2 = Translator.translate2(user2.getUserName());
        return translatedName1.compareTo(translatedName2);
    };

    // Tabellenspalten: ID, NAME, PASSWORD, ACTIVE, SALT, PASSWORD2
    // Die Spalte PASSWORD wird nur fuer Benutzer ohne Salt verwendet, sonst die Spalte PASSWORD2.
    private static final Class[] COLUMN_TYPES = {String.class, String.class, String.class, Boolean.class, String.class, String.class};
    /**
     * The three column arrays are parallel, so index i describes the same column in each. Code
     * elsewhere reads names by index (0 is U_ID, 1 is U_NAME, 2 is U_PASSWORD, 3 is U_ACTIVE), so
     * reordering the arrays silently changes which column those calls touch.
     */
    private static final String[] COLUMN_NAMES = {"U_ID", "U_NAME", "U_PASSWORD", "U_ACTIVE", "U_SALT", "U_PASSWORD2"};
    /**
     * The sizes follow the same index order; U_NAME allows 100 characters, which limits the
     * renaming done by softDeleteUser.
     */
    private static final int[] COLUMN_SIZES = {50, 100, 250, 5, 100, 100};

    // Definition des primary key (der keywords) dieser Klasse
    private static final String[] PRIMARY_KEY_COLUMNS = {"U_ID",};

    /**
     * Sucht einen Benutzer ueber dessen Id.
     *
     * @param cp
     * @param session
     * @param userID  eindeutige ID des Benutzers
     * @return Gefundener Benutzer
     * @throws SQLException
     */
    public static User findUserById(ConnectionPool cp, DbSession session, String userID) throws SQLException {
        // The probe carries only the primary key value. When load reports success, that same
        // object, now filled, is returned; otherwise the result is null.
        User query = new User(userID, null, null, null);
        if (query.load(cp, session)) {
            return query;
        }
        return null;
    }

    /**
     * Sucht einen Benutzer ueber dessen nicht eindeutigen Namen.
     *
     * @param cp
     * @param session
     * @param userName nicht eindeutiger Name des Benutzers
     * @return Irgend einen Benutzer mit dem Namen
     * @throws SQLException
     */
    public static User findUserByName(ConnectionPool cp, DbSession session, String userName) throws SQLException {
        User query = new User(null, userName, null, null);
        // Names are not unique, so the first record in the list that findByFields returns is
        // chosen, and any further matches are ignored.
        List<? extends TableRecord> records = query.findByFields(cp, session, false, "U_NAME");
        if (records.size() > 0) {
            return (User)records.get(0);
        }
        return null;
    }

    /**
     * Listet die Benutzer-IDs aller Benutzer auf.
     *
     * @return
     */
    public static List<String> listUserIds() throws SchemaException {
        // The connection comes from UserAdminDatabase2 while the table name comes from
        // UserAdminDatabase.prefixTableName, so both must point at the same schema for the query
        // to find the table.
        ConnectionPool cp = UserAdminDatabase2.getInstance().getConnection(false);

        List<String> result = new LinkedList<String>();

        try {
            DbSession db = null;
            SQLResultSet rs = null;

            try {
                db = cp.openMetadataHandle();

                // Wir lesen alle Ids
                String from = UserAdminDatabase.prefixTableName("users");
                // Reads only U_ID from the whole table with no filter, so inactive and
                // soft-deleted users are included, since soft deletion keeps the row.
                SQLQuery query = new SQLQuery(cp).select(new SelectTerm2(COLUMN_NAMES[0])).from(new TableNamesTerm(new String[]{from}));
                rs = db.executeQuery(db.prepare(query), new ParameterList());
                while (rs.next()) {
                    // Gefundene Daten
                    String userId = rs.getStringByName(COLUMN_NAMES[0]);

                    result.add(userId);
                }

                // Commits after the read so the metadata handle ends its transaction before the
                // handle is released in the finally block.
                db.commit();
            } catch (SQLException e) {
                // Verarboeitung einer moeglichen Ausnahme
                Logger2.getInstance().rethrowUnchecked(e);
            } finally {
                // The result set is closed before the handle is released; a close failure is
                // rethrown unchecked, just like a query failure.
                if (rs != null) {
                    try {
                        rs.close();
                    } catch (SQLException e) {
                        Logger2.getInstance().rethrowUnchecked(e);
                    }
                }

                if (db != null) {
                    db.release2();
                }
            }
        } catch (ConnectionPoolException e) {
            Logger2.getInstance().rethrowUnchecked(e);
        }

        // On normal completion the list holds every ID in the order the database returned them,
        // and an empty table gives an empty list.
        return result;
    }

    /**
     * Listet alle Benutzer samt Details auf.
     *
     * @return
     */
    public static List<User> listUsers(ConnectionPool cp, DbSession sess) throws SQLException {
        // A fresh default record only provides the table layout for selectAll; it has no field
        // values.
        return new User().selectAll(cp, sess, false);
    }

    /**
     * Sucht einen Benutzer ueber sein Login.
     *
     * @param cp
     * @param session
     * @param userID  eindeutige ID des Benutzers
     * @return True oder false, falls gefunden oder eben nicht.
     * @throws SQLException
     */
    public static boolean existsUserId(ConnectionPool cp, DbSession session, String userID) throws SQLException {
        // Checks by a field search on U_ID instead of load, so the answer depends only on whether
        // at least one row matched.
        User query = new User(userID, null, null, null);
        List<? extends TableRecord> records = query.findByFields(cp, session, false, "U_ID");
        return records.size() > 0;
    }

    /**
     * Sucht einen Benutzer ueber seinen ggf. nicht eindeutigen Namen.
     *
     * @param cp
     * @param session
     * @param userName nicht eindeutiger Name des Benutzers
     * @return True oder false, falls gefunden oder eben nicht
     * @throws SQLException
     */
    public static boolean existsUserByName(ConnectionPool cp, DbSession session, String userName) throws SQLException {
        // A user renamed by softDeleteUser no longer matches the old name, because the stored name
        // now carries a "_" plus UUID suffix.
        User query = findUserByName(cp, session, userName);
        return (query != null);
    }

    /**
     * Fuegt einen neuen Benutzer hinzu.
     *
     * @param cp
     * @param session
     * @param checkExists Soll geprueft werden, ob der zu aendernde Benutzer schon existiert.
     * @param userID      eindeutige ID des Benutzers
     * @param userName
     * @param password
     * @param salt
     * @param active
     */
    public static boolean addUserWithPolicy(ConnectionPool cp, DbSession session, boolean checkExists, String userID, String userName, String password, String salt, boolean active) throws SQLException {
        // With checkExists false there is no lookup, and a duplicate ID is left to insertRecord
        // and the database to reject.
        if (checkExists && existsUserId(cp, session, userID)) {
            return false;
        }
        // Nutzer bauen
        User user;

        // When StringUtil.allEmpty reports the salt empty, the legacy constructor encrypts the
        // password into U_PASSWORD. Otherwise the password is stored unchanged in U_PASSWORD2, so
        // callers must pass a hash in that case.
        if (StringUtil.allEmpty(salt)) {
            user = new User(userID, userName, password, active);
        } else {
            user = new User(userID, userName, password, salt, active);
        }

        // In die DB einbauen
        if (!UserAdminDatabase2.anyListenerHandles(addUserEvent, user) && user.insertRecord(cp, session)) {
            // Beim neuen Benutzer das Passwort-Aenderungsdatum setzen
            boolean wasUpdated = true;

            // The following property writes run only after a successful insert that no listener
            // claimed. They set the modification date to now, clear the policy lock, set
            // userLocked to false and start passwordHistory from this single password value with
            // "\n" as the separator.
            Date passwordModificationDate = new Date();
            wasUpdated &= UserProperty.updateProperty(cp, session, userID, "UserAdmin",
                                                      "forAllOrgs", "passwordModificationDate",
                                                      new AttributeFormatter(PropertyType.DATE),
                                                      passwordModificationDate);

            // The result of resetPasswordPolicyLock below is not folded into wasUpdated, so only
            // the modification date, userLocked and passwordHistory writes decide the return
            // value.
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, "User's '" + userName + "' password modification date was set to " + passwordModificationDate);
            // Beim neuen Benutzer den lock flag zuruecksetzen
            resetPasswordPolicyLock(cp, session, userID);
            // Beim neuen Benutzer das sperren des Accounts zurueck setzen
            wasUpdated &= UserProperty.updateProperty(cp, session, userID, "UserAdmin",
                                                      "forAllOrgs", "userLocked",
                                                      new AttributeFormatter(PropertyType.BOOLEAN),
                                                      false);
            // Beim neuen Benutzer das Passwort History property einsetzen
            wasUpdated &= UserProperty.updateProperty(cp, session, userID, "UserAdmin",
                                                      "forAllOrgs", "passwordHistory",
                                                      new AttributeFormatter(PropertyType.STRING),
                                                      StringUtil.join("\n", password));

            // At this point the user row is already inserted. A failed property write returns
            // false without sending the addUserEvent notification, and the row stays.
            if (!wasUpdated) {
                return false;
            }

            // Listeners receive the in-memory record built above, including its stored password
            // column.
            UserAdminDatabase2.notifyDbChange(cp, session, addUserEvent, user);

            return true;
        }
        return false;
    }

    /**
     * Fuegt ein normales DB-Objekt ein.
     *
     * @param cp
     * @param session
     * @return
     * @throws SQLException
     */
    @Override
    public boolean insertRecord(ConnectionPool cp, DbSession session) throws SQLException {
        // Only a successful insert of an inactive user stamps passwordInactiveDate with the
        // current time; active users get no property.
        boolean result = super.insertRecord(cp, session);

        if (!isActive() && result) {
            setPasswordInactive(cp, session, getUserId(), isActive());
        }
        return result;
    }

    /**
     * Aktualisiert ein normales DB-Objekt.
     *
     * @param cp
     * @param session
     * @param skipVersion
     * @return <code>true</code> wenn erfolgreich
     * @throws SQLException
     */
    @Override
    public boolean updateAll(ConnectionPool cp, DbSession session, boolean skipVersion) throws SQLException {
        // The property check below runs after the base update, whether or not that update
        // succeeded.
        boolean result = super.updateAll(cp, session, skipVersion);
        // Read after the update so the comparison uses the state that was just written.
        Date passwordInactiveDate = getPasswordInactiveDate(cp, session, getUserId());

        // Writes only when the flag and the date disagree. If the user is inactive with no date,
        // the date is set to now; if the user is active with a date, the date is cleared. A user
        // who is still inactive keeps the date of the first deactivation, so repeated updates do
        // not move it forward.
        if (result && (((passwordInactiveDate == null) && !isActive()) || ((passwordInactiveDate != null) && isActive()))) {
            setPasswordInactive(cp, session, getUserId(), isActive());
        }

        return result;
    }

    /**
     * Liefert das Inaktiv-Flag-Gültigkeitsdatum des Benutzers mit der per ID übergebenen Kennung entweder <code>null</code>, wenn
     * dieses noch nie gesetzt wurde, per {@link #setPasswordInactive} zurueckgesetzt oder per DB gelöscht wurde.
     *
     * @param cp       der Connection-Pool
     * @param session
     * @param userId   die ID des Benutzers
     * @return das Inaktiv-Flag-Gültigkeitsdatum oder <code>null</code>, wenn aktuell nicht gesetzt
     * @throws SQLException
     */
    public static Date getPasswordInactiveDate(ConnectionPool cp, DbSession session, String userId) throws SQLException {
        // The stored value is cast to Date; a value of another type would throw ClassCastException
        // here.
        return (Date)UserProperty.findTypedValue(cp, session, userId, "UserAdmin",
                                                 "forAllOrgs", "passwordInactiveDate");
    }

    /**
     * Setzt das Password des Benutzers mit der per ID übergebenen Kennung auf aktiv oder inaktiv.
     *
     * @param cp       der Connection-Pool
     * @param session
     * @param userId   die ID des Benutzers
     * @param active   <code>true</code>: Inaktiv-Flag-Gültigkeitsdatum wird auf <code>null</code> gesetzt,
     *                 <code>false</code>: Inaktiv-Flag-Gültigkeitsdatum wird auf jetzt gesetzt
     * @return <code>true</code>, wenn erfolgreich
     * @throws SQLException
     */
    public static boolean setPasswordInactive(ConnectionPool cp, DbSession session, String userId, boolean active) throws SQLException {
        // true clears the date by writing a null value, and false records the current time; both
        // go through the DATE formatter.
        if (active) {
            return UserProperty.updateProperty(cp, session, userId, "UserAdmin",
                                               "forAllOrgs", "passwordInactiveDate",
                                               new AttributeFormatter(PropertyType.DATE), (Object)null);
        } else {
            return UserProperty.updateProperty(cp, session, userId, "UserAdmin",
                                               "forAllOrgs", "passwordInactiveDate",
                                               new AttributeFormatter(PropertyType.DATE), new Date());
        }
    }

    public static Boolean getUserLockedByPasswordPolicy(ConnectionPool cp, DbSession session, String userId) throws SQLException {
        // Cast to Boolean directly from the typed property lookup, so a value of another type
        // would throw ClassCastException.
        return (Boolean)UserProperty.findTypedValue(cp, session, userId, "UserAdmin",
                                                    "forAllOrgs", "userLockedByPasswordPolicy");
    }

    /**
     * Damit der Benutzer wieder die Möglichkeit hat, sich anzumelden.
     *
     * @param cp
     * @param session
     * @param userId
     * @return
     * @throws SQLException
     */
    public static boolean resetPasswordPolicyLock(ConnectionPool cp, DbSession session, String userId) throws SQLException {
        // The non-short-circuit & makes both writes run even when the first one fails; the result
        // is true only if both the flag reset and the date clearing succeeded.
        return UserProperty.updateProperty(cp, session, userId, "UserAdmin",
                                           "forAllOrgs", "userLockedByPasswordPolicy",
                                           new AttributeFormatter(PropertyType.BOOLEAN), false)
                & UserProperty.updateProperty(cp, session, userId, "UserAdmin",
                                              "forAllOrgs", "userLockedByPasswordPolicyDate",
                                              new AttributeFormatter(PropertyType.DATE), (Object)null);
    }

    /**
     * Fuegt einen neuen Benutzer hinzu und verwendet dabei gehashte Passwoerter.
     *
     * @param cp
     * @param session
     * @param checkExists Soll geprueft werden, ob der zu aendernde Benutzer schon existiert.
     * @param userID      eindeutige ID des Benutzers
     * @param userName
     * @param password
     * @param active
     * @return <code>true</code>, wenn der Benutzer hinzugefuegt wurde
     * @see #addUserWithPolicy(ConnectionPool, DbSession, boolean, String, String, String, String, boolean)
     * @see PasswordHasher#generateSalt()
     * @see PasswordHasher#hash(String, String)
     */
    public static boolean addUserWithHashedPassword(ConnectionPool cp, DbSession session, boolean checkExists, String userID, String userName, String password, boolean active) throws SQLException {

        // A new salt is generated on every call. Because the salt is passed to addUserWithPolicy,
        // the hash goes to U_PASSWORD2, and passwordHistory starts from the hash rather than the
        // clear text.
        String salt = PasswordHasher.generateSalt();
        String passwordHash = PasswordHasher.hash(salt, password);

        return addUserWithPolicy(cp, session, checkExists, userID, userName, passwordHash, salt, active);
    }

    /**
     * Weist dem Benutzer die Standardrolle zu: "RegisteredUser", die Rolle, die neuen Benutzern im
     * Benutzer-Editor vorausgewählt wird. Fehlt die Rolle (ohne Admin-Rechte wird sie nicht
     * angelegt) oder hat der Benutzer sie schon, ändert sich nichts.
     *
     * @return true, wenn die Rolle neu zugewiesen wurde
     * @throws SQLException
     */
    public static boolean assignDefaultRoles(ConnectionPool cp, DbSession session, String userID) throws SQLException {
        // A missing RegisteredUser role is not an error; the method simply reports that nothing
        // was assigned.
        if (!RoleDbObject.existsRole(cp, session, "RegisteredUser")) {
            return false;
        }
        return RoleUserDb.addUserRole(cp, session, true, userID, "RegisteredUser");
    }

    /**
     * Fuegt einen neuen Benutzer auf Basis einer eindeutigen UserID hinzu.
     *
     * @param cp
     * @param session
     * @param userName
     * @param password
     * @param active
     * @return Die UserID bei Erfolg, ansonsten <code>null</code>
     * @throws SQLException
     */
    public static String addUserWithNewId(ConnectionPool cp, DbSession session, String userName, String password, boolean active) throws SQLException {
        // The ID is random, so the exists check is skipped (false). null is returned when a
        // listener claims the insert, the insert fails, or a property write fails.
        String userID = FrameworkUtils.randomUniqueId(true);
        if (addUserWithHashedPassword(cp, session, false, userID, userName, password, active)) {
            return userID;
        }
        return null;
    }

    /**
     * Aendert das Passwort eines Benutzers.
     *
     * @param cp
     * @param session
     * @param userID  eindeutige ID des Benutzers
     * @param password
     * @return
     * @throws SQLException
     * @throws IOException
     * @throws NoSuchAlgorithmException
     */
    public static boolean changeUserPassword(ConnectionPool cp, DbSession session,
                                             String userID, String userName, String password, boolean active,
                                             String historyProperty) throws SQLException, IOException, NoSuchAlgorithmException {
        // Each password change gets a fresh salt, so setting the same password again stores a
        // different salt and hash.
        String salt = PasswordHasher.generateSalt();
        return changeUserPasswordWithSalt(cp, session, userID, userName, password, salt, active, historyProperty);
    }

    /**
     * Edit a user password with salt.
     *
     * @param cp              connection pool
     * @param session         database session
     * @param userID          user id
     * @param userName        user name
     * @param password        password
     * @param salt            the salt
     * @param active          active status
     * @param historyProperty history property
     * @return
     * @throws SQLException
     */
    public static boolean changeUserPasswordWithSalt(ConnectionPool cp, DbSession session,
                                                     String userID, String userName, String password, String salt,
                                                     boolean active, String historyProperty) throws SQLException {
        // editUserWithSalt writes an empty U_PASSWORD together with the new salt and hash, so a
        // legacy unsalted user is converted to the salted form by a password change.
        String passwordHash = PasswordHasher.hash(salt, password);

        // All property updates depend on the edit succeeding; if a listener claims editUserEvent
        // or the update fails, the method returns false and nothing else is written.
        if (editUserWithSalt(cp, session, userID, userName, passwordHash, salt, active)) {
            boolean wasUpdated = true;

            Date passwordModificationDate = new Date();
            wasUpdated &= UserProperty.updateProperty(cp, session, userID, "UserAdmin",
                                                      "forAllOrgs", "passwordModificationDate",
                                                      new AttributeFormatter(PropertyType.DATE),
                                                      passwordModificationDate);

            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, "User's '" + userName + "' password modification date was set to " + passwordModificationDate);
            // Beim neuen Benutzer den lock flag zuruecksetzen
            resetPasswordPolicyLock(cp, session, userID);
            // Beim neuen Benutzer das sperren des Accounts zurueck setzen
            wasUpdated &= UserProperty.updateProperty(cp, session, userID, "UserAdmin",
                                                      "forAllOrgs", "userLocked",
                                                      new AttributeFormatter(PropertyType.BOOLEAN), false);
            // With a null historyProperty the stored history is left as it is. Otherwise the whole
            // string supplied by the caller replaces the history.
            if (historyProperty != null) {
                wasUpdated &= UserProperty.updateProperty(cp, session, userID, "UserAdmin",
                                                          "forAllOrgs", "passwordHistory",
                                                          new AttributeFormatter(PropertyType.STRING),
                                                          historyProperty);
            }

            // The user is reloaded for the notification, so listeners see the stored state. The
            // notification is sent even when a property write failed, while the return value still
            // reports that failure.
            UserAdminDatabase2.notifyDbChange(cp, session, modifyPasswordEvent, findUserById(cp, session, userID));
            return wasUpdated;
        }
        return false;
    }

    /**
     * Modifiziert einen Benutzer-Eintrag mit dem uebergebenen Passwort. Das Passwort wird
     * dabei nicht aus dem eingegebenen Passwort-String berechnet.
     *
     * @param cp         db-connection
     * @param session    db-session
     * @param userID     user-id
     * @param userName   user-name
     * @param password   password
     * @param active     flag, whether the user is active
     * @return true, if the user was edited, else false
     * @throws SQLException
     */
    public static boolean editUser(ConnectionPool cp, DbSession session, String userID, String userName, String password, boolean active) throws SQLException {
        // The record is rebuilt through the legacy constructor, so the password is encrypted into
        // U_PASSWORD and U_SALT and U_PASSWORD2 are blanked. Passing a salted user's hash here
        // therefore stores it as an unsalted password.
        User user = new User(userID, userName, password, active);
        if (!UserAdminDatabase2.anyListenerHandles(editUserEvent, user)) {
            if (user.updateAll(cp, session, false)) {
                UserAdminDatabase2.notifyDbChange(cp, session, editUserEvent, user);
                return true;
            }
        }
        return false;
    }

    /**
     * Edit a user with salt.
     *
     * @param cp         db-connection
     * @param session    db-session
     * @param userID     user-id
     * @param userName   user-name
     * @param password   password
     * @param salt       the salt which was used for the hash <param>password</param>
     * @param active     flag, whether the user is active
     * @return true, if the user was edited, else false
     * @throws SQLException
     * @see #editUser(ConnectionPool, DbSession, String, String, String, boolean)
     */
    public static boolean editUserWithSalt(ConnectionPool cp, DbSession session, String userID, String userName, String password, String salt, boolean active) throws SQLException {
        // The password argument must already be the hash made with this salt; it is stored
        // unchanged in U_PASSWORD2 and U_PASSWORD is blanked.
        User user = new User(userID, userName, password, salt, active);
        if (!UserAdminDatabase2.anyListenerHandles(editUserEvent, user)) {
            if (user.updateAll(cp, session, false)) {
                UserAdminDatabase2.notifyDbChange(cp, session, editUserEvent, user);
                return true;
            }
        }
        return false;
    }

    /**
     * Activates a user.
     *
     * @param cp      db-connection
     * @param session db-session
     * @param userID  user id
     * @return true if the activation was done, else false
     * @throws SQLException
     */
    public static boolean activateUser(ConnectionPool cp, DbSession session, String userID) throws SQLException {
        return setUserActive(cp, session, userID, true);
    }

    /**
     * deactivates a user.
     *
     * @param cp      db-connection
     * @param session db-session
     * @param userID  user id
     * @return true if the deactivation was done, else false
     * @throws SQLException
     */
    public static boolean deactivateUser(ConnectionPool cp, DbSession session, String userID) throws SQLException {
        return setUserActive(cp, session, userID, false);
    }

    /**
     * Helper method for {@link #deactivateUser} and {@link #activateUser}
     *
     * @param cp      db-connection
     * @param session db-session
     * @param userID  user-id
     * @param active  active-flag
     * @return true if the actviation was done, else false
     * @throws SQLException
     */
    public static boolean setUserActive(ConnectionPool cp, DbSession session, String userID, boolean active) throws SQLException {
        // Loads the full row so that the name and password can be written back unchanged.
        User query = new User(userID, null, null, null);
        if (!query.load(cp, session)) {
            return false;
        }
        // Already in the requested state: returns true without writing or notifying anyone.
        if (query.isActive() == active) {
            return true;
        }
        // The flag is set on the loaded record so the listener check sees the new state.
        query.setValue(COLUMN_NAMES[3], active);
        if (!UserAdminDatabase2.anyListenerHandles(editUserEvent, query)) {
            // The existing password is written back in its own form. For a legacy user,
            // getPassword decrypts the value and editUser encrypts it again; for a salted user,
            // the stored hash and salt are passed through. editUserEvent is checked once here and
            // again inside the edit method.
            if (query.hasPasswordSalt()) {
                return editUserWithSalt(cp, session, userID, query.getUserName(), query.getPassword(), query.getPasswordSalt(), active);
            } else {
                return editUser(cp, session, userID, query.getUserName(), query.getPassword(), active);
            }
        }
        return false;
    }

    /**
     * Soft delete: deactivates a user and set a new name
     *
     * @param cp      db-connection
     * @param session db-session
     * @param userID  user-id
     * @return true, if the soft delete was done, else false
     * @throws SQLException
     */
    public static boolean softDeleteUser(ConnectionPool cp, DbSession session, String userID) throws SQLException {
        User query = new User(userID, null, null, null);
        // An unknown ID returns false before any listener is asked.
        if (!query.load(cp, session)) {
            return false;
        }
        // The flag is cleared on the loaded record first so that a listener for
        // softDeleteUserEvent sees it as inactive.
        query.setValue(COLUMN_NAMES[3], false);

        if (!UserAdminDatabase2.anyListenerHandles(softDeleteUserEvent, query)) {
            // Appends "_" and a random 36-character UUID, so "anna" becomes "anna_" followed by
            // the UUID. This frees the old name for lookups by name; a name longer than 63
            // characters ends up over the 100 declared for U_NAME.
            String userName = query.getUserName() + "_" + UUID.randomUUID();
            boolean edited;
            if (query.hasPasswordSalt()) {
                edited = editUserWithSalt(cp, session, userID, userName, query.getPassword(), query.getPasswordSalt(), false);
            } else {
                edited = editUser(cp, session, userID, userName, query.getPassword(), false);
            }
            if (!edited) {
                return false;
            }
            // Listeners get two notifications: editUserEvent from the edit, then
            // softDeleteUserEvent with the loaded record, which still carries the old name.
            UserAdminDatabase2.notifyDbChange(cp, session, softDeleteUserEvent, query);
            return true;
        }
        return false;
    }

    /**
     * Loescht einen Benutzer anhand von dessen ID.
     *
     * @param cp      db-connection
     * @param session db-session
     * @param userID  user-id/login
     * @return war das Loeschen erfolgreich.
     * @throws SQLException
     */
    public static boolean deleteUser(ConnectionPool cp, DbSession session, String userID) throws SQLException {
        User query = new User(userID, null, null, null);
        if (!UserAdminDatabase2.anyListenerHandles(deleteUserEvent, query)) {
            // Dependent memberships and role assignments are removed only after deleteByKey
            // reports that the user row was deleted; otherwise nothing else is touched.
            if (query.deleteByKey(cp, session, false)) {
                // Loesche alle Eigenschaften dieses Benutzers
                UserProperty.existsForUser(cp, session, userID);
                // Loesche alle Organisationen dieses Benutzers
                OrganisationMembership.deleteUserOrganisationsByUser(cp, session, userID);
                // Loesche alle Rollen dieses Benutzers
                RoleUserDb.deleteAllRolesOfUser(cp, session, userID);
                // The notification carries the key-only probe, so listeners get the ID but no name
                // or password.
                UserAdminDatabase2.notifyDbChange(cp, session, deleteUserEvent, query);
                return true;
            }
        }
        return false;
    }

    // Konstruktoren

    /**
     * Default-Konstruktor.
     */
    public User() {
        // Binds the record to the prefixed users table with the three parallel column arrays and
        // the U_ID key, then declares an index named U_NAME on the U_NAME column.
        initialize(UserAdminDatabase.prefixTableName("users"),
                   COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, PRIMARY_KEY_COLUMNS, null, null);
        addIndex("U_NAME", "U_NAME");
    }

    public User(TableRecord recordToCopy) {
        super(recordToCopy);
    }

    /**
     * Legacy form: the password goes through autoKey.encrypt into U_PASSWORD, and the blank U_SALT
     * makes hasPasswordSalt false. The caught SQLException is ignored.
     */
    public User(String userID, String userName, String password, Boolean active) {
        this();
        try {
            setValue(COLUMN_NAMES[0], userID);
            setValue(COLUMN_NAMES[1], userName);
            setValue(COLUMN_NAMES[2], AbstractApplication.autoKey.encrypt(password));
            setValue("U_SALT", "");
            setValue("U_PASSWORD2", "");
            setValue(COLUMN_NAMES[3], active);
        } catch (SQLException e) {
            //Wird nie geworfen
        }
    }

    /**
     * Salted form: U_PASSWORD is blank. If salt is blank or whitespace, hasPasswordSalt is false
     * and getPassword would read the empty U_PASSWORD, which is why addUserWithPolicy sends empty
     * salts to the other constructor.
     */
    public User(String userID, String userName, String password, String salt, Boolean active) {
        this();
        try {
            setValue(COLUMN_NAMES[0], userID);
            setValue(COLUMN_NAMES[1], userName);
            setValue(COLUMN_NAMES[2], "");
            setValue("U_SALT", salt);
            setValue("U_PASSWORD2", password);
            setValue(COLUMN_NAMES[3], active);
        } catch (SQLException e) {
            //Wird nie geworfen
        }
    }

    @Override
    public Object stampDefault(int columnIndex) {
        // Column 0, the U_ID key, gets a random unique ID as its default; all other columns use
        // the superclass default.
        return columnIndex == 0 ? FrameworkUtils.randomUniqueId(true) : super.stampDefault(columnIndex);
    }

    // Getter
    public String getUserId() {
        return getString(COLUMN_NAMES[0]);
    }

    public String getUserName() {
        return getString(COLUMN_NAMES[1]);
    }

    /**
     * Salted users return the stored hash, not a clear text; legacy users return the decrypted
     * U_PASSWORD value.
     */
    public String getPassword() {
        if (hasPasswordSalt()) {
            return getString("U_PASSWORD2");
        } else {
            return AbstractApplication.autoKey.decrypt(getString("U_PASSWORD"));
        }
    }

    public String getPasswordSalt() {
        return getString("U_SALT");
    }

    public boolean hasPassword() {
        // Compares the result of getPassword, so for salted users this tests whether a hash is
        // stored.
        return !getPassword().equals("");
    }

    public boolean isActive() {
        // A null U_ACTIVE value counts as inactive.
        Boolean bool = getBoolean(COLUMN_NAMES[3]);
        if (bool != null) {
            return bool;
        } else {
            return false;
        }
    }

    public boolean hasPasswordSalt() {
        // A salt made only of whitespace, such as "  ", counts as no salt.
        String str = getString("U_SALT");
        return (str != null) && !str.trim().isEmpty();
    }

    /**
     * Methode vergleicht das übergebene Passwort mit dem im User hinterlegten Passwort.
     * Mit Salt: Treffer, wenn <param>password</param> zum hinterlegten Hash passt oder, falls schon gehasht, ihm entspricht.
     * Ohne Salt: im Testmodus wird ein noch nicht gehashtes <param>password</param> vor dem Vergleich gehasht.
     *
     * @param password Das Passwort was überprüft werden soll
     * @param hashed   <code>true</code>, wenn die übergebene Zeichenfolge schon gehasht wurde
     * @return <code>true</code>, wenn das übergebene Passwort mit dem im User hinterlegten Passwort übereinstimmt, <code>false</code> wenn nicht.
     */
    public boolean checkPassword(String password, boolean hashed) {
        // Salted users: with hashed true, the input must equal the stored hash; with hashed false,
        // PasswordHasher.verify checks the clear text against the salt and hash.
        String myPassword = getPassword();

        if (hasPasswordSalt()) {
            // Check password with new encoding
            if ((hashed && myPassword.equals(password)) || (!hashed && PasswordHasher.verify(getString("U_SALT"), password, myPassword))) {
                return true;
            } else {
                return false;
            }
        } else {
            // Check password with old encoding
            if (UserAdminDatabase.isTestMode() && !hashed) {
                try {
                    password = PasswordDigest.digest(password);
                } catch (NoSuchAlgorithmException | IOException e) {
                    // A digest failure is logged and counts as a mismatch.
                    Logger2.getInstance().handleException(e);
                    return false;
                }
            }
            return myPassword.equals(password);

        }
    }

    @Override
    public int hashCode() {
        // Hash code and equality both depend only on the user ID, so two records loaded separately
        // for the same ID are equal.
        String id = getUserId();
        return (id != null) ? id.hashCode() : 0;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        // Requires the exact same class, so a subclass instance never equals a User. With a null
        // ID, equals returns false even when an instance is compared with itself.
        if (other.getClass() == getClass()) {
            String id = getUserId();
            String otherId = ((User)other).getUserId();
            return ((id != null) && id.equals(otherId));
        }
        return false;
    }

    @Override
    public boolean isDirty() {
        // Only records bound to the prefixed users table report the shared UserTableFlag state;
        // records bound to any other table are never dirty.
        if (tableName.equals(UserAdminDatabase.prefixTableName("users"))) {
            return UserTableFlag.getFlag().get();
        } else {
            return false;
        }
    }

    @Override
    public String getDescription() {
        // A fixed label that does not depend on the record's contents.
        return "UserListTableDbObject";
    }
}
