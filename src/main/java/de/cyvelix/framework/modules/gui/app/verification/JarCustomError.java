package de.cyvelix.framework.modules.gui.app.verification;

/**
 * Fehler mit frei wählbarer Fehlermeldung.
 */
public class JarCustomError extends JarVerifyError {

    /**
     * Konstruktor
     *
     * @param errorMessage Fehlermeldung
     */
    public JarCustomError(String errorMessage) {
        // Every custom message shares number 48, so callers can tell these apart only by the text.
        super(errorMessage, 48);
    }

}
