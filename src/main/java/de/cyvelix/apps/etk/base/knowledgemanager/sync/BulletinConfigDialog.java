/*
 * Builds the content of a modal responsive dialog for service bulletin settings, in one of two
 * layouts chosen by the constructor. The settings layout stacks grid rows for the notes folder,
 * with browse and restore-default buttons, followed by the download and upload configure buttons;
 * the south Aktualisieren button then checks and saves the folder. The sync layout shows a sync
 * button plus primary and secondary actions in rows 0 to 2. It swaps row 0 between the sync
 * button, a running panel and a result panel as a ServiceBulletinSync reports back through the
 * SyncView built here. Panel and label changes from those callbacks are posted with
 * Session2.invokeLater.
 */
package de.cyvelix.apps.etk.base.knowledgemanager.sync;

import de.cyvelix.apps.etk.base.knowledgemanager.ImportServiceBulletinsResult;
import de.cyvelix.apps.etk.base.knowledgemanager.KnowledgeManagerUtils;
import de.cyvelix.apps.etk.base.knowledgemanager.NotesConfig;
import de.cyvelix.apps.etk.base.knowledgemanager.ServiceBulletinSync;
import de.cyvelix.apps.etk.base.knowledgemanager.SyncView;
import de.cyvelix.apps.etk.base.knowledgemanager.UploadNotesResult;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.km.KnowledgeManagerActions;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.km.KnowledgeManagerPlugin;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.app.ApplicationDirs;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.misc.downloader.ProgressListener2;
import de.cyvelix.framework.modules.gui.misc.downloader.ProgressReport;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.ActionContext;
import de.cyvelix.framework.modules.gui.responsive.base.ImageSet;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItem;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemCallback;
import de.cyvelix.framework.modules.gui.responsive.base.actionitem.ActionItemHandler;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.misc.ButtonStyle;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.RunButton;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.file.DWFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResponsiveDialogContent, so the ResponsiveDialog created in show() takes its title,
 * size, content panel and south buttons from the overrides at the end of the class.
 */
public class BulletinConfigDialog implements ResponsiveDialogContent {
    EtkProject project;
    /**
     * True when the dialog offers only upload-related controls: the first constructor then leaves
     * out the download rows, and the second leaves out the sync button; it also selects the
     * 370-pixel height and the highlighted primary button.
     */
    boolean uploadOnly;
    /**
     * Set only by show(); close() and the browse button's file chooser use it, so both expect
     * show() to have run.
     */
    ResponsiveDialog dialog;
    private GuiPanel layoutPanel = new GuiPanel(new LayoutGridBag(false));
    /**
     * Only the settings constructor creates this field; with the sync constructor it stays null,
     * which createButtons checks for.
     */
    GuiTextField pathField;
    /**
     * Inset read once from the app's dialog padding and applied to each settings row.
     */
    private final int gap = AppContext.getInstance().getDialogPadding();
    /**
     * The current sync button; addSyncAction replaces it with a new instance on each call, and
     * showRunningState removes the one held here.
     */
    private ActionButton actionButton;
    private GuiPanel runningPanel; // not initialized, will be used if sync started
    private GuiPanel countPanel; // not initialized, will be used if sync finished
    private GuiPanel emptyPanel; // not initialized, will be used if there were no new notes to upload or sync failed
    /**
     * percentLabel and statusLabel are created inside showRunningState's posted task and then
     * written by the SyncView callbacks; countLabel is set when the count result is shown.
     */
    private GuiLabel percentLabel;
    private GuiLabel statusLabel;
    private GuiLabel countLabel;
    /**
     * Callback object handed to each ServiceBulletinSync; only the sync constructor builds it.
     */
    SyncView syncView;


