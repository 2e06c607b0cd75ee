package de.cyvelix.framework.modules.gui.session;

/**
 * Benutzereinstellungen einer Session (z.B. die gespeicherten Einstellungen des angemeldeten Benutzers), wie sie
 * Controls des Frameworks über {@link Session2#getUserSettings()} lesen. Die Anwendung setzt ihre Einstellungen mit
 * {@link Session2#setUserSettings(UserSettings)}; ohne sie gelten die Werte, die an der Session selbst als Attribut
 * gesetzt sind.
 */
public interface UserSettings {

    /**
     * Liefert einen booleschen Einstellungswert.
     *
     * @param name          Name der Einstellung
     * @param standardValue Wert, wenn die Einstellung nicht gesetzt ist
     * @return der Einstellungswert
     */
    boolean getBoolean(String name, boolean standardValue);

    /**
     * Liefert einen ganzzahligen Einstellungswert.
     *
     * @param name          Name der Einstellung
     * @param standardValue Wert, wenn die Einstellung nicht gesetzt ist
     * @return der Einstellungswert
     */
    int getInt(String name, int standardValue);

    /**
     * Liefert einen Text-Einstellungswert.
     *
     * @param name          Name der Einstellung
     * @param standardValue Wert, wenn die Einstellung nicht gesetzt ist
     * @return der Einstellungswert
     */
    String getString(String name, String standardValue);
}
