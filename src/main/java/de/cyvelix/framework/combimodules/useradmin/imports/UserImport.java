/*
 * Imports users into the user-admin database, one row of mapped column values at a time. importRow
 * looks the user up by ID, or by name when the ID is blank, and then takes either the update path
 * or the create path. Both paths end in applyAttributes, which writes the personal fields, joins
 * organisations, sets per-organisation properties and assigns roles. An access-data mail may
 * follow. validate, validateSettings and getRequiredColumns set which mappings must exist before
 * import, and the inherited orgNamesUnique flag decides whether organisation names may be used.
 */
package de.cyvelix.framework.combimodules.useradmin.imports;

import de.cyvelix.framework.combimodules.useradmin.config.ConfigSettings;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordGenerator;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RoleAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.imports.config.AbstractImport;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting;
import de.cyvelix.framework.combimodules.useradmin.util.AccessDataMailSender;
import de.cyvelix.framework.combimodules.useradmin.util.UserAccessDataMailSenderOperationMode;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.protocol.Protocol;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.map.ListOrderedMap;

public class UserImport extends AbstractImport {

    /**
     * getRequiredColumns uses this list when an e-mail address is mandatory, and BASE_ATTRIBUTES
     * otherwise. Both are fixed-size Arrays.asList views, so getRequiredColumns copies them before
     * appending "orgIds".
     */
    public static final List<String> MAIL_ATTRIBUTES = Arrays.asList("U_NAME", "orgNames", "roleNames", "eMail");
    public static final List<String> BASE_ATTRIBUTES = Arrays.asList("U_NAME", "orgNames", "roleNames");

    /**
     * Set once in the constructor from the configured mail operation mode. A later change to that
     * mode is not seen by this instance.
     */
    private final boolean mailEnabled;

    public UserImport(ImportSetting setting) {
        super(setting);
        mailEnabled = (AccessDataMailSender.getOperationMode(getConfig()) != UserAccessDataMailSenderOperationMode.DISABLED);
    }

    /**
     * ListOrderedMap keeps insertion order, so the columns are offered in exactly this sequence.
     * The organisation-name column appears only when orgNamesUnique is set. Property columns from
     * loadAvailableProperties sit between the role names and the resend-mail flag.
     */
    @Override
    public Map<String, String> getAvailableMappings() {
        Map<String, String> columns = new ListOrderedMap<>();
        columns.put("U_ID", "!!Benutzer-ID");
        columns.put("U_NAME", "!!Benutzername");
        columns.put("U_PASSWORD2", "!!Kennwort");
        columns.put("U_ACTIVE", "!!Aktiv");
        columns.put("firstName", "!!Vorname");
        columns.put("surname", "!!Nachname");
        columns.put("eMail", "!!E-Mail Adresse");
        columns.put("passwordPolicy", "!!Name der Kennwortrichtlinie");
        columns.put("userLocked", "!!Kennwortänderung erzwingen");
        columns.put("orgIds", "!!Organisations-IDs");
        if (orgNamesUnique) {
            columns.put("orgNames", "!!Organisationsnamen");
        }
        columns.put("roleIds", "!!Rollen-IDs");
        columns.put("roleNames", "!!Rollennamen");
        columns.putAll(loadAvailableProperties());
        columns.put("sendUserMAil", "!!Benutzer E-Mail erneut senden");
        return columns;
    }

    /**
     * Any exception from the lookup, update or create is caught here and logged to the protocol,
     * so a failing row does not propagate to the caller. Example: U_ID "" and U_NAME "jdoe" give a
     * null ID, so existence is checked by name only.
     */
    @Override
    protected void importRow(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, Protocol protocol) {
        try {
            String userId = extractUserId(valueMap);
            String userName = valueMap.get("U_NAME");
            if (userExists(connectionPool, dbSession, userId, userName)) {
                if (getSetting().isUpdateExisting()) {
                    updateUser(connectionPool, dbSession, valueMap, protocol);
                } else {
                    protocol.info("User (userId:" + userId + "|userName:" + userName + ") could not be changed because the 'Update existing records' checkbox is not activated in the import configuration.");
                }
            } else {
                createUser(connectionPool, dbSession, valueMap, protocol);
            }
        } catch (Exception e) {
            protocol.error("Error importing user", e);
        }
    }

