/*
 * Builds and runs the dialog that creates a new user account or edits an existing one in the
 * user-admin database, and stores the changes when the dialog is confirmed. The constructor
 * creates the EditorPanel form first, then initialize fills it from the database and configuration
 * and shows, disables or removes rows according to the current user's admin rights.
 * openUserDialogWithOptions then adds the global property rows and, for existing users, wraps the
 * form in a tabbed pane with one tab per application for per-organisation property values, plus
 * externally registered tabs. Field listeners update state held in the UserEditor fields, such as
 * pending property inputs, password edit flags and the locked state. On OK, validateAndSave checks
 * the input and writes the account, memberships and roles through one database session. The dialog
 * code then writes property overrides, reports changes to the tracker and may send access-data or
 * activation mails.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordGenerator;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicy;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordPolicyConfig;
import de.cyvelix.framework.combimodules.useradmin.config.password.PasswordResetSetup;
import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.ApplicationAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.OrganisationMembership;
import de.cyvelix.framework.combimodules.useradmin.db.Property;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyChangeLevel;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyInheritance;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.RoleAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserProperty;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.tracking.PropertyChange;
import de.cyvelix.framework.combimodules.useradmin.tracking.PropertyChangeType;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.util.AccessDataMailSender;
import de.cyvelix.framework.combimodules.useradmin.util.OrganisationSelectionPanel;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyResolver;
import de.cyvelix.framework.combimodules.useradmin.util.UserAccessDataMailSenderOperationMode;
import de.cyvelix.framework.combimodules.useradmin.login.LoginHelper;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdministrationEvent;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.controls.misc.DWHorizontalAlignment;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.security.PasswordHasher;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

/**
 * Editor zum Anlegen und Bearbeiten von Benutzern
 */
public class UserEditor {

    // *************************************************
    // common
    // *************************************************
    private String currentUserId;
    /**
     * Id of the edited user. It is null while a new user is being created, until validateAndSave
     * stores the generated id. clearUserId resets it to null when the dialog is cancelled, and
     * openUserDialogWithOptions returns whatever it holds when the dialog closes.
     */
    private String userId;
    /**
     * Application id that limits which applications get tabs and property saves. It is also passed
     * as the scope of most right checks against the edited user.
     */
    private String currentUserToken;
    /**
     * Loaded by the constructor only when an id is given. It stays null for a new user or when the
     * lookup throws, and isNewUser is derived from exactly that null check.
     */
    private User editedUser;
    /**
     * Fixed in the constructor. It decides which branch initialize takes, whether validateAndSave
     * inserts or updates, and whether the access-data mail is offered after saving.
     */
    private boolean isNewUser;
    private ConnectionPool dbPool;
    private OrganisationSelectionPanel organisationSelector;
    /**
     * Two-list role selector. refreshRoleList recomputes its available items whenever
     * organisations change, and validateAndSave compares its selected items with originalRoles.
     */
    private DoubleListSelection<RoleDbObject> roleList;
    /**
     * Global property values keyed by Property. loadPropertyFields seeds it with the initial value
     * of every shown row, and each row's change listener overwrites its entry. savePropertyValues
     * writes every entry, changed or not.
     */
    private Map<Property, Object> propertyValues;
    /**
     * Pending per-organisation property edits, keyed by application id, then organisation id, then
     * template. A template mapped to null was shown but not touched. unchangedMarker means the
     * user's own value is deleted so the inherited one applies. Any other holder carries a new
     * value to store.
     */
    private final Map<String, Map<String, Map<UserPropertyTemplate, ValueHolder<Object>>>> organisationPropertyInputs =
            new HashMap<>();
    private ConfigBase config;
    /**
     * Roles selected right after an existing user is loaded. validateAndSave removes roles that
     * left this set and adds roles that joined it, so roles that were never touched are not
     * rewritten. It stays empty for new users.
     */
    private final Collection<RoleDbObject> originalRoles = new ArrayList<>();
    /**
     * Active flag of the stored user at load time. A save that turns an inactive user active also
     * stamps the password modification date.
     */
    private boolean wasActive = false;
    /**
     * False while the password fields still hold the loaded placeholder. The first real key press
     * or a generated password sets it. New users start with it set, so no placeholder stripping
     * happens for them.
     */
    private boolean passwordEdited = false;
    /**
     * Set by the enforce-update button. It swaps the button for lockedStateLabel, and a successful
     * save then calls lockUser.
     */
    private boolean passwordChangeRequested = false;
    /**
     * Shown in place of the enforce-update button when the user is locked or a change has been
     * requested. It borrows the button's grid constraints, so it occupies the same cell.
     */
    private GuiLabel lockedStateLabel;
    /**
     * Snapshot of the form values taken at the end of initialize, before any editing, and handed
     * to the tracker together with the saved values. Each entry is a one-string list, except the
     * organisation and role name lists.
     */
    private final Map<String, List<String>> trackingParams = new HashMap<>();
    /**
     * Policy alias the existing user had when loaded, or empty for guest accounts. Comparing the
     * combo box against it decides whether the reset-questions box is pre-ticked. For new users it
     * is null, so any policy with reset questions counts as changed.
     */
    private String originalPolicy;
    /**
     * Policies read from the configuration in initialize, but only when no plugin components take
     * over the password section. Policy lookup, password generation and the history check all go
     * through it.
     */
    private PasswordPolicyConfig passwordPolicies;
    /**
     * Free comment typed in the ask-by-dialog mail window. getUserDataFields puts it last in the
     * mail data and substitutes an empty string while it is null.
     */
    private String extraUserData;
    /**
     * Language for outgoing mails, set by chooseMailLanguage. Once set it is kept for later mails
     * from the same editor, so the activation mail only asks again while it is still null.
     */
    private Language userLanguage;
    /**
     * Organisation id mapped to display name, for every organisation listed in a property tab.
     * Used to label tracked property changes.
     */
    private final Map<String, String> organisationNames = new HashMap<>();

    // Markiert eine Eigenschaft, die wieder geerbt und daher gelöscht werden soll
    private static final ValueHolder<Object> unchangedMarker = new ValueHolder<>(null);
    /**
     * Created and configured inside EditorPanel's constructor, which can assign this outer field
     * because EditorPanel is an inner class.
     */
    private ButtonGroup2 rolesButtonGroup;
    /**
     * Created by createEditorPanel as the very first step of the constructor, because initialize
     * and the static dialog code reach into its controls directly.
     */
    protected EditorPanel editorPanel;

    /**
     * Öffnet den Editor in einem Dialog zum Erstellen bzw. Bearbeiten eines Benutzers
     *
     * @param currentUserId      Benutzer-ID des aktuellen Benutzers
     * @param theUserId          Optional die Benutzer-ID des Benutzers. Wenn sie nicht angegeben wird, wird ein neuer Benutzer angelegt.
     * @param currentUserToken   Die aktuelle Anwendung; falls gesetzt, werden nur deren Eigenschaften angezeigt
     * @param dbPool             Pflicht: Der Connectionspool zur Datenbank
     * @param config             Pflicht: Ein Config-Objekt zur Verwaltung der zusätzlichen Parameter
     *                           (besonders für die Kennwort-Richtlinien)
     * @param showUserProperties Zeigt die Benutzereigenschaften je Anwendung an
     * @param registeredUserEditorTabs Optionale zusätzliche Tabs
     * @param isMaster           Wird an das Tracking der Eigenschaften weitergegeben
     * @return Die ID des neuer erstellten oder editierten Benutzers
     */
    public static String openUserDialog(String currentUserId, String theUserId, String currentUserToken,
                                        ConnectionPool dbPool, ConfigBase config, boolean showUserProperties,
                                        List<AbstractConfigPanel> registeredUserEditorTabs, boolean isMaster) {
        // Same dialog, with the organisation selector row of the property tabs left visible.
        return openUserDialogWithOptions(currentUserId, theUserId, currentUserToken, dbPool, config, showUserProperties,
                registeredUserEditorTabs, isMaster, false);
    }


