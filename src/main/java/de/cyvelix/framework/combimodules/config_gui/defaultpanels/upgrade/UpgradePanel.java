/*
 * Builds a configuration-window panel that migrates an older application installation in one of
 * two modes, IPP or SHOP, which decide which options are shown and how a run proceeds. The
 * constructor builds the control tree in UpgradeControls, then configureForUpgradeType hides the
 * controls the mode does not use and wires the listeners. Pressing the migrate button checks the
 * chosen folder with the controller's hasMainJsp and sends a VALIDATE_FOR_MIGRATION message
 * through window.notifyAllNodes. A later START_MIGRATION message arriving in handleMessage asks
 * the user to confirm, hands the message parameters to the controller and calls runMigration.
 * runMigration passes the control states to the controller's initialize, then calls execute and
 * postProcess in that order, and shows the collected message log.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.upgrade;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.config_gui.messages.ConfigMessage;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.defaultconfig.database.DBConnectionSetting;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiComboBox;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.dialogs.GuiWindowForPanelWrapper;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.DbSession;

import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Panel in the configuration window that collects migration options and starts the upgrade. It
 * loads and stores no settings of its own, has no sub panels, and keeps all its controls in one
 * UpgradeControls instance that createContent hands to the base class.
 */
public class UpgradePanel extends ConfigPanelBase {


        /**
         * Selects the mode. Each value hides a different set of controls in
         * configureForUpgradeType and takes its own branch in handleMessage and runMigration.
         */
        public enum UpgradeType {
                IPP,
                SHOP
        }

        /**
         * Text of the error dialog shown when the migrate button is pressed and the controller's
         * hasMainJsp check fails for the selected folder.
         */
        private String validationErrorMessage;
        /**
         * Set once in the constructor. Every mode-dependent branch reads this field, and
         * getUpgradeType exposes it to the button listener.
         */
        private UpgradeType upgradeType;
        /**
         * Controller shared by the button listener, handleMessage and runMigration. It answers the
         * folder checks, receives the message parameters through setParams, and performs the run
         * through initialize, execute and postProcess.
         */
        private UpgradeTask migrationController;


        /**
         * Control tree built by createLayout. It is null until then, so any code that reads it
         * must run after createLayout.
         */
        protected UpgradePanel.UpgradeControls controls;

        /**
         * Stores the mode, controller and error text before the controls are built, because
         * configureForUpgradeType reads both the mode and the controls. Calling
         * configureForUpgradeType before createLayout would meet a null controls field.
         */
        public UpgradePanel(ConfigurationWindow configurationWindow, ConfigBase baseConfig, String caption, UpgradeType type,
                            UpgradeTask migrationController, String applicationNameCaption, String validationErrorMessage) {
                super(configurationWindow, baseConfig, caption, applicationNameCaption, false);
                this.upgradeType = type;
                this.migrationController = migrationController;
                this.validationErrorMessage = validationErrorMessage;
                // No translator is handed over, and the same null value reaches every control's
                // applyTranslator call inside UpgradeControls.
                createLayout(null);
                configureForUpgradeType();
        }

