package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: Unerwarteter Inhalt in der Jar-Datei
 */
public class JarUnexpectedContentError extends JarVerifyError {

    public JarUnexpectedContentError() {
        // Error number 43.
        super("Jar-file has unexpected content", 43);
    }

}
