/*
 * Shows a window where the user picks the local notes folder and opens or resets the download and
 * upload connection settings, all through NotesConfig. The constructor builds the window, hides
 * the download section when uploadOnly is set, and fills the folder field from the stored setting.
 * Only the folder choice waits for OK, where it is checked by confirmPath, saved, and the window
 * closed. Cancel or closing the window discards that choice. The connection buttons write the
 * configuration at once, so Cancel does not undo them. The inner SettingsWindow builds the
 * controls in code: a title on top, OK/Cancel at the bottom and a scrollable grid of three
 * sections between them.
 */
package de.cyvelix.apps.etk.base.knowledgemanager.sync;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.knowledgemanager.NotesConfig;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.GuiFileChooserTextfield;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.file.DWFile;

public class NotesSettingsDialog extends BaseForm {

    /**
     * Read only in loadNotesFolder; when true, the download section is hidden.
     */
    private boolean uploadOnly;
    /**
     * Assigned by createWindow before any other use; every handler reaches the controls through
     * it.
     */
    protected SettingsWindow settingsWindow;

    /**
     * createWindow must run before loadNotesFolder, because loadNotesFolder dereferences
     * settingsWindow. Since createWindow runs before uploadOnly is assigned, an overriding
     * createWindow would still see false there. Every control receives a null translator.
     */
    public NotesSettingsDialog(FormConnector contr, BaseForm parentForm, boolean uploadOnly) {
        super(contr, parentForm);
        createWindow(null);
        this.uploadOnly = uploadOnly;
        loadNotesFolder();
    }

    /**
     * getNotesFolder may create the default folder on disk just because the dialog was opened.
     */
    private void loadNotesFolder() {
        if (uploadOnly) {
            settingsWindow.downloadPanel.setVisible(false);
        }
        String notesFolder = NotesConfig.getNotesFolder(getProject());
        settingsWindow.notesFolderField.setPath(notesFolder);

    }

    @Override
    public AbstractGuiControl getComponent() {
        return settingsWindow;
    }

    /**
     * Only makes the window visible. Nothing is reloaded, so the field keeps the value read in the
     * constructor.
     */
    public void show() {
        settingsWindow.setVisible(true);
    }

    /**
     * Hides the window before the base form closes.
     */
    @Override
    public void close() {
        settingsWindow.setVisible(false);
        super.close();
    }
    
    /**
     * If confirmPath returns false, the window stays open with the entered path. Saving and
     * closing happen only after confirmPath returns true, and by then it may already have created
     * the folder.
     */
    private void onOkClicked(ControlEvent e) {
        String path = settingsWindow.notesFolderField.getPath();
        if (NotesConfig.confirmPath(path)) {
            NotesConfig.saveNotesFolder(getConfig3(), path);
            close();
        }
    }

    /**
     * Also bound to the window's closing event; the path in the folder field is not saved.
     */
    private void onCancelClicked(ControlEvent e) {
        close();
    }

    /**
     * Only puts the user application data root into the field, the same default that
     * getNotesFolder uses. It is stored only when OK is pressed, and the folder is not created
     * here.
     */
    private void onResetFolder(ControlEvent e) {
        String standardPath = DWFile.get(ApplicationDirs.getUserAppDataRoot()).getAbsolutePath();
        settingsWindow.notesFolderField.setPath(standardPath);
    }

    /**
     * The upload settings are written as soon as their dialog returns a value, regardless of OK or
     * Cancel in this window.
     */
    private void onEditUploadConfig(ControlEvent e) {
        NotesConfig.editUploadConfig(getProject());
    }

    /**
     * Download counterpart of onEditUploadConfig; its result is also saved at once.
     */
    private void onEditDownloadConfig(ControlEvent e) {
        NotesConfig.editDownloadConfig(getProject());
    }

    /**
     * Overwrites the user upload settings at once; Cancel in this window does not restore them.
     */
    private void onResetUploadConfig(ControlEvent e) {
        NotesConfig.resetUploadConfig(getConfig3());
    }

    /**
     * Overwrites the user download settings at once, just as onResetUploadConfig does for upload.
     */
    private void onResetDownloadConfig(ControlEvent e) {
        NotesConfig.resetDownloadConfig(getConfig3());
    }

