/*
 * Resolves which organisation id counts as current for a user. Subclasses call
 * resolveOrganisationId, which prefers the active organisation id and reads the user's stored
 * activeOrganisationId property only when none is active.
 */
package de.cyvelix.framework.combimodules.useradmin.login.organisation;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;

public abstract class OrganisationLookup {

    protected String resolveOrganisationId(ConnectionPool cp, String masterProfileIdentifier, String username) throws SQLException {
        String organisationId = UserAdminDatabase2.getActiveOrganisationId();
        if (organisationId == null) {
            organisationId = UserProperty.findValue(cp, null, masterProfileIdentifier, username,
                    "forAllOrgs", "activeOrganisationId");
        }
        return organisationId;
    }

}
