/*
 * Config message of the fixed type "__internal_userAdmin". Its content name carries one of the
 * purpose constants below, and its id is handed to the rights checks in UserAdminConfigWindow.
 * That window forwards the change purposes and answers them with the list- or tree-changed ones.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;

import java.util.Map;

public class UserAdminMessage extends ConfigMessage {

    private String id;
    private Map<String, Object> userProperties;

    // Wenn hier neue Änderungen dazukommen, muss die Liste in der Methode UserAdminConfigWindow.initEventNames gefüllt werden!
    public static final String USER_ADDED = "userAdded";
    /**
     * Broadcast by UserAdminConfigWindow to its own nodes with an empty id, and never forwarded to
     * other windows.
     */
    public static final String USER_LIST_CHANGED = "userListChanged";
    public static final String USER_DELETED = "userDeleted";
    public static final String USER_SOFT_DELETED = "userSoftDeleted";
    public static final String USER_EDITED = "userEdited";

    /**
     * Used as the type, not the purpose, by SessionChangedMessage. ACTIVE_ORGANISATION_CHANGED is
     * the purpose that makes the window refresh its dialog.
     */
    public static final String SESSION_CHANGED = "__internal_loginForSessionChanged";
    public static final String ACTIVE_ORGANISATION_CHANGED = "activeOrganisationChanged";

    public static final String ROLE_LIST_CHANGED = "roleListChanged";
    public static final String ROLE_ADDED = "roleAdded";
    public static final String ROLE_DELETED = "roleDeleted";
    public static final String ROLE_EDITED = "roleEdited";

    public static final String ORGANISATION_TREE_CHANGED = "organisationTreeChanged";
    public static final String ORGANISATION_ADDED = "organisationAdded";
    public static final String ORGANISATION_DELETED = "organisationDeleted";
    public static final String ORGANISATION_EDITED = "organisationEdited";
    public static final String ORGANISATION_MOVED = "organisationMoved";

    public static final String TEMPLATE_USER_PROPERTY_ADDED = "templateUserPropertyAdded";
    public static final String TEMPLATE_USER_PROPERTY_LIST_CHANGED = "templateUserPropertyListChanged";
    public static final String TEMPLATE_USER_PROPERTY_DELETED = "templateUserPropertyDeleted";
    public static final String TEMPLATE_USER_PROPERTY_EDITED = "templateUserPropertyEdited";
    public static final String TEMPLATE_USER_PROPERTY_KEY_CHANGED = "templateUserPropertyKeyChanged";

    public UserAdminMessage(String contentName, String id) {
        // The content name becomes the purpose that UserAdminConfigWindow compares via getPurpose;
        // the third argument is always empty.
        super("__internal_userAdmin", contentName, "");
        this.id = id;
    }

    public UserAdminMessage(String contentName, String id, Map<String, Object> userProperties) {
        this(contentName, id);
        this.userProperties = userProperties;
    }

    public String getId() {
        return id;
    }
}
