package de.cyvelix.framework.modules.gui.session;

public class BaseSessionException extends Exception {

    /**
     * Checked exception with only a message, so callers must catch it or declare it.
     */
    public BaseSessionException(String message) {
        super(message);
    }

}