    /**
     * Turns an ID that StringUtil.allEmpty treats as empty into null, so callers can use a single
     * null check to fall back to the user name.
     */
    private String extractUserId(Map<String, String> valueMap) {
        String userId = valueMap.get("U_ID");
        if (StringUtil.allEmpty(userId)) {
            userId = null;
        }
        return userId;
    }

    /**
     * Deletes every ID from User.listUserIds except "Superuser". The try wraps the whole loop, so
     * the first failing delete stops all remaining deletions.
     */
    @Override
    protected void deleteExisting(ConnectionPool connectionPool, DbSession dbSession, Protocol protocol) {
        try {
            for (String userName : User.listUserIds()) {
                if (!userName.equals("Superuser")) {
                    User.deleteUser(connectionPool, dbSession, userName);
                }
            }
        } catch (Exception e) {
            protocol.error("Error deleting user", e);
        }
    }

    /**
     * Checks run in this order and the first missing mapping is returned as the invalid state.
     * Organisations may be mapped by names or by IDs, and roles the same way. An e-mail mapping is
     * required only when the configuration makes the address mandatory.
     */
    @Override
    public ValidationState validate() {
        Map<?, ?> mapping = getSetting().getMapping();

        if (mapping.get("U_NAME") == null) {
            return invalidState(Translator.translate("!!Das Feld %1 ist ein Pflichtfeld.", Translator.translate("!!Benutzername")));
        }

        if (mapping.get("orgNames") == null && mapping.get("orgIds") == null) {
            return invalidState(Translator.translate("!!Bitte geben Sie eine Organisationszuordnung an (Organisationsnamen und Organisations-ID)."));
        }

        if (mapping.get("roleNames") == null && mapping.get("roleIds") == null) {
            return invalidState(Translator.translate("!!Bitte geben Sie eine Rollenzuordnung an (Rollennamen oder Rollen-IDs)."));
        }
        if (ConfigSettings.isUserEmailAddressMandatory() && mapping.get("eMail") == null) {
            return invalidState(Translator.translate("!!Das Feld %1 ist ein Pflichtfeld.", Translator.translate("!!E-Mail Adresse")));
        }

        return new ValidationState(true);
    }

    @Override
    public String getSettingsSuffix() {
        return "/user";
    }

    /**
     * Example: e-mail not mandatory and organisation names not unique gives [U_NAME, orgNames,
     * roleNames, orgIds].
     */
    @Override
    public List<String> getRequiredColumns() {
        List<String> attributes;
        if (ConfigSettings.isUserEmailAddressMandatory()) {
            attributes = new ArrayList<>(MAIL_ATTRIBUTES);
        } else {
            attributes = new ArrayList<>(BASE_ATTRIBUTES);
        }
        if (!orgNamesUnique) {
            attributes.add("orgIds");
        }
        return attributes;
    }

    @Override
    public String getType() {
        return "user";
    }

    /**
     * Rejects a configuration that maps "orgNames" while the base class reports organisation names
     * as not unique. This matches getAvailableMappings, which hides that column in the same case.
     */
    @Override
    public boolean validateSettings(Protocol protocol) {
        if (!orgNamesUnique && getSetting().getMapping().containsKey("orgNames")) {
            protocol.errorMessage("User Import contains a mapping to organisation names, but organisation names are not unique.");
            return false;
        }
        return true;
    }

