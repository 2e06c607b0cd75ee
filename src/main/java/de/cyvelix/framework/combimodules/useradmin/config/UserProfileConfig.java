/*
 * Shows a profile page for the user logged in to the user admin database, with buttons to log in,
 * log out, switch the active organisation and edit the profile. The static helpers act on the
 * session and post SessionChangedMessage notices. handleMessage receives these notices. It either
 * calls loadSettings, which caches a fresh connection and the current user id, or only
 * refreshState, which reuses that cached state to update the buttons, labels and window title. The
 * organisation id given to the constructor is kept in pageName and passed to login, organisation
 * change and the profile dialog.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.List;

public class UserProfileConfig extends ConfigPanelBase {

    /**
     * Holds the organisation id from the constructor; it is used for login, organisation change
     * and the profile dialog.
     */
    private String pageName;
    private String configKey;
    private UserAdminDatabase2 userAdminDb;
    /**
     * Cached by loadSettings together with loginName. Both become null when getting the connection
     * fails, which makes refreshState hide the page.
     */
    private de.cyvelix.util.sql.pool.ConnectionPool connection;
    private String loginName;
    /**
     * Passed unchanged to the profile dialog opened by onEditProfileClicked.
     */
    private List<AbstractConfigPanel> optionList;

    protected UserProfileContent content;

    /**
     * Logs in for the given organisation and returns the user id, or null on SQLException. On
     * success it sets the window title when there is a window, and posts a login message carrying
     * the id and user name. If the exception comes after the login call, for instance during the
     * user name lookup, the id already obtained is still returned but no message is posted.
     */
    public static String login(ConfigPanelBase configPanel, String organisationId) {
        String result = null;
        UserAdminDatabase2 userAdminDb = UserAdminDatabase2.getInstance();
        try {
            ConnectionPool connection = userAdminDb.getConnection(true);
            result = userAdminDb.login(connection, organisationId, false).getUserId();
            if (result != null) {
                String userName = de.cyvelix.framework.combimodules.useradmin.db.User.findUserById(connection, null, result).getUserName();
                if (configPanel.getWindow() != null) {
                    // The organisation name goes through the translator before it reaches the
                    // title.
                    String organisationName = Translator.translate(UserAdminDatabase2.getCurrentOrganisation(connection).getOrganisationName());
                    configPanel.getWindow().setUserTitle(userName, organisationName);
                }
                // neuen Login notifizieren
                configPanel.postMessage(new SessionChangedMessage("login", result, userName));
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        return result;
    }

    /**
     * Does nothing when no user id is current. Otherwise it posts logout before the window title
     * is cleared and loggedout after it, so receivers get one notice on each side; this page
     * reloads on both.
     */
    public static void logout(ConfigPanelBase configPanel) {
        String logout = UserAdminDatabase2.getCurrentUserId();
        if (logout != null) {
            configPanel.postMessage(new SessionChangedMessage("logout", null, null));
            // Aktuelle Session beenden
            UserAdminDatabase2.getSessionAppIdHolder();
            if (configPanel.getWindow() != null) {
                configPanel.getWindow().setUserTitle(null, null);
            }
            // Session beendet notifizieren
            configPanel.postMessage(new SessionChangedMessage("loggedout", null, null));
        }
    }

    /**
     * Only acts while a user is logged in. A null result from setActiveOrganisation counts as no
     * change, so the message is posted only when a value comes back. An SQLException is logged and
     * posts nothing.
     */
    public static void changeActiveOrganisation(ConfigPanelBase configPanel, String organisationId) {
        String activeUser = UserAdminDatabase2.getCurrentUserId();
        if (activeUser != null) {
            UserAdminDatabase2 userAdminDb = UserAdminDatabase2.getInstance();
            try {
                ConnectionPool connection = userAdminDb.getConnection(true);
                boolean affected = UserAdminDatabase2.setActiveOrganisation(connection, activeUser, organisationId, true)
                        != null;
                if (affected) {
                    // Organisationswechsel notifizieren
                    configPanel.postMessage(new SessionChangedMessage("activeOrganisationChanged", null, null));
                }
            } catch (SQLException e) {
                Logger2.getInstance().logException(e);
            }
        }
    }


    /**
     * Stores the organisation id and option list, then builds the content through createLayout.
     * Nothing is loaded here, so the page keeps its constructed state until loadSettings runs.
     */
    public UserProfileConfig(ConfigurationWindow wnd, ConfigBase config, String parentNodeName, String organisationId, String configKey, List<AbstractConfigPanel> optionList) {
        super(wnd, config, parentNodeName, Translator.translate("!!Benutzerprofil"), true);
        this.pageName = organisationId;
        this.configKey = configKey;
        this.optionList = optionList;
        userAdminDb = UserAdminDatabase2.getInstance();
        createLayout((Translator) null);
        initialize();
    }

    /**
     * No sub-configurations exist; createSubPanel returns this null for every key.
     */
    public UserProfileConfig createSubConfig(String aKey) {
        return null;
    }

    private void initialize() {
    }


    @Override
    public String defaultPath() {
        return "userAdmin/userProfile";
    }

    /**
     * Stores the node in the inherited rootNode field as well as returning it.
     */
    @Override
    public ConfigPanelModel createRootNode() {
        rootNode = new ConfigPanelModel(this, "", false, Translator.translate("!!Benutzerprofil"));
        return rootNode;
    }

    /**
     * Gets a fresh connection on each call, rereads the current user id, and then always refreshes
     * the view. Example: if getConnection throws, both fields become null and refreshState hides
     * the whole content.
     */
    @Override
    public void loadSettings() {
        try {
            connection = userAdminDb.getConnection(true);
            loginName = UserAdminDatabase2.getCurrentUserId();
        } catch (SQLException e) {
            connection = null;
            loginName = null;
        }
        refreshState();
    }


    @Override
    public void saveSettings() {
        // nichts zu tun!
    }

    /**
     * The superclass handles the message first. Only messages of the internal session type are
     * cast, so every message of that type must be a SessionChangedMessage. Session-level purposes
     * reload the connection and user id. A user name change only refreshes from the cached state,
     * and other purposes are ignored.
     */
    @Override
    public void handleMessage(ConfigMessage configMessage) {
        super.handleMessage(configMessage);

        if (configMessage.getType().equals("__internal_loginForSessionChanged")) {
            SessionChangedMessage message = (SessionChangedMessage)configMessage;
            if (message.getPurpose().equals("login") || message.getPurpose().equals
                    ("logout") || message.getPurpose().equals
                    ("loggedout")|| message.getPurpose().equals
                    ("activeOrganisationChanged")) {
                loadSettings();
            } else if (message.getPurpose().equals("userNameChanged")) {
                refreshState();
            }
        }
    }

    @Override
    protected GuiPanel createContent() {
        return content;
    }

    protected void refreshState() {
        // With no cached connection the content is hidden and nothing else is updated.
        if (connection == null) {
            content.setVisible(false);
            return;
        } else {
            content.setVisible(true);
        }

        try {
            // The edit button is removed when nobody is logged in or the user lacks the EDIT_USER
            // right. Nothing in this class adds buttons back after construction, so a removal
            // lasts for the life of this page.
            if ((loginName == null) || !UserAdminDatabase2.hasRight(connection, null, loginName,
                    AdminRight.EDIT_USER.getAlias())) {
                content.editButton.removeFromParent();
            }
            // Reached on every refresh that has a connection and no SQLException, independent of
            // the user's rights.
            content.deleteButton.removeFromParent();

            // Example: with no user logged in, both profile buttons are gone and the profile panel
            // is empty, so the separator and the warning are removed too.
            if (content.profilePanel.getChildren().isEmpty()) {
                // Ohne Profil-Buttons auch Trenner und Warnung entfernen
                content.loginSeparator.removeFromParent();
                content.warningLabel.removeFromParent();
            }

            // Logged in: the user name and the translated current organisation name go to
            // setUserInfo, which updates the window title, the logout button and the organisation
            // label.
            if (loginName != null) {
                de.cyvelix.framework.combimodules.useradmin.db.User user = de.cyvelix.framework.combimodules.useradmin.db.User.findUserById(connection, null, loginName);
                String organisationName = Translator.translate(UserAdminDatabase2.getCurrentOrganisation(connection).getOrganisationName());
                setUserInfo(user.getUserName(), organisationName);
                de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership.existsUserOrganisation(connection,
                        null, loginName, pageName);
                // The organisation change button ends up hidden in both branches.
                content.changeOrganisationButton.setVisible(false);
            } else {
                // Not logged in: the null values disable the logout button and clear the window
                // title.
                setUserInfo(null, null);
                content.changeOrganisationButton.setVisible(false);
            }
        } catch (SQLException e) {
            // On failure the controls keep whatever state was set before the exception.
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Each of these handlers delegates to a static helper with this page. The helper's message
     * then drives the reload through handleMessage.
     */
    protected void onLoginClicked(ControlEvent event) {
        login(this, pageName);
    }

    protected void onLogoutClicked(ControlEvent event) {
        logout(this);
    }

    protected void onChangeOrganisationClicked(ControlEvent event) {
        changeActiveOrganisation(this, pageName);
    }

    /**
     * The logout button is enabled only when a user name is given. Example: for user admin, the
     * text is the translation of Logout "%1" with admin filled in; for null, it is the plain
     * logout text. The organisation label changes only for a non-null name, so after logout it
     * keeps the previous organisation.
     */
    protected void setUserInfo(String userName, String organisationName) {
        if (window != null) {
            window.setUserTitle(userName, organisationName);
        }

        content.logoutButton.setEnabled(userName != null);
        if (userName != null) {
            content.logoutButton.setText(Translator.translate("!!Logout \"%1\"", userName));
        } else {
            content.logoutButton.setText("!!Logout");
        }
        if (organisationName != null) {
            // The translated prefix is followed by %1, which fillTemplate replaces with the
            // organisation name; for example, Sales gives the prefix followed by Sales.
            content.activeOrganisationLabel.setText(
                    StringUtil.fillTemplate(Translator.translate("!!Aktive Organisation:") + " %1", new String[]{organisationName}));
        }
    }

    /**
     * Records a profile view, then opens the user dialog for the logged-in user and organisation
     * pageName. A non-null result counts as an edit: the user is read again and settings are
     * reloaded. A userNameChanged message, which refreshes state, is posted only when the name
     * differs from the one read before the dialog.
     */
    public void onEditProfileClicked(ControlEvent event) {
        UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.USER_PROFILE_VIEW, new Object[0]);
        try {
            // Read before the dialog so that a rename can be detected afterwards.
            String oldUserName = de.cyvelix.framework.combimodules.useradmin.db.User.findUserById(connection, null, loginName).getUserName();

            if (UserEditor.openUserDialogWithOptions(loginName,
                    loginName, pageName,
                    connection, config, true,
                    optionList, true, true)
                    != null) {
                de.cyvelix.framework.combimodules.useradmin.db.User changedUser = de.cyvelix.framework.combimodules.useradmin.db.User.findUserById(connection, null, loginName);
                String userName = changedUser.getUserName();
                loadSettings();
                if (!userName.equals(oldUserName)) {
                    postMessage(new SessionChangedMessage("userNameChanged", loginName, userName));
                }
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Asks for confirmation with three translated lines joined by line breaks; nothing happens
     * unless the answer is YES.
     */
    public void onDeleteProfileClicked(ControlEvent event) {
        ModalResult result = MessageDialogs.showYesNo(
                Translator.translate("!!Möchten Sie Ihr Benutzerprofil wirklich löschen?") + "\n" +
                        Translator.translate("!!Alle benutzerspezifischen Daten werden dabei gelöscht.") + "\n" +
                        Translator.translate("!!Danach werden Sie automatisch ausgeloggt."));
        if (result == ModalResult.YES) {
            try {
                // The tracking event is sent first, so its user name lookup runs while the user
                // still exists. That lookup uses a separate connection from getConnection(false).
                UserAdminTracker.sendEventForLoginUser(UserAdministrationEvent.USER_DELETE, new Object[]{loginName,
                        User.findUserById(UserAdminDatabase2.getInstance().getConnection(false), null, loginName).getUserName()});
                de.cyvelix.framework.combimodules.useradmin.db.User.deleteUser(connection, null, loginName);
                // Logging out afterwards posts the session messages that make this page reload.
                logout(this);
            } catch (SQLException e) {
                Logger2.getInstance().logException(e);
            }
        }
    }

    @Override
    protected void createLayout(Translator translator) {
        // The constructor passes a null translator here.
        content = new UserProfileContent(translator);
        content.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String aKey) {
        return createSubConfig(aKey);
    }


    /**
     * Non-static inner class, so its button listeners can call the enclosing page's handlers. Rows
     * 0 to 3 hold the profile buttons, the separator, the login controls and the warning label.
     */
    private class UserProfileContent extends GuiPanel {

        private GuiPanel profilePanel;
        private GuiButton editButton;
        private GuiButton deleteButton;
        private GuiSeparator loginSeparator;
        private GuiPanel loginPanel;
        private GuiButton loginButton;
        private GuiButton logoutButton;
        private GuiButton changeOrganisationButton;
        private GuiLabel activeOrganisationLabel;
        private GuiLabel mockLabel;
        private GuiLabel warningLabel;


        private UserProfileContent(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setBorderWidth(4);
            setBorderColor(new NamedColor("clTransparent"));
            LayoutGridBag panelLayout1 = new LayoutGridBag();
            panelLayout1.setCentered(false);
            setLayout(panelLayout1);
            this.profilePanel = new GuiPanel();
            this.profilePanel.setName("userProfilePanel");
            this.profilePanel.setDesignResolution(96);
            this.profilePanel.applyTranslator(translator);
            this.profilePanel.setScaleForResolution(true);
            LayoutFlow panelLayout2 = new LayoutFlow();
            panelLayout2.setHorizontalGap(4);
            this.profilePanel.setLayout(panelLayout2);
            this.editButton = new GuiButton();
            this.editButton.setName("editUserProfileButton");
            this.editButton.setDesignResolution(96);
            this.editButton.applyTranslator(translator);
            this.editButton.setScaleForResolution(true);
            this.editButton.setMinimumWidth(150);
            this.editButton.setMnemonicEnabled(true);
            this.editButton.setText("!!Profil bearbeiten");
            this.editButton.setIcon3(new ImageResource("imgDesignUserAdminUserEdit16"));
            this.editButton.setDisabledIcon3(new ImageResource("imgDesignUserAdminUserEdit16D"));
            this.editButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    UserProfileConfig.this.onEditProfileClicked(controlEvent);
                }
            });
            this.profilePanel.addChild2(this.editButton);
            this.deleteButton = new GuiButton();
            this.deleteButton.setName("deleteUserProfileButton");
            this.deleteButton.setDesignResolution(96);
            this.deleteButton.applyTranslator(translator);
            this.deleteButton.setScaleForResolution(true);
            this.deleteButton.setMinimumWidth(150);
            // Starts hidden; refreshState also removes it from the profile panel.
            this.deleteButton.setVisible(false);
            this.deleteButton.setMnemonicEnabled(true);
            this.deleteButton.setText("!!Profil löschen");
            this.deleteButton.setIcon3(new ImageResource("imgDesignUserAdminUserDelete16"));
            this.deleteButton.setDisabledIcon3(new ImageResource("imgDesignUserAdminUserDelete16D"));
            this.deleteButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    UserProfileConfig.this.onDeleteProfileClicked(controlEvent);
                }
            });
            this.profilePanel.addChild2(this.deleteButton);
            GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0d, 0.0d, "w", "n", 0, 0, 0, 0);
            this.profilePanel.setConstraints(gridBagConstraints);
            addChild2(this.profilePanel);
            this.loginSeparator = new GuiSeparator();
            this.loginSeparator.setName("loginSeparator");
            this.loginSeparator.setDesignResolution(96);
            this.loginSeparator.applyTranslator(translator);
            this.loginSeparator.setScaleForResolution(true);
            this.loginSeparator.setMinimumWidth(20);
            this.loginSeparator.setMinimumHeight(2);
            GridBagConstraintsData gridBagConstraintsExt = new GridBagConstraintsData(0, 1, 1, 1, 0.0d, 0.0d, "w", "h", 8, 0, 8, 0);
            this.loginSeparator.setConstraints(gridBagConstraintsExt);
            addChild2(this.loginSeparator);
            this.loginPanel = new GuiPanel();
            this.loginPanel.setName("loginPanel");
            this.loginPanel.setDesignResolution(96);
            this.loginPanel.applyTranslator(translator);
            this.loginPanel.setScaleForResolution(true);
            LayoutFlow panelLayout3 = new LayoutFlow();
            panelLayout3.setHorizontalGap(4);
            this.loginPanel.setLayout(panelLayout3);
            this.loginButton = new GuiButton();
            this.loginButton.setName("loginButton");
            this.loginButton.setDesignResolution(96);
            this.loginButton.applyTranslator(translator);
            this.loginButton.setScaleForResolution(true);
            this.loginButton.setMinimumWidth(100);
            this.loginButton.setMnemonicEnabled(true);
            this.loginButton.setText("!!Login");
            this.loginButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    UserProfileConfig.this.onLoginClicked(controlEvent);
                }
            });
            this.loginPanel.addChild2(this.loginButton);
            this.logoutButton = new GuiButton();
            this.logoutButton.setName("logoutButton");
            this.logoutButton.setDesignResolution(96);
            this.logoutButton.applyTranslator(translator);
            this.logoutButton.setScaleForResolution(true);
            this.logoutButton.setMinimumWidth(100);
            // Stays disabled until setUserInfo receives a user name.
            this.logoutButton.setEnabled(false);
            this.logoutButton.setMnemonicEnabled(true);
            this.logoutButton.setText("!!Logout");
            this.logoutButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    UserProfileConfig.this.onLogoutClicked(controlEvent);
                }
            });
            this.loginPanel.addChild2(this.logoutButton);
            this.changeOrganisationButton = new GuiButton();
            this.changeOrganisationButton.setName("changeActiveOrganisationButton");
            this.changeOrganisationButton.setDesignResolution(96);
            this.changeOrganisationButton.applyTranslator(translator);
            this.changeOrganisationButton.setScaleForResolution(true);
            this.changeOrganisationButton.setMinimumWidth(100);
            this.changeOrganisationButton.setMinimumHeight(20);
            this.changeOrganisationButton.setMnemonicEnabled(true);
            this.changeOrganisationButton.setText("!!Aktive Organisation wechseln");
            this.changeOrganisationButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    UserProfileConfig.this.onChangeOrganisationClicked(controlEvent);
                }
            });
            this.loginPanel.addChild2(this.changeOrganisationButton);
            this.activeOrganisationLabel = new GuiLabel();
            this.activeOrganisationLabel.setName("activeOrganisationLabel");
            this.activeOrganisationLabel.setDesignResolution(96);
            this.activeOrganisationLabel.applyTranslator(translator);
            this.activeOrganisationLabel.setScaleForResolution(true);
            this.activeOrganisationLabel.setMinimumWidth(10);
            this.activeOrganisationLabel.setMinimumHeight(10);
            // The text stays empty until setUserInfo gets an organisation name.
            this.loginPanel.addChild2(this.activeOrganisationLabel);
            this.mockLabel = new GuiLabel();
            this.mockLabel.setName("mockLabel");
            this.mockLabel.setDesignResolution(96);
            this.mockLabel.applyTranslator(translator);
            this.mockLabel.setScaleForResolution(true);
            this.mockLabel.setMinimumWidth(10);
            this.mockLabel.setMinimumHeight(10);
            this.loginPanel.addChild2(this.mockLabel);
            GridBagConstraintsData gridBagConstraints2 = new GridBagConstraintsData(0, 2, 1, 1, 0.0d, 0.0d, "w", "n", 0, 0, 0, 0);
            this.loginPanel.setConstraints(gridBagConstraints2);
            addChild2(this.loginPanel);
            this.warningLabel = new GuiLabel();
            this.warningLabel.setName("warningLabel");
            this.warningLabel.setDesignResolution(96);
            this.warningLabel.applyTranslator(translator);
            this.warningLabel.setScaleForResolution(true);
            this.warningLabel.setMinimumWidth(20);
            this.warningLabel.setMinimumHeight(20);
            this.warningLabel.setText("!!Änderungen werden sofort in der Benutzerverwaltungs-Datenbank gespeichert!");
            // Weights of 100 in both directions let the warning label take the remaining space,
            // anchored to the lower left.
            GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(0, 3, 1, 1, 100.0d, 100.0d, "sw", "h", 0, 0, 0, 0);
            this.warningLabel.setConstraints(gridBagConstraints3);
            addChild2(this.warningLabel);
        }
    }

}
