/*
 * Builds the user-administration branch of the configuration window's node tree, based on license
 * state and the rights of the current user. addConfigPanels takes one of two paths. Without the
 * user-admin license, only the admin page is added, and only if admin-licensed. Otherwise
 * addSettingsNodes finds or logs in the current user, reads one right per page, and attaches each
 * permitted page under a single parent node. The constructor and addSettingsNodes share the
 * session attribute session_auto_login_for_configuration. The constructor sets it to true only if
 * absent. addSettingsNodes reads it and resets it to false, so a forced login is attempted just
 * once per session.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigurationPanelProvider;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.a.ExportConfigPanel;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.provider.UserAdminLicense;
import de.cyvelix.framework.combimodules.useradmin.imports.gui.CronJobPage;
import de.cyvelix.framework.combimodules.useradmin.imports.gui.ImportPage;
import de.cyvelix.framework.combimodules.useradmin.news.compose.NewsConfigPanel;
import de.cyvelix.framework.combimodules.useradmin.news.model.NewsConfig;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;

public class UserAdminConfigBuilder implements ConfigurationPanelProvider {

    /**
     * Der Name des Konfigurations-Panels
     */
    private String panelName;

    /**
     * Schaltet die Aufklapp-Automatik bei den Konfigurations-Knoten ein
     */
    private boolean expandNodes;

    /**
     * Welche PropertyTypes sollen Konfiguriert werden
     */
    private List<PropertyType> propertyTypes;

    /**
     * Options tested in addSettingsNodes: SHOW_ADMIN_OPTIONS gates the admin pages, and
     * HIDE_USER_ADMIN_MAIN_NODE makes pages attach directly to the caller's node.
     */
    private EnumSet<UserAdminSettingsPanelOptions> panelOptions;

    /**
     * Öffnet den Builder mit den übergebenen Parametern.
     */
    public UserAdminConfigBuilder(String panelName, boolean autoLogin, boolean expandNodes, List<PropertyType> propertyTypes, EnumSet<UserAdminSettingsPanelOptions> panelOptions) {
        this.panelName = panelName;
        if (autoLogin) {
            Session2 session = Session2.getCurrent();
            // The flag is written only when the attribute is missing. A false already set by
            // addSettingsNodes after one attempt is therefore not turned back to true by building
            // another instance in the same session.
            if ((session != null) && !session.hasAttribute("session_auto_login_for_configuration")) {
                setAutoLogin(session, true);
            }
        }
        this.expandNodes = expandNodes;
        this.propertyTypes = propertyTypes;
        this.panelOptions = panelOptions;
    }

    /**
     * Returns a new mutable list of ten types each time, ordered by label key rather than by the
     * order added here.
     */
    public static List<PropertyType> getAllPropertyTypes() {
        List<PropertyType> propertyTypes = new ArrayList<PropertyType>();
        propertyTypes.add(PropertyType.STRING);
        propertyTypes.add(PropertyType.BOOLEAN);
        propertyTypes.add(PropertyType.DATE);
        propertyTypes.add(PropertyType.INTEGER);
        propertyTypes.add(PropertyType.LOCALE);
        propertyTypes.add(PropertyType.LANGUAGE);
        propertyTypes.add(PropertyType.URL);
        propertyTypes.add(PropertyType.SESSION_START_DATE);
        propertyTypes.add(PropertyType.FOOTER);
        propertyTypes.add(PropertyType.TOS);

        propertyTypes.sort(Comparator.comparing(PropertyType::getLabelKey));

        return propertyTypes;
    }

    @Override
    public void addConfigPanels(ConfigurationWindow config, ConfigBase configBase, ConfigPanelModel node) {
        // Without the user-admin license, the only possible node is the admin page, and only under
        // the admin license. No database or rights lookup happens on that path.
        if (!UserAdminLicense.isLicensed()) {
            addAdminNodeIfAllowed(config, configBase, node);
        } else {
            addSettingsNodes(config, configBase, node);
        }
    }

    @Override
    public void addToolPanels(ConfigurationWindow config, ConfigBase configBase, ConfigPanelModel node) {

    }

    @Override
    public boolean isAvailable(ConfigurationWindow config, ConfigBase configBase) {
        return false;
    }


    private void addAdminNodeIfAllowed(ConfigurationWindow config, ConfigBase configBase, ConfigPanelModel node) {
        if (UserAdminLicense.isAdminLicensed()) {
            addUserAdminNode(config, configBase, node);
        }
    }

    private ConfigPanelModel addUserAdminNode(ConfigurationWindow config, ConfigBase configBase, ConfigPanelModel node) {
        // The page's root node is attached to the given node and also returned. addSettingsNodes
        // can then use it as the parent for further pages.
        UserAdminConfigPage configPage = new UserAdminConfigPage(config, configBase, "userAdmin", "!!Benutzerverwaltung", false);
        ConfigPanelModel userSettingsNode = configPage.createRootNode();
        node.addChild(userSettingsNode);
        return userSettingsNode;
    }

    private void addSettingsNodes(ConfigurationWindow config, ConfigBase configBase, ConfigPanelModel node) {

        String organisationId = null;
        boolean userAdminSettings = false;
        boolean showUserAdmin = false; // Darf der Benutzer ins Menü "Benutzerverwaltung" hinein
        boolean showUser = false; // Darf der Benutzer ins Panel "Benutzer" hinein
        boolean showOrganisation = false; // Darf der Benutzer ins Panel "Organisationen" hinein
        boolean showRole = false; // Darf der Benutzer ins Panel "Rollen" hinein
        boolean showUserProperty = false; // Darf der Benutzer ins Panel "Eigenschaften" hinein
        boolean showUserDataConfig = false; // Darf der Benutzer ins Panel "Benutzerdaten" hinein
        // News starts from the news configuration and is later ANDed with the PUBLISH_NEWS right.
        // The news node is only added inside the showUserAdmin block. That flag stays false unless
        // the database is active and the right check runs, so news never appears otherwise.
        boolean showNews = new NewsConfig(configBase).isNewsEnabled(); // Zeigt das Nachrichten-Panel an
        boolean showDataTools = false; // Darf der Benutzer ins Panel "Werkzeuge" hinein
        boolean showImports = false; // Darf der Benutzer ins Panel "Import" hinein

        UserAdminDatabase2 database = UserAdminDatabase2.getInstance();
        UserAdminDatabase2.setConfiguration(configBase);
        boolean autoLogin = false;

        // Automatisches Anmelden für die Konfiguration
        if (database.isActive()) {
            Session2 session = Session2.getCurrent();
            if (session != null) {
                if (session.hasAttribute("session_auto_login_for_configuration")) {
                    // setAutoLogin stores a Boolean here, so the unboxing cast matches what this
                    // class writes.
                    autoLogin = (boolean)session.getAttribute("session_auto_login_for_configuration");
                    // The flag is cleared before the login attempt below. If that attempt fails,
                    // the next call falls through to the interactive login branch instead of
                    // forcing again.
                    if (autoLogin) {
                        // Das Anmelden wird nur versucht, wenn das Flag true ist.
                        // Wenn es gescheitert ist, dann muss es von einem Benutzer ausgeführt werden.
                        // Deshalb wird das Flag in diesem Fall hier zurückgesetzt.
                        setAutoLogin(session, false);
                    }
                }
            }
            try {
                ConnectionPool connection = database.getConnection(true);

                // Welcher Benutzer ist angemeldet?
                String userId = UserAdminDatabase2.getCurrentUserId();
                // There are three paths. If a user is already logged in, the id is kept. If the
                // auto-login flag was true, database.login() is forced and the id is read again.
                // Otherwise the login with this connection and panelName returns the user whose id
                // is used.
                if (userId == null) {
                    // Der Benutzer wurde noch nicht automatisch eingeloggt
                    if (autoLogin) {
                        // Es wurde schon versucht, den Benutzer automatisch anzumelden
                        // Jetzt muss das Anmelden erzwungen werden.
                        database.login();
                        userId = UserAdminDatabase2.getCurrentUserId();
                    } else {
                        userId = database.login(connection, panelName, false).getUserId();
                    }
                }

                // Wenn ein Konfigurationsbenutzer anmeldet, ist der Benutzer nun vorhanden.
                if (userId != null) {
                    // Benutzer ermitteln
                    User user = User.findUserById(connection, null, userId);

                    // Name des Benutzers merken
                    String userName;
                    // A missing user record does not stop the build; the title shows a translated
                    // placeholder instead of a name.
                    if (user != null) {
                        userName = user.getUserName();
                    } else {
                        userName = Translator.translate("!!<Benutzer nicht gefunden>");
                    }

                    // Name der Organisation ermitteln
                    String organisationName = null;
                    // With no current organisation, organisationName stays null and is passed as
                    // null to setUserTitle.
                    Organisation organisation = UserAdminDatabase2.getCurrentOrganisation(connection);
                    if (organisation != null) {
                        organisationName = Translator.translate(organisation.getOrganisationName());
                    }

                    // Benutzer und Organisation anzeigen
                    config.setUserTitle(userName, organisationName);

                    // Menü-Berechtigungen auf dem Stack merken
                    userAdminSettings = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.USER_ADMIN_SETTINGS.getAlias());
                    // Each page flag is a separate right looked up by its alias. If no user id was
                    // obtained, every flag stays false, so nothing below is added.
                    showUserAdmin = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.SHOW_USER_ADMIN.getAlias());
                    showUser = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.SHOW_USER.getAlias());
                    showOrganisation = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.SHOW_ORGANISATION.getAlias());
                    showRole = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.SHOW_ROLE.getAlias());
                    showUserProperty = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.SHOW_USER_PROPERTY.getAlias());
                    showUserDataConfig = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.SHOW_USER_DATA_CONFIG.getAlias());
                    // The non-short-circuit & still queries PUBLISH_NEWS when news is disabled in
                    // the configuration, but the result can only stay false.
                    showNews = showNews & UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.PUBLISH_NEWS.getAlias());
                    showDataTools = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.SHOW_DATA_TOOLS_PANEL.getAlias());
                    showImports = UserAdminDatabase2.hasRight(connection, null, userId, AdminRight.SHOW_IMPORTS_PANEL.getAlias());
                }

            } catch (SQLException ex) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, ex);
                // A database error logs and returns before any node is added, so the tree gets no
                // user-admin branch at all.
                return;
            }
        } else {
            // Das Benutzermanagement ist nicht aktiv. Also dürfen die normalen Einstellungen ran.
            userAdminSettings = true;
        }

        // Admin pages need both the settings right and the SHOW_ADMIN_OPTIONS panel option. With
        // an inactive database, userAdminSettings is true, so the panel option alone decides.
        boolean showAdminOptions = userAdminSettings && panelOptions.contains(UserAdminSettingsPanelOptions.SHOW_ADMIN_OPTIONS);

        // Example: an inactive database with SHOW_ADMIN_OPTIONS gives showAdminOptions=true and
        // showUserAdmin=false, so only the settings, multiple-login and migration pages are added.
        if (showAdminOptions || showUserAdmin) {
            ConfigPanelModel nodeToAddTo;
            // Menü anzeigen?
            if (panelOptions.contains(UserAdminSettingsPanelOptions.HIDE_USER_ADMIN_MAIN_NODE)) {
                // Pages are inserted straight into the caller's node, with no user-admin container
                // node.
                nodeToAddTo = node;
            } else {
                // The full admin page serves as the container only when admin-licensed and admin
                // options are shown. Otherwise a plain node with the same label holds the pages.
                if (UserAdminLicense.isAdminLicensed() && showAdminOptions) {
                    nodeToAddTo = addUserAdminNode(config, configBase, node);
                } else {
                    nodeToAddTo = new ConfigPanelModel("!!Benutzerverwaltung");
                    node.addChild(nodeToAddTo);
                }
            }
            if (showAdminOptions) {
                // The settings page, the multiple-login page and the tools below use the config
                // from UserAdminDatabase2.getConfig4(), not the configBase passed in.
                ConfigSettings configPage = new ConfigSettings(config, UserAdminDatabase2.getConfig4(),
                                                               "userAdmin/settings", panelName, panelOptions);
                nodeToAddTo.addChild(configPage.createRootNode());

                MultipleLoginConfigPanel optionsPanel = new MultipleLoginConfigPanel(config, UserAdminDatabase2.getConfig4());
                nodeToAddTo.addChild(optionsPanel.createRootNode());

                // Migration
                if (UserAdminLicense.isMigrationLicensed()) {
                    // Migration is added only under its own license check, nested inside the
                    // admin-options branch.
                    MigrationConfig migrationConfig = new MigrationConfig(config, configBase);
                    nodeToAddTo.addChild(migrationConfig.createRootNode());
                }
            }

            // Each page below needs the SHOW_USER_ADMIN right plus its own right. The pages are
            // added in this fixed order.
            if (showUserAdmin) {

                if (showUser) {
                    // Nutzerliste
                    UserAdminListPanel listPanel = new UserAdminListPanel(config, "userAdmin/userList", organisationId);
                    // organisationId is never assigned in this method, so the list, organisation
                    // and role pages all receive null.
                    nodeToAddTo.addChild(listPanel.createRootNode());
                }

                if (showOrganisation) {
                    // Organisationen
                    OrganisationPanel organisationPanel = new OrganisationPanel(config, "userAdmin/organisationTree", organisationId);
                    nodeToAddTo.addChild(organisationPanel.createRootNode());
                }

                if (showRole) {
                    // Rolle
                    RoleListWindow roleListWindow = new RoleListWindow(config, "userAdmin/roleList", organisationId);
                    nodeToAddTo.addChild(roleListWindow.createRootNode());
                }

                if (showUserProperty) {
                    // Benutzereigenschaften
                    UserPropertyTemplates templatesConfig = new UserPropertyTemplates(config, "userAdmin/userPropertiesList",
                                                                                      panelName,
                                                                                      propertyTypes);
                    nodeToAddTo.addChild(templatesConfig.createRootNode());
                }

                if (showUserDataConfig) {
                    UserDataPropertiesWindow userDataPropertiesWindow = new UserDataPropertiesWindow(config,
                                                                                                     "userAdmin/userDataPropertiesList",
                                                                                                     panelName, propertyTypes);
                    nodeToAddTo.addChild(userDataPropertiesWindow.createRootNode());
                }

                if (showNews) {
                    // Nachrichten
                    NewsConfigPanel newsWindow = new NewsConfigPanel(config, UserAdminDatabase2.getConfig4());
                    nodeToAddTo.addChild(newsWindow.createRootNode());
                }

                // One right adds two pages: the tools page and the user-table export.
                if (showDataTools) {
                    // Werkzeuge
                    DataToolsPanel toolsPanel = new DataToolsPanel(config, UserAdminDatabase2.getConfig4());
                    nodeToAddTo.addChild(toolsPanel.createRootNode());

                    // Export der Benutzertabelle (Excel)
                    ExportConfigPanel exportPanel = new ExportConfigPanel(config, UserAdminDatabase2.getConfig4());
                    nodeToAddTo.addChild(exportPanel.createRootNode());
                }

                // Imports need the import right and admin options together, so a user with
                // SHOW_IMPORTS_PANEL alone sees no import pages. The import page sits under an
                // extra Import node, while the cron-job page is added directly beside it.
                if (showAdminOptions && showImports) {
                    // Import
                    ConfigPanelModel importPanelNode = new ConfigPanelModel("!!Import");

                    // Benutzer- und Organisationsimporte (alle Importtypen der ImportTypeRegistry) auf einer Seite
                    ImportPage importPage = new ImportPage(config, UserAdminDatabase2.getConfig4());
                    importPanelNode.addChild(importPage.createRootNode());

                    nodeToAddTo.addChild(importPanelNode);

                    CronJobPage authConfig = new CronJobPage(config, configBase);
                    nodeToAddTo.addChild(authConfig.createRootNode());
                }
            }

            // Alle Knoten ausklappen?
            if (expandNodes) {
                // Only the subtree under nodeToAddTo is expanded. When HIDE_USER_ADMIN_MAIN_NODE
                // is set, that subtree is the caller's node.
                nodeToAddTo.expandAll();
            }

        }
    }

    /**
     * With no session, nothing is stored, and the auto-login logic then behaves as if the
     * attribute were absent.
     */
    private void setAutoLogin(Session2 session, boolean autoLogin) {
        if (session != null) {
            session.setAttribute("session_auto_login_for_configuration", autoLogin);
        }
    }
}
