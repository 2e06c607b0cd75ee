/*
 * Turns user-administration edits of users, organisations, their properties and roles into
 * tracking events attributed to the logged-in user. Each send method collects the edited values,
 * mostly as names passed through Translator, and packs them into maps, Properties or lists. It
 * then hands them to sendEventForLoginUser, which resolves the acting user name from the session
 * and delegates through sendEvent to the shared tracker from getTracker(). The create*Params
 * helpers only build key/value maps for callers. Anonymous tracking, read from the tracker's
 * config and path, hides user identity, and legacy mode splits user changes into several events.
 */
package de.cyvelix.framework.combimodules.useradmin.tracking;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingConfig;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyChangeLevel;
import de.cyvelix.framework.combimodules.useradmin.db.Property;
import de.cyvelix.framework.combimodules.useradmin.db.RightDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.user.AdminUser;
import de.cyvelix.framework.combimodules.useradmin.util.OrganisationSelectionPanel;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Only static methods; any state lives in the tracker returned by the inherited getTracker().
 */
public class UserAdminTracker extends TrackingFacade {

    /**
     * Passes the event and its positional parameters unchanged to the tracker and returns whatever
     * trackForSession returns.
     */
    public static boolean sendEvent(final String username, final UserAdministrationEvent event, final Object... params) {
        return getTracker().trackForSession(username, event, params);
    }

    public static boolean sendEventForLoginUser(final UserAdministrationEvent event, final Object... params) {
        // Without a tracker or without its connection pool nothing is sent and false is returned.
        if ((getTracker() != null) && (getTracker().getConnectionPool() != null)) {
            // Stays empty when no user administration database is connected or no login user is in
            // the session, so such events are tracked with an empty user name.
            String userName = "";
            // Prüfen, ob die Userverwaltung überhaupt angebunden ist
            String connectionPool = UserAdminDatabase2.getInstance().getConnectionName();
            if ((connectionPool != null) && (UserAdminDatabase2.isActive())) {
                UserAdminDatabase2.getUserNameFromSession(Session2.get());
                // The login user is read from the session attribute "session_login_user"; if that
                // attribute is missing, the name stays empty.
                AdminUser adminUser = ((AdminUser)Session2.get().getAttribute("session_login_user"));
                if (adminUser != null) {
                    // With anonymous tracking on, the event-specific alias from getUserAlias
                    // replaces the real user name.
                    userName = TrackingConfig.isAnonymousTrackingActive(getTracker().getConfig(), getTracker().getPath()) ? getUserAlias(event) : adminUser.getUsername();
                }
            }
            return sendEvent(userName, event, params);
        }
        return false;
    }

