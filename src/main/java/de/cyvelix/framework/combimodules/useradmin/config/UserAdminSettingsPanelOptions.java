package de.cyvelix.framework.combimodules.useradmin.config;

import java.util.EnumSet;

/**
 * Optionen, wie der Settings-Dialog der Benutzerverwaltung angezeigt werden soll.
 */
public enum UserAdminSettingsPanelOptions {
    /**
     * Anzeige des Settings-Dialogs mit den DB-Einstellungen erzwingen.
     */
    SHOW_DB_SETTINGS,
    /**
     * Anzeige des Settings-Dialogs mit der Admin-Desktop-Optionen erzwingen.
     */
    SHOW_ADMIN_OPTIONS,
    /**
     * Anzeige des Knoten UserAdmin, mit den Daten des eingeloggten Benutzern soll nicht im Settings-Dialog
     * angezeigt werden.
     */
    HIDE_USER_ADMIN_MAIN_NODE;

    /**
     * Initiale Liste mit Optionen mit der der Settings-Dialog angezeigt werden soll.
     * <p>
     * ACHTUNG: In der Standard-Implementierung sind <b>gar keine</b> Optionen gewählt.
     */
    public static EnumSet<UserAdminSettingsPanelOptions> createDefaultOptions() {
        // Returns a new mutable set on each call, so callers may add options without affecting
        // other callers.
        return EnumSet.noneOf(UserAdminSettingsPanelOptions.class);
    }
}
