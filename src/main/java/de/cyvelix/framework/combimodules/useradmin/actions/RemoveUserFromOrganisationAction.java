/*
 * Writes a history entry when a user leaves an organisation, mirroring
 * AddUserToOrganisationAction.
 */
package de.cyvelix.framework.combimodules.useradmin.actions;

import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryService;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

public class RemoveUserFromOrganisationAction extends ActionHandler {

    @Override
    String getAction() {
        return OrganisationMembership.deleteUserOrganisationEvent;
    }

    @Override
    String getDescription() {
        return "!!Nutzer aus Organisation entfernen";
    }

    @Override
    String getColumnKey() {
        // Lower-cased to match the o_name label key in ActionRegistry.
        return "O_NAME".toLowerCase();
    }

    @Override
    void execute(ConnectionPool pool, DbSession dbSession, TableRecord tr) {
        OrganisationMembership membership = (OrganisationMembership) tr;
        HistoryService historyService = new HistoryService(pool, dbSession);
        String details = describeOrganisation(pool, dbSession, membership.getOrganisationId());
        // Unlike the add handler, the organisation description goes in the fourth argument and the
        // fifth is empty; the cast above requires an OrganisationMembership record.
        historyService.insert(membership.getUserId(), getCurrentUserDetails(pool, dbSession), getAction(), details, "");
    }

}