    /**
     * Builds the editor, optionally wraps it in tabs, shows it modally and returns the user id
     * once it closes. The result is the new or edited id after a successful save, and null after a
     * cancel. A new user whose save never succeeded also yields null, because userId was never
     * set.
     */
    public static String openUserDialogWithOptions(String currentUserId, String theUserId, String currentUserToken,
                                                   ConnectionPool dbPool, ConfigBase config,
                                                   boolean showUserProperties,
                                                   List<AbstractConfigPanel> registeredUserEditorTabs,
                                                   boolean isMaster, boolean hideOrganisationSelector) {
        // The constructor already loads the user and fills the form. For an existing id, the title
        // is built from editedUser's translated name.
        UserEditor userEditor = new UserEditor(currentUserId, theUserId, currentUserToken, dbPool, config, isMaster);
        String title = theUserId != null ? Translator.translate("!!Benutzer \"%1\" bearbeiten",
                Translator.translate(userEditor.editedUser.getUserName())) : "!!Benutzer hinzuf\u00fcgen";
        // Starts as the bare form. It is replaced by a wrapper panel with a tabbed pane only when
        // an existing user gets tabs.
        GuiPanel panel = userEditor.getPanel();
        // One organisation combo box per application tab, keyed by application id.
        Map<String, GuiComboBox<String>> orgSelectorsByApp = new HashMap<>();
        // Adds the global property rows to the form after initialize, at grid rows from 300
        // upward. That places them between the last-name row and the active row.
        userEditor.loadPropertyFields(theUserId);
        if (theUserId != null) {
            // Tabs are built only for existing users, and only when per-application properties are
            // requested or at least one extra tab is registered. A new user gets the plain form.
            if (showUserProperties || registeredUserEditorTabs != null && registeredUserEditorTabs.size() > 0) {
                try {
                    final List<Application> applications = Application.getAllApps(dbPool, null);
                    // Sorted by application name, so the tabs appear in alphabetical order.
                    applications.sort(Application.APP_NAME_COMPARATOR);

                    // The first tab holds the main form and is selected, so the dialog opens on
                    // the user data.
                    final GuiTabbedPane tabbedPane = new GuiTabbedPane();
                    final GuiTabbedPaneEntry entry = new GuiTabbedPaneEntry("!!Benutzerdaten");
                    entry.addChild2(userEditor.getPanel());
                    tabbedPane.addChild2(entry);
                    tabbedPane.selectChildTab(entry);
                    tabbedPane.setConstraints(new BorderConstraints("center"));
                    panel = new GuiPanel();
                    panel.setBorderWidth(4);
                    panel.setLayout(new LayoutBorder());
                    panel.addChild2(tabbedPane);
                    // With an application token set, every other application is skipped, so at
                    // most that one application gets tabs and property inputs.
                    for (Application curApp : applications) {
                        if (currentUserToken != null) {
                            if (!curApp.getAppId().equals(currentUserToken)) {
                                continue;
                            }
                        }
                        final String appId = curApp.getAppId();
                        // Every processed application gets an empty organisation map, even if no
                        // property tab follows. The save code in confirmOk looks this map up per
                        // application and skips only applications that have none.
                        userEditor.organisationPropertyInputs.put(appId, new HashMap<>());
                        final GuiComboBox<String> orgBox = new GuiComboBox<>();
                        orgBox.setName("availOrgsComboBox");
                        orgSelectorsByApp.put(appId, orgBox);
                        // A property tab needs both the flag and the right to show and edit
                        // property values for this user within the application.
                        if (showUserProperties && UserAdminDatabase2.isScopeAllowedForRight(dbPool, null, currentUserId,
                                theUserId, appId, AdminRight.SHOW_EDIT_USER_PROPERTY_VALUE.getAlias())) {
                            final List<UserPropertyTemplate> userPropertyTemplates =
                                    UserPropertyTemplate.listForApp(dbPool, null, appId);
                            // Only organisations the edited user belongs to in this application,
                            // as filtered by the membership query, can carry per-organisation
                            // values.
                            List<String> availOrgs = OrganisationMembership.getOrganisationIdsOfUserFiltered(dbPool, null, theUserId, appId);
                            // No property tab is created for this application when it has no
                            // templates or no organisations.
                            if (!userPropertyTemplates.isEmpty() && !availOrgs.isEmpty()) {
                                final GuiPanel innerPanel = new GuiPanel();
                                final List<String> tabNames = new ArrayList<>();
                                // Each organisation id is loaded; ids whose lookup throws are
                                // logged and dropped, and the rest are sorted by lower-cased
                                // translated name. Each remaining organisation becomes a combo
                                // entry, gets an empty input map for this application and has its
                                // name recorded for tracking.
                                availOrgs.stream()
                                        .map(orgId -> {
                                            try {
                                                return Organisation.findById(dbPool, null, orgId);
                                            } catch (SQLException e) {
                                                Logger2.getInstance().logException(e);
                                                return null;
                                            }
                                        })
                                        .filter(Objects::nonNull)
                                        .sorted(Comparator.comparing(org -> Translator.translate(org.getOrganisationName()).toLowerCase()))
                                        .forEach(org -> {
                                            orgBox.addItem(org.getOrganisationId(), org.getOrganisationName());
                                            tabNames.add(org.getOrganisationName());
                                            userEditor.organisationPropertyInputs.get(appId).put(org.getOrganisationId(), new HashMap<>());
                                            userEditor.organisationNames.put(org.getOrganisationId(), org.getOrganisationName());
                                        });
                                // Choosing another organisation rebuilds the property panel for
                                // it. Input maps are kept per organisation, so edits made under
                                // the previous choice survive and reappear when it is selected
                                // again.
                                orgBox.addEventListener(new BaseEventListener("onChangeEvent") {
                                    @Override
                                    public void handleEvent(ControlEvent event) {
                                        refreshOrganisationPanel(orgBox,
                                                userEditor,
                                                userPropertyTemplates,
                                                dbPool,
                                                currentUserId,
                                                theUserId,
                                                appId,
                                                innerPanel);
                                    }
                                });
                                final GuiTabbedPaneEntry orgTabEntry = new GuiTabbedPaneEntry(curApp.getAppName());
                                final ScrollPane scrollPane2 = new ScrollPane();
                                scrollPane2.setConstraints(new BorderConstraints("center"));
                                innerPanel.setLayout(new LayoutBorder());
                                innerPanel.setBorderWidth(4);
                                // Builds the first property panel for whatever organisation the
                                // combo box has selected at this point, before the active
                                // organisation is preselected below.
                                refreshOrganisationPanel(orgBox,
                                        userEditor,
                                        userPropertyTemplates,
                                        dbPool,
                                        currentUserId,
                                        theUserId,
                                        appId,
                                        innerPanel);

                                // North strip of the tab, holding the organisation combo box; the
                                // property panel scrolls below it.
                                final GuiPanel nameLabelPanel = new GuiPanel("!!Organisation");
                                nameLabelPanel.setLayout(new LayoutGridBag(false));
                                nameLabelPanel.setConstraints(new BorderConstraints("north"));

                                final GuiPanel nameLabelAndScrollPanel = new GuiPanel(new LayoutBorder());
                                // When hidden, the combo box is simply not placed. It still exists
                                // and still decides which organisation the property panel shows.
                                if (!hideOrganisationSelector) {
                                    nameLabelAndScrollPanel.addChild2(nameLabelPanel);
                                }
                                nameLabelAndScrollPanel.addChild2(scrollPane2);
                                orgBox.setConstraints(new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                        "w", "h", 4, 4, 4, 4));
                                nameLabelPanel.addChild2(orgBox);
                                scrollPane2.addChild2(innerPanel);
                                orgTabEntry.addChild2(nameLabelAndScrollPanel);
                                tabbedPane.addChild2(orgTabEntry);
                                // Preselects the session's active organisation when it is among
                                // the listed ones; otherwise the earlier selection stays.
                                String currentOrg = UserAdminDatabase2.getActiveOrganisationId();
                                for (String orgId : orgBox.getValues()) {
                                    if (orgId.equals(currentOrg)) {
                                        orgBox.setSelectedUserObject(currentOrg);
                                        break;
                                    }
                                }
                            }
                        }
                        // optionale Tabs, die von außen hinzugefügt werden
                        if (registeredUserEditorTabs != null) {
                            // Registered tabs are checked inside the application loop, so a tab is
                            // added once for every processed application listed in its keys. A tab
                            // with a database entity also needs that right's scope to be allowed
                            // for the edited user in this application. A tab can also hide itself
                            // for a particular user.
                            for (AbstractConfigPanel editorTab : registeredUserEditorTabs) {
                                boolean rightToShow = true;
                                if (editorTab.getDbEntity() != null) {
                                    rightToShow = UserAdminDatabase2.isScopeAllowedForRight(dbPool, null, currentUserId, theUserId, appId,
                                            editorTab.getDbEntity().getAlias());
                                }
                                if (rightToShow && editorTab.getKeys().contains(appId)) {
                                    if (!editorTab.isHiddenForUser(theUserId)) {
                                        final GuiTabbedPaneEntry tab = new GuiTabbedPaneEntry(editorTab.getTitle());
                                        tab.addChild2(editorTab.buildControl(theUserId, null));
                                        tabbedPane.addChild2(tab);
                                    }
                                }
                            }
                        }
                    }
                } catch (SQLException e) {
                    // A database error while building tabs is logged, and the dialog still opens
                    // with whatever tabs were added up to that point.
                    Logger2.getInstance().logException(e);
                }
            }
        }
        // Sizes the form from its preferred size now that property rows and plugin components are
        // in place.
        userEditor.resizeWindow();
        // Anonymous dialog subclass. confirmOk returning false keeps the dialog open so the input
        // can be corrected; returning true closes it.
        final GuiWindowForPanelWrapper dialog = new GuiWindowForPanelWrapper(panel, title, false) {
            @Override
            protected boolean confirmOk() {
                // Local dialog type that relabels the OK and Cancel buttons as yes and no. It is
                // used for the access-data mail question.
                abstract class ConfirmDialog extends GuiWindowForPanelWrapper {
                    public ConfirmDialog(GuiWindowForPanelWrapper owner, GuiPanel dialogPanel, String title) {
                        super(dialogPanel, title);
                        getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.OK).setText("!!Ja");
                        getButtonPanel().getButton(GuiButtonOnPanel.ButtonType.CANCEL).setText("!!Nein");
                    }
                }
                // validateAndSave writes the account. Nothing below runs unless it succeeds, and
                // on failure the dialog stays open.
                if (userEditor.validateAndSave()) {
                    // Reset questions are saved only when the checkbox is both visible and ticked,
                    // under the currently selected policy. A failure here keeps the dialog open
                    // even though the user itself is already saved.
                    if (userEditor.editorPanel.resetQuestionsCheckBox.isVisible()
                            && userEditor.editorPanel.resetQuestionsCheckBox.isSelected()) {
                        if (!PasswordResetSetup.saveResetQuestions(config, dbPool, null,
                                userEditor.editorPanel.policyComboBox.getSelectedItemText(),
                                userEditor.getUserId())) {
                            MessageDialogs.showMessage("!!Es ist ein interner Fehler aufgetreten. Bitte versuchen Sie es erneut.");
                            return false;
                        }
                        MessageDialogs.showMessage("!!Beim n\u00e4chsten Login k\u00f6nnen die Sicherheitsfragen neu angelegt werden.");
                    }
                    // Global properties and per-organisation property edits are written only when
                    // property tabs were requested. The change tracking for the user itself is
                    // sent in the same branch.
                    if (showUserProperties) {
                        userEditor.savePropertyValues();
                        final List<PropertyChange> changes = new ArrayList<>();
                        try {
                            // Walks the applications again with the same token filter as the tab
                            // setup, so only applications that got an input map are touched.
                            for (Application curApp : Application.getAllApps(dbPool, null)) {
                                if (currentUserToken != null) {
                                    if (!curApp.getAppId().equals(currentUserToken)) {
                                        continue;
                                    }
                                }
                                String appId = curApp.getAppId();
                                // UserProperties
                                final Map<String, Map<UserPropertyTemplate, ValueHolder<Object>>> allOrgsAndProperties = userEditor.organisationPropertyInputs.get(appId);
                                if (allOrgsAndProperties != null) {
                                    // Each organisation of the application is handled in turn. The
                                    // tracker is called after that organisation's entries are
                                    // collected.
                                    for (String orgId : allOrgsAndProperties.keySet()) {
                                        final Map<UserPropertyTemplate, ValueHolder<Object>> propertyPairs = allOrgsAndProperties.get(orgId);
                                        for (final Map.Entry<UserPropertyTemplate, ValueHolder<Object>> entry : propertyPairs.entrySet()) {
                                            // Untouched entry: nothing is written, but it is
                                            // tracked as unchanged with the template's value.
                                            if (entry.getValue() == null) { // null -> nicht verändert
                                                changes.add(new PropertyChange(new UserProperty(userEditor.getUserId(),
                                                        entry.getKey().getAppId(),
                                                        orgId,
                                                        entry.getKey().getKey(),
                                                        entry.getKey().getType(),
                                                        entry.getKey().getValue(),
                                                        null),
                                                        userEditor.organisationNames.get(orgId),
                                                        PropertyChangeType.PROP_UNCHANGED,
                                                        entry.getKey().getValue()));
                                                continue;
                                            } else if (entry.getValue() == unchangedMarker) { // unchangedMarker -> Vererbung
                                                UserProperty.deleteProperty(dbPool, null,
                                                        theUserId,
                                                        entry.getKey().getAppId(),
                                                        orgId,
                                                        entry.getKey().getKey());
                                                changes.add(new PropertyChange(new UserProperty(userEditor.getUserId(),
                                                        entry.getKey().getAppId(),
                                                        orgId,
                                                        entry.getKey().getKey(),
                                                        null,
                                                        null,
                                                        null),
                                                        userEditor.organisationNames.get(orgId),
                                                        PropertyChangeType.PROP_REMOVE,
                                                        entry.getKey().getValue()));
                                                continue;
                                            } else {
                                                // A real edit: the new value is stored for this
                                                // user, organisation and key with the template's
                                                // type, and tracked below with its display text.
                                                UserProperty.updateProperty(dbPool, null,
                                                        userEditor.getUserId(),
                                                        entry.getKey().getAppId(),
                                                        orgId,
                                                        entry.getKey().getKey(),
                                                        entry.getKey().getType(),
                                                        entry.getValue().getValue());
                                            }
                                            changes.add(new PropertyChange(new UserProperty(userEditor.getUserId(),
                                                    entry.getKey().getAppId(),
                                                    orgId,
                                                    entry.getKey().getKey(),
                                                    entry.getKey().getType(),
                                                    AttributeFormatter.toDisplayText(entry.getValue().getValue(),
                                                            entry.getKey().getType()),
                                                    null),
                                                    userEditor.organisationNames.get(orgId),
                                                    PropertyChangeType.PROP_ADD_OR_CHANGE,
                                                    entry.getKey().getValue()));
                                        }
                                        // Called only once at least one entry has been collected.
                                        // The organisation id and name passed are those of the
                                        // organisation just processed.
                                        if (changes.size() > 0) {
                                            UserAdminTracker.sendUserProperties(changes,
                                                    userEditor.editedUser.getUserId(),
                                                    userEditor.editedUser.getUserName(), orgId,
                                                    userEditor.organisationNames.get(orgId),
                                                    isMaster);
                                        }
                                    }
                                }
                            }
                        } catch (SQLException e) {
                            Logger2.getInstance().logException(e);
                        }
                        // Reports the saved account values together with the snapshot in
                        // trackingParams. The first argument tells whether the current user edited
                        // their own account.
                        UserAdminTracker.sendUserChange(
                                userEditor.currentUserId.equals(userEditor.userId),
                                userEditor.userId,
                                userEditor.editorPanel.usernameTextField.getText(),
                                userEditor.isNewUser,
                                userEditor.organisationSelector,
                                userEditor.roleList,
                                userEditor.editorPanel.policyComboBox.getSelectedItemText(),
                                userEditor.editorPanel.eMailTextField.getText(),
                                userEditor.editorPanel.firstNameTextField.getText(),
                                userEditor.editorPanel.lastNameTextField.getText(),
                                userEditor.editorPanel.activeCheckBox.isSelected(),
                                userEditor.trackingParams);
                    }
                    // Switches the UI language when the current user edited their own account, so
                    // a changed locale takes effect at once.
                    applyUserLanguage();
                    // Angeschaltete oder auf Fragen gesetzte Anmeldeinfoeinstellungen werden nur für neue Benutzer abgefragt.
                    if (userEditor.isNewUser
                            && !StringUtil.isEmpty(userEditor.editorPanel.eMailTextField.getText())
                            && AccessDataMailSender.isMailSenderActive(config)
                            && !AccessDataMailSender.getOperationMode(config).equals(UserAccessDataMailSenderOperationMode.DISABLED)
                            && (!AccessDataMailSender.getOperationMode(config).equals(UserAccessDataMailSenderOperationMode.MANUAL_BY_CHECKBOX)
                            || userEditor.editorPanel.accessDataMailCheckBox.isSelected())) {
                        // Sprache der E-Mail abfragen
                        boolean confirmed = userEditor.chooseMailLanguage();
                        // Reached only for a new user with an e-mail address, an active mail
                        // sender and a mode other than DISABLED. MANUAL_BY_CHECKBOX additionally
                        // needs the checkbox ticked. The language prompt comes first; if it is
                        // cancelled, no access mail is sent and the save still counts as done.
                        Language language = userEditor.getUserLanguage();
                        if (confirmed) {
                            // Checkbox mode: the mail goes out directly with the form data.
                            if (AccessDataMailSender.getOperationMode(config).equals(UserAccessDataMailSenderOperationMode.MANUAL_BY_CHECKBOX)) {
                                if (userEditor.editorPanel.accessDataMailCheckBox.isSelected()) {
                                    showMailResultMessage(AccessDataMailSender.sendAccessMail(userEditor.getUserDataFields(), config, language), config);
                                }
                            } else if (AccessDataMailSender.getOperationMode(config).equals(UserAccessDataMailSenderOperationMode.ASK_BY_DIALOG)) {
                                // Ask mode: a yes/no window with a comment area. The comment is
                                // stored as extra user data before the mail is built.
                                GuiPanel dialogPanel = new GuiPanel(LayoutGridBag.create("gridbag"));
                                ((LayoutGridBag) dialogPanel.getLayout()).setCentered(false);
                                final GuiLabel headerLabel = new GuiLabel("!!Wollen Sie dem neuen Benutzer eine E-Mail mit seinen Zugangsdaten senden?");
                                final GuiLabel textareaLabel = new GuiLabel("!!Kommentar:");
                                final GuiTextArea textArea = new GuiTextArea();
                                textArea.setName("textareaComment");
                                final ScrollPane scrollPaneComment = new ScrollPane(true, false, textArea);
                                scrollPaneComment.setMinimumHeight(200);
                                dialogPanel.addChildGridBag(headerLabel, 0, 0, 1, 1, 1.0, 0.0, "nw", "h", 8, 8, 0, 8);
                                dialogPanel.addChildGridBag(textareaLabel, 0, 1, 1, 1, 1.0, 0.0, "nw", "h", 4, 8, 0, 8);
                                dialogPanel.addChildGridBag(scrollPaneComment, 0, 2, 1, 1, 1.0, 0.0, "nw", "b", 4, 8, 8, 8);
                                // OK stores the comment. Cancelling does nothing, so no mail is
                                // sent and the comment is not stored.
                                GuiWindowForPanelWrapper commentWindow = new ConfirmDialog(this, dialogPanel, "!!Benutzerdaten als E-Mail versenden?") {
                                    @Override
                                    protected boolean confirmOk() {
                                        userEditor.setExtraUserData(textArea.getText());
                                        return true;
                                    }

                                    @Override
                                    protected void onCancel() {
                                    }
                                };
                                if (commentWindow.showModal() == ModalResult.OK) {
                                    showMailResultMessage(AccessDataMailSender.sendAccessMail(userEditor.getUserDataFields(), config, language), config);
                                }
                            } else {
                                // Any other enabled mode sends the mail without asking.
                                showMailResultMessage(AccessDataMailSender.sendAccessMail(userEditor.getUserDataFields(), config, language), config);
                            }
                        }

                    }
                    // Plugins are notified after the save and any mails. The editor itself is
                    // passed, so they can read its state.
                    PluginRegistry.onConnectionSetup(dbPool, userEditor.isNewUser, userEditor);
                    return true;
                } else {
                    return false;
                }
            }

            // Acts only when the misc settings exist and the current user is the edited user. The
            // language code comes from the user's locale resolved in the active organisation, or
            // the default language when none resolves.
            private void applyUserLanguage() {
                if (UserAdminDatabase2.getMiscSettings() != null) {
                    if (UserAdminDatabase2.getCurrentUserId().equalsIgnoreCase(theUserId)) {
                        String language = getUserLanguageCode(theUserId, UserAdminDatabase2.getActiveOrganisationId());
                        Translator.getInstance().setLanguage(language);
                    }
                }
            }