    /**
     * Settings layout: rows 0 to 2 hold the notes folder, rows 3 and 4 the download configuration
     * (skipped when uploadOnly), and rows 5 and 6 the upload configuration. Unlike the other
     * constructor, this one applies no theme.
     */
    public BulletinConfigDialog(EtkProject project, boolean uploadOnly) {
        this.project = project;
        this.uploadOnly = uploadOnly;
        layoutPanel = new GuiPanel(new LayoutGridBag(false));
        addPathSection();
        if (!uploadOnly) {
            addDownloadSection();
        }
        addUploadSection();
    }

    /**
     * Sync layout: rows 0 to 2 of the grid hold the sync button, the primary action and the
     * secondary action. createSyncView runs first because each press of the sync button passes
     * syncView to a new sync.
     */
    public BulletinConfigDialog(EtkProject project) {
        this.project = project;
        // Read once here; it decides whether the sync button exists, how the primary button is
        // themed and the dialog height.
        // Synchronised through the Update Manager, this dialog only uploads.
        this.uploadOnly = KnowledgeManagerUtils.isSyncEnabled(project);
        createSyncView();
        if (!uploadOnly) {
            addSyncAction();
        }
        addPrimaryAction(KnowledgeManagerActions.getPrimaryAction());
        addSecondaryAction(KnowledgeManagerActions.getSecondaryAction(project, uploadOnly));
        // Applied after all controls are added so that the theme reaches each of them; controls
        // added later need the same call, which is why the close handlers repeat it.
        ThemeManager.getInstance().applyTheme(layoutPanel);
    }

    private void createSyncView() {
        // Callbacks from the running sync; their widget updates go through Session2.invokeLater,
        // either directly or through the dialog's helpers, so they run as session tasks.
        this.syncView = new SyncView() {
            @Override
            public void showMessage(String message) {
                Session2.invokeLater(() -> {
                    statusLabel.setText(message);
                });
            }

            @Override
            public ProgressListener2 getDownloader() {
                // Adapts each download progress report into the percentage text shown in
                // percentLabel.
                return progressReport -> BulletinConfigDialog.this.updateProgress(progressReport);
            }

            @Override
            public void updateProgress() {
                // The no-argument variant only sets the percent text back to (0%).
                resetProgress();
            }

            @Override
            public void showResult(UploadNotesResult result, ImportServiceBulletinsResult returned) {
                // The empty panel appears only when no notes were counted and the import did not
                // succeed. For example, 0 notes with IMPORT_SUCCESSFULL, or 2 notes with
                // DOWNLOAD_FAILURE, both go to the count panel.
                if ((result.getNotesCount() <= 0) && !returned.equals(ImportServiceBulletinsResult.IMPORT_SUCCESSFULL)) {
                    showEmptyResult(result);
                } else {
                    showCountResult(result.getNotesCount(), returned);
                }
            }
        };
    }

    /**
     * Zeigt an, dass nichts zu synchronisieren war oder Fehler aufgetreten sind, und eine Möglichkeit, den Dialog zu schließen.
     */
    private void showEmptyResult(UploadNotesResult result) {
        // Runs as a session task; it removes runningPanel, so it relies on showRunningState's task
        // having already created that panel.
        Session2.invokeLater(() -> {
            runningPanel.removeFromParent(); //Laufanzeige entfernen
            emptyPanel = new GuiPanel(new LayoutGridBag(false));

            GuiLabel emptyLabel = new GuiLabel("!!Nichts zu synchronisieren.");
            GuiLabel errorLabel = new GuiLabel("!!Sie sind auf dem aktuellen Stand.");

            // For an upload failure, the default up-to-date wording is replaced by an error
            // heading and the result's own message; any other result keeps the defaults.
            if (result.equals(UploadNotesResult.UPLOAD_FAILURE)) {
                emptyLabel.setText("!!Es sind Fehler aufgetreten.");
                errorLabel.setText(result.getMessage());
            }

            emptyPanel.addWithGridSpec(emptyLabel, 0, 0, 1, 1, 1, 0, "nw", "h",
                                       0, 0, 0, 0);
            emptyPanel.addWithGridSpec(errorLabel, 0, 1, 1, 1, 1, 0, "nw", "h",
                                       0, 0, 0, 0);
            RunButton closeButton = new RunButton(() -> closeEmptyResult());
            emptyPanel.addWithGridSpec(closeButton, 1, 0, 1, 2, 0, 0, "c", "n",
                                       0, 0, 0, 0);
            // Placed in row 0, the same cell the running panel and the sync button occupy.
            layoutPanel.addWithGridSpec(emptyPanel, 0, 0, 1, 1, 1, 0, "nw", "h",
                                        AppContext.getInstance().getGridUnit(),
                                        AppContext.getInstance().getGridUnit(), 0, 0);
        });
    }

