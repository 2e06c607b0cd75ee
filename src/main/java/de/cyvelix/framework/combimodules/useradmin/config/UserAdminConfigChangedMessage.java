/*
 * Config message with a fixed internal first value, an empty second one and the content id third,
 * plus a flag stating whether a reload is required.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;

/**
 * Message for user admin configuration changes
 */
public class UserAdminConfigChangedMessage extends ConfigMessage {

    private boolean reloadRequired;

    public UserAdminConfigChangedMessage(boolean reloadRequired, String contentId) {
        super("__internal_messageUserAdminConfigurationChanged", "", contentId);
        this.reloadRequired = reloadRequired;
    }
}
