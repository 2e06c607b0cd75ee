package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;

public class SyncServerInfo extends SyncDataHolder {
    private String serverName;
    private String translation;

    public SyncServerInfo() {
        // Uses "Server" as the default name prefix.
        this ("Server");
    }

    /**
     * Creates a new server description container.
     * 
     * @param namePrefix
     *            The server name.
     */
    public SyncServerInfo(String namePrefix) {
        super();
        this.serverName = namePrefix;
        // The language is read once at construction and later changes are not reflected.
        this.translation = Translator.getCurrentLanguage();
    }

}
