/*
 * Shows a modal window that lists the updates an UpdateManager model offers, lets the user tick
 * them and installs them while logging progress into a tree table. openDialog checks an optional
 * password, builds the dialog, hands over preselected update numbers and calls start, which
 * prepares the model and, on its first call, runs the operation for the chosen mode before the
 * window is shown. An install goes from the start button through confirmations and write-right or
 * elevation checks to startUpdate, which hands the work to a background thread. The model reports
 * back through the UpdateMessageListener methods and a progress listener, and its finish callback
 * exports the status table and refreshes the row states. Error and warning counters, the current
 * log node and the reload and marks flags are shared by these callbacks, and UI changes made from
 * them are mostly queued with Session2.invokeLater.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.apps.etk.base.config.LocalFilesPaths;
import de.cyvelix.apps.etk.base.config.UserConfigManager;
import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.forms.FormConnector;
import de.cyvelix.apps.etk.base.importexport.XmlExchange;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.UpdateManagerEvent;
import de.cyvelix.apps.etk.base.updatemanager.UpdateManagerConfig;
import de.cyvelix.apps.etk.base.updatemanager.logging.UpdateManagerLog;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateItem;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateMessageListener;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManager;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerHelper;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerStartMode;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerUpdateTyp;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateProgressInfo;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionConfigType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionProtocolType;
import de.cyvelix.framework.modules.config.defaultconfig.connection.ConnectionSettings;
import de.cyvelix.framework.modules.config.defaultconfig.logger.LoggerConfig;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiSplitPane;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileChooserPurpose;
import de.cyvelix.framework.modules.gui.controls.filechooser.FileSelectionBox;
import de.cyvelix.framework.modules.gui.controls.filechooser.filefilter.DWFileFilterEnum;
import de.cyvelix.framework.modules.gui.controls.table.GuiTreeTableNode;
import de.cyvelix.framework.modules.gui.controls.table.HtmlTablePageSplitMode;
import de.cyvelix.framework.modules.gui.controls.table.RowData;
import de.cyvelix.framework.modules.gui.controls.table.SortedTableModel;
import de.cyvelix.framework.modules.gui.controls.table.TableSelectionMode;
import de.cyvelix.framework.modules.gui.controls.table.Table;
import de.cyvelix.framework.modules.gui.controls.table.TableRow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogButtons;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogIcon;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.ComponentLayout;
import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.password.PasswordDialog;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.system.elevation.ElevationUtils;
import de.cyvelix.util.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Dialog zeigt mögliche Updates an und startet das Update.
 */
public class UpdateManagerDialog extends BaseForm implements UpdateMessageListener {

    /**
     * Outcome handed back by openDialog. All three flags stay false when the password check
     * rejects; otherwise shown is true and the other two copy the dialog's flags.
     */
    public static class UpdateResult {

        public boolean shown;
        public boolean reloadNeeded;
        public boolean marksChanged;
    }

    /**
     * Uses the keys "/WithUpdatePass" and "/UpdatePassword" under REDSYS/Update for the password
     * gate. The flags are read from the dialog after start returns, so they hold whatever the
     * dialog set up to that point.
     */
    public static UpdateResult openDialog(BaseForm parent, Class<? extends UpdateManager> modelClass,
                                          UpdateManagerConfig.UpdateOperationMode operationMode,
                                          List<String> selectedUpdates) {
        UpdateResult result = new UpdateResult();
        // isPasswordValid returns true when no password is configured, so the dialog only stays
        // closed when a configured password check fails.
        if (!isPasswordValid(parent.getConnector(), "/WithUpdatePass", "/UpdatePassword")) {
            return result;
        }
        // modelClass may be null; createModel then falls back to a plain UpdateManager.
        UpdateManagerDialog updateManagerDialog = new UpdateManagerDialog(parent.getConnector(), parent, modelClass, operationMode);
        // A null list is ignored and the empty default kept, which makes performOperation skip
        // markSelectedRows.
        updateManagerDialog.setSelectedUpdates(selectedUpdates);
        updateManagerDialog.start();
        result.shown = true;
        // reloadNeeded is raised by updateProgress whenever the model reports while no program
        // update is pending, and cleared again by runUpdateLoop after a program update.
        result.reloadNeeded = updateManagerDialog.reloadNeeded;
        result.marksChanged = updateManagerDialog.marksChanged;
        return result;
    }

    /**
     * Created in initButtons; setRunning disables both this and the download configuration button
     * while an update runs.
     */
    private GuiButtonOnPanel checkUpdatesButton;
    private GuiButtonOnPanel configDownloadButton;
    /**
     * Chooses the branch performOperation takes when start is first called.
     */
    private UpdateManagerConfig.UpdateOperationMode operationMode;
    /**
     * Created once by setUpView through createModel and then reused; it stays null if reflective
     * construction fails.
     */
    private UpdateManager updateModel;
    // Modellklasse, die für die Instanziierung des UpdateModels verwendet werden soll.
    private Class<? extends UpdateManager> modelClass;
    /**
     * Set at the start of performOperation, so later start calls only re-apply settings and show
     * the window without repeating the mode's operation.
     */
    private boolean operationStarted;
    /**
     * Set only by saveUpdateMarks when it stores a changed checkbox value; reported to the caller
     * through UpdateResult.
     */
    private boolean marksChanged;
    /**
     * Raised by addLogLine for error lines, copied into the current log node by updateProgress and
     * reset to zero when a stage reports done and at each startUpdate.
     */
    private int errorCount;
    /**
     * Kept in step with errorCount: raised for warning lines, snapshotted by updateProgress, reset
     * at the same points.
     */
    private int warningCount;
    /**
     * Returned to the caller to say the data changed; see updateProgress and runUpdateLoop for
     * where it is set and cleared.
     */
    private boolean reloadNeeded;
    /**
     * Root node of the status tree that receives the child lines from addLogLine. addInfoLine
     * replaces it, and so does each error node built in checkForUpdates; while it is null,
     * addLogLine attaches nothing.
     */
    private GuiTreeTableNode currentLogLine;

    // Pfad mit zusatzdaten für das Offline-Update
    private String offlineFilePath = "";

    /**
     * Written only by showStatus, together with lastMessageType, when a new message or type
     * arrives.
     */
    private String lastMessage = "";
    private MessageLogType lastMessageType;

    /**
     * Update numbers requested by the caller; markSelectedRows compares them with the
     * update-number column of each row.
     */
    private List<String> selectedUpdates = new ArrayList<String>();

    /**
     * Image indices given to status tree nodes: done, message, error and warning. updateLogCounts
     * moves a node between them once counts are known.
     */
    private static int STATE_DONE = 0;
    private static int STATE_MESSAGE = 1;
    private static int STATE_ERROR = 2;
    private static int STATE_WARNING = 3;


    /**
     * createWindow must run first because every later step uses window. initStatusTable builds
     * headers and buttons before setUpView creates the model, and setModelClass runs before
     * setUpView so the requested class is used for that first creation.
     */
    private UpdateManagerDialog(FormConnector connector, BaseForm parent, Class<? extends UpdateManager> modelClass,
                                UpdateManagerConfig.UpdateOperationMode operationMode) {
        super(connector, parent);
        createWindow(null);
        this.operationMode = operationMode;
        setModelClass(modelClass);
        initStatusTable();
        setUpView();
    }

    /**
     * The column order matches the cells added in addUpdateRow: the first cell holds the checkbox
     * or marker image, and the update number sits at index 1, which the rest of the class reads
     * back with getValueAt(1).
     */
    private void initStatusTable() {
        SortedTableModel tableModel = new SortedTableModel();
        tableModel.addTextColumn(Translator.translate("!!Status"), 50);
        tableModel.addTextColumn(Translator.translate("!!UpdNr"), 70);
        tableModel.addTextColumn(Translator.translate("!!Katalogkennung"), 100);
        tableModel.addTextColumn(Translator.translate("!!Datum"), 80);
        tableModel.addTextColumn(Translator.translate("!!Beschreibung"), 220);
        tableModel.addTextColumn(Translator.translate("!!Zipdatei"), 150);
        // The progress bars stay hidden until setRunning(true) shows them during an install.
        window.updatesTable.setHeader(tableModel);
        initErrorTable();
        window.splitPane.setResizeWeight2(0.25);
        initButtons();
        window.barsPanel.setVisible(false);
    }

