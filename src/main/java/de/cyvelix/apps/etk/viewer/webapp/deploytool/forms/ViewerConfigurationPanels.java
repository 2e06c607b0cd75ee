/*
 * Builds the navigation tree of the configuration window. addConfigPanels hangs settings pages
 * under the given root node and addToolPanels hangs admin and developer tools, each page added
 * only when the running mode allows it (viewer application, J2EE output, standalone server, user
 * admin database, tracking module). findLicenseConfig reads license data from a license file in
 * viewer mode or from a DWK project file otherwise, and addConfigPanels uses that result to decide
 * whether the documentation and edit mode pages appear. The order of the addChild calls is the
 * order of the pages in the tree. findTreeNode searches an already built tree for a config page
 * whose variant matches that of a given node.
 */
package de.cyvelix.apps.etk.viewer.webapp.deploytool.forms;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.viewer.DocuSettings;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.PerformanceSettings;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationPanelProvider;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools.SqlToolsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.environment.EnvironmentVariantPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors.RegexToolsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.forwardparams.ForwardParamsEditorPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.admin.JeeToolsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.admin.SessionListPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.admin.UploadPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.logging.LoggingSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.CustomTranslationPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.help.ThemePanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.system.SystemSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingConfig;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingFacade;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingSettingsPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade.UpgradePanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.usersettings.UserSettingsConfigPanel;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.webservices.WebservicesSettingsPanel;
import de.cyvelix.framework.combimodules.useradmin.config.UserAdminConfigBuilder;
import de.cyvelix.framework.combimodules.useradmin.config.UserAdminSettingsPanelOptions;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.config.containers.XmlConfigContainer;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.tree.GuiTree;
import de.cyvelix.framework.modules.gui.controls.tree.TreeNode;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.misc.upgrade.ApplicationUpgrade;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.StringUtil;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

/**
 * Supplies both settings pages and tool pages to a ConfigurationWindow; isAvailable returns true,
 * so the provider is never filtered out by this class itself.
 */
public class ViewerConfigurationPanels implements ConfigurationPanelProvider {

    /**
     * Returns null when no source is configured, when the file check rejects the file, or when the
     * parsed license carries an error message, so callers treat null as "no licensed modules".
     * Viewer mode reads the license file, other modes read the DWK project file, or the PSS
     * license when running the Swing editor.
     */
    public static LicenseInfo findLicenseConfig(ConfigBase config) {
        // Lizenzdaten auslesen
        LicenseInfo licenseInfo = null;
        // Cleared only when the Swing edit-mode license was taken, so that the DWK lookup below
        // cannot overwrite it.
        boolean findDwk = true;
        if (AbstractApplication.isViewerApplication()) {
            // The empty default means a missing key skips loading and leaves licenseInfo null; the
            // name is resolved through ApplicationDirs.getCustomFile rather than used as a plain
            // path.
            String licenseFileName = config.getString("ippsettings/base/licencePath", "");
            if (!licenseFileName.isEmpty()) {
                DWFile dwFile = ApplicationDirs.getCustomFile(licenseFileName);
                // The container is opened only when checkFile accepts the file; otherwise
                // licenseInfo stays null.
                if (XmlConfigContainer.checkFile(dwFile, false, true, "License file")) {
                    XmlConfigContainer containerLicense = XmlConfigContainer.open(dwFile, false, true);
                    ConfigBase cb = new ConfigBase(containerLicense);
                    licenseInfo = LicenseInfo.fromConfig(cb, null);
                }
            }
        } else {
            // Im Editiermodus unter Swing wird die PSS-Lizenz verwendet
            if (SwingOutputHandler.isSwingActive() && Session2.getCurrent().getStartParameters().getBoolean("editMode", AbstractApplication.isViewerApplication())) {
                // Reads the license named "PSSLizenz" via fromFile with an empty File; this
                // replaces the DWK lookup entirely for the Swing edit case.
                licenseInfo = LicenseInfo.fromFile(new File(""), "PSSLizenz", null);
                findDwk = false;
            }
            if (findDwk) {
                // Unlike the viewer license path, dwkPath is used as given through DWFile.fromPath
                // and is not resolved against the custom directory.
                String dwkPath = config.getString("ippsettings/base/dwkPath", "");
                if (!dwkPath.isEmpty()) {
                    DWFile dwkFile = DWFile.fromPath(dwkPath);
                    if (XmlConfigContainer.checkFile(dwkFile, false, true, "DWK project file")) {
                        XmlConfigContainer containerLicense = XmlConfigContainer.open(dwkFile, false, true);
                        ConfigBase cb = new ConfigBase(containerLicense);
                        licenseInfo = LicenseInfo.fromConfig(cb, null);
                    }
                }
            }
        }
        // A license that loaded but reports an error is discarded as a whole, so no caller ever
        // sees a license whose errors would need checking.
        if (licenseInfo != null) {
            if (licenseInfo.getErrorMessage() != null) {
                licenseInfo = null;
            }
        }
        return licenseInfo;
    }

