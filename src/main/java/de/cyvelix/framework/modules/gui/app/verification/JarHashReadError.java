package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: Der Hash der Jar-Datei konnte nicht gelesen werden
 */
public class JarHashReadError extends JarVerifyError {

    public JarHashReadError() {
        // Error number 49.
        super("Unable to read hash value of jar", 49);
    }

}