    private void updateUser(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, Protocol protocol) throws Exception {
        // Like importRow, this treats a blank ID as missing, so the lookup falls back to the
        // name.
        String userId = extractUserId(valueMap);
        String userName = valueMap.get("U_NAME");
        // When neither an ID nor a name is present, or no user matches, user stays null and the
        // whole update is skipped without a protocol entry.
        User user = null;
        if (userId != null) {
            user = User.findUserById(connectionPool, dbSession, userId);
        } else if (userName != null) {
            user = User.findUserByName(connectionPool, dbSession, userName);
        }
        boolean passwordChanged = false;
        String plainPassword = null;
        if (user != null) {
            plainPassword = valueMap.get("U_PASSWORD2");
            String firstName = valueMap.get("firstName");
            String surName = valueMap.get("surname");
            // The password is written only when one is supplied and checkPassword reports it
            // differs from the stored one. changeUserPassword also receives the resolved name and
            // active flag, which is why applyChanges is skipped afterwards.
            if (plainPassword != null) {
                if (!user.checkPassword(plainPassword, false)) {
                    boolean active = resolveActive(valueMap, user);
                    String newUserName = resolveUserName(valueMap, user);
                    User.changeUserPassword(connectionPool, dbSession, user.getUserId(), newUserName, plainPassword, active, null);
                    passwordChanged = true;
                }
            }
            if (!passwordChanged) {
                applyChanges(connectionPool, dbSession, valueMap, user);
            }
            applyAttributes(connectionPool, dbSession, valueMap, user.getUserId(), protocol);

            // A mail is sent after a password change or when the row asks for a resend.
            // plainPassword may then be null, or unchanged from what the user already has.
            boolean sendMail = StringUtil.isTruthy(valueMap.get("sendUserMAil"));

            if (passwordChanged || sendMail) {
                sendCreationMail(user.getUserId(), userName, firstName, surName, plainPassword, valueMap, dbSession, protocol);
            }
        }
    }

    /**
     * Unlike setUserName, which only checks for null, an empty name here falls back to the stored
     * user name.
     */
    private String resolveUserName(Map<String, String> valueMap, User localUser) {
        if (StringUtil.isNonEmpty(valueMap.get("U_NAME"))) {
            return valueMap.get("U_NAME");
        } else {
            return localUser.getUserName();
        }
    }

    /**
     * An absent U_ACTIVE value keeps the user's current state, instead of the default-to-active
     * that parseActive applies to null.
     */
    private boolean resolveActive(Map<String, String> valueMap, User localUser) {
        if (valueMap.get("U_ACTIVE") != null) {
            return parseActive(valueMap.get("U_ACTIVE"));
        } else {
            return localUser.isActive();
        }
    }

    /**
     * Writes with updateAll only when one of the setters reported a change, so an unchanged active
     * flag with no mapped name causes no database write.
     */
    private void applyChanges(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, User localUser) throws SQLException {
        // non-short-circuit so both fields are always applied
        boolean loginDataChanged = setUserName(valueMap, localUser) |
                setActive(valueMap, localUser);

        if (loginDataChanged) {
            localUser.updateAll(connectionPool, dbSession, false);
        }
    }

    /**
     * Reports a change whenever a name is present, even if it equals the current one, so any
     * mapped name triggers updateAll.
     */
    private boolean setUserName(Map<String, String> valueMap, User localUser) throws SQLException {
        String userName = valueMap.get("U_NAME");
        if (userName != null) {
            localUser.setValue("U_NAME", userName);
            return true;
        }
        return false;
    }

    /**
     * Reports a change only when the parsed value differs from the stored flag. Example: the row
     * parses to true and the user is already active, so nothing is set and false is returned.
     */
    private boolean setActive(Map<String, String> valueMap, User localUser) throws SQLException {
        String active = valueMap.get("U_ACTIVE");
        if (active != null) {
            boolean value = parseActive(active);
            if (value != localUser.isActive()) {
                localUser.setValue("U_ACTIVE", value);
                return true;
            }
        }
        return false;
    }

