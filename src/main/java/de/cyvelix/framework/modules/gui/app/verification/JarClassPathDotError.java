package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler: ClassPath enthält einen Punkt
 */
public class JarClassPathDotError extends JarVerifyError {

    public JarClassPathDotError() {
        // Error number 51 is also the number used by the public JarVerifyError(String)
        // constructor, so the two cannot be told apart by number alone.
        super("Unexpected dot in class path part", 51);
    }

}
