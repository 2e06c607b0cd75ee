/*
 * Runs a user login as a fixed sequence of checks against the user-admin database, reporting each
 * outcome through a LoginCallbacks instance and stopping at the first failure. loginExtended looks
 * up the user by name and applies the password-policy lockout, the password check, the active flag
 * and two-factor authentication. It then picks an organisation from the user's memberships, lets
 * plugins and callbacks veto it, saves it as the active organisation and registers the session.
 * Failure paths report through reportLoginFailure, which sends either a tracker event or the
 * loginFailed callback, never both.
 */
package de.cyvelix.framework.combimodules.useradmin.login;

import de.cyvelix.framework.combimodules.useradmin.config.ExtendedUserAdminSettings;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.TwoFactorAuthActivationDialog;
import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.TwoFactorAuthenticator;
import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.TwoFactorTokenDialog;
import de.cyvelix.framework.combimodules.useradmin.login.twofactorauth.secretview.SecretTextPanel;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * All members are static; the only state is the shared default callbacks instance.
 */
public class LoginHelper {

    /**
     * Meldet einen Benutzer an.
     *
     * @param pool           {@link ConnectionPool} zur Datenbank
     * @param username       Benutzername
     * @param password       Passwort
     * @param applicationId  Anwendung, für die die Daten des Benutzers geladen werden sollen
     * @param loginCallbacks Callbacks für den Vorgang; bei <code>null</code> werden die Standard-Callbacks verwendet
     * @param config         {@link ConfigBase}
     * @param uiParameters   (optional) UI spezifische Parameter
     * @return <code>true</code> bei erfolgreichem Login und <code>false</code> wenn das Login abgebrochen wurde
     */
    public static boolean login(ConnectionPool pool, String username, String password, String applicationId,
                                LoginCallbacks loginCallbacks,
                                ConfigBase config,
                                Map<String, Object> uiParameters) {
        // Passes false for the flag that is handed on to User.checkPassword.
        return loginExtended(pool, username, password, applicationId, loginCallbacks, config, uiParameters, false);
    }

