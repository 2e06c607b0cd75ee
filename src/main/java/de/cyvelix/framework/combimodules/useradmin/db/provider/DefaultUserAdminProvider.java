/*
 * Fallback provider used when no plugin or application supplies one: it reads the database alias
 * from the setting userAdmin/settings/dbAlias, with an empty default, builds a plain
 * UserAdminDatabase2, reports no legacy authentication and never an outdated schema.
 */
package de.cyvelix.framework.combimodules.useradmin.db.provider;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * Default user-admin provider reading the db alias from the configuration
 */
public class DefaultUserAdminProvider implements UserAdminProvider {

    @Override
    public UserAdminDatabase2 createDatabase(ConfigBase configToUse, String passedDbAlias) {
        return new UserAdminDatabase2(configToUse, passedDbAlias);
    }

    @Override
    public String getDbAliasSetting(ConfigBase configToUse) {
        return (configToUse.getStringValue("userAdmin/settings/dbAlias", ""));
    }

    @Override
    public boolean usesLegacyAuth() {
        return false;
    }

    @Override
    public boolean isSchemaOutdated(ConnectionPool connectionPool) {
        return false;
    }
}
