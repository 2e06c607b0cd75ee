/*
 * Reports the status of a secure-start configuration for one alias. The purpose records what
 * triggered it, a change or a check. The status text stays null until setStatusMessage is called,
 * and the alias can be replaced after construction.
 */
package de.cyvelix.framework.combimodules.config_gui.messages;

public class MessageSecureStartConfigStatus extends ConfigMessage {

    private String statusMessage;
    private String alias;

    // Purpose bildet den Auslöser ab. d.h. gesendet wenn die Config geändert wurde etc.
    public enum PURPOSE {
        CONFIG_CHANGED,
        CHECK_CONFIG
    }

    public MessageSecureStartConfigStatus(PURPOSE purpose, String alias) {
        super("__internal_secureStartConfigStatus", purpose.name(), "");
        this.alias = alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getAlias() {
        return alias;
    }
}
