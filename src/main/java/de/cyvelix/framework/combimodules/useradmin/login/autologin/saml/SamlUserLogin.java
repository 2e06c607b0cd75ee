/*
 * Provisions a local user from a SAML assertion at login. The user name comes from a configured
 * attribute or from the assertion itself; the user is created when none exists and otherwise
 * updated only when the mapping allows it. Both paths resolve organisations and roles from
 * attribute values, by name or through the import name mappings, and grant roles only when they
 * are global or belong to one of the user's organisations, which is why organisations are settled
 * before roles. Configured properties are then written once per organisation, and a user list
 * event is fired at the end.
 */
package de.cyvelix.framework.combimodules.useradmin.login.autologin.saml;

import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.RoleAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.db.cache.UserListSnapshot;
import de.cyvelix.framework.combimodules.useradmin.imports.config.DefaultNameMappings;
import de.cyvelix.framework.combimodules.useradmin.login.autologin.AutologinSetting;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.Utils;
import de.cyvelix.util.j2ee.filter.saml.auth.SamlAssertion;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Login via SAML, d.h.anhand von SAML Attributen.
 */
public class SamlUserLogin {

    private final AutologinSetting autologinSetting;
    private final SamlAssertion samlAttributes;
    private final String sourceId;
    /**
     * Supplies the organisation and role name mappings that findOrganisation and findRole fall
     * back to when a name does not match directly.
     */
    private final DefaultNameMappings configService = UserAdminDatabase2.getInstance().getImportSettings();

    public SamlUserLogin(AutologinSetting autologinSetting, SamlAssertion samlAttributes, String sourceId) {
        this.autologinSetting = autologinSetting;
        this.samlAttributes = samlAttributes;
        this.sourceId = sourceId;
    }

    /**
     * Log the user in. If the user does not exist, a new one is created.
     */
    public void login() {
        // Any exception, including those from editUser that are not SQLExceptions, is logged here
        // and not rethrown.
        try {
            String userName = getUserName();
            ConnectionPool connectionPool = UserAdminDatabase2.getInstance().getConnection(false);
            // An existing user is left untouched unless the mapping's update flag is set.
            if (!User.existsUserByName(connectionPool, null, userName)) {
                createUser(connectionPool, userName);
            } else if (autologinSetting.getSamlUserAttributeMapping().isUpdateExistingUsers()) {
                editUser(connectionPool, userName);
            }
        } catch (Exception e) {
            Logger2.logException(LogCategory.J2EE_AUTH, LogType.ERROR, e);
        }
    }

    /**
     * Creates a new user from the saml attributes.
     *
     * @param userName current user name
     */
    public void createUser(ConnectionPool connectionPool, String userName) {
        try {
            // The account gets a random password from Utils.randomString; this call returns the
            // new user id that every later step uses.
            String userId = generateUserId(connectionPool, userName);
            // Organisations are assigned before roles because assignRoles checks non-global roles
            // against this list, and properties are stored per organisation in it.
            List<Organisation> organisations = assignOrganisations(connectionPool, userId, collectOrganisations(connectionPool));
            assignRoles(connectionPool, userId, collectRoles(connectionPool), organisations);
            setUserAttributes(connectionPool, userId);
            assignUserProperties(connectionPool, userId, organisations);

            UserListSnapshot.fireEvent("UserListTableDbObject.addUser", userId);
        } catch (Exception ex) {
            Logger2.logException(LogCategory.APPLICATION, LogType.ERROR, ex);
        }
    }

    private String generateUserId(ConnectionPool connectionPool, String userName) throws Exception {
        String password = Utils.randomString();
        return User.addUserWithNewId(connectionPool, null, userName, password, true);
    }

