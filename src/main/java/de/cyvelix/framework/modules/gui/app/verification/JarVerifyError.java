package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Signatur-Verifizierungsfehler allgemein
 */
public class JarVerifyError extends VerifyError {

    /**
     * Konstruktor
     *
     * @param errorText      Fehlermeldung
     * @param errorNumber    Fehlernummer
     */
    protected JarVerifyError(String errorText, int errorNumber) {
        // The two-argument constructor is protected, so only subclasses choose their own number;
        // outside callers get number 51.
        super(errorText, errorNumber);
    }

    /**
     * Konstruktor mit eigener Fehlermeldung.
     *
     * @param errorText      Fehlermeldung
     */
    public JarVerifyError(String errorText) {
        // This uses the same number 51 as JarClassPathDotError.
        super(errorText, 51);
    }

}