    /**
     * Trackt das Editieren bzw. Neuanlegen eines Users
     */
    public static void sendUserChange(final boolean isProfile, final String userId, final String username, final boolean isNewUser,
                                      final OrganisationSelectionPanel organisationSelectionPanel,
                                      final DoubleListSelection<RoleDbObject> roleDoubleListSelection, final String policyName,
                                      final String email, final String firstname, final String lastname,
                                      final boolean isActive,
                                      final Map<String, List<String>> oldValues) {
        // Event parameters are passed positionally as userId, roles, organisations and the
        // user-data Properties; roles and organisations are translated display names, not ids.
        Properties props = new Properties();
        List<String> newOrgs = new ArrayList<>();
        for (Organisation org : organisationSelectionPanel.getCheckedOrganisations()) {
            newOrgs.add(Translator.translate(org.getOrganisationName()));
        }
        List<String> newRoles = new ArrayList<>();
        for (RoleDbObject role : roleDoubleListSelection.getSelectedItems()) {
            newRoles.add(Translator.translate(role.getRoleName()));
        }
        // Anonymous tracking replaces each identifying field with "xxxx"; the active flag and the
        // policy name are sent as given.
        boolean anonymousTracking = TrackingConfig.isAnonymousTrackingActive(getTracker().getConfig(), getTracker().getPath());
        props.put("userName", anonymousTracking ? "xxxx" : username);
        props.put("firstname", anonymousTracking ? "xxxx" : firstname);
        props.put("lastname", anonymousTracking ? "xxxx" : lastname);
        props.put("eMailAddress", anonymousTracking ? "xxxx" : email);
        props.put("active", String.valueOf(isActive));
        // Properties is a Hashtable and rejects null values, so policyName must not be null, and
        // neither may username, firstname, lastname or email when anonymous tracking is off.
        props.put("policyName", policyName);

        if (isNewUser) {
            // Legacy mode sends the roles with USER_ADD and then one USER_EDIT per organisation,
            // with null in the roles and Properties slots; otherwise a single USER_ADD carries
            // both lists.
            if (TrackingConfig.isLegacyMode(getTracker().getConfig(), getTracker().getPath())) {
                sendEventForLoginUser(UserAdministrationEvent.USER_ADD, userId, newRoles, null, props);
                if (newOrgs.size() > 0) {
                    for (String org : newOrgs) {
                        sendEventForLoginUser(UserAdministrationEvent.USER_EDIT, userId, null, org, null);
                    }
                }
            } else {
                sendEventForLoginUser(UserAdministrationEvent.USER_ADD, userId, newRoles, newOrgs, props);
            }
        } else {

            // For edits, oldValues must hold "roles" and "orgs" lists of translated names; a
            // missing key makes the ArrayList copy constructor throw NullPointerException.
            List<String> oldRoles = new ArrayList<>(oldValues.get("roles"));
            List<String> oldOrgs = new ArrayList<>(oldValues.get("orgs"));

            // ToDo: Umständlich kann wahrscheinlich einfacher gemacht werden
            Set<String> allOrgs = new HashSet<>();
            List<String> editOrgsChanges = new ArrayList<>();
            allOrgs.addAll(oldOrgs);
            allOrgs.addAll(newOrgs);
            // Keeps the organisations found in only one of the old and new lists, without saying
            // whether each was added or removed: old [A, B] and new [B, C] give A and C, in
            // HashSet order.
            for (String org : allOrgs) {
                if (!oldOrgs.contains(org) || !newOrgs.contains(org)) {
                    editOrgsChanges.add(org);
                }
            }

            Set<String> allRoles = new HashSet<>();
            List<String> editRolesChanges = new ArrayList<>();
            allRoles.addAll(oldRoles);
            allRoles.addAll(newRoles);
            // The same symmetric difference for roles; an edit that changes no roles yields an
            // empty list.
            for (String role : allRoles) {
                if (!oldRoles.contains(role) || !newRoles.contains(role)) {
                    editRolesChanges.add(role);
                }
            }

            // Legacy mode mirrors the add case: one event for the role changes and Properties,
            // then one USER_EDIT per changed organisation.
            if (TrackingConfig.isLegacyMode(getTracker().getConfig(), getTracker().getPath())) {
                sendEventForLoginUser(UserAdministrationEvent.USER_EDIT, userId, editRolesChanges, null, props);
                if (editOrgsChanges.size() > 0) {
                    for (String org : editOrgsChanges) {
                        sendEventForLoginUser(UserAdministrationEvent.USER_EDIT, userId, null, org, null);
                    }
                }
            } else {
                // Sent even when both change lists are empty.
                sendEventForLoginUser(UserAdministrationEvent.USER_EDIT, userId, editRolesChanges, editOrgsChanges, props);
            }
        }
    }

    /**
     * Builds a parameter map of key, name and the formatter's name as type; type must not be null.
     */
    public static Map<String, String> createBasicParams(String key, String name, AttributeFormatter type) {
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("name", name);
        map.put("type", type.getName());
        return map;
    }

    public static Map<String, String> createValueParams(String key, String name, String appId, AttributeFormatter type, Object value, PropertyChangeLevel changeLevel) {
        Map<String, String> map = new HashMap<>();
        map.put("key", key);
        map.put("name", name);
        map.put("appId", appId);
        map.put("type", type.getName());
        // A null value is stored as the text "null", not as a null entry.
        map.put("value", value == null ? "null" : value.toString());
        map.put("changeLevel", changeLevel.getName());
        return map;
    }

