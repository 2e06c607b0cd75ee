/*
 * Removes an organisation together with every organisation in its tree. The target is given by
 * orgid, or by orgname when uniqueOrgNames is set. buildResult looks up whichever identifier is
 * missing and refuses two system organisation ids. It then checks every tree member with
 * isDeletable and deletes only if all of them pass. On success the Result carries the id and a
 * null message, which is the signal finish needs before it sends a change notification with that
 * id.
 */
package de.cyvelix.framework.combimodules.useradmin.webapi;

import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.util.OrganisationTrees;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.SqlWebApi;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;
import java.util.List;

/**
 * Deletes an organisation and its whole subtree when all of them can be deleted, and on success
 * reports its id.
 */
public class RemoveOrganisationWebApi extends SqlWebApi {

    public RemoveOrganisationWebApi(ConnectionPool pool) {
        super(pool);
        contextSuffix = "UserAdminRemoveOrganisationWebApi";
        // The orgname header is offered only when names are unique, which matches buildResult
        // blanking orgname otherwise.
        if (uniqueOrgNames) {
            headerNames.add("orgname");
        }
        headerNames.add("orgid");
    }

    @Override
    protected String getDefaultPath() {
        return "/userAdminRemoveOrganisation";
    }

    @Override
    public String[] getParameterKeys() {
        return new String[]{ "orgid", "orgname" };
    }

    @Override
    protected Result buildResult(DbSession dbSession, HttpRequest request) throws ConnectionPoolException, SQLException {
        String orgname = getParameterValue(request, "orgname");
        String orgid = getParameterValue(request, "orgid");
        // Without unique names a name could match several organisations, so it is discarded and
        // only orgid can select the target.
        if (!uniqueOrgNames) {
            orgname = "";
        }
        // With neither identifier the request does nothing: Result(null, null) has an empty
        // result, so finish sends no notification.
        if (StringUtil.allEmpty(orgname) && StringUtil.allEmpty(orgid)) {
            return new Result(null, null);
        }
        else {
            // When both identifiers are given, orgid wins and orgname is replaced by the stored
            // name for use in messages.
            if (StringUtil.allEmpty(orgid)) {
                Organisation org = Organisation.findByName(pool, dbSession, orgname);
                if (org == null) {
                    return newResult(dbSession, null, "Could not find organisation with name '" + orgname + "'");
                }
                else {
                    orgid = org.getOrganisationId();
                }
            }
            else {
                Organisation org = Organisation.findById(pool, dbSession, orgid);
                if (org == null) {
                    return newResult(dbSession, null, "Could not find organisation with id '" + orgid + "'");
                }
                else {
                    orgname = org.getOrganisationName();
                }
            }

            if (orgid.equals("SimpleRootOrganisation") || orgid.equals("SimpleAdminsOrganisation")) {
                return newResult(dbSession, null, "System organisations cannot be deleted");
            }

            List<Organisation> tree = OrganisationTrees.getOrganisationTree(pool, dbSession, orgid);
            // The non-short-circuit &= runs isDeletable on every tree member even after one fails,
            // and deletable stays true only if all of them return true; for example true, false,
            // true gives false and nothing is deleted.
            boolean deletable = true;
            for (Organisation o : tree) {
                deletable &= Organisation.isDeletable(pool, dbSession, o.getOrganisationId());
            }

            if (deletable) {
                // Backwards, so sub-organisations are deleted before their parents.
                for (int i = tree.size() - 1; i >= 0; i--) {
                    Organisation.deleteOrganisation(pool, dbSession, tree.get(i).getOrganisationId());
                }
                // Returning the id with a null message is what makes finish notify listeners.
                return new Result(orgid, null);
            }
            else {
                return newResult(dbSession, null, "Could not delete organisation '" + orgname + "'");
            }
        }
    }

    @Override
    protected void finish(Result result) throws SQLException {
        // Only a non-empty result with a null message triggers the notification; the no-op result
        // is empty, so of the paths above only the completed deletion qualifies.
        if (result != null && !StringUtil.allEmpty(result.getResult()) && result.getMessage() == null) {
            OrgEditRecord rec = new OrgEditRecord();
            rec.setOrganisationId(result.getResult());
            UserAdminDatabase2.notifyDbChange(null, null, "UserListTableDbObject.webapiEditOrg", rec);
        }
    }

}
