/*
 * Deletes one user named by the username parameter and then announces the change. buildResult maps
 * the name to an id, calls User.deleteUser and returns the name as the result on success. finish
 * then puts that name into an OrgEditRecord and passes it to notifyDbChange.
 */
package de.cyvelix.framework.combimodules.useradmin.webapi;

import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.SqlWebApi;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;

public class RemoveUserWebApi extends SqlWebApi {

    public RemoveUserWebApi(ConnectionPool pool) {
        super(pool);
        contextSuffix = "UserAdminRemoveUserWebApi";
        headerNames.add("username");
    }

    @Override
    protected String getDefaultPath() {
        return "/userAdminRemoveUser";
    }

    @Override
    protected Result buildResult(DbSession dbSession, HttpRequest request) throws ConnectionPoolException, SQLException {
        String uname = getParameterValue(request, "username");
        // An empty name or the reserved "su" account yields Result(null, null), so nothing is
        // deleted, and finish, seeing an empty result, sends no notification.
        if (StringUtil.allEmpty(uname) || uname.equals("su")) {
            return new Result(null, null);
        }
        String userId = UserAdminDatabase2.getUserIdByName(pool, dbSession, uname);
        if (userId != null) {
            if (User.deleteUser(pool, dbSession, userId)) {
                // The user name, not the id, is returned because finish puts the name into the
                // change record.
                return new Result(uname, null);
            }
            else {
                return newResult(dbSession, null, "Could not delete user '" + uname + "'");
            }
        }
        else {
            return newResult(dbSession, null, "Could not find user '" + uname + "'");
        }
    }

    @Override
    protected void finish(Result result) throws SQLException {
        // The successful deletion returns the name with a null message, which meets this test; the
        // no-op result has an empty result and is skipped.
        if (result != null && !StringUtil.allEmpty(result.getResult()) && result.getMessage() == null) {
            OrgEditRecord rec = new OrgEditRecord();
            rec.setUserName(result.getResult());
            UserAdminDatabase2.notifyDbChange(null, null, "UserListTableDbObject.webapiEditUser", rec);
        }
    }

    @Override
    public String[] getParameterKeys() {
        return new String[]{ "username" };
    }

}
