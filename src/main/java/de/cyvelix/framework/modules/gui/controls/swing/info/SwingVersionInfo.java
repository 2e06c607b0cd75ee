package de.cyvelix.framework.modules.gui.controls.swing.info;

/**
 * Versionsangaben der Swing-Laufzeit, unter der die Swing-Ausgabe läuft. Was Swing darstellen kann (z.B. CSS-Farben
 * mit Alpha-Kanal im HTML-Renderer), hängt von der Java-Version ab.
 */
public final class SwingVersionInfo {

    private SwingVersionInfo() {
    }

    /**
     * Liefert die Spezifikationsversion der laufenden Java-Laufzeit (z.B. "1.8" oder "17"), zum Vergleich mit
     * {@code StringUtil.compareVersions}.
     */
    public static String getVersion() {
        // Falls back to an empty string when the property is unset, so callers never receive null.
        return System.getProperty("java.specification.version", "");
    }
}
