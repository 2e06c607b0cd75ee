package de.cyvelix.apps.etk.base.javaviewer;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.sql.SQLException;

/**
 * Anbindung des Java-Viewers an die Benutzerverwaltung. Der Java-Viewer meldet seine Benutzer unter der
 * Applikations-ID {@link #APP_ID} an der Benutzerverwaltungs-Datenbank an.
 */
public class JavaViewerSupport {

    /**
     * Also passed to createLoginAction in LoginHandler, so the login and the session registration
     * use the same app id.
     */
    public static final String APP_ID = "javaviewer_app";

    private JavaViewerSupport() {
    }

    /**
     * Die Unterstützung ist nur aktiv, wenn die Benutzerverwaltung initialisiert, lizenziert und mit einer
     * Datenbankverbindung konfiguriert ist.
     */
    public static boolean isActive() {
        return UserAdminDatabase2.isActive();
    }

    /**
     * Die Datenbank der Benutzerverwaltung, über die der Java-Viewer seine Verbindungen holt.
     */
    public static UserAdminDatabase2 getDbContext() {
        return UserAdminDatabase2.getInstance();
    }

    /**
     * Trägt den Benutzer mit der Applikations-ID des Java-Viewers in der aktuellen Session ein. Ohne aktive
     * Benutzerverwaltung oder ohne Session passiert nichts; ein in der Datenbank unbekannter Name wird nur
     * protokolliert.
     */
    public static void registerUser(String userName) {
        Session2 session = Session2.getCurrent();
        // Checked before any database access. Without a session there is nowhere to store the
        // attributes.
        if (!isActive() || (session == null)) {
            return;
        }
        try {
            String userId = UserAdminDatabase2.getUserIdByName(getDbContext().getConnection(false), null, userName);
            // An unknown name leaves the session unchanged.
            if (userId == null) {
                Logger2.log(LogCategory.APPLICATION, LogType.DEBUG, "Java viewer user not found in user admin: " + userName);
                return;
            }
            // The app id is set even when there is no user manager, so the session can hold the
            // app id without a user object.
            session.setAttribute("session_login_app_id", APP_ID);
            if (UserAdminDatabase2.getUserManager() != null) {
                session.setAttribute("session_login_user", UserAdminDatabase2.getUserManager().getUser(userId));
            }
        } catch (SQLException e) {
            // Database errors are only logged. The caller cannot tell that the registration
            // failed.
            Logger2.log(LogCategory.APPLICATION, LogType.ERROR, e);
        }
    }
}
