/*
 * Builds the form for editing stored database connection entries: the ConfigSelectionDialog base
 * supplies the entry list, showSetting copies one DBConnectionSetting into the controls, and
 * saveSetting writes the controls back into a setting. Two combo boxes steer the form. The pool
 * type decides which database type ids updateDbTypeList offers, and the selected type id, pool
 * type and custom-URL checkbox decide which rows updateVisibleControls re-adds to the grid. When
 * checkLicense is set, isLicensedType narrows the offered types, showSetting disables the form for
 * an unlicensed entry and validate rejects it. testConnection fills a fresh setting through
 * saveSetting and asks it to connect. All controls live in the inner DbConnectionControls panel,
 * whose constructor also creates the radio-button group that this outer class stores.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.sqltools;

import de.cyvelix.framework.combimodules.config_gui.ConfigSelectionDialog;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.editors.KeyValuePanel;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.license.LicenseInfo;
import de.cyvelix.framework.modules.config.defaultconfig.ConfigItem;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSettingConfig;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.ButtonGroup2;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiRadioButton;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.PasswordTextField;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.spinner.GuiIntSpinner;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.misc.validator.ValidationState;
import de.cyvelix.framework.modules.gui.responsive.base.ResponsiveItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCommand;
import de.cyvelix.util.sql.pool.ConnectionPoolType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Konfigurationspanel für Verbindungseinstellungen zur DB
 */
public class DatabaseConnectionPanel extends ConfigSelectionDialog {

    /**
     * Set on every setting before it is shown or saved. It also changes the type-4 path chooser to
     * directories, hides the user name and custom URL rows for types 4 and 5, and stops
     * saveSetting from appending the .h2.db suffix.
     */
    private boolean etkMode;
    /**
     * When false, updateDbTypeList offers every type that the pool allows and validate skips the
     * license test entirely.
     */
    private boolean checkLicense;
    /**
     * May be null, in which case isLicensedType accepts type 4 alone.
     */
    private LicenseInfo licenseInfo;
    /**
     * Holds the extra key/value entries for the TOMCAT pool. It is not a child of contentPanel
     * from the start; showTomcatFields adds it with its own grid spec on each rebuild that needs
     * it.
     */
    private KeyValuePanel tomcatKeyValueEditor;
    /**
     * Assigned inside the DbConnectionControls constructor, not here, so it exists once
     * createLayout has run and before the constructor adds both radio buttons to it.
     */
    private ButtonGroup2 oracleConnectionTypeGroup;

    /**
     * Assigned by createLayout during construction; every other method reaches the controls
     * through it, so nothing may read it before createLayout returns.
     */
    protected DbConnectionControls contentPanel;

    /**
     * Delegates with etkMode and checkLicense both false and no license info, so every type the
     * pool allows is offered.
     */
    public DatabaseConnectionPanel(ConfigurationWindow window, ConfigBase config, String title) {
        this(window, config, title, false, false, null);
    }

    /**
     * Delegates with license checking off and no license info.
     */
    public DatabaseConnectionPanel(ConfigurationWindow window, ConfigBase config, String title, boolean etkMode) {
        this(window, config, title, etkMode, false, null);
    }

    /**
     * The order of steps matters: the super call first, then etkMode, then createLayout, which
     * creates contentPanel and oracleConnectionTypeGroup. Only after that can the chooser roots be
     * set and the radio buttons be grouped. The key/value editor is built last, with two
     * translated column titles.
     */
    public DatabaseConnectionPanel(ConfigurationWindow window, ConfigBase config, String title, boolean etkMode, boolean checkLicense, LicenseInfo licenseInfo) {
        super(window, config, title, "!!Datenbanken", true, new DBConnectionSettingConfig(), "!!Konfigurationen:");
        this.etkMode = etkMode;
        // A null translator is passed on; DbConnectionControls hands it to applyTranslator on each
        // control it builds.
        createLayout(null);
        // The chooser for the type-4 path is rooted in the application's config base directories,
        // which fits the hint that paths may be relative to the configuration file.
        contentPanel.dbPathFileChooser.setRootFiles(ApplicationDirs.getConfigBaseDirs());
        this.checkLicense = checkLicense;
        this.licenseInfo = licenseInfo;
        // Both radio buttons are placed in the group only now, because the group and the buttons
        // are created together in DbConnectionControls and the field is null before createLayout.
        contentPanel.oracleSidRadioButton.setButtonGroup(oracleConnectionTypeGroup);
        contentPanel.oracleServiceNameRadioButton.setButtonGroup(oracleConnectionTypeGroup);
        List<String> columns = new ArrayList<>();
        columns.add(Translator.translate("!!Schlüssel"));
        columns.add(Translator.translate("!!Wert"));
        final int columnWidth = 200;
        tomcatKeyValueEditor = new KeyValuePanel(columns, columnWidth, columnWidth);
        // Both columns get a width of 200, so the table is capped at 200 + 200 + 60 = 460 wide.
        tomcatKeyValueEditor.getTable().setMaximumWidth(columnWidth + columnWidth + 60);
    }

    @Override
    public String defaultPath() {
        return "dwsettings/dbconnections";
    }

    /**
     * The same contentPanel instance is returned each time; updateVisibleControls changes its
     * children in place rather than building a new panel.
     */
    @Override
    public GuiPanel createSettingsContent() {
        return contentPanel;
    }

