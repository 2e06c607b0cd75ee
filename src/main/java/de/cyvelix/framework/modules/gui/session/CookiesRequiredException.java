package de.cyvelix.framework.modules.gui.session;

/**
 * Thrown when a session cannot be started because the browser does not send the session cookie
 * back, i.e. cookies are not supported or are disabled. The message is already translated for
 * the user.
 */
public class CookiesRequiredException extends BaseSessionException {

    /**
     * Callers pass text already translated for the user; it is not translated again here.
     */
    public CookiesRequiredException(String message) {
        super(message);
    }
}