    private List<Organisation> assignOrganisations(ConnectionPool connectionPool, String userId, List<Organisation> organisations) throws SQLException {
        // A failing membership insert is logged and the remaining organisations are still tried.
        organisations.forEach(org -> {
            try {
                OrganisationMembership.addUserOrganisation(connectionPool, null, true, userId, org.getOrganisationId());
            } catch (SQLException e) {
                Logger2.logException(LogCategory.J2EE_AUTH, LogType.ERROR, e);
            }
        });
        // The default organisation is used only when no attribute value resolved; it is appended
        // to the passed list itself, which is also what is returned.
        if (organisations.isEmpty() && !autologinSetting.getSamlUserAttributeMapping().getDefOrg().isEmpty()) {
            Organisation defOrg = getDefaultOrganisation(connectionPool);
            if (defOrg != null) {
                OrganisationMembership.addUserOrganisation(connectionPool, null, true, userId, defOrg.getOrganisationId());
                organisations.add(defOrg);
            }
        }
        return organisations;
    }

    private List<Organisation> collectOrganisations(ConnectionPool connectionPool) throws SQLException {
        // Each value of the attribute named by the org mapping is an organisation name; a missing
        // attribute yields null and counts as no values.
        List<String> orgNames = getAttributeValues(autologinSetting.getSamlUserAttributeMapping().getOrg());
        if (orgNames == null) {
            orgNames = new ArrayList<>();
        }
        List<Organisation> orgs = new ArrayList<>();
        for (String orgName : orgNames) {
            Organisation org = findOrganisation(connectionPool, orgName);
            if (org != null) {
                orgs.add(org);
            }
        }

        // Plugin filters may replace the resolved list; a null result keeps it unchanged.
        List<Organisation> filteredOrgs = PluginRegistry.queryFilters(connectionPool, orgs, samlAttributes, getUserName());
        if (filteredOrgs != null) {
            orgs = filteredOrgs;
        }
        return orgs;
    }

    private Organisation getDefaultOrganisation(ConnectionPool connectionPool) throws SQLException {
        return findOrganisation(connectionPool, autologinSetting.getSamlUserAttributeMapping().getDefOrg());
    }

    private RoleDbObject getDefaultRole(ConnectionPool connectionPool) throws SQLException {
        return findRole(connectionPool, autologinSetting.getSamlUserAttributeMapping().getDefRoles());
    }

    private Organisation findOrganisation(ConnectionPool connectionPool, String name) throws SQLException {
        // Lookup order is direct name first, then the import mapping from name to id. For example,
        // a value that is no organisation name but is mapped to an id loads the organisation with
        // that id; an unmapped unknown name gives null.
        Organisation org = Organisation.findByName(connectionPool, null, name);
        if (org == null) {
            String uuid = configService.getOrganisationMapping().lookup(name);
            if (uuid != null) {
                org = Organisation.findById(connectionPool, null, uuid);
                return org;
            } else {
                return null;
            }
        }
        return org;
    }

    /**
     * Resolves in the same order as findOrganisation, using the role mapping and role ids.
     */
    private RoleDbObject findRole(ConnectionPool connectionPool, String name) throws SQLException {
        RoleDbObject role = RoleDbObject.loadRoleByName(connectionPool, null, name);
        if (role == null) {
            String uuid = configService.getRoleMapping().lookup(name);
            if (uuid != null) {
                role = RoleDbObject.loadRole(connectionPool, null, uuid);
                return role;
            } else {
                return null;
            }
        }
        return role;
    }

    private void assignRoles(ConnectionPool connectionPool, String userId, List<RoleDbObject> roles, List<Organisation> organisations) throws SQLException {
        // Tracks whether any attribute role was actually granted; the default role is tried only
        // when none was, and it must pass the same organisation check. Example: attribute roles A
        // and B are both non-global and tied to no assigned organisation, so neither is added and
        // the default role is tried.
        boolean oneRoleAdded = false;
        for (RoleDbObject role : roles) {
            if (hasOrganisationRole(connectionPool, role, organisations)) {
                RoleUserDb.addUserRole(connectionPool, null, true, userId, role.getRoleId());
                oneRoleAdded = true;
            } else {
                Logger2.log(LogCategory.J2EE_AUTH, LogType.DEBUG, "could not assign role '" + role.getRoleName() + " to user id " + userId + " (role have to be global or assigned to one of the organisations)");
            }
        }
        if (!oneRoleAdded && !autologinSetting.getSamlUserAttributeMapping().getDefRoles().isEmpty()) {
            RoleDbObject role = getDefaultRole(connectionPool);
            if (role != null && hasOrganisationRole(connectionPool, role, organisations)) {
                RoleUserDb.addUserRole(connectionPool, null, true, userId, role.getRoleId());
            }
        }
    }

