/*
 * Defines the fixed catalogue of user-administration tracking events as static constants, each
 * tied to one of eight TrackingGroups. Each event id is AppSettings.catalogueAppName, upper-cased
 * and passed through StringUtil.replaceText with " " and "_", then "_", then the group's alias and
 * an action suffix. All constants are built during class initialisation, which calling the empty
 * ensureInitialized triggers, and UserAdminTracker passes them to the tracker. The login events
 * use the full constructor and every other event uses the short one.
 */
package de.cyvelix.framework.combimodules.useradmin.tracking;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.EventFilter;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingGroup;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.util.StringUtil;

/**
 * The constructors are protected, so instances are created only here, in subclasses or within this
 * package.
 */
public class UserAdministrationEvent extends TrackingEvent {

    /**
     * Groups must stay declared above the events, because static fields initialise in textual
     * order and each event reads its group's alias while it is built; this group holds LOGIN,
     * LOGIN_FAILED and LOGOUT.
     */
    protected static final TrackingGroup LOGIN_GROUP = new TrackingGroup("UA_LOGIN", "!!Benutzerverwaltung: An-/Abmeldung");
    /**
     * Holds ROLE_ADD, ROLE_EDIT and ROLE_DELETE.
     */
    protected static final TrackingGroup ROLE_GROUP = new TrackingGroup("UA_ROLE", "!!Benutzerverwaltung: Rollen");
    /**
     * Holds the organisation ADD, EDIT, DELETE and MOVE events.
     */
    protected static final TrackingGroup ORGANISATION_GROUP = new TrackingGroup("UA_ORG", "!!Benutzerverwaltung: Organisationen");
    /**
     * Holds USER_PROFILE_VIEW, USER_ADD, USER_EDIT and USER_DELETE.
     */
    protected static final TrackingGroup USER_GROUP = new TrackingGroup("UA_USER", "!!Benutzerverwaltung: Benutzer");
    /**
     * Holds TEMPLATE_ADD, TEMPLATE_EDIT and TEMPLATE_DELETE.
     */
    protected static final TrackingGroup TEMPLATE_PROPERTIES_GROUP = new TrackingGroup("UA_TEMPLATE_PROPERTIES", "!!Benutzerverwaltung: Eigenschaftsmuster");
    /**
     * Holds the TEMPLATE_USER_DATA ADD, EDIT and DELETE events.
     */
    protected static final TrackingGroup TEMPLATE_USER_DATA_GROUP = new TrackingGroup("UA_TEMPLATE_USER_DATA", "!!Benutzerverwaltung: Benutzerdatenmuster");
    /**
     * Holds only ORGANISATION_PROPERTY_EDIT, which ends in _EDIT like ORGANISATION_EDIT, so the
     * group alias alone keeps their ids apart.
     */
    protected static final TrackingGroup ORGANISATION_PROPERTIES_GROUP = new TrackingGroup("UA_ORG_PROPERTIES", "!!Benutzerverwaltung: Organisationseigenschaften");
    /**
     * Holds USER_PROPERTY_EDIT and USER_PROFILE_PROPERTY_EDIT.
     */
    protected static final TrackingGroup USER_PROPERTIES_GROUP = new TrackingGroup("UA_USER_PROPERTIES", "!!Benutzerverwaltung: Benutzereigenschaften");

