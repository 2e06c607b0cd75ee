/*
 * Builds and drives the settings panel for a tracker. It reads the tracker's values from the
 * shared config, shows them in three built-in tabs (basic settings, tracked actions, evaluation)
 * plus plugin tabs, and writes them back in one config transaction. The constructor first builds
 * the controls in createLayout, then initListeners adds validators, the retention spinner, the
 * dependency handler and the plugin tabs, so every later step can rely on `controls`. loadSettings
 * keeps snapshots (`wasActive`, `dbSetting`) that saveSettings and onDbChanged compare against to
 * decide whether to show a restart notice or grey out tabs. The per-event checkboxes are rebuilt
 * from the sorted event list whenever the legacy flag or a select-all/unselect-all action changes
 * them, and saveSettings writes exactly those checkboxes.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.CheckboxIntSpinner;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools.DatabaseConnectionPanel;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.combimodules.config_gui.messages.DbAliasListChangedMessage;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPane;
import de.cyvelix.framework.modules.gui.controls.GuiTabbedPaneEntry;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.Validator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Config panel that also serves as the TrackingContext handed to TrackingDependencyHandler, so the
 * evaluation content can query the tracker, the event list and current control states through this
 * object.
 */
public class TrackingSettingsPanel extends ConfigPanelBase implements TrackingContext {

    /**
     * Holds one checkbox for each event currently shown in the actions tab. It is cleared and
     * refilled by rebuildEventPanels, so events hidden by the compatibility filter have no entry
     * and are not written by saveSettings.
     */
    private final Map<TrackingEvent, CheckBox> eventCheckboxes = new HashMap<>();
    /**
     * The panel's own copy of the events, sorted once in the constructor; its order decides both
     * the group order and the row order inside each group in rebuildEventPanels.
     */
    private final List<TrackingEvent> trackingEvents = new ArrayList<>();
    /**
     * Connection setting that matched the saved alias at the last loadSettings, or null when no
     * alias was saved; onDbChanged compares new selections against it.
     */
    private DBConnectionSetting dbSetting;
    /**
     * Active flag as loaded from config; saveSettings compares the checkbox with it to decide
     * whether a restart notice is needed.
     */
    private boolean wasActive;
    /**
     * Snapshot of the delete-CSV-folder value taken in loadSettings; it is not updated when the
     * checkbox changes, only on the next load.
     */
    private boolean deleteCsvFolder;
    /**
     * Snapshot of the CSV-in-parts value taken in loadSettings; like deleteCsvFolder it changes
     * only when settings are reloaded.
     */
    private boolean csvInParts;
    /**
     * Checkbox-plus-number control for automatic removal; it only exists after initListeners has
     * run, and both loadSettings and saveSettings dereference it.
     */
    private CheckboxIntSpinner retentionDaysField;
    private Tracker trackingModule;
    private TrackingDependencyHandler dependencyHandler;
    /**
     * When false, initListeners hides the basic settings tab, leaving the actions and evaluation
     * tabs and any plugin tabs.
     */
    private boolean withSettingsTab;

    /**
     * Panel zum Konfigurieren des Tracker-Plug-Ins
     */
    public TrackingSettingsPanel(ConfigurationWindow parentConfigurationWindow, Tracker trackerToConfigure,
                                 String title, List<TrackingEvent> trackingEvents) {
        // Convenience constructor that always shows the basic settings tab.
        this(parentConfigurationWindow, trackerToConfigure, title, trackingEvents, true);
    }

    public TrackingSettingsPanel(ConfigurationWindow parentConfigurationWindow, Tracker trackerToConfigure,
                                 String title, List<TrackingEvent> trackingEvents, boolean withSettingsTab) {
        // The base class receives the tracker's own config and path, so every TrackingConfig read
        // and write below uses that pair; the title is translated before it is passed on.
        super(parentConfigurationWindow, trackerToConfigure.getConfig(), trackerToConfigure.getPath(),
              Translator.translate(title), false);
        trackingModule = trackerToConfigure;
        // The events are copied into this panel's list rather than kept by reference, and then
        // sorted by group and caption so events of one group sit next to each other.
        this.trackingEvents.addAll(trackingEvents);
        this.trackingEvents.sort(TrackingEvent.BY_GROUP_AND_CAPTION);
        this.withSettingsTab = withSettingsTab;
        // createLayout must come first because initListeners attaches validators and children to
        // controls it creates; reversing the two calls would dereference a null `controls`.
        createLayout(null);
        initListeners();
    }