    /**
     * Loads one entry into the form. Events on both combo boxes are suspended during the fill, so
     * that programmatic selections do not reach onConnectionPoolChanged or onDbTypeChanged, where
     * they could rebuild the type list or force the pool to TOMCAT. The finally block turns events
     * back on even if a getter throws.
     */
    @Override
    public void showSetting(ConfigItem configItem) {
        // The form is re-enabled first, so an entry shown earlier in a disabled state does not
        // leave it disabled for a licensed one.
        contentPanel.setEnabled(true);
        // The base dialog must pass a DBConnectionSetting; any other ConfigItem makes this cast
        // throw ClassCastException.
        DBConnectionSetting dbSettingConfig = (DBConnectionSetting)configItem;
        dbSettingConfig.setEtkMode(etkMode);
        // An unlicensed entry still loads, but the form stays disabled. The disabled state is also
        // read by updateDbTypeList, which then lists the types even when they are not licensed, so
        // the stored type can still be selected and shown.
        if (checkLicense && !isLicensedType(dbSettingConfig.getType(), licenseInfo)) {
            MessageDialogs.showMessage("!!Der ausgewählte Datenbanktyp ist nicht lizensiert. Wählen Sie einen anderen Datenbanktyp");
            contentPanel.setEnabled(false);
        }
        try {
            // Events are switched off before clearItems, so emptying and refilling the list does
            // not fire the pool listener with an empty or partial selection.
            contentPanel.cpTypeComboBox.deactivateEvents();
            contentPanel.cpTypeComboBox.clearItems();
            // The items are added in display order: TOMCAT, CONTAINER, CYVELIX. Each carries a
            // label key as its text and the enum constant as its user object.
            contentPanel.cpTypeComboBox.addValueItem(ConnectionPoolType.TOMCAT, "!!Eingebaut");
            contentPanel.cpTypeComboBox.addValueItem(ConnectionPoolType.CONTAINER, "!!Container Datasource");
            contentPanel.cpTypeComboBox.addValueItem(ConnectionPoolType.CYVELIX, "!!Eingebaut (alt)");
            contentPanel.cpTypeComboBox.setSelectedUserObject(dbSettingConfig.getConnectionPoolType());
            // If the stored pool type is not one of the three offered, CYVELIX is used.
            if (contentPanel.cpTypeComboBox.getValues().contains(dbSettingConfig.getConnectionPoolType())) {
                contentPanel.cpTypeComboBox.setSelectedUserObject(dbSettingConfig.getConnectionPoolType());
            } else {
                contentPanel.cpTypeComboBox.setSelectedUserObject(ConnectionPoolType.CYVELIX);
            }
            // Type list events are switched off before updateDbTypeList runs. That method also
            // deactivates and re-activates the same box itself.
            contentPanel.databaseTypeComboBox.deactivateEvents();
            // Erst hier den typ setzen, ansonsten kommt der dbTypeChanged event und damit wird sofort die Einstellung
            // des Connection Pools wieder überschrieben
            updateDbTypeList(dbSettingConfig.getType(), (ConnectionPoolType)contentPanel.cpTypeComboBox.getSelectedUserObject());
            // All fields are filled regardless of type, so fields that belong to other types keep
            // their stored values while hidden and are shown again when the user switches type.
            contentPanel.serverTextField.setText(dbSettingConfig.getServer());
            contentPanel.portTextField.setText(dbSettingConfig.getPort());
            // The stored flag chooses which of the two radio buttons is selected;
            // onOracleSidChanged relabels the SID field to match.
            if (dbSettingConfig.getUseOracleServiceName()) {
                contentPanel.oracleServiceNameRadioButton.setSelected(true);
            } else {
                contentPanel.oracleSidRadioButton.setSelected(true);
            }
            contentPanel.oracleSidTextField.setText(dbSettingConfig.getOracleSID());
            contentPanel.oracleDboTextField.setText(dbSettingConfig.getOracleDBO());
            contentPanel.dbTextField.setText(dbSettingConfig.getDatabase());
            // The stored path may be relative to the configuration file or absolute, as the
            // chooser's hint label says.
            contentPanel.dbPathFileChooser.setPath(dbSettingConfig.getDatabasePath());
            contentPanel.usernameTextField.setText(dbSettingConfig.getUser());
            contentPanel.passwordTextField.setText(dbSettingConfig.getPassword());
            // The spinner ranges come from DbConnectionControls: -1 to 5000 here and -1 to 1440
            // for the log interval, with -1 meaning no limit or no logging per the hint labels.
            contentPanel.maxConnectionsSpinner.setValue(dbSettingConfig.getMaxConnections());
            contentPanel.useCustomJdbcUrlCheckBox.setSelected(dbSettingConfig.isUseCustomJdbcUrl());
            contentPanel.jdbcUrlTextField.setText(dbSettingConfig.getCustomJdbcUrl());
            contentPanel.logEveryMinutesSpinner.setValue(dbSettingConfig.getLogEveryMins());
            contentPanel.snapshotIsolationCheckBox.setSelected(dbSettingConfig.isUseSnapShotIsolation());
            contentPanel.cpResourceNameTextField.setText(dbSettingConfig.getDatasourceName());
            LinkedHashMap<String, String> keyValueMap = dbSettingConfig.getTomcatConnectionPoolKeyValueMap();
            // An empty map receives one blank key/value pair before it reaches the editor. For
            // example, a setting with no pool options is shown with a single empty row instead of
            // an empty table.
            if (keyValueMap.isEmpty()) {
                keyValueMap.put("", "");
            }
            tomcatKeyValueEditor.setMap(keyValueMap);
            // The layout is rebuilt last, once both combo boxes hold their final values, because
            // updateVisibleControls decides the rows from those selections.
            updateVisibleControls();
        } finally {
            // Runs even when a step above throws, so the combo boxes do not stay silent for later
            // user changes.
            contentPanel.databaseTypeComboBox.activateEvents();
            contentPanel.cpTypeComboBox.activateEvents();
        }
    }

    /**
     * Copies every control back into the setting, including controls hidden by the current layout,
     * so values entered for another type are kept. testConnection also calls this on a fresh
     * DBConnectionSetting, which works because it only writes to the item and never reads from it.
     */
    @Override
    public void saveSetting(ConfigItem configItem) {
        DBConnectionSetting dbSettingConfig = (DBConnectionSetting)configItem;
        dbSettingConfig.setEtkMode(etkMode);
        // The cast relies on the pool box holding only ConnectionPoolType values, which
        // showSetting adds.
        dbSettingConfig.setConnectionPoolType((ConnectionPoolType)contentPanel.cpTypeComboBox.getSelectedUserObject());
        dbSettingConfig.setType(contentPanel.databaseTypeComboBox.getSelectedUserObject());
        dbSettingConfig.setServer(contentPanel.serverTextField.getText());
        dbSettingConfig.setPort(contentPanel.portTextField.getText());
        // Type 3 is the ORACLE item in updateDbTypeList. For any other type, the stored DBO, SID
        // and service-name flag are left untouched instead of being overwritten with hidden field
        // values.
        if (contentPanel.databaseTypeComboBox.getSelectedUserObject() == 3) {
            dbSettingConfig.setOracleDBO(contentPanel.oracleDboTextField.getText());
            dbSettingConfig.setOracleSID(contentPanel.oracleSidTextField.getText());
            dbSettingConfig.setUseOracleServiceName(contentPanel.oracleServiceNameRadioButton.isSelected());
        }
        dbSettingConfig.setDatabase(contentPanel.dbTextField.getText());
        // The relative form of the chosen path is stored, so a path under a configured root stays
        // portable with the configuration file.
        String dbFilename = contentPanel.dbPathFileChooser.getRelativePath();
        // Outside etkMode the suffix is appended for every type whenever it is missing. For
        // example, "data/test" becomes "data/test.h2.db" and "data/test.h2.db" stays the same. In
        // etkMode the chooser picks a directory, so the path is kept as it is.
        if (!etkMode && !dbFilename.endsWith(".h2.db")) {
            dbFilename += ".h2.db";
        }
        dbSettingConfig.setDatabasePath(dbFilename);
        dbSettingConfig.setUser(contentPanel.usernameTextField.getText());
        dbSettingConfig.setPassword(contentPanel.passwordTextField.getText());
        dbSettingConfig.setMaxConnections(contentPanel.maxConnectionsSpinner.getValue());
        dbSettingConfig.setUseCustomJdbcUrl(contentPanel.useCustomJdbcUrlCheckBox.isSelected());
        dbSettingConfig.setCustomJdbcUrl(contentPanel.jdbcUrlTextField.getText());
        dbSettingConfig.setLogEveryMins(contentPanel.logEveryMinutesSpinner.getValue());
        dbSettingConfig.setUseSnapShotIsolation(contentPanel.snapshotIsolationCheckBox.isSelected());
        dbSettingConfig.setDatasourceName(contentPanel.cpResourceNameTextField.getText());
        // The editor's map replaces the stored one; validate rejects duplicate keys only when the
        // pool is TOMCAT.
        dbSettingConfig.setTomcatConnectionPoolKeyValueMap(tomcatKeyValueEditor.getMap());
    }

    /**
     * Passt die Liste der DB-Typen dem eingestellten {@link ConnectionPoolType} an und wählt {@code type} aus.
     *
     * @param type Der Verbindungstyp (H2, MySQL, ...)
     */
    private void updateDbTypeList(int type, ConnectionPoolType cpType) {
        // Events stay off while the list is emptied and refilled, so no intermediate selection
        // reaches onDbTypeChanged, which would move the pool to TOMCAT for any type other than 4
        // or 5.
        contentPanel.databaseTypeComboBox.deactivateEvents();
        try {
            // Both flags start true, so without a license check every type that the pool allows is
            // listed.
            boolean isPlusLicensed = true;
            boolean isOraLicensed = true;
            if (checkLicense) {
                // In isLicensedType, types 1, 2, 5 and 6 all depend on the same function, so
                // checking type 1 decides the whole group. Type 3 is checked separately.
                isPlusLicensed = isLicensedType(1, licenseInfo);
                isOraLicensed = isLicensedType(3, licenseInfo);
            }

            // Items are added below in display order, and the type id of each one is its user
            // object.
            contentPanel.databaseTypeComboBox.clearItems();
            // Embedded H2 nur im alten Connection Pool
            if (cpType == ConnectionPoolType.CYVELIX) {
                contentPanel.databaseTypeComboBox.addValueItem(4, "H2_EMBEDDED");
            }
            // A disabled form still lists the group. For example, with checkLicense on, no license
            // for the group and a stored type 2, showSetting has already disabled the form, so
            // MYSQL is listed and selected but cannot be edited.
            if (isPlusLicensed || !contentPanel.isEnabled()) {
                // H2 Server nur mit dem alten Connection Pool
                if (cpType == ConnectionPoolType.CYVELIX) {
                    contentPanel.databaseTypeComboBox.addValueItem(5, "H2_SERVER");
                }
                contentPanel.databaseTypeComboBox.addValueItem(2, "MYSQL");
                contentPanel.databaseTypeComboBox.addValueItem(1, "MSSQL");
                contentPanel.databaseTypeComboBox.addValueItem(6, "POSTGRESQL");
            }
            // Same rule for type 3: it is listed when licensed or when the form is disabled.
            if (isOraLicensed || !contentPanel.isEnabled()) {
                contentPanel.databaseTypeComboBox.addValueItem(3, "ORACLE");
            }

            // A type that is no longer offered falls back to 4 under the CYVELIX pool and to 1
            // otherwise. Type 4 is only in the list when the pool is CYVELIX. For example,
            // switching from CYVELIX to TOMCAT with H2_EMBEDDED selected ends up on 1.
            if (contentPanel.databaseTypeComboBox.getValues().contains(type)) {
                // Keeps the requested type when it is still offered, for example type 1 after
                // switching between TOMCAT and CONTAINER.
                contentPanel.databaseTypeComboBox.setSelectedUserObject(type);
            } else {
                // Type 4 exists in the list only under CYVELIX, and type 1 only when the group is
                // licensed or the form is disabled, so the fallback id may not be in the list.
                contentPanel.databaseTypeComboBox.setSelectedUserObject(cpType == ConnectionPoolType.CYVELIX ?
                        4 : 1);
            }
        } finally {
            // Runs even if building the list throws, so user changes reach onDbTypeChanged again
            // afterwards.
            contentPanel.databaseTypeComboBox.activateEvents();
        }
    }