    @Override
    public void addConfigPanels(ConfigurationWindow configurationWindow, ConfigBase config, ConfigPanelModel rootNode) {
        // Read once up front; a null result hides the documentation page and hides the edit mode
        // page unless editModeActive is already set in the config.
        LicenseInfo licenseInfo = findLicenseConfig(config);

        // Grundeinstellungen
        if (AbstractApplication.isViewerApplication()) {
            rootNode.addChild(new BaseSettingsPanel(configurationWindow, config, "ippsettings/base").createRootNode());
        }

        // Benutzerverwaltung
        if (UserAdminDatabase2.isDbAvailable()) {
            // Enables every user action property type known to the builder, with no filtering.
            List enabledUserActionTypes = UserAdminConfigBuilder.getAllPropertyTypes();
            // Builder for the "javaviewer_app" user admin, with the panel options limited to
            // database settings and admin options.
            UserAdminConfigBuilder userAdminConfigBuilderNotes = new UserAdminConfigBuilder("javaviewer_app", true, false, enabledUserActionTypes,
                                                                                            EnumSet.of(UserAdminSettingsPanelOptions.SHOW_DB_SETTINGS,
                                                                                                       UserAdminSettingsPanelOptions.SHOW_ADMIN_OPTIONS));
            // Plugins ggf. die Konfiguration ersetzen lassen
            userAdminConfigBuilderNotes = EtkPluginApi.transformUserAdminConfig(userAdminConfigBuilderNotes);
            // A plugin may swap the builder or return null; null drops all user administration
            // pages from the tree.
            if (userAdminConfigBuilderNotes != null) {
                userAdminConfigBuilderNotes.addConfigPanels(configurationWindow, config, rootNode);
            }
        }

        // Forward parameters
        if (AbstractApplication.isViewerApplication()) {
            rootNode.addChild(new ForwardParamsEditorPanel(configurationWindow, config, "forwardParameters").createRootNode());
        }

        if (AbstractApplication.isViewerApplication()) {
            // Environment Variants
            rootNode.addChild(new EnvironmentVariantPanel(configurationWindow, config, "environments").createRootNode());
        }

        // Dokumentation
        if (AbstractApplication.isViewerApplication()) {
            // Documentation settings require both viewer mode and a valid license containing the
            // module "PDF-Base".
            if ((licenseInfo != null) && licenseInfo.hasModule("PDF-Base")) {
                rootNode.addChild(new DocumentationSettings(configurationWindow, config, "ippsettings/documentation").createRootNode());
            }
        }

        // Hinweise
        if (AbstractApplication.isViewerApplication()) {
            rootNode.addChild(new NotesSettingsPanel(configurationWindow, config, "ippsettings/notes").createRootNode());
        }

        // Wurzelknoten
        if (AbstractApplication.isViewerApplication()) {
            rootNode.addChild(new RootNodesConfigPage(configurationWindow, config, "ippsettings/rootNodes").createRootNode());
        }

        // Warenkorb / Shop
        if (J2eeOutput.isActive()) {
            // Created before the branch because both the viewer branch and the standalone server
            // branch place this same page, each in a different position.
            AddToBasketSettings addToBasketSettings = new AddToBasketSettings(configurationWindow, config, "ippsettings/shoppingbasket/add");
            if ((AbstractApplication.isViewerApplication())) {
                // Group node for the shop settings; the three basket pages below it use the
                // sibling config paths add, internal and shop under ippsettings/shoppingbasket.
                TreeNode shoppingBasketSettingsNode = new ConfigPanelModel(Translator.translate("!!Warenkorb / Shop"));
                rootNode.addChild(shoppingBasketSettingsNode);
                shoppingBasketSettingsNode.addChild(addToBasketSettings.createRootNode());
                ShoppingBasketInternalForm shoppingBasketInternalForm = new ShoppingBasketInternalForm(configurationWindow, config, "ippsettings/shoppingbasket/internal");
                shoppingBasketSettingsNode.addChild(shoppingBasketInternalForm.createRootNode());
                ShopBasketConfigPanel shoppingBasketShopForm = new ShopBasketConfigPanel(configurationWindow, config, "ippsettings/shoppingbasket/shop");
                shoppingBasketSettingsNode.addChild(shoppingBasketShopForm.createRootNode());
                // Benutzerdaten und Voreinstellungen
                if (!UserAdminDatabase2.isActive()) {
                    // The user settings page is added at the top level, not in the shop group, and
                    // only when the user admin database is not active.
                    rootNode.addChild(new UserSettingsConfigPanel(configurationWindow, config, "dwsettings/userSettings").createRootNode());
                }
            } else if (J2eeOutput.isStandaloneServer()) {
                // A standalone server that is not the viewer gets only the add-to-basket page,
                // directly under the root with no group node.
                rootNode.addChild(addToBasketSettings.createRootNode());
            }
        }

        // The theme and custom translation pages both work on the same config path
        // "dwsettings/custom".
        if (J2eeOutput.isActive()) {
            // Oberfläche und Lokalisierung
            rootNode.addChild(new UserInterfaceAndLocalizationSettingsPanel(configurationWindow, config, "ippsettings/userInterfaceLocalization").createRootNode());

            // DW Theme
            rootNode.addChild(new ThemePanel(configurationWindow, config, "dwsettings/custom").createRootNode());

            // Online-Hilfe
            rootNode.addChild(new CustomTranslationPanel(configurationWindow, config, "dwsettings/custom").createRootNode());
        }

        // Editiermodus
        if ((licenseInfo != null && EtkProject.isEditAllowed(licenseInfo)) || (config.getBoolean("ippsettings/editMode/editModeActive", false))) {
            // Shown when the license permits editing or when editing is already switched on in the
            // config; e.g. licenseInfo null but editModeActive true still adds the page, so an
            // active edit mode stays configurable without a license.
            rootNode.addChild(new EditModeSettings(configurationWindow, config, "ippsettings/editMode").createRootNode());
        }

        // Performance-Einstellungen
        final EtkAppConfig dwkConfiguration = BaseSettingsPanel.loadDwkConfig(config, "");
        // The DWK configuration is loaded here and handed to the performance page in addition to
        // the main config; this page is added in every mode.
        rootNode.addChild(new PerformanceSettings(configurationWindow, config, "dwsettings/performanceSettings", dwkConfiguration)
                           .createRootNode());

        // Systemeinstellungen
        SystemSettingsPanel systemSettingsPanel = new SystemSettingsPanel(configurationWindow, config, SystemSettingsPanel.SystemSettingsSections.values(), true);
        // The system settings page receives every section defined in SystemSettingsSections.
        rootNode.addChild(systemSettingsPanel.createRootNode());


        // Webservices
        if (AbstractApplication.isViewerApplication()) {
            rootNode.addChild(new WebservicesSettingsPanel(configurationWindow, config, "dwsettings/webservices").createRootNode());
        }
        // Logger Einstellungen
        LoggingSettingsPanel loggingSettingsPanel = new LoggingSettingsPanel(configurationWindow, config, "dwsettings/logger");
        rootNode.addChild(loggingSettingsPanel.createRootNode());

        // Tracking-Ereignisse nur, wenn das Tracking-Modul geladen wurde
        if (AbstractApplication.isViewerApplication()) {
            if (TrackingConfig.isTrackingModuleLoaded()) {
                // The tracking page is driven by the tracker from TrackingFacade and the full list
                // of tracking events, not by a config path.
                rootNode.addChild(new TrackingSettingsPanel(configurationWindow, TrackingFacade.getTracker(), "!!Tracking", TrackingEvent.getAllEvents())
                                   .createRootNode());

            }
        }

        // Upgrade von Legacy-Projekten
        rootNode.addChild(new UpgradePanel(configurationWindow, config, "dwsettings/upgradeFromLegacy", UpgradePanel.UpgradeType.IPP, new ApplicationUpgrade(), "!!Upgrade", "!!Bitte wählen Sie einen vorhandenen Internet Katalog (IPP)").createRootNode());
    }
    /**
     * J2EE-only tools come first, and only when J2EE output is active; the SQL and regex tools are
     * added in every mode.
     */
    @Override
    public void addToolPanels(ConfigurationWindow configurationWindow, ConfigBase config, ConfigPanelModel rootNode) {
        if (J2eeOutput.isActive()) {
            if (AbstractApplication.isViewerApplication()) {
                // Upload
                rootNode.addChild(new UploadPanel(configurationWindow, config).createRootNode());
            }

            // Sessions
            rootNode.addChild(new SessionListPanel(configurationWindow).createRootNode());

            rootNode.addChild(new JeeToolsPanel(configurationWindow).createRootNode());
        }

        // Eingebettete H2-Datenbank des Projekts für die SQL Tools vorbelegen
        DBConnectionSetting dynamicDbSettings = null;
        // The embedded database is offered only with the "admin" start parameter and only when
        // PPData.h2.db exists in the Data subdirectory of the project directory.
        if (Session2.getCurrent().getStartParameters().getBoolean("admin", false)) {
            DWFile projectSubDirectory = DWFile.child(DocuSettings.getProjectDirectory(), "Data");
            if (DWFile.child(projectSubDirectory, "PPData.h2.db").isFile()) {
                // Preset connection shown in the SQL tools under the alias "[ H2 Embedded ]"; its
                // database path is the Data directory, not the database file itself.
                dynamicDbSettings = new DBConnectionSetting();
                dynamicDbSettings.setAlias("[ H2 Embedded ]");
                dynamicDbSettings.setEtkMode(true);
                dynamicDbSettings.setDatabasePath(projectSubDirectory.getPath());
                dynamicDbSettings.setType(4);
            }
        }
        // dynamicDbSettings is null unless the admin check and the file check above both
        // succeeded.
        rootNode.addChild(new SqlToolsPanel(configurationWindow, config, "dwsettings/sqltoolspanel", dynamicDbSettings).createRootNode());
        rootNode.addChild(new RegexToolsPanel(configurationWindow, config, "dwsettings/regextoolspanel").createRootNode());
    }