    private void initListeners() {
        // Hiding is done on the already built tab, so the tab still exists at index 0 and the
        // index-based tab access elsewhere stays the same.
        if (!withSettingsTab) {
            controls.tabbedPane.setChildTabHidden(controls.basicSettingsTab, true);
        }
        // The spinner is inserted into the basic settings panel here rather than in
        // TrackingPanelControls; loadSettings and saveSettings need this field to be set before
        // they run.
        retentionDaysField = CheckboxIntSpinner.addCheckboxIntSpinner(controls.basicSettingsPanel, "!!Einträge automatisch löschen (nach Tagen):",
                                                       1, 365, 60, 60, 115, 2, false);
        // The database validator reads the current connection list from config on every
        // validation, so newly added connections are seen without reloading the panel.
        controls.dbCombo.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl aguicontrol) {
                DBConnectionSettingConfig dbConnConfig = new DBConnectionSettingConfig();
                dbConnConfig.read(config, "dwsettings/dbconnections");
                boolean isDbLicensed = false;
                String selectedConnection = controls.dbCombo.getSelectedText();
                // The licence check runs only for a non-empty selection; with an empty selection
                // `isDbLicensed` stays false.
                if (!StringUtil.allEmpty(selectedConnection)) {
                    isDbLicensed = DatabaseConnectionPanel.isLicensedType(dbConnConfig.getSetting(selectedConnection).getType(),
                                                                         LicenseInfo.getCurrent());
                }
                // Evaluates as (a database is selected and tracking is active) or tracking is
                // inactive. Example: active ticked with no selection gives false; active unticked
                // gives true whatever is selected.
                boolean isValid = !controls.dbCombo.getSelectedText().isEmpty() && controls.isActiveCheckbox.isSelected() || !controls.isActiveCheckbox.isSelected();
                String errorMessage = "!!Eine Datenbank muss gesetzt sein.";

                // The background turns to the error colour in two cases: a required database is
                // missing, or the selected connection type is not licensed. The licence message
                // replaces the default one only when the first check passed.
                if (!isValid || !isDbLicensed) {
                    aguicontrol.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                    if (isValid) {
                        errorMessage = "!!Der ausgewählte Datenbanktyp ist nicht lizensiert. Wählen Sie einen anderen Datenbanktyp";
                    }
                } else {
                    aguicontrol.setBackgroundColor(DesignColor.defaultColor.resolveColor());
                }

                // The returned state carries only `isValid`, while the message is the translated
                // text picked above.
                return new ValidationState(isValid, aguicontrol, Translator.translate(errorMessage));
            }
        });
        controls.csvDelimiterField.setValidator(new Validator() {
            @Override
            public ValidationState validate(AbstractGuiControl aguicontrol) {
                // The delimiter must be exactly one character: ";" passes, an empty field or ";;"
                // fails.
                boolean isValid = !StringUtil.allEmpty(controls.csvDelimiterField.getText()) && controls.csvDelimiterField.getText().length() == 1;
                if (!isValid) {
                    aguicontrol.setBackgroundColor(DesignColor.errorBackground.resolveColor());
                } else {
                    aguicontrol.setBackgroundColor(DesignColor.defaultColor.resolveColor());
                }
                // Tabs 1 and 2 are the actions and evaluation tabs added in TrackingPanelControls;
                // they are disabled while the delimiter is invalid. Tab events are switched off
                // around the change and switched back on in finally, so an exception here cannot
                // leave the pane without events.
                try {
                    controls.tabbedPane.deactivateEvents();
                    controls.tabbedPane.getTabs().get(1).setEnabled(isValid);
                    controls.tabbedPane.getTabs().get(2).setEnabled(isValid);
                } finally {
                    controls.tabbedPane.activateEvents();
                }
                return new ValidationState(isValid, aguicontrol, Translator.translate("!!Der Delimiter muss angegeben werden und darf nur ein Zeichen enthalten"));
            }
        });
        // Runs the delimiter validator on every change so the field colour and the enabled state
        // of tabs 1 and 2 follow each keystroke.
        controls.csvDelimiterField.addEventListener(new BaseEventListener("onChangeEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                controls.csvDelimiterField.getValidator().validate(controls.csvDelimiterField);
            }
        });
        // The handler receives this panel as its TrackingContext, and its content panel becomes
        // the only child of the evaluation tab's scroll pane.
        dependencyHandler = new TrackingDependencyHandler(this);
        controls.evalScrollPane.addChild(dependencyHandler.getContentPanel());

        // Plugin tabs are appended after the three built-in tabs, so indices 0 to 2 always refer
        // to basic settings, actions and evaluation.
        for (GuiTabbedPaneEntry entry : PluginRegistry.collectControls(this)) {
            controls.tabbedPane.addChild(entry);
        }

        // Sichtbarkeit der Tabs je Position, null lässt den Tab unverändert
        List<Boolean> pluginStates = PluginRegistry.mergeBooleanFlags();
        // Each flag lines up with the tab at the same position in getTabs(), plugin tabs included.
        // Example: flags [null, false, true] leave tab 0 as it is, hide tab 1 and show tab 2. The
        // loop walks every tab and reads the flag at its position.
        if (!pluginStates.isEmpty()) {
            int x = 0;
            for (GuiTabbedPaneEntry entry : controls.tabbedPane.getTabs()) {
                if (pluginStates.get(x) != null) {
                    controls.tabbedPane.setChildTabHidden(entry, !pluginStates.get(x));
                }
                x++;
            }
        }
    }

    /**
     * Shows the tracker's user agent string in a message dialog titled with the translated tracker
     * info caption.
     */
    private void showTrackerInfo(ControlEvent e) {
        MessageDialogs.showMessage(trackingModule.getUserAgent(), Translator.translate("!!Tracker Info"));
    }

    public TrackingSettingsPanel createSubWindow(String configWindowName) {
        return null;
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // The root node is built with an empty string, false and the panel title, and is also
        // stored in `rootNode` before being returned.
        rootNode = new ConfigPanelModel(this, "" , false, title);
        return rootNode;
    }

    @Override
    protected void saveSettings() {
        // All values are written inside one transaction, so either every setting is committed or,
        // on failure, the rollback below discards them all.
        config.beginTransaction();
        try {
            TrackingConfig.setActive(config, path, controls.isActiveCheckbox.isSelected());
            TrackingConfig.setAnonymousTrackingActive(config, path, controls.anonymousTrackingCheckbox.isSelected());
            TrackingConfig.setDbAlias(config, path, controls.dbCombo.getSelectedText());
            TrackingConfig.setDeleteCsvFolder(config, path, controls.deleteCsvFolderCheckbox.isSelected());
            TrackingConfig.setCsvInParts(config, path, controls.csvInPartsCheckbox.isSelected());
            TrackingConfig.setAutoRemovalActive(config, path, retentionDaysField.isChecked());
            TrackingConfig.setAutoRemovalAfterDays(config, path, retentionDaysField.getValue());
            // Only events that currently have a checkbox are written; events filtered out by the
            // compatibility mode keep whatever value they already had in config.
            for (TrackingEvent trackingEvent : eventCheckboxes.keySet()) {
                TrackingConfig.setEventTracked(trackingEvent, config, path, eventCheckboxes.get(trackingEvent).isSelected());
            }
            TrackingConfig.setLegacyMode(config, path, controls.legacyCheckbox.isSelected());
            TrackingConfig.setCsvDelimiter(config, path, controls.csvDelimiterField.getText());
            TrackingConfig.setCsvShowHeader(config, path, controls.csvHeaderCheckbox.isSelected());
            TrackingConfig.setCsvShowTrackerInfo(config, path, controls.csvTrackerInfoCheckbox.isSelected());
            config.commitTransaction();
            // The notice is shown only after a successful commit and only when the active flag
            // differs from the value loaded in loadSettings.
            if (wasActive != controls.isActiveCheckbox.isSelected()) {
                showRestartNotice(true, "!!Die Grundeinstellungen wurden geändert.", false);
            }
        } catch (Throwable e) {
            // Any Throwable, including runtime errors from the setters, rolls back the whole
            // transaction and is then rethrown to the caller.
            config.rollbackTransaction();
            throw e;
        }
    }

    @Override
    protected void loadSettings() {
        // Copies each stored value into its control; the batched setters are used for the
        // checkboxes that have change listeners.
        boolean active = TrackingConfig.isActive(config, path);
        controls.isActiveCheckbox.setCheckedBatched(active);
        boolean anonymize = TrackingConfig.isAnonymousTrackingActive(config, path);
        controls.anonymousTrackingCheckbox.setCheckedBatched(anonymize);
        controls.legacyCheckbox.setCheckedBatched(TrackingConfig.isLegacyMode(config, path));
        deleteCsvFolder = TrackingConfig.isDeleteCsvFolder(config, path);
        csvInParts = TrackingConfig.isCsvInParts(config, path);
        controls.deleteCsvFolderCheckbox.setCheckedBatched(deleteCsvFolder);
        controls.csvInPartsCheckbox.setCheckedBatched(csvInParts);
        // Both the enabled flag and the day count of the removal spinner come from config, so the
        // spinner must already exist when this runs.
        retentionDaysField.setChecked(TrackingConfig.isAutoRemovalActive(config, path));
        retentionDaysField.setValue(TrackingConfig.getAutoRemovalAfterDays(config, path));

        String selectedDb = TrackingConfig.getDbAlias(config, path);
        // Fills the database combo from the connection list under dwsettings/dbconnections and
        // preselects the saved alias.
        fillComboBoxFromList(controls.dbCombo, selectedDb, new DBConnectionSettingConfig(), "dwsettings/dbconnections");

        // Records the loaded active state as the baseline for the restart-notice check in
        // saveSettings.
        wasActive = active;
        DBConnectionSettingConfig dbConnConfig = new DBConnectionSettingConfig();
        dbConnConfig.read(config, "dwsettings/dbconnections");
        // An empty saved alias leaves no baseline, which makes onDbChanged skip its comparison
        // entirely.
        if (!StringUtil.allEmpty(selectedDb)) {
            dbSetting = dbConnConfig.getSetting(selectedDb);
        } else {
            dbSetting = null;
        }

        controls.csvDelimiterField.setText(TrackingConfig.getCsvDelimiter(config, path));

        controls.csvHeaderCheckbox.setSelected(TrackingConfig.isCsvShowHeader(config, path));
        controls.csvTrackerInfoCheckbox.setSelected(TrackingConfig.isCsvShowTrackerInfo(config, path));

        // Rebuilds the event checkboxes from config values with no override; this has to follow
        // the legacy checkbox update above, since the filter reads that checkbox.
        rebuildEventPanels(false, false);
    }

    private void onLegacyChanged(ControlEvent e) {
        // Rebuilds the event list for the new compatibility setting and refreshes the evaluation
        // content. The rebuild reads each event's state from config again, so checkbox changes not
        // yet saved are replaced by stored values.
        rebuildEventPanels(false, false);
        dependencyHandler.reloadData(false);
    }

    @Override
    protected GuiPanel createContent() {
        return controls;
    }

    @Override
    public String defaultPath() {
        return trackingModule.getPath();
    }

    private void onDbSettingsClick(ControlEvent e) {
        // Opens the connection editor on the shared connection path with the combo passed in, at a
        // size of 600 by 560.
        if (new DatabaseConnectionPanel(window,
                                     config, "dwsettings/dbconnections",
                                     false,
                                     true,
                                     LicenseInfo.getCurrent()).showSelectionDialog(this, controls.dbCombo, null, 600, 560, false)) {
            // The message is posted with the purpose "trackingSettings", which handleMessage in
            // this class ignores, so only other panels react to it.
            postMessage(new DbAliasListChangedMessage("trackingSettings", variant));
        }
    }

    @Override
    public boolean isLegacyTracking() {
        return deleteCsvFolder;
    }

    @Override
    public boolean isAutoRemovalEnabled() {
        return csvInParts;
    }

    private void onActiveChanged(ControlEvent e) {
        // Ticking the active box first shows the privacy notice; any answer other than YES unticks
        // it again, so tracking can only be switched on after explicit agreement.
        if (controls.isActiveCheckbox.isSelected()) {
            if (MessageDialogs.showYesNoQuestion(getPrivacyNotice()) != ModalResult.YES) {
                controls.isActiveCheckbox.setCheckedBatched(false);
            }
        }
        // The dependency handler is refreshed whether or not the box stayed ticked.
        dependencyHandler.reloadData(false);
    }

    public String getPrivacyNotice() {
        // Joins the translated heading, introduction, consent and revocation texts, separated by
        // blank lines, single line breaks or spaces, into one dialog text.
        return Translator.translate("!!Datenschutzhinweis:") //überschrift
                + "\n\n"
                + Translator.translate("!!Mit dieser Funktion können Sie personenbezogene Nutzungsdaten erfassen und analysieren.") //einleitung
                + " "
                + Translator.translate("!!Um diese Funktion nutzen zu können, müssen Sie die gesetzlichen Bestimmungen Ihres Landes einhalten.") //einleitung
                + "\n\n"
                + Translator.translate("!!Sie müssen sicherstellen, dass der Nutzer der PARTS-PUBLISHER Internetanwendungen freiwillig und ausdrücklich in die Erhebung, Verarbeitung oder Speicherung, Verknüpfung mit anderen Daten, Archivierung und Nutzung von personenbezogenen Daten sowie Nutzungszahlen einwilligt.")
                + "\n"
                + Translator.translate("!!Diese Vereinbarung muss entweder schriftlich oder durch Anklicken einer entsprechenden Erklärung erfolgen.") //hinweis (schriftlich oder anklicken)
                + " "
                + Translator.translate("!!Der Nutzer muss über sein Widerrufsrecht informiert werden."); //widerrufsrecht
    }

    private void onSelectAll(ControlEvent e) {
        // Rebuilds all event checkboxes with every box ticked, ignoring the stored values; nothing
        // is written until saveSettings runs.
        rebuildEventPanels(true, true);
    }

    private void onUnselectAll(ControlEvent e) {
        // Rebuilds all event checkboxes with every box unticked, again only in the panel until the
        // settings are saved.
        rebuildEventPanels(false, true);
    }

    private void onDbChanged(ControlEvent e) {
        // Compares the newly selected connection with the one loaded at startup to decide whether
        // the actions and evaluation tabs can stay usable.
        DBConnectionSettingConfig dbConnConfig = new DBConnectionSettingConfig();
        dbConnConfig.read(config, "dwsettings/dbconnections");

        String selected = controls.dbCombo.getSelectedText();
        // Without a loaded baseline (no alias was saved), a change leaves the tabs and the restart
        // notice untouched.
        if (dbSetting != null) {
            // Solange noch eine alte DB-Einstellung vorliegt:
            DBConnectionSetting selectedSetting = dbConnConfig.getSetting(selected);
            // A different connection content greys out tabs 1 and 2 and shows a restart notice;
            // choosing a connection equal to the loaded one enables them again and clears the
            // notice.
            if (!dbSetting.equalContent(selectedSetting)) {
                // Wenn sich die Einstellungen geändert haben, müssen die Evaluations-Tabs aktuell ausgegraut sein
                controls.tabbedPane.getTabs().get(1).setEnabled(false);
                controls.tabbedPane.getTabs().get(2).setEnabled(false);
                showRestartNotice(true, "!!Die Datenbankeinstellungen wurden geändert.", false);
            } else {
                // Wenn sich die Einstellungen nicht geändert haben, müssen die Tabs aktiv sein.
                controls.tabbedPane.getTabs().get(1).setEnabled(true);
                controls.tabbedPane.getTabs().get(2).setEnabled(true);
                showRestartNotice(false, null, false);
            }
        }
    }

    /**
     * Rebuilds the actions tab's event list. When `overrideState` is true every checkbox gets
     * `selectedState`; otherwise each takes its stored value from config.
     */
    private void rebuildEventPanels(boolean selectedState, boolean overrideState) {
        controls.groupsPanel.removeAllChildren();
        // Clearing both the panel and the map keeps them in step, so saveSettings never writes a
        // checkbox that is no longer shown.
        eventCheckboxes.clear();

        // A LinkedHashMap keeps the groups in first-seen order, which follows the sorted event
        // list.
        Map<TrackingGroup, List<TrackingEvent>> eventsByGroup = new LinkedHashMap<>();
        for (TrackingEvent event : trackingEvents) {
            if (eventsByGroup.get(event.getGroup()) == null) {
                List<TrackingEvent> nextGroup = new ArrayList<>();
                eventsByGroup.put(event.getGroup(), nextGroup);
            }
            // Events in compatibility mode are kept only while the legacy checkbox is ticked; a
            // group is registered even if all its events are filtered out.
            if (!event.isCompatibilityMode() || (event.isCompatibilityMode() && controls.legacyCheckbox.isSelected())) {
                eventsByGroup.get(event.getGroup()).add(event);
            }
        }

        int groupRow = 0;
        for (TrackingGroup group : eventsByGroup.keySet()) {
            // Groups left empty by the compatibility filter get no titled panel and use no grid
            // row.
            if (eventsByGroup.get(group).isEmpty()) {
                continue;
            }
            GuiPanel firstCol = new GuiPanel();
            firstCol.setTitle(group.getGroupName());
            firstCol.setLayout(new LayoutGridBag(false));
            int row = 0;
            for (TrackingEvent event : eventsByGroup.get(group)) {
                GuiPanel singleEvent = new GuiPanel();
                singleEvent.setName("panel_" + event.getAlias());
                singleEvent.setLayout(new LayoutGridBag(false));

                CheckBox checkbox = new CheckBox();
                // The stored value is read for every event, but with an override it is replaced by
                // `selectedState`.
                boolean checkBoxValue = TrackingConfig.isEventTracked(event, config, path);
                checkbox.setName("checkbox_" + event.getAlias());
                if (overrideState) {
                    checkBoxValue = selectedState;
                }
                checkbox.setCheckedBatched(checkBoxValue);
                eventCheckboxes.put(event, checkbox);
                // Checkbox, translated caption and alias are placed side by side in one row of the
                // event's own panel.
                singleEvent.addWithGridSpec(checkbox, 0, 0, 1, 1, 0.0, 0.0, "w", "n",
                                            0, 4, 0, 0);

                GuiLabel caption = new GuiLabel(Translator.translate(event.getCaption()) + ":");
                caption.setName("label_caption_" + event.getAlias());
                singleEvent.addWithGridSpec(caption, 1, 0, 1, 1, 0.0, 0.0, "w", "n",
                                            0, 4, 0, 0);

                GuiLabel alias = new GuiLabel(event.getAlias());
                alias.setName("label_type_" + event.getAlias());
                singleEvent.addWithGridSpec(alias, 2, 0, 1, 1, 0.0, 0.0, "w", "h",
                                            0, 4, 0, 4);

                // Each event panel spans three columns of its group panel and takes the next row,
                // so rows run 0, 1, 2 in list order.
                firstCol.addWithGridSpec(singleEvent, 0, row, 3, 1, 0.0, 0.0, "w", "h",
                                         0, 4, 4, 4);
                row++;
            }
            // Group panels are stacked in one column; `groupRow` advances only for groups that
            // were actually added.
            controls.groupsPanel.addWithGridSpec(firstCol, 0, groupRow, 1, 1, 0.0, 0.0, "w",
                                                 "h" , 0, 0, 4, 0);
            groupRow++;
        }
    }

    @Override
    public void handleMessage(ConfigMessage configMessage) {
        // The base class handles the message first, then this panel reacts only to alias-list
        // changes posted by other panels.
        super.handleMessage(configMessage);

        // Ändern einer der DB-Combos
        if (configMessage.getType().equals("__internal_dbAliasListChanged")
                && !configMessage.getPurpose().equals("trackingSettings")) {
            // DB-Combo aktualisieren
            String selectedDb = controls.dbCombo.getSelectedText();
            // Refills the database combo from the current connection list while keeping the
            // current selection, so an edit elsewhere does not reset it.
            fillComboBoxFromList(controls.dbCombo, selectedDb, new DBConnectionSettingConfig(), "dwsettings/dbconnections");
        }
    }

    @Override
    public Tracker getTracker() {
        // Returns the tracker passed to the constructor.
        return trackingModule;
    }

    @Override
    public boolean isTrackingEnabled() {
        return controls.legacyCheckbox.isSelected();
    }

    @Override
    public String getApplicationName() {
        return controls.csvDelimiterField.getText();
    }

    @Override
    public boolean isAnonymousTracking() {
        return controls.csvHeaderCheckbox.isSelected();
    }

    @Override
    public boolean isExtendedTracking() {
        return controls.csvTrackerInfoCheckbox.isSelected();
    }

    @Override
    public List<TrackingEvent> getTrackingEvents() {
        // Returns the panel's own sorted list, the same instance rebuildEventPanels iterates, not
        // a copy.
        return trackingEvents;
    }

    @Override
    protected void createLayout(Translator translator) {
        // The constructor passes null as the translator; the controls are given a design
        // resolution of 96 like every child inside them.
        controls = new TrackingPanelControls(translator);
        controls.setDesignResolution(96);
    }

    @Override
    public ConfigPanelBase createSubPanel(String configWindowName) {
        return createSubWindow(configWindowName);
    }

    /**
     * Assigned by createLayout; every access to the UI in this class goes through this field.
     */
    protected TrackingPanelControls controls;

    /**
     * Builds the whole control tree: a tabbed pane with the basic settings tab, the actions tab
     * and the evaluation tab added in that order, which fixes their indices 0, 1 and 2.
     */
    private class TrackingPanelControls extends GuiPanel {

        private GuiTabbedPane tabbedPane;
        private GuiTabbedPaneEntry basicSettingsTab;
        private GuiPanel basicSettingsPanel;
        private GuiLabel basicSettingsTitle;
        private GuiSeparator basicSettingsSeparator;
        private GuiLabel isActiveLabel;
        private CheckBox isActiveCheckbox;
        private GuiLabel anonymousTrackingLabel;
        private CheckBox anonymousTrackingCheckbox;
        private GuiLabel legacyLabel;
        private CheckBox legacyCheckbox;
        private GuiLabel dbTitle;
        private GuiSeparator dbSeparator;
        private GuiLabel dbLabel;
        private GuiPanel dbPanel;
        private GuiComboBox<Object> dbCombo;
        private GuiButton dbSettingsButton;
        private GuiLabel csvTitle;
        private GuiSeparator csvSeparator;
        private GuiLabel csvDelimiterLabel;
        private GuiTextField csvDelimiterField;
        private GuiLabel csvTrackerInfoLabel;
        private CheckBox csvTrackerInfoCheckbox;
        private GuiLabel csvHeaderLabel;
        private CheckBox csvHeaderCheckbox;
        private GuiLabel sysInfoLabel;
        private GuiButton sysInfoButton;
        private GuiLabel deleteCsvFolderLabel;
        private CheckBox deleteCsvFolderCheckbox;
        private GuiLabel csvInPartsLabel;
        private CheckBox csvInPartsCheckbox;
        private GuiTabbedPaneEntry actionsTab;
        private GuiPanel actionsPanel;
        private GuiLabel actionsTitle;
        private GuiSeparator actionsSeparator;
        private GuiPanel selectionButtonsPanel;
        private GuiButton selectAllButton;
        private GuiPanel dummyFillerPanel;
        private GuiButton unselectAllButton;
        private ScrollPane groupsScrollPane;
        private GuiPanel groupsPanel;
        private GuiTabbedPaneEntry evalTab;
        private GuiPanel evalPanel;
        private ScrollPane evalScrollPane;

        /**
         * Here the creation of the controls happens.
         *
         * @param translator Needs to be passed to the controls
         */
        private TrackingPanelControls(Translator translator) {
            // Apply translator
            applyTranslator(translator);

            // Upscale panel if necessary [from design resolution to runtime resolution]
            setScaleForResolution(true);

            // Layout of this panel
            LayoutBorder layoutBorderControls = new LayoutBorder();
            // The outer panel uses a border layout holding only the tabbed pane.
            setLayout(layoutBorderControls);

            // tabbedpane
            tabbedPane = new GuiTabbedPane();
            tabbedPane.setName("tabbedpane");
            tabbedPane.setDesignResolution(96);
            tabbedPane.applyTranslator(translator);
            tabbedPane.setScaleForResolution(true);
            tabbedPane.setMinimumWidth(10);
            tabbedPane.setMinimumHeight(10);

            // tabbedPane_BasicSettingsTab
            basicSettingsTab = new GuiTabbedPaneEntry();
            basicSettingsTab.setName("tabbedpaneentry_0");
            basicSettingsTab.setDesignResolution(96);
            basicSettingsTab.applyTranslator(translator);
            basicSettingsTab.setScaleForResolution(true);
            basicSettingsTab.setMinimumWidth(10);
            basicSettingsTab.setMinimumHeight(10);
            basicSettingsTab.setTitle("!!Einstellungen");

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel
            basicSettingsPanel = new GuiPanel();
            basicSettingsPanel.setName("tabbedpaneentry_0_content");
            basicSettingsPanel.setDesignResolution(96);
            basicSettingsPanel.applyTranslator(translator);
            basicSettingsPanel.setScaleForResolution(true);
            // The basic panel uses an uncentered grid bag; controls are ordered by the second
            // constructor argument of their constraints, not by the order they are added.
            LayoutGridBag middlePanelLayout = new LayoutGridBag();
            middlePanelLayout.setCentered(false);
            basicSettingsPanel.setLayout(middlePanelLayout);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_BasicSettingsTitle
            basicSettingsTitle = new GuiLabel();
            basicSettingsTitle.setName("labelBasicSettingsTitle");
            basicSettingsTitle.setDesignResolution(96);
            basicSettingsTitle.applyTranslator(translator);
            basicSettingsTitle.setScaleForResolution(true);
            basicSettingsTitle.setMinimumWidth(10);
            basicSettingsTitle.setMinimumHeight(10);
            basicSettingsTitle.setFontStyle(DWFontStyle.BOLD);
            basicSettingsTitle.setText("!!Grundeinstellungen");
            // Rows here are numbered with gaps (50, 51, 100, 105, 110, 120, 200 to 202, 230 to
            // 248), so the tracker info row at 120 appears after the legacy row at 110 even though
            // it is built later.
            GridBagConstraintsData constraintsBasicSettingsTitle = new GridBagConstraintsData
                    (0, 50, 2, 1, 100.0, 0.0, "w", "h",
                     4, 4, 4, 4);
            basicSettingsTitle.setConstraints(constraintsBasicSettingsTitle);
            basicSettingsPanel.addChild(basicSettingsTitle);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_BasicSettingsSepartor
            basicSettingsSeparator = new GuiSeparator();
            basicSettingsSeparator.setName("separatorBasicSettings");
            basicSettingsSeparator.setDesignResolution(96);
            basicSettingsSeparator.applyTranslator(translator);
            basicSettingsSeparator.setScaleForResolution(true);
            GridBagConstraintsData constraintsBasicSettingsseparator1 = new GridBagConstraintsData
                    (0, 51, 2, 1, 0.0, 0.0, "w", "h",
                     0, 4, 0, 4);
            basicSettingsSeparator.setConstraints(constraintsBasicSettingsseparator1);
            basicSettingsPanel.addChild(basicSettingsSeparator);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_isActiveLabel
            isActiveLabel = new GuiLabel();
            isActiveLabel.setName("labelIsActive");
            isActiveLabel.setDesignResolution(96);
            isActiveLabel.applyTranslator(translator);
            isActiveLabel.setScaleForResolution(true);
            isActiveLabel.setMinimumWidth(10);
            isActiveLabel.setMinimumHeight(10);
            isActiveLabel.setText("!!Tracking aktiv:");
            isActiveLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsActiveLabel = new GridBagConstraintsData
                    (0, 100, 1, 1, 0.0, 0.0, "e", "n",
                     4, 4, 0, 4);
            isActiveLabel.setConstraints(constraintsActiveLabel);
            basicSettingsPanel.addChild(isActiveLabel);


            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_isActiveCheckbox
            isActiveCheckbox = new CheckBox();
            isActiveCheckbox.setName("checkboxIsActive");
            isActiveCheckbox.setDesignResolution(96);
            isActiveCheckbox.applyTranslator(translator);
            isActiveCheckbox.setScaleForResolution(true);
            isActiveCheckbox.setMinimumWidth(10);
            isActiveCheckbox.setMinimumHeight(10);
            // A change of the active box triggers the privacy prompt and the dependency refresh in
            // onActiveChanged.
            isActiveCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onActiveChanged(event);
                }
            });
            GridBagConstraintsData constraintsActiveCheckbox = new GridBagConstraintsData
                    (1, 100, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 0, 4);
            isActiveCheckbox.setConstraints(constraintsActiveCheckbox);
            basicSettingsPanel.addChild(isActiveCheckbox);
            //anonymousTrackingLabel
            anonymousTrackingLabel = new GuiLabel();
            anonymousTrackingLabel.setName("labelAnonymousTrackingActive");
            anonymousTrackingLabel.setDesignResolution(96);
            anonymousTrackingLabel.applyTranslator(translator);
            anonymousTrackingLabel.setScaleForResolution(true);
            anonymousTrackingLabel.setMinimumWidth(10);
            anonymousTrackingLabel.setMinimumHeight(10);
            anonymousTrackingLabel.setText("!!Tracking anonymisieren:");
            anonymousTrackingLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsAnonymousTrackingLabel = new GridBagConstraintsData
                    (0, 105, 1, 1, 0.0, 0.0, "e", "n",
                     4, 4, 0, 4);
            anonymousTrackingLabel.setConstraints(constraintsAnonymousTrackingLabel);
            basicSettingsPanel.addChild(anonymousTrackingLabel);
            //anonymousTracking
            anonymousTrackingCheckbox = new CheckBox();
            anonymousTrackingCheckbox.setName("checkboxAnonymousTrackingActive");
            anonymousTrackingCheckbox.setDesignResolution(96);
            anonymousTrackingCheckbox.applyTranslator(translator);
            anonymousTrackingCheckbox.setScaleForResolution(true);
            anonymousTrackingCheckbox.setMinimumWidth(10);
            anonymousTrackingCheckbox.setMinimumHeight(10);
            GridBagConstraintsData constraintsAnonymousTrackingCheckbox = new GridBagConstraintsData
                    (1, 105, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 0, 4);
            anonymousTrackingCheckbox.setConstraints(constraintsAnonymousTrackingCheckbox);
            basicSettingsPanel.addChild(anonymousTrackingCheckbox);

               // TrackingSettingsPanel_basicSettingsPanel_legacyLabel
            legacyLabel = new GuiLabel();
            legacyLabel.setName("labelIsLegacy");
            legacyLabel.setDesignResolution(96);
            legacyLabel.applyTranslator(translator);
            legacyLabel.setScaleForResolution(true);
            legacyLabel.setMinimumWidth(10);
            legacyLabel.setMinimumHeight(10);
            legacyLabel.setText("!!Kompatibilitätsmodus:");
            legacyLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsLegacyLabel = new GridBagConstraintsData
                    (0, 110, 1, 1, 0.0, 0.0, "e", "n",
                     4, 4, 0, 4);
            legacyLabel.setConstraints(constraintsLegacyLabel);
            basicSettingsPanel.addChild(legacyLabel);

            // TrackingSettingsPanel_basicSettingsPanel_legacyCheckbox
            legacyCheckbox = new CheckBox();
            legacyCheckbox.setName("checkboxIsLegacy");
            legacyCheckbox.setDesignResolution(96);
            legacyCheckbox.applyTranslator(translator);
            legacyCheckbox.setScaleForResolution(true);
            legacyCheckbox.setMinimumWidth(10);
            legacyCheckbox.setMinimumHeight(10);
            // A change of the legacy box rebuilds the event list and refreshes the dependency
            // handler.
            legacyCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onLegacyChanged(event);
                }
            });
            GridBagConstraintsData constraintsLegacyCheckbox = new GridBagConstraintsData
                    (1, 110, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 0, 4);
            legacyCheckbox.setConstraints(constraintsLegacyCheckbox);
            basicSettingsPanel.addChild(legacyCheckbox);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_dbTitle
            dbTitle = new GuiLabel();
            dbTitle.setName("labelDbTitle");
            dbTitle.setDesignResolution(96);
            dbTitle.applyTranslator(translator);
            dbTitle.setScaleForResolution(true);
            dbTitle.setMinimumWidth(10);
            dbTitle.setMinimumHeight(10);
            dbTitle.setFontStyle(DWFontStyle.BOLD);
            dbTitle.setText("!!Datenbankeinstellungen");
            GridBagConstraintsData constraintsDbTitle = new GridBagConstraintsData
                    (0, 200, 2, 1, 0.0, 0.0, "w", "h",
                     4, 4, 4, 4);
            dbTitle.setConstraints(constraintsDbTitle);
            basicSettingsPanel.addChild(dbTitle);

            //TrackingSettingsPanel-basicSettingsPanel_dbseparator
            dbSeparator = new GuiSeparator();
            dbSeparator.setName("separatorDb");
            dbSeparator.setDesignResolution(96);
            dbSeparator.applyTranslator(translator);
            dbSeparator.setScaleForResolution(true);
            GridBagConstraintsData constraintsDbSeparator = new GridBagConstraintsData
                    (0, 201, 2, 1, 0.0, 0.0, "w", "h",
                     0, 4, 0, 4);
            dbSeparator.setConstraints(constraintsDbSeparator);
            basicSettingsPanel.addChild(dbSeparator);


            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_dbLabel
            dbLabel = new GuiLabel();
            dbLabel.setName("labelDb");
            dbLabel.setDesignResolution(96);
            dbLabel.applyTranslator(translator);
            dbLabel.setScaleForResolution(true);
            dbLabel.setMinimumWidth(10);
            dbLabel.setMinimumHeight(10);
            dbLabel.setText("!!Datenbank für Tracking:");
            GridBagConstraintsData constraintsDbLabel = new GridBagConstraintsData
                    (0, 202, 1, 1, 0.0, 0.0, "w", "n",
                     4, 4, 4, 4);
            dbLabel.setConstraints(constraintsDbLabel);
            basicSettingsPanel.addChild(dbLabel);

            // TrackingSettingsPanel_basicSettingsPanel_dbPanel
            dbPanel = new GuiPanel();
            dbPanel.setName("panelDb");
            dbPanel.setDesignResolution(96);
            dbPanel.applyTranslator(translator);
            dbPanel.setScaleForResolution(true);
            dbPanel.setMinimumWidth(10);
            dbPanel.setMinimumHeight(10);
            LayoutBorder dbPanelLayout = new LayoutBorder();
            dbPanel.setLayout(dbPanelLayout);

            // TrackingSettingsPanel_basicSettingsPanel_dbPanel_dbCombo
            dbCombo = new GuiComboBox<Object>();
            dbCombo.setName("comboboxDb");
            dbCombo.setDesignResolution(96);
            dbCombo.applyTranslator(translator);
            dbCombo.setScaleForResolution(true);
            dbCombo.setMinimumWidth(200);
            dbCombo.setMinimumHeight(10);
            // Each selection change runs onDbChanged to compare against the loaded connection.
            dbCombo.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDbChanged(event);
                }
            });
            BorderConstraints constraintsDbCombo = new BorderConstraints();
            dbCombo.setConstraints(constraintsDbCombo);
            dbPanel.addChild(dbCombo);

            // TrackingSettingsPanel_basicSettingsPanel_dbPanel_dbSettingsButton
            dbSettingsButton = new GuiButton();
            dbSettingsButton.setName("buttonDbSettings");
            dbSettingsButton.setDesignResolution(96);
            dbSettingsButton.applyTranslator(translator);
            dbSettingsButton.setScaleForResolution(true);
            // Caps the settings button at 21 by 21 so it stays an icon-sized button next to the
            // combo.
            dbSettingsButton.setMaximumWidth(21);
            dbSettingsButton.setMaximumHeight(21);
            dbSettingsButton.setMnemonicEnabled(true);
            dbSettingsButton.setIcon3(new ImageResource("imgDesignConfigPreferences"));
            // Clicking opens the connection editor through onDbSettingsClick.
            dbSettingsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDbSettingsClick(event);
                }
            });
            BorderConstraints constraintsDbSettingsButton = new BorderConstraints();
            // Placed east of the combo inside the border-layout panel, so the combo takes the rest
            // of the width.
            constraintsDbSettingsButton.setPosition("east");
            dbSettingsButton.setConstraints(constraintsDbSettingsButton);
            dbPanel.addChild(dbSettingsButton);
            GridBagConstraintsData constraintsDbPanel = new GridBagConstraintsData
                    (1, 202, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 4, 4);

            dbPanel.setConstraints(constraintsDbPanel);
            basicSettingsPanel.addChild(dbPanel);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_csvTitle
            csvTitle = new GuiLabel();
            csvTitle.setName("labelCSVTitle");
            csvTitle.setDesignResolution(96);
            csvTitle.applyTranslator(translator);
            csvTitle.setScaleForResolution(true);
            csvTitle.setMinimumWidth(10);
            csvTitle.setMinimumHeight(10);
            csvTitle.setFontStyle(DWFontStyle.BOLD);
            csvTitle.setText("!!CSV-Export");
            GridBagConstraintsData constraintsCsvTitle = new GridBagConstraintsData
                    (0, 230, 2, 1, 0.0, 0.0, "w", "h",
                     4, 4, 4, 4);
            csvTitle.setConstraints(constraintsCsvTitle);
            basicSettingsPanel.addChild(csvTitle);

            //TrackingSettingsPanel-basicSettingsPanel_csvSeparator
            csvSeparator = new GuiSeparator();
            csvSeparator.setName("separatorCSV");
            csvSeparator.setDesignResolution(96);
            csvSeparator.applyTranslator(translator);
            csvSeparator.setScaleForResolution(true);
            GridBagConstraintsData constraintsCsvSeparator = new GridBagConstraintsData
                    (0, 231, 2, 1, 0.0, 0.0, "w", "h",
                     0, 4, 0, 4);
            csvSeparator.setConstraints(constraintsCsvSeparator);
            basicSettingsPanel.addChild(csvSeparator);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_csvDelimiterLabel
            csvDelimiterLabel = new GuiLabel();
            csvDelimiterLabel.setName("labelCSVDelimiter");
            csvDelimiterLabel.setDesignResolution(96);
            csvDelimiterLabel.applyTranslator(translator);
            csvDelimiterLabel.setScaleForResolution(true);
            csvDelimiterLabel.setMinimumWidth(10);
            csvDelimiterLabel.setMinimumHeight(10);
            csvDelimiterLabel.setText("!!Delimiter:");
            csvDelimiterLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsCsvDelimiterLabel = new GridBagConstraintsData
                    (0, 235, 1, 1, 0.0, 0.0, "e", "n",
                     4, 4, 4, 4);
            csvDelimiterLabel.setConstraints(constraintsCsvDelimiterLabel);
            basicSettingsPanel.addChild(csvDelimiterLabel);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_csvDelimiterField
            csvDelimiterField = new GuiTextField();
            csvDelimiterField.setName("textfieldCSVDelimiter");
            csvDelimiterField.setDesignResolution(96);
            csvDelimiterField.applyTranslator(translator);
            csvDelimiterField.setScaleForResolution(true);
            // Minimum and maximum width are both 30, so the field keeps a fixed width that fits
            // the one-character delimiter.
            csvDelimiterField.setMinimumWidth(30);
            csvDelimiterField.setMinimumHeight(10);
            csvDelimiterField.setMaximumWidth(30);
            GridBagConstraintsData constraintsCsvDelimiterField = new GridBagConstraintsData
                    (1, 235, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 4, 4);
            csvDelimiterField.setConstraints(constraintsCsvDelimiterField);
            basicSettingsPanel.addChild(csvDelimiterField);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_csvTrackerInfoLabel
            csvTrackerInfoLabel = new GuiLabel();
            csvTrackerInfoLabel.setName("labelCSVTrackerInfo");
            csvTrackerInfoLabel.setDesignResolution(96);
            csvTrackerInfoLabel.applyTranslator(translator);
            csvTrackerInfoLabel.setScaleForResolution(true);
            csvTrackerInfoLabel.setMinimumWidth(10);
            csvTrackerInfoLabel.setMinimumHeight(10);
            csvTrackerInfoLabel.setText("!!Trackerinfo anzeigen:");
            csvTrackerInfoLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsCsvTrackerInfoLabel = new GridBagConstraintsData
                    (0, 240, 1, 1, 0.0, 0.0, "e", "n",
                     4, 4, 4, 4);
            csvTrackerInfoLabel.setConstraints(constraintsCsvTrackerInfoLabel);
            basicSettingsPanel.addChild(csvTrackerInfoLabel);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_csvTrackerInfoCheckbox
            csvTrackerInfoCheckbox = new CheckBox();
            csvTrackerInfoCheckbox.setName("checkboxCSVTrackerinfo");
            csvTrackerInfoCheckbox.setDesignResolution(96);
            csvTrackerInfoCheckbox.applyTranslator(translator);
            csvTrackerInfoCheckbox.setScaleForResolution(true);
            csvTrackerInfoCheckbox.setMinimumWidth(10);
            csvTrackerInfoCheckbox.setMinimumHeight(10);
            GridBagConstraintsData consyraintsCsvTrackerInfoCheckbox = new GridBagConstraintsData
                    (1, 240, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 4, 4);
            csvTrackerInfoCheckbox.setConstraints(consyraintsCsvTrackerInfoCheckbox);
            basicSettingsPanel.addChild(csvTrackerInfoCheckbox);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_csvHeaderLabel
            csvHeaderLabel = new GuiLabel();
            csvHeaderLabel.setName("labelCSVHeader");
            csvHeaderLabel.setDesignResolution(96);
            csvHeaderLabel.applyTranslator(translator);
            csvHeaderLabel.setScaleForResolution(true);
            csvHeaderLabel.setMinimumWidth(10);
            csvHeaderLabel.setMinimumHeight(10);
            csvHeaderLabel.setText("!!Header anzeigen:");
            csvHeaderLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsCsvHeaderLabel = new GridBagConstraintsData
                    (0, 245, 1, 1, 0.0, 0.0, "e", "n",
                     4, 4, 4, 4);
            csvHeaderLabel.setConstraints(constraintsCsvHeaderLabel);
            basicSettingsPanel.addChild(csvHeaderLabel);

            // tabbedPane_BasicSettingsTab_BasicSettingsPanel_csvHeaderCheckbox
            csvHeaderCheckbox = new CheckBox();
            csvHeaderCheckbox.setName("checkboxCSVHeader");
            csvHeaderCheckbox.setDesignResolution(96);
            csvHeaderCheckbox.applyTranslator(translator);
            csvHeaderCheckbox.setScaleForResolution(true);
            csvHeaderCheckbox.setMinimumWidth(10);
            csvHeaderCheckbox.setMinimumHeight(10);
            GridBagConstraintsData constraintsCsvHeaderCheckbox = new GridBagConstraintsData
                    (1, 245, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 4, 4);
            csvHeaderCheckbox.setConstraints(constraintsCsvHeaderCheckbox);
            basicSettingsPanel.addChild(csvHeaderCheckbox);

            sysInfoLabel = new GuiLabel();
            sysInfoLabel.setName("labelSysInfo");
            sysInfoLabel.setDesignResolution(96);
            sysInfoLabel.applyTranslator(translator);
            sysInfoLabel.setScaleForResolution(true);
            sysInfoLabel.setMinimumWidth(10);
            sysInfoLabel.setMinimumHeight(10);
            sysInfoLabel.setText("!!Trackerinfos:");
            sysInfoLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 120 puts the tracker info line between the legacy row (110) and the database
            // block (200).
            GridBagConstraintsData constraintsSysInfoLabel = new GridBagConstraintsData
                    (0, 120, 1, 1, 0.0, 0.0, "e", "n",
                     0, 4, 4, 4);
            sysInfoLabel.setConstraints(constraintsSysInfoLabel);
            basicSettingsPanel.addChild(sysInfoLabel);

            sysInfoButton = new GuiButton();
            sysInfoButton.setName("buttonSysInfo");
            sysInfoButton.setDesignResolution(96);
            sysInfoButton.applyTranslator(translator);
            sysInfoButton.setScaleForResolution(true);
            sysInfoButton.setMinimumWidth(100);
            sysInfoButton.setMinimumHeight(10);
            sysInfoButton.setMnemonicEnabled(true);
            sysInfoButton.setText("!!Anzeigen...");
            // Shows the tracker's user agent via showTrackerInfo.
            sysInfoButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    showTrackerInfo(event);
                }
            });
            GridBagConstraintsData constraintsSysInfoButton = new GridBagConstraintsData
                    (1, 120, 1, 1, 0.0, 0.0, "w", "n",
                     0, 0, 4, 4);
            sysInfoButton.setConstraints(constraintsSysInfoButton);
            basicSettingsPanel.addChild(sysInfoButton);

            deleteCsvFolderLabel = new GuiLabel();
            deleteCsvFolderLabel.setName("labelDeleteCSVFolder");
            deleteCsvFolderLabel.setDesignResolution(96);
            deleteCsvFolderLabel.applyTranslator(translator);
            deleteCsvFolderLabel.setScaleForResolution(true);
            deleteCsvFolderLabel.setMinimumWidth(10);
            deleteCsvFolderLabel.setMinimumHeight(10);
            deleteCsvFolderLabel.setText("!!Lokal angelegte CSV-Dateien nach Export automatisch löschen:");
            deleteCsvFolderLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsDeleteCsvFolderLabel = new GridBagConstraintsData
                    (0, 247, 1, 1, 0.0, 0.0, "e", "n",
                     4, 4, 4, 4);
            deleteCsvFolderLabel.setConstraints(constraintsDeleteCsvFolderLabel);
            basicSettingsPanel.addChild(deleteCsvFolderLabel);

            deleteCsvFolderCheckbox = new CheckBox();
            deleteCsvFolderCheckbox.setName("checkboxDeleteCSVFolder");
            deleteCsvFolderCheckbox.setDesignResolution(96);
            deleteCsvFolderCheckbox.applyTranslator(translator);
            deleteCsvFolderCheckbox.setScaleForResolution(true);
            deleteCsvFolderCheckbox.setMinimumWidth(10);
            deleteCsvFolderCheckbox.setMinimumHeight(10);
            GridBagConstraintsData constraintsDeleteCsvFolderCehckbox = new GridBagConstraintsData
                    (1, 247, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 4, 4);
            deleteCsvFolderCheckbox.setConstraints(constraintsDeleteCsvFolderCehckbox);
            basicSettingsPanel.addChild(deleteCsvFolderCheckbox);

            csvInPartsLabel = new GuiLabel();
            csvInPartsLabel.setName("labelCSVInParts");
            csvInPartsLabel.setDesignResolution(96);
            csvInPartsLabel.applyTranslator(translator);
            csvInPartsLabel.setScaleForResolution(true);
            csvInPartsLabel.setMinimumWidth(10);
            csvInPartsLabel.setMinimumHeight(10);
            csvInPartsLabel.setText("!!CSV-Export in mehrere CSV-Dateien stückeln:");
            csvInPartsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData constraintsCsvInPartsLabel = new GridBagConstraintsData
                    (0, 248, 1, 1, 0.0, 0.0, "e", "n",
                     4, 4, 4, 4);
            csvInPartsLabel.setConstraints(constraintsCsvInPartsLabel);
            basicSettingsPanel.addChild(csvInPartsLabel);

            csvInPartsCheckbox = new CheckBox();
            csvInPartsCheckbox.setName("checkboxCSVInParts");
            csvInPartsCheckbox.setDesignResolution(96);
            csvInPartsCheckbox.applyTranslator(translator);
            csvInPartsCheckbox.setScaleForResolution(true);
            csvInPartsCheckbox.setMinimumWidth(10);
            csvInPartsCheckbox.setMinimumHeight(10);
            GridBagConstraintsData constraintsCsvInPartsCheckbox = new GridBagConstraintsData
                    (1, 248, 1, 1, 0.0, 0.0, "w", "n",
                     4, 0, 4, 4);
            csvInPartsCheckbox.setConstraints(constraintsCsvInPartsCheckbox);
            basicSettingsPanel.addChild(csvInPartsCheckbox);

            // The basic tab is the first child of the tabbed pane, so it is index 0, the tab
            // initListeners may hide.
            basicSettingsTab.addChild(basicSettingsPanel);

            // Adding the basic tab first fixes it at index 0; the index-based code in this class
            // depends on this order.
            tabbedPane.addChild(basicSettingsTab);

            // tactionsTab
            actionsTab = new GuiTabbedPaneEntry();
            actionsTab.setName("tabbedpaneentry_2");
            actionsTab.setDesignResolution(96);
            actionsTab.applyTranslator(translator);
            actionsTab.setScaleForResolution(true);
            actionsTab.setMinimumWidth(10);
            actionsTab.setMinimumHeight(10);
            actionsTab.setTitle("!!Aktionen");

            // actionsTab_actionsPanel
            actionsPanel = new GuiPanel();
            actionsPanel.setName("tabbedpaneentry_2_content_1");
            actionsPanel.setDesignResolution(96);
            actionsPanel.applyTranslator(translator);
            actionsPanel.setScaleForResolution(true);
            LayoutGridBag actionsPanelLayout = new LayoutGridBag();
            actionsPanelLayout.setCentered(false);
            actionsPanel.setLayout(actionsPanelLayout);

            // actionsTab_actionsPanel_actionsTitle
            actionsTitle = new GuiLabel();
            actionsTitle.setName("labelActionsTitle");
            actionsTitle.setDesignResolution(96);
            actionsTitle.applyTranslator(translator);
            actionsTitle.setScaleForResolution(true);
            actionsTitle.setMinimumWidth(10);
            actionsTitle.setMinimumHeight(10);
            actionsTitle.setFontStyle(DWFontStyle.BOLD);
            actionsTitle.setText("!!Aktionen, die getrackt werden");
            GridBagConstraintsData constraintsActionsTitle = new GridBagConstraintsData
                    (0, 300, 2, 1, 0.0, 0.0, "w", "h",
                     4, 4, 4, 4);
            actionsTitle.setConstraints(constraintsActionsTitle);
            actionsPanel.addChild(actionsTitle);

            //actionsTab_actionsPanel_separator
            actionsSeparator = new GuiSeparator();
            actionsSeparator.setName("separatorActions");
            actionsSeparator.setDesignResolution(96);
            actionsSeparator.applyTranslator(translator);
            actionsSeparator.setScaleForResolution(true);
            GridBagConstraintsData constraintsActionsSeparator = new GridBagConstraintsData(
                    0, 301, 2, 1, 0.0, 0.0, "w", "h",
                    0, 4, 0, 4);
            actionsSeparator.setConstraints(constraintsActionsSeparator);
            actionsPanel.addChild(actionsSeparator);

            //actionsTab_actionsPanel_selectionButtonsPanel
            selectionButtonsPanel = new GuiPanel();
            selectionButtonsPanel.setName("panelSelectionButtons");
            selectionButtonsPanel.setDesignResolution(96);
            selectionButtonsPanel.applyTranslator(translator);
            selectionButtonsPanel.setScaleForResolution(true);
            selectionButtonsPanel.setMinimumWidth(10);
            selectionButtonsPanel.setMinimumHeight(10);
            LayoutFlow layoutFlowSelectionButtons = new LayoutFlow();
            selectionButtonsPanel.setLayout(layoutFlowSelectionButtons);

            //actionsTab_actionsPanel_selectionButtonsPanel_selectAllButton
            selectAllButton = new GuiButton();
            selectAllButton.setName("buttonSelectAll");
            selectAllButton.setDesignResolution(96);
            selectAllButton.applyTranslator(translator);
            selectAllButton.setScaleForResolution(true);
            selectAllButton.setMinimumWidth(100);
            selectAllButton.setMinimumHeight(10);
            selectAllButton.setMnemonicEnabled(true);
            selectAllButton.setText("!!Alle auswählen");
            // Ticks every shown event by rebuilding the list with an override.
            selectAllButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onSelectAll(event);
                }
            });
            selectionButtonsPanel.addChild(selectAllButton);

            //actionsTab_actionsPanel_selectionButtonsPanel_dummyFillerPanel
            dummyFillerPanel = new GuiPanel();
            dummyFillerPanel.setName("panelDummyFiller");
            dummyFillerPanel.setDesignResolution(96);
            dummyFillerPanel.applyTranslator(translator);
            dummyFillerPanel.setScaleForResolution(true);
            // Equal minimum and maximum width of 4 make this panel a fixed gap between the two
            // selection buttons.
            dummyFillerPanel.setMinimumWidth(4);
            dummyFillerPanel.setMinimumHeight(10);
            dummyFillerPanel.setMaximumWidth(4);
            LayoutBorder dummyFillerPanelLayout = new LayoutBorder();
            dummyFillerPanel.setLayout(dummyFillerPanelLayout);
            selectionButtonsPanel.addChild(dummyFillerPanel);

            //actionsTab_actionsPanel_selectionButtonsPanel_unselectAllButton
            unselectAllButton = new GuiButton();
            unselectAllButton.setName("buttonUnselectAll");
            unselectAllButton.setDesignResolution(96);
            unselectAllButton.applyTranslator(translator);
            unselectAllButton.setScaleForResolution(true);
            unselectAllButton.setMinimumWidth(100);
            unselectAllButton.setMinimumHeight(10);
            unselectAllButton.setMnemonicEnabled(true);
            unselectAllButton.setText("!!Alle abwählen");
            // Unticks every shown event by rebuilding the list with an override.
            unselectAllButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onUnselectAll(event);
                }
            });
            selectionButtonsPanel.addChild(unselectAllButton);
            // The button row spans both columns at row 305, between the separator (301) and the
            // scroll pane (310).
            GridBagConstraintsData constraintsSelectionButtonsPanel = new GridBagConstraintsData
                    (0, 305, 2, 1, 0.0, 0.0, "e", "n",
                     4, 4, 4, 4);
            selectionButtonsPanel.setConstraints(constraintsSelectionButtonsPanel);
            actionsPanel.addChild(selectionButtonsPanel);

            // actionsTab_actionsPanel_groupsScrollPane
            groupsScrollPane = new ScrollPane();
            groupsScrollPane.setName("scrollpaneGroups");
            groupsScrollPane.setDesignResolution(96);
            groupsScrollPane.applyTranslator(translator);
            groupsScrollPane.setScaleForResolution(true);
            groupsScrollPane.setMinimumWidth(10);
            groupsScrollPane.setMinimumHeight(10);
            groupsScrollPane.setBackgroundColor(new NamedColor("clTransparent"));

            // actionsTab_actionsPanel_groupsScrollPane_groupsPanel
            groupsPanel = new GuiPanel();
            groupsPanel.setName("panelGroups");
            groupsPanel.setDesignResolution(96);
            groupsPanel.applyTranslator(translator);
            groupsPanel.setScaleForResolution(true);
            groupsPanel.setMinimumWidth(10);
            groupsPanel.setMinimumHeight(10);
            LayoutGridBag groupsPanelLayout = new LayoutGridBag();
            groupsPanelLayout.setCentered(false);
            // Starts empty; rebuildEventPanels fills it with one titled panel per group.
            groupsPanel.setLayout(groupsPanelLayout);
            BorderConstraints constraintsGroupsPanel = new BorderConstraints();
            groupsPanel.setConstraints(constraintsGroupsPanel);
            groupsScrollPane.addChild(groupsPanel);
            // The scroll pane is the only element in this panel given the 100.0 values, so it
            // takes up the space left below the buttons.
            GridBagConstraintsData constraintsActionsScrollPane = new GridBagConstraintsData
                    (0, 310, 2, 1, 100.0d, 100.0d, "w", "b",
                     0, 4, 4, 4);
            groupsScrollPane.setConstraints(constraintsActionsScrollPane);
            actionsPanel.addChild(groupsScrollPane);
            actionsTab.addChild(actionsPanel);
            // Added second, so the actions tab is index 1, one of the two tabs switched by the
            // delimiter validator and onDbChanged.
            tabbedPane.addChild(actionsTab);

            // evalTab
            evalTab = new GuiTabbedPaneEntry();
            evalTab.setName("tabbedpaneentry_1");
            evalTab.setDesignResolution(96);
            evalTab.applyTranslator(translator);
            evalTab.setScaleForResolution(true);
            evalTab.setMinimumWidth(10);
            evalTab.setMinimumHeight(10);
            evalTab.setTitle("!!Auswertung");

            //evalTab_evalPanel
            evalPanel = new GuiPanel();
            evalPanel.setName("tabbedpaneentry_1_content");
            evalPanel.setDesignResolution(96);
            evalPanel.applyTranslator(translator);
            evalPanel.setScaleForResolution(true);
            LayoutBorder evalPanelLayout = new LayoutBorder();
            evalPanel.setLayout(evalPanelLayout);

            //evalTab_evalPanel_evalScrollPane
            evalScrollPane = new ScrollPane();
            evalScrollPane.setName("scrollpaneEvalPanel");
            evalScrollPane.setDesignResolution(96);
            evalScrollPane.applyTranslator(translator);
            evalScrollPane.setScaleForResolution(true);
            evalScrollPane.setMinimumWidth(10);
            evalScrollPane.setMinimumHeight(10);
            evalScrollPane.setBackgroundColor(new NamedColor("clTransparent"));
            BorderConstraints constraintsEvalScrollPane = new BorderConstraints();
            evalScrollPane.setConstraints(constraintsEvalScrollPane);
            // Left empty here; initListeners adds the dependency handler's content panel to it.
            evalPanel.addChild(evalScrollPane);
            evalTab.addChild(evalPanel);
            // Added third, so the evaluation tab is index 2; plugin tabs added later follow after
            // it.
            tabbedPane.addChild(evalTab);
            BorderConstraints constraintsTabbedPane = new BorderConstraints();
            tabbedPane.setConstraints(constraintsTabbedPane);
            // The tabbed pane is the only child of this border-layout panel and uses default
            // border constraints.
            addChild(tabbedPane);
        }
    }
}
