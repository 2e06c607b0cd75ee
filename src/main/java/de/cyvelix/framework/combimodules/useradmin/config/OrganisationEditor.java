/*
 * Builds and runs a modal dialog that creates or edits an organisation: its name, an external id,
 * its assigned applications and roles, and, for an existing organisation, per-application property
 * tabs and plug-in config panels. showOrganisationDialog constructs an editor, whose constructor
 * builds the form panel and fills two double-list selections from the database, and then wraps
 * that panel in a tabbed pane with one property tab per permitted application. Property edits are
 * not written right away; listeners collect them in the editor's propertyValues map. On OK,
 * saveOrganisation writes the organisation, applications and roles in one session and commits.
 * After that, the collected property values are written or deleted and change events go to the
 * tracker. Cancelling clears the organisation id, so the caller receives null.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.useradmin.db.AdminRight;
import de.cyvelix.framework.combimodules.useradmin.db.Application;
import de.cyvelix.framework.combimodules.useradmin.db.ApplicationAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.AttributeFormatter;
import de.cyvelix.framework.combimodules.useradmin.db.Organisation;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyInheritance;
import de.cyvelix.framework.combimodules.useradmin.db.PropertyType;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.RoleAssignment;
import de.cyvelix.framework.combimodules.useradmin.db.RoleDbObject;
import de.cyvelix.framework.combimodules.useradmin.db.RoleUserDb;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.combimodules.useradmin.db.UserPropertyTemplate;
import de.cyvelix.framework.combimodules.useradmin.db.records.OrgEditRecord;
import de.cyvelix.framework.combimodules.useradmin.tracking.OrganisationPropertyChange;
import de.cyvelix.framework.combimodules.useradmin.tracking.PropertyChangeType;
import de.cyvelix.framework.combimodules.useradmin.tracking.UserAdminTracker;
import de.cyvelix.framework.combimodules.useradmin.util.PropertyResolver;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.doublelist.DoubleListSelection;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Instance state lasts for one dialog. The static helpers that build property tabs receive the
 * editor explicitly, because their GUI listeners change its propertyValues map.
 */
public class OrganisationEditor {
    /**
     * Id of the user working in the dialog; the right checks in this class are made for this user.
     */
    private String currentUserId;
    /**
     * Null for a new organisation until saveOrganisation stores the id returned by
     * createOrganisation. resetOrganisationId clears it on cancel, and showOrganisationDialog
     * returns it to its caller.
     */
    private String organisationId;
    /**
     * Parent organisation passed to the create and edit calls and to the tracker.
     */
    private String parentId;
    /**
     * Passed in the argument position used for an application id in the right checks, and compared
     * with application ids to filter the property tabs.
     */
    private String userName;
    /**
     * Loaded in the constructor for a non-null id; it stays null for a new organisation or when
     * the lookup fails.
     */
    private Organisation organisation;
    /**
     * True when no organisation was loaded. It decides between create and edit in saveOrganisation
     * and whether initControls runs its right checks.
     */
    private boolean isNewOrganisation;
    private ConnectionPool connectionPool;
    private DoubleListSelection<Application> appList;
    private DoubleListSelection<RoleDbObject> roleList;
    /**
     * True unless the config flag userAdmin/settings/orgNamesNotUnique is set; only then does
     * saveOrganisation reject a name already in use.
     */
    private boolean checkNameUnique;
    // marks a property whose own assignment is to be removed so that the inherited value applies
    private static final PropertyValue emptyValue = new OrganisationEditor().new PropertyValue(null, null);
    /**
     * Pending property edits keyed by template, filled by property-tab listeners and used in
     * confirmOk after a successful save. A missing key means nothing to write, emptyValue deletes
     * the own assignment, an entry with a non-null value is written with its inheritance, and an
     * entry whose value is null is skipped.
     */
    private final Map<UserPropertyTemplate, PropertyValue> propertyValues = new HashMap<UserPropertyTemplate, PropertyValue>();
    /**
     * Created and configured in the panel constructor, which runs from buildPanel.
     */
    private ButtonGroup2 rolesButtonGroup;


