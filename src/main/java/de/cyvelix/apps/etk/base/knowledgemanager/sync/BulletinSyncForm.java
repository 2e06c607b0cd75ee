/*
 * Provides a standalone window whose sync button runs a service bulletin sync and reports on it.
 * The constructor builds the window hidden through createWindow, and show() reveals it; the
 * window's closing event and the button panel's close button both lead to close(). Pressing the
 * sync button calls startSync, which reveals the progress bar and info label and starts a
 * ServiceBulletinSync. The SyncView passed to that sync feeds those controls and, at the end, a
 * summary message dialog. Label text and visibility changes are posted with Session2.invokeLater,
 * while the bar value goes through the current session's invokeThreadSafe.
 */
package de.cyvelix.apps.etk.base.knowledgemanager.sync;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.knowledgemanager.ImportServiceBulletinsResult;
import de.cyvelix.apps.etk.base.knowledgemanager.ServiceBulletinSync;
import de.cyvelix.apps.etk.base.knowledgemanager.SyncView;
import de.cyvelix.apps.etk.base.knowledgemanager.UploadNotesResult;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialog;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.downloader.ProgressListener2;
import de.cyvelix.framework.modules.gui.misc.downloader.ProgressReport;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;

/**
 * Fenster um eine Synchronisation der Service Bulletins anzuleiern
 */
public class BulletinSyncForm extends BaseForm {

    //GUI
    protected SyncWindow window;

    /**
     * Erstellt ein neues SyncForm
     */
    public BulletinSyncForm(FormConnector connector, BaseForm parent) {
        // createWindow(null) builds the window hidden; show() has to follow to display it.
        super(connector, parent);
        createWindow(null);
    }

    @Override
    public AbstractGuiControl getComponent() {
        // The window exists from construction on, so this never waits for show().
        return window;
    }

    /**
     * Öffnet das Fenster
     */
    public void show() {
        window.setVisible(true);
    }

    /**
     * Schließt das Fenster
     */
    @Override
    public void close() {
        // Hides the window before the base form runs its own closing.
        window.setVisible(false);
        super.close();
    }


    /**
     * Button-Listener für das Schließen des Dialoges
     */
    private void onWindowClosing(ControlEvent event) {
        // Reached both from the window's closing event and from the button panel's close action.
        close();
    }


    /**
     * Synchronisation starten
     */
    public void startSync(ControlEvent event) {
        // Reveals the progress bar and info label through a posted session task, since
        // setProgressVisible does not post anything itself.
        Session2.invokeLater(() -> setProgressVisible(true));
        SyncView listener = new SyncView() {
            @Override
            public void showMessage(String message) {
                setInfoText(message);
            }

            @Override
            public ProgressListener2 getDownloader() {
                // Each download report is passed to updateProgress.
                return progress -> BulletinSyncForm.this.updateProgress(progress);
            }

            @Override
            public void updateProgress() {
                // The no-argument callback resets the bar through resetProgress.
                resetProgress();
            }

            @Override
            public void showResult(UploadNotesResult state, ImportServiceBulletinsResult result) {
                // Hides only the progress bar; the info label stays visible and later shows the
                // completion text.
                Session2.invokeLater(() -> window.progressBar.setVisible(false));
                showSyncResult(state, result);
            }
        };

        // Uses the form's project; the sync reports back only through the listener defined above.
        new ServiceBulletinSync(listener, this.getProject()).start();
    }

    /**
     * Zeigt nach Beendigung der Syncronisation eine Meldung an, wenn die Notizen hochgeladen wurden oder nicht
     */
    private void showSyncResult(UploadNotesResult syncState, ImportServiceBulletinsResult importState) {
        // Builds the summary text. An upload success with 4 notes translates its message with "4"
        // as the argument; a newline follows. Any import result other than IMPORT_SUCCESSFULL adds
        // a no-bulletins line, and the import message comes last.
        String syncText = Translator.translate(syncState.getMessage());
        if (syncState.equals(UploadNotesResult.UPLOAD_SUCCESSFULL)) {
            syncText = Translator.translate(syncState.getMessage(),Integer.toString(syncState.getNotesCount()));
        }
        syncText = syncText + "\n";
        if (!importState.equals(ImportServiceBulletinsResult.IMPORT_SUCCESSFULL)) {
            syncText += Translator.translate("!!Es wurden keine Service Bulletins importiert.") + "\n";
        }
        syncText += Translator.translate(importState.getMessage());
        String finalText = syncText;
        // The info label switches to the completion text in a posted task, while the message
        // dialog below is opened directly.
        Session2.invokeLater(() -> setInfoText("!!Synchronisation abgeschlossen"));
        // An error dialog is used for an upload failure or for a download or XML import failure;
        // any other combination gets the plain message dialog.
        if (syncState.equals(UploadNotesResult.UPLOAD_FAILURE) || importState.equals(ImportServiceBulletinsResult.DOWNLOAD_FAILURE) || importState.equals(ImportServiceBulletinsResult.IMPORT_XML_FAILURE)) {
            MessageDialog.showError(finalText);
        } else {
            MessageDialog.show(finalText);
        }
    }

    /**
     * Resetet den Progessbar
     */
    private void resetProgress() {
        // Passes a fixed report through updateProgress, so a reset takes the same path as real
        // progress.
        updateProgress(new ProgressReport(0.0, 0.0, 100.0, 0.0, "", MessageLogType.tmlMessage));
    }

    private void setInfoText(final String state) {
        // Writes the label text in a posted session task rather than directly.
        Session2.invokeLater(() -> window.infoLabel.setText(state));
    }

