/*
 * Imports organisations row by row from mapped import columns. For each row it decides whether to
 * create a new organisation or update an existing one, resolves the parent organisation, and then
 * assigns roles and properties. An organisation is identified by O_ID when present; otherwise it
 * is matched by O_NAME, but only if organisation names are unique. The class also supplies the
 * mappable column list, with one ".INHERITANCE" column for each property, plus settings
 * validation, a bulk delete that spares the root and admins organisations, and the GUI row for
 * this import type. Its "/org" suffix makes the cron task run it after user imports.
 */
package de.cyvelix.framework.combimodules.useradmin.imports;

import de.cyvelix.framework.combimodules.useradmin.db.PropertyInheritance;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.ApplicationAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.RoleAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.imports.config.AbstractImport;
import de.cyvelix.framework.combimodules.useradmin.imports.config.ImportSetting;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.protocol.Protocol;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections4.map.ListOrderedMap;

public class OrganisationImporter extends AbstractImport {

    public static final List<String> uniqueKeys = Collections.singletonList("O_NAME");

    public OrganisationImporter(ImportSetting setting) {
        super(setting);
    }

    @Override
    public Map<String, String> getAvailableMappings() {
        // A ListOrderedMap keeps the fixed columns first, in insertion order. After them come the
        // available properties, then their inheritance columns, which the TreeMap orders by key.
        Map<String, String> mappings = new ListOrderedMap<>();
        mappings.put("O_ID", "!!OrganisationsId");
        mappings.put("O_NAME", "!!Organisationsname");
        mappings.put("O_EXT_ID", "!!Zusatzinformation");
        mappings.put("O_PARENT_ID", "!!Eltern-Organisations-ID");
        // Matching a parent by name is offered only when names are unique, because a name alone
        // could otherwise match several organisations. validateSettings rejects the same mapping
        // in that case.
        if (orgNamesUnique) {
            mappings.put("O_PARENT_NAME", "!!Eltern Organisationsname");
        }
        mappings.put("roleIds", "!!Rollen-IDs");
        mappings.put("roleNames", "!!Rollennamen");
        Map<String, String> availableProperties = loadAvailableProperties();
        mappings.putAll(availableProperties);
        mappings.putAll(buildInheritanceLabels(availableProperties));
        return mappings;
    }

    @Override
    protected void importRow(ConnectionPool pool, DbSession session, Map<String, String> row, Protocol protocol) {
        try {
            String orgName = row.get("O_NAME");
            // A row without an organisation name is reported and skipped. Any exception while
            // handling a row is written to the protocol, so the import continues with the next
            // row.
            if (!StringUtil.allEmpty(orgName)) {
                String orgId = extractOrganisationId(row);
                // Existing organisations are changed only when updating existing records is
                // enabled. Otherwise the row is only logged, and no new organisation is created
                // for it.
                if (organisationExists(pool, session, orgId, orgName)) {
                    if (getSetting().isUpdateExisting()) {
                        updateOrganisation(pool, session, orgId, orgName, row, protocol);
                    } else {
                        protocol.info("Organisation (orgId:" + orgId + "|orgName:" + orgName + ") could not be changed "
                                + "because the 'Update existing records' checkbox is not activated in the import configuration.");
                    }
                } else {
                    createOrganisation(pool, session, orgId, orgName, row, protocol);
                }
            } else {
                protocol.errorMessage("Organisation with no organisation name; data: " + row);
            }
        } catch (Exception e) {
            protocol.error("Error importing organisation", e);
        }
    }

    private String extractOrganisationId(Map<String, String> row) {
        String orgId = row.get("O_ID");
        // An empty ID becomes null, so the existence check and the update fall back to the name,
        // and creation uses a generated ID.
        if (StringUtil.allEmpty(orgId)) {
            orgId = null;
        }
        return orgId;
    }

    @Override
    protected void deleteExisting(ConnectionPool pool, DbSession session, Protocol protocol) {
        try {
            // Deletes every organisation except "SimpleRootOrganisation" and
            // "SimpleAdminsOrganisation". The try wraps the whole loop, so the first failing
            // delete stops the remaining deletions.
            for (Organisation org : Organisation.findAll(pool, session)) {
                if (!org.getOrganisationId().equals("SimpleRootOrganisation") && !org.getOrganisationId().equals("SimpleAdminsOrganisation")) {
                    Organisation.deleteOrganisation(pool, session, org.getOrganisationId());
                }
            }
        } catch (Exception e) {
            protocol.error("Error deleting organisations", e);
        }
    }

    @Override
    public int checkColumn(GuiPanel controlledPanel, int rowId) {
        // Places the label and the new, load and delete buttons in grid columns 0 to 3 of rowId,
        // and returns the next free row; for example, 5 returns 6.
        controlledPanel.addWithGridSpec(new GuiLabel("!!Organisationen:"), 0, rowId, 1, 1, 0.0D, 0.0D, "nw", "n", 8, 4, 4, 4);
        controlledPanel.addWithGridSpec(createNewButton(), 1, rowId, 1, 1, 0.0D, 0.0D, "nw", "n", 4, 0, 4, 4);
        controlledPanel.addWithGridSpec(createLoadButton(), 2, rowId, 1, 1, 0.0D, 0.0D, "nw", "n", 4, 0, 4, 4);
        controlledPanel.addWithGridSpec(createDeleteButton(), 3, rowId, 1, 1, 0.0D, 0.0D, "nw", "n", 4, 0, 4, 4);
        rowId++;
        return rowId;
    }