    /**
     * Protected and called from the constructor. An override must assign settingsWindow, because
     * the rest of the class uses it without a null check.
     */
    protected void createWindow(Translator translator) {
        settingsWindow = new SettingsWindow(translator);
        settingsWindow.setDesignResolution(96);
    }

    /**
     * Control tree: the window holds the title panel (north), the button panel (south) and
     * mainPanel. mainPanel holds a scroll pane around configPanel, whose grid stacks the reply,
     * download and upload sections. Every control gets the same design resolution of 96, the same
     * translator and resolution scaling.
     */
    private class SettingsWindow extends GuiWindow {
        private GuiTitledPanel titlePanel;
        private GuiButtonPanel buttonPanel;
        private GuiPanel mainPanel;
        private ScrollPane scrollPane;
        private GuiPanel configPanel;
        private GuiPanel replyPanel;
        /**
         * Holds the notes folder path. It is written by loadNotesFolder and onResetFolder and read
         * on OK.
         */
        private GuiFileChooserTextfield notesFolderField;
        private GuiButton restoreDefaultButton;
        /**
         * Hidden by loadNotesFolder in upload-only mode.
         */
        private GuiPanel downloadPanel;
        private GuiButton downloadConfigButton;
        private GuiButton resetDownloadButton;
        /**
         * Empty placeholder between the two buttons of the download row.
         */
        private GuiPanel downloadFillerPanel;
        private GuiPanel uploadPanel;
        private GuiButton uploadConfigButton;
        private GuiButton resetUploadButton;
        /**
         * Empty placeholder between the two buttons of the upload row.
         */
        private GuiPanel uploadFillerPanel;