    @Override
    public boolean isAvailable(ConfigurationWindow configurationWindow, ConfigBase config) {
        // No mode or config checks; the provider is always offered.
        return true;
    }


    /**
     * Sucht den Knoten mit dem Text "nodeName" im Baum und liefert darunter den Konfigurationsknoten mit der Variante von "rootNode"
     *
     * @param rootNode     Der Ausgangsknoten im Baum
     * @param nodeName     Der Text im Knoten
     * @param contentKey   Der Text im Unterknoten
     * @param fallbackText Alternativer Text im Unterknoten
     * @return Der gefundene Knoten, null falls nicht gefunden
     */
    public static ConfigPanelModel findTreeNode(ConfigPanelModel rootNode, String nodeName, String contentKey,
                                                String fallbackText) {
        // Translates the fallback text and strips a leading "!!" and then "??", e.g. a translation
        // "!!Foo" gives "Foo", so the key can match inside node labels.
        String fallbackKey = StringUtil.removePrefix(StringUtil.removePrefix(Translator.translate(fallbackText), "!!"), "??");
        String contentText = Translator.translate(contentKey);

        TreeNode currentNode = rootNode;
        // Walks upward from rootNode through getParent3 until a label equals nodeName exactly; the
        // start node itself is checked first.
        while ((currentNode != null) && !currentNode.getLabel().getText().equals(nodeName)) {
            currentNode = currentNode.getParent3();
        }
        // Nicht gefunden? Dann unter den Wurzelknoten des Baums suchen
        if (currentNode == null) {
            // Fallback search over the tree's root nodes; the loop does not break, so when several
            // roots match, the last one wins.
            GuiTree tree = rootNode.getTree();
            if (tree != null) {
                for (TreeNode rootNodeTree : tree.getRootNodes()) {
                    if (rootNodeTree.getLabel().getText().equals(nodeName)) {
                        currentNode = rootNodeTree;
                    }
                }
            }
        }
        // Neither an ancestor nor a tree root carries nodeName.
        if (currentNode == null) {
            return null;
        }
        // Unterknoten des gefundenen Knotens durchsuchen
        for (int i = 0; i < currentNode.getChildCount(); i++) {
            TreeNode node = currentNode.getChild(i);
            String nodeText = node.getLabel().getText();
            // An empty contentText would match every label through contains, so it is ruled out
            // here.
            boolean isContentText = !contentText.isEmpty() && nodeText.contains(contentText);
            if (nodeText.contains(fallbackKey) ||
                    isContentText) {
                // Matched by fallback text only, with the same variant as rootNode and that
                // variant empty: the child itself is the result, without looking deeper.
                if (!isContentText && (node instanceof ConfigPanelModel) &&
                        ((ConfigPanelModel)node).getVariant().equals(rootNode.getVariant()) &&
                        StringUtil.allEmpty(new String[]{ rootNode.getVariant() })) {
                    return (ConfigPanelModel)node;
                }
                // Otherwise the search goes one or two levels deeper, depending on whether the
                // match came from the content text.
                List<TreeNode> children = node.getChildren();
                if (children != null) {
                    for (TreeNode subNode : children) {
                        if (subNode instanceof ConfigPanelModel) {
                            ConfigPanelModel subConfigPanelModel = (ConfigPanelModel)subNode;
                            // Content match: descend into a sub node whose label contains
                            // fallbackKey and return its first ConfigPanelModel child with
                            // rootNode's variant.
                            if (isContentText) {
                                if (subConfigPanelModel.getLabel().getText().contains(fallbackKey)) {
                                    for (int j = 0; j < subConfigPanelModel.getChildCount(); j++) {
                                        TreeNode foundNode = subConfigPanelModel.getChild(j);
                                        if (foundNode instanceof ConfigPanelModel) {
                                            // Knoten mit passender Variante liefern
                                            if (((ConfigPanelModel)foundNode).getVariant()
                                                    .equals(rootNode.getVariant())) {
                                                return (ConfigPanelModel)foundNode;
                                            }
                                        }
                                    }
                                }
                            } else if (subConfigPanelModel.getVariant().equals(rootNode.getVariant())) {
                                return subConfigPanelModel;
                            }
                        }
                    }
                } else {
                    // A matched child without a child list is returned itself when it was matched
                    // by fallback text and its variant equals rootNode's.
                    if (!isContentText && (node instanceof ConfigPanelModel)) {
                        if (((ConfigPanelModel)node).getVariant().equals(rootNode.getVariant())) {
                            return (ConfigPanelModel)node;
                        }
                    }
                }
            }
        }

        // No child of the found node leads to a page with a matching variant.
        return null;
    }


}
