/*
 * Thrown when the counted user sessions would exceed a nonzero licensed limit; only the message is
 * passed on.
 */
package de.cyvelix.framework.modules.gui.session;

public class SessionLimitException extends BaseSessionException {

    public SessionLimitException(String message) {
        super(message);
    }
}