    /**
     * Returns row 0 to its starting state: a fresh sync button replaces the result panel, and the
     * theme is applied again so the new button picks up its styles.
     */
    private void closeEmptyResult() {
        Session2.invokeLater(() -> {
            emptyPanel.removeFromParent(); // close panel
            addSyncAction(); // reset the sync action button to run again
            ThemeManager.getInstance().applyTheme(layoutPanel); //update components
        });
    }

    /**
     * Zeigt die Anzahl der zurückgemeldeten Notizen an und eine Möglichkeit, den Dialog zu schließen.
     */
    private void showCountResult(int newNotesCount, ImportServiceBulletinsResult returned) {
        // The panel layout is posted as a session task, while the error check below runs straight
        // away on the calling thread.
        Session2.invokeLater(() -> {
            runningPanel.removeFromParent(); //Laufanzeige entfernen
            countPanel = new GuiPanel(new LayoutGridBag(false));

            GuiLabel returnLabel = new GuiLabel(returned.getMessage());
            GuiLabel notesUpdateLabel = new GuiLabel("!!Notizen zurückgemeldet:");
            // Plain decimal text of the count; for example, 3 gives "3".
            countLabel = new GuiLabel(newNotesCount + "");

            countPanel.addWithGridSpec(returnLabel, 0, 0, 2, 1, 1, 0, "nw", "n",
                                       0, 0, 0, 0);
            countPanel.addWithGridSpec(notesUpdateLabel, 0, 1, 1, 1, 0, 0, "nw", "n",
                                       0, 0, 0, 0);
            countPanel.addWithGridSpec(countLabel, 1, 1, 1, 1, 0, 0, "nw", "n",
                                       0, AppContext.getInstance().getSpacing(),
                                       0, 0);
            RunButton closeButton = new RunButton(() -> closeCountResult());
            countPanel.addWithGridSpec(closeButton, 2, 0, 1, 2, 0, 0, "e", "n",
                                       0, 0, 0, 0);
            layoutPanel.addWithGridSpec(countPanel, 0, 0, 1, 1, 1, 0, "nw", "h",
                                        AppContext.getInstance().getGridUnit(),
                                        AppContext.getInstance().getGridUnit(), 0, 0);
        });

        // Only download and XML import failures raise an error dialog on top of the count panel;
        // other results appear only through the message in returnLabel.
        if (returned.equals(ImportServiceBulletinsResult.DOWNLOAD_FAILURE) || returned.equals(ImportServiceBulletinsResult.IMPORT_XML_FAILURE)) {
            MessageDialogs.showError(Translator.translate(returned.getMessage()));
        }
    }

    /**
     * Same reset as closeEmptyResult, applied to the count panel.
     */
    private void closeCountResult() {
        Session2.invokeLater(() -> {
            countPanel.removeFromParent(); // close panel
            addSyncAction(); // reset the sync action button to run again
            ThemeManager.getInstance().applyTheme(layoutPanel); //update components
        });
    }

