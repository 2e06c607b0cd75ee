package de.cyvelix.apps.etk.base.knowledgemanager.sync;

import de.cyvelix.apps.etk.base.knowledgemanager.ImportServiceBulletinsResult;
import de.cyvelix.apps.etk.base.knowledgemanager.KnowledgeManagerUtils;
import de.cyvelix.apps.etk.base.knowledgemanager.ServiceBulletinSync;
import de.cyvelix.apps.etk.base.knowledgemanager.SyncView;
import de.cyvelix.apps.etk.base.knowledgemanager.UploadNotesResult;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.km.KnowledgeManagerActions;
import de.cyvelix.apps.etk.plugins.customer.cyvelix.km.KnowledgeManagerPlugin;
import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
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
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DialogDimension;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.DimensionValue;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialog;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogButtonInfo;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.ResponsiveDialogContent;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.ActionButton;
import de.cyvelix.framework.modules.gui.responsive.components.buttons.RunButton;
import de.cyvelix.framework.modules.gui.session.Session2;

import java.util.List;

/**
 * Dialog content that starts a service bulletin sync and swaps one panel into grid cell (0,0) of
 * the layout: the sync button, then the running panel, then an empty or count result panel, then
 * the sync button again. Rows 1 and 2 hold the primary and secondary action buttons.
 */
public class BulletinConfigDialog implements ResponsiveDialogContent {

    private boolean uploadOnly;
    private EtkProject project;
    private GuiPanel layoutPanel = new GuiPanel(new LayoutGridBag(false));
    private ActionButton actionButton;
    /**
     * Assigned in showRunningState; the result views remove it, so a result must never be shown
     * before the running state was built.
     */
    private GuiPanel runningPanel; // not initialized, will be used if sync started
    private GuiPanel countPanel; // not initialized, will be used if sync finished
    private GuiPanel emptyPanel; // not initialized, will be used if there were no new notes to upload or sync failed
    private GuiLabel percentLabel;
    private GuiLabel statusLabel;
    private GuiLabel countLabel;
    /**
     * Callback target handed to ServiceBulletinSync; its methods may be called off the session
     * thread, so every UI change is wrapped in Session2.runInSession.
     */
    SyncView syncView;

    public BulletinConfigDialog(EtkProject project) {
        this.project = project;
        // Read once here; it decides whether the sync button exists, how the primary button is
        // themed and the dialog height.
        this.uploadOnly = KnowledgeManagerUtils.isUploadOnly(project);
        createSyncView();
        if (!uploadOnly) {
            addSyncAction();
        }
        addPrimaryAction(KnowledgeManagerActions.getPrimaryAction());
        addSecondaryAction(KnowledgeManagerActions.getSecondaryAction(project, uploadOnly));
        // Theme is applied after all initial buttons are added so that they all pick it up.
        ThemeManager.getInstance().applyTheme(layoutPanel);
    }