    /**
     * A missing U_ACTIVE value gives an active user. A missing password is replaced by a generated
     * default, and that same password is later passed to the creation mail. If both ID and name
     * are null, no user is added and userId stays null for applyAttributes.
     */
    private void createUser(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, Protocol protocol) throws Exception {
        String userId = valueMap.get("U_ID");
        String userName = valueMap.get("U_NAME");
        String plainPassword = valueMap.get("U_PASSWORD2");
        String firstName = valueMap.get("firstName");
        String surName = valueMap.get("surname");
        boolean active = parseActive(valueMap.get("U_ACTIVE"));
        String password;
        if (plainPassword != null) {
            password = plainPassword;
        } else {
            password = PasswordGenerator.generateDefaultPassword();
        }
        if (userId != null) {
            User.addUserWithHashedPassword(connectionPool, dbSession, true, userId, userName, password, active);
        } else if (userName != null) {
            userId = User.addUserWithNewId(connectionPool, dbSession, userName, password, active);
        }

        applyAttributes(connectionPool, dbSession, valueMap, userId, protocol);

        sendCreationMail(userId, userName, firstName, surName, password, valueMap, dbSession, protocol);
    }

    /**
     * Organisations are resolved and joined first because both setUserProperties and assignRoles
     * work on that list.
     */
    private void applyAttributes(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, String userId, Protocol protocol) throws Exception {
        setUserAttributes(connectionPool, dbSession, valueMap, userId);

        List<Organisation> orgas = resolveOrganisations(connectionPool, dbSession, valueMap, userId);
        setUserProperties(connectionPool, dbSession, valueMap, userId, orgas, protocol);
        assignRoles(connectionPool, dbSession, valueMap, userId, orgas, protocol);
    }

    /**
     * Null columns leave the stored values untouched. The policy lookup runs even when no policy
     * column is mapped, so the configured default policy is written when it resolves. userLocked
     * can only be set to true here; a false value never clears an existing lock.
     */
    private void setUserAttributes(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, String userId) {
        String firstName = valueMap.get("firstName");
        String surName = valueMap.get("surname");
        String mail = valueMap.get("eMail");
        String passwordPolicyAlias = valueMap.get("passwordPolicy");
        PasswordPolicy policy = findPasswordPolicy(passwordPolicyAlias);
        boolean userLocked = parseFlag(valueMap.get("userLocked"));

        if (firstName != null) {
            UserAdminDatabase2.setFirstName(connectionPool, dbSession, userId, firstName);
        }
        if (surName != null) {
            UserAdminDatabase2.setSurname(connectionPool, dbSession, userId, surName);
        }
        if (mail != null) {
            UserAdminDatabase2.setEmailAddress(connectionPool, dbSession, userId, mail);
        }
        if (policy != null) {
            UserAdminDatabase2.setUserField(connectionPool, dbSession, userId, "passwordPolicy", new AttributeFormatter(PropertyType.STRING), policy.getAlias());
        }
        if (userLocked) {
            UserAdminDatabase2.setUserFieldValue(connectionPool, dbSession, userId, "userLocked", new AttributeFormatter(PropertyType.BOOLEAN), Boolean.valueOf(true));
        }
    }

    /**
     * Null gives false, and "true" in any case gives true. Any other value is left to
     * StringUtil.isTruthy.
     */
    private boolean parseFlag(String flag) {
        if (flag == null) {
            return false;
        }
        if (flag.equalsIgnoreCase("true")) {
            return true;
        }
        return StringUtil.isTruthy(flag);
    }