    /**
     * Uses the same keys as createValueParams, taken from a template; a null template value is
     * stored here as a null entry, unlike in createValueParams.
     */
    public static Map<String, String> createPropertyParams(final UserPropertyTemplate property) {
        Map<String, String> map = new HashMap<>();
        map.put("key", property.getKey());
        map.put("name", property.getName());
        map.put("appId", property.getAppId());
        map.put("type", property.getType().getName());
        map.put("value", property.getValue());
        map.put("changeLevel", property.getChangeLevel().getName());
        return map;
    }

    /**
     * Works like createBasicParams, but takes the values from a Property and uses its property
     * type's name.
     */
    public static Map<String, String> createSimpleParams(Property prop) {
        Map<String, String> map = new HashMap<>();
        map.put("key", prop.getKey());
        map.put("name", prop.getName());
        map.put("type", prop.getPropertyType().getName());
        return map;
    }

    /**
     * Trackt ein Hinzufügen oder Editieren einer Organisation
     */
    public static void sendOrganisationChange(String organisationName, DoubleListSelection<Application> applicationDoubleListSelection, DoubleListSelection<RoleDbObject> roleDoubleListSelection,
                                              boolean isNew, String parentOrganisationName, String parentOrganisationId) {
        // Although named oldValues, this list holds the currently selected applications at index 0
        // and roles at index 1, as translated names; the sets drop duplicates.
        List<Set<String>> oldValues = new ArrayList<>();
        Set<String> liste1 = new HashSet<>();
        for (Application application : applicationDoubleListSelection.getSelectedItems()) {
            liste1.add(Translator.translate(application.getAppName()));
        }
        oldValues.add(liste1);
        Set<String> liste2 = new HashSet<>();
        for (RoleDbObject role : roleDoubleListSelection.getSelectedItems()) {
            liste2.add(Translator.translate(role.getRoleName()));
        }
        oldValues.add(liste2);

        // The parent name is looked up by id; with no id, no match or an SQLException it stays
        // empty, and the exception is only logged.
        String parentName = "";
        if (!StringUtil.allEmpty(parentOrganisationId)) {
            try {
                Organisation parentNode = Organisation.findById(UserAdminDatabase2.getInstance().getConnection(false), null,
                                                                        parentOrganisationId);
                if (parentNode != null) {
                    parentName = parentNode.getOrganisationName();
                }
            } catch (SQLException e) {
                Logger2.getLogger().logException(e);
            }
        }
        // Both events send the translated organisation name, the translated parent name, null and
        // the two sets; only the event type differs.
        if (isNew) {
            sendEventForLoginUser(UserAdministrationEvent.ORGANISATION_ADD, Translator.translate(organisationName), Translator.translate(parentName), null, oldValues);
        } else {
            sendEventForLoginUser(UserAdministrationEvent.ORGANISATION_EDIT, Translator.translate(organisationName), Translator.translate(parentName), null, oldValues);
        }
    }

    /**
     * Sends one ORGANISATION_PROPERTY_EDIT event per change, in list order; an empty list sends
     * nothing.
     */
    public static void trackOrganisationProperties(final List<OrganisationPropertyChange> propChanges) {
        for (OrganisationPropertyChange organisationPropertyChange : propChanges) {
            Map<String, String> changeProperties = new HashMap<>();
            changeProperties.put("orgName", Translator.translate(organisationPropertyChange.getOrgName()));
            changeProperties.put("parentOrgId", organisationPropertyChange.getParentOrgId());
            changeProperties.put("appId", organisationPropertyChange.getProperty().getAppId());
            // Only PROP_REMOVE is reported as such; PROP_UNCHANGED is reported as
            // PROP_ADD_OR_CHANGE and carries value and inheritance name.
            if (organisationPropertyChange.getChangeType().equals(PropertyChangeType.PROP_REMOVE)) {
                changeProperties.put("changeType", PropertyChangeType.PROP_REMOVE.name());
            } else {
                changeProperties.put("changeType", PropertyChangeType.PROP_ADD_OR_CHANGE.name());
                changeProperties.put("value", organisationPropertyChange.getProperty().getValue());
                changeProperties.put("inheritance", organisationPropertyChange.getProperty().getInheritance().getName());
            }
            // The map travels wrapped in a one-element list, after the organisation id, parent id
            // and property key.
            List<Object> newValues = new ArrayList<>();
            newValues.add(changeProperties);
            sendEventForLoginUser(UserAdministrationEvent.ORGANISATION_PROPERTY_EDIT,
                                  organisationPropertyChange.getProperty().getOrganisationId(),
                                  organisationPropertyChange.getParentOrgId(),
                                  organisationPropertyChange.getProperty().getKey(), newValues);
        }
    }