    /**
     * The check button repeats the online or offline lookup; the configuration button opens
     * editDownloadConfig behind its own optional password.
     */
    private void initButtons() {
        checkUpdatesButton = window.buttonPanel.addCustomButton(Translator.translate("!!Auf Updates prüfen"));
        checkUpdatesButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                checkForUpdates();
            }
        });
        configDownloadButton = window.buttonPanel.addCustomButton(Translator.translate("!!Konfiguration Download"));
        configDownloadButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
            @Override
            public void handleEvent(ControlEvent event) {
                editDownloadConfig();
            }
        });
    }


    /**
     * Header for the status tree. Each log row carries two cells that updateLogCounts later reads
     * as error count at index 0 and warning count at index 1. Also called from addInfoLine when
     * the header is missing and from editDownloadConfig to reset the tree.
     */
    private void initErrorTable() {
        SortedTableModel errModel = new SortedTableModel();
        errModel.addTextColumn(Translator.translate("!!Update"), 490);
        errModel.addTextColumn(Translator.translate("!!Fehler"), 90);
        errModel.addTextColumn(Translator.translate("!!Warnungen"), 90);
        window.statusTable.setHeader(errModel);

    }

    /**
     * The model is only created when still null; each call re-applies project and directories,
     * returns the buttons to the idle state and recomputes whether Start is enabled from the
     * ticked rows.
     */
    private void setUpView() {
        if (updateModel == null) {
            updateModel = createModel();
        }
        applyModelSettings();
        setRunning(false);
        updateStartButton();
    }

    /**
     * Whether the user may see the marks checkbox comes from config, defaulting to visible; its
     * ticked state comes from the stored marks setting.
     */
    private void applyModelSettings() {
        updateModel.setProject(getProject());
        updateModel.prepareDirectories();

        window.topPanel.setVisible(getConfig3().getBoolean("REDSYS/Update/MitUpdateMarksCanUserChange", true));
        window.updateMarksCheckbox.setSelected4(UpdateManagerHelper.isMitUpdateMarksEnabled(getConfig3()));
    }

    /**
     * When performOperation returns false, for instance because the lookup failed, the offline
     * search was declined or the program runs from a CD start, the window is never shown, while
     * openDialog still reports shown as true.
     */
    public void start() {
        setUpView();
        boolean result = true;
        if (!operationStarted) {
            result = performOperation();
        }
        if (result) {
            show();
        }
    }

    /**
     * Den eigentlichen Auftrag, normalerweise eine Aktualisierungsoperation (prüfen und installieren), abarbeiten.
     *
     * @return false->Fehler kein weitermachen möglich true->alles OK
     */
    private synchronized boolean performOperation() {
        // uomMan checks and pretick the requested rows; uomAutoList only checks; uomCmdAuto
        // checks, preticks when names were given and then always installs; uomForced installs only
        // when names were given. The returned value reflects only the lookup, not the install that
        // follows.
        operationStarted = true;
        boolean result = true;
        switch (operationMode) {
            case uomMan:
                result = checkForUpdates();
                if (result && !selectedUpdates.isEmpty()) {
                    markSelectedRows();
                }
                break;
            case uomAutoList:
                result = checkForUpdates();
                break;
            case uomCmdAuto:
                result = checkForUpdates();
                if (result) {
                    if (!selectedUpdates.isEmpty()) {
                        markSelectedRows();
                    }
                    // Updates installieren
                    startUpdate();
                }
                break;
            case uomForced:
                result = checkForUpdates();
                if (result && !selectedUpdates.isEmpty()) {
                    markSelectedRows();
                    // Updates installieren
                    startUpdate();
                }
                break;
        }
        return result;
    }

    /**
     * Updates über die Checkboxen markieren.
     */
    private void markSelectedRows() {
        // Each row is ticked exactly when its update number appears in selectedUpdates, so rows
        // not listed end up unticked even if they were ticked before.
        for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
            String name = ((GuiLabel)row.getValueAt(1)).getText();
            row.setChecked(selectedUpdates.indexOf(name) > -1);
        }
    }


    /**
     * With running true the bars show, the check and configuration buttons and all row checkboxes
     * are disabled, and only Cancel remains; false restores Close and Start and re-enables the
     * checkboxes.
     */
    private void setRunning(boolean running) {
        window.barsPanel.setVisible(running);
        checkUpdatesButton.setEnabled(!running);
        configDownloadButton.setEnabled(!running);
        setButtonsVisible(running);
        setRowsEnabled(!running);
    }

    private void setButtonsVisible(boolean running) {
        window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CANCEL).setVisible(running);
        window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.CLOSE).setVisible(!running);
        window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.START).setVisible(!running);
    }

    /**
     * Only looked at when the model holds a program update. Ticked rows are matched by update
     * number against the model's updates, and the first program-update item whose NeedAdmin value
     * is truthy makes the answer true and stops the scan.
     */
    private boolean hasAdminUpdate() {
        boolean result = false;
        if (updateModel.hasProgramUpdate()) {
            int index = 0;
            for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
                UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
                if (row.isChecked()) {
                    GuiLabel label = (GuiLabel)row.getValueAt(1);
                    index = updateModel.getUpdates().indexOf(label.getText());
                    if (index > -1) {
                        UpdateItem item = updateModel.getUpdates().getItem(index);
                        if (item.getType() == UpdateManagerUpdateTyp.cProgUp) {
                            if (StringUtil.isTruthy(item.getValue("NeedAdmin"))) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Called from the model's progress listener. The maximum is set directly while the progress
     * value is handed to the UI thread.
     */
    private void showStatus(final UpdateProgressInfo progress) {
        if (progress.getCurrent() != window.currentProgressBar.getMaxValue()) {
            window.currentProgressBar.setMaxValue(progress.getCurrent());
        }
        Session2.invokeLater(() -> window.currentProgressBar.setProgressFromValue(progress.getTotal()));
        if (progress.getMessage() != null) {
            // The message and type are cached so an unchanged message can be detected.
            // lastMessageType is null before the first message, so the type is compared by
            // reference.
            if (!lastMessage.equals(progress.getMessage()) || (lastMessageType != progress.getType())) {
                lastMessage = progress.getMessage();
                lastMessageType = progress.getType();
            }
        }
    }

    /**
     * The guards run before any state changes, so a refused start leaves counters and UI
     * untouched. saveUpdateMarks runs before the background work so the marks setting is stored
     * first, and runUpdateLoop returns at once while the thread does the work.
     */
    private void startUpdate() {
        // Vor dem Start des Updates auf Richtigkeit prüfen
        if (isCdStart()) {
            showDialog(Translator.translate("!!Update nur bei Vollinstallation möglich"), MessageLogType.tmlMessage);
            return;
        }
        // An update is refused when the helper reports that the stored data state and the update
        // state differ, judged from the config and the database.
        if (!UpdateManagerHelper.isUpToDate(getConfig3(), getDb())) {
            String statusString = Translator.translate("!!Der Datenstand weicht vom Updatestand ab!")
                                  + SystemUtils.lineSeparator + Translator.translate("!!Update nicht möglich!");
            showDialog(statusString, MessageLogType.tmlError);
            return;
        }
        // Counters restart at zero so the log nodes of this run do not inherit counts from an
        // earlier one.
        errorCount = 0;
        warningCount = 0;
        enableUpdateLogging();
        setRunning(true);
        saveUpdateMarks();
        window.statusTable.setVisible(true);
        window.repaint();
        runUpdateLoop();
    }

    /**
     * A configuration update cannot be cancelled, so it needs an explicit yes first.
     * ensureAdminRights returns true when it has taken over (shown an error or arranged a
     * restart), so startUpdate only runs when it returns false.
     */
    private void onStartClicked(ControlEvent event) {
        if (hasConfigUpdate()) {
            //Frage, ob das wirklich sein muss, da Konfigurationsupdates nicht abgebrochen werden können
            MessageDialogButtons yes = MessageDialogButtons.YES;
            // No is the default and is bound to Escape, Enter and N, so pressing Enter declines;
            // yes answers to J or Y.
            MessageDialogButtons no = MessageDialogButtons.NO;
            yes.setHotkey("J|Y");
            no.setHotkey("ESC|ENTER|N");
            MessageDialogButtons[] buttons = { yes, no };
            MessageDialogs dlg = new MessageDialogs("!!Es ist ein Konfigurationsupdate enthalten, das nicht abgebrochen werden kann. Möchten Sie das Update trotzdem starten?",
                    "!!Aktualisierung", null, MessageDialogIcon.CONFIRMATION.getIcon(), buttons, false);
            dlg.setDefaultButton(no.getText());
            if (!dlg.showModal().equals(ModalResult.YES)) {
                return;
            }
        }
        if (!ensureAdminRights()) {
            startUpdate();
        }
    }

    /**
     * Compares the ticked, unhidden update numbers from getSelectedNames with the item names of
     * the model's updates and stops at the first configuration update.
     */
    private boolean hasConfigUpdate() {
        boolean result = false;
        List<String> selectedNames = getSelectedNames();
        for (UpdateItem item : updateModel.getUpdates().getItems()) {
            if (selectedNames.contains(item.getName()) && (item.getType() == UpdateManagerUpdateTyp.cConfigUp)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The message appears only as an error dialog, and only when asked for; the UI is then reset
     * to idle. When the process runs elevated, the model's working folders are cleaned up as well.
     */
    private void finishWithMessage(String message, boolean showMessageDialog) {
        if (showMessageDialog) {
            MessageDialogs.showError(message);
        }
        setRunning(false);
        updateStartButton();
        if (ElevationUtils.isElevated()) {
            updateModel.cleanupFolders();
        }
    }


    /**
     * Führt die Aktualisierung in einem Hintergrund-Thread aus.
     */
    private void runUpdateLoop() {
        // Work runs on a session thread whose ExecutionResult rs signals cancellation. If any kind
        // of update is pending, checkSelection starts the model's update or ends with a message,
        // and the thread then waits; a cancelled thread returns at once. Post-processing follows
        // the same pattern, and a program update finally cancels the model, clears reloadNeeded
        // and closes the dialog.
        Session2.startThreadInCurrentSession(rs -> {
            if (updateModel.hasDataUpdate() || updateModel.hasPriceUpdate() || updateModel.hasProgramUpdate()
                || updateModel.hasConfigUpdate() || updateModel.hasCustomUpdate()) {
                checkSelection();
                if (waitUntilReady(rs)) {
                    return;
                }
            }
            if (updateModel.hasPostProcessing()) {
                updateModel.runPostProcessing();
                if (waitUntilReady(rs)) {
                    return;
                }
            }
            if (updateModel.hasProgramUpdate()) {
                updateModel.cancel();
                reloadNeeded = false;
                close();
            }
        });
    }

    /**
     * Polls every 250 ms. It returns true as soon as the thread's execution result is cancelled,
     * which tells the caller to stop, and false once the model reports isCancelled; if the model
     * already reports that, it returns immediately without sleeping.
     */
    private boolean waitUntilReady(ExecutionResult rs) {
        while (!updateModel.isCancelled()) {
            ThreadUtils.sleep(250L);
            if (rs.isCanceled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the UPDATETYPECHANGED event with a current item is handled here: Cancel is disabled
     * while a configuration update runs and enabled for every other type.
     */
    @Override
    public void onUpdate(UpdateManagerEvent.TYPE updateType) {
        super.onUpdate(updateType);
        UpdateItem item = updateModel.getCurrentUpdate();
        if ((updateType == UpdateManagerEvent.TYPE.UPDATETYPECHANGED) && (item != null)) {
            boolean closeEnabled = item.getType() != UpdateManagerUpdateTyp.cConfigUp;
            window.buttonPanel.setButtonEnabled(GuiButtonOnPanel.ButtonType.CANCEL, closeEnabled);
        }
    }


    /**
     * Entsprechend der Auswahl wird die Update-Liste im Modell gefüllt und die Updates gestartet.
     */
    private void checkSelection() {
        // With a fixed selection the model first receives the ticked names. Single select checks
        // the order with isSelectionOrderCorrect; otherwise isVersionSequenceValid checks the
        // numbering, and on failure the message depends on hasPendingSelection: without locked
        // preticked rows the status text is shown, with them the wrong-order message.
        if (isFixedSelection()) {
            updateModel.selectUpdates(getSelectedNames());
            String message;
            if (isSingleSelect()) {
                if (!isSelectionOrderCorrect()) {
                    //Message bei Tabelle
                    message = Translator.translate("!!Falsche Reihenfolge oder keine Aktualisierung gewählt!");
                    finishWithMessage(message, true);
                    return;
                }
            } else {
                if (!isVersionSequenceValid()) {
                    if (!hasPendingSelection()) {
                        message = buildStatusText();
                        finishWithMessage(message, true);
                    } else {
                        //Message bei Tabelle
                        message = Translator.translate("!!Falsche Reihenfolge oder keine Aktualisierung gewählt!");
                        finishWithMessage(message, true);
                    }
                    return;
                }
            }
        }
        // A program update ends the application, so it needs a yes; on anything else only the
        // program update is dropped from the model and the dialog returns to idle without a
        // message box.
        if (updateModel.hasProgramUpdate()) {
            ModalResult option;
            String message = Translator.translate("!!Um ein Programmupdate durchzuführen ist es nötig, dass die Anwendung sich beendet.")
                             + SystemUtils.lineSeparator
                             + Translator.translate("!!Wollen sie fortfahren?");
            option = MessageDialogs.showYesNo(message);
            if (option != ModalResult.YES) {
                updateModel.cancelProgramUpdate();
                finishWithMessage(message, false);
                return;
            }
        }
        // The list is read again because the model call above may follow a changed selection. The
        // offline path is passed on, this dialog receives the log callbacks and onUpdateFinished
        // runs when the model ends the run.
        List<String> names = getSelectedNames();
        if (names.size() > 0) {
            updateModel.setOfflinePath(offlineFilePath);
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    onUpdateFinished();
                }
            };
            updateModel.startUpdate(this, callback, names);
        } else {
            //Message bei Tabelle
            String message = Translator.translate("!!Keine Aktualisierung gewählt!");
            finishWithMessage(message, true);
        }
    }

    /**
     * Writes the status tree as XML into the UpdateManager log folder of the active config under
     * app data; the file name is a timestamp followed directly by "update.xml".
     */
    private void exportUpdateXml() {
        ConfigBase prjName = getProject().getActiveConfig();
        //verzeichnis erstellen und xml im verzeichnis speichern
        String xmlPath = DWFile.get(LoggerConfig.getLogDirInAppData(prjName, "UpdateManager"),
                                    DateUtils.toFileTimestamp(new Date()) + "update.xml").getPath();
        try {
            if (!xmlPath.isEmpty()) {
                // The folder is created first, since writeTable is given only the full path.
                DWFile dwFile = DWFile.fromPath(DWFile.extractDirectory(xmlPath));
                dwFile.mkDirs();
                new XmlExchange(getProject()).writeTable(window.statusTable, xmlPath);
                Logger2 logger = Logger2.getInstance();
                logger.log(UpdateManagerLog.logger, LogType.DEBUG,
                           Translator.translate("!!Import beendet. Die update.xml liegt hier: %s", xmlPath));
            }
        } catch (Exception e) {
            // A write failure is only logged, so the finish sequence in onUpdateFinished still
            // goes on to save the model state.
            Logger2 logger = Logger2.getInstance();
            logger.log(UpdateManagerLog.logger, LogType.ERROR,
                       Translator.translate("!!Fehler beim schreiben der Update-XML"));
        }
    }

    /**
     * Nach dem Durchlauf wird die Update-XML geschrieben und die Tabelle an den neuen Stand angepasst.
     */
    private void onUpdateFinished() {
        // The XML is written before the model state is saved, and both happen before the queued UI
        // refresh. Start stays visible only while some row still carries the visible flag, and
        // updateRowStates(false, false) unticks rows installed by this run without marking them
        // hidden.
        exportUpdateXml();
        updateModel.saveState();
        Session2.invokeLater(() -> {
            setRunning(false);
            window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.START).setVisible(hasInstallableRows());
            updateRowStates(false, false);
        });
    }

    /**
     * Only meaningful with a fixed selection: true when any row with the visible flag is ticked
     * and its checkbox disabled, which is how updateRowStates leaves preticked rows in fixed
     * multi-select mode.
     */
    private boolean hasPendingSelection() {
        boolean result = false;
        if (isFixedSelection()) {
            for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
                UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
                if (row != null) {
                    result = result || (row.isVisibleFlag() && row.isChecked() && !row.isCheckBoxEnabled());
                }
            }
        }
        return result;
    }

    /**
     * Non-selectable rows get the visible flag cleared in addUpdateRow, so this is true when at
     * least one selectable row is in the table.
     */
    private boolean hasInstallableRows() {
        boolean result = false;
        for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
            if (row != null) {
                if (row.isVisibleFlag()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    /**
     * Prüft, ob die gewählten Updates der Reihe nach ab dem ersten noch nicht installierten Update gewählt wurden.
     */
    private boolean isSelectionOrderCorrect() {
        List<String> selectedNames = new ArrayList<String>();
        List<String> installableVersions = new ArrayList<String>();
        for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
            installableVersions.add(((GuiLabel)window.updatesTable.getRow(i).getValueAt(1)).getText());
        }
        // Update numbers are sorted as strings, which matches numeric order only for numbers of
        // equal width such as zero-padded ones.
        Collections.sort(installableVersions);
        // Runs backwards so that removing an already installed number does not shift entries still
        // to be visited.
        for (int i = installableVersions.size() - 1; i >= 0; i--) {
            if (updateModel.getUpdateList().indexOf(installableVersions.get(i)) != -1) {
                installableVersions.remove(i);
            }
        }
        for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
            if (row.isChecked()) {
                selectedNames.add(((GuiLabel)row.getValueAt(1)).getText());
            }
        }
        Collections.sort(selectedNames);
        boolean ok = true;
        for (int i = 0; i < selectedNames.size(); i++) {
            String selName = selectedNames.get(i);
            int j = 0;
            if (j < installableVersions.size()) {
                if (!selName.equals(installableVersions.get(j))) {
                    ok = false;
                } else {
                    installableVersions.remove(j);
                    ok = true;
                }
            }
        }
        return ok;
    }


    /**
     * Prüft anhand der Update-Nummern, ob die gewählten Updates lückenlos an die installierten anschließen.
     *
     * @return true, wenn die Auswahl gültig ist
     */
    private boolean isVersionSequenceValid() {
        // The result stays false unless something is selected, the installed baseline is
        // non-negative and the numbers are gap-free. Example: installed up to "00005" gives 5;
        // selecting 00006 and 00007 passes (5 >= 6-1, 7-1 == 6); selecting only 00007 fails (5 <
        // 6).
        boolean result = false;
        // The baseline is the highest entry of the model's installed update list; a non-integer
        // entry leaves it at 0.
        String selUpdnr = "00000";
        int installedUpdnr = 0;
        int selectedMinUpdnr = 0;

        int selUpdNr = 0;
        int prevUpdnr = 0;

        List<String> selectedUpdnrs = new ArrayList<String>();
        List<String> installableVersions = new ArrayList<String>();
        installableVersions.addAll(updateModel.getUpdateList());
        for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
            if (row.isChecked()) {
                selectedUpdnrs.add(((GuiLabel)window.updatesTable.getRow(i).getValueAt(1)).getText());
            }
        }
        Collections.sort(selectedUpdnrs);
        if (selectedUpdnrs.size() > 0) {
            if (installableVersions.size() > 0) {
                Collections.sort(installableVersions);
                selUpdnr = installableVersions.get((installableVersions.size() - 1));
                if (StringUtil.isInteger(selUpdnr)) {
                    installedUpdnr = StringUtil.parseIntOrDefault(selUpdnr, 0);
                }
                // When the highest installed update belongs to another catalog identifier,
                // switchCatalog clears the stored list and the baseline drops to 0, so the
                // selection must then start at 00001 or lower.
                if (!switchCatalog(selUpdnr)) {
                    installedUpdnr = 0;
                }
            } else {
                // With no installed list the baseline is set one below the first ticked number, so
                // the baseline check always passes; a non-integer first number parses to 0 and
                // gives -1, which makes the result false.
                installedUpdnr = StringUtil.parseIntOrDefault(selectedUpdnrs.get(0), 0) - 1;
            }
            if (installedUpdnr >= 0) {
                if (StringUtil.isInteger(selectedUpdnrs.get(0))) {
                    selectedMinUpdnr = StringUtil.parseIntOrDefault(selectedUpdnrs.get(0), 0);
                }
                if (installedUpdnr >= selectedMinUpdnr - 1) {
                    result = true;
                    // Neighbouring pairs are checked from the top down. Each must differ by
                    // exactly 1, so duplicates and gaps fail. Non-integer names keep the previous
                    // parsed value.
                    for (int i = (selectedUpdnrs.size() - 1); i > 0; i--) {
                        // Always true for i above 0; the comparison reads the pair at i and i - 1.
                        if ((i - 1) >= 0) {
                            if (StringUtil.isInteger(selectedUpdnrs.get(i))) {
                                selUpdNr = StringUtil.parseIntOrDefault(selectedUpdnrs.get(i), -1);
                            }
                            if (StringUtil.isInteger(selectedUpdnrs.get(i - 1))) {
                                prevUpdnr = StringUtil.parseIntOrDefault(selectedUpdnrs.get(i - 1), -1);
                            }
                            if ((selUpdNr - 1) == prevUpdnr) {
                                result = true;
                            } else {
                                result = false;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }


    /**
     * Gehört das Update zu einer anderen Katalogkennung, wird die gespeicherte Update-Liste zurückgesetzt.
     *
     * @param newVersion
     * @return false, wenn die Update-Liste zurückgesetzt wurde
     */
    private boolean switchCatalog(String newVersion) {
        // The item for the highest installed update is looked up in the model's updates; if it is
        // missing, or its version equals the current identifier with aux codes, nothing changes
        // and true is returned.
        boolean result = true;
        int versionsIndex = updateModel.getUpdates().indexOf(newVersion);
        if (versionsIndex > -1) {
            UpdateItem versionCatalog = updateModel.getUpdates().getItem(versionsIndex);
            String actCatCodes = LocalFilesPaths.getIdentifierWithAuxCodes(getConfig3(), false);
            if (!versionCatalog.getVersion().equals(actCatCodes)) {
                // Inside one config transaction the current identifier is stored, the stored
                // update list is replaced by an empty one and the model's update collection is
                // emptied. On an exception the transaction is rolled back, the error logged and
                // true returned.
                getConfig3().startTransaction();
                try {
                    getConfig3().setString("USER/Update/AktUpdCdId",
                                           LocalFilesPaths.getIdentifierWithAuxCodes(getConfig3(), false));
                    List<String> updateList = new ArrayList<String>();
                    getConfig3().setStringList("REDSYS/Update/UpdateList", updateList);
                    updateModel.getUpdates().clear();
                    getConfig3().commitTransaction();
                    result = false;
                } catch (Exception e) {
                    getConfig3().rollbackTransaction();
                    Logger2.getInstance().handleException(e);
                }
            }
        }
        return result;
    }


    /**
     * Only acts while the main panel is visible and the ticked state differs from the stored one.
     * A failing write is rolled back and rethrown, and marksChanged is set only after a successful
     * commit.
     */
    private void saveUpdateMarks() {
        if (window.mainPanel.isVisible()) {
            boolean prevValue = UpdateManagerHelper.isMitUpdateMarksEnabled(getConfig3());
            boolean newValue = window.updateMarksCheckbox.isSelected();
            if (prevValue != newValue) {
                getConfig3().startTransaction();
                try {
                    getConfig3().setBoolean("USER/Update/MitUpdateMarks", window.updateMarksCheckbox.isSelected());
                    getConfig3().commitTransaction();
                } catch (Throwable e) {
                    getConfig3().rollbackTransaction();
                    throw e;
                }
                marksChanged = true;
            }
        }
    }

    /**
     * Wired to the button panel's Cancel event.
     */
    private void onCancelClicked(ControlEvent event) {
        cancelUpdate();
    }

    /**
     * The abort is logged through the model, which reaches addLogLine as an error line and raises
     * errorCount. The state is saved before the model is cancelled, then the UI goes back to idle.
     */
    private void cancelUpdate() {
        updateModel.logMessage(Translator.translate("!!Abbruch durch Benutzer!"), MessageLogType.tmlError);
        updateModel.saveState();
        updateModel.cancel();
        setRunning(false);
        updateStartButton();
    }


    /**
     * Enables the update logger channel and the general channel on the shared Logger2 instance
     * before an install starts.
     */
    private void enableUpdateLogging() {
        Logger2 logger = Logger2.getInstance();
        logger.enableChannel(UpdateManagerLog.logger);
        logger.enableChannel(LogCategory.GENERAL);
    }

    /**
     * True when the user config reports a CD start; checkForUpdates and startUpdate both stop on
     * it.
     */
    private boolean isCdStart() {
        return new UserConfigManager(getConfig3()).getCdStart();
    }

    /**
     * A model class must offer a public constructor taking EtkProject, since getConstructor finds
     * only public ones; any reflective failure is logged and null returned. A created model
     * receives this dialog as its logger and showStatus as its progress listener.
     */
    private UpdateManager createModel() {
        UpdateManager result = null;
        if (modelClass != null) {
            try {
                result = modelClass.getConstructor(EtkProject.class).newInstance(getProject());
            } catch (Exception e) {
                Logger2.logThrowable(LogCategory.EXCEPTIONS, LogType.ERROR, e);
            }
        } else {
            result = new UpdateManager(getProject());
        }
        if (result != null) {
            result.setUpdateLogger(this);
            result.setProgressListener(progress -> showStatus(progress));
        }
        return result;
    }

    /**
     * Ändert die zu verwendende Modellklasse.
     */
    public void setModelClass(Class<? extends UpdateManager> modelClass) {
        // Only takes effect while no model exists, because setUpView creates one only when
        // updateModel is null.
        this.modelClass = modelClass;
    }


    @Override
    public void logMessage(String msg, MessageLogType type, boolean nextStage) {
        addLogLine(msg, type, nextStage);
    }

    @Override
    public void setWaiting(String msg, boolean wait) {
        updateProgress(msg, wait);
    }

    @Override
    public void addLine(String msg) {
        addInfoLine(msg);
    }

    /**
     * Keeps the model's selection in step with the ticked, unhidden rows, and enables Start only
     * when at least one such row exists.
     */
    private void updateStartButton() {
        List<String> selectedNames = getSelectedNames();
        if (updateModel != null) {
            updateModel.selectUpdates(selectedNames);
        }
        window.buttonPanel.getButton(GuiButtonOnPanel.ButtonType.START).setEnabled(selectedNames.size() > 0);
    }


    /**
     * getCellPosition gives row and column of the checkbox, with -1 for an unknown control; the
     * row's ticked state is copied from the box before Start is recomputed.
     */
    private void onMarkToggled(ControlEvent event, final CheckBox cb) {
        int[] crd = window.updatesTable.getCellPosition(cb);
        if ((crd[0] != -1) && (crd[1] != -1)) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(crd[0]);
            row.setChecked(cb.isSelected());
            updateStartButton();
        }
    }

    /**
     * Only items that are flagged and whose type is in UpdateManagerUpdateTyp.getNonDataTypes()
     * get a checkbox.
     */
    private boolean isSelectable(UpdateItem item) {
        return item.isFlagged() && UpdateManagerUpdateTyp.getNonDataTypes().contains(item.getType());
    }

    /**
     * Names missing from the model's updates are skipped silently. The cells are, in order,
     * checkbox or marker image, name, version, date, size and description, and file name;
     * non-selectable rows get a marker image, the visible flag cleared and stay unticked.
     */
    private void addUpdateRow(String itemName, boolean showSize) {
        int index = updateModel.getUpdates().indexOf(itemName);
        if (index > -1) {
            UpdateItem item = updateModel.getUpdates().getItem(index);
            UpdateTableRow row = new UpdateTableRow(item);
            // Checkbox zur Auswahl des Updates
            if (isSelectable(item)) {
                final CheckBox checkBox = new CheckBox("", false);
                // Each checkbox is named with the prefix cb_ followed by the item name.
                checkBox.setName("cb_" + item.getName());
                checkBox.addEventListener(new BaseEventListener("onChangeEvent") {
                    @Override
                    public void handleEvent(ControlEvent event) {
                        onMarkToggled(event, checkBox);
                    }
                });
                row.addComponent(checkBox, ComponentLayout.DEFAULT);
            } else {
                GuiPanel panel = new GuiPanel(new LayoutGridBag());
                panel.addWithGridSpec(new GuiImage(DefaultImages.imgNotSelectable.getImage()), 0, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
                row.setVisibleFlag(false);
                row.setChecked(false);
                row.addComponent(panel, ComponentLayout.DEFAULT);
            }
            // Name und Version
            row.addCell(new GuiLabel(item.getName()));
            row.addCell(new GuiLabel(item.getVersion()));
            // Datum
            String dateString = DateUtils.toDisplayString(item.getDate());
            row.addCell(new GuiLabel(dateString));
            // Größe bzw. Info
            GuiLabel label = new GuiLabel();
            // With showSize the label reads the item size, a space and the description; otherwise
            // the description alone.
            if (showSize) {
                label.setText(item.getSize() + " " + item.getDescription());
            } else {
                label.setText(item.getDescription());
            }
            row.addCell(label);
            row.addCell(new GuiLabel(item.getFileName()));
            // Zeile einsetzen
            window.updatesTable.addRow(row);
        }
    }


    /**
     * Tabelle mit Daten füllen, die zur Auswahl bereit stehen. Ein boolean wird zurückgegeben, ob Eintage in der
     * Tabelle vorhanden sind.
     */
    private boolean fillTable() {
        // beginUpdate and endUpdate bracket the rebuild, and the finally block ends the update
        // even if adding a row throws.
        boolean showZipSize = getConfig3().getBoolean("REDSYS/Update/UpdateShowZipSize", false);
        window.updatesTable.beginUpdate();
        try {
            window.updatesTable.removeAllRows();
            List<String> names = updateModel.getApplicableUpdateNames();
            for (String entry : names) {
                addUpdateRow(entry, showZipSize);
            }
        } finally {
            window.updatesTable.endUpdate();
        }
        // removeOld true marks already installed rows as hidden, and fixRows true preticks the
        // rest when the selection is fixed. A table left empty afterwards shows the status text,
        // and the return value says whether rows remain.
        updateRowStates(true, true);
        // Anzeige einer Nachricht, wenn kein Update angeboten wird.
        if (window.updatesTable.getRowCount() == 0) {
            showDialog(buildStatusText(), MessageLogType.tmlMessage);
        }
        return window.updatesTable.getRowCount() != 0;
    }

    /**
     * Example: with both a data and a price update the result is the two labels joined by a slash,
     * a line separator, a space and the no-update text; with neither only the no-update text is
     * returned.
     */
    private String buildStatusText() {
        String statusString = "";
        String out = Translator.translate("!!Keine Aktualisierung vorhanden!");
        if (updateModel.hasDataUpdate()) {
            statusString = Translator.translate("!!Datenupdate");
        }
        if (updateModel.hasPriceUpdate()) {
            statusString = Translator.translate("!!Preisupdate");
        }
        if (updateModel.hasDataUpdate() && updateModel.hasPriceUpdate()) {
            statusString = Translator.translate("!!Datenupdate") + "/" + Translator.translate("!!Preisupdate");
        }
        if (!statusString.isEmpty()) {
            out = statusString + SystemUtils.lineSeparator + " " + out;
        }
        return out;
    }


    /**
     * Only tmlError uses the error dialog; every other type, warnings included, gets a plain
     * message box.
     */
    private void showDialog(String message, MessageLogType type) {
        if (type.equals(MessageLogType.tmlError)) {
            MessageDialogs.showError(message);
        } else {
            MessageDialogs.showMessage(message);
        }
    }

    /**
     * Starts a new root log node with an information icon and makes it currentLogLine, so later
     * addLogLine calls attach to it. The two empty cells are filled later by updateLogCounts, and
     * the root is added to the table on the UI thread.
     */
    private void addInfoLine(String message) {
        if (window.statusTable.getTableModel() == null) {
            initErrorTable();
        }

        TableRow logLineRow = new TableRow();
        logLineRow.addCell(new GuiLabel());
        logLineRow.addCell(new GuiLabel());
        GuiLabel mainLabel = new GuiLabel(message);
        mainLabel.setIcon2(DefaultImages.messageDialogInformation.getImage());
        currentLogLine = new GuiTreeTableNode(logLineRow, mainLabel);
        currentLogLine.setTable(window.statusTable);
        currentLogLine.setImageIndex(STATE_MESSAGE);
        Session2.invokeLater(() -> {
            window.statusTable.addTreeRoot(currentLogLine);
        });


    }

    /**
     * Zähler für Fehler/Warnungen und das Symbol eines Log-Knotens setzen.
     *
     * @param logNode
     * @param warnings
     * @param errors
     */
    private void updateLogCounts(GuiTreeTableNode logNode, int warnings, int errors) {
        // Cell 0 shows the error count and cell 1 the warning count. The icon follows the worst
        // case: any error wins, then any warning, and a clean stage gets the confirmation icon and
        // is collapsed.
        TableRow row = logNode.getModel();
        GuiLabel labelErrors = (GuiLabel)row.getValueAt(0);
        GuiLabel labelWarnings = (GuiLabel)row.getValueAt(1);
        labelWarnings.setText(String.valueOf(warnings));
        labelErrors.setText(String.valueOf(errors));
        GuiLabel firstcell = (GuiLabel)logNode.getLabel();
        if (errors > 0) {
            firstcell.setIcon2(DefaultImages.ERROR.getImage());
            logNode.setImageIndex(STATE_ERROR);
        } else if (warnings > 0) {
            firstcell.setIcon2(DefaultImages.messageDialogWarning.getImage());
            logNode.setImageIndex(STATE_WARNING);
        } else {
            firstcell.setIcon2(DefaultImages.messageDialogConfirmation.getImage());
            logNode.setImageIndex(STATE_DONE);
            logNode.setExpanded(false, true);
        }
    }

    /**
     * The counters are copied before the UI work is queued, because a done call resets them right
     * afterwards; without the copies the node could show zero. Any report while no program update
     * is pending flags that the caller must reload.
     */
    private void updateProgress(String msg, final boolean done) {
        if (currentLogLine != null) {
            final int warnings = warningCount;
            final int errors = errorCount;
            Session2.invokeLater(() -> {
                updateRowStates(false, false);
                updateLogCounts(currentLogLine, warnings, errors);
            });
        }
        if (!updateModel.hasProgramUpdate()) {
            reloadNeeded = true;
        }
        if (done) {
            errorCount = 0;
            warningCount = 0;
        }
    }

    /**
     * When nextStage is true the node shows a timestamp in yyyyMMddHHmmss form instead of the
     * message text. Blank messages and a bare line separator are dropped without touching the
     * counters, and types other than message, warning and error create no node.
     */
    private void addLogLine(String msg, MessageLogType type, boolean nextStage) {
        String errTime;
        if (nextStage) {
            errTime = DateUtils.nowFormatted("yyyyMMddHHmmss");
        } else {
            errTime = msg;
        }
        if (!msg.trim().isEmpty() && !msg.equals(SystemUtils.lineSeparator)) {
            GuiTreeTableNode logLine = null;

            TableRow logLineRow = new TableRow();
            logLineRow.addCell(new GuiLabel(" "));
            logLineRow.addCell(new GuiLabel(" "));
            GuiLabel mainLabel = new GuiLabel(errTime);
            switch (type) {
                case tmlMessage:
                    mainLabel.setIcon2(DefaultImages.messageDialogInformation.getImage());
                    logLine = new GuiTreeTableNode(logLineRow, mainLabel);
                    logLine.setImageIndex(STATE_MESSAGE);
                    break;
                case tmlWarning:
                    mainLabel.setIcon2(DefaultImages.messageDialogWarning.getImage());
                    logLine = new GuiTreeTableNode(logLineRow, mainLabel);
                    logLine.setImageIndex(STATE_WARNING);
                    ++warningCount;
                    break;
                case tmlError:
                    mainLabel.setIcon2(DefaultImages.ERROR.getImage());
                    logLine = new GuiTreeTableNode(logLineRow, mainLabel);
                    logLine.setImageIndex(STATE_ERROR);
                    ++errorCount;
                    break;
            }
            // Counters were raised at once on the calling thread, while the node is attached later
            // on the UI thread. It goes under currentLogLine only when one exists, that root is
            // expanded, and the table scrolls to the last row.
            if (logLine != null) {
                final GuiTreeTableNode logLineFinal = logLine;
                Session2.invokeLater(() -> {
                    logLineFinal.setTable(window.statusTable);
                    if (currentLogLine != null) {
                        currentLogLine.addChild(logLineFinal);
                        if (!currentLogLine.isExpanded()) {
                            currentLogLine.setExpanded(true, true);
                        }
                        window.statusTable.scrollToCell(window.statusTable.getRowCount() - 1, 0);
                    }
                });
            }
        }
    }


    /**
     * Anpassen der Zeilen an den Status
     *
     * @param removeOld
     */
    private void updateRowStates(boolean removeOld, boolean fixRows) {
        // Rows whose update number is in the model's installed list are unticked and hidden from
        // view, and with removeOld also marked hidden. In fixed mode with fixRows, other rows with
        // the visible flag are ticked, and in multi-select mode their checkboxes are locked.
        for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
            String name = ((GuiLabel)row.getValueAt(1)).getText();
            // Zeile ist bereits installiert.
            if (updateModel.getUpdateList().indexOf(name) > -1) {
                row.setChecked(false);
                row.setRowVisible(false);
                if (removeOld) {
                    row.setHidden(true);
                }
            } else {
                if (fixRows && isFixedSelection() && row.isVisibleFlag()) {
                    row.setChecked(true);
                    if (!isSingleSelect()) {
                        row.setCheckBoxEnabled(false);
                    }
                }
            }
        }
        // Runs backwards so removeRow does not shift rows still to be visited. Hidden rows either
        // get a confirmation image in place of the checkbox cell or, when HideInstalledUpdates is
        // set, are removed.
        for (int i = window.updatesTable.getRowCount() - 1; i >= 0; --i) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
            if (row.isHidden()) {
                if (!getConfig3().getBoolean("REDSYS/Update/HideInstalledUpdates", false)) {
                    GuiPanel panel = new GuiPanel(new LayoutGridBag());
                    panel.addWithGridSpec(new GuiImage(DefaultImages.messageDialogConfirmation.getImage()), 0, 0, 1, 1, 0.0, 0.0, "e", "n", 0, 0, 0, 0);
                    row.setCellAtWithFlag(0, new RowData(panel, ComponentLayout.DEFAULT), true);
                } else {
                    window.updatesTable.removeRow(i);
                }
            }
        }
    }


    /**
     * Defaults to true, which selects the order check in checkSelection and leaves preticked rows
     * editable.
     */
    private boolean isSingleSelect() {
        return getConfig3().getBoolean("REDSYS/Update/UpdateSelSingle", true);
    }

    /**
     * Ist festgelegt, dass die Auswahl nicht vom Benutzer verändert werden darf.
     */
    private boolean isFixedSelection() {
        // Defaults to false; when true, rows are preticked and checkSelection validates the
        // selection before installing.
        return getConfig3().getBoolean("REDSYS/Update/Fixed", false);
    }

    /**
     * The caller's list is kept as given, not copied.
     */
    public void setSelectedUpdates(List<String> updates) {
        if (updates != null) {
            selectedUpdates = updates;
        }
    }

    /**
     * Hidden rows are excluded and the numbers sorted, which fixes the order handed to the model
     * and to the restart parameters.
     */
    private List<String> getSelectedNames() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
            if (row.isChecked() && !row.isHidden()) {
                names.add(((GuiLabel)row.getValueAt(1)).getText());
            }
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Clears the table selection before rebuilding through fillTable.
     */
    private boolean reloadTable() {
        window.updatesTable.clearSelection();
        return fillTable();
    }


    /**
     * The wait cursor is reset in a finally block even if the lookup throws. A successful lookup
     * fills the table or reports that nothing is available; a failure with errors adds one error
     * root per message, the last staying currentLogLine; a failure without errors offers an
     * offline search unless an offline path is already set.
     */
    private boolean checkForUpdates() {
        updateModel.setOfflinePath(offlineFilePath);
        window.setWaitCursor(true);
        UpdateManager.UpdateState state;
        try {
            state = updateModel.checkForUpdates();
        } finally {
            window.setWaitCursor(false);
        }
        if (state.isSuccessful()) {
            if (state.hasUpdates()) {
                reloadTable();
            } else {
                String out = Translator.translate("!!Keine Updates vorhanden.");
                MessageDialogs.showMessage(out);
            }
        } else if (!state.getErrors().isEmpty()) {
            for (String info : state.getErrors()) {
                TableRow logLineRow = new TableRow();
                logLineRow.addCell(new GuiLabel());
                logLineRow.addCell(new GuiLabel());
                GuiLabel mainLabel = new GuiLabel(info);
                mainLabel.setIcon2(DefaultImages.ERROR.getImage());
                currentLogLine = new GuiTreeTableNode(logLineRow, mainLabel);
                currentLogLine.setTable(window.statusTable);
                currentLogLine.setImageIndex(STATE_ERROR);
                final GuiTreeTableNode errorNode = currentLogLine;
                Session2.invokeLater(() -> {
                    window.statusTable.addTreeRoot(errorNode);
                });
            }
        } else {
            if (offlineFilePath.isEmpty()) {
                //Wollen sie offline suchen
                String message = Translator.translate("!!Wollen Sie die Updates offline suchen?");
                ModalResult result = MessageDialogs.showYesNo(message);
                if (result == ModalResult.YES) {
                    // Declining the offline search or cancelling the file chooser returns false,
                    // so start does not show the window.
                    FileSelectionBox fileSelectionBox = new FileSelectionBox(getComponent(), FileChooserPurpose.OPEN, 0,
                            null, false);
                    DWFileFilterEnum fileFilter = DWFileFilterEnum.UPDATE_MANAGER_FILES;
                    fileSelectionBox.addFilter(fileFilter.getDescription(), fileFilter.getPatternString());
                    fileSelectionBox.addFilter(DWFileFilterEnum.UPDATE_MANAGER_FILES.getDescription(),
                                               DWFileFilterEnum.UPDATE_MANAGER_FILES.getPatternString());
                    fileSelectionBox.selectFilter(fileFilter.getDescription());
                    fileSelectionBox.setVisible(true);
                    DWFile file = fileSelectionBox.getSelectedSingleFile();
                    if (fileSelectionBox.hasSelection()) {
                        // The chosen file becomes the offline path, and the lookup runs again
                        // against it.
                        offlineFilePath = file.getFullPath();
                        updateModel.setOfflinePath(offlineFilePath);
                        UpdateManager.UpdateState offlineUpdateState = updateModel.checkForUpdates();
                        if (offlineUpdateState.isSuccessful()) {
                            if (offlineUpdateState.hasUpdates()) {
                                reloadTable();
                                if (window.updatesTable.getRowCount() > 0) {
                                    // Once the offline lookup has filled the table, download
                                    // settings are loaded and pointed at the file with the FILE
                                    // protocol, and the offline path is emptied.
                                    ConnectionSettings connectionSettings = new ConnectionSettings();
                                    connectionSettings.load(getConfig3(), "USER/Update",
                                                            ConnectionConfigType.DOWNLOAD);
                                    connectionSettings.setFileUrl(offlineFilePath);
                                    connectionSettings.setProtocol(ConnectionProtocolType.FILE);
                                    offlineFilePath = "";
                                }
                            }
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        // Reached on every path that did not return early; a CD start still yields false after the
        // start button is updated.
        updateStartButton();
        if (isCdStart()) {
            MessageDialogs.showMessage(Translator.translate("!!Update nur bei Vollinstallation möglich"));
            return false;
        }
        return true;
    }

    /**
     * Applies to every row, including rows already locked by updateRowStates in fixed multi-select
     * mode.
     */
    private void setRowsEnabled(boolean enabled) {
        for (int i = 0; i < window.updatesTable.getRowCount(); i++) {
            UpdateTableRow row = (UpdateTableRow)window.updatesTable.getRow(i);
            row.setCheckBoxEnabled(enabled);
        }
    }


    /**
     * Shown when the data cannot be written and an elevated restart is not possible or already in
     * effect.
     */
    private void showWriteRightsError() {
        String message = Translator.translate("!!Updates können wegen fehlender Schreibrechte nicht eingespielt werden!")
                         + SystemUtils.lineSeparator
                         + Translator.translate("!!Bitte informieren Sie ihren Administrator.");
        showDialog(message, MessageLogType.tmlError);
    }

    /**
     * True only when a ticked program update needs admin rights, the platform supports elevation
     * and the process is not elevated yet.
     */
    private boolean needsAdminRestart() {
        return hasAdminUpdate() && ElevationUtils.isElevationSupported() && !ElevationUtils.isElevated();
    }

    /**
     * Returns true whenever the install must not start here: the config is read-only, the main
     * database domain is not writable, or an admin restart is needed. In that case it shows an
     * error, or asks to restart elevated and on yes launches the elevated process and exits the
     * application; a declined or failed restart also returns true.
     */
    private boolean ensureAdminRights() {
        boolean result = false;
        boolean dbLocalRW = !getConfig3().isReadOnly();
        if (dbLocalRW) {
            dbLocalRW = getDb().isDomainWritable(DBDatabaseDomain.MAIN);
        }
        if (!dbLocalRW || needsAdminRestart()) {
            result = true;
            if (ElevationUtils.isElevated()) {
                showWriteRightsError();
            } else {
                if (!ElevationUtils.isElevationSupported()) {
                    showWriteRightsError();
                } else {
                    ModalResult option;
                    String message = Translator.translate("!!Zum Einspielen von Updates ist es nötig die Anwendung mit Adminrechten neu zustarten.")
                                     + SystemUtils.lineSeparator + Translator.translate("!!Wollen sie fortfahren?");
                    option = MessageDialogs.showYesNo(message);
                    if (option == ModalResult.YES) {
                        String params = buildStartParams();
                        // The catalog executable path from the helper is used when set; otherwise
                        // getExecutablePath supplies the fallback.
                        String exePath = UpdateManagerHelper.getCatalogExePath();
                        if (StringUtil.allEmpty(new String[]{ exePath })) {
                            exePath = getExecutablePath();
                        }
                        Logger2.log(UpdateManagerLog.logger, LogType.DEBUG, String.format("Try to restart %s with admin privileges", exePath));
                        Logger2.log(UpdateManagerLog.logger, LogType.DEBUG, String.format("startparams for exe call: %s", params));
                        if (!ElevationUtils.startElevated(exePath, params)) {
                            showDialog(Translator.translate("!!Neustart mit erhöhten Rechten fehlgeschlagen"), MessageLogType.tmlError);
                        } else {
                            AbstractApplication.getCurrentApplication().exit();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The parameters hand the current state to the restarted process: the opened config file when
     * openconfig was given, the viewer language unless one was passed, the model's label text, the
     * AUTO start mode and the ticked update numbers joined with a bar, for example
     * updatesToDo=00006|00007.
     */
    private String buildStartParams() {
        String params = "";
        StartParameters startParams = Session2.get().getStartParameters();
        if (startParams.hasParameter("openconfig")) {
            DWFile configFile = (DWFile)Session2.get().getAttribute("session_dwk_file");
            params = configFile.getAbsolutePath() + " ";
        }
        if (!startParams.hasParameter("language")) {
            params = params + "language=" + getConfig3().getViewerLanguage() + " ";
        }
        params = params + updateModel.getLabelText(startParams);
        params = params + "UPDATE=" + (UpdateManagerStartMode.AUTO.toString()) + " ";
        params = params + " updatesToDo=" + getUpdatesToDoParam();
        return params;
    }

    private String getUpdatesToDoParam() {
        return StringUtil.join(getSelectedNames(), "|");
    }

    private String getExecutablePath() {
        // Fallback executable inside the working directory taken from the user.dir system
        // property.
        return System.getProperty("user.dir") + File.separator + "PPCatalog.exe";
    }

    /**
     * Fragt das Passwort ab, falls dies in der Konfiguration eingestellt ist.
     *
     * @return true, wenn keine Passwortabfrage nötig ist oder die Passwortprüfung erfolgreich war
     */
    private static boolean isPasswordValid(FormConnector connector, String passwordConfigValue, String passwordValue) {
        // Both keys are built by appending the given suffix to REDSYS/Update. The flag defaults to
        // false, so no dialog appears unless enabled; a missing password falls back to an empty
        // SecureString.
        if (connector.getConfig().getBoolean("REDSYS/Update" + passwordConfigValue, false)) {
            SecureString passwd = connector.getConfig().getPassword("REDSYS/Update" + passwordValue,
                                                                    SecureString.EMPTY);
            PasswordDialog passwordCheck = new PasswordDialog(passwd);
            return passwordCheck.checkPassword();
        } else {
            return true;
        }
    }

    /**
     * The download settings are stored under USER/Update. A non-null result from the connection
     * dialog empties the update table, resets the status tree header and disables Start through
     * updateStartButton before the edited values are saved; a null result leaves everything as it
     * was.
     */
    private void editDownloadConfig() {
        // Prüfen, ob das Passwort eingegeben werden muss
        if (!isPasswordValid(getParent().getConnector(), "/WithDownloadConfigPass", "/DownloadConfigPassword")) {
            return;
        }
        ConnectionSettings connectionSettings = new ConnectionSettings();
        connectionSettings.load(getConfig3(), "USER/Update", ConnectionConfigType.DOWNLOAD);

        ConnectionSettings editedSettings = getProject().getViewer()
                .showConnectionDialog(connectionSettings, Translator.translate("!!Konfiguration Aktualisierung..."), "",
                        getConfig3());

        if (editedSettings != null) {
            window.updatesTable.removeAllRows();
            initErrorTable();
            updateStartButton();
            connectionSettings.assign(editedSettings);
            connectionSettings.save(getConfig3(), "USER/Update", ConnectionConfigType.DOWNLOAD);
        }
    }

    /**
     * Opens the window modally.
     */
    public void show() {
        window.showModal();
    }


    /**
     * Also handles the window's closing event. While a configuration update runs only an
     * information box appears and the window stays open; otherwise cancelUpdate runs, which logs a
     * user abort even when nothing is running, before the window is hidden and the form closed.
     */
    private void onCloseClicked(ControlEvent event) {
        UpdateItem item = updateModel.getCurrentUpdate();
        if ((item != null) && (item.getType() == UpdateManagerUpdateTyp.cConfigUp)) {
            MessageDialogButtons ok = MessageDialogButtons.OK;
            ok.setHotkey("O|ENTER");
            MessageDialogButtons[] buttons = { ok };
            MessageDialogs dlg = new MessageDialogs("!!Ein laufendes Konfigurationsupdate kann nicht abgebrochen werden.",
                    "!!Aktualisierung", null, MessageDialogIcon.INFORMATION.getIcon(), buttons, false);
            dlg.setDefaultButton(ok.getText());
            dlg.showModal();
        } else {
            cancelUpdate();
            window.setVisible(false);
            close();
        }
    }


    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }

    /**
     * The constructor passes a null translator; the window is laid out at a design resolution of
     * 96.
     */
    protected void createWindow(Translator translator) {
        window = new UpdateWindow(translator);
        window.setDesignResolution(96);
    }

    /**
     * Assigned only in createWindow, which the constructor calls before anything else reads it.
     */
    protected UpdateWindow window;

    /**
     * Layout: a title panel above a main panel that holds the marks checkbox on top, a split pane
     * with the update table over the status tree, and the progress label and bar at the bottom;
     * the button panel sits at the bottom of the window.
     */
    private class UpdateWindow extends GuiWindow {

        private GuiPanel containingPanel;
        private GuiTitledPanel titlePanel;
        private GuiPanel mainPanel;
        private GuiSplitPane splitPane;
        private GuiPanel availableUpdatesPanel;
        private ScrollPane availableUpdatesScroll;
        private Table updatesTable;
        private GuiPanel statusPanel;
        private ScrollPane statusScroll;
        private Table statusTable;
        private GuiPanel progressPanel;
        private GuiPanel barsPanel;
        private GuiProgressBar currentProgressBar;
        private GuiLabel currentLabel;
        private GuiPanel topPanel;
        private CheckBox updateMarksCheckbox;
        private GuiButtonPanel buttonPanel;

        private UpdateWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            // Closing the window through its frame goes the same way as the Close button, so a
            // running configuration update keeps it open.
            this.addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onCloseClicked(event);
                }
            });
            setWidth(750);
            setHeight(700);
            setTitle("!!Aktualisierung");

            setLayout(new LayoutBorder());

            containingPanel = new GuiPanel();
            containingPanel.setName("containingPanel");
            containingPanel.setDesignResolution(96);
            containingPanel.applyTranslator(translator);
            containingPanel.setScaleForResolution(true);
            LayoutBorder containingPanel_contentPane = new LayoutBorder();
            containingPanel.setLayout(containingPanel_contentPane);

            titlePanel = new GuiTitledPanel();
            titlePanel.setName("title");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            titlePanel.setTitle("!!Aktualisierung");

            BorderConstraints titlenorthconst = new BorderConstraints();
            titlenorthconst.setPosition("north");
            titlePanel.setConstraints(titlenorthconst);
            containingPanel.addChild2(titlePanel);

            mainPanel = new GuiPanel();
            mainPanel.setName("panelMain");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            mainPanel.setBorderWidth(0);
            mainPanel.setBorderColor(new NamedColor("clBtnHighlight"));
            mainPanel.setPaddingTop(4);
            mainPanel.setPaddingLeft(4);
            mainPanel.setPaddingRight(4);
            mainPanel.setPaddingBottom(4);

            LayoutBorder border_panel2 = new LayoutBorder();
            mainPanel.setLayout(border_panel2);

            splitPane = new GuiSplitPane();
            splitPane.setName("splitPane");
            splitPane.setDesignResolution(96);
            splitPane.applyTranslator(translator);
            splitPane.setScaleForResolution(true);
            splitPane.setMinimumWidth(10);
            splitPane.setMinimumHeight(10);
            // The update panel is added to the split pane first and the status panel second, with
            // the divider starting at 242 at the design resolution.
            splitPane.setHorizontal(false);
            splitPane.setDividerPosition(242);

            availableUpdatesPanel = new GuiPanel();
            availableUpdatesPanel.setName("panelAvailableUpdates");
            availableUpdatesPanel.setDesignResolution(96);
            availableUpdatesPanel.applyTranslator(translator);
            availableUpdatesPanel.setScaleForResolution(true);
            availableUpdatesPanel.setMinimumWidth(400);
            availableUpdatesPanel.setMinimumHeight(20);
            availableUpdatesPanel.setTitle("!!Installierte bzw. verfügbare Updates");

            LayoutBorder panel_contentPane2 = new LayoutBorder();
            availableUpdatesPanel.setLayout(panel_contentPane2);

            availableUpdatesScroll = new ScrollPane();
            availableUpdatesScroll.setName("scrollpaneAvailableUpdates");
            availableUpdatesScroll.setDesignResolution(96);
            availableUpdatesScroll.applyTranslator(translator);
            availableUpdatesScroll.setScaleForResolution(true);
            availableUpdatesScroll.setMinimumWidth(10);
            availableUpdatesScroll.setMinimumHeight(10);
            availableUpdatesScroll.setPaddingTop(5);
            availableUpdatesScroll.setPaddingLeft(5);
            availableUpdatesScroll.setPaddingRight(5);
            availableUpdatesScroll.setPaddingBottom(5);

            updatesTable = new Table();
            updatesTable.setName("tableUpdates");
            updatesTable.setDesignResolution(96);
            updatesTable.applyTranslator(translator);
            updatesTable.setScaleForResolution(true);
            updatesTable.setMinimumWidth(10);
            updatesTable.setMinimumHeight(10);
            updatesTable.setPageSplitMode(HtmlTablePageSplitMode.NO_SPLIT);
            // Rows are chosen only through their checkboxes, so table selection is switched off.
            updatesTable.setSelectionMode(TableSelectionMode.SELECTION_MODE_NONE);

            BorderConstraints constraints3 = new BorderConstraints();
            updatesTable.setConstraints(constraints3);
            availableUpdatesScroll.addChild2(updatesTable);

            BorderConstraints constraints2 = new BorderConstraints();
            availableUpdatesScroll.setConstraints(constraints2);
            availableUpdatesPanel.addChild2(availableUpdatesScroll);

            BorderConstraints constraints1 = new BorderConstraints();
            availableUpdatesPanel.setConstraints(constraints1);
            splitPane.addChild2(availableUpdatesPanel);

            statusPanel = new GuiPanel();
            statusPanel.setName("panelStatus");
            statusPanel.setDesignResolution(96);
            statusPanel.applyTranslator(translator);
            statusPanel.setScaleForResolution(true);
            statusPanel.setMinimumWidth(400);
            statusPanel.setMinimumHeight(20);
            statusPanel.setTitle("!!Status");

            LayoutBorder panel_contentPane1 = new LayoutBorder();
            statusPanel.setLayout(panel_contentPane1);

            statusScroll = new ScrollPane();
            statusScroll.setName("scrollpaneStatus");
            statusScroll.setDesignResolution(96);
            statusScroll.applyTranslator(translator);
            statusScroll.setScaleForResolution(true);
            statusScroll.setMinimumWidth(10);
            statusScroll.setMinimumHeight(10);
            statusScroll.setPaddingTop(5);
            statusScroll.setPaddingLeft(5);
            statusScroll.setPaddingRight(5);
            statusScroll.setPaddingBottom(5);

            statusTable = new Table();
            statusTable.setName("treeStatus");
            statusTable.setDesignResolution(96);
            statusTable.applyTranslator(translator);
            statusTable.setScaleForResolution(true);
            statusTable.setMinimumWidth(10);
            statusTable.setMinimumHeight(10);
            // Tree mode lets log lines nest under the root node of their stage.
            statusTable.setTreeTableMode(true);

            BorderConstraints constraints6 = new BorderConstraints();
            statusTable.setConstraints(constraints6);
            statusScroll.addChild2(statusTable);

            BorderConstraints constraints5 = new BorderConstraints();
            statusScroll.setConstraints(constraints5);
            statusPanel.addChild2(statusScroll);

            BorderConstraints constraints4 = new BorderConstraints();
            constraints4.setPosition("south");
            statusPanel.setConstraints(constraints4);
            splitPane.addChild2(statusPanel);

            BorderConstraints constraints = new BorderConstraints();
            splitPane.setConstraints(constraints);
            mainPanel.addChild2(splitPane);

            progressPanel = new GuiPanel();
            progressPanel.setName("progressPanel");
            progressPanel.setDesignResolution(96);
            progressPanel.applyTranslator(translator);
            progressPanel.setScaleForResolution(true);
            progressPanel.setMinimumWidth(10);
            progressPanel.setMinimumHeight(10);
            progressPanel.setPaddingTop(4);
            progressPanel.setPaddingLeft(10);
            progressPanel.setPaddingRight(10);

            LayoutBorder panel_contentPane = new LayoutBorder();
            progressPanel.setLayout(panel_contentPane);

            barsPanel = new GuiPanel();
            barsPanel.setName("panelBars");
            barsPanel.setDesignResolution(96);
            barsPanel.applyTranslator(translator);
            barsPanel.setScaleForResolution(true);
            barsPanel.setMinimumWidth(10);
            barsPanel.setMinimumHeight(10);

            LayoutGridBag panel_contentPane3 = new LayoutGridBag();
            barsPanel.setLayout(panel_contentPane3);

            currentProgressBar = new GuiProgressBar();
            currentProgressBar.setName("progressbarCurrent");
            currentProgressBar.setDesignResolution(96);
            currentProgressBar.applyTranslator(translator);
            currentProgressBar.setScaleForResolution(true);
            currentProgressBar.setMinimumWidth(10);
            currentProgressBar.setMinimumHeight(10);

            // The bar takes grid column 1 with weight 100 and fills horizontally, while the label
            // keeps its natural width in column 0.
            GridBagConstraintsData constraints7 = new GridBagConstraintsData(1, 0, 1, 1, 100.0,
                    0.0, "c", "h", 0, 0, 0, 0);
            currentProgressBar.setConstraints(constraints7);
            barsPanel.addChild2(currentProgressBar);

            currentLabel = new GuiLabel();
            currentLabel.setName("labelCurrent");
            currentLabel.setDesignResolution(96);
            currentLabel.applyTranslator(translator);
            currentLabel.setScaleForResolution(true);
            currentLabel.setMinimumWidth(10);
            currentLabel.setMinimumHeight(10);
            currentLabel.setText("!!Fortschritt");

            GridBagConstraintsData constraints8 = new GridBagConstraintsData(0, 0, 1, 1, 0.0, 0.0,
                    "w", "n", 0, 0, 0, 4);
            currentLabel.setConstraints(constraints8);
            barsPanel.addChild2(currentLabel);

            BorderConstraints constraints10 = new BorderConstraints();
            barsPanel.setConstraints(constraints10);
            progressPanel.addChild2(barsPanel);

            BorderConstraints constraints9 = new BorderConstraints();
            constraints9.setPosition("south");
            progressPanel.setConstraints(constraints9);
            mainPanel.addChild2(progressPanel);

            topPanel = new GuiPanel();
            topPanel.setName("panelTop");
            topPanel.setDesignResolution(96);
            topPanel.applyTranslator(translator);
            topPanel.setScaleForResolution(true);
            topPanel.setMinimumWidth(10);
            topPanel.setMinimumHeight(10);

            LayoutBorder panel_contentPane4 = new LayoutBorder();
            topPanel.setLayout(panel_contentPane4);

            updateMarksCheckbox = new CheckBox();
            updateMarksCheckbox.setName("cbUpdateMarks");
            updateMarksCheckbox.setDesignResolution(96);
            updateMarksCheckbox.applyTranslator(translator);
            updateMarksCheckbox.setScaleForResolution(true);
            updateMarksCheckbox.setMinimumWidth(10);
            updateMarksCheckbox.setMinimumHeight(10);
            updateMarksCheckbox.setPaddingTop(5);
            updateMarksCheckbox.setPaddingLeft(5);
            updateMarksCheckbox.setPaddingBottom(5);
            updateMarksCheckbox.setText("!!Markiere aktualisierte Daten");

            BorderConstraints constraints11 = new BorderConstraints();
            constraints11.setPosition("north");
            updateMarksCheckbox.setConstraints(constraints11);
            topPanel.addChild2(updateMarksCheckbox);

            BorderConstraints constraints14 = new BorderConstraints();
            constraints14.setPosition("north");
            topPanel.setConstraints(constraints14);
            mainPanel.addChild2(topPanel);

            BorderConstraints constraints15 = new BorderConstraints();
            mainPanel.setConstraints(constraints15);
            containingPanel.addChild2(mainPanel);

            BorderConstraints constraints20 = new BorderConstraints();
            containingPanel.setConstraints(constraints20);
            addChild2(containingPanel);

            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("btnpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            // Cancel, Close and Start are later fetched from this panel by button type, and each
            // of their events is routed to its handler below.
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CLOSE);
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onCancelClicked(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCloseActionPerformedEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onCloseClicked(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonStartActionPerformedEvent") {
                @Override
                public void handleEvent(final ControlEvent event) {
                    onStartClicked(event);
                }
            });

            BorderConstraints constraints21 = new BorderConstraints();
            constraints21.setPosition("south");
            buttonPanel.setConstraints(constraints21);
            addChild2(buttonPanel);
        }
    }

}