    // login
    public static final UserAdministrationEvent LOGIN = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + LOGIN_GROUP.getGroupAlias() + "_LOGIN",
                                                                                    "!!Anmeldung", "/trackUserAdministrationLoginLogin", LOGIN_GROUP, null, false, false);
    /**
     * With catalogueAppName "Shop", this id starts with "SHOP_", then has the login group's alias,
     * and ends with "_FAILED".
     */
    public static final UserAdministrationEvent LOGIN_FAILED = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + LOGIN_GROUP.getGroupAlias() + "_FAILED",
                                                                                           "!!Anmeldung fehlgeschlagen", "/trackUserAdministrationLoginFailed", LOGIN_GROUP, null, false, false);
    /**
     * Like the other login events, it passes null as the EventFilter and false for both
     * onUsageTracking and reactivateTrackingAutomatically.
     */
    public static final UserAdministrationEvent LOGOUT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + LOGIN_GROUP.getGroupAlias() + "_LOGOUT",
                                                                                     "!!Abmeldung", "/trackUserAdministrationLoginLogout", LOGIN_GROUP, null, false, false);
    // role
    public static final UserAdministrationEvent ROLE_ADD = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + ROLE_GROUP.getGroupAlias() + "_ADD",
                                                                                       "!!Rolle anlegen", "/trackUserAdministrationRoleAdd", ROLE_GROUP);
    /**
     * The third argument, here "/trackUserAdministrationRoleEdit", goes to the superclass as
     * userPropertyName; each event in this class has a different one.
     */
    public static final UserAdministrationEvent ROLE_EDIT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + ROLE_GROUP.getGroupAlias() + "_EDIT",
                                                                                        "!!Rolle bearbeiten", "/trackUserAdministrationRoleEdit", ROLE_GROUP);
    /**
     * Ids are unique only through the group alias plus the suffix; ROLE_DELETE and USER_DELETE
     * both end in _DELETE but differ in alias.
     */
    public static final UserAdministrationEvent ROLE_DELETE = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + ROLE_GROUP.getGroupAlias() + "_DELETE",
                                                                                          "!!Rolle löschen", "/trackUserAdministrationRoleDelete", ROLE_GROUP);
    // organisation
    public static final UserAdministrationEvent ORGANISATION_ADD = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + ORGANISATION_GROUP.getGroupAlias() + "_ADD",
                                                                                                "!!Organisation hinzufügen", "/trackUserAdministrationOrganizationAdd", ORGANISATION_GROUP);
    /**
     * UserAdminTracker.sendOrganisationChange sends this for existing organisations and
     * ORGANISATION_ADD for new ones.
     */
    public static final UserAdministrationEvent ORGANISATION_EDIT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + ORGANISATION_GROUP.getGroupAlias() + "_EDIT",
                                                                                                 "!!Organisation bearbeiten", "/trackUserAdministrationOrganizationEdit", ORGANISATION_GROUP);
    /**
     * For catalogueAppName "Shop", this id begins "SHOP_" and ends "_DELETE", with the
     * organisation group's alias between them.
     */
    public static final UserAdministrationEvent ORGANISATION_DELETE = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + ORGANISATION_GROUP.getGroupAlias() + "_DELETE",
                                                                                                   "!!Organisation löschen", "/trackUserAdministrationOrganizationDelete", ORGANISATION_GROUP);
    /**
     * The app-name prefix is read once when the class initialises, so later changes to
     * AppSettings.catalogueAppName do not alter ids already built.
     */
    public static final UserAdministrationEvent ORGANISATION_MOVE = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + ORGANISATION_GROUP.getGroupAlias() + "_MOVE",
                                                                                                 "!!Organisation verschieben", "/trackUserAdministrationOrganizationMove", ORGANISATION_GROUP);
    // User
    public static final UserAdministrationEvent USER_PROFILE_VIEW = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + USER_GROUP.getGroupAlias() + "_PROFILE_VIEW",
                                                                                                "!!Benutzerprofil anzeigen", "/trackUserAdministrationUserProfileView", USER_GROUP);
    /**
     * Sent by UserAdminTracker.sendUserChange for new users; in legacy mode it is followed by one
     * USER_EDIT per organisation.
     */
    public static final UserAdministrationEvent USER_ADD = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + USER_GROUP.getGroupAlias() + "_ADD",
                                                                                       "!!Benutzer hinzufügen", "/trackUserAdministrationUserAdd", USER_GROUP);
    /**
     * Also used for the per-organisation follow-ups in legacy mode, so one user change can yield
     * several USER_EDIT events.
     */
    public static final UserAdministrationEvent USER_EDIT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + USER_GROUP.getGroupAlias() + "_EDIT",
                                                                                        "!!Benutzer bearbeiten", "/trackUserAdministrationUserEdit", USER_GROUP);
    public static final UserAdministrationEvent USER_DELETE = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + USER_GROUP.getGroupAlias() + "_DELETE",
                                                                                          "!!Benutzer löschen", "/trackUserAdministrationUserDelete", USER_GROUP);
    // Templates User Properties
    public static final UserAdministrationEvent TEMPLATE_ADD = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + TEMPLATE_PROPERTIES_GROUP.getGroupAlias() + "_ADD",
                                                                                           "!!Eigenschaftsmuster hinzufügen", "/trackUserAdministrationPropertyTemplateAdd", TEMPLATE_PROPERTIES_GROUP);
    /**
     * The property-template and user-data-template events share suffixes, and only their different
     * groups keep the ids apart.
     */
    public static final UserAdministrationEvent TEMPLATE_EDIT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + TEMPLATE_PROPERTIES_GROUP.getGroupAlias() + "_EDIT",
                                                                                            "!!Eigenschaftsmuster bearbeiten", "/trackUserAdministrationPropertyTemplateEdit", TEMPLATE_PROPERTIES_GROUP);
    public static final UserAdministrationEvent TEMPLATE_DELETE = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + TEMPLATE_PROPERTIES_GROUP.getGroupAlias() + "_DELETE",
                                                                                              "!!Eigenschaftsmuster löschen", "/trackUserAdministrationPropertyTemplateDelete", TEMPLATE_PROPERTIES_GROUP);
    // Templates User Data
    public static final UserAdministrationEvent TEMPLATE_USER_DATA_ADD = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + TEMPLATE_USER_DATA_GROUP.getGroupAlias() + "_ADD",
                                                                                                      "!!Benutzerdatenmuster hinzufügen", "/trackUserAdministrationUserDataTemplateAdd", TEMPLATE_USER_DATA_GROUP);
    /**
     * Differs from TEMPLATE_EDIT only through its group alias.
     */
    public static final UserAdministrationEvent TEMPLATE_USER_DATA_EDIT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + TEMPLATE_USER_DATA_GROUP.getGroupAlias() + "_EDIT",
                                                                                                       "!!Benutzerdatenmuster bearbeiten", "/trackUserAdministrationUserDataTemplateEdit", TEMPLATE_USER_DATA_GROUP);
    public static final UserAdministrationEvent TEMPLATE_USER_DATA_DELETE = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + TEMPLATE_USER_DATA_GROUP.getGroupAlias() + "_DELETE",
                                                                                                         "!!Benutzerdatenmuster löschen", "/trackUserAdministrationUserDataTemplateDelete", TEMPLATE_USER_DATA_GROUP);
    // Organisation Properties
    public static final UserAdministrationEvent ORGANISATION_PROPERTY_EDIT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + ORGANISATION_PROPERTIES_GROUP.getGroupAlias() + "_EDIT",
                                                                                                          "!!Organisationseigenschaft bearbeiten", "/trackUserAdministrationOrganisationPropertyEdit", ORGANISATION_PROPERTIES_GROUP);
    // User Properties
    public static final UserAdministrationEvent USER_PROPERTY_EDIT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + USER_PROPERTIES_GROUP.getGroupAlias() + "_EDIT",
                                                                                                 "!!Benutzereigenschaft bearbeiten", "/trackUserAdministrationUserPropertyEdit", USER_PROPERTIES_GROUP);
    /**
     * Shares its group with USER_PROPERTY_EDIT but uses the suffix _PROFILE_EDIT;
     * sendUserProperties picks it only for properties of the current organisation in a profile.
     */
    public static final UserAdministrationEvent USER_PROFILE_PROPERTY_EDIT = new UserAdministrationEvent(StringUtil.replaceText(AppSettings.catalogueAppName.toUpperCase(), " ", "_") + "_" + USER_PROPERTIES_GROUP.getGroupAlias() + "_PROFILE_EDIT",
                                                                                                          "!!Benutzereigenschaft im Benutzerprofile bearbeiten", "/trackUserAdministrationUserPropertyProfileEdit", USER_PROPERTIES_GROUP);

    /**
     * Initialisiert die Tracking-Events für die Benutzerverwaltung.
     */
    public static void ensureInitialized() {
    }

    /**
     * Full constructor, used here only by the three login events, which pass a null filter and
     * both flags false.
     */
    protected UserAdministrationEvent(String id, String displayName, String userPropertyName, TrackingGroup group, EventFilter eventFilter, boolean onUsageTracking, boolean reactivateTrackingAutomatically) {
        // All arguments go unchanged to TrackingEvent.
        super(id, displayName, userPropertyName, group, eventFilter, onUsageTracking, reactivateTrackingAutomatically);
    }

    /**
     * Short constructor used by every non-login event; the remaining settings are left to
     * TrackingEvent's four-argument constructor.
     */
    protected UserAdministrationEvent(String id, String displayName, String userPropertyName, TrackingGroup group) {
        super(id, displayName, userPropertyName, group);
    }
}
