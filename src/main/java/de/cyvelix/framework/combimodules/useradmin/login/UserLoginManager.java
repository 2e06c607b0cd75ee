/*
 * Keeps the in-memory set of user-to-session entries for this process and decides whether a login
 * may go ahead. checkLoginPermission runs three checks in a fixed order: license present, licensed
 * session limit, then the multiple-login rule. login checks again for other sessions of the same
 * user and, depending on the configured behaviour, either refuses or destroys those sessions. It
 * then registers the current Session2 and logs the user's properties. logout removes the entry of
 * a session and sends tracker events with the online duration, and one instance from getInstance
 * holds the shared set.
 */
package de.cyvelix.framework.combimodules.useradmin.login;

import de.cyvelix.framework.combimodules.useradmin.config.MultipleLoginSettings;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserCache;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Userlogin- und -logout-Verwaltung
 */
public class UserLoginManager {

    /**
     * checkLoginPermission returns continueLogIn when all its checks pass; login returns loggedIn
     * once the session has been registered.
     */
    public enum LoginResult {noValidLicense, licensedUsersCountExceeded , multipleLoginNotAllowed, loggedIn, continueLogIn }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UserLoginManager instance;

    /**
     * Entries are added by registerSession and removed by logout(Session2, ...); the session count
     * and every conflict search read this set.
     */
    protected UserSessionSet sessions = new UserSessionSet();
    /**
     * Highest session count seen since this instance was created; it only grows and is used just
     * for logging.
     */
    private int maxSessionCount = 0;

    /**
     * UserLogin instanzieren.
     */
    private UserLoginManager() {
    }

    public static UserLoginManager getInstance() {
        if (instance == null) {
            instance = new UserLoginManager();
        }
        return instance;
    }

