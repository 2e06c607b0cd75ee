/*
 * Offers a configuration page that imports user administration data from a chosen directory into
 * the user admin database. The constructor builds the inner MigrationContent panel through
 * createLayout and only then calls initialize, which sets up the directory chooser, because both
 * read the panel field. Clicking the start button calls runImport. It asks for confirmation, runs
 * MigrationImporter inside a modal progress dialog, and then reports the results or the failure.
 * After a successful import it posts list-changed messages so other receivers can refresh; the
 * page itself loads and saves no settings.
 */
package de.cyvelix.framework.combimodules.useradmin.config;

import de.cyvelix.framework.combimodules.config_gui.ConfigPanelBase;
import de.cyvelix.framework.combimodules.config_gui.ConfigPanelModel;
import de.cyvelix.framework.combimodules.config_gui.ConfigurationWindow;
import de.cyvelix.framework.combimodules.useradmin.db.MigrationImporter;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiSeparator;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressAction;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialog;
import de.cyvelix.framework.modules.gui.dialogs.progressdialog.ProgressDialogOptions;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.sql.schema.SchemaException;
import de.cyvelix.util.sql.schema.ProgressMonitor;

import java.util.EnumSet;
import java.util.List;

public class MigrationConfig extends ConfigPanelBase {

    /**
     * Built by createLayout. initialize, createContent and runImport all read it, so it must be
     * assigned before any of them runs.
     */
    protected MigrationContent panel;


    public MigrationConfig(ConfigurationWindow wnd, ConfigBase config) {
        super(wnd, config, "", "!!Migration von Shop", false);
        // The panel is built with a null translator. initialize below dereferences panel, so these
        // two calls cannot swap order.
        createLayout((Translator) null);
        initialize();
    }

    /**
     * Prepares the chooser for opening and preselects the relative path dbExport; the user can
     * still pick another directory before starting the import.
     */
    private void initialize() {
        panel.importDirField.setPurpose(FileChooserPurpose.OPEN);
        panel.importDirField.setFileMode(1);
        panel.importDirField.setFile(DWFile.createRelative("dbExport"));
    }

    private void runImport(ControlEvent event) {
        ModalResult result = MessageDialogs.showYesNo(
                "!!"
                        + "Beim Import wird der alte Datenbankinhalt der Datenbanken überschrieben. Möchten Sie fortfahren?");
        // Only a YES answer continues; any other result leaves the databases untouched.
        if (result.equals(ModalResult.YES)) {
            // The progress range runs from 0 to UserAdminDatabase.getTableCount().
            // NO_CANCEL_BUTTON leaves the dialog without a cancel button, so the user cannot abort
            // the run from the dialog.
            ProgressDialog.showModal(Translator.getCurrent(),
                    "", 0,
                    UserAdminDatabase.getTableCount(),
                    EnumSet.of(ProgressDialogOptions.NO_CANCEL_BUTTON),
                    new ProgressAction() {
                        @Override
                        public void execute(ProgressDialog progressDialog) {
                            progressDialog.setTitle("!!Import");
                            // Wraps the dialog so the importer reports its progress into it.
                            ProgressMonitor monitor = new ProgressMonitor.DialogProgressReporter(progressDialog);
                            // Read when the action executes, so the directory currently shown in
                            // the chooser is used.
                            DWFile importDir = panel.importDirField.getSelectedFile();
                            try {
                                // The importer is created with the source name Shop and writes
                                // through a connection taken from the UserAdminDatabase2 singleton
                                // with getConnection(false). Its returned list is handed to
                                // showMessages only after the refresh messages are posted.
                                List list =
                                        new MigrationImporter("Shop")
                                                .importData(UserAdminDatabase2.getInstance().getConnection(false),
                                                        config, importDir, monitor);
                                // Listeners are notified only after importData returns without a
                                // SchemaException. On failure the error is logged and shown, and
                                // neither refresh messages nor the result list are shown.
                                notifyListsChanged();

                                MessageDialogs.showMessages(list);

                            } catch (SchemaException e) {
                                // Only SchemaException is caught here. The failure is logged under
                                // the DATABASE category, and its message is inserted as %1 into
                                // the translated error text.
                                Logger2.log(LogCategory.DATABASE, LogType.ERROR, e);
                                MessageDialogs.showError(Translator.translate("!!Import fehlgeschlagen: %1", e.getMessage()));
                            }
                        }
                    });
        }
    }

    /**
     * Posts four refresh messages, each with a null payload, in this order: users, organisation
     * tree, roles, template user properties. Receivers handling these types can then reload their
     * data.
     */
    private void notifyListsChanged() {
        postMessage(new UserAdminMessage("userListChanged", null));
        postMessage(new UserAdminMessage("organisationTreeChanged", null));
        postMessage(new UserAdminMessage("roleListChanged", null));
        postMessage(new UserAdminMessage("templateUserPropertyListChanged", null));
    }

    @Override
    public ConfigPanelModel createRootNode() {
        // Creates a new node on each call, with the same title the constructor passes to the
        // superclass, and keeps no reference to it.
        return new ConfigPanelModel(this, "", false, "!!Migration von Shop");
    }


    @Override
    public String defaultPath() {
        return "";
    }


