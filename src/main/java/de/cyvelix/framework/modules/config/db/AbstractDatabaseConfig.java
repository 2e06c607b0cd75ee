/*
 * Pairs a ConfigBase with a DatabaseManager and exposes settings read from the config. Language
 * settings are delegated to the config and the project id comes from the database connection.
 * Subclasses may override getRelatedTables, which returns null here.
 */
package de.cyvelix.framework.modules.config.db;

import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.db.DatabaseManager;

import java.util.List;
import java.util.Set;

public abstract class AbstractDatabaseConfig {

    private ConfigBase config;
    private DatabaseManager database;

    public AbstractDatabaseConfig(ConfigBase config, DatabaseManager database) {
        this.config = config;
        this.database = database;
    }

    public ConfigBase getConfig() {
        return config;
    }

    public void setConfig(ConfigBase config) {
        this.config = config;
    }

    public DatabaseManager getDatabase() {
        return database;
    }

    /**
     * Without a database manager the object's identity hash code serves as the id, so configs
     * without a database usually get different ids and the id is not stable across runs.
     */
    public String getProjectId() {
        if (getDatabase() != null) {
            return getDatabase().getConnectionId();
        } else {
            return String.valueOf(this.hashCode());
        }
    }

    public String getDatabaseLanguage() {
        // The config must be set, because this method and getFallbackLanguages call it directly.
        return config.getDatabaseLanguage();
    }

    /**
     * Sprachen, auf die zurückgegriffen wird, wenn ein Text in der gewünschten Sprache fehlt
     */
    public List<String> getFallbackLanguages() {
        return config.getLanguages();
    }

    public boolean hasFallbackLanguages() {
        // Throws if getFallbackLanguages returns null.
        return !getFallbackLanguages().isEmpty();
    }

    /**
     * Standardimplementierung liefert null.
     *
     * @param currenInput
     * @param oldInput
     * @return
     */
    public Set<String> getRelatedTables(String currenInput, AbstractDatabaseConfig oldInput) {
        return null;
    }
}
