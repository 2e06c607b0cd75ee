package de.cyvelix.framework.modules.config.license;

/**
 * Zugriff auf die Lizenz der laufenden Anwendung, siehe {@link LicenseInfo}
 */
public class LicenseManager {

    /**
     * Private, so the class is used only through its static accessor.
     */
    private LicenseManager() {
    }

    /**
     * Die mit {@link LicenseInfo#create} erzeugte Lizenz; null, solange keine erzeugt wurde
     */
    public static LicenseInfo getInstance() {
        // Pure delegation: returns null exactly when LicenseInfo.getInstance does.
        return LicenseInfo.getInstance();
    }
}
