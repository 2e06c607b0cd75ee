package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.List;

/**
 * Provides rights
 */
public interface RightsProvider {
    /**
     * Loads the rights.
     *
     * @param con                  DB connection
     * @param dbSession            DB session
     * @param username             name of user
     * @param dbId                 user id
     * @param rightType            type of rights
     * @param rightScope           scope of rights
     * @param selectedOrganisation selected organisations
     * @return result of loading
     */
    Boolean loadRights(ConnectionPool con, DbSession dbSession, String username, String dbId, String rightType,
                       RightScope rightScope, List<Organisation> selectedOrganisation);
}
