/*
 * Records a permanent deactivation in the history, storing the acting user's details and the full
 * details of the deactivated user.
 */
package de.cyvelix.framework.combimodules.useradmin.actions;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryService;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

public class DeactivateUserAction extends ActionHandler {

    @Override
    String getAction() {
        return User.softDeleteUserEvent;
    }

    @Override
    String getDescription() {
        return "!!Nutzer dauerhaft deaktivieren";
    }

    @Override
    String getColumnKey() {
        // Lower-cased to match the u_active label key in ActionRegistry.
        return "U_ACTIVE".toLowerCase();
    }

    @Override
    void execute(ConnectionPool pool, DbSession dbSession, TableRecord tr) {
        // Records arriving for this action must be User instances, otherwise the cast throws.
        User user = (User) tr;
        HistoryService historyService = new HistoryService(pool, dbSession);
        historyService.insert(user.getUserId(), getCurrentUserDetails(pool, dbSession), getAction(), "", getUserDetails(pool, dbSession, user.getUserId()));
    }

}
