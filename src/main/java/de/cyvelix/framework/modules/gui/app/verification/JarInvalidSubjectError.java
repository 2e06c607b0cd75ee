/*
 * Reports an invalid certificate subject in a jar as a JarVerifyError with fixed number 44.
 */
package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: Ungültiges Zertifikatssubjekt
 */
public class JarInvalidSubjectError extends JarVerifyError {

    public JarInvalidSubjectError() {
        super("Jar-file has invalid certification subject", 44);
    }

}