    private void createSyncView() {
        this.syncView = new SyncView() {
            @Override
            public void showMessage(String message) {
                Session2.runInSession(() -> {
                    // statusLabel is created in showRunningState, so a message arriving before the
                    // sync starts would hit a null label.
                    statusLabel.setText(message);
                });
            }

            @Override
            public ProgressListener2 getDownloader() {
                // Each progress report is forwarded to updateProgress, which turns it into a
                // percentage.
                return progressReport -> BulletinConfigDialog.this.updateProgress(progressReport);
            }

            @Override
            public void updateProgress() {
                resetProgress();
            }

            @Override
            public void showResult(UploadNotesResult result, ImportServiceBulletinsResult returned) {
                // The empty view is used only when no notes were counted and the import did not
                // succeed; any other case, including a zero count after a successful import, shows
                // the count view.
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
        // The result panel takes cell (0,0) in place of the running panel, which is removed first.
        Session2.runInSession(() -> {
            runningPanel.removeFromParent(); //Laufanzeige entfernen
            emptyPanel = new GuiPanel(new LayoutGridBag(false));

            GuiLabel emptyLabel = new GuiLabel("!!Nichts zu synchronisieren.");
            GuiLabel errorLabel = new GuiLabel("!!Sie sind auf dem aktuellen Stand.");

            // On upload failure both default texts are replaced, and the second label shows the
            // result's own message.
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
            layoutPanel.addWithGridSpec(emptyPanel, 0, 0, 1, 1, 1, 0, "nw", "h",
                                        AppContext.getInstance().getDefaultPadding(),
                                        AppContext.getInstance().getDefaultPadding(), 0, 0);
        });
    }

    private void closeEmptyResult() {
        Session2.runInSession(() -> {
            emptyPanel.removeFromParent(); // close panel
            // Rebuilds the sync button in cell (0,0), so the user can start another sync from the
            // same dialog.
            addSyncAction(); // reset the sync action button to run again
            ThemeManager.getInstance().applyTheme(layoutPanel); //update components
        });
    }

    /**
     * Zeigt die Anzahl der zurückgemeldeten Notizen an und eine Möglichkeit, den Dialog zu schließen.
     */
    private void showCountResult(int newNotesCount, ImportServiceBulletinsResult returned) {
        Session2.runInSession(() -> {
            runningPanel.removeFromParent(); //Laufanzeige entfernen
            countPanel = new GuiPanel(new LayoutGridBag(false));

            GuiLabel returnLabel = new GuiLabel(returned.getMessage());
            GuiLabel notesUpdateLabel = new GuiLabel("!!Notizen zurückgemeldet:");
            countLabel = new GuiLabel(newNotesCount + "");

            countPanel.addWithGridSpec(returnLabel, 0, 0, 2, 1, 1, 0, "nw", "n",
                                       0, 0, 0, 0);
            countPanel.addWithGridSpec(notesUpdateLabel, 0, 1, 1, 1, 0, 0, "nw", "n",
                                       0, 0, 0, 0);
            countPanel.addWithGridSpec(countLabel, 1, 1, 1, 1, 0, 0, "nw", "n",
                                       0, AppContext.getInstance().getLabelGap(),
                                       0, 0);
            RunButton closeButton = new RunButton(() -> closeCountResult());
            countPanel.addWithGridSpec(closeButton, 2, 0, 1, 2, 0, 0, "e", "n",
                                       0, 0, 0, 0);
            layoutPanel.addWithGridSpec(countPanel, 0, 0, 1, 1, 1, 0, "nw", "h",
                                        AppContext.getInstance().getDefaultPadding(),
                                        AppContext.getInstance().getDefaultPadding(), 0, 0);
        });

        // Download and XML import failures are shown again in an error dialog, outside the session
        // block, besides the message in the count panel.
        if (returned.equals(ImportServiceBulletinsResult.DOWNLOAD_FAILURE) || returned.equals(ImportServiceBulletinsResult.IMPORT_XML_FAILURE)) {
            MessageDialogs.showError(Translator.translate(returned.getMessage()));
        }
    }

    private void closeCountResult() {
        Session2.runInSession(() -> {
            countPanel.removeFromParent(); // close panel
            addSyncAction(); // reset the sync action button to run again
            ThemeManager.getInstance().applyTheme(layoutPanel); //update components
        });
    }

    private void showRunningState() {
        Session2.runInSession(() -> {
            // The sync button is removed so that it cannot start a second sync while one is
            // running; the close actions add a new one.
            actionButton.removeFromParent(); // remove the sync action button
            runningPanel = new GuiPanel(new LayoutGridBag(false));


            statusLabel = new GuiLabel();
            runningPanel.addWithGridSpec(statusLabel, 0, 0, 1, 1, 0, 0, "nw", "n",
                                         0, 0,
                                         AppContext.getInstance().getLabelGap(), 0);
            percentLabel = new GuiLabel();
            runningPanel.addWithGridSpec(percentLabel, 1, 0, 1, 1, 1, 0, "nw", "h",
                                         0, 0, 0, 0);
            GuiLabel runningLabel = new GuiLabel("!!Synchronisierung läuft...");

            runningPanel.addWithGridSpec(runningLabel, 0, 1, 1, 1, 0, 0, "nw", "h",
                                         0, 0, 0, 0);
            layoutPanel.addWithGridSpec(runningPanel, 0, 0, 1, 1, 1, 0, "nw", "h",
                                        AppContext.getInstance().getDefaultPadding(),
                                        AppContext.getInstance().getDefaultPadding(), 0,
                                        AppContext.getInstance().getDefaultPadding());
        });

    }

    private void resetProgress(){
        Session2.runInSession(() -> {
            percentLabel.setText("(0%)");
        });
    }

    private void updateProgress(ProgressReport progressReport) {
        // Guards against division by zero when the total is unknown. Example: 30 of 120 processed
        // gives 25.0, shown as "(25%)".
        double progressInPercent = (progressReport.getTotal() != 0.0) ? 100.0 * progressReport.getProcessed() / progressReport.getTotal() : 0.0;
        Session2.runInSession(() -> {
            percentLabel.setText("(" + Math.round(progressInPercent) + "%)");
        });
    }

    private void addSecondaryAction(ActionItem action) {
        ActionButton secondaryActionButton = new ActionButton(action);
        layoutPanel.addWithGridSpec(secondaryActionButton, 0, 2, 1, 1, 1, 0, "nw", "h",
                                    AppContext.getInstance().getDefaultPadding(), AppContext.getInstance().getDefaultPadding(),
                                    AppContext.getInstance().getDefaultPadding(), AppContext.getInstance().getDefaultPadding());
    }

    private void addPrimaryAction(ActionItem action) {
        ActionButton primaryActionButton = new ActionButton(action);
        if (uploadOnly) {
            primaryActionButton.setThemeKey(ThemeKey.highlightButton);
        }
        layoutPanel.addWithGridSpec(primaryActionButton, 0, 1, 1, 1, 1, 0, "nw", "h",
                                    AppContext.getInstance().getDefaultPadding(), AppContext.getInstance().getDefaultPadding(),
                                    0, AppContext.getInstance().getDefaultPadding());
    }

    private void addSyncAction() {
        // Creates a new button and callback each time; the old button was already removed from the
        // panel in showRunningState.
        this.actionButton = new ActionButton(new ActionItem("SynchronizeServiceBulletins", new ActionItemCallback() {
            @Override
            public void execute(ActionContext actionContext, ControlEvent controlEvent) {
                // The running panel is built before the sync starts, because the sync callbacks
                // write into its labels.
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
                                    AppContext.getInstance().getTopPadding(), AppContext.getInstance().getDefaultPadding(),
                                    0, AppContext.getInstance().getDefaultPadding());
        actionButton.setThemeKey(ThemeKey.highlightButton);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public List<ResponsiveDialogButtonInfo> getButtonInfos(GuiWindow guiWindow) {
        return null;
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    public GuiPanel getLayoutPanel() {
        return layoutPanel;
    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public DialogDimension getDimension() {
        // Upload-only mode has no sync button row, so the dialog is shorter: 135 pixels instead of
        // 200, and 450 pixels wide in both cases.
        int height = uploadOnly ? 135 : 200;
        return new DialogDimension(new DimensionValue(450, DialogDimension.DimensionUnit.PIXELS),
                                   new DimensionValue(height, DialogDimension.DimensionUnit.PIXELS));
    }

    public void show() {
        new ResponsiveDialog(this).open();
    }
}
