/*
 * Config message built with the SESSION_CHANGED constant, a content name and an empty third value,
 * carrying the login name and session token of the changed session.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;

/**
 * Message zum Broadcasten einer geänderten Anmeldung der Session.
 */
public class SessionChangedMessage extends ConfigMessage {

    private String loginName;
    private String sessionToken;

    public SessionChangedMessage(String contentName, String loginName, String sessionToken) {
        super(UserAdminMessage.SESSION_CHANGED, contentName, "");
        this.loginName = loginName;
        this.sessionToken = sessionToken;
    }
}
