package de.cyvelix.framework.modules.plugins.interfaces;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.util.j2ee.filter.saml.auth.SamlAssertion;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.List;

/**
 * Provides additional filtering in the rights dialog
 */
public interface RightsListProvider {
    /**
     * Filters the given list.
     *
     * @param dbSession       DB
     * @param fullRightsList  full list
     * @param dbMapping       DB mapping
     * @param filteredLicense name of license
     * @return filtered list
     */
    List<Organisation> filterRights(ConnectionPool dbSession, List<Organisation> fullRightsList, SamlAssertion dbMapping, String filteredLicense);
}
