/*
 * Writes a history entry when a user joins an organisation: the user id, the acting user's
 * details, the action key, an empty fourth value and the organisation description as the fifth.
 */
package de.cyvelix.framework.combimodules.useradmin.actions;

import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryService;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

public class AddUserToOrganisationAction extends ActionHandler {

    @Override
    public String getAction() {
        return OrganisationMembership.addUserOrganisationEvent;
    }

    @Override
    String getDescription() {
        return "!!Nutzer zu Organisation hinzuf\u00fcgen";
    }

    @Override
    String getColumnKey() {
        // Lower-cased to match the o_name label key in ActionRegistry.
        return "O_NAME".toLowerCase();
    }

    @Override
    public void execute(ConnectionPool pool, DbSession dbSession, TableRecord tr) {
        // ActionRegistry passes the record unchanged, so records for this action must be
        // OrganisationMembership instances or the cast fails.
        OrganisationMembership membership = (OrganisationMembership) tr;
        HistoryService historyService = new HistoryService(pool, dbSession);
        String details = describeOrganisation(pool, dbSession, membership.getOrganisationId());
        historyService.insert(membership.getUserId(), getCurrentUserDetails(pool, dbSession), getAction(), "", details);
    }
}