    /**
     * Builds the editor, wraps its form in a tabbed pane, shows it modally and returns the
     * editor's organisation id once showModal returns. That id is null if onCancel ran, and
     * otherwise the loaded or newly created id. configPanels may be null. Property and config tabs
     * appear only when organisationId is non-empty, so a new organisation gets the form tab alone.
     */
    public static String showOrganisationDialog(String currentUserId, String organisationId, String parentId, String userName, final ConnectionPool connectionPool,
                                                ConfigBase config, List<AbstractConfigPanel> configPanels) {
        // The flag is negated: with its default of false, names must be unique.
        boolean checkNameUnique = !config.getBoolean("userAdmin/settings/orgNamesNotUnique", false);
        final OrganisationEditor editor = new OrganisationEditor(currentUserId, organisationId, parentId, userName, connectionPool, checkNameUnique);
        String title = "!!Organisation hinzufügen";
        // For an edit, the stored organisation name is translated and inserted for %1 in the
        // title.
        if (organisationId != null) {
            title = Translator.translate("!!Organisation \"%1\" bearbeiten",
                                         Translator.translate(editor.organisation.getOrganisationName()));
        }
        PluginRegistry.visitConfig(editor);
        // Fallback content: if loading the applications throws before the wrapper is built, the
        // dialog shows the bare form panel instead of the tabbed one.
        GuiPanel dialogPanel = editor.getPanel();
        try {
            // Sorted by name, so the property and config tabs appear in that order after the data
            // tab.
            List<Application> apps = Application.getAllApps(connectionPool, null);
            apps.sort(Application.APP_NAME_COMPARATOR);
            GuiTabbedPane tabs = new GuiTabbedPane();
            GuiTabbedPaneEntry entry = new GuiTabbedPaneEntry("!!Organisationsdaten");
            entry.addChild2(editor.getPanel());
            tabs.addChild2(entry);
            tabs.selectChildTab(entry);
            tabs.setConstraints(new BorderConstraints("center"));
            dialogPanel = new GuiPanel();
            dialogPanel.setBorderWidth(4);
            dialogPanel.setLayout(new LayoutBorder());
            dialogPanel.addChild2(tabs);
            // Skipped for a new organisation, whose id is still null.
            if (!StringUtil.allEmpty(organisationId)) {
                for (Application app : apps) {
                    String appId = app.getAppId();
                    // When userName is set, only the application whose id equals it adds tabs;
                    // every other application is skipped.
                    if ((userName != null) && !app.getAppId().equals(userName)) {
                        continue;
                    }


                    // A property tab needs the show/edit property-value right for this
                    // organisation and application.
                    if (UserAdminDatabase2.isPropertyAllowed(connectionPool, null, currentUserId, organisationId, appId,
                                                                AdminRight.SHOW_EDIT_USER_PROPERTY_VALUE.getAlias())) {
                        List<UserPropertyTemplate> propertyTemplates = UserPropertyTemplate.listForApp(connectionPool, null, appId);
                        GuiTabbedPaneEntry propertiesEntry = new GuiTabbedPaneEntry(app.getAppName());
                        // The panel is built before the emptiness check, and createPropertiesPanel
                        // sorts propertyTemplates in place. The current user id serves as both
                        // request and user id. The tab is added only when the application has at
                        // least one template.
                        propertiesEntry.addChild2(createPropertiesPanel(editor, propertyTemplates, connectionPool, currentUserId, currentUserId,
                                                                        appId, app.getAppName(), organisationId));
                        if (!propertyTemplates.isEmpty()) {
                            tabs.addChild2(propertiesEntry);
                        }
                    }
                    
                    // Config panels are offered per application. A panel without a db entity needs
                    // no right; otherwise its entity alias is checked like a property right. A
                    // panel whose keys name several listed applications gets one tab for each
                    // matching application.
                    if (configPanels != null) {
                        for (AbstractConfigPanel panel : configPanels) {
                            boolean panelRightExists = true;
                            if (panel.getDbEntity() != null) {
                                panelRightExists = UserAdminDatabase2.isPropertyAllowed(connectionPool,
                                                                                           null, currentUserId, organisationId, appId, panel.getDbEntity().getAlias());
                            }
                            if (panelRightExists && panel.getKeys().contains(appId)) {
                                GuiTabbedPaneEntry tab = new GuiTabbedPaneEntry(panel.getTitle());
                                GuiPanel panelWrapper = new GuiPanel();
                                panelWrapper.setLayout(new LayoutBorder());
                                // buildControl receives null and the organisation id. Its wrapper
                                // places it at center of a border layout so it fills the tab.
                                GuiPanel configPanel = panel.buildControl(null, organisationId);
                                configPanel.setConstraints(new BorderConstraints("center"));
                                panelWrapper.addChild2(configPanel);
                                tab.addChild2(panelWrapper);
                                tabs.addChild2(tab);
                            }
                        }
                    }

                }
            }
        } catch (SQLException e1) {
            // A database error stops tab building. Tabs added so far stay, and the dialog still
            // opens.
            Logger2.getInstance().handleException(e1);
        }
        // The anonymous window subclass links OK and cancel to the editor. Its content is either
        // the tabbed wrapper or the bare form.
        GuiWindowForPanelWrapper editFrame = new GuiWindowForPanelWrapper(dialogPanel, title, false) {
            @Override
            protected boolean confirmOk() {
                // Property values are written only after the organisation itself has saved,
                // because a new organisation gets its id there. They use separate null-session
                // calls outside the committed session, so a failing property is logged and the
                // loop moves on to the next one.
                if (editor.saveOrganisation()) {
                    List<OrganisationPropertyChange> changes = new ArrayList<>();
                    for (Iterator<Map.Entry<UserPropertyTemplate, PropertyValue>> i = editor.propertyValues.entrySet().iterator(); i.hasNext(); ) {
                        Map.Entry<UserPropertyTemplate, PropertyValue> entry = i.next();
                        try {
                            String appId = entry.getKey().getAppId();
                            // Null entries are skipped.
                            if (entry.getValue() == null) {
                                continue;
                            }
                            // Identity check against the sentinel stored when the inherit box was
                            // ticked. The own assignment is deleted, and a removal is tracked with
                            // null type, inheritance and value.
                            if (entry.getValue() == emptyValue) {
                                PropertyAssignment.deleteProperty(connectionPool, null, editor.getOrganisationId(), appId, entry.getKey().getKey());
                                changes.add(new OrganisationPropertyChange(new PropertyAssignment(editor.organisationId, appId, entry.getKey().getKey(), null, null, null, null), editor.panel.nameTextField.getText(), PropertyChangeType.PROP_REMOVE, editor.parentId));
                                continue;
                            }

                            // A PropertyValue whose value is null is neither written nor deleted.
                            // Otherwise the raw value is stored, while the tracked change carries
                            // its display text.
                            if (entry.getValue().getValue() != null) {
                                PropertyAssignment.updateProperty(connectionPool, null, editor.getOrganisationId(),
                                        appId, entry.getKey().getKey(), entry.getKey().getType(), entry.getValue().inheritance,
                                        entry.getValue().value);
                                changes.add(new OrganisationPropertyChange(new PropertyAssignment(editor.organisationId,
                                        appId, entry.getKey().getKey(), entry.getKey().getType(), entry.getValue().inheritance,
                                        AttributeFormatter.toDisplayText(entry.getValue().value, entry.getKey().getType()),
                                        null), editor.panel.nameTextField.getText(), PropertyChangeType.PROP_ADD_OR_CHANGE,
                                        editor.parentId));
                            }
                        } catch (SQLException e) {
                            Logger2.getInstance().handleException(e);
                        }
                    }
                    // Property changes are tracked as one batch, and only when there is at least
                    // one.
                    if (changes.size() > 0) {
                        UserAdminTracker.trackOrganisationProperties(changes);
                    }
                    // Sent on every successful save, with the current list selections and whether
                    // the organisation was new.
                    UserAdminTracker.sendOrganisationChange(editor.panel.nameTextField.getText(), editor.appList, editor.roleList, editor.isNewOrganisation,
                            editor.getOrganisationId(), editor.parentId);
                    return true;
                }
                return false;
            }

            @Override
            protected void onCancel() {
                // Clearing the id makes showOrganisationDialog return null after cancel.
                editor.resetOrganisationId();
            }
        };
        editFrame.setName("organisationEditWindow");
        editFrame.showModal();
        return editor.getOrganisationId();
    }