            // Clears the id, so the caller of openUserDialogWithOptions receives null for a
            // cancelled dialog.
            @Override
            protected void onCancel() {
                userEditor.clearUserId();
            }
        };
        // onAnonymize fires this event after the user has been anonymized; the dialog then closes
        // with CANCEL.
        userEditor.editorPanel.addEventListener(new BaseEventListener("userAnonymized") {
            @Override
            public void handleEvent(ControlEvent event) {
                dialog.close(ModalResult.CANCEL);
            }
        });
        // The packed height becomes the minimum height, so the window cannot be shrunk below the
        // size its content needs.
        dialog.pack();
        dialog.setMinimumHeight(dialog.getHeight());
        dialog.setName("userEditWindow");

        // Runs the modal dialog. The id is read after it closes, so it reflects either the save or
        // the cancel.
        dialog.showModal();
        return userEditor.getUserId();
    }

    /**
     * Adds one label and one control per global Property to the north panel and seeds
     * propertyValues. Editing needs EDIT_USER: for an existing user it is checked against that
     * user and the session application, for a new user as a plain right. If the check throws,
     * every control stays disabled. A database error while listing properties is logged and keeps
     * the rows added so far.
     */
    private void loadPropertyFields(String theUserId) {
        boolean canEdit = false;
        try {
            if (theUserId != null) {
                canEdit = UserAdminDatabase2.isScopeAllowedForRight(dbPool, null,
                        currentUserId, theUserId, UserAdminDatabase2.getSessionAppId(),
                        AdminRight.EDIT_USER.getAlias());
            } else {
                canEdit = UserAdminDatabase2.hasRight(dbPool, null,
                        currentUserId, AdminRight.EDIT_USER.getAlias());
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        propertyValues = new HashMap<>();
        final GuiPanel northPanel = editorPanel.northPanel;
        try {
            // Rows start at 300, so properties fall between last name (299) and the active flag
            // (565). The increment ends the loop at 500, capping the form at 200 properties: the
            // first uses row 300 and the 200th row 499, after which the counter reaches 500 and
            // the loop stops.
            int rowIndex = 300;
            for (Property property : Property.listAll(dbPool, null)) {
                northPanel.addChildGridBag(new GuiLabel(Translator.translate(property.getName()) + ":"), 0, rowIndex,
                        1, 1,
                        0.0, 0.0, "e", "n",
                        0, 4, 0, 0);
                // New users see the type's default value and existing users their stored value.
                // The same text is parsed into the initial map value, so unchanged rows still save
                // what was shown.
                String value = isNewUser()
                        ? getPropertyDisplayValue(property)
                        : UserAdminDatabase2.getUserData(theUserId, property.getKey());
                AbstractGuiControl field = AttributeFormatter.createDisplayControl(value, property.getPropertyType());
                field.setEnabled(canEdit);
                propertyValues.put(property, AttributeFormatter.toPropertyValue(value, property.getPropertyType()));
                // Each change replaces the map entry with the value read back from the control in
                // the property's type.
                field.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        propertyValues.put(property,
                                AttributeFormatter.readControlValue(field, property.getPropertyType()));
                    }
                });
                northPanel.addChildGridBag(field, 1, rowIndex, 1, 1, 1.0, 0.0,
                        "w", "h", 4, 4, 4, 4);
                if (++rowIndex == 500) {
                    break;
                }
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Default text from the property's type when the type has one; otherwise an empty string.
     */
    private String getPropertyDisplayValue(Property property) {
        if (property.getPropertyType().hasPropertyType()) {
            return property.getPropertyType().getPropertyType().getDefaultValue();
        } else {
            return "";
        }
    }

    /**
     * Writes every collected value for userId. confirmOk calls it only after validateAndSave
     * succeeded, so for a new user userId already holds the generated id.
     */
    private void savePropertyValues() {
        propertyValues.forEach(
                (property, value) -> UserAdminDatabase2.setUserDataObject(dbPool, (DbSession) null, property, userId, value));
    }

    /**
     * Liefert den Sprachcode des Benutzers bzw. die Standard-Sprache, wenn keine Locale gefunden wurde.
     *
     * @param theUserId
     * @param organisationId
     * @return Sprache
     */
    private static String getUserLanguageCode(String theUserId, String organisationId) {
        // Resolves the locale for this user and organisation. With no locale, the configured
        // default language code is used; otherwise the locale's language part, such as "de" for a
        // German locale.
        Locale locale = UserAdminDatabase2.getMiscSettings().resolveLocale(theUserId, organisationId);
        String language;
        if (locale == null) {
            language = UserAdminDatabase2.getMiscSettings().getLanguage().getCode();
        } else {
            language = locale.getLanguage();
        }
        return language;
    }

    /**
     * Returns a locale name such as "de_DE" from Locale.toString for the user in the active
     * organisation, or "en_GB" when no locale resolves.
     */
    private static String getUserLocaleName(String theUserId) {
        String language = "en_GB";
        String organisationId = UserAdminDatabase2.getActiveOrganisationId();
        Locale locale = UserAdminDatabase2.getMiscSettings().resolveLocale(theUserId, organisationId);
        if (locale != null) {
            language = locale.toString();
        }
        return language;
    }


    /**
     * Rebuilds the property panel for the organisation now selected in the combo box and swaps it
     * into innerPanel. The first existing child placed "west" is removed before the new panel is
     * added there, so one property panel stays. Every child is expected to carry
     * BorderConstraints. A database error is logged and the old panel stays.
     */
    private static void refreshOrganisationPanel(GuiComboBox<String> orgBox,
                                                 UserEditor userEditor,
                                                 List<UserPropertyTemplate> userPropertyTemplates,
                                                 ConnectionPool dbPool,
                                                 String currentUserId,
                                                 String theUserId,
                                                 String appId,
                                                 GuiPanel innerPanel) {
        final String orgId = orgBox.getSelectedUserObject();
        try {
            final AbstractGuiControl property = buildPropertyPanel(userEditor,
                    userPropertyTemplates,
                    dbPool,
                    currentUserId,
                    theUserId,
                    appId,
                    orgId);

            property.setConstraints(new BorderConstraints("west"));
            for (AbstractGuiControl child : innerPanel.getChildren()) {
                if (((BorderConstraints) child.getConstraints()).getPosition().equals("west")) {
                    innerPanel.removeChild(child);
                    break;
                }
            }
            innerPanel.addChild2(property);
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
    }

    /**
     * Lässt den Benutzer die Sprache für die E-Mail wählen
     *
     * @return false, wenn die Auswahl abgebrochen wurde
     */
    private boolean chooseMailLanguage() {
        // Sets userLanguage for the next mail and returns false only when the choice window was
        // cancelled. With several languages a combo box window asks; with exactly one it is taken
        // silently; with none nothing is chosen here. If userLanguage is still null afterwards,
        // the user's locale name or the UI language fills it in.
        boolean cancelled = false;
        List<Language> languageList = ApplicationDirs.getInstance().getLanguages("");

        if (languageList.size() > 1) {
            GuiPanel dialogPanel = new GuiPanel(LayoutGridBag.create("gridbag"));
            // Instruction label
            final GuiLabel headerLabel = new GuiLabel("!!W\u00e4hlen Sie eine Sprache f\u00fcr die E-Mail aus:");
            headerLabel.setName("languageSelectorLabel");
            // Comboboxlanguageselector
            final GuiComboBox<Language> comboboxLanguageSelector = new GuiComboBox<>();
            comboboxLanguageSelector.setName("comboboxLanguageSelector");
            // Each entry shows the translated display name and the language icon, with the
            // Language itself as the item object.
            for (Language language : languageList) {
                comboboxLanguageSelector.addItemWithImage(language, Translator.translate(language.getDisplayName()), language.getIcon());
            }
            dialogPanel.addChildGridBag(headerLabel, 0, 0, 1, 1, 0.0, 0.0, "w", "h", 8, 8, 0, 8);
            dialogPanel.addChildGridBag(comboboxLanguageSelector, 0, 1, 1, 1, 0.0, 0.0, "w", "h", 4, 8, 8, 8);
            GuiWindowForPanelWrapper languageWindow = new GuiWindowForPanelWrapper(dialogPanel, "!!Sprache ausw\u00e4hlen") {
                @Override
                protected boolean confirmOk() {
                    setUserLanguage(comboboxLanguageSelector.getSelectedUserObject());
                    return true;
                }

                @Override
                protected void onCancel() {
                }
            };
            // Any result other than OK counts as cancelled, even though no language was set by the
            // window.
            cancelled = languageWindow.showModal() != ModalResult.OK;
        } else if (languageList.size() == 1) {
            setUserLanguage(languageList.get(0));
        }


        // Falls keine passende Sprache gefunden wurde, wird mit der Standard-Sprache gearbeitet
        if (getUserLanguage() == null) {
            // Fallback: the locale name, such as "en_GB" when none resolves, is reduced to its
            // language part by StringUtil.getLanguageFromLocale and turned into a Language. An
            // empty name uses the translator's current language instead.
            String language = UserEditor.getUserLocaleName(userId);
            languageList.clear();
            if (!language.equals("")) {
                setUserLanguage(Language.fromCode(StringUtil.getLanguageFromLocale(language)));
            } else {
                setUserLanguage(Language.fromCode(Translator.getInstance().getLanguage()));
            }
        }
        return !cancelled;
    }


    /**
     * Records the translated names of the selected roles and checked organisations under "roles"
     * and "orgs". initialize calls it once at its end, so the lists describe the state before
     * editing.
     */
    private void fillTrackingParams() {
        final List<String> roleNames = new ArrayList<>();
        for (RoleDbObject role : roleList.getSelectedItems()) {
            roleNames.add(Translator.translate(role.getRoleName()));
        }
        List<String> orgNames = new ArrayList<>();
        for (Organisation org : organisationSelector.getCheckedOrganisations()) {
            orgNames.add(Translator.translate(org.getOrganisationName()));
        }
        trackingParams.put("orgs", orgNames);
        trackingParams.put("roles", roleNames);
    }

    /**
     * Wraps one value in a mutable list and turns null into an empty string; for example, a new
     * user's null id becomes a list holding "".
     */
    private static List<String> singleValueList(String val) {
        List<String> list = new ArrayList<>();
        if (val == null) {
            val = "";
        }
        list.add(val);
        return list;
    }


    /**
     * Zeigt eine Fehler- oder Erfolgsmeldung zum Versand der Zugangsdaten-Mail
     *
     * @param successfulMailSending
     * @param config
     */
    private static void showMailResultMessage(boolean successfulMailSending, ConfigBase config) {
        // Shows success or failure only if the configuration enables the confirmation box;
        // otherwise the result is dropped silently.
        if (AccessDataMailSender.isShowConfirmationMessageBox(config)) {
            if (successfulMailSending) {
                MessageDialogs.show("!!E-Mail mit Benutzerdaten erfolgreich versandt!",
                        "!!Erfolgreich",
                        MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
            } else {
                MessageDialogs.show("!!Die Best\u00e4tigungsmail konnte nicht versendet werden",
                        "!!Fehler",
                        MessageDialogIcon.ERROR, MessageDialogButtons.OK);
            }
        }
    }

    /**
     * Builds a grid of the templates for one application and organisation, one block of rows per
     * shown property. A block is a bold name label, an inheritance checkbox (only for inheritable
     * properties the user may change), the value control and a separator. An inheritable property
     * first in the list takes rows 0 to 3 and the next starts at row 4; a non-inheritable one
     * takes three rows. A property the current user can neither change nor see read-only uses no
     * row.
     */
    private static AbstractGuiControl buildPropertyPanel(
            UserEditor userEditor,
            List<UserPropertyTemplate> properties,
            ConnectionPool dbPool, String currentUserId,
            String theUserId, String appId,
            String orgId) throws SQLException {

        final GuiPanel panel = new GuiPanel("!!Eigenschaften");
        final LayoutGridBag layout = new LayoutGridBag();
        layout.setCentered(false);
        panel.setLayout(layout);
        panel.setConstraints(new BorderConstraints("west"));

        // With no templates the empty titled panel is returned, so the caller still gets a "west"
        // child to replace later.
        if (properties.size() == 0) {
            return panel;
        }
        // Sorts the caller's list in place by name; the same list is passed in on every rebuild.
        properties.sort(UserPropertyTemplate.NAME_ORDER);
        int i = 0;
        for (UserPropertyTemplate property : properties) {
            String value = null;
            boolean valueChanged = false;
            // A pending input from an earlier view of this organisation wins over the stored
            // value, so switching organisations back and forth does not lose edits.
            if (userEditor.organisationPropertyInputs.get(appId).get(orgId) != null
                    && userEditor.organisationPropertyInputs.get(appId).get(orgId).get(property) != null) {
                value = AttributeFormatter.toDisplayText(
                        userEditor.organisationPropertyInputs.get(appId).get(orgId).get(property).getValue(), property.getType());
                valueChanged = true;
            }
            // Darf die Eigenschaft auf ihrer Ebene (Benutzer, Organisation, global) geändert werden?
            final boolean canChangeAnythingOfThisProperty = canChangeAtLevel(property.getChangeLevel(), currentUserId, dbPool);
            // Nicht änderbare Eigenschaften werden nur angezeigt, wenn sie sichtbar sind
            final boolean canSeeAnythingOfThisProperty = property.isShowReadOnly();
            // Skips properties that are neither changeable at their level nor marked to be shown
            // read-only.
            if (!canChangeAnythingOfThisProperty && !canSeeAnythingOfThisProperty) {
                continue;
            }
            final GuiLabel label = new GuiLabel(Translator.translate(property.getName()));
            label.setConstraints(new GridBagConstraintsData(0, i, 1, 1, 0.0, 0.0,
                    "w", "n", 4, 4, 4, 4));
            label.setFontStyle(DWFontStyle.BOLD);
            panel.addChild2(label);
            i++;
            final String key = property.getKey();
            Object valObj = null;
            // Resolves the effective value for this user and organisation. Whether it resolved
            // decides if the value control and the inheritance box are enabled.
            PropertyResolver.ResolvedValue resolvedValue = PropertyResolver.resolveValue(dbPool,
                    null,
                    theUserId,
                    orgId,
                    key,
                    appId, property);
            final boolean usePropertyValue = resolvedValue.isResolved();
            // BLOB values get no display text. Every other type shows the resolved value, unless a
            // pending input already supplied the text.
            if (property.getType().getPropertyType() == PropertyType.BLOB) {
                valObj = (byte[]) resolvedValue.getValue();
            } else {
                if (!valueChanged) {
                    value = AttributeFormatter.toDisplayText(resolvedValue.getValue(), property.getType());
                }
            }
            // Looked up with the user, application, organisation and key. Together with
            // valueChanged it decides whether the inheritance box starts ticked.
            final boolean hasValue = PropertyResolver.hasValue(dbPool,
                    null, theUserId,
                    appId, orgId, key);
            // User Controls
            if (canChangeAnythingOfThisProperty) {
                final AbstractGuiControl valueControl = AttributeFormatter.createDisplayControl(value, property.getType());
                valueControl.setName("userEditPanel_" + property.getKey());
                valueControl.setEnabled(usePropertyValue);
                // Only inheritable properties get the checkbox; the others show just the value
                // control.
                if (resolvedValue.getInheritance().equals(PropertyInheritance.INHERITABLE)) {
                    final CheckBox currentInherited = new CheckBox();
                    currentInherited.setEnabled(usePropertyValue);
                    currentInherited.setName("inheritanceCheckbox_" + property.getKey());
                    // Inheritance checkbox
                    if (!valueChanged && !hasValue) {
                        // With no pending edit and no own value the property currently inherits,
                        // so the box starts ticked and the control disabled.
                        currentInherited.setSelected(true);
                        valueControl.setEnabled(false);
                    }
                    currentInherited.setText("!!Vererben");
                    currentInherited.setConstraints(new GridBagConstraintsData(0, i, 1, 1, 0.0, 0.0,
                            "w", "n", 4, 4, 4, 4));
                    panel.addChild2(currentInherited);
                    i++;
                    // Toggling switches between the inherited and an own value and records the
                    // choice in the input map.
                    currentInherited.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            updateInheritedProperty(userEditor, currentInherited, valueControl, property, dbPool, orgId, appId, key);
                        }
                    });
                }
                valueControl.setConstraints(new GridBagConstraintsData(0, i, 1, 1, 0.0, 0.0,
                        "w", "n", 4, 4, 4, 4));
                // The input map for this application and organisation, created when the tab's
                // organisations were listed.
                Map<UserPropertyTemplate, ValueHolder<Object>> inputs = userEditor.organisationPropertyInputs.get(appId).get(orgId);
                // Marks the entry as untouched only the first time the panel is built, so a pending
                // edit from an earlier view is kept when its organisation is shown again.
                inputs.putIfAbsent(property, null);
                // A listener is attached only when the value resolved. Each change stores a new
                // holder with the value read from the control in the property's type.
                if (usePropertyValue) {
                    valueControl.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            inputs.put(property, new ValueHolder<>(AttributeFormatter.readControlValue(valueControl, property.getType())));
                        }
                    });
                }
                panel.addChild2(valueControl);
            } else { // nur Anzeige
                // Read-only display for properties that may only be viewed. It gets no listener
                // and no input entry, so nothing is saved for it.
                final AbstractGuiControl editableField = AttributeFormatter.createDisplayControl(value, property.getType());
                editableField.setName("userEditPanel_" + property.getKey());
                editableField.setConstraints(new GridBagConstraintsData(0, i, 1, 1, 0.0, 0.0,
                        "w", "n", 4, 4, 4, 4));
                panel.addChild2(editableField);
            }
            // Moves past the value row and then the separator row, so the next property starts on
            // a fresh row.
            i++;
            final GuiSeparator separator = new GuiSeparator();
            separator.setConstraints(new GridBagConstraintsData(0, i, 1, 1, 0.0, 0.0,
                    "w", "h", 4, 4, 4, 4));
            panel.addChild2(separator);
            i++;
        }
        return panel;
    }

    /**
     * Handles the inheritance checkbox. Ticked: the control is disabled and filled with the value
     * resolved without the user, and the input becomes unchangedMarker so the save deletes the own
     * value. Unticked: the control becomes editable and its content is stored as a pending value.
     * If the data type has neither a property type nor a selection name, the box is ticked again,
     * an error is logged and shown, and nothing is recorded.
     */
    private static void updateInheritedProperty(UserEditor userEditor, CheckBox currentInheritedBox,
                                                AbstractGuiControl valueControl,
                                                UserPropertyTemplate property,
                                                ConnectionPool dbPool,
                                                String orgId,
                                                String appId, String key) {
        if (currentInheritedBox.isSelected()) {
            valueControl.setEnabled(false);
            try {
                final Object value = PropertyResolver.resolveOrThrow(dbPool,
                        null,
                        orgId,
                        key,
                        appId,
                        property).getValue();
                final String asText = AttributeFormatter.toDisplayText(value, property.getType());
                AttributeFormatter.fillControlItems(asText, property.getType(), valueControl);
            } catch (SQLException e) {
                Logger2.getInstance().logException(e);
            }
            // Stored even if resolving threw, since the marker only asks for the own value to be
            // deleted.
            userEditor.organisationPropertyInputs.get(appId).get(orgId).put(property, unchangedMarker);
        } else {
            final AttributeFormatter dataType = property.getType();
            if (!dataType.hasPropertyType() && dataType.getSelectionName() == null) {
                currentInheritedBox.setCheckedBatched(true);
                Logger2.log(LogCategory.USER_PROPERTIES, LogType.ERROR,
                        "Error while getting Datatype '" + dataType.getName() + "' for property '" + key + "'");
                MessageDialogs.showErrorWithTitle("!!Der Datentyp f\u00fcr die Eigenschaft wurde nicht gefunden. Bearbeitung ist nicht m\u00f6glich.",
                        "Fehler");
                return;
            }
            valueControl.setEnabled(true);
            userEditor.organisationPropertyInputs.get(appId).get(orgId).put(property,
                    new ValueHolder<>(AttributeFormatter.readControlValue(valueControl, dataType)));
        }
    }

    // true, wenn die Eigenschaft auf dieser Ebene geändert werden darf
    public static boolean canChangeAtLevel(final PropertyChangeLevel level, String currentUserId, ConnectionPool dbPool) throws SQLException {
        boolean ableToEdit = false;
        if (level == PropertyChangeLevel.USER) {
            ableToEdit = true;
        } else if (level == PropertyChangeLevel.ORG) {
            ableToEdit = UserAdminDatabase2.isRightGranted(currentUserId, AdminRight.SHOW_EDIT_USER_PROPERTY_VALUE.getAlias(), RightScope.CURRENT_ORGANISATION);
        } else if (level == PropertyChangeLevel.GLOBAL) {
            ableToEdit = UserAdminDatabase2.isRightGranted(currentUserId, AdminRight.SHOW_EDIT_USER_PROPERTY_VALUE.getAlias(), RightScope.GLOBAL);
        }
        return ableToEdit;
    }


    /**
     * initialize copies this button's constraints onto the locked-state label.
     */
    public GuiButton getEnforceUpdateButton() {
        return editorPanel.enforceUpdateButton;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    /**
     * Called from the dialog's onCancel, so the caller gets null back.
     */
    public void clearUserId() {
        userId = null;
    }



    /**
     * Erzeugt den Editor-Panel für einen Benutzer
     *
     * @param currentUserId    Benutzer-ID des aktuellen Benutzers
     * @param theUserId        Optional die Benutzer-ID des Benutzers. Wenn sie nicht angegeben wird, wird ein neuer Benutzer angelegt.
     * @param currentUserToken Die aktuelle Anwendung
     * @param dbPool           Pflicht: Der Connectionspool zur Datenbank
     * @param config           Pflicht: Ein Config-Objekt zur Verwaltung der zusätzlichen Parameter
     *                         (besonders für die Kennwort-Richtlinien)
     */
    public UserEditor(String currentUserId, String theUserId, String currentUserToken, ConnectionPool dbPool, ConfigBase config, boolean isMaster) {
        // The form must exist before initialize and the status helpers touch it. A failed lookup
        // is logged and leaves editedUser null, and the editor then treats the id as a new user.
        // dbPool and config are assigned after the lookup but before initialize, which needs both.
        createEditorPanel(null);
        this.currentUserId = currentUserId;
        this.userId = theUserId;
        this.currentUserToken = currentUserToken;
        if (theUserId != null) {
            try {
                this.editedUser = User.findUserById(dbPool, null, theUserId);
                this.wasActive = editedUser.isActive();
            } catch (SQLException e) {
                Logger2.getInstance().logException(e);
            }
        }
        this.isNewUser = (this.editedUser == null);
        this.dbPool = dbPool;
        this.config = config;
        initialize();
    }

    /**
     * Fills the form for a new or existing user and applies the current user's rights by hiding,
     * disabling or removing rows; plugin components, if any, replace the password section. All
     * database work sits in one try block, so a database error is logged and skips the rest of
     * that block. The tracking snapshot and the plugin callback at the end still run.
     */
    private void initialize() {
        // Created here because updateLockedState, called next, may place it into the
        // enforce-update panel.
        lockedStateLabel = new GuiLabel("!!Kennwort\u00e4nderung ausstehend");
        lockedStateLabel.setConstraints(getEnforceUpdateButton().getConstraints());
        updateLockedState();
        updateActivationMailVisibility();
        boolean showPasswordFields = true;
        // A non-null list from the plugin registry hides every password row and skips loading
        // policies; the components are appended to the north panel.
        List<AbstractGuiControl> customPanels = PluginRegistry.getComponents();
        if (customPanels != null) {
            setPasswordFieldsVisible(false);
            showPasswordFields = false;
            for (AbstractGuiControl comp : customPanels) {
                editorPanel.northPanel.addChild2(comp);
            }
        }
        try {
            if (showPasswordFields) {
                this.passwordPolicies = new PasswordPolicyConfig();
                // Policy definitions come from this configuration path. Each alias becomes one
                // combo entry, and an empty entry added last stands for no policy.
                passwordPolicies.read(config, "userAdmin/settings/passwordPolices");
                try {
                    // Filling happens between deactivateEvents and activateEvents; the finally
                    // block switches events back on even if adding throws.
                    editorPanel.policyComboBox.deactivateEvents();
                    for (PasswordPolicy policy : this.passwordPolicies.getSettingsList()) {
                        editorPanel.policyComboBox.addTextItem(policy.getAlias());
                    }
                    editorPanel.policyComboBox.addTextItem("");
                } finally {
                    editorPanel.policyComboBox.activateEvents();
                }
                // Kennwortrichtlinie nur mit dem entsprechenden Recht bearbeitbar
                boolean canEditPolicy = UserAdminDatabase2.hasRight(dbPool,
                        null, currentUserId, AdminRight.CHANGE_PASSWORD_POLICY.getAlias());
                // Without the policy right, the policy row is hidden and disabled. The help button
                // beside the password is shown instead, so the hints of the active policy can
                // still be read.
                editorPanel.policyComboBox.setEnabled(canEditPolicy);
                editorPanel.policyPanel.setVisible(canEditPolicy);
                editorPanel.policyLabel.setVisible(canEditPolicy);
                editorPanel.passwordHelpButton.setVisible(!canEditPolicy);
            }
            // Role selector whose items display the translated role name.
            roleList = new DoubleListSelection<RoleDbObject>(null, null, "!!Rollen",
                    null, -1, 200, -1, 200, Integer.MAX_VALUE) {
                @Override
                protected void configureItem(final RoleDbObject item, DoubleListSelection<RoleDbObject>.ListItem itemState) {
                    itemState.addText(Translator.translate(item.getRoleName()));
                }
            };
            roleList.getPanel().setConstraints(new BorderConstraints("center"));
            roleList.getPanel().setName("RoleListPanel");
            editorPanel.rolesPanel.addChild2(roleList.getPanel());
            organisationSelector = new OrganisationSelectionPanel(false, true);
            // Checking or unchecking an organisation recomputes the assignable roles.
            organisationSelector.addEventListener(new BaseEventListener("EVENT_TYPE_ORGANISATION_CHECKED") {
                @Override
                public void handleEvent(ControlEvent event) {
                    refreshRoleList();
                }
            });
            // When the current user edits their own account, the tree loads with subtree selection
            // on.
            boolean selectSubtree = false;
            if (userId != null) {
                selectSubtree = userId.equals(currentUserId);
            }
            organisationSelector.loadTree(dbPool, currentUserId, currentUserToken,
                    AdminRight.SHOW_ORGANISATION.getAlias(), false, null, null, selectSubtree);
            editorPanel.organisationsScrollPane.addChild2(organisationSelector);
            // Fills the role list once the tree is loaded. The existing-user branch calls it again
            // after checking that user's organisations.
            refreshRoleList();
            // Only holders of the "SuperuserAdmin" role see the internal user id row for existing
            // users.
            boolean showUserIds = RoleUserDb.hasUserRole(dbPool, null,
                    currentUserId, "SuperuserAdmin");
            updateLockedState();
            // New user: the id row is hidden, the fields are empty, the account is active, the
            // policy is the configured default, and there is no anonymize button.
            if (isNewUser) {
                editorPanel.userIdLabel.setVisible(false);
                editorPanel.userIdTextField.setVisible(false);
                editorPanel.usernameTextField.setText("");
                if (showPasswordFields) {
                    editorPanel.passwordTextField.setText("");
                    editorPanel.passwordRepeatTextField.setText("");
                }
                editorPanel.eMailTextField.setText("");
                editorPanel.firstNameTextField.setText("");
                editorPanel.lastNameTextField.setText("");
                editorPanel.activeCheckBox.setSelected(true);
                if (showPasswordFields) {
                    editorPanel.policyComboBox.setSelectedText(config.getString("userAdmin/settings/defaultPasswordPolicy", ""));
                }
                // Rows are removed from their parent rather than hidden. validateAndSave checks
                // organisationsPanel.getParent() and rolesPanel.getParent() to decide whether
                // memberships and roles are written at all.
                boolean keepOrgPanel = UserAdminDatabase2.hasRight(
                        dbPool, null, currentUserId, AdminRight.ASSIGN_ORGANISATION.getAlias());
                if (!keepOrgPanel) {
                    editorPanel.organisationsLabel.removeFromParent();
                    editorPanel.organisationsPanel.removeFromParent();
                }
                // New users get the role with this id preselected when it exists.
                final RoleDbObject registeredUser = RoleDbObject.loadRole(dbPool, null,
                        "RegisteredUser");
                // resetItems keeps the current available items and makes the "RegisteredUser" role
                // the only selection.
                if (registeredUser != null) {
                    List<RoleDbObject> preselectedItems = new ArrayList<>(1);
                    preselectedItems.add(registeredUser);
                    roleList.resetItems(roleList.getAvailableItems(), preselectedItems);
                }
                keepOrgPanel = UserAdminDatabase2.hasRight(
                        dbPool, null, currentUserId, AdminRight.ASSIGN_ROLE.getAlias());
                if (!keepOrgPanel) {
                    editorPanel.rolesLabel.removeFromParent();
                    editorPanel.rolesPanel.removeFromParent();
                }
                // The access-data checkbox is shown only in checkbox mode and when a mail sender
                // is available; otherwise it stays hidden as created.
                if (AccessDataMailSender.getOperationMode(config).equals(UserAccessDataMailSenderOperationMode.MANUAL_BY_CHECKBOX)
                        && AccessDataMailSender.isMailSenderAvailable()) {
                    editorPanel.accessDataMailLabel.setVisible(true);
                    editorPanel.accessDataMailCheckBox.setVisible(true);
                }
                editorPanel.anonymizeUserButton.setVisible(false);
                editorPanel.showPasswordCheckBox.setEnabled(true);
                // Bei der Neuanlage gilt das Kennwort als bearbeitet
                passwordEdited = true;
            } else {
                // Existing user: rights decide which fields are editable. The user name needs
                // CHANGE_USER_NAME; password and e-mail need their rights in scope of this user
                // and application.
                final boolean administrate = UserAdminDatabase2.hasRight(
                        dbPool, null, currentUserId, AdminRight.CHANGE_USER_NAME.getAlias());
                final boolean editPassword = UserAdminDatabase2.isScopeAllowedForRight(dbPool,
                        null, currentUserId,
                        userId, currentUserToken,
                        AdminRight.CHANGE_PASSWORD.getAlias());
                final boolean editEmailAddress = UserAdminDatabase2.isScopeAllowedForRight(dbPool,
                        null, currentUserId, userId, currentUserToken,
                        AdminRight.CHANGE_EMAIL.getAlias());
                editorPanel.userIdLabel.setVisible(showUserIds);
                editorPanel.userIdTextField.setVisible(showUserIds);
                editorPanel.userIdTextField.setText(editedUser.getUserId());
                editorPanel.usernameTextField.setText(editedUser.getUserName());
                if (showPasswordFields) {
                    // A stored password is shown as the eight-asterisk placeholder.
                    // validateAndSave treats exactly that text as keeping the stored password.
                    String pwd = editedUser.hasPassword() ? "********" : "";
                    editorPanel.passwordTextField.setText(pwd);
                    editorPanel.passwordRepeatTextField.setText(pwd);
                    editorPanel.passwordTextField.setEditable2(editPassword);
                    editorPanel.passwordTextField.setEnabled(editPassword);
                    editorPanel.passwordRepeatTextField.setEditable2(editPassword);
                    editorPanel.passwordRepeatTextField.setEnabled(editPassword);
                    editorPanel.genPasswordButton.setEnabled(editPassword);
                }
                editorPanel.usernameTextField.setEditable2(administrate);
                editorPanel.usernameTextField.setEnabled(administrate);
                if (showPasswordFields) {
                    // The stored policy alias is normalised. Empty stays empty; an alias missing
                    // from the configuration falls back to the configured default policy, or to
                    // empty when there is none. For example, a stored alias since removed from the
                    // configuration shows the default policy.
                    String policy = UserProperty.findValue(dbPool, null, userId,
                            "UserAdmin", "forAllOrgs", "passwordPolicy");
                    if (StringUtil.isEmpty(policy)) {
                        policy = "";
                    } else if (passwordPolicies.getSetting(policy) == null) {
                        final PasswordPolicy defaultPolicy = PasswordPolicyConfig.getDefaultPolicy(config);
                        if (defaultPolicy != null) {
                            policy = defaultPolicy.getAlias();
                        } else {
                            policy = "";
                        }
                    }
                    try {
                        // Selection and originalPolicy are set with the combo box's events
                        // deactivated, then the policy-dependent UI is updated once explicitly.
                        editorPanel.policyComboBox.deactivateEvents();
                        editorPanel.policyComboBox.setSelectedText(policy);
                        originalPolicy = policy;
                    } finally {
                        editorPanel.policyComboBox.activateEvents();
                    }
                    updatePasswordPolicyUi();
                }
                // Guest accounts get no policy: empty selection, policy box, reset questions and
                // enforce-update disabled, and an empty original policy.
                boolean isGuestUser = UserAdminDatabase2.getInstance().getAuthCheck().isGuestUser(config, editedUser.getUserName());
                if (isGuestUser) {
                    try {
                        editorPanel.policyComboBox.deactivateEvents();
                        editorPanel.policyComboBox.setSelectedText("");
                        editorPanel.policyComboBox.setEnabled(false);
                        originalPolicy = "";
                        editorPanel.resetQuestionsCheckBox.setEnabled(false);
                        editorPanel.enforceUpdateButton.setEnabled(false);
                    } finally {
                        editorPanel.policyComboBox.activateEvents();
                    }

                }
                // E-mail, names and active flag come from the database; the e-mail field follows
                // the CHANGE_EMAIL right.
                editorPanel.eMailTextField.setText(UserAdminDatabase2.getEmailAddress(userId));
                editorPanel.eMailTextField.setEditable2(editEmailAddress);
                editorPanel.eMailTextField.setEnabled(editEmailAddress);
                editorPanel.firstNameTextField.setText(UserAdminDatabase2.getFirstName(userId));
                editorPanel.lastNameTextField.setText(UserAdminDatabase2.getSurname(userId));
                editorPanel.activeCheckBox.setSelected(editedUser.isActive());
                // Re-evaluated now that the active checkbox reflects the stored state.
                updateActivationMailVisibility();
                // Der eigene Benutzer und der "Superuser" können nicht deaktiviert werden
                if (currentUserId.equals(userId) || userId.equals("Superuser")) {
                    // The row is removed from the form. When editing one's own account,
                    // validateAndSave passes the active flag as true regardless of the checkbox.
                    editorPanel.activeLabel.removeFromParent();
                    editorPanel.activeCheckBox.removeFromParent();
                }
                try {
                    // Checks the user's organisations with the selector's events deactivated; the
                    // role list is then refreshed once explicitly, right after.
                    organisationSelector.deactivateEvents();
                    organisationSelector.checkOrganisationsOf(dbPool, userId, true);
                } finally {
                    organisationSelector.activateEvents();
                }
                refreshRoleList();
                // The organisation and role rows need their assign rights in scope of this user
                // and application. Without them the rows are removed, and their content is not
                // saved.
                boolean keepOrgPanel = UserAdminDatabase2.isScopeAllowedForRight(dbPool, null, currentUserId,
                        userId,
                        currentUserToken, AdminRight.ASSIGN_ORGANISATION.getAlias());
                if (!keepOrgPanel) {
                    editorPanel.organisationsLabel.removeFromParent();
                    editorPanel.organisationsPanel.removeFromParent();
                }
                // Selects the user's stored roles among those currently available and snapshots
                // the resulting selection as originalRoles for the save diff.
                List<RoleDbObject> assignedRoles = RoleUserDb.getRolesForUser(dbPool, null, userId);
                roleList.resetItems(roleList.getAvailableItems(), assignedRoles);
                originalRoles.addAll(roleList.getSelectedItems());
                keepOrgPanel = UserAdminDatabase2.isScopeAllowedForRight(dbPool, null, currentUserId, userId, currentUserToken,
                        AdminRight.ASSIGN_ROLE.getAlias());
                if (!keepOrgPanel) {
                    editorPanel.rolesLabel.removeFromParent();
                    editorPanel.rolesPanel.removeFromParent();
                }
                // The "Superuser" account gets no anonymize button; other accounts need
                // ANONYMIZE_USER in scope.
                boolean showAnonymizeButton = !userId.equals("Superuser")
                        && UserAdminDatabase2.isScopeAllowedForRight(dbPool, null, currentUserId, userId, currentUserToken,
                        AdminRight.ANONYMIZE_USER.getAlias());

                editorPanel.anonymizeUserButton.setVisible(showAnonymizeButton);
                // The show-password box stays disabled while the placeholder is shown; replacing
                // it by typing or generating enables it.
                editorPanel.showPasswordCheckBox.setEnabled(false);
            }
            if (showPasswordFields) {
                // Colours the password fields according to their initial content.
                onPasswordChanged(null);
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        // Snapshot of the loaded values for change tracking; the id and each text are stored as
        // one-element lists.
        fillTrackingParams();
        trackingParams.put("userId", singleValueList(userId));
        trackingParams.put("policyName", singleValueList(editorPanel.policyComboBox.getSelectedItemText()));
        trackingParams.put("eMailAddress", singleValueList(editorPanel.eMailTextField.getText()));
        trackingParams.put("firstname", singleValueList(editorPanel.firstNameTextField.getText()));
        trackingParams.put("lastname", singleValueList(editorPanel.lastNameTextField.getText()));
        trackingParams.put("active", singleValueList(String.valueOf(editorPanel.activeCheckBox.isSelected())));
        // When e-mail is optional the label loses its bold style; otherwise it stays bold like the
        // user name and password labels.
        if (!ConfigSettings.isUserEmailAddressMandatory()) {
            editorPanel.eMailLabel.setFontStyle(DWFontStyle.PLAIN);
        }
        // Lets plugins adjust the fully loaded editor.
        PluginRegistry.onUserConfigLoaded(this);
    }

    /**
     * The minimum width is the north panel's preferred width plus 18 pixels. The minimum height is
     * its preferred height, capped at screen height minus 120. For example, a preferred size of
     * 500 by 1200 on a 1080-pixel-high screen gives 518 by 960.
     */
    protected void resizeWindow() {
        final int additionalWidth = 16;
        final int gap = 2;
        editorPanel.setMinimumWidth(editorPanel.northPanel.getPreferredWidth() + additionalWidth + gap);
        final int maxHeight = FrameworkUtils.getScreenSize().getSize().height - 120;
        final int panelHeight = editorPanel.northPanel.getPreferredHeight();
        editorPanel.setMinimumHeight(Math.min(maxHeight, panelHeight));
    }

    /**
     * Change listener of the policy combo box.
     */
    private void onPolicyChanged(final ControlEvent event) {
        updatePasswordPolicyUi();
    }

    /**
     * Shows or hides every policy and password row at once; used when plugin components take over
     * the password section.
     */
    private void setPasswordFieldsVisible(final boolean visible) {
        editorPanel.policyLabel.setVisible(visible);
        editorPanel.policyPanel.setVisible(visible);
        editorPanel.resetQuestionsLabel.setVisible(visible);
        editorPanel.resetQuestionsCheckBox.setVisible(visible);
        editorPanel.passwordLabel.setVisible(visible);
        editorPanel.passwordPanel.setVisible(visible);
        editorPanel.passwordRepeatLabel.setVisible(visible);
        editorPanel.passwordRepeatTextField.setVisible(visible);
        editorPanel.genPasswordLabel.setVisible(visible);
        editorPanel.genPasswordPanel.setVisible(visible);
    }

    /**
     * Adapts the password section to the selected policy. Minimum and maximum length both 0 hide
     * the password fields, translated hints show the help button, and reset questions show the
     * reset checkbox. The box is ticked and locked when the policy differs from the loaded one.
     * For example, switching from "A" to a policy with questions forces a reset, while returning
     * to "A" unticks it and makes it optional again.
     */
    private void updatePasswordPolicyUi() {
        boolean policyUnchanged = false;
        if (originalPolicy != null && originalPolicy.equals(editorPanel.policyComboBox.getSelectedItemText())) {
            policyUnchanged = true;
        }
        boolean passwordFieldsVisible = true;
        boolean helpButtonVisible = false;
        PasswordPolicy currentPolicy = null;
        // With no policy selected, the fields stay visible and no help or reset options apply.
        if (!StringUtil.isEmpty(editorPanel.policyComboBox.getSelectedItemText())) {
            currentPolicy = passwordPolicies.getSetting(editorPanel.policyComboBox.getSelectedItemText());
            if (currentPolicy.getMinLength() == 0
                    && currentPolicy.getMaxLength() == 0) {
                passwordFieldsVisible = false;
            }
            if (!Translator.translateMultiLanguage(currentPolicy.getHints()).isEmpty()) {
                helpButtonVisible = true;
            }
        }
        editorPanel.policyHelpButton.setVisible(helpButtonVisible);
        editorPanel.passwordTextField.setVisible(passwordFieldsVisible);
        editorPanel.genPasswordPanel.setVisible(passwordFieldsVisible);
        editorPanel.genPasswordLabel.setVisible(passwordFieldsVisible);
        editorPanel.passwordLabel.setVisible(passwordFieldsVisible);
        editorPanel.passwordPanel.setVisible(passwordFieldsVisible);
        editorPanel.passwordRepeatLabel.setVisible(passwordFieldsVisible);
        editorPanel.passwordRepeatTextField.setVisible(passwordFieldsVisible);
        boolean showResetPasswordQuestions = false;
        if (currentPolicy != null && currentPolicy.getPasswordResetQuestions().size() != 0) {
            showResetPasswordQuestions = true;
        }
        editorPanel.resetQuestionsCheckBox.setVisible(showResetPasswordQuestions);
        editorPanel.resetQuestionsLabel.setVisible(showResetPasswordQuestions);
        boolean checkedResetQuestionsCheckBox = showResetPasswordQuestions && !policyUnchanged;
        try {
            // Set with the checkbox's events deactivated; the finally block switches them back on.
            editorPanel.resetQuestionsCheckBox.deactivateEvents();
            editorPanel.resetQuestionsCheckBox.setSelected(checkedResetQuestionsCheckBox);
        } finally {
            editorPanel.resetQuestionsCheckBox.activateEvents();
        }
        editorPanel.resetQuestionsCheckBox.setEnabled(!checkedResetQuestionsCheckBox);
        // Lays out and repacks only once the panel sits in a window; during initialize it has no
        // owner yet.
        if (editorPanel.getOwnerWindow() != null) {
            editorPanel.invalidateLayout();
            editorPanel.layoutTree();
            editorPanel.getOwnerWindow().pack();
        }
    }

    /**
     * The activation mail option appears only for an existing user who was inactive when loaded,
     * is now ticked active and is not the current user. It then also needs the activation mail
     * settings to be available. For example, reactivating someone else shows it, and unticking
     * again hides it.
     */
    private void updateActivationMailVisibility() {
        if (!isNewUser && !editedUser.isActive() // nicht neu, nicht aktiv
                && editorPanel.activeCheckBox.isSelected() // -> aktiv setzen
                && !currentUserId.equals(editedUser.getUserId())) { // und nicht selbst
            editorPanel.activationInfoMailCheckBox.setVisible(ActivationInfoMailSettings.isAvailable(config)); // -> anzeigen, wenn verfügbar
            editorPanel.activationInfoMailLabel.setVisible(ActivationInfoMailSettings.isAvailable(config));
        } else {
            editorPanel.activationInfoMailCheckBox.setVisible(false);
            editorPanel.activationInfoMailLabel.setVisible(false);
        }
    }

    /**
     * Shows the enforce-update button unless the stored "userLocked" property is true or a change
     * was already requested in this editor; in those cases the label replaces it. New users have
     * no stored property, so only the request matters. Database errors are logged at debug level
     * and leave the panel as it was.
     */
    private void updateLockedState() {
        try {
            Object lockedProperty = null;
            if (!isNewUser()) {
                lockedProperty = UserProperty.findTypedValue(dbPool, null,
                        userId, "UserAdmin", "forAllOrgs", "userLocked");
            }
            boolean showUpdateButton = true;
            if (lockedProperty != null) {
                // The cast expects the property to be stored as a Boolean, which is how lockUser
                // writes it.
                showUpdateButton = !(Boolean) lockedProperty;
            }
            if (showUpdateButton && passwordChangeRequested) {
                showUpdateButton = false;
            }
            if (showUpdateButton) {
                // Der User ist nicht gesperrt, also nur den Button zum Erzwingen anzeigen
                lockedStateLabel.removeFromParent();
                editorPanel.enforceUpdatePanel.addChild2(editorPanel.enforceUpdateButton);
                editorPanel.enforceUpdateButton.setVisible(true);
            } else {
                // Der User ist bereits gesperrt, nur das Label anzeigen
                editorPanel.enforceUpdateButton.removeFromParent();
                editorPanel.enforceUpdatePanel.addChild2(lockedStateLabel);
                lockedStateLabel.setVisible(true);
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, e);
        }
    }

    /**
     * Switches both fields together between clear text and masked input.
     */
    private void onShowPasswordToggled(final ControlEvent event) {
        if (editorPanel.showPasswordCheckBox.isSelected()) {
            editorPanel.passwordTextField.setInputType(GuiTextField.InputType.TEXT);
            editorPanel.passwordRepeatTextField.setInputType(GuiTextField.InputType.TEXT);
        } else {
            editorPanel.passwordTextField.setInputType(GuiTextField.InputType.PASSWORD);
            editorPanel.passwordRepeatTextField.setInputType(GuiTextField.InputType.PASSWORD);
        }
    }

    /**
     * Fills both fields with a generated password and reveals it. Policies are re-read from the
     * configuration first. With no policy selected the default generator is used; otherwise the
     * selected policy generates one, given the user name. A null result leaves the fields
     * untouched and shows a warning.
     */
    private void onGeneratePassword(final ControlEvent event) {
        passwordEdited = true;
        // Kennwortrichtlinien neu laden
        passwordPolicies.read(config, "userAdmin/settings/passwordPolices");
        String password;
        if (editorPanel.policyComboBox.getSelectedItemText().isEmpty()) {
            password = PasswordGenerator.generateDefaultPassword();
        } else {
            password = passwordPolicies.getSetting(editorPanel.policyComboBox.getSelectedItemText()).getASecurePassword(editorPanel.usernameTextField.getText());
        }
        if (password != null) {
            editorPanel.passwordTextField.setText(password);
            editorPanel.passwordRepeatTextField.setText(password);
            editorPanel.showPasswordCheckBox.setEnabled(true);
            editorPanel.showPasswordCheckBox.setSelected(true);
        } else {
            MessageDialogs.showWarning(Translator.translate("!!Generierung fehlgeschlagen. Versuchen Sie es noch einmal."));
        }
    }

    /**
     * The active flag affects both the locked-state display and the activation mail option.
     */
    private void onActiveChanged(final ControlEvent event) {
        updateLockedState();
        updateActivationMailVisibility();
    }

    /**
     * Rebuilds the assignable roles from the checked organisations. It takes each checked
     * organisation's roles plus all global roles, keeping those the current user may assign for
     * these organisations, and adds "SuperuserAdmin" when the current user holds it. The TreeSet
     * orders by role name and drops duplicates, including different roles with the same name. The
     * previous selection is passed back, so selected roles that remain available stay selected.
     */
    protected void refreshRoleList() {
        String content = organisationSelector.getCheckedNamesText();
        final String message = "!!Keine Organisation ausgew\u00e4hlt";
        if (content.isEmpty()) {
            content = message;
        }
        // Summary line above the tree: the checked names, or a hint when none are checked.
        editorPanel.checkedOrganisationsLabel.setText(content);
        final Collection<RoleDbObject> selectedObjects = roleList.getSelectedItems();
        List<Organisation> organisations = organisationSelector.getCheckedOrganisations();
        // A database error below is logged, and the list is reset to whatever had been collected
        // by then.
        final Set<RoleDbObject> items = new TreeSet<>(RoleDbObject.BY_ROLE_NAME_COMPARATOR);
        try {
            for (Organisation organisation : organisations) {
                final List<RoleDbObject> roleItems = RoleAssignment.getRoles(dbPool, null,
                        organisation.getOrganisationId());
                for (RoleDbObject item : roleItems) {
                    if (UserAdminDatabase2.isPropertyAllowedForOrg(dbPool, null, currentUserId, item.getRoleId(), currentUserToken, AdminRight.ASSIGN_ROLE.getAlias(), organisations)) {
                        items.add(item);
                    }
                }
            }
            // globale Rollen hinzufügen
            final List<RoleDbObject> roleItems = RoleDbObject.loadAllRoles(dbPool, null);
            for (RoleDbObject item : roleItems) {
                if (item.isGlobal()) {
                    if (UserAdminDatabase2.isPropertyAllowedForOrg(dbPool, null, currentUserId, item.getRoleId(), currentUserToken, AdminRight.ASSIGN_ROLE.getAlias(), organisations)) {
                        items.add(item);
                    }
                }
            }
            if (RoleUserDb.hasUserRole(dbPool, null, currentUserId,
                    "SuperuserAdmin")) {
                items.add(RoleDbObject.loadRole(dbPool, null, "SuperuserAdmin"));
            }
        } catch (SQLException e) {
            Logger2.getInstance().logException(e);
        }
        roleList.resetItems(items, selectedObjects);
    }

    public GuiPanel getPanel() {
        return editorPanel;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Shows the selected policy's hints in the viewer's language, or a no-restrictions message
     * when no policy is selected.
     */
    private void onPolicyHelp(final ControlEvent event) {
        if (editorPanel.policyComboBox.getSelectedItemText().equals("")) {
            MessageDialogs.showMessage("!!Keine Einschr\u00e4nkungen");
            return;
        }
        for (PasswordPolicy policy : passwordPolicies.getSettingsList()) {
            if (editorPanel.policyComboBox.getSelectedItemText().equals(policy.getAlias())) {
                MessageDialogs.showMessage(Translator.translate(policy.getHints().getText(Translator.getViewerLanguage())));
            }
        }
    }

    /**
     * Validates the form and writes the account. It returns false after showing a message on the
     * first failed check or on any exception. Checks run in this order: user name, plugin access
     * or duplicate name, organisations, activation mail address, password rules, e-mail, own
     * membership in the active application, password history. The writes then share one database
     * session, committed before any mail is sent; locking and the activation mail come after that.
     */
    public boolean validateAndSave() {
        boolean passwordChanged = false;
        // SQL Session zum Speichern
        DbSession session = null;
        String username = editorPanel.usernameTextField.getText();
        try {
            List<Organisation> organisations = organisationSelector.getCheckedOrganisations();
            // An empty user name is rejected first.
            if (username.isEmpty()) {
                MessageDialogs.showError("!!Der Benutzername darf nicht leer sein.");
                return false;
            }
            List<String> pluginError = new ArrayList<>();
            // When a plugin grants access, any errors it reports block saving, and a changed
            // organisation set must not end with no organisation. Without plugin access, a new or
            // renamed user name must not already exist.
            if (PluginRegistry.isAccessGranted(username, organisations, isNewUser, dbPool, editedUser, pluginError)) {
                if (!pluginError.isEmpty()) {
                    MessageDialogs.showErrors(pluginError);
                    return false;
                }
                // Blocks saving when organisations were changed and none remain checked.
                if ((organisationSelector.getAddedOrganisationIds().size() != 0)
                        && (organisations.size() == 0)) {
                    MessageDialogs.showMessage("!!Keine Organisation ausgew\u00e4hlt");
                    return false;
                }
            } else {
                // Falls der Benutzer schon vorhanden ist, darf dieser nicht angelegt/geändert werden
                if ((isNewUser || !username.equals(editedUser.getUserName()))
                        && (User.existsUserByName(dbPool, null, username))) {
                    MessageDialogs.showError(Translator.translate("!!Der Benutzername \"%1\" existiert bereits.", username));
                    return false;
                }
            }
            // The activation mail needs an address when it was requested.
            if (editorPanel.eMailTextField.getText().isEmpty() && editorPanel.activationInfoMailCheckBox.isVisible() && editorPanel.activationInfoMailCheckBox.isSelected()) {
                MessageDialogs.showError(Translator.translate("!!Um die Aktivierungsinfo per E-Mail zu versenden, muss der Benutzer eine E-Mail-Adresse haben."));
                return false;
            }
            String password = editorPanel.passwordTextField.getText();
            // An empty password is accepted only while a policy is selected.
            if (password.isEmpty()
                    && editorPanel.policyComboBox.getSelectedItemText().isEmpty()) {
                MessageDialogs.showError("!!Das Kennwort darf nicht leer sein.");
                return false;
            }
            if (!password.equals(editorPanel.passwordRepeatTextField.getText())) {
                MessageDialogs.showError("!!Die beiden Kennw\u00f6rter stimmen nicht \u00fcberein.");
                return false;
            }
            boolean passwordUnchanged = false;
            // The untouched placeholder keeps the stored password and skips the policy check. Any
            // other text must satisfy the selected policy; with no policy it is accepted as a
            // change.
            if (password.equals("********")) {
                password = editedUser.getPassword();
                passwordUnchanged = true;
            } else {
                PasswordPolicy policy = findCurrentPolicy();
                if (policy != null && !policy.isPasswordOk(password, username)) {
                    MessageDialogs.showError("!!Das Kennwort entspricht nicht der gesetzten Kennwortrichtlinie.");
                    return false;
                } else {
                    passwordChanged = true;
                }
            }
            final String emailAddress = editorPanel.eMailTextField.getText();
            // A mandatory e-mail must be present and syntactically valid; an optional one is not
            // checked here.
            if (ConfigSettings.isUserEmailAddressMandatory()
                    && (emailAddress.isEmpty()
                    || !StringUtil.isValidEmail(emailAddress))) {
                MessageDialogs.showError("!!Die E-Mail-Adresse ist ung\u00fcltig.");
                return false;
            }
            // Muss man einer Organisation zugeordnet sein?
            if (!isNewUser) {
                // When the current user edits their own memberships, at least one checked
                // organisation must be assigned to the session application. If the active
                // organisation is not among those, selectOrganisationFromList is consulted with
                // them, and a null result aborts the save. For example, unchecking the active
                // organisation while keeping another assigned one leads to that call.
                if ((editorPanel.organisationsPanel.getParent() != null)
                        && (userId.equals(currentUserId))) {
                    boolean containsCurrentOrg = false;
                    final String activeOrg = UserAdminDatabase2.getActiveOrganisationId();
                    final String activeApp = UserAdminDatabase2.getSessionAppId();
                    final List<Organisation> validOrgs = new ArrayList<>();
                    for (Organisation organisation : organisations) {
                        final String organisationId = organisation.getOrganisationId();
                        if (ApplicationAssignment.isAssigned(dbPool, null, organisationId, activeApp)) {
                            validOrgs.add(organisation);
                            containsCurrentOrg |= organisationId.equals(activeOrg);
                        }
                    }
                    if (validOrgs.isEmpty()) {
                        // Hole den Application-Namen zur ID
                        final Application application =
                                (activeApp != null) ? Application.findApp(dbPool, null,
                                        activeApp) : null;
                        // "?" appears in the message when the application cannot be found.
                        final String appName = (application != null) ? application.getAppName() : "?";
                        MessageDialogs.showError(Translator.translate(
                                "!!Ihr Benutzerprofil muss mindestens einer Organisation f\u00fcr die aktive Anwendung \"%1\" zugewiesen sein.",
                                Translator.translate(appName)));
                        return false;
                    } else if (!containsCurrentOrg
                            && UserAdminDatabase2.selectOrganisationFromList(dbPool, currentUserId, activeApp,
                            true, validOrgs) == null) {
                        return false;
                    }
                }
            }
            // Kennwort-Historie prüfen
            String passwordHistory = null;
            // A fresh salt per save, used both for the history check and for storing a changed
            // password.
            String userSalt = PasswordHasher.createSalt();
            if (!isNewUser && !passwordUnchanged && passwordChanged) {
                // Runs only for an existing user whose password really changed. The selected
                // policy's history check returns null when the password was used before; otherwise
                // it returns the value stored with the new password.
                for (PasswordPolicy policy : passwordPolicies.getSettingsList()) {
                    if (editorPanel.policyComboBox.getSelectedItemText().equals(policy.getAlias())) {
                        passwordHistory = policy.checkHistory(userId, editorPanel.passwordTextField.getText(), userSalt, dbPool);
                        if (passwordHistory == null) {
                            MessageDialogs.showError("!!Das Kennwort wurde bereits verwendet");
                            return false;
                        }
                    }
                }
            }
            // All writes from here to the commit share this session.
            session = dbPool.getSession();
            // false bei einem bestehenden Benutzer mit neuem Kennwort
            boolean isInitialPassword = true;
            if (isNewUser) {
                // New user: inserted with a generated id, which replaces the null userId.
                userId = User.addUserWithNewId(dbPool, session, username, password, editorPanel.activeCheckBox.isSelected());
            } else {
                // Unchanged password: the account is rewritten with the stored value, keeping its
                // salt when it has one. When the current user edits themselves, the account stays
                // active whatever the checkbox says.
                if (passwordUnchanged) {
                    if (editedUser.hasPasswordSalt()) {
                        User.editUserWithSalt(dbPool, session, userId, username, password,
                                editedUser.getPasswordSalt(), editorPanel.activeCheckBox.isSelected()
                                        || currentUserId.equals(userId));
                    } else {
                        User.editUser(dbPool, session, userId, username, password, editorPanel.activeCheckBox.isSelected()
                                || currentUserId.equals(userId));
                    }
                } else {
                    // New password: stored with the new salt and the history value from the check
                    // above.
                    User.changeUserPasswordWithSalt(dbPool, session, userId, username, password, userSalt, editorPanel.activeCheckBox.isSelected()
                            || currentUserId.equals(userId), passwordHistory);
                }
            }
            // No id means the insert failed; the save stops before any further write.
            if (isNewUser && (userId == null)) {
                return false;
            }

            // An access-data mail after saving is offered only when someone else changed an
            // existing user's password, an address is present and the operation mode is not
            // DISABLED.
            boolean sendAccessDataMail = false;
            UserAccessDataMailSenderOperationMode operationMode = config.getEnum("userAdmin/settings/userAccessDataMailSender/operationMode",
                    UserAccessDataMailSenderOperationMode.DISABLED);
            if (!isNewUser && !passwordUnchanged) {
                isInitialPassword = false;
                if (!StringUtil.isEmpty(emailAddress)
                        && (operationMode != UserAccessDataMailSenderOperationMode.DISABLED)
                        && !currentUserId.equals(userId) && passwordChanged) {
                    sendAccessDataMail = true;
                }
            }
            // Das Änderungsdatum bei einem initialen Kennwort oder bei der Aktivierung eines Benutzers setzen
            if ((passwordChanged && isInitialPassword) || (!isNewUser && !wasActive && editorPanel.activeCheckBox.isSelected())) {
                // The modification date is stamped for a new user's initial password or when an
                // inactive user is activated. For example, reactivating a user with an unchanged
                // password still stamps it.
                Date modificationDate = new Date();
                UserProperty.updateProperty(dbPool, session, userId,
                        "UserAdmin", "forAllOrgs", "passwordModificationDate",
                        new AttributeFormatter(PropertyType.DATE), modificationDate);
                Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, "User's '" + username + "' password modification date was set to " + modificationDate);
            }
            // Policy, e-mail and names are written on every save, whether changed or not.
            UserProperty.updateProperty(dbPool, session, userId,
                    "UserAdmin", "forAllOrgs", "passwordPolicy",
                    new AttributeFormatter(PropertyType.STRING), editorPanel.policyComboBox.getSelectedItemText());
            UserAdminDatabase2.setEmailAddress(dbPool, session,
                    userId, emailAddress);
            UserAdminDatabase2.setFirstName(dbPool, session,
                    userId, editorPanel.firstNameTextField.getText());
            UserAdminDatabase2.setSurname(dbPool, session,
                    userId, editorPanel.lastNameTextField.getText());
            // Only while the organisation row is still in the form. For each id the selector
            // reports, a membership is added if that organisation is checked now and deleted
            // otherwise.
            if (editorPanel.organisationsPanel.getParent() != null) {
                final Collection<Organisation> allSelectedOrganisations = organisationSelector.getCheckedOrganisations();
                for (String organisationId : organisationSelector.getAddedOrganisationIds()) {
                    boolean addOrg = false;
                    for (Organisation organisation : allSelectedOrganisations) {
                        final String id = organisation.getOrganisationId();
                        if (id.equals(organisationId)) {
                            addOrg = true;
                            break;
                        }
                    }
                    if (addOrg) {
                        OrganisationMembership.addUserOrganisation(dbPool, session, true, userId, organisationId);
                    } else {
                        OrganisationMembership.deleteUserOrganisation(dbPool, session, userId, organisationId);
                    }
                }
            }
            // Only while the role row is still in the form. Original roles that are no longer
            // selected, or no longer offered at all, are deleted, and newly selected roles are
            // added.
            if (editorPanel.rolesPanel.getParent() != null) {
                for (RoleDbObject role : originalRoles) {
                    if (!roleList.getSelectedItems().contains(role) || !roleList.getAllItems().contains(role)) {
                        RoleUserDb.deleteUserRole(dbPool, session, userId, role.getRoleId());
                    }
                }
                for (RoleDbObject role : roleList.getSelectedItems()) {
                    if (!originalRoles.contains(role)) {
                        RoleUserDb.addUserRole(dbPool, session, true, userId, role.getRoleId());
                    }
                }
                // The user with this id always keeps the role of this id, even if it was
                // deselected.
                if (userId.equals("Superuser")) {
                    // Loaded in the same session; nothing is added when the role does not exist.
                    final RoleDbObject superuserAdminRole = RoleDbObject.loadRole(dbPool,
                            session, "SuperuserAdmin");
                    if ((superuserAdminRole != null) && !roleList.getSelectedItems().contains(
                            superuserAdminRole)) {
                        RoleUserDb.addUserRole(dbPool, session, true, userId,
                                superuserAdminRole.getRoleId());
                    }
                }
            }
            // Alle Änderungen in die DB übernehmen
            session.commit();
            // Runs after the commit, so a failed or declined mail does not undo the save. Mode
            // ALWAYS sends without asking, other modes ask first, and cancelling the language
            // choice also skips the mail.
            if (sendAccessDataMail
                    && !StringUtil.isEmpty(editorPanel.eMailTextField.getText())
                    && ((operationMode == UserAccessDataMailSenderOperationMode.ALWAYS)
                    || (MessageDialogs.showYesNo("!!Das Passwort wurde ge\u00e4ndert. Wollen Sie dem Benutzer die neuen Benutzerdaten zusenden?")
                    == ModalResult.YES))
                    && chooseMailLanguage()) {
                showMailResultMessage(AccessDataMailSender.sendAccessMail(getUserDataFields(), config, getUserLanguage()), config);
            }
            // The lock property is written outside the session, after the commit.
            if (passwordChangeRequested) {
                lockUser();
            }
        } catch (SQLException e) {
            // Each failure is logged under its own category and reported with one message, and the
            // dialog stays open. The finally block closes the session on every path.
            showSaveError(e, LogCategory.DATABASE);
            return false;
        } catch (ConnectionPoolException e) {
            showSaveError(e, LogCategory.CONNECTION_POOL);
            return false;
        } catch (Exception e) {
            showSaveError(e, LogCategory.USER_ADMIN);
            return false;
        } finally {
            if (session != null) {
                session.close();
            }
        }
        // Aktivierungsmail nur versenden, wenn sie angefordert wurde
        if (editorPanel.activationInfoMailCheckBox.isVisible() && editorPanel.activationInfoMailCheckBox.isSelected()) {
            if (UserAdminDatabase2.getMiscSettings() != null) {
                boolean sendingSucceeded = false;
                boolean canceledByUser = false;
                if (getUserLanguage() == null) {
                    if (chooseMailLanguage()) {
                        sendingSucceeded = ActivationInfoMailSettings.sendActivationInfoMail(config, getUserLanguage().getCode(), editorPanel.usernameTextField.getText(),
                                editorPanel.eMailTextField.getText());
                    } else {
                        canceledByUser = true;
                    }
                } else {
                    sendingSucceeded = ActivationInfoMailSettings.sendActivationInfoMail(config, getUserLanguage().getCode(), editorPanel.usernameTextField.getText(),
                            editorPanel.eMailTextField.getText());
                }
                if (!sendingSucceeded && !canceledByUser) {
                    MessageDialogs.showWarning(Translator.translate("!!Die Aktivierungsmail konnte nicht gesendet werden."));
                }
            } else {
                // Missing misc settings only produce an error log; the save still counts as
                // successful.
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "UserAdminDbActions.getUserAdminLocaleInterface() is null");
            }
        }
        return true;
    }


    /**
     * Logs the exception under the given category and shows one generic failure message.
     */
    private void showSaveError(final Exception e, final LogCategory logCategory) {
        Logger2.log(logCategory, LogType.ERROR, e);
        MessageDialogs.showMessage("!!Bearbeitung der Benutzerdaten fehlgeschlagen");
    }

    /**
     * Removes the placeholder on the first real edit of either password field. Longer text
     * starting with the placeholder keeps only the typed suffix; for example, "********x" becomes
     * "x". Both fields are then emptied and the edited field receives the result. Text still equal
     * to the placeholder changes nothing, so the next key press tries again.
     */
    private void onPasswordKeyReleased(final ControlEvent event) {
        // Beim ersten Bearbeiten den Platzhalter '********' aus dem Kennwort entfernen
        if (!passwordEdited) {
            try {
                String text = event.getControl().getText();
                if (text.startsWith("********") && (text.length() > "********".length())) {
                    text = text.substring("********".length());
                }
                if (!text.equals("********")) {
                    editorPanel.passwordTextField.deactivateEvents();
                    editorPanel.passwordRepeatTextField.deactivateEvents();
                    editorPanel.passwordTextField.setText("");
                    editorPanel.passwordRepeatTextField.setText("");
                    ((GuiTextField) event.getControl()).setText(text);
                    editorPanel.showPasswordCheckBox.setEnabled(true);
                    passwordEdited = true;
                }
            } finally {
                editorPanel.passwordTextField.activateEvents();
                editorPanel.passwordRepeatTextField.activateEvents();
            }
        }
    }

    /**
     * Colours both fields as valid only when they match and are not empty, and the text satisfies
     * the selected policy or no policy is selected. Called with null from initialize and from the
     * change listeners of both fields.
     */
    protected void onPasswordChanged(final ControlEvent event) {
        boolean valid = false;

        // Ohne Kennwortrichtlinie ist jedes Kennwort gültig
        if (StringUtil.isEmpty(editorPanel.policyComboBox.getSelectedItemText())) {
            valid = true;
        } else {
            PasswordPolicy policy = findCurrentPolicy();
            if (policy != null && policy.isPasswordOk(editorPanel.passwordTextField.getText(), editorPanel.usernameTextField.getText())) {
                valid = true;
            }
        }

        if (editorPanel.passwordTextField.getText().equals(editorPanel.passwordRepeatTextField.getText())
                && !editorPanel.passwordTextField.getText().isEmpty() && valid) {
            editorPanel.passwordTextField.setBackgroundColor(DesignColor.defaultColor.resolveColor());
            editorPanel.passwordRepeatTextField.setBackgroundColor(DesignColor.defaultColor.resolveColor());
        } else {
            editorPanel.passwordTextField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
            editorPanel.passwordRepeatTextField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
        }
    }

    /**
     * Returns the first policy whose alias equals the selected text, or null for the empty entry
     * or an alias missing from the configuration.
     */
    private PasswordPolicy findCurrentPolicy() {
        for (PasswordPolicy policy : this.passwordPolicies.getSettingsList()) {
            if (editorPanel.policyComboBox.getSelectedItemText().equals(policy.getAlias())) {
                return policy;
            }
        }
        return null;
    }

    protected void setUserLanguage(Language language) {
        this.userLanguage = language;
    }

    public Language getUserLanguage() {
        return userLanguage;
    }

    /**
     * Marks the e-mail field when its text is not a valid address.
     */
    protected void onEMailChanged(final ControlEvent event) {
        if (!StringUtil.isValidEmail(editorPanel.eMailTextField.getText())) {
            editorPanel.eMailTextField.setBackgroundColor(DesignColor.errorBackground.resolveColor());
        } else {
            editorPanel.eMailTextField.setBackgroundColor(DesignColor.defaultColor.resolveColor());
        }
    }

    /**
     * Liefert die Benutzerdaten für die Zugangsdaten-Mail
     *
     * @return
     */
    public String[] getUserDataFields() {

        // Returns the fields in this fixed order: user name, first name, last name, password field
        // text, e-mail, extra comment. A null comment is replaced by an empty string first.
        if (getExtraUserData() == null) {
            setExtraUserData("");
        }
        return new String[]{editorPanel.usernameTextField.getText(), editorPanel.firstNameTextField.getText(), editorPanel.lastNameTextField.getText(),
                editorPanel.passwordTextField.getText(), editorPanel.eMailTextField.getText(), getExtraUserData()};

    }

    /**
     * After confirmation the user is anonymized and userAnonymized is fired, which the dialog code
     * answers by closing. When the current user anonymizes their own account, the session is
     * logged out as well.
     */
    private void onAnonymize(final ControlEvent event) {
        if (ModalResult.YES
                == MessageDialogs.showYesNo("!!Achtung! Alle Nutzerdaten werden anonymisiert und der Nutzer wird deaktivert. Fortfahren?")) {
            UserAdminDatabase2.getInstance().anonymizeUser(userId);

            if (userId.equals(currentUserId)) {
                MessageDialogs.showMessage("!!Benutzer anonymisiert. Sie werden nun ausgeloggt.");
                editorPanel.fireEvent(new ControlEvent("userAnonymized"));
                LoginHelper.logout(UserAdministrationEvent.LOGOUT);
            } else {
                MessageDialogs.showMessage("!!Benutzer anonymisiert. Dieses Fenster wird nun geschlossen.");
                editorPanel.fireEvent(new ControlEvent("userAnonymized"));
            }
        }
    }

    protected void setExtraUserData(String extraUserData) {
        this.extraUserData = extraUserData;
    }

    protected String getExtraUserData() {
        return this.extraUserData;
    }


    /**
     * Passes the checkbox state to the selector as cascade selection, so checking an organisation
     * can include its sub-organisations.
     */
    private void onSelectSubTreeChanged(final ControlEvent event) {
        organisationSelector.setCascadeSelection(editorPanel.selectSubTreeCheckBox.isSelected());
    }


    /**
     * Writes "userLocked" as true for the saved user, the same property updateLockedState reads.
     * Without an id nothing is written, and a database error is only logged at debug level.
     */
    private void lockUser() {
        if (userId != null) {
            try {
                UserProperty.updateProperty(dbPool, null, userId, "UserAdmin", "forAllOrgs", "userLocked",
                        new AttributeFormatter(PropertyType.BOOLEAN), Boolean.valueOf(true));
            } catch (SQLException e) {
                Logger2.log(LogCategory.USER_ADMIN, LogType.DEBUG, e);
            }
        }
    }

    /**
     * Only records the request and swaps the button for the label; validateAndSave writes the lock
     * itself after a successful save.
     */
    private void onEnforceUpdate(final ControlEvent event) {
        passwordChangeRequested = true;
        updateLockedState();
    }

    /**
     * The constructor passes null, so controls are built without a translator. The design
     * resolution is 96 dpi, as for each child control.
     */
    protected void createEditorPanel(Translator translator) {
        this.editorPanel = new EditorPanel(translator);
        editorPanel.setDesignDpi(96);
    }

    // *************************************************
    // EditorPanel
    // *************************************************
    private class EditorPanel extends GuiPanel {
        /**
         * The form is built in code as a scroll pane holding the north panel, whose grid rows
         * leave gaps so other rows, such as the property rows from 300 up, fit in between. Column
         * 0 holds right-aligned labels, column 1 the inputs. Rows from the top: id 0, name 1,
         * policy 99, reset questions 127, generator 128, password 129, repeat 149, e-mail 199,
         * first name 249, last name 299, active 565, activation mail 575, enforce update 580,
         * access mail 585, organisations 590, roles 610, anonymize 620.
         */
        private final ScrollPane scrollPane;
        private final GuiPanel northPanel;
        private final GuiLabel userIdLabel;
        private final GuiTextField userIdTextField;
        private final GuiLabel usernameLabel;
        private final GuiPanel userNamePanel;
        private final GuiTextField usernameTextField;
        private final GuiLabel policyLabel;
        private final GuiPanel policyPanel;
        private final GuiComboBox<Object> policyComboBox;
        private final GuiButton policyHelpButton;
        private final GuiLabel resetQuestionsLabel;
        private final CheckBox resetQuestionsCheckBox;
        private final GuiLabel passwordLabel;
        private final GuiPanel passwordPanel;
        private final GuiTextField passwordTextField;
        private final GuiButton passwordHelpButton;
        private final GuiLabel passwordRepeatLabel;
        private final GuiTextField passwordRepeatTextField;
        private final GuiLabel eMailLabel;
        private final GuiTextField eMailTextField;
        private final GuiLabel firstNameLabel;
        private final GuiTextField firstNameTextField;
        private final GuiLabel lastNameLabel;
        private final GuiTextField lastNameTextField;
        private final GuiLabel activeLabel;
        private final CheckBox activeCheckBox;
        private final GuiPanel enforceUpdatePanel;
        private final GuiButton enforceUpdateButton;
        private final GuiLabel organisationsLabel;
        private final GuiPanel organisationsPanel;
        private final GuiPanel checkedOrganisationsPanel;
        private final GuiLabel checkedOrganisationsLabel;
        private final GuiSeparator checkedOrganisationsSeparator;
        private final ScrollPane organisationsScrollPane;
        private final GuiPanel selectSubTreePanel;
        private final CheckBox selectSubTreeCheckBox;
        private final GuiLabel selectSubTreeLabel;
        private final GuiSeparator selectSubTreeSeparator;
        private final GuiLabel rolesLabel;
        private final GuiPanel rolesPanel;
        private final GuiLabel accessDataMailLabel;
        private final CheckBox accessDataMailCheckBox;
        private final GuiLabel activationInfoMailLabel;
        private final CheckBox activationInfoMailCheckBox;
        private final GuiLabel genPasswordLabel;
        private final GuiPanel genPasswordPanel;
        private final GuiButton genPasswordButton;
        private final CheckBox showPasswordCheckBox;
        private final GuiButton anonymizeUserButton;

        /**
         * Assigns the outer rolesButtonGroup first, then builds each control with a name, 96 dpi
         * design resolution, the given translator and resolution scaling.
         */
        private EditorPanel(Translator translator) {
            rolesButtonGroup = new ButtonGroup2();
            rolesButtonGroup.setName("rolesButtonGroup");
            rolesButtonGroup.setDesignDpi(96);
            rolesButtonGroup.setTranslator(translator);
            rolesButtonGroup.setScaleForResolution(true);
            rolesButtonGroup.setGroupName("rolesButtonGroup");
            setTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutBorder());
            {
                // Outer scroll pane, so the whole north panel scrolls when the form is taller than
                // the window.
                scrollPane = new ScrollPane();
                scrollPane.setName("scrollPane");
                scrollPane.setDesignDpi(96);
                scrollPane.setTranslator(translator);
                scrollPane.setScaleForResolution(true);
                scrollPane.setMinimumWidth(10);
                scrollPane.setMinimumHeight(10);
                {
                    northPanel = new GuiPanel();
                    northPanel.setName("northPanel");
                    northPanel.setDesignDpi(96);
                    northPanel.setTranslator(translator);
                    northPanel.setScaleForResolution(true);
                    {
                        // Grid layout for the label and input columns.
                        LayoutGridBag layout = new LayoutGridBag();
                        northPanel.setLayout(layout);
                        {
                            // Id row. initialize hides it for new users and shows it only to
                            // holders of the SuperuserAdmin role.
                            userIdLabel = new GuiLabel();
                            userIdLabel.setName("userIdLabel");
                            userIdLabel.setDesignDpi(96);
                            userIdLabel.setTranslator(translator);
                            userIdLabel.setScaleForResolution(true);
                            userIdLabel.setText("!!ID:");
                            userIdLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                        "e", "n", 4, 4, 4, 0);
                                userIdLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(userIdLabel);
                        }
                        {
                            // Read-only id field in the disabled text colour.
                            userIdTextField = new GuiTextField();
                            userIdTextField.setName("userIdTextField");
                            userIdTextField.setDesignDpi(96);
                            userIdTextField.setTranslator(translator);
                            userIdTextField.setScaleForResolution(true);
                            userIdTextField.setMinimumWidth(300);
                            userIdTextField.setForegroundColor(new NamedColor("clDesignTextFieldDisabledForeground"));
                            userIdTextField.setEditable2(false);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                userIdTextField.setConstraints(constraints);
                            }
                            northPanel.addChild2(userIdTextField);
                        }
                        {
                            usernameLabel = new GuiLabel();
                            usernameLabel.setName("usernameLabel");
                            usernameLabel.setDesignDpi(96);
                            usernameLabel.setTranslator(translator);
                            usernameLabel.setScaleForResolution(true);
                            usernameLabel.setFontStyle(DWFontStyle.BOLD);
                            usernameLabel.setText("!!Benutzername:");
                            usernameLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0,
                                        "e", "n", 4, 4, 4, 0);
                                usernameLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(usernameLabel);
                        }
                        {
                            // Wrapper panel around the user name field in column 1.
                            userNamePanel = new GuiPanel();
                            userNamePanel.setName("userNamePanel");
                            userNamePanel.setDesignDpi(96);
                            userNamePanel.setTranslator(translator);
                            userNamePanel.setScaleForResolution(true);
                            userNamePanel.setMinimumWidth(10);
                            userNamePanel.setMinimumHeight(10);
                            {
                                LayoutGridBag userNameLayout = new LayoutGridBag();
                                userNamePanel.setLayout(userNameLayout);
                                {
                                    // For existing users it is editable only with
                                    // CHANGE_USER_NAME; validateAndSave rejects it when empty.
                                    usernameTextField = new GuiTextField();
                                    usernameTextField.setName("usernameTextField");
                                    usernameTextField.setDesignDpi(96);
                                    usernameTextField.setTranslator(translator);
                                    usernameTextField.setScaleForResolution(true);
                                    usernameTextField.setMinimumWidth(300);
                                    {
                                        GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0,
                                                0.0, "w", "h", 0, 0, 0, 0);
                                        usernameTextField.setConstraints(constraints);
                                    }
                                    userNamePanel.addChild2(usernameTextField);
                                }
                            }
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 1, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                userNamePanel.setConstraints(constraints);
                            }
                            northPanel.addChild2(userNamePanel);
                        }
                        {
                            // Policy row 99, hidden together with the policy panel when the
                            // current user may not change policies.
                            policyLabel = new GuiLabel();
                            policyLabel.setName("policyLabel");
                            policyLabel.setDesignDpi(96);
                            policyLabel.setTranslator(translator);
                            policyLabel.setScaleForResolution(true);
                            policyLabel.setMinimumWidth(10);
                            policyLabel.setMinimumHeight(10);
                            policyLabel.setFontStyle(DWFontStyle.BOLD);
                            policyLabel.setText("!!Kennwortrichtlinie:");
                            policyLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 99, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                policyLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(policyLabel);
                        }
                        {
                            policyPanel = new GuiPanel();
                            policyPanel.setName("policyPanel");
                            policyPanel.setDesignDpi(96);
                            policyPanel.setTranslator(translator);
                            policyPanel.setScaleForResolution(true);
                            policyPanel.setMinimumWidth(10);
                            policyPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag policyLayout = new LayoutGridBag();
                                policyPanel.setLayout(policyLayout);
                                {
                                    // Filled in initialize with policy aliases plus an empty
                                    // entry; each change calls onPolicyChanged.
                                    policyComboBox = new GuiComboBox<>();
                                    policyComboBox.setName("policyCombobox");
                                    policyComboBox.setDesignDpi(96);
                                    policyComboBox.setTranslator(translator);
                                    policyComboBox.setScaleForResolution(true);
                                    policyComboBox.setMinimumWidth(10);
                                    policyComboBox.setMinimumHeight(10);
                                    policyComboBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                                        @Override
                                        public void handleEvent(final ControlEvent event) {
                                            onPolicyChanged(event);
                                        }
                                    });
                                    {
                                        GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                0.0, "w", "h", 0, 0, 0, 0);
                                        policyComboBox.setConstraints(constraints);
                                    }
                                    policyPanel.addChild2(policyComboBox);
                                }
                                {
                                    // Shows the selected policy's hints; updatePasswordPolicyUi
                                    // makes it visible only when that policy has hints.
                                    policyHelpButton = new GuiButton();
                                    policyHelpButton.setName("policyHelp");
                                    policyHelpButton.setDesignDpi(96);
                                    policyHelpButton.setTranslator(translator);
                                    policyHelpButton.setScaleForResolution(true);
                                    policyHelpButton.setAutoSize(true);
                                    policyHelpButton.setIcon(new ImageResource("imgDesignHelp16"));
                                    policyHelpButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
                                    policyHelpButton.setHorizontalAlignment(DWHorizontalAlignment.LEFT);
                                    policyHelpButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                                        @Override
                                        public void handleEvent(final ControlEvent event) {
                                            onPolicyHelp(event);
                                        }
                                    });
                                    {
                                        GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0,
                                                0.0, "w", "n", 0, 0, 0, 0);
                                        policyHelpButton.setConstraints(constraints);
                                    }
                                    policyPanel.addChild2(policyHelpButton);
                                }
                            }
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 99, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 0, 4);
                                policyPanel.setConstraints(constraints);
                            }
                            northPanel.addChild2(policyPanel);
                        }
                        {
                            // Reset questions row 127, shown only for policies that define reset
                            // questions.
                            resetQuestionsLabel = new GuiLabel();
                            resetQuestionsLabel.setName("resetPasswordForgottenQuestionsLabel");
                            resetQuestionsLabel.setDesignDpi(96);
                            resetQuestionsLabel.setTranslator(translator);
                            resetQuestionsLabel.setScaleForResolution(true);
                            resetQuestionsLabel.setText("!!Sicherheitsfragen zur\u00fccksetzen:");
                            resetQuestionsLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 127, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 0, 0);
                                resetQuestionsLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(resetQuestionsLabel);
                        }
                        {
                            // Read in confirmOk: visible and ticked means the reset questions are
                            // saved after the user.
                            resetQuestionsCheckBox = new CheckBox();
                            resetQuestionsCheckBox.setName("resetPasswordForgottenQuestionsCheckbox");
                            resetQuestionsCheckBox.setDesignDpi(96);
                            resetQuestionsCheckBox.setTranslator(translator);
                            resetQuestionsCheckBox.setScaleForResolution(true);
                            resetQuestionsCheckBox.setMinimumWidth(10);
                            resetQuestionsCheckBox.setMinimumHeight(10);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 127, 1, 1, 0.0,
                                        0.0, "w", "n", 4, 4, 0, 4);
                                resetQuestionsCheckBox.setConstraints(constraints);
                            }
                            northPanel.addChild2(resetQuestionsCheckBox);
                        }
                        {
                            // Password row 129, directly below the generator row 128.
                            passwordLabel = new GuiLabel();
                            passwordLabel.setName("passwordLabel");
                            passwordLabel.setDesignDpi(96);
                            passwordLabel.setTranslator(translator);
                            passwordLabel.setScaleForResolution(true);
                            passwordLabel.setFontStyle(DWFontStyle.BOLD);
                            passwordLabel.setText("!!Kennwort:");
                            passwordLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 129, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                passwordLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(passwordLabel);
                        }
                        {
                            passwordPanel = new GuiPanel();
                            passwordPanel.setName("passwordPanel");
                            passwordPanel.setDesignDpi(96);
                            passwordPanel.setTranslator(translator);
                            passwordPanel.setScaleForResolution(true);
                            passwordPanel.setMinimumWidth(10);
                            passwordPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag passwordLayout = new LayoutGridBag();
                                passwordPanel.setLayout(passwordLayout);
                                {
                                    // Two listeners: key release strips the placeholder, and a
                                    // change recolours both fields.
                                    passwordTextField = new GuiTextField();
                                    passwordTextField.setName("passwordTextField");
                                    passwordTextField.setDesignDpi(96);
                                    passwordTextField.setTranslator(translator);
                                    passwordTextField.setScaleForResolution(true);
                                    passwordTextField.setMinimumWidth(300);
                                    passwordTextField.addEventListener(new BaseEventListener<ControlEvent>("keyReleasedEvent") {
                                        @Override
                                        public void handleEvent(final ControlEvent event) {
                                            onPasswordKeyReleased(event);
                                        }
                                    });
                                    passwordTextField.setInputType(GuiTextField.InputType.PASSWORD);
                                    passwordTextField.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                                        @Override
                                        public void handleEvent(final ControlEvent event) {
                                            onPasswordChanged(event);
                                        }
                                    });
                                    {
                                        GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                0.0, "w", "h", 0, 0, 0, 0);
                                        passwordTextField.setConstraints(constraints);
                                    }
                                    passwordPanel.addChild2(passwordTextField);
                                }
                                {
                                    // Same help handler as the policy help button; initialize
                                    // shows it only when the policy row is hidden.
                                    passwordHelpButton = new GuiButton();
                                    passwordHelpButton.setName("passwordPolicyHelpButton");
                                    passwordHelpButton.setDesignDpi(96);
                                    passwordHelpButton.setTranslator(translator);
                                    passwordHelpButton.setScaleForResolution(true);
                                    passwordHelpButton.setAutoSize(true);
                                    passwordHelpButton.setIcon(new ImageResource("imgDesignHelp16"));
                                    passwordHelpButton.setButtonStyle(GuiButton.ButtonStyle.LINK);
                                    passwordHelpButton.setHorizontalAlignment(DWHorizontalAlignment.LEFT);
                                    passwordHelpButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                                        @Override
                                        public void handleEvent(final ControlEvent event) {
                                            onPolicyHelp(event);
                                        }
                                    });
                                    {
                                        GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 0.0,
                                                0.0, "w", "n", 0, 0, 0, 0);
                                        passwordHelpButton.setConstraints(constraints);
                                    }
                                    passwordPanel.addChild2(passwordHelpButton);
                                }
                            }
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 129, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                passwordPanel.setConstraints(constraints);
                            }
                            northPanel.addChild2(passwordPanel);
                        }
                        {
                            // Repeat row 149.
                            passwordRepeatLabel = new GuiLabel();
                            passwordRepeatLabel.setName("passwordRepeatLabel");
                            passwordRepeatLabel.setDesignDpi(96);
                            passwordRepeatLabel.setTranslator(translator);
                            passwordRepeatLabel.setScaleForResolution(true);
                            passwordRepeatLabel.setFontStyle(DWFontStyle.BOLD);
                            passwordRepeatLabel.setText("!!Kennwort wiederholen:");
                            passwordRepeatLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 149, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                passwordRepeatLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(passwordRepeatLabel);
                        }
                        {
                            // Has the same listeners as the password field, so typing in either
                            // field strips the placeholder and recolours both.
                            passwordRepeatTextField = new GuiTextField();
                            passwordRepeatTextField.setName("passwordRepeatTextField");
                            passwordRepeatTextField.setDesignDpi(96);
                            passwordRepeatTextField.setTranslator(translator);
                            passwordRepeatTextField.setScaleForResolution(true);
                            passwordRepeatTextField.setMinimumWidth(300);
                            passwordRepeatTextField.addEventListener(new BaseEventListener<ControlEvent>("keyReleasedEvent") {
                                @Override
                                public void handleEvent(final ControlEvent event) {
                                    onPasswordKeyReleased(event);
                                }
                            });
                            passwordRepeatTextField.setInputType(GuiTextField.InputType.PASSWORD);
                            passwordRepeatTextField.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                                @Override
                                public void handleEvent(final ControlEvent event) {
                                    onPasswordChanged(event);
                                }
                            });
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 149, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                passwordRepeatTextField.setConstraints(constraints);
                            }
                            northPanel.addChild2(passwordRepeatTextField);
                        }
                        {
                            // E-mail row 199, bold unless e-mail is optional.
                            eMailLabel = new GuiLabel();
                            eMailLabel.setName("eMailLabel");
                            eMailLabel.setDesignDpi(96);
                            eMailLabel.setTranslator(translator);
                            eMailLabel.setScaleForResolution(true);
                            eMailLabel.setFontStyle(DWFontStyle.BOLD);
                            eMailLabel.setText("!!E-Mail-Adresse:");
                            eMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 199, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                eMailLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(eMailLabel);
                        }
                        {
                            // E-mail input whose changes recolour it by validity.
                            eMailTextField = new GuiTextField();
                            eMailTextField.setName("eMailTextField");
                            eMailTextField.setDesignDpi(96);
                            eMailTextField.setTranslator(translator);
                            eMailTextField.setScaleForResolution(true);
                            eMailTextField.setMinimumWidth(300);
                            eMailTextField.setInputType(GuiTextField.InputType.EMAIL);
                            eMailTextField.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                                @Override
                                public void handleEvent(final ControlEvent event) {
                                    onEMailChanged(event);
                                }
                            });
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 199, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                eMailTextField.setConstraints(constraints);
                            }
                            northPanel.addChild2(eMailTextField);
                        }
                        {
                            // First name row 249.
                            firstNameLabel = new GuiLabel();
                            firstNameLabel.setName("firstNameLabel");
                            firstNameLabel.setDesignDpi(96);
                            firstNameLabel.setTranslator(translator);
                            firstNameLabel.setScaleForResolution(true);
                            firstNameLabel.setText("!!Vorname:");
                            firstNameLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 249, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                firstNameLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(firstNameLabel);
                        }
                        {
                            firstNameTextField = new GuiTextField();
                            firstNameTextField.setName("firstNameTextField");
                            firstNameTextField.setDesignDpi(96);
                            firstNameTextField.setTranslator(translator);
                            firstNameTextField.setScaleForResolution(true);
                            firstNameTextField.setMinimumWidth(300);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 249, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                firstNameTextField.setConstraints(constraints);
                            }
                            northPanel.addChild2(firstNameTextField);
                        }
                        {
                            // Last name row 299, the last fixed row before the property rows.
                            lastNameLabel = new GuiLabel();
                            lastNameLabel.setName("lastNameLabel");
                            lastNameLabel.setDesignDpi(96);
                            lastNameLabel.setTranslator(translator);
                            lastNameLabel.setScaleForResolution(true);
                            lastNameLabel.setText("!!Nachname:");
                            lastNameLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 299, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                lastNameLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(lastNameLabel);
                        }
                        {
                            lastNameTextField = new GuiTextField();
                            lastNameTextField.setName("lastNameTextField");
                            lastNameTextField.setDesignDpi(96);
                            lastNameTextField.setTranslator(translator);
                            lastNameTextField.setScaleForResolution(true);
                            lastNameTextField.setMinimumWidth(300);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 299, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                lastNameTextField.setConstraints(constraints);
                            }
                            northPanel.addChild2(lastNameTextField);
                        }
                        {
                            // Active row 565, removed for one's own account and for the
                            // "Superuser" account.
                            activeLabel = new GuiLabel();
                            activeLabel.setName("activeLabel");
                            activeLabel.setDesignDpi(96);
                            activeLabel.setTranslator(translator);
                            activeLabel.setScaleForResolution(true);
                            activeLabel.setText("!!Aktiv:");
                            activeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 565, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                activeLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(activeLabel);
                        }
                        {
                            // Starts ticked; each change updates the locked state and the
                            // activation mail option.
                            activeCheckBox = new CheckBox();
                            activeCheckBox.setName("activeCheckBox");
                            activeCheckBox.setDesignDpi(96);
                            activeCheckBox.setTranslator(translator);
                            activeCheckBox.setScaleForResolution(true);
                            activeCheckBox.setSelected(true);
                            activeCheckBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                                @Override
                                public void handleEvent(final ControlEvent event) {
                                    onActiveChanged(event);
                                }
                            });
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 565, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                activeCheckBox.setConstraints(constraints);
                            }
                            northPanel.addChild2(activeCheckBox);
                        }
                        {
                            // Cell in row 580 that holds either the enforce button or the locked
                            // label; updateLockedState swaps them.
                            enforceUpdatePanel = new GuiPanel();
                            enforceUpdatePanel.setName("enforcePasswordUpdatePanel");
                            enforceUpdatePanel.setDesignDpi(96);
                            enforceUpdatePanel.setTranslator(translator);
                            enforceUpdatePanel.setScaleForResolution(true);
                            enforceUpdatePanel.setMinimumWidth(10);
                            enforceUpdatePanel.setMinimumHeight(10);
                            {
                                LayoutGridBag enforceUpdateLayout = new LayoutGridBag();
                                enforceUpdatePanel.setLayout(enforceUpdateLayout);
                                {
                                    // Requests a password change; onEnforceUpdate records it and
                                    // the save applies it.
                                    enforceUpdateButton = new GuiButton();
                                    enforceUpdateButton.setName("enforcePasswordUpdateButton");
                                    enforceUpdateButton.setDesignDpi(96);
                                    enforceUpdateButton.setTranslator(translator);
                                    enforceUpdateButton.setScaleForResolution(true);
                                    enforceUpdateButton.setMinimumWidth(32);
                                    enforceUpdateButton.setAutoSize(true);
                                    enforceUpdateButton.setText("!!Kennwort\u00e4nderung erzwingen");
                                    enforceUpdateButton.setIconTextGap(0);
                                    enforceUpdateButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                                        @Override
                                        public void handleEvent(final ControlEvent event) {
                                            onEnforceUpdate(event);
                                        }
                                    });
                                    {
                                        GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 100.0,
                                                100.0, "w", "n", 0, 0, 0, 4);
                                        enforceUpdateButton.setConstraints(constraints);
                                    }
                                    enforceUpdatePanel.addChild2(enforceUpdateButton);
                                }
                            }
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 580, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                enforceUpdatePanel.setConstraints(constraints);
                            }
                            northPanel.addChild2(enforceUpdatePanel);
                        }
                        {
                            // Organisation row 590, anchored top-right beside the taller panel.
                            organisationsLabel = new GuiLabel();
                            organisationsLabel.setName("organisationsLabel");
                            organisationsLabel.setDesignDpi(96);
                            organisationsLabel.setTranslator(translator);
                            organisationsLabel.setScaleForResolution(true);
                            organisationsLabel.setText("!!Organisationen:");
                            organisationsLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 590, 1, 1, 0.0,
                                        0.0, "ne", "n", 6, 4, 4, 0);
                                organisationsLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(organisationsLabel);
                        }
                        {
                            // Border layout: summary of checked names at the top, organisation
                            // tree in the centre, subtree option at the bottom. initialize removes
                            // it when the assign right is missing.
                            organisationsPanel = new GuiPanel();
                            organisationsPanel.setName("organisationsPanel");
                            organisationsPanel.setDesignDpi(96);
                            organisationsPanel.setTranslator(translator);
                            organisationsPanel.setScaleForResolution(true);
                            organisationsPanel.setBorderWidth(1);
                            organisationsPanel.setBorderColor(new NamedColor("clDesignTextFieldBorder"));
                            {
                                LayoutBorder organisationsLayout = new LayoutBorder();
                                organisationsPanel.setLayout(organisationsLayout);
                                {
                                    checkedOrganisationsPanel = new GuiPanel();
                                    checkedOrganisationsPanel.setName("checkedOrganisationsPanel");
                                    checkedOrganisationsPanel.setDesignDpi(96);
                                    checkedOrganisationsPanel.setTranslator(translator);
                                    checkedOrganisationsPanel.setScaleForResolution(true);
                                    {
                                        LayoutBorder checkedOrganisationsLayout = new LayoutBorder();
                                        checkedOrganisationsPanel.setLayout(checkedOrganisationsLayout);
                                        {
                                            // refreshRoleList replaces this text with the checked
                                            // organisation names.
                                            checkedOrganisationsLabel = new GuiLabel();
                                            checkedOrganisationsLabel.setName("checkedOrganisationsLabel");
                                            checkedOrganisationsLabel.setDesignDpi(96);
                                            checkedOrganisationsLabel.setTranslator(translator);
                                            checkedOrganisationsLabel.setScaleForResolution(true);
                                            checkedOrganisationsLabel.setBorderWidth(2);
                                            checkedOrganisationsLabel.setBorderColor(new NamedColor("clTransparent"));
                                            checkedOrganisationsLabel.setText("!!Keine Organisation ausgew\u00e4hlt");
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                checkedOrganisationsLabel.setConstraints(constraints);
                                            }
                                            checkedOrganisationsPanel.addChild2(checkedOrganisationsLabel);
                                        }
                                        {
                                            checkedOrganisationsSeparator = new GuiSeparator();
                                            checkedOrganisationsSeparator.setName("checkedOrganisationsSeparator");
                                            checkedOrganisationsSeparator.setDesignDpi(96);
                                            checkedOrganisationsSeparator.setTranslator(translator);
                                            checkedOrganisationsSeparator.setScaleForResolution(true);
                                            checkedOrganisationsSeparator.setMinimumHeight(2);
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                constraints.setPosition("south");
                                                checkedOrganisationsSeparator.setConstraints(constraints);
                                            }
                                            checkedOrganisationsPanel.addChild2(checkedOrganisationsSeparator);
                                        }
                                    }
                                    {
                                        BorderConstraints constraints = new BorderConstraints();
                                        constraints.setPosition("north");
                                        checkedOrganisationsPanel.setConstraints(constraints);
                                    }
                                    organisationsPanel.addChild2(checkedOrganisationsPanel);
                                }
                                {
                                    // Centre area; initialize adds the organisation tree here.
                                    organisationsScrollPane = new ScrollPane();
                                    organisationsScrollPane.setName("organisationsScrollPane");
                                    organisationsScrollPane.setDesignDpi(96);
                                    organisationsScrollPane.setTranslator(translator);
                                    organisationsScrollPane.setScaleForResolution(true);
                                    organisationsScrollPane.setMinimumWidth(400);
                                    organisationsScrollPane.setMinimumHeight(200);
                                    {
                                        BorderConstraints constraints = new BorderConstraints();
                                        organisationsScrollPane.setConstraints(constraints);
                                    }
                                    organisationsPanel.addChild2(organisationsScrollPane);
                                }
                                {
                                    // Bottom strip with the subtree checkbox and a separator line
                                    // above it.
                                    selectSubTreePanel = new GuiPanel();
                                    selectSubTreePanel.setName("selectSubTreePanel");
                                    selectSubTreePanel.setDesignDpi(96);
                                    selectSubTreePanel.setTranslator(translator);
                                    selectSubTreePanel.setScaleForResolution(true);
                                    selectSubTreePanel.setMinimumWidth(10);
                                    selectSubTreePanel.setMinimumHeight(10);
                                    {
                                        LayoutBorder selectSubTreeLayout = new LayoutBorder();
                                        selectSubTreePanel.setLayout(selectSubTreeLayout);
                                        {
                                            // Toggling passes cascade selection to the
                                            // organisation selector.
                                            selectSubTreeCheckBox = new CheckBox();
                                            selectSubTreeCheckBox.setName("selectSubTreeCheckbox");
                                            selectSubTreeCheckBox.setDesignDpi(96);
                                            selectSubTreeCheckBox.setTranslator(translator);
                                            selectSubTreeCheckBox.setScaleForResolution(true);
                                            selectSubTreeCheckBox.setMinimumWidth(10);
                                            selectSubTreeCheckBox.setMinimumHeight(10);
                                            selectSubTreeCheckBox.setPaddingTop(4);
                                            selectSubTreeCheckBox.setPaddingLeft(4);
                                            selectSubTreeCheckBox.setPaddingBottom(4);
                                            selectSubTreeCheckBox.setName("selectSubTreeCheckBox");
                                            selectSubTreeCheckBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                                                @Override
                                                public void handleEvent(final ControlEvent event) {
                                                    onSelectSubTreeChanged(event);
                                                }
                                            });
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                constraints.setPosition("west");
                                                selectSubTreeCheckBox.setConstraints(constraints);
                                            }
                                            selectSubTreePanel.addChild2(selectSubTreeCheckBox);
                                        }
                                        {
                                            selectSubTreeLabel = new GuiLabel();
                                            selectSubTreeLabel.setName("selectSubTreeLabel");
                                            selectSubTreeLabel.setDesignDpi(96);
                                            selectSubTreeLabel.setTranslator(translator);
                                            selectSubTreeLabel.setScaleForResolution(true);
                                            selectSubTreeLabel.setMinimumWidth(10);
                                            selectSubTreeLabel.setMinimumHeight(10);
                                            selectSubTreeLabel.setPaddingTop(2);
                                            selectSubTreeLabel.setPaddingLeft(4);
                                            selectSubTreeLabel.setPaddingBottom(2);
                                            selectSubTreeLabel.setText("!!Unterorganisationen mit ausw\u00e4hlen");
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                selectSubTreeLabel.setConstraints(constraints);
                                            }
                                            selectSubTreePanel.addChild2(selectSubTreeLabel);
                                        }
                                        {
                                            selectSubTreeSeparator = new GuiSeparator();
                                            selectSubTreeSeparator.setName("selectSubTreeSeperator");
                                            selectSubTreeSeparator.setDesignDpi(96);
                                            selectSubTreeSeparator.setTranslator(translator);
                                            selectSubTreeSeparator.setScaleForResolution(true);
                                            selectSubTreeSeparator.setMinimumHeight(2);
                                            {
                                                BorderConstraints constraints = new BorderConstraints();
                                                constraints.setPosition("north");
                                                selectSubTreeSeparator.setConstraints(constraints);
                                            }
                                            selectSubTreePanel.addChild2(selectSubTreeSeparator);
                                        }
                                    }
                                    {
                                        BorderConstraints constraints = new BorderConstraints();
                                        constraints.setPosition("south");
                                        selectSubTreePanel.setConstraints(constraints);
                                    }
                                    organisationsPanel.addChild2(selectSubTreePanel);
                                }
                            }
                            {
                                // Fills its cell in both directions.
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 590, 1, 1, 0.0,
                                        0.0, "c", "b", 4, 4, 4, 4);
                                organisationsPanel.setConstraints(constraints);
                            }
                            northPanel.addChild2(organisationsPanel);
                        }
                        {
                            // Role row 610.
                            rolesLabel = new GuiLabel();
                            rolesLabel.setName("rolesLabel");
                            rolesLabel.setDesignDpi(96);
                            rolesLabel.setTranslator(translator);
                            rolesLabel.setScaleForResolution(true);
                            rolesLabel.setText("!!Rollen:");
                            rolesLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 610, 1, 1, 0.0,
                                        0.0, "ne", "n", 8, 4, 4, 0);
                                rolesLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(rolesLabel);
                        }
                        {
                            // initialize adds the role selector's panel to its centre.
                            rolesPanel = new GuiPanel();
                            rolesPanel.setName("rolesPanel");
                            rolesPanel.setDesignDpi(96);
                            rolesPanel.setTranslator(translator);
                            rolesPanel.setScaleForResolution(true);
                            rolesPanel.setMinimumHeight(15);
                            {
                                LayoutBorder rolesLayout = new LayoutBorder();
                                rolesLayout.setGap(2);
                                rolesPanel.setLayout(rolesLayout);
                            }
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 610, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 4, 4);
                                rolesPanel.setConstraints(constraints);
                            }
                            northPanel.addChild2(rolesPanel);
                        }
                        {
                            // Access mail row 585; created hidden and shown only in checkbox mode.
                            accessDataMailLabel = new GuiLabel();
                            accessDataMailLabel.setName("accessDataMailLabel");
                            accessDataMailLabel.setDesignDpi(96);
                            accessDataMailLabel.setTranslator(translator);
                            accessDataMailLabel.setScaleForResolution(true);
                            accessDataMailLabel.setMinimumWidth(10);
                            accessDataMailLabel.setMinimumHeight(10);
                            accessDataMailLabel.setVisible(false);
                            accessDataMailLabel.setText("!!Anmeldedaten zuschicken:");
                            accessDataMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 585, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                accessDataMailLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(accessDataMailLabel);
                        }
                        {
                            // Read after a new user is saved in checkbox mode.
                            accessDataMailCheckBox = new CheckBox();
                            accessDataMailCheckBox.setName("accessDataMailCheckbox");
                            accessDataMailCheckBox.setDesignDpi(96);
                            accessDataMailCheckBox.setTranslator(translator);
                            accessDataMailCheckBox.setScaleForResolution(true);
                            accessDataMailCheckBox.setMinimumWidth(10);
                            accessDataMailCheckBox.setMinimumHeight(10);
                            accessDataMailCheckBox.setVisible(false);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 585, 1, 1, 0.0,
                                        0.0, "w", "n", 4, 4, 4, 4);
                                accessDataMailCheckBox.setConstraints(constraints);
                            }
                            northPanel.addChild2(accessDataMailCheckBox);
                        }
                        {
                            // Activation mail row 575; its visibility is set by
                            // updateActivationMailVisibility.
                            activationInfoMailLabel = new GuiLabel();
                            activationInfoMailLabel.setName("activationInfoMailLabel");
                            activationInfoMailLabel.setDesignDpi(96);
                            activationInfoMailLabel.setTranslator(translator);
                            activationInfoMailLabel.setScaleForResolution(true);
                            activationInfoMailLabel.setMinimumWidth(10);
                            activationInfoMailLabel.setMinimumHeight(10);
                            activationInfoMailLabel.setText("!!Aktivierungsinfo zuschicken:");
                            activationInfoMailLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 575, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 4, 0);
                                activationInfoMailLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(activationInfoMailLabel);
                        }
                        {
                            // validateAndSave checks it: it requires an e-mail address and sends
                            // the mail after saving.
                            activationInfoMailCheckBox = new CheckBox();
                            activationInfoMailCheckBox.setName("activationInfoMailCheckbox");
                            activationInfoMailCheckBox.setDesignDpi(96);
                            activationInfoMailCheckBox.setTranslator(translator);
                            activationInfoMailCheckBox.setScaleForResolution(true);
                            activationInfoMailCheckBox.setMinimumWidth(10);
                            activationInfoMailCheckBox.setMinimumHeight(10);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 575, 1, 1, 0.0,
                                        0.0, "w", "n", 4, 4, 4, 4);
                                activationInfoMailCheckBox.setConstraints(constraints);
                            }
                            northPanel.addChild2(activationInfoMailCheckBox);
                        }
                        {
                            // Generator row 128.
                            genPasswordLabel = new GuiLabel();
                            genPasswordLabel.setName("genPasswordLabel");
                            genPasswordLabel.setDesignDpi(96);
                            genPasswordLabel.setTranslator(translator);
                            genPasswordLabel.setScaleForResolution(true);
                            genPasswordLabel.setText("!!Kennwort zuf\u00e4llig generieren:");
                            genPasswordLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(0, 128, 1, 1, 0.0,
                                        0.0, "e", "n", 4, 4, 0, 0);
                                genPasswordLabel.setConstraints(constraints);
                            }
                            northPanel.addChild2(genPasswordLabel);
                        }
                        {
                            genPasswordPanel = new GuiPanel();
                            genPasswordPanel.setName("genPasswordPanel");
                            genPasswordPanel.setDesignDpi(96);
                            genPasswordPanel.setTranslator(translator);
                            genPasswordPanel.setScaleForResolution(true);
                            genPasswordPanel.setMinimumWidth(10);
                            genPasswordPanel.setMinimumHeight(10);
                            {
                                LayoutGridBag genPasswordLayout = new LayoutGridBag();
                                genPasswordPanel.setLayout(genPasswordLayout);
                                {
                                    // Calls onGeneratePassword; disabled for existing users
                                    // without the password right.
                                    genPasswordButton = new GuiButton();
                                    genPasswordButton.setName("genPasswordButton");
                                    genPasswordButton.setDesignDpi(96);
                                    genPasswordButton.setTranslator(translator);
                                    genPasswordButton.setScaleForResolution(true);
                                    genPasswordButton.setMinimumWidth(32);
                                    genPasswordButton.setAutoSize(true);
                                    genPasswordButton.setText("!!Neues Kennwort generieren");
                                    genPasswordButton.setIconTextGap(0);
                                    genPasswordButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                                        @Override
                                        public void handleEvent(final ControlEvent event) {
                                            onGeneratePassword(event);
                                        }
                                    });
                                    {
                                        GridBagConstraintsData constraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0,
                                                0.0, "w", "n", 0, 0, 0, 4);
                                        genPasswordButton.setConstraints(constraints);
                                    }
                                    genPasswordPanel.addChild2(genPasswordButton);
                                }
                                {
                                    // Toggles clear-text display; disabled for existing users
                                    // until the placeholder is replaced.
                                    showPasswordCheckBox = new CheckBox();
                                    showPasswordCheckBox.setName("showPassCheckbox");
                                    showPasswordCheckBox.setDesignDpi(96);
                                    showPasswordCheckBox.setTranslator(translator);
                                    showPasswordCheckBox.setScaleForResolution(true);
                                    showPasswordCheckBox.setMinimumWidth(10);
                                    showPasswordCheckBox.setMinimumHeight(10);
                                    showPasswordCheckBox.setText("!!Kennwort zeigen");
                                    showPasswordCheckBox.addEventListener(new BaseEventListener<ControlEvent>("onChangeEvent") {
                                        @Override
                                        public void handleEvent(final ControlEvent event) {
                                            onShowPasswordToggled(event);
                                        }
                                    });
                                    {
                                        GridBagConstraintsData constraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0,
                                                0.0, "c", "h", 0, 0, 0, 0);
                                        showPasswordCheckBox.setConstraints(constraints);
                                    }
                                    genPasswordPanel.addChild2(showPasswordCheckBox);
                                }
                            }
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 128, 1, 1, 100.0,
                                        0.0, "w", "h", 4, 4, 0, 4);
                                genPasswordPanel.setConstraints(constraints);
                            }
                            northPanel.addChild2(genPasswordPanel);
                        }
                        {
                            // Anonymize row 620, the lowest row; hidden for new users.
                            anonymizeUserButton = new GuiButton();
                            anonymizeUserButton.setName("anonymizeUserButton");
                            anonymizeUserButton.setDesignDpi(96);
                            anonymizeUserButton.setTranslator(translator);
                            anonymizeUserButton.setScaleForResolution(true);
                            anonymizeUserButton.setMinimumWidth(100);
                            anonymizeUserButton.setMinimumHeight(10);
                            anonymizeUserButton.setAutoSize(true);
                            anonymizeUserButton.setText("!!Benutzer anonymisieren");
                            anonymizeUserButton.addEventListener(new BaseEventListener<ControlEvent>("actionPerformedEvent") {
                                @Override
                                public void handleEvent(final ControlEvent event) {
                                    onAnonymize(event);
                                }
                            });
                            {
                                GridBagConstraintsData constraints = new GridBagConstraintsData(1, 620, 1, 1, 0.0,
                                        0.0, "w", "n", 4, 4, 8, 0);
                                anonymizeUserButton.setConstraints(constraints);
                            }
                            northPanel.addChild2(anonymizeUserButton);
                        }
                    }
                    {
                        // The north panel fills the scroll pane, which fills the editor.
                        BorderConstraints constraints = new BorderConstraints();
                        northPanel.setConstraints(constraints);
                    }
                    scrollPane.addChild2(northPanel);
                }
                {
                    BorderConstraints constraints = new BorderConstraints();
                    scrollPane.setConstraints(constraints);
                }
                addChild2(scrollPane);
            }

        }
    }
}
