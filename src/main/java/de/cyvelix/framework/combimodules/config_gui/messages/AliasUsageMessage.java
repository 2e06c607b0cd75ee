/*
 * Carries one alias and a yes/no flag under a fixed type key with an empty variant. The flag
 * starts false, and markUsed can only set it true.
 */
package de.cyvelix.framework.combimodules.config_gui.messages;

/**
 * Message, um herauszufinden, ob ein DB-Alias verwendet wird
 */
public class AliasUsageMessage extends ConfigMessage {

    private String alias;
    /**
     * There is no reset. Once markUsed has been called, isUsed stays true for this instance.
     */
    private boolean used = false;

    public AliasUsageMessage(String purpose, String alias) {
        super("__internal_isUsedAlias", purpose, "");
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    public boolean isUsed() {
        return used;
    }

    public void markUsed() {
        used = true;
    }
}