        /**
         * Adapts the built controls to the mode and wires their behaviour. For IPP it hides the
         * environment, database content, properties, plugins, field list, configuration and both
         * translation rows, and gives the notes visibility box its two entries. For SHOP it hides
         * the notes row instead. The design row stays visible in both modes. The license box is
         * hidden in both modes, yet it is still filled and preselected at the end, so its default
         * choice reaches runMigration.
         */
        private void configureForUpgradeType() {
                if (upgradeType == UpgradeType.IPP) {
                        controls.environmentLabel.setVisible(false);
                        controls.environmentCheckbox.setVisible(false);
                        controls.databaseContentLabel.setVisible(false);
                        controls.databaseContentCheckbox.setVisible(false);
                        controls.propertiesLabel.setVisible(false);
                        controls.propertiesCheckbox.setVisible(false);
                        controls.pluginsLabel.setVisible(false);
                        controls.pluginsCheckbox.setVisible(false);
                        controls.fieldListLabel.setVisible(false);
                        controls.fieldListCheckbox.setVisible(false);
                        controls.configLabel.setVisible(false);
                        controls.configCheckbox.setVisible(false);
                        controls.configLicenseComboBox.setVisible(false);
                        controls.configTranslationsLabel.setVisible(false);
                        controls.translationsLabel.setVisible(false);
                        controls.translationsCheckbox.setVisible(false);
                        controls.configTranslationsCheckbox.setVisible(false);
                        controls.configTranslationsCheckbox.setVisible(false);
                        // The button text differs by mode; in SHOP it names the version being
                        // upgraded from.
                        controls.migrateButton.setText("!!Upgrade");
                        // Only IPP fills this box. runMigration reads its selected text only in
                        // the IPP branch, where a match with the public-notes entry yields the
                        // flag passed last to initialize.
                        controls.notesVisibilityComboBox.addTextItem("!!öffentliche Notizen");
                        controls.notesVisibilityComboBox.addTextItem("!!private Notizen");
                        controls.notesVisibilityComboBox.setTooltip("!!Private Notizen stehen erst ab Datenbankversion 6.4 zur Verfügung");
                } else {
                        controls.migrateButton.setText("!!Upgrade von Version 2.2");
                        controls.notesLabel.setVisible(false);
                        controls.notesCheckbox.setVisible(false);
                        controls.notesVisibilityComboBox.setVisible(false);
                        controls.configLicenseComboBox.setVisible(false);
                }
                // The path chooser works on the server side, and its dialog shows no button for a
                // new directory. Mode 1 is passed as it stands.
                controls.oldAppLocationChooser.setServerMode(true);
                controls.oldAppLocationChooser.setNewDirButtonVisible(false);
                controls.oldAppLocationChooser.setFileMode(1);
                controls.oldAppLocationChooser.setPurpose(FileChooserPurpose.OPEN);

                // Pressing the button does not migrate directly. It first checks the folder and
                // then sends an UpgradePanelMessage carrying the parameters, the button and the
                // event. The run itself starts only when a START_MIGRATION message reaches
                // handleMessage.
                controls.migrateButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                        @Override
                        public void handleEvent(ControlEvent evt) {
                                // The folder is read at click time, so the one picked last is the
                                // one that counts. If the check fails, the error text from the
                                // constructor is shown and no message is sent.
                                if (migrationController.hasMainJsp(controls.oldAppLocationChooser.getSelectedFile())) {
                                        HashMap<String, Object> params = new HashMap<>();
                                        ArrayList<DBConnectionSetting> srcDBs = new ArrayList<>();
                                        // Source database settings are collected only in SHOP mode
                                        // with database content checked. Otherwise the map is sent
                                        // empty with no src_DBs key, and confirmDatabaseSelection
                                        // then shows an empty source column.
                                        if (getUpgradeType() == UpgradeType.SHOP && controls.databaseContentCheckbox.isSelected()) {
                                                // One connection setting is read from the selected
                                                // folder, so the list built here always holds
                                                // exactly one entry.
                                                srcDBs.add(UpgradeTask.readDbConnectionConfig(getSourceFile()));
                                                params.put("src_DBs", srcDBs);
                                        }
                                        // The message carries the VALIDATE_FOR_MIGRATION purpose,
                                        // so other nodes can inspect the parameters and, where
                                        // they handle it, add their own entries such as trgt_DBs
                                        // before a start is requested.
                                        window.notifyAllNodes(new UpgradePanelMessage(UpgradePanelMessage.UpgradePanelMessagePurpose.VALIDATE_FOR_MIGRATION,
                                                                                                   controls.migrateButton,
                                                                                                   evt,
                                                                                                   params));
                                } else {
                                        MessageDialogs.showError(validationErrorMessage);
                                }
                        }
                });
                // Keeps the notes visibility box in step with the notes checkbox. Each time the
                // checkbox changes, the box is enabled when notes are checked and disabled when
                // they are cleared.
                controls.notesCheckbox.addEventListener(new BaseEventListener("onChangeEvent") {
                        @Override
                        public void handleEvent(ControlEvent event) {
                                controls.notesVisibilityComboBox.setEnabled(controls.notesCheckbox.isSelected());
                        }
                });
                // Both modes hide this box, but its items and preselection still matter.
                // runMigration passes true for the license flag only when the selected text equals
                // the first entry, and this preselection makes that the default.
                controls.configLicenseComboBox.addTextItem("!!Mit Lizenzübernahme");
                controls.configLicenseComboBox.addTextItem("!!Ohne Lizenzübernahme");
                controls.configLicenseComboBox.setSelectedText("!!Mit Lizenzübernahme");
        }

        @Override
        public String defaultPath() {
                // The settings path this panel reports as its default.
                return "dwsettings/upgradeFromLegacy";
        }

        @Override
        public ConfigPanelModel createRootNode() {
                // The model gets an empty path and is kept in rootNode for the base class.
                rootNode = new ConfigPanelModel(this, "", false, title);
                return rootNode;
        }

        /**
         * Left empty because the panel keeps no stored options, so every run starts from the
         * defaults set while the controls are built.
         */
        @Override
        protected void loadSettings() {
        }

        /**
         * Also empty, so the choices made in the panel are never written back as settings.
         */
        @Override
        protected void saveSettings() {
        }

        /**
         * Reacts only to a message of type upgradePanelMessage whose purpose is START_MIGRATION;
         * every other message gets only the base class handling. The user must confirm the
         * overwrite before the controller gets the parameters and the run starts.
         */
        @Override
        public void handleMessage(ConfigMessage configMessage) {
                // The base class sees every message first, whatever this panel does with it
                // afterwards.
                super.handleMessage(configMessage);
                if ("upgradePanelMessage".equals(configMessage.getType())) {
                        // The purpose arrives as a string, so it is compared with the enum
                        // constant's name. Renaming the constant changes which messages match.
                        if (UpgradePanelMessage.UpgradePanelMessagePurpose.START_MIGRATION.name().equals(configMessage.getPurpose())) {
                                ModalResult userDecision = MessageDialogs.showConfirm("!!Möchten Sie die angegebene alte Anwendung migrieren? Alle ausgewählten Bereiche werden dabei überschrieben.");
                                // Any answer other than YES leaves everything unchanged and starts
                                // nothing.
                                if (ModalResult.YES == userDecision) {
                                        UpgradePanelMessage msg = (UpgradePanelMessage) configMessage;
                                        // Stays null when the message carries no parameters. The
                                        // controller then receives null through setParams, and
                                        // confirmDatabaseSelection returns true at once, so SHOP
                                        // skips the database dialog.
                                        HashMap<String, Object> params = null;
                                        if (msg.getParams() != null) {
                                                params = msg.getParams();
                                        }
                                        migrationController.setParams(params);
                                        if (UpgradeType.SHOP.equals(upgradeType)) {
                                                // In SHOP the database dialog is a second gate.
                                                // Closing it without OK keeps the configuration
                                                // window open and runs nothing.
                                                if (confirmDatabaseSelection(params)) {
                                                        runMigration(msg.getListener());
                                                        // The window is hidden only after runMigration
                                                        // returns. This also happens when initialize or
                                                        // execute failed, because runMigration catches those
                                                        // failures itself.
                                                        window.getConfigWindow().setVisible(false);
                                                }
                                        } else if (UpgradeType.IPP.equals(upgradeType)) {
                                                // IPP has no database confirmation, so the run
                                                // starts as soon as the overwrite is confirmed.
                                                runMigration(msg.getListener());
                                                window.getConfigWindow().setVisible(false);
                                        }
                                }
                        }
                }
        }


        @Override
        protected GuiPanel createContent() {
                // Hands the base class the control tree built in createLayout.
                return controls;
        }

        /**
         * The panel has no sub panels, so every name yields null.
         */
        @Override
        public ConfigPanelBase createSubPanel(final String panelName) {
                return null;
        }

        /**
         * Reads every option from the controls, passes them to the controller's initialize, then
         * calls execute and finally postProcess. The modes differ in two ways. SHOP also writes
         * the message log to a file and names the server to restart. IPP passes one extra flag for
         * note visibility. Any Throwable from initialize, execute or the result dialogs is caught
         * and shown in a dialog.
         */
        private void runMigration(ControlEvent event) {
                // Taken once as the source passed to initialize; the environment check below asks
                // the chooser again for the same folder.
                DWFile source = controls.oldAppLocationChooser.getSelectedFile();

                if (upgradeType == UpgradeType.SHOP) {
                        try {
                                MessageLog messageLog = new MessageLog();
                                // Both conditions are needed. Even a checked box is ignored when
                                // the controller finds no environment file in the selected folder
                                // at run time.
                                boolean doEnvironment = controls.environmentCheckbox.isSelected() && migrationController.hasEnvironmentFile(controls.oldAppLocationChooser.getSelectedFile());
                                boolean importDesigns = controls.designCheckbox.isSelected();
                                // The two null arguments are passed as they stand. Controls hidden
                                // for the mode are still read. In SHOP the hidden notes checkbox
                                // passes its checked default, and the hidden license box passes
                                // true through its preselected first entry.
                                migrationController.initialize(source, messageLog, doEnvironment, importDesigns, null,
                                                              null, controls.databaseContentCheckbox.isSelected(),
                                                              controls.propertiesCheckbox.isSelected(),
                                                              controls.pluginsCheckbox.isSelected(),
                                                              controls.configLicenseComboBox.getSelectedText().equals("!!Mit Lizenzübernahme"),
                                                              controls.configCheckbox.isSelected(),
                                                              controls.fieldListCheckbox.isSelected(),
                                                              controls.translationsCheckbox.isSelected(),
                                                              controls.configTranslationsCheckbox.isSelected(),
                                                              controls.notesCheckbox.isSelected());

                                // Runs the migration with the options given to initialize;
                                // whatever it records in messageLog is saved and shown below.
                                migrationController.execute();
                                // Saving the log does not block completion. Any exception here is
                                // only logged at DEBUG level, and the completion dialogs still
                                // follow.
                                try {
                                        // The file name is fixed, and FileWriter without an append
                                        // flag replaces earlier content, so each SHOP run leaves
                                        // only its own log in the file.
                                        DWFile logfile = DWFile.fromName("migrationLog.log");
                                        logfile.mkdirs();
                                        logfile.createNewFile();
                                        FileWriter writer = new FileWriter(logfile.getAbsoluteFile());
                                        writer.write(messageLog.getText());
                                        writer.close();
                                } catch (Exception e) {
                                        Logger2.log(LogCategory.MIGRATION, LogType.DEBUG, e);
                                }
                                // The value from getServerName fills the %1 placeholder of the
                                // restart request.
                                String sourceName = getServerName();
                                String message = Translator.translate("!!Bitte starten Sie den Application Server (%1) neu.", sourceName);
                                // The first dialog shows the restart request, a blank line and
                                // then the full message log. The second dialog repeats the restart
                                // request alone.
                                MessageDialogs.showMessage(message + "\n\n" + messageLog.getText(), "!!Konfigurationsübernahme abgeschlossen. Starten Sie die Anwendung neu", MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
                                MessageDialogs.showInfoDialog(message);
                        } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                MessageDialogs.showMessage(Logger2.getInstance().formatException(throwable), "!!Konfigurationsübernahme mit Fehlern abgeschlossen. Wenden Sie sich an Cyvelix", MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
                        }
                        // Placed after the try block, so it follows both a completed run and a
                        // caught failure.
                        migrationController.postProcess();

                } else if (upgradeType == UpgradeType.IPP) {
                        try {
                                MessageLog messageLog = new MessageLog();
                                // The environment checkbox is hidden in IPP, but the folder
                                // listener still checks or clears it, so this flag follows the
                                // controller's hasEnvironmentFile result for the chosen folder.
                                boolean doEnvironment = controls.environmentCheckbox.isSelected() && migrationController.hasEnvironmentFile(controls.oldAppLocationChooser.getSelectedFile());
                                boolean importDesigns = controls.designCheckbox.isSelected();
                                // Same arguments as in SHOP plus a last flag, which is true only
                                // when the notes visibility box shows the public-notes entry.
                                // Options hidden in IPP, such as database content, properties and
                                // plugins, still pass their checked default.
                                migrationController.initialize(source, messageLog, doEnvironment, importDesigns, null,
                                                              null, controls.databaseContentCheckbox.isSelected(),
                                                              controls.propertiesCheckbox.isSelected(),
                                                              controls.pluginsCheckbox.isSelected(),
                                                              controls.configLicenseComboBox.getSelectedText().equals("!!Mit Lizenzübernahme"),
                                                              controls.configCheckbox.isSelected(),
                                                              controls.fieldListCheckbox.isSelected(),
                                                              controls.translationsCheckbox.isSelected(),
                                                              controls.configTranslationsCheckbox.isSelected(),
                                                              controls.notesCheckbox.isSelected(),
                                                              controls.notesVisibilityComboBox.getSelectedText().equals("!!öffentliche Notizen"));

                                migrationController.execute();
                                // IPP shows the message log alone and writes no log file.
                                MessageDialogs.showMessage(messageLog.getText(), "!!Konfigurationsübernahme abgeschlossen. Starten Sie die Anwendung neu", MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
                        } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                MessageDialogs.showMessage(Logger2.getInstance().formatException(throwable), "!!Konfigurationsübernahme mit Fehlern abgeschlossen. Wenden Sie sich an Cyvelix", MessageDialogIcon.INFORMATION, MessageDialogButtons.OK);
                        }
                        // As in SHOP, postProcess follows either outcome of the try block.
                        migrationController.postProcess();
                }
        }

        /**
         * Runs on each change of the folder chooser. When the controller finds an environment file
         * in the new folder, the checkbox is checked and enabled; otherwise it is cleared and
         * disabled. As a result, the option cannot be picked for a folder without that file, and
         * an earlier manual choice is overwritten on every change.
         */
        private void updateEnvironmentCheckbox(ControlEvent event) {
                if (migrationController.hasEnvironmentFile(controls.oldAppLocationChooser.getSelectedFile())) {
                        controls.environmentCheckbox.setSelected4(true);
                        controls.environmentCheckbox.setEnabled(true);
                } else {
                        controls.environmentCheckbox.setSelected4(false);
                        controls.environmentCheckbox.setEnabled(false);
                }
        }

        private DWFile getSourceFile() {
                // Returns the chooser's current folder, read anew on each call; the button
                // listener passes it to readDbConnectionConfig.
                return controls.oldAppLocationChooser.getSelectedFile();
        }

        public UpgradeType getUpgradeType() {
                // Read by the button listener to decide whether source databases are collected.
                return upgradeType;
        }


        /**
         * Shows the source and target database settings side by side in a modal dialog and returns
         * whether the user pressed OK. A null map returns true without any dialog. For example,
         * the map built by the button listener in SHOP mode with database content checked yields
         * one source panel. Unless another node added trgt_DBs, the target column stays empty.
         */
        private boolean confirmDatabaseSelection(HashMap<String, Object> params) {
                if (params == null) {
                        return true;
                }
                ArrayList<DBConnectionSetting> srcDBs = null;
                ArrayList<DBConnectionSetting> trgtDBs = null;
                Object paramSrc = params.get("src_DBs");
                Object paramTrgt = params.get("trgt_DBs");
                // Values under either key that are not ArrayList instances are ignored and leave
                // that column empty. The element type is not checked, so every element is used as
                // a DBConnectionSetting.
                if (paramSrc instanceof ArrayList) {
                        srcDBs = (ArrayList<DBConnectionSetting>) paramSrc;
                }
                if (paramTrgt instanceof ArrayList) {
                        trgtDBs = (ArrayList<DBConnectionSetting>) paramTrgt;
                }

                GuiPanel mainPanel = new GuiPanel(new LayoutGridBag(false));
                // The heading spans both columns of row 0, and the source and target panels share
                // row 1 below it.
                mainPanel.addWithGridSpec(new GuiLabel("!!Update wird mit folgender Datenbankkonfiguration ausgeführt"),               0, 0, 2, 1, 1, 0, "nw", "b", 0, 0, 0, 0);
                GuiPanel srcDBPanel = new GuiPanel("!!Quelldatenbanken");
                srcDBPanel.setLayout(new LayoutGridBag(false));
                // Each setting gets its own panel, stacked at rows 0, 1, 2 and so on in list
                // order.
                if (srcDBs != null) {
                        for (int i = 0; i < srcDBs.size(); i++) {
                                DBConnectionSetting srcDB = srcDBs.get(i);
                                GuiPanel panel = createDatabaseInfoPanel(srcDB);
                                srcDBPanel.addWithGridSpec(panel, 0, i, 1, 1, 1, 0, "nw", "b", 0, 0, 0, 0);
                        }
                }
                GuiPanel trgtPanel = new GuiPanel("!!Zieldatenbanken");
                trgtPanel.setLayout(new LayoutGridBag(false));
                if (trgtDBs != null) {
                        for (int i = 0; i < trgtDBs.size(); i++) {
                                DBConnectionSetting trgtDB = trgtDBs.get(i);
                                GuiPanel panel = createDatabaseInfoPanel(trgtDB);
                                trgtPanel.addWithGridSpec(panel, 0, i, 1, 1, 1, 0, "nw", "b", 0, 0, 0, 0);
                        }
                }

                // Source goes to column 0 and target to column 1, so the dialog reads left to
                // right from source to target.
                mainPanel.addWithGridSpec(srcDBPanel, 0, 1, 1, 1, 0, 0, "nw", "b", 0, 0, 0, 0);
                mainPanel.addWithGridSpec(trgtPanel, 1, 1, 1, 1, 0, 0, "nw", "b", 0, 0, 0, 0);

                // OK is always accepted and cancel does nothing extra, so the dialog only reports
                // how it was closed.
                GuiWindowForPanelWrapper dialog = new GuiWindowForPanelWrapper(mainPanel, "!!Datenbank-Einstellungen") {
                        @Override
                        protected boolean confirmOk() {
                                return true;
                        }

                        @Override
                        protected void onCancel() {
                        }
                };
                dialog.setMinimumHeight(300);
                dialog.setMinimumWidth(500);

                // Closing the dialog any way other than OK returns false, which makes
                // handleMessage skip the run.
                return dialog.showModal() == ModalResult.OK;
        }

        /**
         * Builds a titled panel for one connection, with the alias as its title. Each row is a
         * label pair: the caption in column 0 and the value in column 1. The rows shown depend on
         * the numeric type code. Code 1 gives type, server, port, database and user in rows 0 to
         * 4. Code 3 gives type, server, port and user, then row 5 and the SID or service name in
         * row 6. Code 4 gives type, the file path in row 1 and user in row 4. Any other code gives
         * only type and user.
         */
        private GuiPanel createDatabaseInfoPanel(DBConnectionSetting dbCon) {
                GuiPanel panel = new GuiPanel(dbCon.getAlias());
                panel.setLayout(new LayoutGridBag(false));

                panel.addWithGridSpec(new GuiLabel("!!Datenbanktyp:"), 0, 0, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                // The type row always appears, with DbSession.getTypeName turning the numeric code
                // into the shown text.
                panel.addWithGridSpec(new GuiLabel(DbSession.getTypeName(dbCon.getType())), 1, 0, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);

                // Codes 1, 2, 5 and 3 show server and port in rows 1 and 2.
                if ((dbCon.getType() == 1) || (dbCon.getType() == 2) || (dbCon.getType() == 5)
                    || (dbCon.getType() == 3)) {
                        panel.addWithGridSpec(new GuiLabel("!!Server:"), 0, 1, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                        panel.addWithGridSpec(new GuiLabel(dbCon.getServer()), 1, 1, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);

                        panel.addWithGridSpec(new GuiLabel("!!Port:"), 0, 2, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                        panel.addWithGridSpec(new GuiLabel(dbCon.getPort()), 1, 2, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);
                }

                // The database name row appears for codes 1, 2 and 5, but not for 3.
                if ((dbCon.getType() == 1) || (dbCon.getType() == 2) ||
                    (dbCon.getType() == 5)) {
                        panel.addWithGridSpec(new GuiLabel("!!Datenbank:"), 0, 3, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                        panel.addWithGridSpec(new GuiLabel(dbCon.getDatabase()), 1, 3, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);
                }

                // The user row appears for every code, always in row 4.
                panel.addWithGridSpec(new GuiLabel("!!Benutzer:"), 0, 4, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                panel.addWithGridSpec(new GuiLabel(dbCon.getUser()), 1, 4, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);

                if (dbCon.getType() == 3) {
                        panel.addWithGridSpec(new GuiLabel("!!Oracle DBO:"), 0, 5, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                        panel.addWithGridSpec(new GuiLabel(dbCon.getOracleDBO()), 1, 5, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);

                        String identifiere = "!!Oracle SID:";
                        // The caption switches to service name when the setting uses one, but the
                        // value shown comes from getOracleSID in both cases.
                        if (dbCon.getUseOracleServiceName()) {
                                identifiere = "!!Oracle Service Name:";
                        }

                        panel.addWithGridSpec(new GuiLabel(identifiere), 0, 6, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                        panel.addWithGridSpec(new GuiLabel(dbCon.getOracleSID()), 1, 6, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);
                }

                // Code 4 uses row 1, which the server row takes for other codes. Since 4 is not
                // among the server codes, the two never meet.
                if (dbCon.getType() == 4) {
                        panel.addWithGridSpec(new GuiLabel("!!Datenbankpfad (*.h2.db Datei):"), 0, 1, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                        panel.addWithGridSpec(new GuiLabel(dbCon.getDatabasePath()), 1, 1, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);
                }

                // A custom URL row goes to row 20, below every other row, whatever the type code.
                if (dbCon.isUseCustomJdbcUrl()) {
                        panel.addWithGridSpec(new GuiLabel("!!JDBC Url:"), 0, 20, 1, 1, 0, 0, "nw", "n", 4, 4, 0, 0);
                        panel.addWithGridSpec(new GuiLabel(dbCon.getPort()), 1, 20, 1, 1, 0, 0, "nw", "h", 4, 4, 0, 8);
                }

                return panel;
        }

        /**
         * Called by the constructor with null. Each call replaces controls with a fresh tree, so
         * listeners added by configureForUpgradeType belong only to the tree that existed when it
         * ran.
         */
        @Override
        protected void createLayout(Translator dwTranslator) {
                controls = new UpgradePanel.UpgradeControls(dwTranslator);
                controls.setDesignResolution(96);
        }

        /**
         * Grid-bag panel holding every control of the upgrade panel. The outer grid stacks four
         * parts in one column: the folder chooser in row 0, the options in row 1, the migrate
         * button in row 20 and the red notice in row 40. Every control is set up the same way:
         * name, design resolution, translator, scaling and minimum size, then its grid
         * constraints, and only then is it added to its parent. UpgradePanel reads and changes the
         * private fields directly because it is the enclosing class.
         */
        private class UpgradeControls extends GuiPanel {

                private GuiPanel oldAppLocationPanel;
                private GuiLabel oldAppLocationLabel;
                /**
                 * Source folder of the old installation. UpgradePanel sets its server and file
                 * mode and reads getSelectedFile at each step.
                 */
                private GuiFileChooserTextfield oldAppLocationChooser;
                private GuiPanel migrationConfigPanel;
                private GuiLabel environmentLabel;
                /**
                 * Starts checked and is afterwards driven by the folder listener through
                 * updateEnvironmentCheckbox.
                 */
                private CheckBox environmentCheckbox;
                private GuiLabel databaseContentLabel;
                private CheckBox databaseContentCheckbox;
                private GuiLabel designLabel;
                private CheckBox designCheckbox;
                private GuiLabel propertiesLabel;
                private CheckBox propertiesCheckbox;
                private GuiLabel pluginsLabel;
                private CheckBox pluginsCheckbox;
                private GuiLabel fieldListLabel;
                private CheckBox fieldListCheckbox;
                private GuiLabel configLabel;
                private CheckBox configCheckbox;
                /**
                 * Filled by configureForUpgradeType, not here; its selected text decides the
                 * license flag in runMigration.
                 */
                private GuiComboBox<Object> configLicenseComboBox;
                private GuiLabel translationsLabel;
                private CheckBox translationsCheckbox;
                private GuiLabel configTranslationsLabel;
                private CheckBox configTranslationsCheckbox;
                private GuiLabel notesLabel;
                private CheckBox notesCheckbox;
                /**
                 * Empty unless the mode is IPP. It sits in column 2 beside the notes checkbox.
                 */
                private GuiComboBox<Object> notesVisibilityComboBox;
                private GuiPanel buttonPanel;
                /**
                 * Its text is set per mode in configureForUpgradeType, and the constructor leaves
                 * it without text.
                 */
                private GuiButton migrateButton;
                private GuiPanel upgradeInfoPanel;
                private GuiLabel upgradeInfoLabel;
                private GuiLabel upgradeSupportLabel;

                /**
                 * Builds the whole tree in one pass and hands the translator argument, which is
                 * null when called from createLayout, to every control.
                 */
                private UpgradeControls(final Translator dwTranslator) {
                        applyTranslator(dwTranslator);
                        setScaleForResolution(true);
                        LayoutGridBag layoutGridBag1 = new LayoutGridBag();
                        layoutGridBag1.setCentered(false);
                        setLayout(layoutGridBag1);
                        oldAppLocationPanel = new GuiPanel();
                        oldAppLocationPanel.setName("oldAppLocationPanel");
                        oldAppLocationPanel.setDesignResolution(96);
                        oldAppLocationPanel.applyTranslator(dwTranslator);
                        oldAppLocationPanel.setScaleForResolution(true);
                        oldAppLocationPanel.setMinimumWidth(10);
                        oldAppLocationPanel.setMinimumHeight(10);
                        oldAppLocationPanel.setTitle("!!Zu migrierende Anwendung");
                        LayoutGridBag layoutGridBag2 = new LayoutGridBag();
                        oldAppLocationPanel.setLayout(layoutGridBag2);
                        oldAppLocationLabel = new GuiLabel();
                        oldAppLocationLabel.setName("oldAppLocationLabel");
                        oldAppLocationLabel.setDesignResolution(96);
                        oldAppLocationLabel.applyTranslator(dwTranslator);
                        oldAppLocationLabel.setScaleForResolution(true);
                        oldAppLocationLabel.setMinimumWidth(10);
                        oldAppLocationLabel.setMinimumHeight(10);
                        oldAppLocationLabel.setText("!!Pfad zur alten Anwendung:");
                        GridBagConstraintsData gridBagConstraintsData1 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 4, 4, 4);
                        oldAppLocationLabel.setConstraints(gridBagConstraintsData1);
                        oldAppLocationPanel.addChild2(oldAppLocationLabel);
                        oldAppLocationChooser = new GuiFileChooserTextfield();
                        oldAppLocationChooser.setName("oldAppLocationFileChooser");
                        oldAppLocationChooser.setDesignResolution(96);
                        oldAppLocationChooser.applyTranslator(dwTranslator);
                        oldAppLocationChooser.setScaleForResolution(true);
                        oldAppLocationChooser.setMinimumWidth(10);
                        oldAppLocationChooser.setMinimumHeight(10);
                        // Every change of the chosen folder re-evaluates the environment checkbox
                        // so that it matches the new folder.
                        oldAppLocationChooser.addEventListener(new BaseEventListener("onChangeEvent") {
                                public void handleEvent(ControlEvent event) {
                                        updateEnvironmentCheckbox(event);
                                }
                        });
                        // Placed at column 5 with weight 100, so the chooser takes the spare width
                        // to the right of the label in column 0.
                        GridBagConstraintsData gridBagConstraintsData2 = new GridBagConstraintsData(5, 0, 1, 1, 100.0, 0.0, "c", "h", 0, 0, 4, 4);
                        oldAppLocationChooser.setConstraints(gridBagConstraintsData2);
                        oldAppLocationPanel.addChild2(oldAppLocationChooser);
                        GridBagConstraintsData gridBagConstraintsData3 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "c", "h", 4, 4, 4, 4);
                        oldAppLocationPanel.setConstraints(gridBagConstraintsData3);
                        addChild2(oldAppLocationPanel);
                        migrationConfigPanel = new GuiPanel();
                        migrationConfigPanel.setName("migrationConfigPanel");
                        migrationConfigPanel.setDesignResolution(96);
                        migrationConfigPanel.applyTranslator(dwTranslator);
                        migrationConfigPanel.setScaleForResolution(true);
                        migrationConfigPanel.setMinimumWidth(200);
                        migrationConfigPanel.setMinimumHeight(10);
                        migrationConfigPanel.setTitle("!!Migrationseinstellungen");
                        LayoutGridBag layoutGridBag3 = new LayoutGridBag();
                        layoutGridBag3.setCentered(false);
                        migrationConfigPanel.setLayout(layoutGridBag3);
                        environmentLabel = new GuiLabel();
                        environmentLabel.setName("environmentLabel");
                        environmentLabel.setDesignResolution(96);
                        environmentLabel.applyTranslator(dwTranslator);
                        environmentLabel.setScaleForResolution(true);
                        environmentLabel.setMinimumWidth(10);
                        environmentLabel.setMinimumHeight(10);
                        environmentLabel.setText("!!Environment:");
                        environmentLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData4 = new GridBagConstraintsData(0, 5, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        environmentLabel.setConstraints(gridBagConstraintsData4);
                        migrationConfigPanel.addChild2(environmentLabel);
                        environmentCheckbox = new CheckBox();
                        environmentCheckbox.setName("environmentCheckbox");
                        environmentCheckbox.setDesignResolution(96);
                        environmentCheckbox.applyTranslator(dwTranslator);
                        environmentCheckbox.setScaleForResolution(true);
                        environmentCheckbox.setMinimumWidth(10);
                        environmentCheckbox.setMinimumHeight(10);
                        // Every option checkbox starts checked. An untouched panel therefore
                        // migrates every offered area, and hidden options pass true to initialize.
                        environmentCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData5 = new GridBagConstraintsData(1, 5, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        environmentCheckbox.setConstraints(gridBagConstraintsData5);
                        migrationConfigPanel.addChild2(environmentCheckbox);
                        databaseContentLabel = new GuiLabel();
                        databaseContentLabel.setName("databaseLabel_1");
                        databaseContentLabel.setDesignResolution(96);
                        databaseContentLabel.applyTranslator(dwTranslator);
                        databaseContentLabel.setScaleForResolution(true);
                        databaseContentLabel.setMinimumWidth(10);
                        databaseContentLabel.setMinimumHeight(10);
                        databaseContentLabel.setText("!!Datenbankinhalte:");
                        databaseContentLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        // Option rows are ordered by their row numbers: environment 5, database
                        // content 11, design 12, properties 13, plugins 14, field lists 15,
                        // configuration 16, translations 30, field-list translations 35 and notes
                        // 37. Labels are right-aligned in column 0 and checkboxes sit in column 1.
                        GridBagConstraintsData gridBagConstraintsData6 = new GridBagConstraintsData(0, 11, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        databaseContentLabel.setConstraints(gridBagConstraintsData6);
                        migrationConfigPanel.addChild2(databaseContentLabel);
                        databaseContentCheckbox = new CheckBox();
                        databaseContentCheckbox.setName("databaseContentCheckbox");
                        databaseContentCheckbox.setDesignResolution(96);
                        databaseContentCheckbox.applyTranslator(dwTranslator);
                        databaseContentCheckbox.setScaleForResolution(true);
                        databaseContentCheckbox.setMinimumWidth(10);
                        databaseContentCheckbox.setMinimumHeight(10);
                        databaseContentCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData7 = new GridBagConstraintsData(1, 11, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        databaseContentCheckbox.setConstraints(gridBagConstraintsData7);
                        migrationConfigPanel.addChild2(databaseContentCheckbox);
                        designLabel = new GuiLabel();
                        designLabel.setName("designLabel");
                        designLabel.setDesignResolution(96);
                        designLabel.applyTranslator(dwTranslator);
                        designLabel.setScaleForResolution(true);
                        designLabel.setMinimumWidth(10);
                        designLabel.setMinimumHeight(10);
                        designLabel.setText("!!Design:");
                        designLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData8 = new GridBagConstraintsData(0, 12, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        designLabel.setConstraints(gridBagConstraintsData8);
                        migrationConfigPanel.addChild2(designLabel);
                        designCheckbox = new CheckBox();
                        designCheckbox.setName("designCheckbox");
                        designCheckbox.setDesignResolution(96);
                        designCheckbox.applyTranslator(dwTranslator);
                        designCheckbox.setScaleForResolution(true);
                        designCheckbox.setMinimumWidth(10);
                        designCheckbox.setMinimumHeight(10);
                        designCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData9 = new GridBagConstraintsData(1, 12, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        designCheckbox.setConstraints(gridBagConstraintsData9);
                        migrationConfigPanel.addChild2(designCheckbox);
                        propertiesLabel = new GuiLabel();
                        propertiesLabel.setName("propertiesLabel");
                        propertiesLabel.setDesignResolution(96);
                        propertiesLabel.applyTranslator(dwTranslator);
                        propertiesLabel.setScaleForResolution(true);
                        propertiesLabel.setMinimumWidth(10);
                        propertiesLabel.setMinimumHeight(10);
                        propertiesLabel.setText("!!Eigenschaften:");
                        propertiesLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData10 = new GridBagConstraintsData(0, 13, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        propertiesLabel.setConstraints(gridBagConstraintsData10);
                        migrationConfigPanel.addChild2(propertiesLabel);
                        propertiesCheckbox = new CheckBox();
                        propertiesCheckbox.setName("propertiesCheckbox");
                        propertiesCheckbox.setDesignResolution(96);
                        propertiesCheckbox.applyTranslator(dwTranslator);
                        propertiesCheckbox.setScaleForResolution(true);
                        propertiesCheckbox.setMinimumWidth(10);
                        propertiesCheckbox.setMinimumHeight(10);
                        propertiesCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData11 = new GridBagConstraintsData(1, 13, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        propertiesCheckbox.setConstraints(gridBagConstraintsData11);
                        migrationConfigPanel.addChild2(propertiesCheckbox);
                        pluginsLabel = new GuiLabel();
                        pluginsLabel.setName("pluginsLabel");
                        pluginsLabel.setDesignResolution(96);
                        pluginsLabel.applyTranslator(dwTranslator);
                        pluginsLabel.setScaleForResolution(true);
                        pluginsLabel.setMinimumWidth(10);
                        pluginsLabel.setMinimumHeight(10);
                        pluginsLabel.setText("!!Plugins:");
                        pluginsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData12 = new GridBagConstraintsData(0, 14, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        pluginsLabel.setConstraints(gridBagConstraintsData12);
                        migrationConfigPanel.addChild2(pluginsLabel);
                        pluginsCheckbox = new CheckBox();
                        pluginsCheckbox.setName("pluginsCheckbox");
                        pluginsCheckbox.setDesignResolution(96);
                        pluginsCheckbox.applyTranslator(dwTranslator);
                        pluginsCheckbox.setScaleForResolution(true);
                        pluginsCheckbox.setMinimumWidth(10);
                        pluginsCheckbox.setMinimumHeight(10);
                        pluginsCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData13 = new GridBagConstraintsData(1, 14, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        pluginsCheckbox.setConstraints(gridBagConstraintsData13);
                        migrationConfigPanel.addChild2(pluginsCheckbox);
                        fieldListLabel = new GuiLabel();
                        fieldListLabel.setName("feldlistenLabel");
                        fieldListLabel.setDesignResolution(96);
                        fieldListLabel.applyTranslator(dwTranslator);
                        fieldListLabel.setScaleForResolution(true);
                        fieldListLabel.setMinimumWidth(10);
                        fieldListLabel.setMinimumHeight(10);
                        fieldListLabel.setText("!!Feldlisten (*.dsk):");
                        fieldListLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData14 = new GridBagConstraintsData(0, 15, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        fieldListLabel.setConstraints(gridBagConstraintsData14);
                        migrationConfigPanel.addChild2(fieldListLabel);
                        fieldListCheckbox = new CheckBox();
                        fieldListCheckbox.setName("feldlistenCheckbox");
                        fieldListCheckbox.setDesignResolution(96);
                        fieldListCheckbox.applyTranslator(dwTranslator);
                        fieldListCheckbox.setScaleForResolution(true);
                        fieldListCheckbox.setMinimumWidth(10);
                        fieldListCheckbox.setMinimumHeight(10);
                        fieldListCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData15 = new GridBagConstraintsData(1, 15, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        fieldListCheckbox.setConstraints(gridBagConstraintsData15);
                        migrationConfigPanel.addChild2(fieldListCheckbox);
                        configLabel = new GuiLabel();
                        configLabel.setName("configLabel");
                        configLabel.setDesignResolution(96);
                        configLabel.applyTranslator(dwTranslator);
                        configLabel.setScaleForResolution(true);
                        configLabel.setMinimumWidth(10);
                        configLabel.setMinimumHeight(10);
                        configLabel.setText("!!Konfiguration (web.xml):");
                        configLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData16 = new GridBagConstraintsData(0, 16, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        configLabel.setConstraints(gridBagConstraintsData16);
                        migrationConfigPanel.addChild2(configLabel);
                        configCheckbox = new CheckBox();
                        configCheckbox.setName("configCheckbox");
                        configCheckbox.setDesignResolution(96);
                        configCheckbox.applyTranslator(dwTranslator);
                        configCheckbox.setScaleForResolution(true);
                        configCheckbox.setMinimumWidth(10);
                        configCheckbox.setMinimumHeight(10);
                        configCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData17 = new GridBagConstraintsData(1, 16, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        configCheckbox.setConstraints(gridBagConstraintsData17);
                        migrationConfigPanel.addChild2(configCheckbox);
                        configLicenseComboBox = new GuiComboBox<Object>();
                        configLicenseComboBox.setName("configLicenseCombobox");
                        configLicenseComboBox.setDesignResolution(96);
                        configLicenseComboBox.applyTranslator(dwTranslator);
                        configLicenseComboBox.setScaleForResolution(true);
                        configLicenseComboBox.setMinimumWidth(10);
                        configLicenseComboBox.setMinimumHeight(10);
                        // Column 2 of the configuration row, so the license choice sits to the
                        // right of its checkbox.
                        GridBagConstraintsData gridBagConstraintsData18 = new GridBagConstraintsData(2, 16, 1, 1, 0.0, 0.0, "w", "h", 0, 4, 4, 4);
                        configLicenseComboBox.setConstraints(gridBagConstraintsData18);
                        migrationConfigPanel.addChild2(configLicenseComboBox);
                        translationsLabel = new GuiLabel();
                        translationsLabel.setName("translationsLabel");
                        translationsLabel.setDesignResolution(96);
                        translationsLabel.applyTranslator(dwTranslator);
                        translationsLabel.setScaleForResolution(true);
                        translationsLabel.setMinimumWidth(10);
                        translationsLabel.setMinimumHeight(10);
                        translationsLabel.setText("!!Übersetzungen");
                        translationsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData19 = new GridBagConstraintsData(0, 30, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        translationsLabel.setConstraints(gridBagConstraintsData19);
                        migrationConfigPanel.addChild2(translationsLabel);
                        translationsCheckbox = new CheckBox();
                        translationsCheckbox.setName("translationsCheckbox");
                        translationsCheckbox.setDesignResolution(96);
                        translationsCheckbox.applyTranslator(dwTranslator);
                        translationsCheckbox.setScaleForResolution(true);
                        translationsCheckbox.setMinimumWidth(10);
                        translationsCheckbox.setMinimumHeight(10);
                        translationsCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData20 = new GridBagConstraintsData(1, 30, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        translationsCheckbox.setConstraints(gridBagConstraintsData20);
                        migrationConfigPanel.addChild2(translationsCheckbox);
                        configTranslationsLabel = new GuiLabel();
                        configTranslationsLabel.setName("configTranslationsLabel");
                        configTranslationsLabel.setDesignResolution(96);
                        configTranslationsLabel.applyTranslator(dwTranslator);
                        configTranslationsLabel.setScaleForResolution(true);
                        configTranslationsLabel.setMinimumWidth(10);
                        configTranslationsLabel.setMinimumHeight(10);
                        configTranslationsLabel.setText("!!Übersetzungen aus Feldlisten-Elementen");
                        configTranslationsLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData21 = new GridBagConstraintsData(0, 35, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        configTranslationsLabel.setConstraints(gridBagConstraintsData21);
                        migrationConfigPanel.addChild2(configTranslationsLabel);
                        configTranslationsCheckbox = new CheckBox();
                        configTranslationsCheckbox.setName("configTranslationsCheckbox");
                        configTranslationsCheckbox.setDesignResolution(96);
                        configTranslationsCheckbox.applyTranslator(dwTranslator);
                        configTranslationsCheckbox.setScaleForResolution(true);
                        configTranslationsCheckbox.setMinimumWidth(10);
                        configTranslationsCheckbox.setMinimumHeight(10);
                        configTranslationsCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData22 = new GridBagConstraintsData(1, 35, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        configTranslationsCheckbox.setConstraints(gridBagConstraintsData22);
                        migrationConfigPanel.addChild2(configTranslationsCheckbox);
                        notesLabel = new GuiLabel();
                        notesLabel.setName("notesLabel");
                        notesLabel.setDesignResolution(96);
                        notesLabel.applyTranslator(dwTranslator);
                        notesLabel.setScaleForResolution(true);
                        notesLabel.setMinimumWidth(10);
                        notesLabel.setMinimumHeight(10);
                        notesLabel.setText("!!Notizen");
                        notesLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.RIGHT);
                        GridBagConstraintsData gridBagConstraintsData23 = new GridBagConstraintsData(0, 37, 1, 1, 0.0, 0.0, "e", "n", 0, 4, 4, 4);
                        notesLabel.setConstraints(gridBagConstraintsData23);
                        migrationConfigPanel.addChild2(notesLabel);
                        notesCheckbox = new CheckBox();
                        notesCheckbox.setName("notesCheckbox");
                        notesCheckbox.setDesignResolution(96);
                        notesCheckbox.applyTranslator(dwTranslator);
                        notesCheckbox.setScaleForResolution(true);
                        notesCheckbox.setMinimumWidth(10);
                        notesCheckbox.setMinimumHeight(10);
                        notesCheckbox.setSelected4(true);
                        GridBagConstraintsData gridBagConstraintsData24 = new GridBagConstraintsData(1, 37, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 4, 0);
                        notesCheckbox.setConstraints(gridBagConstraintsData24);
                        migrationConfigPanel.addChild2(notesCheckbox);
                        notesVisibilityComboBox = new GuiComboBox<Object>();
                        notesVisibilityComboBox.setName("notesVisibilityCombobox");
                        notesVisibilityComboBox.setDesignResolution(96);
                        notesVisibilityComboBox.applyTranslator(dwTranslator);
                        notesVisibilityComboBox.setScaleForResolution(true);
                        notesVisibilityComboBox.setMinimumWidth(10);
                        notesVisibilityComboBox.setMinimumHeight(10);
                        GridBagConstraintsData gridBagConstraintsData25 = new GridBagConstraintsData(2, 37, 1, 1, 0.0, 0.0, "w", "h", 0, 4, 4, 4);
                        notesVisibilityComboBox.setConstraints(gridBagConstraintsData25);
                        migrationConfigPanel.addChild2(notesVisibilityComboBox);
                        // The options panel sits in row 1 of the outer grid, directly below the
                        // folder panel in row 0.
                        GridBagConstraintsData gridBagConstraintsData26 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n", 4, 4, 0, 4);
                        migrationConfigPanel.setConstraints(gridBagConstraintsData26);
                        addChild2(migrationConfigPanel);
                        buttonPanel = new GuiPanel();
                        buttonPanel.setName("buttonPanel");
                        buttonPanel.setDesignResolution(96);
                        buttonPanel.applyTranslator(dwTranslator);
                        buttonPanel.setScaleForResolution(true);
                        buttonPanel.setMinimumWidth(10);
                        buttonPanel.setMinimumHeight(10);
                        LayoutGridBag layoutGridBag4 = new LayoutGridBag();
                        layoutGridBag4.setCentered(false);
                        buttonPanel.setLayout(layoutGridBag4);
                        migrateButton = new GuiButton();
                        migrateButton.setName("migrateButton");
                        migrateButton.setDesignResolution(96);
                        migrateButton.applyTranslator(dwTranslator);
                        migrateButton.setScaleForResolution(true);
                        migrateButton.setMinimumWidth(100);
                        migrateButton.setMinimumHeight(10);
                        migrateButton.setMnemonicEnabled(true);
                        GridBagConstraintsData gridBagConstraintsData27 = new GridBagConstraintsData(0, 0, 1, 1, 100.0, 0.0, "w", "n", 4, 4, 4, 4);
                        migrateButton.setConstraints(gridBagConstraintsData27);
                        buttonPanel.addChild2(migrateButton);
                        // Row 20 places the button panel after the options panel in row 1 and
                        // before the notice panel in row 40.
                        GridBagConstraintsData gridBagConstraintsData28 = new GridBagConstraintsData(0, 20, 1, 1, 100.0, 0.0, "c", "h", 4, 0, 4, 0);
                        buttonPanel.setConstraints(gridBagConstraintsData28);
                        addChild2(buttonPanel);
                        upgradeInfoPanel = new GuiPanel();
                        upgradeInfoPanel.setName("upgradeInfoPanel");
                        upgradeInfoPanel.setDesignResolution(96);
                        upgradeInfoPanel.applyTranslator(dwTranslator);
                        upgradeInfoPanel.setScaleForResolution(true);
                        upgradeInfoPanel.setMinimumWidth(10);
                        upgradeInfoPanel.setMinimumHeight(10);
                        LayoutGridBag layoutGridBag5 = new LayoutGridBag();
                        layoutGridBag5.setCentered(false);
                        upgradeInfoPanel.setLayout(layoutGridBag5);
                        upgradeInfoLabel = new GuiLabel();
                        upgradeInfoLabel.setName("upgradeInfoLabel");
                        upgradeInfoLabel.setDesignResolution(96);
                        upgradeInfoLabel.applyTranslator(dwTranslator);
                        upgradeInfoLabel.setScaleForResolution(true);
                        upgradeInfoLabel.setMinimumWidth(100);
                        upgradeInfoLabel.setMinimumHeight(10);
                        // Both notice labels use the named colour clRed and are stacked in rows 0
                        // and 1 of their panel.
                        upgradeInfoLabel.setForegroundColor(new NamedColor("clRed"));
                        upgradeInfoLabel.setText("!!Bitte führen Sie das Upgrade der Anwendung nur gemeinsam mit Quanos durch!");
                        GridBagConstraintsData gridBagConstraintsData29 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
                        upgradeInfoLabel.setConstraints(gridBagConstraintsData29);
                        upgradeInfoPanel.addChild2(upgradeInfoLabel);
                        upgradeSupportLabel = new GuiLabel();
                        upgradeSupportLabel.setName("upgradeSupportLabel");
                        upgradeSupportLabel.setDesignResolution(96);
                        upgradeSupportLabel.applyTranslator(dwTranslator);
                        upgradeSupportLabel.setScaleForResolution(true);
                        upgradeSupportLabel.setMinimumWidth(100);
                        upgradeSupportLabel.setMinimumHeight(10);
                        upgradeSupportLabel.setForegroundColor(new NamedColor("clRed"));
                        upgradeSupportLabel.setText("!!Wenden Sie sich bitte an unseren Support (Hotline).");
                        GridBagConstraintsData gridBagConstraintsData30 = new GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
                        upgradeSupportLabel.setConstraints(gridBagConstraintsData30);
                        upgradeInfoPanel.addChild2(upgradeSupportLabel);
                        // The notice panel comes last, in row 40 of the outer grid.
                        GridBagConstraintsData gridBagConstraintsData31 = new GridBagConstraintsData(0, 40, 1, 1, 0.0, 0.0, "w", "n", 4, 0, 4, 0);
                        upgradeInfoPanel.setConstraints(gridBagConstraintsData31);
                        addChild2(upgradeInfoPanel);


                }
        }

}
