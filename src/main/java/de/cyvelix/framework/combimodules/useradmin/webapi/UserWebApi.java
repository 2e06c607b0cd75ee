/*
 * Creates or updates a user from one request, and can also delete the user, add an organisation
 * membership and a role, and set per-organisation properties. collectRequestParams gathers the
 * keys of getParameterKeys into one map, plus the property option's parameters for GET requests,
 * and every step reads that map. buildResult runs the steps as a fixed chain: create if missing,
 * look up the id again, delete, password, contact fields, organisation, role, property. Each step
 * returns null to continue, and the first non-null Result ends the chain. If every step returns
 * null, the user name becomes the result and finish sends a change notification for that user.
 */
package de.cyvelix.framework.combimodules.useradmin.webapi;

import de.cyvelix.framework.combimodules.useradmin.config.ConfigSettings;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordGenerator;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.SqlWebApi;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.ApiOption;
import de.cyvelix.framework.modules.gui.misc.endpoint.webapi.option.property.PropertyWebApiOption;
import de.cyvelix.framework.modules.gui.misc.http.server.HttpRequest;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.security.PasswordHasher;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserWebApi extends SqlWebApi {

    /**
     * The same option instance is used by getOptions, collectRequestParams and
     * applyPropertyOption; it writes user properties and supplies its own parameter names.
     */
    protected PropertyWebApiOption userPropertyOption = new PropertyWebApiOption(PropertyWebApiOption.PropertySetter.USER);

    public UserWebApi(ConnectionPool pool) {
        super(pool);
        contextSuffix = "UserAdminUserWebApi";
        headerNames.add("username");
    }

    @Override
    protected String getDefaultPath() {
        return "/userAdminUser";
    }

    /**
     * Setzt Properties des Benutzers für die über <b>orgname</b> bzw. <b>orgid</b> angegebene Organisation,
     * zuerst über <b>propertyKey</b>/<b>propertyValue</b>, danach über die Property-Option.
     */
    private Result editUserProperty(Map<String, String> map, String userId, DbSession dbSession) throws SQLException {
        String username = map.get("username");
        Organisation organisation;
        Result result;
        // Without an organisation target no property is written, and null lets buildResult finish
        // with success.
        if (hasOrganisationTarget(map)) {
            organisation = findOrganisation(map, dbSession);
            if (organisation != null) {
                result = setUserProperty(userId, username, dbSession, organisation, map);
                // An error from the explicit key stops here, so the property option is not
                // applied.
                if (hasError(result))
                    return result;
                Result ownersResult = applyPropertyOption(userId, username, dbSession, organisation, map);
                if (hasError(ownersResult))
                    return ownersResult;
                // The explicit-key result takes precedence, and the option's result is used only
                // when the first is null; if both are null, null is returned and the chain counts
                // as successful.
                result = result != null ? result : ownersResult;
            }
            else {
                result = newResult(dbSession, null, "Organisation not found (orgname: " + map.get("orgname") +
                                                    ", orgid: " + map.get("orgid") + " )." +
                                                    " Could not edit property for user '" + username + "':");
            }
        }
        else {
            result = null;
        }
        return result;
    }

    private boolean hasOrganisationTarget(Map<String, String> map) {
        // A name counts only under uniqueOrgNames, matching findOrganisation, which blanks the
        // name otherwise.
        return (!StringUtil.allEmpty(map.get("orgname")) && uniqueOrgNames) || map.get("orgid") != null;
    }

    private Result applyPropertyOption(String userId, String username, DbSession dbSession, Organisation organisation, Map<String, String> map) throws SQLException {
        PropertyWebApiOption.OptionResult userPropertyOptionResult = userPropertyOption.apply(pool, dbSession, userId, getRealm(), organisation.getOrganisationId(), map);
        // ERROR becomes an error Result and SUCCESS a Result holding the user name; a result type
        // other than these two gives null, so the caller continues.
        if (userPropertyOptionResult.getResultType() == PropertyWebApiOption.ResultType.ERROR) {
            return newResult(dbSession, null, "Could not edit property for user '" + username + "': " +
                                              userPropertyOptionResult.getMessage());
        }
        else if (userPropertyOptionResult.getResultType() == PropertyWebApiOption.ResultType.SUCCESS) {
            return new Result(username, null);
        }
        return null;
    }

    private Result setUserProperty(String userId, String username, DbSession dbSession, Organisation organisation, Map<String, String> map) throws SQLException {
        String propertyKey = map.get("propertyKey");
        String propertyValue = map.get("propertyValue");
        String propertyInhFromParentStr = map.get("propertyInhFromParent");
        // Both a key and a user name are required; without a key this returns null and only the
        // property option can set anything.
        if (!StringUtil.allEmpty(propertyKey) && !StringUtil.allEmpty(username)) {
            boolean propertyInhFromParent = false;
            if (!StringUtil.allEmpty(propertyInhFromParentStr)) {
                // Boolean.valueOf gives true only for "true" in any letter case, so values like
                // "yes" or "1" mean no inheritance.
                propertyInhFromParent = Boolean.valueOf(propertyInhFromParentStr);
            }
            String errorMessage = storeProperty(pool, dbSession, userId, getRealm(), organisation.getOrganisationId(),
                                                propertyKey, propertyValue, propertyInhFromParent);
            // storeProperty reports a failure as a non-empty message; null or empty means the
            // property was saved.
            if (!StringUtil.allEmpty(errorMessage)) {
                return newResult(dbSession, null, "Could not edit property for user '" + username + "': " + errorMessage);
            }
            else {
                return new Result(username, null);
            }
        }
        return null;
    }

    private Result setUserPassword(Map<String, String> map, String userId, DbSession dbSession) throws Exception {
        String password = map.get("password");
        String username = map.get("username");
        Result result;
        // Without an id, or without a password, nothing changes and null lets the chain continue.
        if (!StringUtil.allEmpty(userId)) {
            if (!StringUtil.allEmpty(password)) {
                // One fresh salt is made per call and given both to the history check and to the
                // password change.
                String salt = PasswordHasher.generateSalt();
                String passwordPolicyResult = PasswordPolicyConfig.getPasswordPolicySettingForUser(userId, UserAdminDatabase2.getConfig4(), pool, dbSession)
                        .checkHistory(userId, password, salt, pool);
                // A null from checkHistory is treated as a reused password; any other value is
                // passed to changeUserPasswordWithSalt as its last argument.
                if (passwordPolicyResult == null) {
                    return newResult(dbSession, username, "Password already used");
                }
                else {
                    if (!User.changeUserPasswordWithSalt(pool, dbSession, userId, username, password, salt, true, passwordPolicyResult)) {
                        return newResult(dbSession, username, "Could not set password");
                    }
                }
            }
            result = null;
        }
        else {
            result = null;
        }
        return result;
    }

    private Result addUserOrganisation(Map<String, String> map, String userId, DbSession dbSession) throws SQLException {
        String username = map.get("username");
        String orgname = map.get("orgname");
        Organisation organisation;
        Result result;
        if (hasOrganisationTarget(map)) {
            organisation = findOrganisation(map, dbSession);
            if (organisation != null) {
                // An existing membership is not an error: repeating the request adds no second
                // membership and the chain continues.
                if (!OrganisationMembership.existsUserOrganisation(pool, dbSession, userId, organisation.getOrganisationId())) {
                    if (!OrganisationMembership.addUserOrganisation(pool, dbSession, false, userId, organisation.getOrganisationId())) {
                        result = newResult(dbSession, username, "Could not add user organisation for user '" + username + "'");
                    }
                    else {
                        result = null;
                    }
                }
                else {
                    result = null;
                }
            }
            else {
                result = newResult(dbSession, username, "Organisation '" + orgname + "' not found for user '" + username + "'");
            }
        }
        else {
            result = null;
        }
        return result;
    }

    private Result addUserRole(Map<String, String> map, String userId, DbSession dbSession) throws SQLException {
        String username = map.get("username");
        String rolename = map.get("rolename");
        Result result;
        if (!StringUtil.allEmpty(rolename)) {
            RoleDbObject role = RoleDbObject.loadRoleByName(pool, dbSession, rolename);
            if (role != null) {
                // The role step follows the same rule as organisations: a role the user already
                // holds is skipped without error.
                if (!RoleUserDb.hasUserRole(pool, dbSession, userId, role.getRoleId())) {
                    if (!RoleUserDb.addUserRole(pool, dbSession, false, userId, role.getRoleId())) {
                        result = newResult(dbSession, username, "Could not add user role for user '" + username + "'");
                    }
                    else {
                        result = null;
                    }
                }
                else {
                    result = null;
                }
            }
            else {
                // An unknown role name stops the chain with an error, so the property step is not
                // reached.
                result = newResult(dbSession, username, "Role '" + rolename + "' not found for user '" + username + "'");
            }
        }
        else {
            result = null;
        }
        return result;
    }

    private Result deleteUser(Map<String, String> map, String userId, DbSession dbSession) throws SQLException {
        String action = map.get("action");
        String username = map.get("username");
        Result result;
        if (!StringUtil.allEmpty(action)) {
            // The action is matched by prefix, ignoring case: "Delete", "remove" or "rem" delete
            // the user, while "update" or any other value returns null and the remaining steps
            // run.
            if (action.toLowerCase().startsWith("del") || action.toLowerCase().startsWith("rem")) {
                if (User.deleteUser(pool, dbSession, userId)) {
                    // A successful delete returns the name and ends the chain, so no later step
                    // touches the removed id.
                    result = new Result(username, null);
                }
                else {
                    result = newResult(dbSession, null, "Could not delete user '" + username + "'");
                }
            }
            else {
                result = null;
            }
        }
        else {
            result = null;
        }
        return result;
    }

    private void updateUserContacts(Map<String, String> map, String userId, DbSession dbSession) {
        // Each field is written only when non-empty, so this API cannot clear an email address or
        // a name.
        if (!StringUtil.allEmpty(map.get("email"))) {
            UserAdminDatabase2.setEmailAddress(pool, dbSession, userId, map.get("email"));
        }
        if (!StringUtil.allEmpty(map.get("firstname"))) {
            UserAdminDatabase2.setFirstName(pool, dbSession, userId, map.get("firstname"));
        }
        if (!StringUtil.allEmpty(map.get("lastname"))) {
            UserAdminDatabase2.setSurname(pool, dbSession, userId, map.get("lastname"));
        }
    }

    private Map<String, String> collectRequestParams(HttpRequest request) {
        Map<String, String> map = new HashMap<>();
        for (String value : getParameterKeys()) {
            map.put(value, getParameterValue(request, value));
        }
        // Only GET requests add the property option's parameters; they are read with getParameter
        // and replace any same-named fixed key already in the map.
        if (request.getMethod().equals("GET")) {
            for (String key : userPropertyOption.getParameterNames()) {
                String parametersValue = request.getParameter(key);
                map.put(key, parametersValue);
            }
        }
        return map;
    }

    private Result createUser(Map<String, String> map, String userId, DbSession dbSession) throws SQLException {
        String username = map.get("username");
        String password = map.get("password");
        // A default password is generated in advance, but it is used only when the user does not
        // yet exist.
        if (StringUtil.allEmpty(password)) {
            password = PasswordGenerator.generateDefaultPassword();
        }

        Result result = null;
        // For an existing user creation is skipped, and null lets buildResult go on to update that
        // user.
        if (StringUtil.allEmpty(userId)) {
            if (ConfigSettings.isUserEmailAddressMandatory()) {
                String email = map.get("email");
                if (StringUtil.allEmpty(email)) {
                    // The missing email is reported with the user name as the result but with a
                    // non-null message, so finish sends no notification.
                    result = new Result(username, "Missing mandatory eMail address for user " + username);
                    return result;
                }
            }

            try {
                User.addUserWithNewId(pool, dbSession, username, password, true);
            }
            catch (Exception e) {
                // Concatenating with "" turns a null exception message into the text "null"
                // instead of passing null on.
                result = newResult(dbSession, username, "" + e.getMessage());
            }
        }

        return result;
    }

    private Organisation findOrganisation(Map<String, String> map, DbSession dbSession) throws SQLException {
        Organisation organisation = null;
        String orgname = map.get("orgname");
        // Names are ignored unless uniqueOrgNames is set; a usable name then takes precedence over
        // orgid, the reverse of RemoveOrganisationWebApi.
        if (!uniqueOrgNames) {
            orgname = "";
        }
        String orgid = map.get("orgid");
        if (!StringUtil.allEmpty(orgname)) {
            organisation = Organisation.findByName(pool, dbSession, orgname);
        }
        else if (!StringUtil.allEmpty(orgid)) {
            organisation = Organisation.findById(pool, dbSession, orgid);
        }
        return organisation;
    }

    @Override
    protected Result buildResult(DbSession dbSession, HttpRequest request) throws ConnectionPoolException, SQLException {
        Map<String, String> map = collectRequestParams(request);
        String uname = map.get("username");
        // An empty name or "su" gives Result(null, null): nothing changes and finish sends no
        // notification.
        if (StringUtil.allEmpty(uname) || uname.equals("su")) {
            return new Result(null, null);
        }
        String userId = UserAdminDatabase2.getUserIdByName(pool, dbSession, uname);
        Result result = createUser(map, userId, dbSession);
        if (result == null) {
            // the user may have just been created, so look up the id again
            userId = UserAdminDatabase2.getUserIdByName(pool, dbSession, uname);
            // An empty id after the creation step means no user can be found under this name, and
            // the chain stops with that message.
            if (StringUtil.allEmpty(userId)) {
                result = new Result(null, "Could not find user with username '" + uname + "'");
            }
            else {
                result = deleteUser(map, userId, dbSession);
                if (result == null) {
                    try {
                        result = setUserPassword(map, userId, dbSession);
                    }
                    catch (Exception e) {
                        // setUserPassword declares Exception, so any failure there, including in
                        // the policy check, becomes a result and is returned at once.
                        return newResult(dbSession, uname, "" + e.getMessage());
                    }
                    if (result == null) {
                        // Contact updates return nothing and cannot stop the chain.
                        updateUserContacts(map, userId, dbSession);
                        result = addUserOrganisation(map, userId, dbSession);
                        if (result == null) {
                            result = addUserRole(map, userId, dbSession);
                            if (result == null) {
                                // after all, let's try to edit a property as well
                                result = editUserProperty(map, userId, dbSession);
                            }
                        }
                    }
                }
            }
        }
        // Null from every step means all requested work succeeded, so the user name becomes the
        // result that finish acts on.
        if (result == null) {
            return new Result(uname, null);
        }
        else {
            return result;
        }
    }

    @Override
    protected void finish(Result result) throws SQLException {
        // The notification is sent for the final success and for a successful delete, but not for
        // results that carry a message, such as the missing-email case.
        if (result != null && !StringUtil.allEmpty(result.getResult()) && result.getMessage() == null) {
            OrgEditRecord rec = new OrgEditRecord();
            rec.setUserName(result.getResult());
            UserAdminDatabase2.notifyDbChange(null, null, "UserListTableDbObject.webapiEditUser", rec);
        }
    }

    @Override
    public String[] getParameterKeys() {
        // These keys decide what collectRequestParams copies into the map for every request
        // method, and so which inputs each step can see.
        return new String[]{ "username", "firstname", "lastname", "password", "email", "orgid", "orgname", "rolename", "action",
                             "propertyKey", "propertyValue", "propertyInhFromParent" };
    }

    /**
     * Speichert eine Property über {@link UserProperty#saveProperty(ConnectionPool, DbSession, String, String, String, String, String, boolean)}
     * und liefert im Fehlerfall eine Fehlermeldung.
     */
    protected String storeProperty(ConnectionPool pool, DbSession dbSession, String id, String realm, String organisationId, String propertyKey, String propertyValue, boolean propertyInh) {
        // Being protected and non-final, this method can be overridden to change how
        // setUserProperty stores a property.
        return UserProperty.saveProperty(pool, dbSession, id, realm, organisationId, propertyKey, propertyValue, propertyInh);
    }

    @Override
    public List<ApiOption> getOptions() {
        // Returns the same userPropertyOption instance that applyPropertyOption and
        // collectRequestParams use.
        return Arrays.asList(new ApiOption[]{ userPropertyOption });
    }

}