    /**
     * Reads the policy configuration again on every call, so once per imported row. A non-empty
     * alias is tried first, then the configured default alias. Null is returned when neither names
     * an existing policy.
     */
    private PasswordPolicy findPasswordPolicy(String alias) {
        PasswordPolicyConfig passwordPolicyConfig = new PasswordPolicyConfig();
        passwordPolicyConfig.read(getConfig(), "userAdmin/settings/passwordPolices");
        PasswordPolicy policy = null;
        if (!StringUtil.allEmpty(alias)) {
            policy = passwordPolicyConfig.getSetting(alias);
        }

        // fall back to the configured default policy
        if (policy == null) {
            String policyAlias = getConfig().getString("userAdmin/settings/defaultPasswordPolicy", "");
            if (!StringUtil.allEmpty(policyAlias)) {
                policy = passwordPolicyConfig.getSetting(policyAlias);
            }
        }
        return policy;
    }

    /**
     * Only keys holding a dot are property columns, split into table name and property name around
     * the dot. Columns without a matching template are skipped silently. Invalid values are
     * logged, and valid values are formatted and written once for each resolved organisation, so
     * an empty organisation list writes nothing.
     */
    private void setUserProperties(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, String userId, List<Organisation> orgs, Protocol protocol) throws Exception {
        for (String column : valueMap.keySet()) {
            if (!column.contains(".")) {
                continue;
            }
            if (valueMap.get(column) == null) {
                continue;
            }
            String tableName = StringUtil.substringBefore(column, ".");
            String propertyName = StringUtil.substringAfter(column, ".");
            UserPropertyTemplate template = UserPropertyTemplate.find(connectionPool, dbSession, tableName, propertyName);
            if (template == null) {
                continue;
            }
            String value = valueMap.get(column);
            AttributeFormatter formatter = template.getType();
            if (isValidValue(value, template)) {
                value = formatValue(value, formatter);
                for (Organisation org : orgs) {
                    UserProperty.updateProperty(connectionPool, dbSession, userId, tableName, org.getOrganisationId(), propertyName, formatter, value);
                }
            } else {
                protocol.errorMessage("value '" + value + "' is not valid for DataType '" + formatter.getPropertyType() + "' for '" + userId + "'.");
            }
        }
    }

    /**
     * IDs take precedence: when orgIds is present, orgNames is ignored entirely. Entries that do
     * not resolve are dropped silently. Example: two listed IDs of which one exists yield a
     * one-element list, and only that membership is added.
     */
    private List<Organisation> resolveOrganisations(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, String userId) throws Exception {
        String orgIds = valueMap.get("orgIds");
        String orgNames = valueMap.get("orgNames");
        List<Organisation> orgs = new ArrayList<>();
        if (orgIds != null) {
            String[] orgIdArray = splitValues(orgIds);
            for (String orgId : orgIdArray) {
                Organisation organisation = Organisation.findById(connectionPool, dbSession, orgId);
                if (organisation != null) {
                    orgs.add(organisation);
                }
            }
        } else if (orgNames != null) {
            String[] orgNameArray = splitValues(orgNames);
            for (String orgName : orgNameArray) {
                Organisation organisation = resolveOrganisation(connectionPool, dbSession, orgName);
                if (organisation != null) {
                    orgs.add(organisation);
                }
            }
        }
        for (Organisation org : orgs) {
            OrganisationMembership.addUserOrganisation(connectionPool, dbSession, true, userId, org.getOrganisationId());
        }
        return orgs;
    }

