/*
 * Defines the hooks a login run reports to at each step. They cover the success stages
 * (authentication, organisation choice, session setup, final success), the failure kinds (bad
 * credentials, inactive or locked users, missing organisations, database errors) and the veto
 * points that may cancel a login. handlesLoginTracking decides whether failures go to loginFailed
 * or to the tracker.
 */
package de.cyvelix.framework.combimodules.useradmin.login;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.Map;

public interface LoginCallbacks {

    /**
     * Wird aufgerufen, nachdem der Benutzer authentifiziert wurde.
     *
     * @param userId       ID des Benutzers
     * @param uiParameters UI spezifische Parameter
     */
    void userAuthenticated(String userId, Map<String, Object> uiParameters);

    /**
     * Wird aufgerufen, sobald die Organisation für das Login feststeht.
     *
     * @param userId               ID des Benutzers
     * @param chosenOrganisationId gewählte Organisation
     * @param uiParameters         UI spezifische Parameter
     */
    void organisationChosen(String userId, String chosenOrganisationId, Map<String, Object> uiParameters);

    /**
     * Called last on a successful login, after the session is set up, with the user object and the
     * chosen organisation.
     */
    void loginSucceeded(User user_loggedin, String organisationId, String applicationId, Map<String, Object> uiParameters);

    /**
     * Called both when the user has no membership for the application and when no organisation
     * could be selected from them.
     */
    void noOrganisationAvailable(Map<String, Object> uiParameters);

    /**
     * Called for an unknown or ambiguous user name, a wrong password or a rejected second-factor
     * token; in the token case the UI parameters are null.
     */
    void invalidCredentials(String username, Map<String, Object> uiParameters);

    void userInactive(String username, Map<String, Object> uiParameters);


    /**
     * Called whenever a database query during login throws; the login is then reported as failed.
     */
    void databaseError(Map<String, Object> uiParameters);

    /**
     * Called when the password policy refuses the attempt before the password itself is checked.
     */
    void userLocked(Map<String, Object> uiParameters);

    /**
     * Wird aufgerufen, wenn der Benutzer laut Passwort-Policy gesperrt ist oder sein Passwort ändern muss.
     *
     * @return Ergebnis des Logins
     */
    boolean handleLockedPassword(final Map<String, Object> uiParameters, final String userId, final String username, final ConnectionPool pool, final ConfigBase config);

    /**
     * Called after the chosen organisation is saved and before the session login is stored.
     */
    void initUserSession(Map<String, Object> uiParameters, final String userId, final String username, final ConnectionPool pool, final ConfigBase config);

    /**
     * @return <code>true</code>, wenn Fehlschläge über {@link #loginFailed} statt über das Tracking gemeldet werden
     */
    boolean handlesLoginTracking();

    /**
     * Receives the entered password only for a wrong-password failure; every other failure passes
     * an empty string.
     */
    void loginFailed(String username, String password, String applicationId, boolean resolvedOrganisation, Map<String, Object> uiParameters);


    /**
     * @param uiParameters UI spezifische Parameter
     * @return <code>false</code>, wenn das Login abgebrochen werden muss
     */
    boolean continueLogin(final Map<String, Object> uiParameters);

    /**
     * Prüft, ob diese organisationId für diesen User gesperrt ist.
     *
     * @return <code>true</code>, wenn der Zugriff untersagt werden muss
     */
    boolean isOrganisationDenied(User user, String organisationId, Map<String, Object> uiParameters);

}