    @Override
    public ValidationState validate() {
        // Only the organisation name mapping is mandatory, because importRow cannot create or
        // match a row without it.
        if (getSetting().getMapping().get("O_NAME") == null) {
            return invalidState(Translator.translate("!!Das Feld %1 ist ein Pflichtfeld.", Translator.translate("!!Organisationsname")));
        }
        return new ValidationState(true);
    }

    @Override
    public String getSettingsSuffix() {
        return "/org";
    }

    @Override
    public List<String> getRequiredColumns() {
        return uniqueKeys;
    }

    @Override
    public String getType() {
        return "organisation";
    }

    @Override
    public boolean validateSettings(Protocol protocol) {
        if (!orgNamesUnique && getSetting().getMapping().containsKey("O_PARENT_NAME")) {
            protocol.errorMessage("Organisation Import contains a mapping to organisation names, but organisation names are not unique.");
            return false;
        }
        return true;
    }

    /**
     * Legt eine neue Organisation an
     *
     * @param orgId   Die ID der Organisation
     * @param orgName Der Name der neuen Organisation
     * @param row     Alle Infos für die neue Organisation
     */
    private void createOrganisation(ConnectionPool pool, DbSession session, String orgId, String orgName, Map<String, String> row, Protocol protocol) throws Exception {
        // The parent is resolved before the organisation is written. An unknown or missing parent
        // falls back to the root organisation.
        String parentId = resolveParentId(pool, session, row.get("O_PARENT_ID"), row.get("O_PARENT_NAME"));
        if (StringUtil.allEmpty(orgId)) {
            // Without an ID, createOrganisation returns a generated ID, which the following steps
            // need for the external ID, roles, properties and application links.
            orgId = Organisation.createOrganisation(pool, session, orgName, parentId);
        } else {
            Organisation.addOrganisation(pool, session, false, orgId, orgName, parentId);
        }
        String extId = row.get("O_EXT_ID");
        // The external ID is written only when the row contains the column, even if its value is
        // empty.
        if (extId != null) {
            Organisation.updateExternalId(pool, session, orgId, extId);
        }
        importOrganisationDetails(pool, session, orgId, row, protocol);
        linkUsersToOrganisation(pool, session, orgId);
    }

    /**
     * Ändert die Orgnaisation.
     *
     * @param orgName Name der Organisation
     * @param row     Infos die Organisation, welche geändert werden soll
     */
    private void updateOrganisation(ConnectionPool pool, DbSession session, String orgId, String orgName, Map<String, String> row,
                                    Protocol protocol) throws Exception {
        String parentId = resolveParentId(pool, session, row.get("O_PARENT_ID"), row.get("O_PARENT_NAME"));
        Organisation org;
        if (orgId == null) {
            // A null orgId reaches this point only after the name matched with unique names, so
            // the lookup by name finds the organisation. With an ID, the name from the row
            // replaces the stored one.
            org = resolveOrganisation(pool, session, orgName);
        } else {
            org = Organisation.findById(pool, session, orgId);
            org.setFieldValue("O_NAME", orgName);
        }
        String extId = row.get("O_EXT_ID");
        if (extId != null) {
            org.setExternalId(extId);
        }
        // parentId is never null here, since resolveParentId falls back to root. For example, a
        // row with O_ID "A" and O_PARENT_ID "A" resolves the parent to "A"; that error is logged
        // and the parent becomes root instead.
        if (parentId.equals(org.getOrganisationId())) {
            protocol.errorMessage("Organisation " + org.getOrganisationName() + " cannot be its own parent");
            parentId = "SimpleRootOrganisation"; // Ohne Parent setzen
        }
        org.setFieldValue("O_PARENT_ID", parentId);
        // Unlike creation, an update writes the record but does not link applications again.
        org.writeRecord(pool, session, false);
        importOrganisationDetails(pool, session, org.getOrganisationId(), row, protocol);
    }

    /**
     * Liefert die Id der übergeordneten Organisation zurück.
     *
     * @param parentId   Id der übergeordneten Orgnaisation
     * @param parentName Name der übergeordneten Organisation
     * @return Id der übergeordneten Organisation. Falls diese nicht gefunden wird, wird die Id der Root-Organisation zurückgegeben.
     */
    private String resolveParentId(ConnectionPool pool, DbSession session, String parentId, String parentName) throws Exception {
        // If neither a parent ID nor a usable parent name is given, the existence check is false
        // and root is returned. A parent given only by name is looked up to get its ID.
        if (organisationExists(pool, session, parentId, parentName)) {
            if (parentId == null) {
                parentId = resolveOrganisation(pool, session, parentName).getOrganisationId();
            }
        } else {
            parentId = "SimpleRootOrganisation";
        }
        return parentId;
    }

