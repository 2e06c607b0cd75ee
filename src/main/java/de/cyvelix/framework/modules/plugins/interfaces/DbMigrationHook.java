package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.modules.config.db.DBDatabaseDescription;
import de.cyvelix.framework.modules.db.DatabaseMigrationHelper;

import java.util.EnumSet;
import java.util.Set;

/**
 * Interface to perform DB migrations.
 */
public interface DbMigrationHook {
    /**
     * Perform DB migrations.
     *
     * @param dbMigrationHelperMode migration mode
     * @param requiredTables        tables
     * @param dbVersion             Db version
     * @param useColCache           whether to use an internal cache
     * @param dbMigrationOptions    migration options
     * @param dbDatabaseDescription DB description
     * @return <tt>true</tt> if migration was successful, <tt>false</tt> otherwise.
     */
    boolean runMigration(DatabaseMigrationHelper.WorkMode dbMigrationHelperMode, Set<String> requiredTables, String dbVersion,
                         boolean useColCache, EnumSet<DatabaseMigrationHelper.Option> dbMigrationOptions, DBDatabaseDescription dbDatabaseDescription);
}