    /**
     * The checkbox only decides whether showJdbcFields adds the URL row, so a full rebuild is all
     * that is needed.
     */
    private void onUseCustomUrlChanged(ControlEvent e) {
        updateVisibleControls();
    }

    private void onDbTypeChanged(ControlEvent event) {
        int newDbType = contentPanel.databaseTypeComboBox.getSelectedUserObject();
        // Types 4 and 5 are only offered while the pool is CYVELIX (see updateDbTypeList).
        // Choosing any other type therefore moves the pool to TOMCAT, and this happens even when
        // the pool was CONTAINER before.
        if (newDbType != 4 && newDbType != 5) {
            contentPanel.cpTypeComboBox.setSelectedUserObject(ConnectionPoolType.TOMCAT);
        }
        // The layout is rebuilt after the pool change, so it reflects both the new type and the
        // pool it may have forced.
        updateVisibleControls();
    }

    /**
     * Rebuilds the type list for the newly selected pool and keeps the current type if that pool
     * still offers it. For example, switching from CYVELIX to CONTAINER with type 5 selected drops
     * the H2 items, and the selection falls back to type 1.
     */
    private void onConnectionPoolChanged(ControlEvent event) {
        updateDbTypeList(contentPanel.databaseTypeComboBox.getSelectedUserObject(), (ConnectionPoolType)contentPanel.cpTypeComboBox.getSelectedUserObject());
        updateVisibleControls();
    }

    /**
     * Passt die Sichtbarkeit der UI-Elemente abhängig vom aktuell ausgewählten DB-Typ und Connection Pool an
     */
    private void updateVisibleControls() {
        // Each call starts from an empty panel and re-adds only the rows it needs. Every control
        // keeps the grid constraints it received in DbConnectionControls, so rows that are left
        // out leave no gap.
        contentPanel.removeAllChildren();
        int newDbType = contentPanel.databaseTypeComboBox.getSelectedUserObject();
        // The pool selector is hidden for types 4 and 5. Those types only exist under the CYVELIX
        // pool, so there is nothing else to choose.
        if (newDbType != 4 && newDbType != 5) {
            contentPanel.addChild(contentPanel.cpTypeLabel);
            contentPanel.addChild(contentPanel.cpTypeComboBox);
        }
        contentPanel.addChild(contentPanel.databaseTypeLabel);
        contentPanel.addChild(contentPanel.databaseTypeComboBox);
        // The cast relies on the pool box having been filled by showSetting.
        ConnectionPoolType cpType = (ConnectionPoolType)contentPanel.cpTypeComboBox.getSelectedUserObject();
        // The container field set or the JDBC field set is added, never both. After that, CYVELIX
        // or TOMCAT adds its own rows, and CONTAINER adds none.
        if (cpType == ConnectionPoolType.CONTAINER) {
            showContainerFields();
        } else {
            showJdbcFields();
        }
        if (cpType == ConnectionPoolType.CYVELIX) {
            showCyvelixFields();
        } else if (cpType == ConnectionPoolType.TOMCAT) {
            showTomcatFields();
        }
        showSnapshotOption();

        // The extra action is replaced with a new ActionItem on every rebuild. Its command calls
        // testConnection, and its text is translated each time it is requested.
        setExtraAction(new ActionItem("testDBConnection", new ActionItemCommand() {
            @Override
            public void execute(ResponsiveItem responsiveItem, ControlEvent controlEvent) {
                testConnection();
            }

            @Override
            public String getText() {
                return Translator.translate("!!DB-Verbindung testen");
            }
        }));
    }

    /**
     * Panel mit Key-Value Einträgen für den Tomcat Connection Pool
     */
    private void showTomcatFields() {
        // The arguments follow the same order as GridBagConstraintsData, placing the editor at
        // column 0, row 40 and spanning both columns, below the CYVELIX rows 33 to 36 and the
        // snapshot row 37.
        contentPanel.addWithGridSpec(tomcatKeyValueEditor, 0, 40, 2, 1, 0, 0,
                                 "nw", "h",
                                 8, 8, 0, 0);
    }

    /**
     * Zeigt die Felder für den Container Connection Pool an (JEE)
     */
    private void showContainerFields() {
        // A container datasource needs only a resource name and either the DBO (type 3) or a
        // database name. No server, port, user or password rows are added for it.
        contentPanel.addChild(contentPanel.cpResourceNameLabel);
        contentPanel.addChild(contentPanel.cpResourceNameTextField);
        int dbType = contentPanel.databaseTypeComboBox.getSelectedUserObject();
        if (dbType == 3) {
            contentPanel.addChild(contentPanel.oracleDboLabel);
            contentPanel.addChild(contentPanel.oracleDboTextField);
        } else {
            contentPanel.addChild(contentPanel.dbLabel);
            contentPanel.addChild(contentPanel.dbTextField);
        }
        if (dbType == 1) {
            contentPanel.addChild(contentPanel.snapshotIsolationLabel);
            contentPanel.addChild(contentPanel.snapshotIsolationCheckBox);
        }
    }

