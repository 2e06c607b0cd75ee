package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.List;

/**
 * Interface for providing an access check.
 */
public interface AccessChecker {
    /**
     * Check whether an access is allowed.
     *
     * @param dbColumn               column of the item
     * @param dbValue                organisations
     * @param caseInsensitiveCompare whether to compare case-insensitively
     * @param con                    DB connection
     * @param sessionUser            user
     * @param orgNames               names of organisations
     * @return <tt>true</tt> if access is allowed, <tt>false</tt> otherwise.
     */
    boolean checkAccess(String dbColumn, List<Organisation> dbValue, boolean caseInsensitiveCompare, ConnectionPool con, User sessionUser, List<String> orgNames);
}
