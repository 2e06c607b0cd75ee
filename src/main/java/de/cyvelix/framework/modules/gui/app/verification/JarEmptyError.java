package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: Jar-Datei enthält keine Dateien
 */
public class JarEmptyError extends JarVerifyError {

    public JarEmptyError() {
        // Each subclass passes a fixed error number, and the numbers in this package run from 42
        // to 51.
        super("Jar-file contains no files", 45);
    }

}