    /**
     * Zeigt die Felder für direkte JDBC Verbindungen an
     */
    private void showJdbcFields() {
        // isEtkH2Mode is true only in etkMode with type 4 or 5. It hides the custom URL row and
        // the user name row, but the password row is still added. For example, etkMode with type 4
        // shows the database name, password and directory chooser.
        int dbType = contentPanel.databaseTypeComboBox.getSelectedUserObject();
        boolean isEtkH2Mode = etkMode && (dbType == 4 || dbType == 5);
        // The URL row depends on the checkbox, but the checkbox row itself is added only by
        // showCyvelixFields.
        if (contentPanel.useCustomJdbcUrlCheckBox.isSelected() && !isEtkH2Mode) {
            contentPanel.addChild(contentPanel.jdbcUrlLabel);
            contentPanel.addChild(contentPanel.jdbcUrlTextField);
        }
        // Type 3 shows DBO, SID or service name, and the radio panel in place of the database name
        // row.
        if (dbType == 3) {
            contentPanel.addChild(contentPanel.oracleDboLabel);
            contentPanel.addChild(contentPanel.oracleDboTextField);
            contentPanel.addChild(contentPanel.oracleSidLabel);
            contentPanel.addChild(contentPanel.oracleSidTextField);
            contentPanel.addChild(contentPanel.oracleConnectionTypePanel);
        } else {
            contentPanel.addChild(contentPanel.dbLabel);
            contentPanel.addChild(contentPanel.dbTextField);
        }

        if (!isEtkH2Mode) {
            contentPanel.addChild(contentPanel.usernameLabel);
            contentPanel.addChild(contentPanel.usernameTextField);
        }
        contentPanel.addChild(contentPanel.passwordLabel);
        contentPanel.addChild(contentPanel.passwordTextField);
        // Type 4 uses a local path instead of server and port. The chooser's purpose, label text
        // and file mode are set again on every rebuild because they depend on etkMode, which may
        // differ between panel instances.
        if (dbType == 4) {
            if (etkMode) {
                // In etkMode an existing directory is opened.
                contentPanel.dbPathFileChooser.setPurpose(FileChooserPurpose.OPEN);
                contentPanel.dbPathLabel.setText("!!Datenbankpfad:");
                // nur Verzeichnisse
                contentPanel.dbPathFileChooser.setFileMode(1);
            } else {
                // Outside etkMode a save dialog lets the user enter the name of a file that does
                // not exist yet, matching the .h2.db suffix that saveSetting appends.
                contentPanel.dbPathFileChooser.setPurpose(FileChooserPurpose.SAVE);
                contentPanel.dbPathLabel.setText("!!Datenbankpfad (*.h2.db Datei):");
                // nur Dateien
                contentPanel.dbPathFileChooser.setFileMode(0);
            }
            contentPanel.addChild(contentPanel.dbPathLabel);
            contentPanel.addChild(contentPanel.dbPathFileChooser);
        } else {
            contentPanel.addChild(contentPanel.serverLabel);
            contentPanel.addChild(contentPanel.serverTextField);
            // For type 3 the database name row is left out, because the DBO and SID rows added
            // above take its place.
            if (dbType != 3) {
                contentPanel.addChild(contentPanel.dbLabel);
                contentPanel.addChild(contentPanel.dbTextField);
            }
            contentPanel.addChild(contentPanel.portLabel);
            contentPanel.addChild(contentPanel.portTextField);
        }

        // Only type 1 gets the snapshot isolation row here.
        if (dbType == 1) {
            contentPanel.addChild(contentPanel.snapshotIsolationLabel);
            contentPanel.addChild(contentPanel.snapshotIsolationCheckBox);
        }
    }

    /**
     * Zeigt die Felder für den alten eingebauten Connection Pool an
     */
    private void showCyvelixFields() {
        // These rows appear only for the CYVELIX pool. The URL row is added here regardless of the
        // checkbox, while the checkbox still controls useCustomJdbcUrl in the saved setting.
        contentPanel.addChild(contentPanel.jdbcUrlLabel);
        contentPanel.addChild(contentPanel.jdbcUrlTextField);
        contentPanel.addChild(contentPanel.maxConnectionsLabel);
        contentPanel.addChild(contentPanel.maxConnectionsSpinner);
        contentPanel.addChild(contentPanel.useCustomJdbcUrlLabel);
        contentPanel.addChild(contentPanel.useCustomJdbcUrlCheckBox);
        contentPanel.addChild(contentPanel.logEveryMinutesLabel);
        contentPanel.addChild(contentPanel.logEveryMinutesSpinner);
    }

    /**
     * Option, ob die Isolationsstufe "Snapshot" verwendet werden soll (nur für MS SQL Server).
     */
    private void showSnapshotOption() {
        // Reads the same selection as the field methods, so it runs after them within
        // updateVisibleControls.
        int dbType = contentPanel.databaseTypeComboBox.getSelectedUserObject();
        if (dbType == 1) {
            contentPanel.addChild(contentPanel.snapshotIsolationLabel);
            contentPanel.addChild(contentPanel.snapshotIsolationCheckBox);
        }
    }

    /**
     * Testet die ausgewählte Datenbankverbindung
     */
    public void testConnection() {
        // The type list can be empty when the license excludes every type and the pool is not
        // CYVELIX. In that case no test is attempted.
        if (contentPanel.databaseTypeComboBox.getItemCount() == 0) {
            // Nothing is saved or tested when no type can be selected.
            MessageDialogs.showError("!!Keine Verbindung konfiguriert");
            return;
        } else {
            // A fresh setting receives the current form values through saveSetting, so the stored
            // entry is not changed by a test, even one that fails.
            DBConnectionSetting dbSettingConfig = new DBConnectionSetting();
            saveSetting(dbSettingConfig);
            // An empty user name is checked first and stops the test before the database name rule
            // is applied.
            if (dbSettingConfig.getUser().equals("")) {
                MessageDialogs.showMessage("!!Kein Benutzername vergeben");
            } else if (dbSettingConfig.getDatabase().isEmpty() &&
                    (dbSettingConfig.getType() == 1 ||
                            dbSettingConfig.getType() == 2)) {
                // A database name is required only for types 1 and 2. For example, type 6 with an
                // empty name goes on to the connection attempt.
                MessageDialogs.showMessage("!!Kein Datenbankname vergeben");
            } else {
                // The setting's own testConnection decides the result. It is only reported here
                // and is not saved anywhere.
                if (dbSettingConfig.testConnection()) {
                    MessageDialogs.showMessage("!!Verbindung erfolgreich");
                } else {
                    MessageDialogs.showError("!!Keine Verbindung möglich");
                }
            }
        }
    }

    @Override
    protected String currentName() {
        return "isActiveDb";
    }

    /**
     * Prüft, ob der Verbindungstyp lizensiert ist.
     *
     * @param dbType Die Id des Verbindungstyps (H2, MySQL, ...)
     * @return true, wenn der Verbindungstyp lizensiert ist
     */
    public static boolean isLicensedType(int dbType, LicenseInfo licenseInfo) {
        // Without license info, type 4 alone passes. With license info, type 4 always passes, type
        // 3 needs Intranet-Ora, types 1, 2, 5 and 6 need Intranet-Plus, and any other id, such as
        // 0 or 7, is refused.
        if (licenseInfo == null) {
            return dbType == 4;
        }
        // Embedded H2 ist immer erlaubt
        if (dbType == 4) {
            return true;
        }
        if (dbType == 3) {
            return licenseInfo.hasFunction("Intranet-Ora");
        }
        if ((dbType == 5) || (dbType == 1)
                || dbType == 2 || (dbType == 6)) {
            return licenseInfo.hasFunction("Intranet-Plus");
        }
        return false;
    }

    /**
     * Wechselt die Beschriftung zwischen Oracle SID und Service-Name.
     */
    public void onOracleSidChanged(ControlEvent event) {
        // Only the SID button registers this listener, and the label text follows that button's
        // state.
        if (contentPanel.oracleSidRadioButton.isSelected()) {
            contentPanel.oracleSidLabel.setText(Translator.translate("!!Oracle SID:"));
        } else {
            contentPanel.oracleSidLabel.setText(Translator.translate("!!Oracle Service Name:"));
        }
    }

    @Override
    public ValidationState validate() {
        // The base result is the starting point and is kept when the license check does not run.
        ValidationState state = super.validate();
        // The license check runs only when checking is on and the base dialog has a config name
        // selected. The outcome then depends only on whether the selected type is licensed, and an
        // unlicensed type reports the error against contentPanel.
        if (checkLicense && getConfigCombo().getSelectedText() != null) {
            if (isLicensedType(contentPanel.databaseTypeComboBox.getSelectedUserObject(), licenseInfo)) {
                state = new ValidationState(true);
            } else {
                state = new ValidationState(false, contentPanel, "!!Der ausgewählte Datenbanktyp ist nicht lizensiert. Wählen Sie einen anderen Datenbanktyp");
            }
        }
        // The duplicate-key check runs only when everything before it passed and the pool is
        // TOMCAT. Its error points at the key/value editor, so the user is sent to the table.
        if (state.isValid() && ((ConnectionPoolType)contentPanel.cpTypeComboBox.getSelectedUserObject()).equals(ConnectionPoolType.TOMCAT) && !tomcatKeyValueEditor.hasUniqueKeys()) {
            state = new ValidationState(false, tomcatKeyValueEditor, "!!Die Schlüssel in der Tabelle für den Tomcat-Connectionpool müssen unterschiedlich sein!");
        }
        return state;
    }