    private List<RoleDbObject> collectRoles(ConnectionPool connectionPool) throws SQLException {
        List<String> roleNames = getAttributeValues(autologinSetting.getSamlUserAttributeMapping().getRoles());
        List<RoleDbObject> roles = new ArrayList<>();
        if (roleNames != null) {
            // Values that resolve to no role are logged at debug level and skipped, so the
            // returned list holds only existing roles.
            for (String role : roleNames) {
                RoleDbObject role_ = findRole(connectionPool, role);
                if (role_ == null) {
                    Logger2.log(LogCategory.J2EE_AUTH, LogType.DEBUG, "value '" + role + "' is no valid role or constant");
                } else {
                    roles.add(role_);
                }
            }
        }
        return roles;
    }

    private void setUserAttributes(ConnectionPool connectionPool, String userId) {
        String firstName = getAttributeValue(autologinSetting.getSamlUserAttributeMapping().getFirstname());
        // Only non-empty attribute values are written, so when editing, a missing attribute leaves
        // the stored name or email as it was.
        if (!firstName.isEmpty()) {
            UserAdminDatabase2.setFirstName(connectionPool, null, userId, firstName);
        }
        String lastName = getAttributeValue(autologinSetting.getSamlUserAttributeMapping().getLastname());
        if (!lastName.isEmpty()) {
            UserAdminDatabase2.setSurname(connectionPool, null, userId, lastName);
        }
        String email = getAttributeValue(autologinSetting.getSamlUserAttributeMapping().getEmail());
        if (!email.isEmpty()) {
            UserAdminDatabase2.setEmailAddress(connectionPool, null, userId, email);
        }
    }

    private void assignUserProperties(ConnectionPool connectionPool, String userId, List<Organisation> organisations) throws SQLException {
        // persist properties
        for (Map.Entry<String, String> entry : autologinSetting.getSamlUserAttributeMapping().getProperties().entrySet()) {
            // Entries pair a template key with the name of the attribute supplying its value;
            // templates are looked up per source id.
            UserPropertyTemplate templateDb = UserPropertyTemplate.find(connectionPool, null, sourceId, entry.getKey());
            if (templateDb == null) {
                // template is not defined
                continue;
            }
            String propertyValue = getAttributeValue(entry.getValue());
            if (!propertyValue.isEmpty()) {
                // property is defined, and a value is available
                for (Organisation org : organisations) {
                    // The value is formatted for the template type and stored once per
                    // organisation in the list, so a user with no organisation gets no properties.
                    propertyValue = AttributeFormatter.toDisplayText((Object) propertyValue, templateDb.getType());
                    UserProperty.updateProperty(connectionPool, null, userId, sourceId, org.getOrganisationId(), entry.getKey(), templateDb.getType(), propertyValue);
                }
            }
        }
    }

    /**
     * User already in database -> edit user
     */
    public void editUser(ConnectionPool connectionPool, String userName) {
        try {
            User u = User.findUserByName(connectionPool, null, userName);
            if (u != null) {
                String userId = u.getUserId();
                // Order matters: memberships outside the new list are removed before assignment,
                // and removeRoles and assignRoles see the final list, including a default
                // organisation added by assignOrganisations.
                List<Organisation> organisations = collectOrganisations(connectionPool);
                removeOrganisations(connectionPool, userId, organisations);
                organisations = assignOrganisations(connectionPool, userId, organisations);
                List<RoleDbObject> roles = collectRoles(connectionPool);
                removeRoles(connectionPool, userId, roles, organisations);
                assignRoles(connectionPool, userId, roles, organisations);
                setUserAttributes(connectionPool, userId);
                // persist properties
                assignUserProperties(connectionPool, userId, organisations);

                UserListSnapshot.fireEvent("UserListTableDbObject.editUser", userId);
            }
        } catch (SQLException sqlException) {
            // Only SQLExceptions are caught here, and they are logged at debug level.
            Logger2.logException(LogCategory.J2EE_AUTH, LogType.DEBUG, sqlException);
        }
    }