    /**
     * Prüft, ob ein Login zulässig ist oder warum nicht.
     */
    public LoginResult checkLoginPermission(String userName, String userId, ConfigBase config, String organisationId) {
        // The order of the checks matters: isSessionLimitReached calls LicenseInfo.getInstance()
        // without a null test, so it may only run after isLicenseMissing has returned false.
        Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "checking login permission for user " + userName);
        //Falls kein License-System hinzugefügt ist (Falls LicenseInfo == null -> keine Trusted Lizenz)
        if (isLicenseMissing(userName)) {
            return LoginResult.noValidLicense;
        }
        //Falls die in der Trusted Lizenz angegebene Anzahl der Nutzersessions überschritten ist
        if (isSessionLimitReached(userName)) {
            return LoginResult.licensedUsersCountExceeded;
        }
        //checkt, ob die MultipleLogin-Einstellungen den Login zulassen
        if (isMultipleLoginRejected(config, userId, organisationId)) {
            return LoginResult.multipleLoginNotAllowed;
        }
        // Nothing is registered at this point; a permitted login still needs a call to login.
        return LoginResult.continueLogIn;
    }

    /**
     * Erzeugt Session-Verknüpfungsobjekt und meldet Benutzer an.
     *
     * Wenn "Login verweigern, wenn bereits angemeldet" eingeschaltet ist und der "Multiple Login"-Admin-Right fehlt und dadurch ein Login
     * verweigert wird, wird LoginResult.multipleLoginNotAllowed zurückgeliefert.
     *
     */
    public LoginResult login(User user, ConfigBase config) {
        // The check uses the active organisation. For a user without the multiple-login right who
        // has one other session, REJECT_LOGIN returns multipleLoginNotAllowed and nothing is
        // registered; any other behaviour destroys that session first.
        LoginCheckResult checkResult = checkMultipleLogin(user, UserAdminDatabase2.getActiveOrganisationId(), config, "Trying to login ");
        // result is set only when the login is refused, and then the method returns before any
        // session is touched.
        if (checkResult.result != null) {
            return checkResult.result;
        }

        if (checkResult.conflictingUsers != null) {
            // Other sessions are destroyed before the new one is registered, so the count in
            // registerSession no longer includes them once SessionManager removes them.
            logoutUsers(checkResult.conflictingUsers);
        }
        LoginResult theResult = registerSession(user, config);
        // Runs after registration; an SQLException here is only logged and does not change the
        // returned result.
        logUserProperties();
        return theResult;
    }

    /**
     * Rights come from UserCache for the given organisation. A user with the multiple-login right
     * skips the conflict search and gets an empty result, with both fields null.
     */
    private synchronized LoginCheckResult checkMultipleLogin(User user, String organisationId, ConfigBase config, String logStartText) {
        LoginCheckResult checkResult = new LoginCheckResult();
        Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, logStartText + user.getUsername());
        Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "Currently " + this.getSessionCount() + " licensed user sessions in use");
        // Falls der Benutzer die Multiple-Login-Berechtigung hat, erträgt er mehrere "Ich bin" auf einen Benutzer, wird aber dann auf keine
        // der unten stehenden Optionen reagieren
        if (!(UserCache.getUser(user.getId()).hasAccess(AdminRight.MULTIPLE_LOGIN, organisationId))) {
            // Wenn bereits angemeldet und dies nicht akzeptiert wird, Meldung ausgeben und anmeldeprozess abbrechen
            List<User> conflicts = this.getConflictingUsers(user.getId());
            if (conflicts.size() > 0) {
                Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "User " + user.getUsername() + " has no multiple login permission with organisation '" + organisationId + "'.");
                // The restricted-login behaviour is read from config again on every call, so a
                // config change applies to the next login.
                MultipleLoginSettings multipleLoginSettings = new MultipleLoginSettings();
                // Wenn nicht erwünscht, dass beim neuen "Ich bin" abgemeldet wird, dann zuruekgeben, dass es ein Problem gab
                MultipleLoginSettings.RestrictedLoginBehaviour rLB = multipleLoginSettings.readAndGetRestrictedLoginBehaviour(config);
                if (rLB == MultipleLoginSettings.RestrictedLoginBehaviour.REJECT_LOGIN) {
                    checkResult.result = LoginResult.multipleLoginNotAllowed;
                } else {
                    // Merken, dass vorherige (evtl. offene) Logins dieses users abzumelden sind
                    checkResult.conflictingUsers = conflicts;
                }
            }
        }
        return checkResult;
    }

    /**
     * Session registrieren
     *
     */
    private synchronized LoginResult registerSession(User user, ConfigBase config) {
        // Without a current Session2, no entry is added and the problem is only logged, but
        // loggedIn is still returned.
        Session2 session = Session2.getCurrent();
        if (session != null) {
            // UserSessionEntry erstellen und in Liste einfügen
            sessions.add(new UserSessionEntry(user, session, new Date()));
        } else {
            Logger2.logException(LogCategory.USER_LOGIN, LogType.ERROR, new NullPointerException("Could not create UserToSessionInformation because Session object is null User("+user.getUsername()+")"));
        }
        Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "User " + user.getUsername() + " is now logged in.");
        Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "Currently " + this.getSessionCount() + " licensed user sessions in use");
        // For example, with the maximum at 3 and a fourth entry just added, the maximum becomes 4;
        // it never decreases on logout.
        if (this.getSessionCount() > maxSessionCount) {
            maxSessionCount = this.getSessionCount();
        }
        Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "Maximum amount of sessions since web-app restart: " + maxSessionCount);
        return LoginResult.loggedIn;
    }

    private void logUserProperties() {
        try {
            // Logs UserProperties
            Application app = Application.findApp(UserAdminDatabase2.getInstance().getConnection(false), null, UserAdminDatabase2.getSessionAppId());
            Logger2.log(LogCategory.USER_LOGIN_PROPERTIES, LogType.DEBUG, "********** User Properties **********");
            if (app != null) {
                // Each property template of the application is logged with the value the current
                // session holds for its key.
                for (UserPropertyTemplate uPT : UserPropertyTemplate.listForApp(UserAdminDatabase2.getInstance().getConnection(false), null, app.getAppId())) {
                    Object val = UserAdminDatabase2.getSessionValue(uPT.getKey());
                    Logger2.log(LogCategory.USER_LOGIN_PROPERTIES, LogType.DEBUG, "Key: " + uPT.getKey() + "     Value: " + val);
                }
            } else {
                Logger2.log(LogCategory.USER_LOGIN_PROPERTIES, LogType.DEBUG, "No User Properties found. Or AppDbObject is NULL.");
            }
            Logger2.log(LogCategory.USER_LOGIN_PROPERTIES, LogType.DEBUG, "*************************************");
        } catch (SQLException e) {
            Logger2.logException(LogCategory.USER_LOGIN_PROPERTIES, LogType.ERROR, e);
        }
    }

    private void logoutUsers(List<User> conflictingUsers) {
        for (User user : conflictingUsers) {
            // Each conflicting user is handled separately; see logoutUser for what happens when no
            // session is found.
            this.logoutUser(user);
        }
    }

    private boolean isLicenseMissing(String userName) {
        // A null LicenseInfo means no license is loaded, so every login is refused with
        // noValidLicense.
        if (LicenseInfo.getInstance() == null) {
            Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "Login of user " + userName + " not possible at the moment. No License available.");
            return true;
        }
        return false;
    }

    private boolean isSessionLimitReached(String userName) {
        // This local variable is the licensed number of sessions and shadows the session-set field
        // of the same name.
        int sessions = LicenseInfo.getInstance().getSessions();
        // Zero or less means no limit. With a limit of 5, the check refuses a login once 5 entries
        // are registered and allows it with 4.
        if (sessions > 0 && sessions <= this.getSessionCount()) {
            Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "Login of user " + userName + " not possible at the moment. Maximum number of licensed user sessions (" + sessions + ") has been reached.");
            return true;
        }
        return false;
    }

    private boolean isMultipleLoginRejected(ConfigBase config, String theUserId, String organisationId) {
        MultipleLoginSettings multipleLoginSettings = new MultipleLoginSettings();
        // Wenn nicht erwünscht, dass beim neuen "Ich bin" abgemeldet wird, dann zuruekgeben, dass es ein Problem gab
        MultipleLoginSettings.RestrictedLoginBehaviour rLB = multipleLoginSettings.readAndGetRestrictedLoginBehaviour(config);
        // Only REJECT_LOGIN can refuse a login here; under any other behaviour conflicts are
        // resolved later in login by logging the other sessions out.
        if (rLB != MultipleLoginSettings.RestrictedLoginBehaviour.REJECT_LOGIN) {
            return false;
        }

        // Check session list if user already logged in
        if (UserAdminDatabase2.getInstance().getExtendedSettings().isRolesDependsOnActiveOrg()) {
            // The right is checked before the conflict search, so a user who holds it never
            // triggers the scan of the session set.
            return !AdminRight.MULTIPLE_LOGIN.isGrantedWithValue(theUserId, organisationId, true) && getConflictingUsers(theUserId).size() > 0;
        } else {
            return !AdminRight.MULTIPLE_LOGIN.isGrantedTo(theUserId, true) && getConflictingUsers(theUserId).size() > 0;
        }
    }

    private List<User> getConflictingUsers(String userId) {
        // When roles depend on the active organisation, a conflict is judged per organisation;
        // otherwise any other session of the same user counts.
        if (UserAdminDatabase2.getInstance().getExtendedSettings().isRolesDependsOnActiveOrg()) {
            return this.getConflictingUsersInOrg(userId);
        } else {
            return this.getConflictingUsersAll(userId);
        }
    }

    private List<User> getConflictingUsersInOrg(String userId) {
        Session2 httpSession = Session2.getCurrent();
        List<User> userList = new ArrayList<>();
        for (UserSessionEntry entry : sessions) {
            if (entry.getUser().getId().equals(userId)) {
                // The organisation is taken from the other entry's session, not from the current
                // one, so the right is checked where that session is active.
                String activeOrgId = UserAdminDatabase2.getActiveOrganisationIdFromSession(entry.getSession());

                if (!UserCache.getUser(entry.getUser().getId()).hasAccess(AdminRight.MULTIPLE_LOGIN, activeOrgId)) {
                    // Sessions are compared by reference to exclude the current Session2, so a
                    // user logging in again in the same session never conflicts with it.
                    if (httpSession != entry.getSession()) {
                        userList.add(entry.getUser());
                    }
                }
            }
        }
        return userList;
    }

    private List<User> getConflictingUsersAll(String userId) {
        Session2 httpSession = Session2.getCurrent();
        List<User> usersFound = new ArrayList<>();
        for (UserSessionEntry entry : sessions) {
            if (entry.getUser().getId().equals(userId)) {
                // Any other session of the same user id is a conflict, whatever organisation it is
                // active in.
                if (httpSession != entry.getSession()) {
                    usersFound.add(entry.getUser());
                }
            }
        }
        return usersFound;
    }

    private void logoutUser(User uiUser) {
        Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "Logging out User " + uiUser.getUsername() + " because a new login request for the same username occured");
        // The username is recorded in RecentLogoutTracker only when a session for the user was
        // found and destroyed.
        Session2 sessionToDestroy = sessions.findSessionByUser(uiUser);
        if (sessionToDestroy != null) {
            SessionManager.getInstance().destroySession(sessionToDestroy); //session ungueltig machen
            RecentLogoutTracker.getInstance().markLoggedOut(uiUser.getUsername());
        }
    }

    public int getSessionCount() {
        // Counts session entries, not distinct users, so one user with two sessions counts twice.
        return sessions.size();
    }

    /**
     * Benutzer abmelden
     *
     * @param eventNameSuccessFull  Events für den Event-Tracker, wenn Login erfolgreich war
     */
    public synchronized void logout(UserAdministrationEvent... eventNameSuccessFull) {
        // Without a current Session2, only a debug message is written and no events are sent.
        Session2 logoutSession = Session2.getCurrent();
        if (logoutSession != null) {
            this.logout(logoutSession, eventNameSuccessFull);
        } else {
            Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "Session already destroyed");
        }
    }

    /**
     * Benutzer abmelden
     *
     * @param eventNameSuccessFull  Events für den Event-Tracker, wenn Login erfolgreich war
     */
    public void logout(Session2 logoutSession, UserAdministrationEvent[] eventNameSuccessFull) {
        // Check if we have a listing of this current session --> meaning the login was successful
        UserSessionEntry entry = sessions.findEntryBySessionId(logoutSession.getId());
        // logoutSession must not be null because its id is read first. An unknown session id sends
        // no events and logs an error instead.
        if (entry != null) {
            User logoutUser = entry.getUser();
            Date loginDate = sessions.findLoginDateByUser(logoutUser);
            // Events are recorded before the entry is removed, while the login date can still be
            // looked up.
            this.recordLogout(logoutUser, loginDate, eventNameSuccessFull);
            sessions.remove(entry);
            // Username via Session ermitteln und loggen
            Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "User " + logoutUser.getUsername() + " is now logged out");
            Logger2.log(LogCategory.USER_LOGIN, LogType.DEBUG, "Currently " + this.getSessionCount() + " licensed user sessions in use");
        } else {
            Logger2.logException(LogCategory.USER_LOGIN, LogType.ERROR, new Throwable("Trying to logout a user already logged out"));
        }
    }

    protected void recordLogout(User logoutUser, Date loginDate, UserAdministrationEvent... eventNameSuccessFull) {
        // Eventtracker für LogOut befüllen
        for (UserAdministrationEvent userAdminEvent : eventNameSuccessFull) {
            // Each event gets its own timestamp. The duration is in whole seconds by integer
            // division, so a login at 10:00:00.000 and a logout at 10:02:05.900 gives 125900 /
            // 1000 = 125. With no events nothing is sent, and loginDate is only read inside the
            // loop.
            Date logoutDate = new Date();
            Long onlineDuration = (logoutDate.getTime() - loginDate.getTime()) / 1000; // aktuelle Zeit - LoginZeit = Onlinedauer
            UserAdminTracker.sendEventForLoginUser(userAdminEvent, new Object[]{onlineDuration, null, logoutUser.getId()});
        }
    }

    /**
     * Gibt den Benutzernamen der Sitzung mit der angegebenen ID zurück. Falls kein Benutzer dieser Sitzung zugeordnet ist, wird null zurück geliefert.
     *
     */
    public String getUsernameBySession(String sessionId) {
        // Returns null when no entry is registered for that session id.
        UserSessionEntry entry = sessions.findEntryBySessionId(sessionId);
        if (entry != null) {
            return entry.getUser().getUsername();
        } else {
            return null;
        }
    }

    /**
     * @return Eine Liste der mit einem Login-Namen eingeloggten Sessions
     */
    public Set<Session2> getSessions(String userName) {
        // Returns all sessions registered for the login name, so one user may map to several
        // sessions.
        return sessions.findSessionsByUsername(userName);
    }

    /**
     * checkMultipleLogin sets at most one field: result when the login is refused, or
     * conflictingUsers when other sessions are to be logged out. Both stay null when there is no
     * conflict.
     */
    private class LoginCheckResult {
        protected LoginResult result;
        protected List<User> conflictingUsers;
    }

}