    /**
     * Called from the constructor. It builds all controls at once with a design resolution of 96,
     * matching the value set on each child.
     */
    @Override
    protected void createLayout(Translator translator) {
        contentPanel = new DbConnectionControls(translator);
        contentPanel.setDesignResolution(96);
    }

    /**
     * Holds every control of the form in a two-column grid: right-aligned labels in column 0 and
     * inputs in column 1, each at a fixed row. The constructor adds all of them once, but
     * updateVisibleControls removes and re-adds them as needed. The constructor also writes the
     * outer oracleConnectionTypeGroup, so it must run before the outer constructor uses that
     * group.
     */
    @SuppressWarnings({ "FieldCanBeLocal", "unused" })
    private class DbConnectionControls extends GuiPanel {

        private GuiLabel databaseTypeLabel;
        // Items are Integer type ids added by updateDbTypeList. Its selection drives the layout,
        // the license checks and the Oracle-specific saving.
        private GuiComboBox<Integer> databaseTypeComboBox;
        private GuiLabel cpTypeLabel;
        // Typed Object, but it holds only ConnectionPoolType values, so callers cast the
        // selection.
        private GuiComboBox<Object> cpTypeComboBox;
        private GuiLabel cpResourceNameLabel;
        private GuiTextField cpResourceNameTextField;
        private GuiLabel serverLabel;
        private GuiTextField serverTextField;
        private GuiLabel portLabel;
        private GuiTextField portTextField;
        private GuiLabel dbLabel;
        private GuiTextField dbTextField;
        private GuiLabel dbPathLabel;
        // Edits the type-4 path. Its purpose, label and file mode are set on each rebuild in
        // showJdbcFields.
        private GuiFileChooserTextfield dbPathFileChooser;
        // Never added to the grid; it serves only as the chooser's tooltip.
        private GuiLabel dbPathHintLabel;
        private GuiLabel oracleDboLabel;
        private GuiTextField oracleDboTextField;
        // Nested grid holding both radio buttons, so they are added and removed as a single row.
        private GuiPanel oracleConnectionTypePanel;
        private GuiRadioButton oracleSidRadioButton;
        private GuiRadioButton oracleServiceNameRadioButton;
        // Its text switches between SID and service name in onOracleSidChanged.
        private GuiLabel oracleSidLabel;
        private GuiTextField oracleSidTextField;
        private GuiLabel usernameLabel;
        private GuiLabel passwordLabel;
        private GuiLabel jdbcUrlLabel;
        private GuiTextField jdbcUrlTextField;
        private GuiLabel maxConnectionsLabel;
        private GuiIntSpinner maxConnectionsSpinner;
        // Used only as the spinner's tooltip.
        private GuiLabel maxConnectionsHintLabel;
        private GuiLabel useCustomJdbcUrlLabel;
        private CheckBox useCustomJdbcUrlCheckBox;
        private GuiLabel logEveryMinutesLabel;
        private GuiIntSpinner logEveryMinutesSpinner;
        // Used only as the log spinner's tooltip.
        private GuiLabel logEveryMinutesHintLabel;
        private GuiLabel snapshotIsolationLabel;
        private CheckBox snapshotIsolationCheckBox;
        private GuiTextField usernameTextField;
        private PasswordTextField passwordTextField;