    /**
     * Role IDs take precedence over role names, and names go through resolveRolesOrConstants. A
     * global role is always assigned. A non-global role is assigned only if some resolved
     * organisation's role IDs contain it, and that list is queried again for each role and
     * organisation.
     */
    private void assignRoles(ConnectionPool connectionPool, DbSession dbSession, Map<String, String> valueMap, String userId, List<Organisation> orgs, Protocol protocol) throws Exception {
        String roleIds = valueMap.get("roleIds");
        String roleNames = valueMap.get("roleNames");

        List<RoleDbObject> roleAssignments = new ArrayList<>();
        if (roleIds != null) {
            roleAssignments = resolveRoles(connectionPool, dbSession, roleIds, protocol);
        } else if (roleNames != null) {
            roleAssignments = resolveRolesOrConstants(connectionPool, dbSession, roleNames, protocol);
        }
        for (RoleDbObject roleAssignment : roleAssignments) {
            // a non-global role may only be assigned if one of the user's organisations has it
            boolean allowed = true;
            if (!roleAssignment.isGlobal()) {
                allowed = false;
                for (Organisation org : orgs) {
                    if (RoleAssignment.getRoleIds(connectionPool, dbSession, org.getOrganisationId()).contains(roleAssignment.getRoleId())) {
                        allowed = true;
                        break;
                    }
                }
            }
            if (allowed) {
                RoleUserDb.addUserRole(connectionPool, dbSession, true, userId, roleAssignment.getRoleId());
            } else {
                protocol.errorMessage("could not assign role '" + roleAssignment.getRoleName() + " to user id " + userId + " (role have to be global or assigned to one of the organisations)");
            }
        }
    }

    /**
     * A missing value means active; any present value is decided by StringUtil.isTruthy.
     */
    private boolean parseActive(String value) {
        if (value == null) {
            return true;
        }
        return StringUtil.isTruthy(value);
    }

    /**
     * With neither an ID nor a name, this returns false, and importRow then takes the create path.
     */
    private boolean userExists(ConnectionPool connectionPool, DbSession dbSession, String userId, String userName) throws Exception {
        boolean exists = false;
        if (userId != null) {
            exists = User.existsUserId(connectionPool, dbSession, userId);
        } else if (userName != null) {
            exists = User.existsUserByName(connectionPool, dbSession, userName);
        }
        return exists;
    }

    /**
     * Places the "Benutzer:" label and the new, load and delete buttons in grid columns 0 to 3 of
     * row y, and returns y + 1 as the next free row.
     */
    @Override
    public int checkColumn(GuiPanel columnPanel, int y) {
        columnPanel.addWithGridSpec(new GuiLabel("!!Benutzer:"), 0, y, 1, 1, 0.0, 0.0, "nw", "n", 8, 4, 4, 4);
        columnPanel.addWithGridSpec(createNewButton(), 1, y, 1, 1, 0.0, 0.0, "nw", "n", 4, 0, 4, 4);
        columnPanel.addWithGridSpec(createLoadButton(), 2, y, 1, 1, 0.0, 0.0, "nw", "n", 4, 0, 4, 4);
        columnPanel.addWithGridSpec(createDeleteButton(), 3, y, 1, 1, 0.0, 0.0, "nw", "n", 4, 0, 4, 4);
        y++;
        return y;
    }

    /**
     * Sends only when the import setting requests creation mails, the mail mode is not disabled,
     * and the row carries a non-empty address. The argument array holds name, first name, surname,
     * password, address and an empty last entry. The progress message is cleared afterwards, and a
     * failed send is only logged.
     */
    private void sendCreationMail(String userId, String userName, String firstName, String surName, String plainPassword, Map<String, String> valueMap, DbSession dbSession, Protocol protocol) {
        String mail = valueMap.get("eMail");
        if (getSetting().isSendUserCreationMail() && mailEnabled && !StringUtil.allEmpty(mail)) {
            Language language = findUserLanguage(userId, dbSession);
            setProgressMessage("Sending mail to '" + mail + "'");
            boolean result = AccessDataMailSender.sendAccessMail(new String[]{userName, firstName, surName, plainPassword, mail, ""}, getConfig(), language);
            if (!result) {
                protocol.errorMessage("Sending mail to user: '" + userName + "' with address '" + mail + "' failed.");
            }
            setProgressMessage("");
        }
    }

    /**
     * Looks up the user's stored locale, using the configured misc-settings language as the
     * fallback when resolving the Language.
     */
    private Language findUserLanguage(String userId, DbSession dbSession) {
        return Language.findByLocale(UserAdminDatabase2.getMiscSettings().findLocale(userId, null, dbSession), UserAdminDatabase2.getMiscSettings().getLanguage());
    }
}
