package de.cyvelix.apps.etk.base.config.list;

import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;

/**
 * Abstrakte Basisklasse für Konfigurationen, die in einer Liste verwaltet werden.
 */
public abstract class ConfigEntry {
    protected ConfigEntryList owner;            // Liste, in der das Item liegt

    /**
     * Implementations read their settings from the entry below the given config key.
     */
    public abstract void load(AbstractDatabaseConfig config, String key);
}