    /**
     * Zeigt den Progressbar für den Fortschritt und das Label für den Status an
     */
    private void setProgressVisible(boolean visible) {
        // Does not post itself; startSync calls it inside Session2.invokeLater.
        window.progressBar.setVisible(visible);
        window.infoLabel.setVisible(visible);
    }

    /**
     * Aktualisiert den Progressbar des SB-Fensters
     */
    private void updateProgress(ProgressReport report) {
        if (report.getProgress() != window.progressBar.getMaxValue()) {
            window.progressBar.setMaxValue(report.getProgress());
        }
        // The bar value is applied through the current session's invokeThreadSafe; when no current
        // session is found, that update is skipped, while the maximum above has already been set
        // directly.
        Session2 dlgSession = Session2.getCurrent();
        if (dlgSession != null) {
            dlgSession.invokeThreadSafe(() -> window.progressBar.setProgressFromValue(report.getTotal()));
        }
    }


    /**
     * Creates the window and sets its design resolution to 96, the same value each child control
     * receives.
     */
    protected void createWindow(Translator translator) {
        window = new SyncWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * Border layout: the button panel with close style sits in the south, and the main panel,
     * added with default border constraints, holds a grid-bag content panel with the info label,
     * progress bar and sync button.
     */
    private class SyncWindow extends GuiWindow {

        private GuiButtonPanel buttonPanel;
        private GuiPanel mainPanel;
        private GuiPanel contentPanel;
        private GuiLabel infoLabel;
        private GuiProgressBar progressBar;
        private GuiButton syncButton;

        private SyncWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // The window's closing event and the button panel's close action both go to
            // onWindowClosing.
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onWindowClosing(event);
                }
            });
            setWidth(450);
            setHeight(180);
            setLayout(new de.cyvelix.framework.modules.gui.layout.LayoutBorder());

            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.setDialogStyle(de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel.DialogStyle.CLOSE);
            buttonPanel.addEventListener(new BaseEventListener("buttonCloseActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onWindowClosing(event);
                }
            });
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraintsbuttonPanel = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            constraintsbuttonPanel.setPosition("south");
            buttonPanel.setConstraints(constraintsbuttonPanel);
            this.addChild2(buttonPanel);

            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutBorder layoutPanelMain = new LayoutBorder();
            mainPanel.setLayout(layoutPanelMain);

            contentPanel = new GuiPanel();
            contentPanel.setName("panel");
            contentPanel.setDesignResolution(96);
            contentPanel.applyTranslator(translator);
            contentPanel.setScaleForResolution(true);
            contentPanel.setMinimumWidth(10);
            contentPanel.setMinimumHeight(10);
            de.cyvelix.framework.modules.gui.layout.LayoutGridBag layoutcontentPanel = new de.cyvelix.framework.modules.gui.layout.LayoutGridBag();
            layoutcontentPanel.setCentered(false);
            contentPanel.setLayout(layoutcontentPanel);

            infoLabel = new GuiLabel();
            infoLabel.setName("labelSyncProgressInformation");
            infoLabel.setDesignResolution(96);
            infoLabel.applyTranslator(translator);
            infoLabel.setScaleForResolution(true);
            infoLabel.setMinimumWidth(10);
            infoLabel.setMinimumHeight(25);
            infoLabel.setVisible(false);
            // Row 1; stays hidden until a sync starts.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData constraintsinfoLabel = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 1, 1, 1, 0.0, 0.0, "w", "n", 8, 8, 8, 0);
            infoLabel.setConstraints(constraintsinfoLabel);
            contentPanel.addChild2(infoLabel);

            progressBar = new GuiProgressBar();
            progressBar.setName("progressbar");
            progressBar.setDesignResolution(96);
            progressBar.applyTranslator(translator);
            progressBar.setScaleForResolution(true);
            progressBar.setMinimumWidth(10);
            progressBar.setMinimumHeight(10);
            progressBar.setVisible(false);
            // Row 2, hidden until a sync starts; it stretches horizontally, and its horizontal
            // weight of 100 gives it the spare width.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData constraintsprogressBar = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 2, 1, 1, 100.0, 0.0, "n", "h", 0, 8, 0, 8);
            progressBar.setConstraints(constraintsprogressBar);
            contentPanel.addChild2(progressBar);

            syncButton = new GuiButton();
            syncButton.setName("buttonSynchronize");
            syncButton.setDesignResolution(96);
            syncButton.applyTranslator(translator);
            syncButton.setScaleForResolution(true);
            syncButton.setMinimumWidth(100);
            syncButton.setMinimumHeight(10);
            syncButton.setMnemonicEnabled(true);
            syncButton.setText("!!Service Bulletins synchronisieren");
            // Each press calls startSync and begins a new sync.
            syncButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    startSync(event);
                }
            });
            // Row 3, with vertical weight 100 and a south anchor, so the spare height goes to this
            // cell and the button sits at the bottom of it.
            de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData constraintssyncButton = new de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData(0, 3, 1, 1, 0.0, 100.0, "s", "n", 8, 0, 8, 0);
            syncButton.setConstraints(constraintssyncButton);
            contentPanel.addChild2(syncButton);

            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraintscontentPanel = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            contentPanel.setConstraints(constraintscontentPanel);
            mainPanel.addChild2(contentPanel);
            de.cyvelix.framework.modules.gui.gridbag.BorderConstraints constraintsmainPanel = new de.cyvelix.framework.modules.gui.gridbag.BorderConstraints();
            mainPanel.setConstraints(constraintsmainPanel);
            this.addChild2(mainPanel);
        }
    }
}
