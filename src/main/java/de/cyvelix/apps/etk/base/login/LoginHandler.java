package de.cyvelix.apps.etk.base.login;

import de.cyvelix.apps.etk.base.javaviewer.JavaViewerSupport;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinProcessor;
import de.cyvelix.framework.combimodules.useradmin.login.callback.LoginCallback;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.SchemaException;

/**
 * Anmeldung am Viewer über die Benutzerverwaltung. Der Schritt zwischen der Prüfung in
 * {@code ViewerStarter.checkLicense()} und dem Login-Dialog: zuerst wird der Autologin versucht,
 * schlägt er fehl, zeigt der Viewer den Login-Dialog.
 */
public class LoginHandler {

    /**
     * Die Anmeldung ist nur nötig, wenn die Benutzerverwaltung aktiv ist.
     */
    public static boolean isActive() {
        return UserAdminDatabase2.isActive();
    }

    /**
     * Versucht die Anmeldung ohne Dialog, so wie es die Autologin-Einstellung der Benutzerverwaltung vorgibt.
     *
     * @return true, wenn der Benutzer angemeldet wurde
     */
    public static boolean autoLogin(ConfigBase config, StartParameters startParams, Session2 session) {
        // Without a session, autoLogin reports failure, and the caller falls back to the login
        // dialog.
        if (!isActive() || (session == null)) {
            return false;
        }
        LoginCallback callback = createLoginCallback(config);
        // Null when no user database connection could be obtained. That error has already been
        // logged.
        if (callback == null) {
            return false;
        }
        return AutologinProcessor.performAutologin(startParams, callback);
    }

    /**
     * Zeigt den Login-Dialog der Benutzerverwaltung; der Dialog kann nicht ohne Anmeldung geschlossen werden.
     */
    public static void showLoginDialog() {
        if (!isActive()) {
            return;
        }
        // Uses the user admin's own config, whereas autoLogin uses the caller's config.
        LoginCallback callback = createLoginCallback(UserAdminDatabase2.getConfig4());
        // Without a connection no dialog is shown, and the method returns silently.
        if (callback != null) {
            UserAdminDatabase2.getInstance().createLoginHandler(callback, true).showDialog();
        }
    }

    /**
     * Wird nach erfolgreicher Anmeldung gerufen.
     */
    public static void onLogin() {
        // Only writes a debug log entry. No further state is set here.
        Logger2.log(LogCategory.LOGIN, LogType.DEBUG, "User logged in to " + AppSettings.viewerAppName + ": "
                                                      + UserAdminDatabase2.getCurrentUserName());
    }

    private static LoginCallback createLoginCallback(ConfigBase config) {
        ConnectionPool userDb;
        try {
            userDb = UserAdminDatabase2.getInstance().getConnection(false);
        } catch (SchemaException e) {
            Logger2.log(LogCategory.LOGIN, LogType.ERROR, e);
            return null;
        }
        // The Java viewer app id ties this login to the same application as
        // JavaViewerSupport.registerUser.
        return UserAdminDatabase2.getInstance().createLoginAction(config, userDb, JavaViewerSupport.APP_ID);
    }
}