    private void removeOrganisations(ConnectionPool connectionPool, String userId, List<Organisation> organisations) throws SQLException {
        List<Organisation> currentOrgs = OrganisationMembership.getOrganisationsOfUser(connectionPool, null, userId);
        Organisation defaultOrg = getDefaultOrganisation(connectionPool);
        for (Organisation current : currentOrgs) {
            // A membership is removed when it is not desired, except that the default organisation
            // is kept while the desired list is empty. Example: the desired list is empty and the
            // user is in the default and in X, so X is removed, the default stays, and
            // assignOrganisations then calls the membership insert for it. Membership tests use
            // Organisation equality.
            if (!organisations.contains(current) && (!current.equals(defaultOrg) || !organisations.isEmpty())) {
                OrganisationMembership.deleteUserOrganisation(connectionPool, null, userId, current.getOrganisationId());
            }
        }
    }


    private void removeRoles(ConnectionPool connectionPool, String userId, List<RoleDbObject> desiredRoles, List<Organisation> organisations) throws SQLException {
        List<RoleDbObject> currentRoles = RoleUserDb.getRolesForUser(connectionPool, null, userId);
        // A null result is treated as no current roles.
        if (currentRoles == null) {
            currentRoles = new ArrayList<>();
        }
        RoleDbObject defaultRole = getDefaultRole(connectionPool);
        for (RoleDbObject current : currentRoles) {
            if (shouldRemoveRole(connectionPool, desiredRoles, current, defaultRole, organisations)) {
                RoleUserDb.deleteUserRole(connectionPool, null, userId, current.getRoleId());
            }
        }
    }

    private boolean shouldRemoveRole(ConnectionPool connectionPool, List<RoleDbObject> desiredRoles, RoleDbObject current, RoleDbObject defRole, List<Organisation> organisations) throws SQLException {
        // A role goes when it is neither desired nor the default role kept for an empty desired
        // list, or when it fails the organisation check, even if it was desired. Example: a
        // desired non-global role whose organisation the user just lost is removed, and
        // assignRoles will not add it back.
        return (!desiredRoles.contains(current) && (!current.equals(defRole) || !desiredRoles.isEmpty())) ||
                !hasOrganisationRole(connectionPool, current, organisations);
    }

    private boolean hasOrganisationRole(ConnectionPool connectionPool, RoleDbObject role, List<Organisation> organisations) throws SQLException {
        // Global roles always pass; a non-global role passes only if some organisation in the list
        // has it among its assigned role ids, so an empty list rejects every non-global role.
        boolean retval = true;
        if (!role.isGlobal()) { // if role is not global, role needs to be associated to an organisation. If that organsiation is in the list, return true, else false.
            retval = false;
            for (Organisation org : organisations) {
                List<String> rolesIds = RoleAssignment.getRoleIds(connectionPool, null, org.getOrganisationId());
                if (rolesIds.contains(role.getRoleId())) {
                    retval = true;
                    break;
                }
            }
        }
        return retval;
    }

    private String getUserName() {
        String userName;
        // Uses the configured attribute's first value, or an empty string when it is absent;
        // otherwise the assertion's own user name.
        if (autologinSetting.isSamlUserNameFromAttribute()) {
            userName = getAttributeValue(autologinSetting.getSamlAttributeName());
        } else {
            userName = samlAttributes.getUserName();
        }
        return userName;
    }

    private String getAttributeValue(String attrsName) {
        // Absent or empty attributes give an empty string, and with several values only the first
        // counts.
        List<String> value = getAttributeValues(attrsName);
        if (value == null || value.isEmpty()) {
            return "";
        } else {
            return value.get(0);
        }
    }

    private List<String> getAttributeValues(String attrsName) {
        // Callers handle a null result as no values.
        return samlAttributes.getAttributes().get(attrsName);
    }

}