    /**
     * Weist Rollen und Eigenschaften der Organisation zu
     */
    private void importOrganisationDetails(ConnectionPool pool, DbSession session, String orgId, Map<String, String> row, Protocol protocol) throws Exception {
        assignRoles(pool, session, row, orgId, protocol);
        importProperties(pool, session, row, orgId, protocol);
    }

    /**
     * Weist der neuen Organisation alle Applikationen außer "UserAdmin" zu
     */
    private void linkUsersToOrganisation(ConnectionPool pool, DbSession session, String orgId) throws Exception {
        // Every application except "UserAdmin" is assigned, which happens only for newly created
        // organisations.
        for (Application app : Application.getAllApps(pool, session)) {
            if (!app.getAppId().equals("UserAdmin")) {
                ApplicationAssignment.assign(pool, session, true, orgId, app.getAppId());
            }
        }
    }

    private void assignRoles(ConnectionPool pool, DbSession session, Map<String, String> row, String orgId, Protocol protocol) throws Exception {
        List<RoleDbObject> roles;

        String roleIds = row.get("roleIds");
        String roleNames = row.get("roleNames");

        roles = new ArrayList<>();
        // Role IDs take precedence: when a roleIds column is present, roleNames is ignored. A role
        // that cannot be assigned is logged, and the remaining roles are still assigned.
        if (roleIds != null) {
            roles = resolveRoles(pool, session, roleIds, protocol);
        } else if (roleNames != null) {
            roles = resolveRolesOrConstants(pool, session, roleNames, protocol);
        }
        for (RoleDbObject role : roles) {
            if (!RoleAssignment.addRole(pool, session, true, orgId, role.getRoleId())) {
                protocol.errorMessage("could not assign role " + role.getRoleName() + " to organisation id " + orgId);
            }
        }
    }

    private void importProperties(ConnectionPool con, DbSession dbSession, Map<String, String> row, String orgId, Protocol protocol) throws Exception {
        for (String colName : row.keySet()) {
            // Property columns have the form "group.key", for example "contact.phone", which gives
            // group "contact" and key "phone". Inheritance columns and null values are skipped,
            // and so is a column with no matching template, without any message.
            if (colName.contains(".") && !colName.contains(".INHERITANCE") && row.get(colName) != null) {
                String grp = StringUtil.substringBefore(colName, ".");
                String key = StringUtil.substringAfter(colName, ".");
                UserPropertyTemplate template = UserPropertyTemplate.find(con, dbSession, grp, key);
                if (template != null) {
                    // The companion column "group.key.INHERITANCE" sets the inheritance. If it is
                    // empty or not a PropertyInheritance constant, the default is INHERITABLE.
                    String inheritanceStr = row.get(colName + ".INHERITANCE");
                    PropertyInheritance inheritance;
                    if (StringUtil.allEmpty(inheritanceStr)) {
                        inheritance = PropertyInheritance.INHERITABLE;
                    } else {
                        try {
                            inheritance = PropertyInheritance.valueOf(inheritanceStr);
                        } catch (IllegalArgumentException e) {
                            inheritance = PropertyInheritance.INHERITABLE;
                        }
                    }
                    String value = row.get(colName);
                    AttributeFormatter type = template.getType();
                    // The value is checked against the template's data type and stored in
                    // formatted form. An invalid value is reported, and the other properties of
                    // the row are still imported.
                    if (isValidValue(value, template)) {
                        PropertyAssignment.updateProperty(con, dbSession, orgId, grp, key, type, inheritance, formatValue(value, type));
                    } else {
                        protocol.errorMessage("value '" + value + "' is not valid for DataType '" + type.getPropertyType() + "' for '" + orgId + "'.");
                    }
                }
            }
        }
    }

    private Map<String, String> buildInheritanceLabels(Map<String, String> availableProperties) {
        Map<String, String> inheritances = new TreeMap<>();
        for (String key : availableProperties.keySet()) {
            // Each inheritance label wraps the property's translated label, and its key is the
            // property key plus ".INHERITANCE", which is the column name importProperties reads.
            String inheritanceLabel = Translator.translate("!!Vererbung für %1", Translator.translate(availableProperties.get(key)));
            inheritances.put(key + ".INHERITANCE", inheritanceLabel);
        }
        return inheritances;
    }

    /**
     * Prüft, ob die übergebene Orgnaisation schon existiert
     *
     * @param orgName Organisation
     * @return {@code true}, falls die Organisation schon vorhanden ist
     */
    private boolean organisationExists(ConnectionPool pool, DbSession session, String orgId, String orgName) throws Exception {
        // An ID decides on its own. Without an ID, a name counts only when names are unique;
        // otherwise the result is false, so such rows always create a new organisation.
        if (orgId != null) {
            return Organisation.exists(pool, session, orgId);
        } else if (orgName != null) {
            if (orgNamesUnique) {
                return resolveOrganisation(pool, session, orgName) != null;
            }
        }
        return false;
    }
}
