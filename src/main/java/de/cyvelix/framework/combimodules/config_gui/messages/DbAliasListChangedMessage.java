package de.cyvelix.framework.combimodules.config_gui.messages;

/**
 * Diese Message wird verschickt, wenn die Liste der Aliase angepasst wurde
 */
public class DbAliasListChangedMessage extends ConfigMessage {

    /**
     * The type is fixed. Purpose and variant must be non-null for matchesKey.
     */
    public DbAliasListChangedMessage(String purpose, String variant) {
        super("__internal_dbAliasListChanged", purpose, variant);
    }
}
