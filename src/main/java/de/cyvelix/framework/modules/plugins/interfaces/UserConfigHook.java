package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.config.UserEditor;
import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * Interface for providing hooks for the {@link UserEditor}.
 */
public interface UserConfigHook {

    /**
     * Called when the user config is loaded.
     *
     * @param con        DB
     * @param configMode config mode flag
     * @param uae        current user editor
     */
    void onConfigLoad(ConnectionPool con, boolean configMode, UserEditor uae);
}