    /**
     * Swaps the sync button for the running panel. The panel holds a status label fed by
     * showMessage, a percent label fed by the progress callbacks, and a fixed running text below
     * them. This task creates the labels that the callbacks later write to.
     */
    private void showRunningState() {
        Session2.invokeLater(() -> {
            actionButton.removeFromParent(); // remove the sync action button
            runningPanel = new GuiPanel(new LayoutGridBag(false));


            statusLabel = new GuiLabel();
            runningPanel.addWithGridSpec(statusLabel, 0, 0, 1, 1, 0, 0, "nw", "n",
                                         0, 0,
                                         AppContext.getInstance().getSpacing(), 0);
            percentLabel = new GuiLabel();
            runningPanel.addWithGridSpec(percentLabel, 1, 0, 1, 1, 1, 0, "nw", "h",
                                         0, 0, 0, 0);
            GuiLabel runningLabel = new GuiLabel("!!Synchronisierung läuft...");

            runningPanel.addWithGridSpec(runningLabel, 0, 1, 1, 1, 0, 0, "nw", "h",
                                         0, 0, 0, 0);
            layoutPanel.addWithGridSpec(runningPanel, 0, 0, 1, 1, 1, 0, "nw", "h",
                                        AppContext.getInstance().getGridUnit(),
                                        AppContext.getInstance().getGridUnit(), 0,
                                        AppContext.getInstance().getGridUnit());
        });

    }

    /**
     * Posted as a session task, like every other write to percentLabel.
     */
    private void resetProgress(){
        Session2.invokeLater(() -> {
            percentLabel.setText("(0%)");
        });
    }

    private void updateProgress(ProgressReport progressReport) {
        // Percentage from the report: progress 30 of total 120 gives 25.0, shown as (25%), and 1
        // of 3 gives 33.33, rounded to (33%). A total of 0 shows 0% instead of dividing by zero.
        double progressInPercent = (progressReport.getTotal() != 0.0) ? 100.0 * progressReport.getProgress() / progressReport.getTotal() : 0.0;
        Session2.invokeLater(() -> {
            percentLabel.setText("(" + Math.round(progressInPercent) + "%)");
        });
    }

    /**
     * Row 2, below the primary action, full width.
     */
    private void addSecondaryAction(ActionItem action) {
        ActionButton secondaryActionButton = new ActionButton(action);
        layoutPanel.addWithGridSpec(secondaryActionButton, 0, 2, 1, 1, 1, 0, "nw", "h",
                                    AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit(),
                                    AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit());
    }

    private void addPrimaryAction(ActionItem action) {
        ActionButton primaryActionButton = new ActionButton(action);
        // In uploadOnly mode no sync button exists, so the primary button takes the highlight
        // theme; otherwise only the sync button carries it.
        if (uploadOnly) {
            primaryActionButton.setThemeKey(ThemeKey.highlightButton);
        }
        layoutPanel.addWithGridSpec(primaryActionButton, 0, 1, 1, 1, 1, 0, "nw", "h",
                                    AppContext.getInstance().getGridUnit(), AppContext.getInstance().getGridUnit(),
                                    0, AppContext.getInstance().getGridUnit());
    }

    /**
     * Builds a new sync button on each call and puts it in row 0 with the highlight theme. The
     * sync constructor and both result-close handlers call this method.
     */
    private void addSyncAction() {
        this.actionButton = new ActionButton(new ActionItem("SynchronizeServiceBulletins", new ActionItemCallback() {
            @Override
            public void execute(ActionContext actionContext, ControlEvent controlEvent) {
                // Posted before start() so that, once it runs, the running panel provides the
                // labels and the panel that the sync's callbacks use.
                showRunningState();
                ServiceBulletinSync sync = new ServiceBulletinSync(syncView, project);
                sync.start();
            }

            @Override
            public String getText() {
                return Translator.translate("!!Synchronisieren");
            }

            @Override
            public ImageSet getImages() {
                return new ImageSet(KnowledgeManagerPlugin.IMAGE_SYNCHRONIZE);
            }
        }));
        layoutPanel.addWithGridSpec(actionButton, 0, 0, 1, 1, 1, 0, "nw", "h",
                                    AppContext.getInstance().getSpacing(), AppContext.getInstance().getGridUnit(),
                                    0, AppContext.getInstance().getGridUnit());
        actionButton.setThemeKey(ThemeKey.highlightButton);
    }