    @Override
    protected GuiPanel createContent() {
        return panel;
    }

    @Override
    protected void loadSettings() {
        // nichts
    }

    @Override
    protected void saveSettings() {
        // nichts
    }

    @Override
    public ConfigPanelBase createSubPanel(String aKey) {
        // This page has no sub-panels for any key.
        return null;
    }

    @Override
    protected void createLayout(Translator translator) {
        // Sets design resolution 96, the same value every child control in MigrationContent uses.
        panel = new MigrationContent(translator);
        panel.setDesignResolution(96);
    }

    /**
     * Non-static inner class, so the button listener can call runImport on the enclosing page and
     * runImport can read importDirField directly.
     */
    private class MigrationContent extends GuiPanel {
        private GuiLabel xmlTitleLabel;
        private GuiSeparator xmlSeparator;
        private GuiFileChooserTextfield importDirField;
        private GuiLabel importDirLabel;
        private GuiButton migrationButton;


        private MigrationContent(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setLayout(new LayoutGridBag());
            this.xmlTitleLabel = new GuiLabel();
            this.xmlTitleLabel.setName("labelXMLTitle");
            this.xmlTitleLabel.setDesignResolution(96);
            this.xmlTitleLabel.applyTranslator(translator);
            this.xmlTitleLabel.setScaleForResolution(true);
            this.xmlTitleLabel.setMinimumWidth(10);
            this.xmlTitleLabel.setMinimumHeight(10);
            this.xmlTitleLabel.setFontStyle(DWFontStyle.BOLD);
            this.xmlTitleLabel.setText("!!Migration per XML Import");
            GridBagConstraintsData gridBagConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0d, 0.0d, "nw", "h", 4, 4, 0, 0);
            this.xmlTitleLabel.setConstraints(gridBagConstraints);
            addChild2(this.xmlTitleLabel);
            this.xmlSeparator = new GuiSeparator();
            this.xmlSeparator.setName("separatorXML");
            this.xmlSeparator.setDesignResolution(96);
            this.xmlSeparator.applyTranslator(translator);
            this.xmlSeparator.setScaleForResolution(true);
            this.xmlSeparator.setFontStyle(DWFontStyle.BOLD);
            // Spans two columns, so the separator runs under both the label column and the chooser
            // column.
            GridBagConstraintsData gridBagConstraints2 = new GridBagConstraintsData(0, 1, 2, 1, 0.0d, 0.0d, "c", "h", 4, 0, 0, 0);
            this.xmlSeparator.setConstraints(gridBagConstraints2);
            addChild2(this.xmlSeparator);
            this.importDirField = new GuiFileChooserTextfield();
            this.importDirField.setName("filechoosertextfieldImportDir");
            this.importDirField.setDesignResolution(96);
            this.importDirField.applyTranslator(translator);
            this.importDirField.setScaleForResolution(true);
            this.importDirField.setMinimumWidth(100);
            this.importDirField.setMinimumHeight(21);
            // The chooser shares row 5 with its label at column 0. It is the only control here
            // given horizontal weight 100, so it takes the spare width.
            GridBagConstraintsData gridBagConstraints3 = new GridBagConstraintsData(1, 5, 1, 1, 100.0d, 0.0d, "w", "h", 4, 4, 0, 4);
            this.importDirField.setConstraints(gridBagConstraints3);
            addChild2(this.importDirField);
            this.importDirLabel = new GuiLabel();
            this.importDirLabel.setName("labelImportDir");
            this.importDirLabel.setDesignResolution(96);
            this.importDirLabel.applyTranslator(translator);
            this.importDirLabel.setScaleForResolution(true);
            this.importDirLabel.setMinimumWidth(10);
            this.importDirLabel.setMinimumHeight(10);
            this.importDirLabel.setText("!!Verzeichnis der Import Dateien");
            GridBagConstraintsData gridBagConstraints4 = new GridBagConstraintsData(0, 5, 1, 1, 0.0d, 0.0d, "w", "n", 4, 4, 0, 0);
            this.importDirLabel.setConstraints(gridBagConstraints4);
            addChild2(this.importDirLabel);
            this.migrationButton = new GuiButton();
            this.migrationButton.setName("buttonMigration");
            this.migrationButton.setDesignResolution(96);
            this.migrationButton.applyTranslator(translator);
            this.migrationButton.setScaleForResolution(true);
            this.migrationButton.setMinimumWidth(100);
            this.migrationButton.setMinimumHeight(10);
            this.migrationButton.setMnemonicEnabled(true);
            this.migrationButton.setText("!!Migration starten");
            // Every actionPerformedEvent starts runImport, which asks for confirmation before any
            // data is touched.
            this.migrationButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    runImport(controlEvent);
                }
            });
            // Row 10 with vertical weight 100 lets the button take the remaining height, which
            // keeps the controls above it at the top.
            GridBagConstraintsData gridBagConstraintsData = new GridBagConstraintsData(0, 10, 1, 1, 0.0d, 100.0d, "nw", "n", 4, 4, 0, 0);
            this.migrationButton.setConstraints(gridBagConstraintsData);
            addChild2(this.migrationButton);
        }
    }

}