    /**
     * Meldet einen Benutzer an.
     *
     * @param pool                   {@link ConnectionPool} zur Datenbank
     * @param username               Benutzername
     * @param password               Passwort
     * @param applicationId          Anwendung, für die die Daten des Benutzers geladen werden sollen
     * @param loginCallbacks         Callbacks für den Vorgang; bei <code>null</code> werden die Standard-Callbacks verwendet
     * @param config                 {@link ConfigBase}
     * @param uiParameters           (optional) UI spezifische Parameter
     * @param isWSOrAutoLoginAllowed wird an die Passwortprüfung weitergegeben
     * @return <code>true</code> bei erfolgreichem Login und <code>false</code> wenn das Login abgebrochen wurde
     */
    public static boolean loginExtended(ConnectionPool pool, String username, String password, String applicationId,
                                        LoginCallbacks loginCallbacks,
                                        ConfigBase config,
                                        Map<String, Object> uiParameters, boolean isWSOrAutoLoginAllowed) {
        // The parameter is reassigned, so every step below calls the same non-null instance
        // without further null checks.
        if (loginCallbacks == null) {
            loginCallbacks = defaultCallbacks;
        }
        // Benutzer ermitteln
        User userTemplate = new User(null, username, null, null);
        Organisation organisation = null;
        boolean resolvedOrganisation = false;
        List<User> users;
        try {
            users = userTemplate.findByFields(pool, null, false, new String[]{"U_NAME"});
        } catch (SQLException ex) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, ex);
            loginCallbacks.databaseError(uiParameters);
            // resolvedOrganisation is still false here, so the failure report gets false as its
            // flag.
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, resolvedOrganisation);
            return false;
        }
        // Plugins see the raw lookup result before uniqueness is checked, so they receive it even
        // when it holds zero or several users.
        PluginRegistry.applyRightConfig(users, username, applicationId, loginCallbacks, config, uiParameters);

        // A null result means findSingleUser has already called invalidCredentials and reported
        // the failure, so only the return remains.
        User user = findSingleUser(username, applicationId, loginCallbacks, uiParameters, resolvedOrganisation, users);
        if (user == null) {
            return false;
        }

        boolean userActive = user.isActive();
        // Guest status is decided by the auth check from the user name and only controls whether
        // the password policy is consulted below.
        boolean isGuestUser = UserAdminDatabase2.getInstance().getAuthCheck().isGuestUser(config, user.getUserName());
        // Die Sperrung prüfen wir hier, also bevor das Passwort geprüft wird!
        try {
            PasswordPolicy passwordPolicy = null;
            // Gastbenutzer dürfen sich anmelden auch wenn sie gesperrt sind!
            if (!isGuestUser) {
                // passwordPolicy stays null for guests and for users without a policy, which also
                // makes them skip the lock check at the end of this block.
                passwordPolicy = PasswordPolicyConfig.getPasswordPolicySettingForUser(user.getUserId(), config, pool);
                if (passwordPolicy != null) {
                    // This runs before the password check, so a user the policy refuses is turned
                    // away even when the password would have been correct.
                    if (!passwordPolicy.loginTryHandleFailedAttempts(user.getUserId(), pool)) {
                        loginCallbacks.userLocked(uiParameters);
                        // From here on the user's active flag is passed as the flag of every
                        // failure report.
                        reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
                        return false;
                    }
                }
            }
            // Überprüft ob eingegebenes Passwort für den Benutzer korrekt ist.
            if (!checkPassword(pool, user, username, password, applicationId, loginCallbacks, config, uiParameters, isWSOrAutoLoginAllowed)) {
                // checkPassword has already called the callbacks and reported the failure, so
                // nothing else is needed here.
                return false;
            }
            // (1b) Benutzer inaktiv? Dann wird hier abgebrochen!
            if (handleInactiveUser(user, username, applicationId, loginCallbacks, uiParameters)) {
                // Activity is checked only after the password, so an inactive user hears about it
                // only after entering the right password; the failure is already reported.
                return false;
            }
            // Überprüfung 2-FA-Token
            if (!checkTwoFactorAuth(user, loginCallbacks, uiParameters)) {
                // checkTwoFactorAuth reports no failure itself, so a cancelled or rejected token
                // returns here without a tracker event or loginFailed call.
                return false;
            }
            // Evaluated as policy present and either (forced update enabled and locked by the
            // update rule) or locked outright. For example, with forced update off but isLocked
            // true the branch is still taken. It runs after password and second factor, so only a
            // fully authenticated user reaches the callback.
            if (passwordPolicy != null && (passwordPolicy.isEnforcePasswordUpdateForceUpdate() && passwordPolicy.isLockedDueToUpdatePolicy(user.getUserId(), pool) || passwordPolicy.isLocked(user.getUserId(), pool))) {
                boolean loginResult = loginCallbacks.handleLockedPassword(uiParameters, user.getUserId(), username, pool, config);
                // The failure is reported even when the callback returns true, and the callback's
                // result then becomes the login result without any of the organisation steps
                // below.
                reportLoginFailure(user.getUserName(), applicationId, loginCallbacks, uiParameters, userActive);
                return loginResult;
            }
        } catch (SQLException ex) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, ex);
            loginCallbacks.databaseError(uiParameters);
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
            return false;
        }
        // Reached only after all credential checks pass; nothing has yet been written for
        // organisation or session.
        loginCallbacks.userAuthenticated(user.getUserId(), uiParameters);

        // 3.) Organisationen von User auslesen
        List<Organisation> memberships;
        try {
            // Memberships are filtered by applicationId; a null or empty list ends the login
            // before any plugin or organisation choice.
            memberships = OrganisationMembership.getOrganisationsOfUserFiltered(pool, null, user.getUserId(), applicationId);
            if (memberships == null || memberships.isEmpty()) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.INFO,
                            "No organisations available for the user. Restart application and login as su.");
                loginCallbacks.noOrganisationAvailable(uiParameters);
                reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
                return false;
            }
        } catch (SQLException ex) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, ex);
            loginCallbacks.databaseError(uiParameters);
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
            return false;
        }

        // 4.) Ein Plugin kann die Organisationsauswahl übernehmen oder das Login abbrechen
        boolean loadOrganisation = true;
        // Plugins are asked only when UI parameters are present; without them the default
        // selection always runs.
        if (uiParameters != null) {
            Boolean choosed = PluginRegistry.checkRight(pool, user, organisation, uiParameters);
            // A null answer leaves the default selection in place, false cancels the login with a
            // failure report, and true keeps loading unless an organisation is already set.
            if (choosed != null) {
                if (!choosed) {
                    reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
                    return false;
                }
                if (organisation != null) {
                    loadOrganisation = false;
                }
            }
        }

        // 5.) Organisation laden
        String organisationId = null;
        try {
            if (loadOrganisation) {
                // The selection is given the memberships loaded in step 3.
                organisation = UserAdminDatabase2
                        .selectOrganisationFromList(pool, user.getUserId(), applicationId, false, memberships);
            }
        } catch (SQLException ex) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, ex);
            loginCallbacks.databaseError(uiParameters);
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
            return false;
        }

        // Login nach wie vor nur mit Organisation möglich!
        if (organisation == null) {
            // The same callback as for an empty membership list, so a callback cannot tell the two
            // cases apart from this call alone.
            loginCallbacks.noOrganisationAvailable(uiParameters);
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
            return false;
        } else {
            organisationId = organisation.getOrganisationId();
        }
        // organisationChosen fires before the deny and continue checks, so a callback may see an
        // organisation for a login that is then cancelled.
        loginCallbacks.organisationChosen(user.getUserId(), organisation.getOrganisationId(), uiParameters);

        // 6.) Callbacks können das Login für diese Organisation abbrechen
        if (loginCallbacks.isOrganisationDenied(user, organisationId, uiParameters)) {
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
            return false;
        }
        // continueLogin is the last veto; after it the active organisation is persisted.
        if (!loginCallbacks.continueLogin(uiParameters)) {
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
            return false;
        }

        // The value is stored per user and application under the names passed here, formatted as a
        // string; a database error aborts the login even though authentication succeeded.
        try {
            // organisationId als zuletzt genutzte Organisation speichern
            UserProperty.updateProperty(pool, null, user.getUserId(), applicationId, "forAllOrgs", "activeOrganisationId",
                                      new AttributeFormatter(PropertyType.STRING), organisationId);
        } catch (SQLException ex) {
            Logger2.logException(LogCategory.SQL, LogType.ERROR, ex);
            loginCallbacks.databaseError(uiParameters);
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, userActive);
            return false;
        }
        // initUserSession runs before the session login is stored and before loginSucceeded, so it
        // cannot rely on either having happened.
        loginCallbacks.initUserSession(uiParameters, user.getUserId(), user.getUserName(), pool, config);
        // Session für den Benutzer registrieren
        Session2 currentSession = Session2.getCurrentSession();
        // Without a current session the login still succeeds, but no session login is stored.
        if (currentSession != null) {
            UserAdminDatabase2.storeSessionLogin(currentSession, user.getUserId(), applicationId,
                                               organisation.getOrganisationId());
        }
        loginCallbacks.loginSucceeded(user, organisation.getOrganisationId(), applicationId, uiParameters);
        // Mirrors reportLoginFailure: the LOGIN event is sent only when the callbacks do not
        // handle tracking themselves.
        if (!loginCallbacks.handlesLoginTracking()) {
            UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.LOGIN, new Object[0]);
        }
        return true;
    }

    /**
     * Zeigt dem Benutzer entweder den Dialog zur Eingabe des Tokens oder den Dialog zur Aktivierung der 2-FA.
     *
     * @param user           aktueller Benutzer
     * @param loginCallbacks installierte Callbacks
     * @return true wenn der Benutzer ein gültiges Token eingegeben hat oder die 2-FA nicht notwendig ist
     */
    private static boolean checkTwoFactorAuth(User user, LoginCallbacks loginCallbacks, Map<String, Object> uiParameters) {
        // All switches come from the extended settings; with two-factor authentication inactive
        // the method returns true at once.
        ExtendedUserAdminSettings extendedUserAdminSettings = UserAdminDatabase2.getInstance().getExtendedSettings();
        if (extendedUserAdminSettings.isTwoFactorAuthActive()) {
            // Autologins skip the second factor unless the settings say it also applies to them.
            if (!extendedUserAdminSettings.isTwoFactorAuthAffectsAutologin() && isAutologin(uiParameters)) {
                return true;
            }
            TwoFactorAuthenticator authenticator = new TwoFactorAuthenticator(user);
            // Without a stored secret, or with activation still pending, there is no token to
            // check. Mandatory setup then forces the activation dialog, whose result decides the
            // login; otherwise the user passes. The user named "su" is never forced into
            // activation.
            if (!authenticator.hasSecret() || authenticator.isAuthPending()) {
                if (extendedUserAdminSettings.isTwoFactorAuthMandatory() && !user.getUserName().equals("su")) {
                    return new TwoFactorAuthActivationDialog(user).showDialog();
                }
                return true;
            }
            String token;
            // With qfTestEnabled the token is read through a panel built from the authenticator
            // instead of the normal token dialog.
            if (AppSettings.qfTestEnabled) {
                token = new SecretTextPanel(authenticator).showAndGetToken();
            } else {
                token = new TwoFactorTokenDialog().showAndGetToken();
            }
            // A null token means the dialog gave no answer; the login fails without
            // invalidCredentials, unlike an empty or wrong token.
            if (token == null) {
                return false;
            }
            if (token.isEmpty() || !authenticator.verifyCode(token)) {
                Logger2.log(LogCategory.TWO_FACTOR_AUTH, LogType.ERROR, "Token: " + token + " not valid for user '" + user.getUserName() + "'");
                // The callback receives null instead of the UI parameters here.
                loginCallbacks.invalidCredentials(user.getUserName(), null);
                return false;
            } else {
                Logger2.log(LogCategory.TWO_FACTOR_AUTH, LogType.DEBUG, "User '" + user.getUserName() + "' had valid token");
            }
        }
        return true;
    }

    private static boolean isAutologin(Map<String, Object> uiParameters) {
        // Only the String "true" counts. A missing key falls back to "false", and a Boolean.TRUE
        // value fails too, because equals does not match a Boolean against a String.
        return (uiParameters != null) && uiParameters.getOrDefault("autologin", "false").equals("true");
    }

    /**
     * Prüft, ob der User aktiv ist, und meldet sonst den Fehlschlag
     *
     * @param user           aktueller Benutzer
     * @param username       "LoginName"
     * @param applicationId  AppId
     * @param loginCallbacks installierte Callbacks
     * @param uiParameters   UI spezifische Parameter
     * @return <code>true</code>, wenn der Benutzer inaktiv ist
     */
    private static boolean handleInactiveUser(User user, String username, String applicationId, LoginCallbacks loginCallbacks, Map<String, Object> uiParameters) {
        // The failure is reported here, so the caller only has to stop; the flag passed is
        // user.isActive(), which is false in this branch.
        if (!user.isActive()) {
            loginCallbacks.userInactive(username, uiParameters);
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, user.isActive());
            return true; // Inaktiver User hier markiert
        }
        return false;
    }

    /**
     * Ist der login/Username eindeutig?
     *
     * @param username       aktueller Nutzername
     * @param applicationId  AppId
     * @param loginCallbacks installierte Callbacks
     * @param uiParameters   UI spezifische Parameter
     * @param resolvedOrg    wird beim Melden des Fehlschlags weitergegeben
     * @param users          die im Lookup ermittelten user mit dem "UserName" des Formparameters
     * @return der eindeutige user, sonst null
     */
    private static User findSingleUser(String username, String applicationId, LoginCallbacks loginCallbacks, Map<String, Object> uiParameters, boolean resolvedOrg, List<User> users) {
        // Zero matches and several matches are both treated as invalid credentials; for example,
        // two rows with the same U_NAME keep that name from logging in at all.
        if (users.size() != 1) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.INFO,
                        "Login control: username \"" + username + "\" is not a valid username.");
            loginCallbacks.invalidCredentials(username, uiParameters);
            reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, resolvedOrg);
            return null;
        }
        return users.get(0);
    }

    private static void reportLoginFailure(String username, String applicationId, LoginCallbacks loginCallbacks, Map<String, Object> uiParameters, boolean isExistingOrganisation) {
        // Reports with an empty password, so only the wrong-password path hands the real entry to
        // loginFailed.
        reportLoginFailureWithPassword(username, applicationId, loginCallbacks, uiParameters, isExistingOrganisation, "");
    }

    private static void reportLoginFailureWithPassword(String username, String applicationId, LoginCallbacks loginCallbacks, Map<String, Object> uiParameters, boolean isExistingOrganisation, String password) {
        // Exactly one channel is used: the tracker event carries only the user name, while
        // loginFailed also gets the password, application and flag.
        if (!loginCallbacks.handlesLoginTracking()) {
            UserAdminTracker.sendEvent(null, UserAdministrationEvent.LOGIN_FAILED, new Object[]{username});
        } else {
            loginCallbacks.loginFailed(username, password, applicationId, isExistingOrganisation, uiParameters);
        }
    }

    public static boolean checkPassword(ConnectionPool pool, User user, String username, String password, String applicationId, LoginCallbacks loginCallbacks, ConfigBase config, Map<String, Object> uiParameters, boolean isWSOrAutoLoginAllowed) {
        final String enteredPassword = password;
        // Ohne Passwort wird bei vorhandenen UI-Parametern nicht geprüft
        if (uiParameters != null && password == null) {
            // This returns before any password-policy call, so these logins change no policy
            // state; with uiParameters null, a null password still goes to user.checkPassword.
            return true;
        }
        // Passwort checken...
        if (user.checkPassword(password, isWSOrAutoLoginAllowed)) {
            // A correct password is passed on to the policy through
            // handleLoginTryWithValidPassword; a database error here still fails the login even
            // though the password was right.
            try {
                PasswordPolicy passwordPolicy = PasswordPolicyConfig.getPasswordPolicySettingForUser(user.getUserId(), config, pool);
                if (passwordPolicy != null) {
                    passwordPolicy.handleLoginTryWithValidPassword(user.getUserId(), pool);
                }
            } catch (SQLException ex) {
                Logger2.logException(LogCategory.SQL, LogType.ERROR, ex);
                loginCallbacks.databaseError(uiParameters);
                reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, user.isActive());
                return false;
            }
        } else {
            // Passwort ist falsch, erhöhe die Anzahl falscher Logins
            try {
                // The policy is asked to record the wrong attempt before the callbacks run, so the
                // counting happens even if a callback throws.
                PasswordPolicy passwordPolicy = PasswordPolicyConfig.getPasswordPolicySettingForUser(user.getUserId(), config, pool);
                if (passwordPolicy != null) {
                    passwordPolicy.handleLoginTryWithWrongPassword(user.getUserId(), pool);
                }
            } catch (SQLException ex) {
                Logger2.logException(LogCategory.SQL, LogType.ERROR, ex);
                loginCallbacks.databaseError(uiParameters);
                // This path reports with true as the flag rather than the user's active state.
                reportLoginFailure(username, applicationId, loginCallbacks, uiParameters, true);
                return false;
            }
            Logger2.log(LogCategory.LOGIN, LogType.DEBUG,
                        "User \"" + username + "\" tried to log in using a wrong password.");
            loginCallbacks.invalidCredentials(username, uiParameters);
            // The only failure report that forwards the password the user actually entered.
            reportLoginFailureWithPassword(username, applicationId, loginCallbacks, uiParameters, true, enteredPassword);
            return false;
        }
        return true;
    }

    public static void logout(UserAdministrationEvent... logoutEvents) {
        // The login manager's logout handles the current context and forwards the given events.
        UserLoginManager.getInstance().logout(logoutEvents);
        UserAdminDatabase2.getSessionAppIdHolder();
    }

    public static void logoutSession(Session2 session, UserAdministrationEvent... logoutEvents) {
        // Same as logout, but for an explicitly given session.
        UserLoginManager.getInstance().logout(session, logoutEvents);
        UserAdminDatabase2.getUserSessionAppId(session);
    }

    /**
     * A single instance shared by every login call that passes null callbacks.
     */
    private static final LoginCallbacks defaultCallbacks = new NullLoginListener();
}