    /**
     * Rows 5 and 6: a question label and a button that opens the upload configuration through
     * NotesConfig.editUploadConfig.
     */
    private void addUploadSection() {
        //Zeile 5
        GuiLabel description = new GuiLabel("!!Wohin sollen die Notizen zurückgemeldet werden? (Upload)");
        layoutPanel.addWithGridSpec(description, 0, 5, 1, 1, 1.0, 0.0,
                                    "nw", "h", 40, gap, 0, 0);

        //Zeile 6 Upload-Konfigurieren Button
        ActionButton uploadButton = new ActionButton(new ActionItem("configUpload", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                NotesConfig.editUploadConfig(project);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Konfigurieren");
            }
        }));
        layoutPanel.addWithGridSpec(uploadButton, 0, 6, 1, 1, 0.0, 0.0,
                                    "nw", "n", AppContext.getInstance().getSpacing(), gap, 0, 0);
    }

    /**
     * Rows 3 and 4, added only when not uploadOnly: a question label and a button that opens the
     * download configuration through NotesConfig.editDownloadConfig.
     */
    private void addDownloadSection() {
        //Zeile 3
        GuiLabel description = new GuiLabel("!!Woher sollen die Service Bulletins geladen werden? (Download)");
        layoutPanel.addWithGridSpec(description, 0, 3, 1, 1, 1.0, 0.0,
                                    "nw", "h", 30, gap, 0, 0);

        //Zeile 4 Download-Konfigurieren Button
        ActionButton downloadButton = new ActionButton(new ActionItem("configDownload", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                NotesConfig.editDownloadConfig(project);
            }

            @Override
            public String getText() {
                return Translator.translate("!!Konfigurieren");
            }
        }));
        layoutPanel.addWithGridSpec(downloadButton, 0, 4, 1, 1, 0.0, 0.0,
                                    "nw", "n", AppContext.getInstance().getSpacing(), gap, 0, 0);
    }

    /**
     * Rows 0 to 2: a label, then the editable folder field prefilled from
     * NotesConfig.getNotesFolder with the browse button beside it in column 1, then the
     * restore-default button. Edits stay in the field until the south Aktualisieren button saves
     * them.
     */
    private void addPathSection() {
        //Zeile 0
        GuiLabel description = new GuiLabel("!!Ablageort für Notizen, die zurückgemeldet werden sollen");
        description.assignThemeStyles(ThemeKey.editControlDescription);
        layoutPanel.addWithGridSpec(description, 0, 0, 1, 1, 1.0, 0.0,
                                    "nw", "h", AppContext.getInstance().getDialogPadding(), gap, 0, 0);
        //Zeile 1
        pathField = new GuiTextField(NotesConfig.getNotesFolder(project));

        //Zeile 1 Button "..."
        layoutPanel.addWithGridSpec(pathField, 0, 1, 1, 1, 1.0, 0.0,
                                    "nw", "h", 0, gap, 0, AppContext.getInstance().getSpacing());
        addBrowseButton();

        //Zeile 2 Standard button
        addRestoreDefaultButton();
    }

    /**
     * Only fills the field with the absolute path of the user app-data root; nothing is saved
     * until Aktualisieren is pressed.
     */
    private void addRestoreDefaultButton() {
        ActionItem restoreItem = new ActionItem("restoreDefaults", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                pathField.setText(DWFile.get(ApplicationDirs.getUserAppDataRoot()).getAbsolutePath());
            }

            @Override
            public String getText() {
                return Translator.translate("!!Auf Standard zurücksetzen");
            }
        });

        ActionButton restoreDefaultsButton = new ActionButton(restoreItem);
        restoreDefaultsButton.assignThemeStyles(ThemeKey.subtleButtonSemiBold);
        layoutPanel.addWithGridSpec(restoreDefaultsButton, 0, 2, 1, 1, 0.0, 0.0,
                                    "nw", "n", 0, 0, 0, 0);
    }

    private void addBrowseButton() {
        // Icon-only button: getText returns an empty string and the folder image set supplies the
        // button face.
        ActionItem fileChooserDialogItem = new ActionItem("openSBStoragePath", new ActionItemHandler(
                new ImageSet(DesignImage.fileChooserDialogFolder16, null, null, DesignImage.fileChooserDialogFolder16)) {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // The chooser is owned by the dialog created in show(). The choice is read after
                // setVisible returns, and a null selection leaves the field unchanged.
                FileSelectionBox fileChooserDialog = new FileSelectionBox(dialog, FileChooserPurpose.OPEN,
                                                                          1, null,
                                                                          false);
                fileChooserDialog.setServerMode(false);

                fileChooserDialog.setVisible(true);
                DWFile selectedDirectory = fileChooserDialog.getSelectedSingleFile();
                if (selectedDirectory != null) {
                    pathField.setText(selectedDirectory.getAbsolutePath());
                }
            }

            @Override
            public String getText() {
                return "";
            }
        });
        ActionButton fileChooserDialogButton = new ActionButton(fileChooserDialogItem);
        fileChooserDialogButton.assignThemeStyles(ThemeKey.standardButton, ThemeKey.standardButtonIcon);
        layoutPanel.addWithGridSpec(fileChooserDialogButton, 1, 1, 1, 1, 0.0, 0.0,
                                    "ne", "n", 0, 0, 0, AppContext.getInstance().getDialogPadding());
    }


    /**
     * Supplies a single highlighted south button that checks and stores the notes folder.
     */
    @Override
    public List<ResponsiveDialogButtonInfo> createButtons(GuiWindow window) {
        List<ResponsiveDialogButtonInfo> buttons = new ArrayList<ResponsiveDialogButtonInfo>();
        buttons.add(new ResponsiveDialogButtonInfo(new ActionItem("UpdateConfig", new ActionItemHandler() {
            @Override
            public void execute(ActionContext context, ControlEvent event) {
                // The sync layout has no path field, so this button only closes the dialog there.
                if (pathField == null) {
                    close();
                    return;
                }
                String notesFolder = pathField.getText();
                // When NotesConfig.confirmPath rejects the text, the dialog stays open and nothing
                // is saved; only an accepted path is written to the project config before closing.
                if (NotesConfig.confirmPath(notesFolder)) {
                    NotesConfig.saveNotesFolder(project.getProjectConfig(), notesFolder);
                    close();
                }

            }

            @Override
            public String getText() {
                return Translator.translate("!!Aktualisieren");
            }
        }), ResponsiveDialogButtonInfo.Option.SOUTH_BUTTON, ButtonStyle.HIGHLIGHT));
        return buttons;
    }

    /**
     * Creates the ResponsiveDialog for this content and shows it modally; the dialog field set
     * here is later used by close() and the browse chooser.
     */
    public void show() {
        dialog = new ResponsiveDialog(this);
        dialog.showModal();
    }

    /**
     * Ends the modal dialog with OK; show() must have run first.
     */
    public void close() {
        dialog.setModalResult(ModalResult.OK);
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public GuiPanel getContentControl() {
        return layoutPanel;
    }

    @Override
    public String getTitle() {
        return "!!Service Bulletins konfigurieren";
    }

    /**
     * Fixed width of 600 pixels; height is 370 pixels in uploadOnly mode and 500 otherwise.
     */
    @Override
    public DialogDimension getDimension() {
        int height;
        if (uploadOnly) {
            height = 370;
        } else {
            height = 500;
        }
        return new DialogDimension(new DimensionValue(600, DialogDimension.DimensionUnit.PIXELS),
                                   new DimensionValue(height, DialogDimension.DimensionUnit.PIXELS));
    }
}
