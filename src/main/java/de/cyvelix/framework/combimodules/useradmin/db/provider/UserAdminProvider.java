package de.cyvelix.framework.combimodules.useradmin.db.provider;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * Provider for DB mapping settings (usually instantiated by plugin or application)
 */
public interface UserAdminProvider {

    /**
     * Erzeugt die Datenbankschnittstelle
     *
     * @param configToUse
     * @param passedDbAlias Alias der Datenbank
     */
    UserAdminDatabase2 createDatabase(ConfigBase configToUse, String passedDbAlias);


    /**
     * Only createDatabase, usesLegacyAuth, getDbAliasSetting and isSchemaOutdated must be
     * implemented. The flags below default to an enabled, non-legacy, writable, transactional,
     * cached and logged setup.
     */
    default boolean isEnabled() {
        return true;
    }

    boolean usesLegacyAuth();

    default boolean isLegacy() {
        return false;
    }

    default boolean isReadOnly() {
        return false;
    }

    default boolean isTransactional() {
        return true;
    }

    default boolean isCached() {
        return true;
    }

    default boolean isLoggingEnabled() {
        return true;
    }

    /**
     * Gets the db alias setting
     */
    String getDbAliasSetting(ConfigBase configToUse);


    /**
     * Checks whether the db at the given {@link ConnectionPool} is outdated
     *
     * @param connectionPool
     * @return true when db is outdated
     */
    boolean isSchemaOutdated(ConnectionPool connectionPool);

}
