package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.utils.FrameworkUtils;

import java.util.HashMap;

/**
 * All state here is static and shared by every caller.
 */
public class TrackingFacade {

    /**
     * Zuordnung von Benutzern zu ihrem anonymen Alias.
     */
    private static HashMap<AdminUser, String> userAliases = new HashMap<>();
    /**
     * Tracker, an den die Trackingereignisse weitergeleitet werden.
     */
    private static Tracker tracker;

    public static Tracker getTracker() {
        return tracker;
    }

    /**
     * Replaces any previous tracker. Until the first call, track and trackForCurrentUser return
     * false.
     */
    public static void init(ConfigBase applicationConfig) {
        tracker = new Tracker(applicationConfig, TrackingConfig.getConfigPath());
        tracker.instanceId = "DefaultTracker";
        tracker.initialize();
    }

    /**
     * Leitet ein Event für den angegebenen Benutzer und die angegebene Session an den Tracker weiter.
     *
     * @param username
     * @param sessionId
     * @param event
     * @param extraProps
     * @return {@code false}, falls kein Tracker initialisiert ist
     */
    public static boolean track(String username, String sessionId, TrackingEvent event, Object... extraProps) {
        if (tracker != null) {
            return tracker.track(username, sessionId, event, extraProps);
        }
        return false;
    }

    /**
     * Leitet ein Event für den aktuellen Benutzer an den Tracker weiter.
     *
     * @param event
     * @param extraProps
     * @return {@code false}, falls kein Tracker initialisiert ist
     */
    public static boolean trackForCurrentUser(TrackingEvent event, Object... extraProps) {
        if (tracker != null) {
            return tracker.trackForCurrentUser(event, extraProps);
        }
        return false;
    }

    /**
     * Liefert den anonymen Alias des aktuellen Benutzers und legt ihn bei Bedarf an. Beim Logout wird die Zuordnung entfernt.
     *
     * @param whichEvent Benutzerverwaltungsaktion, für die der Alias benötigt wird
     * @return
     */
    public static String getUserAlias(UserAdministrationEvent whichEvent) {
        // One random alias per admin user, reused until that user's LOGOUT. The LOGOUT call still
        // returns the alias, then the mapping is dropped so the next request creates a new one.
        AdminUser currentAdminUser = UserAdminDatabase2.getCurrentUser();
        String userAlias = userAliases.get(currentAdminUser);
        if (userAlias != null) {
            if (whichEvent.equals(UserAdministrationEvent.LOGOUT)) {
                userAliases.remove(currentAdminUser);
            }
            return userAlias;
        }
        // Reached only when the user has no alias yet. The new alias is stored for later calls.
        userAlias = "Anonym_" + FrameworkUtils.randomUniqueId(true);
        userAliases.put(currentAdminUser, userAlias);
        return userAlias;
    }
}