        // Builds each control once with fixed constraints. The addChild calls here only set the
        // initial children, which updateVisibleControls clears and re-adds later.
        private DbConnectionControls(Translator translator) {
            // Writes the outer class field before any radio button exists; the outer constructor
            // adds the buttons to the group afterwards.
            oracleConnectionTypeGroup = new ButtonGroup2();
            oracleConnectionTypeGroup.setName("oracleConnectionTypeGroup");
            oracleConnectionTypeGroup.setDesignResolution(96);
            oracleConnectionTypeGroup.applyTranslator(translator);
            oracleConnectionTypeGroup.setScaleForResolution(true);
            oracleConnectionTypeGroup.setMinimumWidth(10);
            oracleConnectionTypeGroup.setMinimumHeight(10);
            oracleConnectionTypeGroup.setGroupName("oracleConnectionTypeGroup");
            this.applyTranslator(translator);
            this.setScaleForResolution(true);
            this.setMinimumWidth(10);
            this.setMinimumHeight(10);
            this.setBorderColor(new NamedColor("clBlack"));
            LayoutGridBag thisLayout = new LayoutGridBag();
            thisLayout.setCentered(false);
            this.setLayout(thisLayout);
            databaseTypeLabel = new GuiLabel();
            databaseTypeLabel.setName("databaseTypeLabel");
            databaseTypeLabel.setDesignResolution(96);
            databaseTypeLabel.applyTranslator(translator);
            databaseTypeLabel.setScaleForResolution(true);
            databaseTypeLabel.setMinimumWidth(250);
            databaseTypeLabel.setText("!!Datenbanktyp:");
            databaseTypeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Column 0, row 1, anchored east so the label sits flush against its input. The larger
            // values in this constraint set the type row apart from the rows below it.
            GridBagConstraintsData databaseTypeLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 1, 1, 1, 0, 0, "e", "n", 12, 0, 30, 4);
            databaseTypeLabel.setConstraints(databaseTypeLabelGridBagConstraintsData1);
            this.addChild(databaseTypeLabel);
            databaseTypeComboBox = new GuiComboBox<>();
            databaseTypeComboBox.setName("databaseTypeComboBox");
            databaseTypeComboBox.setDesignResolution(96);
            databaseTypeComboBox.applyTranslator(translator);
            databaseTypeComboBox.setScaleForResolution(true);
            databaseTypeComboBox.setMinimumWidth(250);
            databaseTypeComboBox.setMaximumWidth(250);
            // User changes of the type go to onDbTypeChanged. The outer class turns events off
            // around programmatic changes to keep this listener out of them.
            databaseTypeComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onDbTypeChanged(event);
                }
            });
            GridBagConstraintsData databaseTypeComboBoxGridBagConstraintsData1 = new GridBagConstraintsData(1, 1, 1, 1, 0, 0, "w", "n", 12, 0, 30, 0);
            databaseTypeComboBox.setConstraints(databaseTypeComboBoxGridBagConstraintsData1);
            this.addChild(databaseTypeComboBox);
            cpTypeLabel = new GuiLabel();
            cpTypeLabel.setName("cpTypeLabel");
            cpTypeLabel.setDesignResolution(96);
            cpTypeLabel.applyTranslator(translator);
            cpTypeLabel.setScaleForResolution(true);
            cpTypeLabel.setMinimumWidth(250);
            cpTypeLabel.setMinimumHeight(10);
            cpTypeLabel.setText("Connection Pool Typ:");
            cpTypeLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 2, directly under the type row. updateVisibleControls omits it for types 4 and
            // 5.
            GridBagConstraintsData cpTypeLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 2, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            cpTypeLabel.setConstraints(cpTypeLabelGridBagConstraintsData1);
            this.addChild(cpTypeLabel);
            cpTypeComboBox = new GuiComboBox<>();
            cpTypeComboBox.setName("cpTypeComboBox");
            cpTypeComboBox.setDesignResolution(96);
            cpTypeComboBox.applyTranslator(translator);
            cpTypeComboBox.setScaleForResolution(true);
            cpTypeComboBox.setMinimumWidth(250);
            cpTypeComboBox.setMinimumHeight(10);
            cpTypeComboBox.setMaximumWidth(250);
            cpTypeComboBox.setMnemonicEnabled(true);
            // User changes of the pool go to onConnectionPoolChanged, which rebuilds the type
            // list.
            cpTypeComboBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onConnectionPoolChanged(event);
                }
            });
            GridBagConstraintsData cpTypeComboBoxGridBagConstraintsData1 = new GridBagConstraintsData(1, 2, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            cpTypeComboBox.setConstraints(cpTypeComboBoxGridBagConstraintsData1);
            this.addChild(cpTypeComboBox);
            cpResourceNameLabel = new GuiLabel();
            cpResourceNameLabel.setName("cpContainerResourceNameLabel");
            cpResourceNameLabel.setDesignResolution(96);
            cpResourceNameLabel.applyTranslator(translator);
            cpResourceNameLabel.setScaleForResolution(true);
            cpResourceNameLabel.setMinimumWidth(250);
            cpResourceNameLabel.setMinimumHeight(10);
            cpResourceNameLabel.setText("Resource Name:");
            cpResourceNameLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 3 holds the container resource name, shown only for the CONTAINER pool.
            GridBagConstraintsData cpResourceNameLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 3, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            cpResourceNameLabel.setConstraints(cpResourceNameLabelGridBagConstraintsData1);
            this.addChild(cpResourceNameLabel);
            cpResourceNameTextField = new GuiTextField();
            cpResourceNameTextField.setName("cpContainerResourceNameTextfield");
            cpResourceNameTextField.setDesignResolution(96);
            cpResourceNameTextField.applyTranslator(translator);
            cpResourceNameTextField.setScaleForResolution(true);
            cpResourceNameTextField.setMinimumWidth(250);
            cpResourceNameTextField.setMaximumWidth(250);
            GridBagConstraintsData cpResourceNameTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 3, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            cpResourceNameTextField.setConstraints(cpResourceNameTextFieldGridBagConstraintsData1);
            this.addChild(cpResourceNameTextField);
            serverLabel = new GuiLabel();
            serverLabel.setName("serverLabel");
            serverLabel.setDesignResolution(96);
            serverLabel.applyTranslator(translator);
            serverLabel.setScaleForResolution(true);
            serverLabel.setMinimumWidth(250);
            serverLabel.setText("!!Server:");
            serverLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Rows 5 to 7 hold server, port and database name. Server and port appear only for
            // JDBC types other than 4.
            GridBagConstraintsData serverLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 5, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            serverLabel.setConstraints(serverLabelGridBagConstraintsData1);
            this.addChild(serverLabel);
            serverTextField = new GuiTextField();
            serverTextField.setName("serverTextField");
            serverTextField.setDesignResolution(96);
            serverTextField.applyTranslator(translator);
            serverTextField.setScaleForResolution(true);
            serverTextField.setMinimumWidth(250);
            serverTextField.setMaximumWidth(250);
            GridBagConstraintsData serverTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 5, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            serverTextField.setConstraints(serverTextFieldGridBagConstraintsData1);
            this.addChild(serverTextField);
            portLabel = new GuiLabel();
            portLabel.setName("portLabel");
            portLabel.setDesignResolution(96);
            portLabel.applyTranslator(translator);
            portLabel.setScaleForResolution(true);
            portLabel.setMinimumWidth(250);
            portLabel.setText("!!Port:");
            portLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData portLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 6, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            portLabel.setConstraints(portLabelGridBagConstraintsData1);
            this.addChild(portLabel);
            portTextField = new GuiTextField();
            portTextField.setName("portTextField");
            portTextField.setDesignResolution(96);
            portTextField.applyTranslator(translator);
            portTextField.setScaleForResolution(true);
            portTextField.setMinimumWidth(250);
            portTextField.setMaximumWidth(250);
            GridBagConstraintsData portTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 6, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            portTextField.setConstraints(portTextFieldGridBagConstraintsData1);
            this.addChild(portTextField);
            dbLabel = new GuiLabel();
            dbLabel.setName("dbLabel");
            dbLabel.setDesignResolution(96);
            dbLabel.applyTranslator(translator);
            dbLabel.setScaleForResolution(true);
            dbLabel.setMinimumWidth(250);
            dbLabel.setText("!!Datenbank:");
            dbLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData dbLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 7, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            dbLabel.setConstraints(dbLabelGridBagConstraintsData1);
            this.addChild(dbLabel);
            dbTextField = new GuiTextField();
            dbTextField.setName("dbTextField");
            dbTextField.setDesignResolution(96);
            dbTextField.applyTranslator(translator);
            dbTextField.setScaleForResolution(true);
            dbTextField.setMinimumWidth(250);
            dbTextField.setMaximumWidth(250);
            GridBagConstraintsData dbTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 7, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            dbTextField.setConstraints(dbTextFieldGridBagConstraintsData1);
            this.addChild(dbTextField);
            dbPathLabel = new GuiLabel();
            dbPathLabel.setName("dbPathLabel");
            dbPathLabel.setDesignResolution(96);
            dbPathLabel.applyTranslator(translator);
            dbPathLabel.setScaleForResolution(true);
            dbPathLabel.setMinimumWidth(250);
            dbPathLabel.setText("!!Datenbankpfad (*.h2.db Datei):");
            dbPathLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 8 holds the type-4 path. Its label text is replaced per rebuild depending on
            // etkMode.
            GridBagConstraintsData dbPathLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 8, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            dbPathLabel.setConstraints(dbPathLabelGridBagConstraintsData1);
            this.addChild(dbPathLabel);
            dbPathFileChooser = new GuiFileChooserTextfield();
            dbPathFileChooser.setName("dbPathFileChooserTextField");
            dbPathFileChooser.setDesignResolution(96);
            dbPathFileChooser.applyTranslator(translator);
            dbPathFileChooser.setScaleForResolution(true);
            dbPathFileChooser.setMinimumWidth(250);
            dbPathFileChooser.setMinimumHeight(21);
            dbPathFileChooser.setMaximumWidth(250);
            dbPathHintLabel = new GuiLabel();
            dbPathHintLabel.setName("KWT77718");
            dbPathHintLabel.setDesignResolution(96);
            dbPathHintLabel.applyTranslator(translator);
            dbPathHintLabel.setScaleForResolution(true);
            dbPathHintLabel.setText("!!Relativ zur Konfigurationsdatei oder absolut");
            // The hint label is attached as a tooltip and is never placed in the grid.
            dbPathFileChooser.setTooltipControl(dbPathHintLabel);
            GridBagConstraintsData dbPathFileChooserGridBagConstraintsData1 = new GridBagConstraintsData(1, 8, 1, 1, 0, 0, "w", "n", 4, 0, 0, 4);
            dbPathFileChooser.setConstraints(dbPathFileChooserGridBagConstraintsData1);
            this.addChild(dbPathFileChooser);
            oracleDboLabel = new GuiLabel();
            oracleDboLabel.setName("oracleDBOLabel");
            oracleDboLabel.setDesignResolution(96);
            oracleDboLabel.applyTranslator(translator);
            oracleDboLabel.setScaleForResolution(true);
            oracleDboLabel.setMinimumWidth(250);
            oracleDboLabel.setMinimumHeight(20);
            oracleDboLabel.setText("!!Oracle DBO:");
            oracleDboLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 9 holds the DBO, shown for type 3 under both the JDBC and the container layouts.
            GridBagConstraintsData oracleDboLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 9, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            oracleDboLabel.setConstraints(oracleDboLabelGridBagConstraintsData1);
            this.addChild(oracleDboLabel);
            oracleDboTextField = new GuiTextField();
            oracleDboTextField.setName("oracleDBOTextfield");
            oracleDboTextField.setDesignResolution(96);
            oracleDboTextField.applyTranslator(translator);
            oracleDboTextField.setScaleForResolution(true);
            oracleDboTextField.setMinimumWidth(250);
            oracleDboTextField.setMinimumHeight(20);
            oracleDboTextField.setMaximumWidth(250);
            GridBagConstraintsData oracleDboTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 9, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            oracleDboTextField.setConstraints(oracleDboTextFieldGridBagConstraintsData1);
            this.addChild(oracleDboTextField);
            oracleConnectionTypePanel = new GuiPanel();
            oracleConnectionTypePanel.setName("oracleConnectionTypePanel");
            oracleConnectionTypePanel.setDesignResolution(96);
            oracleConnectionTypePanel.applyTranslator(translator);
            oracleConnectionTypePanel.setScaleForResolution(true);
            oracleConnectionTypePanel.setMinimumWidth(250);
            oracleConnectionTypePanel.setMinimumHeight(10);
            oracleConnectionTypePanel.setMaximumWidth(250);
            LayoutGridBag oracleConnectionTypePanelLayout = new LayoutGridBag();
            oracleConnectionTypePanelLayout.setCentered(false);
            oracleConnectionTypePanel.setLayout(oracleConnectionTypePanelLayout);
            oracleSidRadioButton = new GuiRadioButton();
            oracleSidRadioButton.setName("oracleSIDRadiobutton");
            oracleSidRadioButton.setDesignResolution(96);
            oracleSidRadioButton.applyTranslator(translator);
            oracleSidRadioButton.setScaleForResolution(true);
            oracleSidRadioButton.setMinimumWidth(10);
            oracleSidRadioButton.setMinimumHeight(10);
            oracleSidRadioButton.setText("!!Oracle SID");
            oracleSidRadioButton.setSelected(true);
            // Only this button listens; onOracleSidChanged reads its selection to relabel the SID
            // field.
            oracleSidRadioButton.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOracleSidChanged(event);
                }
            });
            GridBagConstraintsData oracleSidRadioButtonGridBagConstraintsData1 = new GridBagConstraintsData(0, 0, 1, 1, 0, 0, "w", "n", 0, 0, 0, 0);
            oracleSidRadioButton.setConstraints(oracleSidRadioButtonGridBagConstraintsData1);
            oracleConnectionTypePanel.addChild(oracleSidRadioButton);
            oracleServiceNameRadioButton = new GuiRadioButton();
            oracleServiceNameRadioButton.setName("oracleServiceNameRadioButton");
            oracleServiceNameRadioButton.setDesignResolution(96);
            oracleServiceNameRadioButton.applyTranslator(translator);
            oracleServiceNameRadioButton.setScaleForResolution(true);
            oracleServiceNameRadioButton.setMinimumWidth(10);
            oracleServiceNameRadioButton.setMinimumHeight(10);
            oracleServiceNameRadioButton.setPaddingLeft(8);
            oracleServiceNameRadioButton.setText("!!Oracle Service Name");
            oracleServiceNameRadioButton.setSelected(true);
            GridBagConstraintsData oracleServiceNameRadioButtonGridBagConstraintsData1 = new GridBagConstraintsData(1, 0, 1, 1, 0, 0, "c", "n", 0, 0, 0, 0);
            oracleServiceNameRadioButton.setConstraints(oracleServiceNameRadioButtonGridBagConstraintsData1);
            oracleConnectionTypePanel.addChild(oracleServiceNameRadioButton);
            // The radio panel sits in column 1 at row 10, between the DBO row 9 and the SID row
            // 13, and has no label beside it.
            GridBagConstraintsData oracleConnectionTypePanelGridBagConstraintsData1 = new GridBagConstraintsData(1, 10, 1, 1, 0, 0, "w", "n", 30, 0, 0, 0);
            oracleConnectionTypePanel.setConstraints(oracleConnectionTypePanelGridBagConstraintsData1);
            this.addChild(oracleConnectionTypePanel);
            oracleSidLabel = new GuiLabel();
            oracleSidLabel.setName("oracleSIDLabel");
            oracleSidLabel.setDesignResolution(96);
            oracleSidLabel.applyTranslator(translator);
            oracleSidLabel.setScaleForResolution(true);
            oracleSidLabel.setMinimumWidth(250);
            oracleSidLabel.setMinimumHeight(20);
            oracleSidLabel.setText("!!Oracle SID:");
            oracleSidLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 13 holds the SID or service name, depending on the selected radio button.
            GridBagConstraintsData oracleSidLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 13, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            oracleSidLabel.setConstraints(oracleSidLabelGridBagConstraintsData1);
            this.addChild(oracleSidLabel);
            oracleSidTextField = new GuiTextField();
            oracleSidTextField.setName("oracleSIDTextfield");
            oracleSidTextField.setDesignResolution(96);
            oracleSidTextField.applyTranslator(translator);
            oracleSidTextField.setScaleForResolution(true);
            oracleSidTextField.setMinimumWidth(250);
            oracleSidTextField.setMinimumHeight(20);
            oracleSidTextField.setMaximumWidth(250);
            GridBagConstraintsData oracleSidTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 13, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            oracleSidTextField.setConstraints(oracleSidTextFieldGridBagConstraintsData1);
            this.addChild(oracleSidTextField);
            usernameLabel = new GuiLabel();
            usernameLabel.setName("usernameLabel");
            usernameLabel.setDesignResolution(96);
            usernameLabel.applyTranslator(translator);
            usernameLabel.setScaleForResolution(true);
            usernameLabel.setMinimumWidth(250);
            usernameLabel.setText("!!Benutzer:");
            usernameLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Rows 15 and 16 hold user name and password. The user name row is hidden in etkMode
            // for types 4 and 5.
            GridBagConstraintsData usernameLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 15, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            usernameLabel.setConstraints(usernameLabelGridBagConstraintsData1);
            this.addChild(usernameLabel);
            usernameTextField = new GuiTextField();
            usernameTextField.setName("usernameTextField");
            usernameTextField.setDesignResolution(96);
            usernameTextField.applyTranslator(translator);
            usernameTextField.setScaleForResolution(true);
            usernameTextField.setMinimumWidth(250);
            usernameTextField.setMaximumWidth(250);
            GridBagConstraintsData usernameTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 15, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            usernameTextField.setConstraints(usernameTextFieldGridBagConstraintsData1);
            this.addChild(usernameTextField);
            passwordLabel = new GuiLabel();
            passwordLabel.setName("passwordLabel");
            passwordLabel.setDesignResolution(96);
            passwordLabel.applyTranslator(translator);
            passwordLabel.setScaleForResolution(true);
            passwordLabel.setMinimumWidth(250);
            passwordLabel.setText("!!Passwort:");
            passwordLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData passwordLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 16, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            passwordLabel.setConstraints(passwordLabelGridBagConstraintsData1);
            this.addChild(passwordLabel);
            jdbcUrlLabel = new GuiLabel();
            jdbcUrlLabel.setName("jdbcUrlLabel");
            jdbcUrlLabel.setDesignResolution(96);
            jdbcUrlLabel.applyTranslator(translator);
            jdbcUrlLabel.setScaleForResolution(true);
            jdbcUrlLabel.setMinimumWidth(250);
            jdbcUrlLabel.setText("!!JDBC Url:");
            jdbcUrlLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 25 holds the JDBC URL, set apart from the rows above by larger spacing.
            GridBagConstraintsData jdbcUrlLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 25, 1, 1, 0, 0, "e", "n", 30, 0, 0, 4);
            jdbcUrlLabel.setConstraints(jdbcUrlLabelGridBagConstraintsData1);
            this.addChild(jdbcUrlLabel);
            jdbcUrlTextField = new GuiTextField();
            jdbcUrlTextField.setName("jdbcUrlTextField");
            jdbcUrlTextField.setDesignResolution(96);
            jdbcUrlTextField.applyTranslator(translator);
            jdbcUrlTextField.setScaleForResolution(true);
            jdbcUrlTextField.setMinimumWidth(250);
            jdbcUrlTextField.setMaximumWidth(250);
            GridBagConstraintsData jdbcUrlTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 25, 1, 1, 0, 0, "w", "n", 30, 0, 0, 0);
            jdbcUrlTextField.setConstraints(jdbcUrlTextFieldGridBagConstraintsData1);
            this.addChild(jdbcUrlTextField);
            maxConnectionsLabel = new GuiLabel();
            maxConnectionsLabel.setName("maxConnectionsLabel");
            maxConnectionsLabel.setDesignResolution(96);
            maxConnectionsLabel.applyTranslator(translator);
            maxConnectionsLabel.setScaleForResolution(true);
            maxConnectionsLabel.setMinimumWidth(250);
            maxConnectionsLabel.setText("!!Maximale Verbindungen:");
            maxConnectionsLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData maxConnectionsLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 33, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            maxConnectionsLabel.setConstraints(maxConnectionsLabelGridBagConstraintsData1);
            this.addChild(maxConnectionsLabel);
            maxConnectionsSpinner = new GuiIntSpinner();
            maxConnectionsSpinner.setName("maxConnectionsIntspinner");
            maxConnectionsSpinner.setDesignResolution(96);
            maxConnectionsSpinner.applyTranslator(translator);
            maxConnectionsSpinner.setScaleForResolution(true);
            maxConnectionsSpinner.setMinimumWidth(75);
            maxConnectionsSpinner.setMinimumHeight(10);
            maxConnectionsHintLabel = new GuiLabel();
            maxConnectionsHintLabel.setName("UWI77721");
            maxConnectionsHintLabel.setDesignResolution(96);
            maxConnectionsHintLabel.applyTranslator(translator);
            maxConnectionsHintLabel.setScaleForResolution(true);
            maxConnectionsHintLabel.setText("!!-1 für \"keine Begrenzung\"");
            maxConnectionsSpinner.setTooltipControl(maxConnectionsHintLabel);
            // The range is -1 to 5000 and the start value is -1, which the hint label marks as no
            // limit. showSetting overwrites the value from the stored entry.
            maxConnectionsSpinner.setMinimumValue(-1);
            maxConnectionsSpinner.setMaximumValue(5000);
            maxConnectionsSpinner.setValue(-1);
            GridBagConstraintsData maxConnectionsSpinnerGridBagConstraintsData1 = new GridBagConstraintsData(1, 33, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            maxConnectionsSpinner.setConstraints(maxConnectionsSpinnerGridBagConstraintsData1);
            this.addChild(maxConnectionsSpinner);
            useCustomJdbcUrlLabel = new GuiLabel();
            useCustomJdbcUrlLabel.setName("useCustomJdbcUrlLabel");
            useCustomJdbcUrlLabel.setDesignResolution(96);
            useCustomJdbcUrlLabel.applyTranslator(translator);
            useCustomJdbcUrlLabel.setScaleForResolution(true);
            useCustomJdbcUrlLabel.setMinimumWidth(250);
            useCustomJdbcUrlLabel.setText("!!Eigene JDBC Url verwenden:");
            useCustomJdbcUrlLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData useCustomJdbcUrlLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 34, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            useCustomJdbcUrlLabel.setConstraints(useCustomJdbcUrlLabelGridBagConstraintsData1);
            this.addChild(useCustomJdbcUrlLabel);
            useCustomJdbcUrlCheckBox = new CheckBox();
            useCustomJdbcUrlCheckBox.setName("useCustomJdbcUrlCheckBox");
            useCustomJdbcUrlCheckBox.setDesignResolution(96);
            useCustomJdbcUrlCheckBox.applyTranslator(translator);
            useCustomJdbcUrlCheckBox.setScaleForResolution(true);
            // Starts ticked; showSetting overwrites it from the stored entry.
            useCustomJdbcUrlCheckBox.setSelected(true);
            useCustomJdbcUrlCheckBox.addEventListener(new BaseEventListener("onChangeEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onUseCustomUrlChanged(event);
                }
            });
            GridBagConstraintsData useCustomJdbcUrlCheckBoxGridBagConstraintsData1 = new GridBagConstraintsData(1, 34, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            useCustomJdbcUrlCheckBox.setConstraints(useCustomJdbcUrlCheckBoxGridBagConstraintsData1);
            this.addChild(useCustomJdbcUrlCheckBox);
            logEveryMinutesLabel = new GuiLabel();
            logEveryMinutesLabel.setName("logEveryMinutesLabel");
            logEveryMinutesLabel.setDesignResolution(96);
            logEveryMinutesLabel.applyTranslator(translator);
            logEveryMinutesLabel.setScaleForResolution(true);
            logEveryMinutesLabel.setMinimumWidth(250);
            logEveryMinutesLabel.setText("!!Conn. Pool Zustand loggen [min]:");
            logEveryMinutesLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            GridBagConstraintsData logEveryMinutesLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 36, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            logEveryMinutesLabel.setConstraints(logEveryMinutesLabelGridBagConstraintsData1);
            this.addChild(logEveryMinutesLabel);
            logEveryMinutesSpinner = new GuiIntSpinner();
            logEveryMinutesSpinner.setName("logEveryMinutesIntspinner");
            logEveryMinutesSpinner.setDesignResolution(96);
            logEveryMinutesSpinner.applyTranslator(translator);
            logEveryMinutesSpinner.setScaleForResolution(true);
            logEveryMinutesSpinner.setMinimumWidth(75);
            logEveryMinutesSpinner.setMinimumHeight(10);
            logEveryMinutesHintLabel = new GuiLabel();
            logEveryMinutesHintLabel.setName("OQM77724");
            logEveryMinutesHintLabel.setDesignResolution(96);
            logEveryMinutesHintLabel.applyTranslator(translator);
            logEveryMinutesHintLabel.setScaleForResolution(true);
            logEveryMinutesHintLabel.setText("!!-1 für \"Connection Pool Zustand nicht loggen\"");
            logEveryMinutesSpinner.setTooltipControl(logEveryMinutesHintLabel);
            // The range is -1 to 1440, and 1440 minutes is 24 hours. -1 is the start value, which
            // the hint label marks as no logging.
            logEveryMinutesSpinner.setMinimumValue(-1);
            logEveryMinutesSpinner.setMaximumValue(1440);
            logEveryMinutesSpinner.setValue(-1);
            GridBagConstraintsData logEveryMinutesSpinnerGridBagConstraintsData1 = new GridBagConstraintsData(1, 36, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            logEveryMinutesSpinner.setConstraints(logEveryMinutesSpinnerGridBagConstraintsData1);
            this.addChild(logEveryMinutesSpinner);
            snapshotIsolationLabel = new GuiLabel();
            snapshotIsolationLabel.setName("snapshotIsolationLabel");
            snapshotIsolationLabel.setDesignResolution(96);
            snapshotIsolationLabel.applyTranslator(translator);
            snapshotIsolationLabel.setScaleForResolution(true);
            snapshotIsolationLabel.setMinimumWidth(250);
            snapshotIsolationLabel.setMinimumHeight(10);
            snapshotIsolationLabel.setText("!!Snapshot Isolation verwenden (falls möglich):");
            snapshotIsolationLabel.setHorizontalAlignment(GuiLabel.HorizontalAlignment.RIGHT);
            // Row 37 holds the snapshot option, shown only for type 1.
            GridBagConstraintsData snapshotIsolationLabelGridBagConstraintsData1 = new GridBagConstraintsData(0, 37, 1, 1, 0, 0, "e", "n", 4, 0, 0, 4);
            snapshotIsolationLabel.setConstraints(snapshotIsolationLabelGridBagConstraintsData1);
            this.addChild(snapshotIsolationLabel);
            snapshotIsolationCheckBox = new CheckBox();
            snapshotIsolationCheckBox.setName("snapshotIsolationCheckbox");
            snapshotIsolationCheckBox.setDesignResolution(96);
            snapshotIsolationCheckBox.applyTranslator(translator);
            snapshotIsolationCheckBox.setScaleForResolution(true);
            snapshotIsolationCheckBox.setMinimumWidth(10);
            snapshotIsolationCheckBox.setMinimumHeight(10);
            GridBagConstraintsData snapshotIsolationCheckBoxGridBagConstraintsData1 = new GridBagConstraintsData(1, 37, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            snapshotIsolationCheckBox.setConstraints(snapshotIsolationCheckBoxGridBagConstraintsData1);
            this.addChild(snapshotIsolationCheckBox);
            passwordTextField = new PasswordTextField();
            passwordTextField.setName("passwordTextField");
            passwordTextField.setDesignResolution(96);
            passwordTextField.applyTranslator(translator);
            passwordTextField.setScaleForResolution(true);
            passwordTextField.setMinimumWidth(250);
            passwordTextField.setMinimumHeight(10);
            passwordTextField.setMaximumWidth(250);
            // The input type is set explicitly to PASSWORD on this PasswordTextField.
            passwordTextField.setInputType(GuiTextField.InputType.PASSWORD);
            // Created last but placed at row 16 by its constraints, next to the password label,
            // because the grid position comes from the constraints and not from the order of
            // addChild.
            GridBagConstraintsData passwordTextFieldGridBagConstraintsData1 = new GridBagConstraintsData(1, 16, 1, 1, 0, 0, "w", "n", 4, 0, 0, 0);
            passwordTextField.setConstraints(passwordTextFieldGridBagConstraintsData1);
            this.addChild(passwordTextField);
        }
    }
}
