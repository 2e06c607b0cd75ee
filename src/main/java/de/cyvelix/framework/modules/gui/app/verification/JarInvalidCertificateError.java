/*
 * Reports an invalid certificate in a jar as a JarVerifyError with fixed error number 42.
 */
package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: Ungültiges Zertifikat
 */
public class JarInvalidCertificateError extends JarVerifyError {

    public JarInvalidCertificateError() {
        super("Jar-file contains invalid certificate", 42);
    }

}
