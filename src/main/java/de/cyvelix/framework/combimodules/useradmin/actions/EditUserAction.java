/*
 * Records a user edit in the history, using the short summaries (id, name, active flag) for both
 * the acting and the edited user, so no property lookups are made.
 */
package de.cyvelix.framework.combimodules.useradmin.actions;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.history.HistoryService;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

public class EditUserAction extends ActionHandler {

    @Override
    String getAction() {
        return User.editUserEvent;
    }

    @Override
    String getDescription() {
        return "!!Benutzer editieren";
    }

    @Override
    String getColumnKey() {
        // Lower-cased to match the u_name label key in ActionRegistry.
        return "U_NAME".toLowerCase();
    }

    @Override
    void execute(ConnectionPool pool, DbSession dbSession, TableRecord tr) {
        User user = (User) tr;
        HistoryService historyService = new HistoryService(pool, dbSession);
        historyService.insert(user.getUserId(), getCurrentUserSummary(pool, dbSession), getAction(), "", getUserSummary(pool, dbSession, user.getUserId()));
    }

}