    /**
     * Builds one scrollable column of property editors for one application of an organisation.
     * Each visible template gets a bold label. Then comes either a read-only display control, or
     * an inherit check box, value control and inheritance combo box, and finally a separator. Each
     * control takes the next grid row in column 0. Current values come from the editor's pending
     * map first, otherwise from PropertyResolver. SQLException from the resolver and assignment
     * lookups propagates to the caller.
     */
    private static AbstractGuiControl createPropertiesPanel(OrganisationEditor editor, List<UserPropertyTemplate> propertyTemplates, ConnectionPool pool,
                                                            String requestId, String userId, String appId, String appName, String organisation) throws SQLException {
        // The scroll pane is returned for a non-empty list; it holds the inner grid panel,
        // anchored top-left.
        ScrollPane scrollPane = new ScrollPane();
        scrollPane.setLayout(new LayoutGridBag());
        scrollPane.setConstraints(new BorderConstraints("west"));
        GuiPanel propertiesPanel = new GuiPanel("!!Eigenschaften");
        LayoutGridBag layoutGridPropertiesPanelProperties = new LayoutGridBag();
        layoutGridPropertiesPanelProperties.setCentered(false);
        propertiesPanel.setLayout(layoutGridPropertiesPanelProperties);
        propertiesPanel.setConstraints(new ConstraintsGridBag(0, 0, 1, 1, 0, 0,
                "w", "n", 4, 4, 4, 4));
        scrollPane.addChild2(propertiesPanel);
        // An empty list returns the inner panel without the scroll pane; the caller drops that tab
        // anyway.
        if (propertyTemplates.size() == 0) {
            return propertiesPanel;
        }
        // Sorts the caller's list in place by the sort key of each translated name, so the order
        // follows the display language.
        Collections.sort(propertyTemplates, new Comparator<UserPropertyTemplate>() {

            @Override
            public int compare(UserPropertyTemplate o1, UserPropertyTemplate o2) {
                return Utils.toSortKey(Translator.translate(o1.getName())).compareTo(Utils.toSortKey(Translator.translate(o2.getName())));
            }
        });
        // Next free grid row. Every added control increments it, so rows stay contiguous and
        // skipped properties leave no gap.
        int row = 0;
        for (final UserPropertyTemplate property : propertyTemplates) {
            String value = null;
            PropertyInheritance inheritance = null;
            boolean edited = false;
            // A pending edit in the editor's map takes precedence over the stored state. The
            // emptyValue sentinel also counts as edited, giving a null value and inheritance.
            if (editor.propertyValues.get(property) != null) {
                value = AttributeFormatter.toDisplayText(editor.propertyValues.get(property).getValue(), property.getType());
                inheritance = editor.propertyValues.get(property).getInheritance();
                edited = true;
            }

            // Editability depends on the template's change level for the requesting user. A
            // property that is neither editable nor marked show-read-only is left out entirely,
            // label included.
            boolean editable = UserEditor.canChangeAtLevel(property.getChangeLevel(), requestId, pool);
            if (!editable && !property.isShowReadOnly()) {
                continue;
            }
            GuiLabel propertyLabel = new GuiLabel(Translator.translate(property.getName()));
            propertyLabel.setFontStyle(DWFontStyle.BOLD);
            propertyLabel.setConstraints(new ConstraintsGridBag(0, row, 1, 1, 0, 0,
                    "w", "n", 4, 4, 4, 4));
            propertiesPanel.addChild2(propertyLabel);
            row++;
            String key = property.getKey();
            Object objectValue = null;
            // The result's isResolved flag decides whether the inherit box is enabled and whether
            // value edits are recorded.
            PropertyResolver.ResolvedValue resolvedValue = PropertyResolver.resolveWithParents(pool, null, organisation, property, appId);
            boolean resolved = resolvedValue.isResolved();
            // BLOB types get no display text here, so value stays null unless a pending edit
            // supplied one. Other types take the resolved text and inheritance only when there is
            // no pending edit.
            if (property.getType().getPropertyType() == PropertyType.BLOB) {
                objectValue = (byte[])resolvedValue.getValue();
            } else if (!edited) {
                value = AttributeFormatter.toDisplayText(resolvedValue.getValue(), property.getType());
                inheritance = resolvedValue.getInheritance();
            }
            if (editable) {
                AbstractGuiControl valueComponent = AttributeFormatter.createDisplayControl(value, property.getType());
                valueComponent.setName("organisationEditPanel_" + property.getKey());
                valueComponent.setEnabled(resolved);
                final GuiComboBox<PropertyInheritance> inheritanceComboBox = new GuiComboBox();
                inheritanceComboBox.addValueItem(PropertyInheritance.FINAL, PropertyInheritance.FINAL.getName());
                inheritanceComboBox.addValueItem(PropertyInheritance.INHERITABLE, PropertyInheritance.INHERITABLE.getName());
                inheritanceComboBox.addValueItem(PropertyInheritance.NONE, PropertyInheritance.NONE.getName());
                inheritanceComboBox.setName("inheritanceComboBox_" + property.getKey());
                CheckBox inheritanceCheckBox = new CheckBox();
                inheritanceCheckBox.setText("!!Vererben");
                inheritanceCheckBox.setEnabled(resolved);
                inheritanceCheckBox.setName("inheritanceCheckbox_" + property.getKey());
                // The organisation's own assignment, looked up directly, decides the starting
                // mode. With no assignment and no pending edit, the box starts ticked and the
                // value and combo are disabled to show the inherited value. Otherwise both are
                // enabled for editing.
                PropertyAssignment assignment = PropertyAssignment.findProperty(pool, null, organisation, appId, key);
                if (!edited && (assignment == null)) {
                    inheritanceCheckBox.setSelected4(true);
                    valueComponent.setEnabled(false);
                    inheritanceComboBox.setEnabled(false);
                } else {
                    inheritanceCheckBox.setSelected4(false);
                    valueComponent.setEnabled(true);
                    inheritanceComboBox.setEnabled(true);
                }
                // Preselects the inheritance from the pending edit or the resolved value; it is
                // null when neither supplied one.
                inheritanceComboBox.setSelectedValue(inheritance);
                inheritanceCheckBox.setConstraints(new ConstraintsGridBag(0, row, 1, 1, 0, 0,
                        "w", "n", 4, 4, 4, 4));
                propertiesPanel.addChild2(inheritanceCheckBox);
                row++;
                // Effectively final copies for use in the anonymous listener.
                final String finalKey = key;
                final String finalOrganisation = organisation;
                final String finalAppId = appId;
                final AbstractGuiControl finalValueComponent = valueComponent;
                // Ticking or unticking the box switches between the inherited and the own value
                // through applyInheritanceChange.
                inheritanceCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        applyInheritanceChange(editor, inheritanceCheckBox, finalValueComponent, inheritanceComboBox, property, pool, finalOrganisation,
                                finalAppId, finalKey);
                    }
                });
                UserPropertyTemplate finalProperty = property;
                final AbstractGuiControl finalValueComponent1 = valueComponent;
                valueComponent.setConstraints(new ConstraintsGridBag(0, row, 1, 1, 0, 0,
                        "w", "n", 4, 4, 4, 4));
                propertiesPanel.addChild2(valueComponent);
                row++;
                inheritanceComboBox.setConstraints(new ConstraintsGridBag(0, row, 1, 1, 0, 0,
                        "w", "n", 4, 4, 4, 4));
                propertiesPanel.addChild2(inheritanceComboBox);
                row++;
                // Value edits are recorded only for a resolved property, while the combo listener
                // below records them whether resolved or not. Both read the control's current
                // typed value and the combo selection, and replace any earlier entry, including
                // the emptyValue sentinel.
                if (resolved) {
                    valueComponent.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                            editor.propertyValues.put(finalProperty, new OrganisationEditor().new PropertyValue(AttributeFormatter.readControlValue(finalValueComponent1, finalProperty.getType()),
                                    inheritanceComboBox.getSelectedValue()));
                        }
                    });
                }
                inheritanceComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        editor.propertyValues.put(finalProperty, new OrganisationEditor().new PropertyValue(AttributeFormatter.readControlValue(finalValueComponent1, finalProperty.getType()),
                                inheritanceComboBox.getSelectedValue()));
                    }
                });
            } else {
                // Read-only view: a display control alone with no listener, so nothing for this
                // property ever enters the pending map.
                AbstractGuiControl valueComponent = AttributeFormatter.createDisplayControl(value, property.getType());
                valueComponent.setName("organisationEditPanel_" + property.getKey());
                valueComponent.setConstraints(new ConstraintsGridBag(0, row, 1, 1, 0, 0,
                        "w", "n", 4, 4, 4, 4));
                propertiesPanel.addChild2(valueComponent);
                row++;
            }
            // A horizontally filled separator closes each property block.
            GuiSeparator separator = new GuiSeparator();
            separator.setConstraints(new ConstraintsGridBag(0, row, 1, 1, 0, 0,
                    "w", "h", 4, 4, 4, 4));
            propertiesPanel.addChild2(separator);
            row++;
        }
        return scrollPane;
    }

    /**
     * Handles the inherit check box. When ticked, it disables own editing, shows the value the
     * organisation would inherit, and records emptyValue so saving deletes the own assignment.
     * When unticked, it enables editing and records the control's current value. That is the
     * displayed inherited value unless changed. Example: inherited 10 with FINAL is shown, the box
     * is unticked and OK is pressed, so updateProperty writes 10 with FINAL for this organisation.
     */
    private static void applyInheritanceChange(OrganisationEditor editor, CheckBox inheritanceCheckBox, AbstractGuiControl valueComponent,
                                               GuiComboBox<PropertyInheritance> inheritanceComboBox, UserPropertyTemplate property, ConnectionPool pool,
                                               String organisation, String appId, String key) {
        if (inheritanceCheckBox.isSelected()) {
            valueComponent.setEnabled(false);
            inheritanceComboBox.setEnabled(false);
            try {
                // On a database error the controls stay disabled but the map is not updated, so
                // any earlier pending entry still applies.
                PropertyResolver.ResolvedValue resolvedValue = PropertyResolver.resolveInherited(pool, null, organisation, key, appId, property);
                AttributeFormatter.fillControlItems(AttributeFormatter.toDisplayText(resolvedValue.getValue(), property.getType()), property.getType(),
                        valueComponent);
                inheritanceComboBox.setSelectedValue(resolvedValue.getInheritance());
                editor.propertyValues.put(property, emptyValue);
            } catch (SQLException e) {
                Logger2.getInstance().handleException(e);
            }
        } else {
            AttributeFormatter formatter = property.getType();
            // A type that neither reports a property type nor yields one cannot be read back. The
            // box is ticked again, an error is logged and shown, and the map is left unchanged.
            if (!formatter.hasPropertyType() && (formatter.getPropertyType() == null)) {
                inheritanceCheckBox.setCheckedBatched(true);
                Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Error while getting Datatype '" + formatter.getName() + "' for property '" + key + "'");
                MessageDialogs.showError("!!Der Datentyp für die Eigenschaft wurde nicht gefunden. Bearbeitung ist nicht möglich.", "Fehler");
                return;
            }
            valueComponent.setEnabled(true);
            inheritanceComboBox.setEnabled(true);
            // Stores the value in its typed form read from the control, not as display text.
            editor.propertyValues.put(property, new OrganisationEditor().new PropertyValue(AttributeFormatter.readControlValue(valueComponent, formatter), inheritanceComboBox.getSelectedValue()));
        }
    }

    /**
     * Holds a pending value in typed form together with the chosen inheritance. confirmOk reads
     * the fields directly as well as through the getters.
     */
    private class PropertyValue {
        private Object value;
        private PropertyInheritance inheritance;

        public PropertyValue(Object value, PropertyInheritance inheritance) {
            this.value = value;
            this.inheritance = inheritance;
        }

        private Object getValue() {
            return value;
        }

        private PropertyInheritance getInheritance() {
            return inheritance;
        }
    }

    /**
     * Used only to create PropertyValue instances and the emptyValue sentinel. It builds no panel
     * and loads nothing, so such an instance cannot serve as an editor.
     */
    private OrganisationEditor() {

    }

    /**
     * Order matters. buildPanel runs first because initControls fills the panel's sub-panels, and
     * connectionPool must be stored before initControls, which reads the field. A failed lookup is
     * logged and leaves organisation null, so the editor then treats the organisation as new.
     */
    public OrganisationEditor(String currentUserId, String organisationId, String parentId, String userName, ConnectionPool connectionPool,
                              boolean checkNameUnique) {
        buildPanel(null);
        this.currentUserId = currentUserId;
        this.organisationId = organisationId;
        this.parentId = parentId;
        this.userName = userName;
        if (organisationId != null) {
            try {
                organisation = Organisation.findById(connectionPool, null, organisationId);
            } catch (SQLException e) {
                Logger2.getInstance().handleException(e);
            }
        }
        isNewOrganisation = (organisation == null);
        this.connectionPool = connectionPool;
        this.checkNameUnique = checkNameUnique;
        initControls();
    }

    /**
     * Creates the two double lists and places them in the form, fills them, and loads the name and
     * external id. For an existing organisation, it also selects the stored applications and roles
     * against getAllItems, so the loaders must run first. Any SQL failure is logged and leaves the
     * form partly filled.
     */
    private void initControls() {
        try {

            // Each list shows an item as its translated name.
            appList = new DoubleListSelection<Application>(null, null, "!!Anwendungen", null, -1, 300, -1, 300, Integer.MAX_VALUE) {
                @Override
                protected void configureItem(Application item, ListItem config) {
                    config.addText(Translator.translate(item.getAppName()));
                }
            };
            appList.getPanel().setConstraints(new BorderConstraints("center"));
            panel.appsPanel.addChild2(appList.getPanel());
            roleList = new DoubleListSelection<RoleDbObject>(null, null, "!!Rollen", null, -1, 300, -1, 300, -1) {
                @Override
                protected void configureItem(RoleDbObject item, ListItem config) {
                    config.addText(Translator.translate(item.getRoleName()));
                }
            };
            roleList.getPanel().setConstraints(new BorderConstraints("center"));
            panel.rolesPanel.addChild2(roleList.getPanel());
            // loadRoles keeps the current selection; the stored roles are selected below for an
            // existing organisation.
            loadRoles();
            loadApplications();
            if (isNewOrganisation) {
                panel.nameTextField.setText("");
                panel.extIdTextField.setText("");
            } else {
                panel.nameTextField.setText(organisation.getOrganisationName());
                panel.extIdTextField.setText(organisation.getExternalId());
                List<Application> applicationAssignedOrganisation = ApplicationAssignment.findAppsByOrganisation(connectionPool, null, organisationId);
                // Re-applies all loaded items, with the stored assignments as the selection.
                appList.resetItems(appList.getAllItems(), applicationAssignedOrganisation);
                List<RoleDbObject> assignedRoles = RoleAssignment.getRoles(connectionPool, null, organisationId);
                roleList.resetItems(roleList.getAllItems(), assignedRoles);
            }

            // For an existing organisation, a missing assign right removes the whole apps or roles
            // row from the form. The lists still exist, and saveOrganisation still applies their
            // contents. A new organisation always shows both rows.
            if (!isNewOrganisation && !UserAdminDatabase2.isPropertyAllowed(connectionPool, null, currentUserId, organisationId, userName,
                                                                               AdminRight.ASSIGN_APP.getAlias())) {
                panel.appsLabel.removeFromParent();
                panel.appsPanel.removeFromParent();
            }
            if (!isNewOrganisation && !UserAdminDatabase2.isPropertyAllowed(connectionPool, null, currentUserId, organisationId, userName,
                                                                               AdminRight.ASSIGN_ROLE.getAlias())) {
                panel.rolesLabel.removeFromParent();
                panel.rolesPanel.removeFromParent();
            }
        } catch (SQLException sqlEx) {
            Logger2.getInstance().handleException(sqlEx);
        }
    }

    /**
     * Rebuilds the role list from the roles this user may assign, keeping the current selection.
     * Three sources feed one TreeSet ordered by role name, so a role found twice, or two roles the
     * comparator ranks equal, appears once. The sources are roles allowed for this organisation,
     * every global role when the user holds the user-scoped assign right, and SuperuserAdmin when
     * the user has that role.
     */
    private void loadRoles() throws SQLException {
        Collection<RoleDbObject> selectedRoles = roleList.getSelectedItems();
        Set<RoleDbObject> roles = new TreeSet<RoleDbObject>(RoleDbObject.BY_ROLE_NAME_COMPARATOR);
        try {
            List<RoleDbObject> allRoles = RoleDbObject.loadAllRoles(connectionPool, null);
            for (RoleDbObject role : allRoles) {
                {
                    List<Organisation> organisations = new ArrayList<Organisation>();
                    // For a new organisation the list stays empty, so the check runs without an
                    // organisation.
                    if (organisation != null) {
                        organisations.add(organisation);
                    }
                    if (UserAdminDatabase2.isPropertyAllowedForOrg(connectionPool, null, currentUserId, role.getRoleId(), userName,
                                                        AdminRight.ASSIGN_ROLE.getAlias(),
                                                        organisations)) {
                        roles.add(role);
                    }
                }
            }

            if (UserAdminDatabase2.isRightGranted(currentUserId, AdminRight.ASSIGN_ROLE.getAlias(), RightScope.USER)) {
                for (RoleDbObject role : RoleDbObject.loadAllRoles(connectionPool, null)) {
                    if (role.isGlobal()) {
                        roles.add(role);
                    }
                }
            }
            if (RoleUserDb.hasUserRole(connectionPool, null, currentUserId, "SuperuserAdmin")) {
                RoleDbObject roleSuperuser = RoleDbObject.loadRole(connectionPool, null, "SuperuserAdmin");
                roles.add(roleSuperuser);
            }
        } catch (SQLException e) {
            // A failure is logged, and the list is still reset with the roles collected so far.
            Logger2.getInstance().handleException(e);
        }
        roleList.resetItems(roles, selectedRoles);
    }

    /**
     * Offers every application, sorted by name, with no selection; initControls selects the stored
     * ones afterwards for an existing organisation.
     */
    private void loadApplications() throws SQLException {
        List<Application> applications = Application.getAllApps(connectionPool, null);
        applications.sort(Application.APP_NAME_COMPARATOR);
        appList.resetItems(applications, null);
    }

    /**
     * Returns the inner form panel, not the tabbed dialog content.
     */
    public GuiPanel getPanel() {
        return panel;
    }

    public String getOrganisationId() {
        return organisationId;
    }

    /**
     * Called on cancel, so showOrganisationDialog returns null.
     */
    public void resetOrganisationId() {
        this.organisationId = null;
    }

    /**
     * Validates the name. Then, in one metadata session, it creates or updates the organisation,
     * its external id, and its application and role assignments, and commits. It returns false
     * after a validation message, a No answer or any exception, which is logged; the session is
     * closed in every case. For a new organisation, organisationId is set as soon as
     * createOrganisation returns.
     */
    public boolean saveOrganisation() {
        DbSession dbHandle = null;
        try {
            String name = panel.nameTextField.getText();
            if (name.isEmpty()) {
                MessageDialogs.showMessage(Translator.translate("!!Der Name darf nicht leer sein."));
                return false;
            }
            // Uniqueness is checked only for a new organisation or a changed name, so saving an
            // unchanged name never fails this check.
            if ((isNewOrganisation) || !name.equals(organisation.getOrganisationName())) {
                if (checkNameUnique && Organisation.existsByName(connectionPool, null, name)) {
                    MessageDialogs.showMessage(Translator.translate("!!Der Name \"%1\" existiert bereits.", name));
                    return false;
                }
            }
            dbHandle = connectionPool.openMetadataHandle();
            if (isNewOrganisation) {
                organisationId = Organisation.createOrganisation(connectionPool, dbHandle, name, parentId);
            } else {
                Organisation.editOrganisation(connectionPool, dbHandle, organisationId, name, parentId);
            }
            Organisation.updateExternalId(connectionPool, dbHandle, organisationId, panel.extIdTextField.getText());
            Collection<Application> defaultApps = new ArrayList<Application>(0);
            // For a new organisation, the applications already assigned right after creation serve
            // as a fallback when the user selected none.
            if (isNewOrganisation) {
                defaultApps.addAll(ApplicationAssignment.findAppsByOrganisation(connectionPool, dbHandle, organisationId));
            }
            ApplicationAssignment.hasApps(connectionPool, dbHandle, organisationId);
            Collection<Application> apps = appList.getSelectedItems();
            // A null selection is treated as empty.
            if (apps == null) {
                apps = new ArrayList<Application>(0);
            }
            if (apps.isEmpty()) {
                apps.addAll(defaultApps);
            }
            // Example: a new organisation with nothing selected and nothing assigned on creation.
            // The user is asked, and No returns false before the commit.
            if (apps.isEmpty()) {
                ModalResult answer = MessageDialogs.showYesNo("!!Sie haben keine Anwendung ausgewählt. Ohne Anwendung können sich Nutzer"
                                                              + " nicht mit dieser Organisation einloggen. Fortfahren?", "!!Keine Anwendung ausgewählt");
                if (answer == ModalResult.NO) {
                    return false;
                }
            }
            // Only the selected applications are assigned here; the available side of the
            // application list is not read.
            for (Application app : apps) {
                ApplicationAssignment.assign(connectionPool, dbHandle, false, organisationId, app.getAppId());
            }
            // Every role on the available side is deleted and every selected role added. Stored
            // roles among those listed end up matching the selection, and roles never listed stay
            // as they are.
            for (RoleDbObject roleDbObject : roleList.getAvailableItems()) {
                RoleAssignment.deleteRole(connectionPool, dbHandle, organisationId, roleDbObject.getRoleId());
            }
            for (RoleDbObject roleDbObject : roleList.getSelectedItems()) {
                RoleAssignment.addRole(connectionPool, dbHandle, true, organisationId, roleDbObject.getRoleId());
            }

            // Reached only after every earlier step succeeded; an exception before this line skips
            // the commit.
            dbHandle.commit();

            // Announces the change under the UserListTableDbObject.editOrg key, with a record
            // carrying only the organisation id. It runs after the commit, with a null session.
            OrgEditRecord record = new OrgEditRecord();
            record.setOrganisationId(organisationId);
            UserAdminDatabase2.notifyDbChange(connectionPool, null, "UserListTableDbObject.editOrg", record);
            return true;
        } catch (Exception e) {
            Logger2.getInstance().handleException(e);
        } finally {
            if (dbHandle != null) {
                dbHandle.close();
            }
        }
        return false;
    }

    /**
     * Form panel built by buildPanel; initControls, saveOrganisation and confirmOk read its
     * fields.
     */
    protected OrganisationEditPanel panel;

    /**
     * guiLanguage may be null, as the constructor passes it; every control gets this translator
     * and a design resolution of 96.
     */
    protected void buildPanel(Translator guiLanguage) {
        this.panel = new OrganisationEditPanel(guiLanguage);
        this.panel.setDesignResolution(96);
    }

    /**
     * The form uses a border layout whose north area holds a grid bag, with labels in column 0 and
     * inputs in column 1. Rows 0 and 1 hold the name and external id, rows 4 and 5 the hosts for
     * the application and role lists. Those hosts use border layouts, so the double-list panel
     * placed at center fills them.
     */
    private class OrganisationEditPanel extends GuiPanel {
        private GuiPanel northPanel;
        private GuiLabel nameLabel;
        private GuiTextField nameTextField;
        private GuiLabel extIdLabel;
        private GuiTextField extIdTextField;
        private GuiLabel appsLabel;
        private GuiPanel appsPanel;
        private GuiLabel rolesLabel;
        private GuiPanel rolesPanel;

        private OrganisationEditPanel(Translator guiLanguage) {

            // Set here because this constructor runs inside buildPanel, the first step of the
            // editor constructor.
            OrganisationEditor.this.rolesButtonGroup = new ButtonGroup2();

            OrganisationEditor.this.rolesButtonGroup.setName("rolesButtonGroup");
            OrganisationEditor.this.rolesButtonGroup.setDesignResolution(96);
            OrganisationEditor.this.rolesButtonGroup.applyTranslator(guiLanguage);
            OrganisationEditor.this.rolesButtonGroup.setScaleForResolution(true);
            OrganisationEditor.this.rolesButtonGroup.setGroupName("rolesButtonGroup");

            applyTranslator(guiLanguage);
            setScaleForResolution(true);
            // Keeps the form at least 300 units tall.
            setMinimumHeight(300);


            LayoutBorder layoutBorder = new LayoutBorder();
            layoutBorder.setHorizontalGap(5);
            setLayout(layoutBorder);


            this.northPanel = new GuiPanel();

            northPanel.setName("northPanel");
            northPanel.setDesignResolution(96);
            northPanel.applyTranslator(guiLanguage);
            northPanel.setScaleForResolution(true);


            LayoutGridBag layoutGridBag = new LayoutGridBag();
            northPanel.setLayout(layoutGridBag);


            this.nameLabel = new GuiLabel();

            nameLabel.setName("nameLabel");
            nameLabel.setDesignResolution(96);
            nameLabel.applyTranslator(guiLanguage);
            nameLabel.setScaleForResolution(true);
            nameLabel.setText("!!Name:");
            nameLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);


            ConstraintsGridBag constraintsGridBag = new ConstraintsGridBag(
                                                      /*gridx:*/ 0, /*gridy:*/ 0, /*gridwidth:*/ 1, /*gridheight:*/ 1,
                                                      /*weightx:*/ 0.0, /*weighty:*/ 0.0, /*anchor:*/ "e", /*fill:*/ "n",
                                                      /*insetsTop:*/ 4, /*insetsLeft:*/ 4, /*insetsBottom:*/ 4, /*insetsRight:*/ 0);


            nameLabel.setConstraints(constraintsGridBag);

            northPanel.addChild2(nameLabel);


            this.nameTextField = new GuiTextField();

            nameTextField.setName("nameTextField");
            nameTextField.setDesignResolution(96);
            nameTextField.applyTranslator(guiLanguage);
            nameTextField.setScaleForResolution(true);
            nameTextField.setMinimumWidth(300);


            // Labels take no extra width, while inputs have weight 100 and fill horizontally, so
            // they take up any extra width.
            constraintsGridBag = new ConstraintsGridBag(
                                                    /*gridx:*/ 1, /*gridy:*/ 0, /*gridwidth:*/ 1, /*gridheight:*/ 1,
                                                    /*weightx:*/ 100D, /*weighty:*/ 0.0, /*anchor:*/ "w", /*fill:*/ "h",
                                                    /*insetsTop:*/ 4, /*insetsLeft:*/ 4, /*insetsBottom:*/ 4, /*insetsRight:*/ 4);


            nameTextField.setConstraints(constraintsGridBag);

            northPanel.addChild2(nameTextField);


            this.extIdLabel = new GuiLabel();

            extIdLabel.setName("extIdLabel");
            extIdLabel.setDesignResolution(96);
            extIdLabel.applyTranslator(guiLanguage);
            extIdLabel.setScaleForResolution(true);
            extIdLabel.setMinimumWidth(10);
            extIdLabel.setMinimumHeight(10);
            extIdLabel.setText("!!Zusatzinformation:");
            extIdLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);


            ConstraintsGridBag constraintsGridBag_1 = new ConstraintsGridBag(
                                                      /*gridx:*/ 0, /*gridy:*/ 1, /*gridwidth:*/ 1, /*gridheight:*/ 1,
                                                      /*weightx:*/ 0.0, /*weighty:*/ 0.0, /*anchor:*/ "e", /*fill:*/ "n",
                                                      /*insetsTop:*/ 4, /*insetsLeft:*/ 4, /*insetsBottom:*/ 4, /*insetsRight:*/ 0);


            extIdLabel.setConstraints(constraintsGridBag_1);

            northPanel.addChild2(extIdLabel);


            this.extIdTextField = new GuiTextField();

            extIdTextField.setName("extIdTextField");
            extIdTextField.setDesignResolution(96);
            extIdTextField.applyTranslator(guiLanguage);
            extIdTextField.setScaleForResolution(true);
            extIdTextField.setMinimumWidth(200);
            extIdTextField.setMinimumHeight(10);


            constraintsGridBag = new ConstraintsGridBag(
                                                    /*gridx:*/ 1, /*gridy:*/ 1, /*gridwidth:*/ 1, /*gridheight:*/ 1,
                                                    /*weightx:*/ 100D, /*weighty:*/ 0.0, /*anchor:*/ "w", /*fill:*/ "h",
                                                    /*insetsTop:*/ 4, /*insetsLeft:*/ 4, /*insetsBottom:*/ 4, /*insetsRight:*/ 4);


            extIdTextField.setConstraints(constraintsGridBag);

            northPanel.addChild2(extIdTextField);


            this.appsLabel = new GuiLabel();

            appsLabel.setName("appsLabel");
            appsLabel.setDesignResolution(96);
            appsLabel.applyTranslator(guiLanguage);
            appsLabel.setScaleForResolution(true);
            appsLabel.setText("!!Anwendungen:");
            appsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);


            // Rows 2 and 3 are empty, so in the grid bag the apps row follows the external id row
            // directly. The ne anchor and larger top inset line the label up with the top of the
            // list.
            ConstraintsGridBag constraintsGridBag_2 = new ConstraintsGridBag(
                                                      /*gridx:*/ 0, /*gridy:*/ 4, /*gridwidth:*/ 1, /*gridheight:*/ 1,
                                                      /*weightx:*/ 0.0, /*weighty:*/ 0.0, /*anchor:*/ "ne", /*fill:*/ "n",
                                                      /*insetsTop:*/ 8, /*insetsLeft:*/ 4, /*insetsBottom:*/ 4, /*insetsRight:*/ 0);


            appsLabel.setConstraints(constraintsGridBag_2);

            northPanel.addChild2(appsLabel);


            this.appsPanel = new GuiPanel();

            appsPanel.setName("appsPanel");
            appsPanel.setDesignResolution(96);
            appsPanel.applyTranslator(guiLanguage);
            appsPanel.setScaleForResolution(true);


            LayoutBorder layoutBorder_1 = new LayoutBorder();
            appsPanel.setLayout(layoutBorder_1);


            ConstraintsGridBag constraintsGridBag_3 = new ConstraintsGridBag(
                                                      /*gridx:*/ 1, /*gridy:*/ 4, /*gridwidth:*/ 1, /*gridheight:*/ 1,
                                                      /*weightx:*/ 100D, /*weighty:*/ 0.0, /*anchor:*/ "w", /*fill:*/ "h",
                                                      /*insetsTop:*/ 4, /*insetsLeft:*/ 4, /*insetsBottom:*/ 4, /*insetsRight:*/ 4);


            appsPanel.setConstraints(constraintsGridBag_3);

            northPanel.addChild2(appsPanel);


            this.rolesLabel = new GuiLabel();

            rolesLabel.setName("rolesLabel");
            rolesLabel.setDesignResolution(96);
            rolesLabel.applyTranslator(guiLanguage);
            rolesLabel.setScaleForResolution(true);
            rolesLabel.setText("!!Benutzer-Rollen:");
            rolesLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);


            ConstraintsGridBag constraintsGridBag_4 = new ConstraintsGridBag(
                                                      /*gridx:*/ 0, /*gridy:*/ 5, /*gridwidth:*/ 1, /*gridheight:*/ 1,
                                                      /*weightx:*/ 0.0, /*weighty:*/ 0.0, /*anchor:*/ "ne", /*fill:*/ "n",
                                                      /*insetsTop:*/ 8, /*insetsLeft:*/ 4, /*insetsBottom:*/ 4, /*insetsRight:*/ 0);


            rolesLabel.setConstraints(constraintsGridBag_4);

            northPanel.addChild2(rolesLabel);


            this.rolesPanel = new GuiPanel();

            rolesPanel.setName("rolesPanel");
            rolesPanel.setDesignResolution(96);
            rolesPanel.applyTranslator(guiLanguage);
            rolesPanel.setScaleForResolution(true);


            LayoutBorder layoutBorder_2 = new LayoutBorder();
            rolesPanel.setLayout(layoutBorder_2);


            ConstraintsGridBag constraintsGridBag_5 = new ConstraintsGridBag(
                                                      /*gridx:*/ 1, /*gridy:*/ 5, /*gridwidth:*/ 1, /*gridheight:*/ 1,
                                                      /*weightx:*/ 100D, /*weighty:*/ 0.0, /*anchor:*/ "w", /*fill:*/ "h",
                                                      /*insetsTop:*/ 4, /*insetsLeft:*/ 4, /*insetsBottom:*/ 4, /*insetsRight:*/ 4);


            rolesPanel.setConstraints(constraintsGridBag_5);

            northPanel.addChild2(rolesPanel);


            // The grid sits in the north region, so extra height stays below the form.
            BorderConstraints borderConstraints = new BorderConstraints();
            borderConstraints.setPosition("north");


            northPanel.setConstraints(borderConstraints);
            addChild2(northPanel);

        }

    }
}
