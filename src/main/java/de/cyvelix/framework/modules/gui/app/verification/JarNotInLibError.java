package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: Datei liegt nicht im lib-Verzeichnis
 */
public class JarNotInLibError extends JarVerifyError {

    public JarNotInLibError() {
        // Error number 50.
        super("File is not in lib directory", 50);
    }

}
