/*
 * Reports unsigned files inside a jar as a JarVerifyError with fixed message and number 46.
 */
package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: Jar-Datei enthält unsignierte Dateien
 */
public class JarUnsignedFilesError extends JarVerifyError {

    public JarUnsignedFilesError() {
        super("Jar-file contains unsigned files", 46);
    }

}