        private SettingsWindow(Translator translator) {
            super();
            //region Initialisierungen des Dialogs
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // The window's closing event goes through onCancelClicked, so closing the window
            // behaves like Cancel.
            this.addEventListener(new BaseEventListener("closingEvent") { // NON-NLS

                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onCancelClicked(controlEvent);
                }
            });
            // Size at the design resolution of 96; scaling to the screen resolution was enabled
            // above.
            setWidth(700);
            setHeight(380);
            setLayout(new LayoutBorder());
            titlePanel = new GuiTitledPanel();
            //region Initialisierungen des GuiTitledPanel
            titlePanel.setName("title"); // NON-NLS
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            // Titles and texts use the same "!!"-prefixed form that Translator.translate receives
            // elsewhere in this code.
            titlePanel.setTitle("!!Service Bulletins konfigurieren"); // NON-NLS
            BorderConstraints titlePanelConstraints = new BorderConstraints();
            titlePanelConstraints.setPosition("north");
            titlePanel.setConstraints(titlePanelConstraints);
            this.addChild2(titlePanel);
            //endregion
            buttonPanel = new GuiButtonPanel();
            //region Initialisierungen des GuiButtonPanel
            buttonPanel.setName("buttonpanel"); // NON-NLS
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // OK and Cancel of the button panel arrive as named events and are routed to the
            // dialog's handlers.
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") { // NON-NLS

                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onOkClicked(controlEvent);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") { // NON-NLS

                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onCancelClicked(controlEvent);
                }
            });
            BorderConstraints buttonPanelConstraints = new BorderConstraints();
            buttonPanelConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanelConstraints);
            this.addChild2(buttonPanel);
            //endregion
            mainPanel = new GuiPanel();
            //region Initialisierungen des GuiPanel
            mainPanel.setName("panelMain"); // NON-NLS
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            // mainPanel uses a border layout. The scroll pane and configPanel below get
            // BorderConstraints without a position, unlike the title and button panels.
            LayoutBorder layoutBorder = new LayoutBorder();
            mainPanel.setLayout(layoutBorder);
            scrollPane = new ScrollPane();
            //region Initialisierungen des ScrollPane
            scrollPane.setName("scrollpane"); // NON-NLS
            scrollPane.setDesignResolution(96);
            scrollPane.applyTranslator(translator);
            scrollPane.setScaleForResolution(true);
            scrollPane.setMinimumWidth(10);
            scrollPane.setMinimumHeight(10);
            configPanel = new GuiPanel();
            //region Initialisierungen des GuiPanel
            configPanel.setName("panel"); // NON-NLS
            configPanel.setDesignResolution(96);
            configPanel.applyTranslator(translator);
            configPanel.setScaleForResolution(true);
            configPanel.setMinimumWidth(10);
            configPanel.setMinimumHeight(10);
            LayoutGridBag layoutGridBag = new LayoutGridBag();
            // Applies to the grid that holds the three section panels.
            layoutGridBag.setCentered(false);
            configPanel.setLayout(layoutGridBag);
            replyPanel = new GuiPanel();
            //region Initialisierungen des GuiPanel
            replyPanel.setName("panel_config_reply"); // NON-NLS
            replyPanel.setDesignResolution(96);
            replyPanel.applyTranslator(translator);
            replyPanel.setScaleForResolution(true);
            replyPanel.setMinimumWidth(10);
            replyPanel.setMinimumHeight(10);
            // This section holds the notes folder field and its reset button.
            replyPanel.setTitle("!!Ablageort R\u00fcckmeldungen"); // NON-NLS
            LayoutGridBag layoutGridBag1 = new LayoutGridBag();
            replyPanel.setLayout(layoutGridBag1);
            notesFolderField = new GuiFileChooserTextfield();
            //region Initialisierungen des GuiFileChooserTextfield
            notesFolderField.setName("notesfolder"); // NON-NLS
            notesFolderField.setDesignResolution(96);
            notesFolderField.applyTranslator(translator);
            notesFolderField.setScaleForResolution(true);
            notesFolderField.setMinimumWidth(100);
            notesFolderField.setMinimumHeight(10);
            notesFolderField.setFileMode(1);
            notesFolderField.setApproveButtonText("!!Verzeichnis ausw\u00e4hlen"); // NON-NLS
            // Weight 100.0 here, against 0.0 for the reset button beside it, gives the spare width
            // of the row to the path field.
            GridBagConstraintsData notesFolderFieldConstraints = new GridBagConstraintsData(1, 1, 1, 1, 100.0,
                                                                                            0.0,
                                                                                            "c", "h", 4, 8, 0, 4);
            notesFolderField.setConstraints(notesFolderFieldConstraints);
            replyPanel.addChild2(notesFolderField);
            //endregion
            restoreDefaultButton = new GuiButton();
            //region Initialisierungen des GuiButton
            restoreDefaultButton.setName("button_restore_default"); // NON-NLS
            restoreDefaultButton.setDesignResolution(96);
            restoreDefaultButton.applyTranslator(translator);
            restoreDefaultButton.setScaleForResolution(true);
            restoreDefaultButton.setMinimumWidth(100);
            restoreDefaultButton.setMinimumHeight(10);
            restoreDefaultButton.setMnemonicEnabled(true);
            restoreDefaultButton.setText("!!Auf Standard zur\u00fccksetzen"); // NON-NLS
            // Resets only the field; see onResetFolder.
            restoreDefaultButton.addEventListener(new BaseEventListener("actionPerformedEvent") { // NON-NLS

                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onResetFolder(controlEvent);
                }
            });
            GridBagConstraintsData restoreDefaultButtonConstraints = new GridBagConstraintsData(1, 2, 1, 1, 0.0,
                                                                                                0.0,
                                                                                                "e", "n", 8, 0, 4, 4);
            restoreDefaultButton.setConstraints(restoreDefaultButtonConstraints);
            replyPanel.addChild2(restoreDefaultButton);
            //endregion
            GridBagConstraintsData replyPanelConstraints = new GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0,
                                                                                      "c", "h", 4, 8, 0, 8);
            replyPanel.setConstraints(replyPanelConstraints);
            configPanel.addChild2(replyPanel);
            //endregion
            downloadPanel = new GuiPanel();
            //region Initialisierungen des GuiPanel
            downloadPanel.setName("panelDownload"); // NON-NLS
            downloadPanel.setDesignResolution(96);
            downloadPanel.applyTranslator(translator);
            downloadPanel.setScaleForResolution(true);
            downloadPanel.setMinimumWidth(10);
            downloadPanel.setMinimumHeight(10);
            // The whole section is hidden when uploadOnly is true.
            downloadPanel.setTitle("!!Woher sollen die Service Bulletins geladen werden? (Download)"); // NON-NLS
            LayoutGridBag layoutGridBag2 = new LayoutGridBag();
            downloadPanel.setLayout(layoutGridBag2);
            downloadConfigButton = new GuiButton();
            //region Initialisierungen des GuiButton
            downloadConfigButton.setName("btnDownloadConfig"); // NON-NLS
            downloadConfigButton.setDesignResolution(96);
            downloadConfigButton.applyTranslator(translator);
            downloadConfigButton.setScaleForResolution(true);
            downloadConfigButton.setMinimumWidth(100);
            downloadConfigButton.setMinimumHeight(10);
            downloadConfigButton.setMnemonicEnabled(true);
            downloadConfigButton.setText("!!Konfiguration"); // NON-NLS
            // Opens the download connection dialog right away; see onEditDownloadConfig.
            downloadConfigButton.addEventListener(new BaseEventListener("actionPerformedEvent") { // NON-NLS

                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onEditDownloadConfig(controlEvent);
                }
            });
            GridBagConstraintsData downloadConfigButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                                "c", "n", 4, 8, 4, 0);
            downloadConfigButton.setConstraints(downloadConfigButtonConstraints);
            downloadPanel.addChild2(downloadConfigButton);
            //endregion
            resetDownloadButton = new GuiButton();
            //region Initialisierungen des GuiButton
            resetDownloadButton.setName("btnResetDownloadSettings"); // NON-NLS
            resetDownloadButton.setDesignResolution(96);
            resetDownloadButton.applyTranslator(translator);
            resetDownloadButton.setScaleForResolution(true);
            resetDownloadButton.setMinimumWidth(100);
            resetDownloadButton.setMinimumHeight(10);
            resetDownloadButton.setMnemonicEnabled(true);
            resetDownloadButton.setText("!!Auf Standard zur\u00fccksetzen"); // NON-NLS
            resetDownloadButton.addEventListener(new BaseEventListener("actionPerformedEvent") { // NON-NLS

                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onResetDownloadConfig(controlEvent);
                }
            });
            // Placed at column 3, with the weighted empty filler at column 1, so this button sits
            // at the far right of the row.
            GridBagConstraintsData resetDownloadButtonConstraints = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                                                                                               "c", "n", 4, 0, 4, 4);
            resetDownloadButton.setConstraints(resetDownloadButtonConstraints);
            downloadPanel.addChild2(resetDownloadButton);
            //endregion
            downloadFillerPanel = new GuiPanel();
            //region Initialisierungen des GuiPanel
            downloadFillerPanel.setName("panel_5"); // NON-NLS
            downloadFillerPanel.setDesignResolution(96);
            downloadFillerPanel.applyTranslator(translator);
            downloadFillerPanel.setScaleForResolution(true);
            downloadFillerPanel.setMinimumWidth(10);
            downloadFillerPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder1 = new LayoutBorder();
            downloadFillerPanel.setLayout(layoutBorder1);
            // The filler has no children; its weight of 100.0 only takes up the spare width of the
            // row.
            GridBagConstraintsData downloadFillerPanelConstraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0,
                                                                                               "c", "n", 0, 0, 0, 0);
            downloadFillerPanel.setConstraints(downloadFillerPanelConstraints);
            downloadPanel.addChild2(downloadFillerPanel);
            //endregion
            GridBagConstraintsData downloadPanelConstraints = new GridBagConstraintsData(0, 3, 1, 1, 100.0, 0.0,
                                                                                         "c", "h", 4, 8, 0, 8);
            downloadPanel.setConstraints(downloadPanelConstraints);
            configPanel.addChild2(downloadPanel);
            //endregion
            uploadPanel = new GuiPanel();
            //region Initialisierungen des GuiPanel
            uploadPanel.setName("panelUpload"); // NON-NLS
            uploadPanel.setDesignResolution(96);
            uploadPanel.applyTranslator(translator);
            uploadPanel.setScaleForResolution(true);
            uploadPanel.setMinimumWidth(10);
            uploadPanel.setMinimumHeight(10);
            // The upload section mirrors the download section control for control, with its own
            // names and handlers.
            uploadPanel.setTitle("!!Wohin sollen die Notizen r\u00fcckgemeldet werden? (Upload)"); // NON-NLS
            LayoutGridBag layoutGridBag3 = new LayoutGridBag();
            uploadPanel.setLayout(layoutGridBag3);
            uploadConfigButton = new GuiButton();
            //region Initialisierungen des GuiButton
            uploadConfigButton.setName("btnUploadConfig"); // NON-NLS
            uploadConfigButton.setDesignResolution(96);
            uploadConfigButton.applyTranslator(translator);
            uploadConfigButton.setScaleForResolution(true);
            uploadConfigButton.setMinimumWidth(100);
            uploadConfigButton.setMinimumHeight(10);
            uploadConfigButton.setMnemonicEnabled(true);
            uploadConfigButton.setText("!!Konfiguration"); // NON-NLS
            // Unlike the download button, the dialog this opens offers only HTTP.
            uploadConfigButton.addEventListener(new BaseEventListener("actionPerformedEvent") { // NON-NLS

                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onEditUploadConfig(controlEvent);
                }
            });
            GridBagConstraintsData uploadConfigButtonConstraints = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                                                                                              "c", "n", 4, 8, 4, 0);
            uploadConfigButton.setConstraints(uploadConfigButtonConstraints);
            uploadPanel.addChild2(uploadConfigButton);
            //endregion
            resetUploadButton = new GuiButton();
            //region Initialisierungen des GuiButton
            resetUploadButton.setName("btnResetUploadSettings"); // NON-NLS
            resetUploadButton.setDesignResolution(96);
            resetUploadButton.applyTranslator(translator);
            resetUploadButton.setScaleForResolution(true);
            resetUploadButton.setMinimumWidth(100);
            resetUploadButton.setMinimumHeight(10);
            resetUploadButton.setMnemonicEnabled(true);
            resetUploadButton.setText("!!Auf Standard zur\u00fccksetzen"); // NON-NLS
            resetUploadButton.addEventListener(new BaseEventListener("actionPerformedEvent") { // NON-NLS

                @Override
                public void handleEvent(ControlEvent controlEvent) {
                    onResetUploadConfig(controlEvent);
                }
            });
            // Same placement as resetDownloadButton, at the right end of the row.
            GridBagConstraintsData resetUploadButtonConstraints = new GridBagConstraintsData(3, 0, 1, 1, 0.0, 0.0,
                                                                                             "c", "n", 4, 0, 4, 4);
            resetUploadButton.setConstraints(resetUploadButtonConstraints);
            uploadPanel.addChild2(resetUploadButton);
            //endregion
            uploadFillerPanel = new GuiPanel();
            //region Initialisierungen des GuiPanel
            uploadFillerPanel.setName("panel_2"); // NON-NLS
            uploadFillerPanel.setDesignResolution(96);
            uploadFillerPanel.applyTranslator(translator);
            uploadFillerPanel.setScaleForResolution(true);
            uploadFillerPanel.setMinimumWidth(10);
            uploadFillerPanel.setMinimumHeight(10);
            LayoutBorder layoutBorder2 = new LayoutBorder();
            uploadFillerPanel.setLayout(layoutBorder2);
            // Same filler role as downloadFillerPanel.
            GridBagConstraintsData uploadFillerPanelConstraints = new GridBagConstraintsData(1, 0, 1, 1, 100.0, 0.0,
                                                                                             "c", "n", 0, 0, 0, 0);
            uploadFillerPanel.setConstraints(uploadFillerPanelConstraints);
            uploadPanel.addChild2(uploadFillerPanel);
            //endregion
            GridBagConstraintsData uploadPanelConstraints = new GridBagConstraintsData(0, 4, 1, 1, 100.0, 0.0,
                                                                                       "c", "h", 4, 8, 0, 8);
            uploadPanel.setConstraints(uploadPanelConstraints);
            configPanel.addChild2(uploadPanel);
            //endregion
            BorderConstraints configPanelConstraints = new BorderConstraints();
            configPanel.setConstraints(configPanelConstraints);
            scrollPane.addChild2(configPanel);
            //endregion
            BorderConstraints scrollPaneConstraints = new BorderConstraints();
            scrollPane.setConstraints(scrollPaneConstraints);
            mainPanel.addChild2(scrollPane);
            //endregion
            BorderConstraints mainPanelConstraints = new BorderConstraints();
            mainPanel.setConstraints(mainPanelConstraints);
            // Added last, after the north and south children, with no position in its constraints.
            addChild2(mainPanel);
            //endregion
        }
    }
}
