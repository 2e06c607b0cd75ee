/*
 * Serves the /userAdminOrg endpoint, which creates or updates an organisation from request
 * parameters. buildResult collects the parameters and finds the organisation, by name when
 * uniqueOrgNames is set and otherwise by orgid, or creates it under a parent. It then stores
 * addInfo, applies property edits through resolveOrganisation and assigns a role through addRole,
 * stopping at the first result that carries a message. finish then announces a successful change
 * through UserAdminDatabase2.notifyDbChange with the organisation id.
 */
package de.cyvelix.framework.combimodules.useradmin.webapi;

import de.cyvelix.framework.combimodules.useradmin.db.ApplicationAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.RoleAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.SqlWebApi;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.SqlWebApi.Result;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.ApiOption;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property.PropertyWebApiOption;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganisationWebApi extends SqlWebApi {

    /**
     * Handles property assignments for organisations; its keys are also read from GET requests,
     * and it is the only option getOptions reports.
     */
    protected PropertyWebApiOption orgProperty = new PropertyWebApiOption(PropertyWebApiOption.PropertySetter.ORGANISATION);

    public OrganisationWebApi(ConnectionPool pool) {
        super(pool);
        contextSuffix = "UserAdminOrganisationWebApi";
        headerNames.add("orgname");
    }

    /**
     * Builds one map from every key in getParameterKeys and, for GET requests only, the raw values
     * of the option's property keys; the later steps read everything from this map.
     */
    private Map<String, String> getRequestParams(HttpRequest request) {
        Map<String, String> result = new HashMap<>();

        for (String paramName : getParameterKeys()) {
            result.put(paramName, getParameterValue(request, paramName));
        }
        // check the props
        if (request.getMethod().equals("GET")) {
            for (String propKey : orgProperty.getPropertyKeys()) {
                result.put(propKey, request.getParameter(propKey));
            }
        }
        return result;
    }

    /**
     * Applies up to two property edits in order: a single property value when propertyKey is set,
     * then the option-based assignment. An error from either returns at once. Otherwise the
     * value-edit result wins over the assignment result, and with neither the organisation id is
     * returned. A null organisation skips both edits and ends in the error message below.
     */
    private Result resolveOrganisation(Map<String, String> requestParams, Organisation organisation, DbSession dbSession) throws SQLException {
        String organisationName = requestParams.get("orgname");
        String propKey = requestParams.get("propertyKey");
        Result propValResult = null;
        Result propResult = null;

        if (!StringUtil.allEmpty(propKey) && (organisation != null)) {
            propValResult = editPropertyValue(requestParams, organisationName, organisation.getOrganisationId(), dbSession);
            if (hasError(propValResult)) {
                return propValResult;
            }
        }
        // -- the property
        if (organisation != null) {
            propResult = editProperty(requestParams, organisationName, organisation.getOrganisationId(), dbSession);
            if (hasError(propResult)) {
                return propResult;
            }
        }

        if (propValResult != null) {
            return propValResult;
        }
        if (propResult != null) {
            return propResult;
        }

        // A null organisation could not be created or found, so it is reported as an error.
        if (organisation == null) {
            return newResult(dbSession, null, "Could not add organisation '" + organisationName + "'");
        }
        return new Result(organisation.getOrganisationId(), null);
    }

    /**
     * Maps the option's result type: ERROR becomes a message result, SUCCESS an id result, and any
     * other type null, which resolveOrganisation reads as no change made.
     */
    private Result editProperty(Map<String, String> requestParams, String organisationName, String organisationId, DbSession dbSession) throws SQLException{
        // -- property
        PropertyWebApiOption.AssignmentResult propertyAssignmentResult = orgProperty.assignProperties(pool, dbSession, "", getRealm(), organisationId, requestParams);
        if (propertyAssignmentResult.getResultType() == PropertyWebApiOption.ResultType.ERROR) {
            return newResult(dbSession, null, "Could not edit property for organisation '" + organisationName + "': " + propertyAssignmentResult);
        }
        if (propertyAssignmentResult.getResultType() == PropertyWebApiOption.ResultType.SUCCESS) {
            return new Result(organisationId, null);
        } else {
            return null;
        }
    }

    /**
     * Returns null when no propertyKey is given. propertyInhToSiblings is passed through as
     * updateProperty's appGroup argument and the parsed propertyInhFromParent as includeChildren;
     * a non-empty returned message counts as failure.
     */
    private Result editPropertyValue(Map<String, String> requestParams, String organisationName, String organisationId, DbSession dbSession) throws SQLException{
        String propertyName = requestParams.get("propertyKey");
        String propertyValue = requestParams.get("propertyValue");
        String inheritToSiblings = requestParams.get("propertyInhToSiblings");
        String inheritFromParentStr = requestParams.get("propertyInhFromParent");
        Result result = null;

        if (!StringUtil.allEmpty(propertyName)) {
            boolean inheritFromParent = false;
            if (!StringUtil.allEmpty(inheritFromParentStr)) {
                // Boolean.valueOf is true only for a case-insensitive true, so for example yes or
                // 1 give false; an absent value also stays false.
                inheritFromParent = Boolean.valueOf(inheritFromParentStr);
            }
            String msg = updateProperty(pool, dbSession, organisationId, getRealm(), propertyName, propertyValue, inheritToSiblings, inheritFromParent);
            if (!StringUtil.allEmpty(msg)) {
                result = newResult(dbSession, null, "Could not edit property for organisation '" + organisationName + "': " + msg);
            } else {
                result = new Result(organisationId, null);
            }

        } else {
            return null;
        }
        return result;
    }

    /**
     * Assigns the role named by orgrolename. An unknown role name or an existing assignment is
     * skipped without error; only a failed add produces a message.
     */
    private Result addRole(Map<String, String> requestParams, Organisation organisation, DbSession dbSession) throws SQLException {
        String organisationName = requestParams.get("orgname");
        String role = requestParams.get("orgrolename");
        RoleDbObject roleDbObj;

        if (!StringUtil.allEmpty(role) && (organisation != null)) {
            roleDbObj = RoleDbObject.loadRoleByName(pool, dbSession, role);
            if (roleDbObj != null) {
                // Short-circuit: addRole runs only when the assignment does not exist yet.
                if (!RoleAssignment.existsAssignment(pool, dbSession, organisation.getOrganisationId(), roleDbObj.getRoleId()) &&
                        !RoleAssignment.addRole(pool, dbSession, false, organisation.getOrganisationId(), roleDbObj.getRoleId())) {
                    return newResult(dbSession, null, "Could not add role '" + role + "'");
                }
            }
        }

        return new Result(organisation.getOrganisationId(), null);
    }

    /**
     * Creates the organisation under the given parent. Without orgid, createOrganisation supplies
     * the id; with orgid, addOrganisation uses it, and a false return gives an error message. The
     * organisation is then assigned to the realm's application. The id result is returned only
     * when that succeeds, and null otherwise, including for an empty parent id.
     */
    private Result addOrganisation(Map<String, String> requestParams, String parentOrganisationId, DbSession dbSession) throws SQLException {
        String organisationName = requestParams.get("orgname");
        String organisationId = requestParams.get("orgid");

        // --- add an organisation
        if (!StringUtil.allEmpty(parentOrganisationId)) {
            if (StringUtil.allEmpty(organisationId)) {
                organisationId = Organisation.createOrganisation(pool, dbSession, organisationName, parentOrganisationId);
            } else if (!Organisation.addOrganisation(pool, dbSession, true, organisationId, organisationName, parentOrganisationId)) {
                return newResult(dbSession, null, "Could not add organisation '" + organisationName + "'");
            }

            // allEmpty is checked first, so no assignment is attempted for an empty generated id.
            if (!StringUtil.allEmpty(organisationId) && ApplicationAssignment.assign(pool, dbSession, true, organisationId, getRealm())) {
                return new Result(organisationId, null);
            }
        }

        return null;
    }

    @Override
    protected Result buildResult(DbSession dbSession, HttpRequest request) throws SQLException {
        Map<String, String> reqParams = getRequestParams(request);
        String organisationName = reqParams.get("orgname");
        String organisationId = reqParams.get("orgid");

        // Requires a non-empty orgname and, unless names are unique, an orgid as well; otherwise a
        // message result is returned without touching the database.
        if (!StringUtil.allEmpty(organisationName) && (uniqueOrgNames || !StringUtil.allEmpty(organisationId))) {
            Organisation org = findOrganisation(reqParams, dbSession);
            Result result = null;
            if (org == null) {
                Organisation parentOrg = findParentOrganisation(reqParams, dbSession);
                String parentOrganisationId;
                if (parentOrg == null) {
                    // No parent found by name or id: the organisation is placed under the fixed
                    // root id.
                    parentOrganisationId = "SimpleRootOrganisation";
                } else {
                    parentOrganisationId = parentOrg.getOrganisationId();
                }
                result = addOrganisation(reqParams, parentOrganisationId, dbSession);
                // Reloaded after creation so the following steps work on the stored organisation;
                // it stays null if creation failed, which resolveOrganisation then reports.
                org = findOrganisation(reqParams, dbSession);
            }

            // -- additional info
            if (org != null) {
                // Additional info is saved for both found and new organisations, before any error
                // from creation is returned.
                saveAddInfo(reqParams, org, dbSession);
            }

            // A null result from addOrganisation is not treated as an error here; only a result
            // carrying a message stops the flow.
            if ((result != null) && (result.getMessage() != null)) {
                return result;
            }

            result = resolveOrganisation(reqParams, org, dbSession);

            if ((result != null) && (result.getMessage() != null)) {
                return result;
            }

            result = addRole(reqParams, org, dbSession);
            // A null from addRole is turned into the generic creation error.
            if (result == null) {
                return newResult(dbSession, null, "Could not add organisation '" + organisationName + "'");
            }
            return result;
        } else {
            return new Result(null, "missing name and/or id for the organisation");
        }
    }

    private void saveAddInfo(Map<String, String> requestParams, Organisation org, DbSession dbSession) throws SQLException {
        String additionalInformation = requestParams.get("addInfo");
        // addInfo is stored as the organisation's external id; an empty value leaves it unchanged.
        if (!StringUtil.allEmpty(additionalInformation)) {
            Organisation.updateExternalId(pool, dbSession, org.getOrganisationId(), additionalInformation);
        }
    }

    /**
     * When uniqueOrgNames is false the name is cleared, so lookup goes by orgid only. When it is
     * true a given name wins over the id, e.g. orgname A with orgid 7 searches by name A. Returns
     * null when neither is set.
     */
    private Organisation findOrganisation(Map<String, String> requestParams, DbSession dbSession) throws SQLException {
        String orgName = requestParams.get("orgname");
        if (!uniqueOrgNames) {
            orgName = "";
        }
        String orgId = requestParams.get("orgid");
        if (!StringUtil.allEmpty(orgName)) {
            return Organisation.findByName(pool, dbSession, orgName);
        } else if (!StringUtil.allEmpty(orgId)) {
            return Organisation.findById(pool, dbSession, orgId);
        }
        return null;
    }

    /**
     * Same rule as findOrganisation, applied to parentorgname and parentorgid.
     */
    private Organisation findParentOrganisation(Map<String, String> requestParams, DbSession dbSession) throws SQLException {
        String orgName = requestParams.get("parentorgname");
        if (!uniqueOrgNames) {
            orgName = "";
        }
        String orgId = requestParams.get("parentorgid");
        if (!StringUtil.allEmpty(orgName)) {
            return Organisation.findByName(pool, dbSession, orgName);
        } else if (!StringUtil.allEmpty(orgId)) {
            return Organisation.findById(pool, dbSession, orgId);
        }
        return null;
    }

    @Override
    protected void finish(Result result) throws SQLException {
        // Notifies only for successful results: a non-empty organisation id and no message.
        if ((result != null) && (!StringUtil.allEmpty(result.getResult())) && (result.getMessage() == null)) {
            OrgEditRecord orgEditRecord = new OrgEditRecord();
            orgEditRecord.setOrganisationId(result.getResult());
            UserAdminDatabase2.notifyDbChange(null, null, "UserListTableDbObject.webapiEditOrg", orgEditRecord);
        }
    }

    @Override
    public String[] getParameterKeys() {
        // Every key listed here is copied into the request map by getRequestParams; a key missing
        // from this list is never read.
        String[] paramKeysUI = {"orgname",
                "parentorgname",
                "parentorgid",
                "orgrolename",
                "orgid",
                "propertyKey",
                "propertyValue",
                "propertyInhToSiblings",
                "propertyInhFromParent",
                "addInfo"};
        return paramKeysUI;
    }

    @Override
    protected String getDefaultPath() {
        return "/userAdminOrg";
    }

    //   ---------------- Access methods ----------------

    protected String updateProperty(ConnectionPool pool, DbSession dbSession, String objectKey, String realm, String key, String value, String appGroup, boolean includeChildren) {
        // Overridable hook around PropertyAssignment.saveProperty; editPropertyValue treats an
        // empty return as success.
        return PropertyAssignment.saveProperty(pool, dbSession, objectKey, realm, key, value, appGroup, includeChildren);
    }

    @Override
    public List<ApiOption> getOptions() {
        return Arrays.<ApiOption>asList(orgProperty);
    }

}