    /**
     * Builds a two-element list in which index 0 maps each property key to its old value and index
     * 1 to its new value, then sends exactly one event.
     */
    public static void sendUserProperties(final List<PropertyChange> propertyChanges, final String userId, final String username, final String organisationId, final String selectedOrganisation, final boolean isProfile) {
        List<Properties> newObjects = new ArrayList<>();
        Properties oldProperties = new Properties();
        for (PropertyChange selectedOrgaProperty : propertyChanges) {
            String value = selectedOrgaProperty.getOldValue();
            // Properties rejects null values, so a missing old value is recorded as an empty
            // string.
            if (value == null) {
                value = "";
            }
            // If two changes share a key, the later one's value wins in both maps.
            oldProperties.put(selectedOrgaProperty.getProperty().getKey(), value);
        }
        newObjects.add(oldProperties);

        Properties properties = new Properties();
        for (PropertyChange selectedOrgaProperty : propertyChanges) {
            // A removed property's new value is always empty, so in the event a removal looks the
            // same as clearing the value.
            if (selectedOrgaProperty.getChangeType().equals(PropertyChangeType.PROP_REMOVE)) {
                properties.put(selectedOrgaProperty.getProperty().getKey(), "");
            } else {
                String value = selectedOrgaProperty.getProperty().getValue();
                if (value == null) {
                    value = "";
                }
                properties.put(selectedOrgaProperty.getProperty().getKey(), value);
            }
        }
        newObjects.add(properties);

        Organisation organisation = null;
        // The current organisation is looked up only for profile edits; an SQLException is logged
        // and the plain USER_PROPERTY_EDIT is sent instead.
        if (isProfile) {
            try {
                organisation = UserAdminDatabase2.getCurrentOrganisation(UserAdminDatabase2.getInstance().getConnection(false));
            } catch (SQLException e) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, e);
            }
        }
        // The profile event is chosen only when the edited properties belong to the current
        // organisation; organisationId must not be null once an organisation was found.
        if ((organisation != null) && (organisationId.equals(organisation.getOrganisationId()))) { //Achtung hier wird nur aktualisiert wenn es sich um Eigenschaften von der Organisation eines Profils handelt
            sendEventForLoginUser(UserAdministrationEvent.USER_PROFILE_PROPERTY_EDIT, userId, username, Translator.translate(selectedOrganisation), newObjects);
        } else {
            sendEventForLoginUser(UserAdministrationEvent.USER_PROPERTY_EDIT, userId, username, Translator.translate(selectedOrganisation), newObjects);
        }
    }

    /**
     * Either source of rights may be null and then counts as empty; names are translated, and the
     * sets drop duplicates.
     */
    public static void sendRoleChange(String roleId, String roleName, boolean isNew, DoubleListSelection<RightDbObject> rightDoubleListSelection, List<RightDbObject> userRights) {
        Set<String> selectionRights = new HashSet<>();
        if (rightDoubleListSelection != null) {
            for (RightDbObject right : rightDoubleListSelection.getSelectedItems()) {
                selectionRights.add(Translator.translate(right.getRightName()));
            }
        }
        Set<String> oldRights = new HashSet<>();
        if (userRights != null) {
            for (RightDbObject operation : userRights) {
                oldRights.add(Translator.translate(operation.getRightName()));
            }
        }

        // Edits send [old rights, selected rights], so both states are recorded, while additions
        // send only the selected set; the parameters are the translated role name, the role id,
        // null and that payload.
        if (!isNew) {
            List<Set<String>> addEditParams = new ArrayList<>();
            addEditParams.add(oldRights);
            addEditParams.add(selectionRights);
            sendEventForLoginUser(UserAdministrationEvent.ROLE_EDIT, Translator.translate(roleName), roleId, null, addEditParams);
        } else {
            sendEventForLoginUser(UserAdministrationEvent.ROLE_ADD, Translator.translate(roleName), roleId, null, selectionRights);
        }

    }

}
