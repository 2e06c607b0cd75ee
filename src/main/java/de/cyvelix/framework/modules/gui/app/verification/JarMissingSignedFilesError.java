package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: In der Jar-Datei fehlen signierte Dateien
 */
public class JarMissingSignedFilesError extends JarVerifyError {

    public JarMissingSignedFilesError() {
        // Error number 47.
        super("Missing signed files in Jar-file", 47);
    }

}
