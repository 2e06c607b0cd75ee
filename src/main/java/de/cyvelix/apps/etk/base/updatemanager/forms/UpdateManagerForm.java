/*
 * Runs the update check when the catalog starts, and shows a small window that offers either to
 * search for updates now or only to set a new schedule. startUpdateCheck works through its checks
 * in order: prerequisites, data state against update state, an interrupted table update, forced
 * updates, an UPDATE request parameter, and then the automatic or date-based search. Every path
 * that installs updates ends in runUpdate. runUpdate refuses while more than one catalog process
 * runs, then lets the plugin API or UpdateManagerDialog do the work. showDialog builds the
 * UpdateManagerPanel window on first use and reuses it after that; its OK and Cancel handlers
 * store modalResult, which showDialog returns once the window has been shown.
 */
package de.cyvelix.apps.etk.base.updatemanager.forms;

import de.cyvelix.apps.etk.base.forms.BaseForm;
import de.cyvelix.apps.etk.base.session.EtkSession;
import de.cyvelix.apps.etk.base.updatemanager.UpdateDateChecker;
import de.cyvelix.apps.etk.base.updatemanager.UpdateManagerConfig;
import de.cyvelix.apps.etk.base.updatemanager.logging.UpdateManagerLog;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManager;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerHelper;
import de.cyvelix.apps.etk.base.updatemanager.model.UpdateManagerStartMode;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.CheckBox;
import de.cyvelix.framework.modules.gui.controls.GuiImage;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.design.DesignCategory;
import de.cyvelix.framework.modules.gui.design.DesignImage;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.dialogs.messagedialog.MessageDialogs;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsBorder;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsGridBag;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.ProcessUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.j2ee.WebTextUtils;

import java.util.List;

/**
 * UpdateManager Form
 */
public class UpdateManagerForm extends BaseForm {

    /**
     * Icon for the window's image view. The image is loaded from the resources next to
     * UpdateManagerConfig and registered as an application design image.
     */
    static final DesignImage downloadGlobeDesign = new DesignImage(DesignCategory.APPLICATION, "UMDownloadGlobe",
                                                                   ImageResource2.getImage(UpdateManagerConfig.class, "images/imgDownloadGlobe_32.png"),
                                                                   true);

    /**
     * Set by onOk or onCancel and returned by showDialog. Closing the window by its frame leaves
     * it unchanged.
     */
    private ModalResult modalResult = ModalResult.NONE;
    /**
     * Copied from the date-slice reset setting before showDialog is called; showDialog applies it
     * to the schedule panel on every call.
     */
    private boolean schedulePanelVisible;
    /**
     * Created by the first showDialog and reused afterwards; it stays null until then.
     */
    protected UpdateManagerPanel window;

    public UpdateManagerForm(BaseForm parentForm) {
        // Uses the parent form's connector and keeps that form as parent, which runUpdate later
        // passes to UpdateManagerDialog.
        super(parentForm.getConnector(), parentForm);
    }


    /**
     * Prüft die Voraussetzungen und startet je nach Startparametern und Konfiguration
     * den Update Manager, die automatische Update-Suche oder die Abfrage beim Start.
     */
    public void startUpdateCheck() {
        // Check PreRequisites
        UpdateManagerConfig managerConfig = new UpdateManagerConfig(getConfig3());

        // When the project fails the prerequisites nothing else runs, not even the data state
        // warning.
        if (!UpdateManagerHelper.checkPrerequisites(getProject())) {
            return;
        }

        // Check UpdateState
        if (!UpdateManagerHelper.isUpToDate(getConfig3(), getDb())) {
            // Only a warning; the method goes on whatever the result.
            MessageDialogs.showMessage(Translator.translate("!!Der Datenstand weicht vom Updatestand ab!"));
        }

        // Check tabellenupdate..
        List tableList = getConfig3().getStringList("DATABASE/UpdateTables");
        // A pending table list together with crypt mode 1 means an earlier update stopped before
        // it finished.
        boolean cryptionModeUpdate = (getConfig3().getInteger("REDSYS/Update/CryptionMode", 0) == 1);
        boolean updatestoDoValid = !tableList.isEmpty();
        // An empty list does not count as pending, and neither does a list holding one empty
        // string: [] and [""] give false, while ["A"] gives true.
        if (tableList.size() == 1) {
            updatestoDoValid = !((String)tableList.get(0)).isEmpty();
        }
        if (updatestoDoValid && cryptionModeUpdate) {
            MessageDialogs.showMessage("!!Der Updatevorgang wurde unterbrochen, bitte führen sie ihn erneut aus!");
            // Restarts the update in manual mode with no preset updates. The method then carries
            // on with the remaining checks.
            runUpdate(UpdateManagerConfig.UpdateOperationMode.uomMan, null);
        }

        // Everything below reads start parameters from the GUI session; without a current session
        // the method ends here.
        Session2 ses = Session2.get();
        if (ses != null) {
            // The EtkSession stored under sessionDataKey gives access to the GUI session and its
            // request parameters.
            EtkSession etkSession = (EtkSession)ses.getAttribute(EtkSession.sessionDataKey);

            //wenn UPDATE als Parameter übergeben wurde, dann sofort starten
            boolean updateReqParam = etkSession.getGuiSession().hasParameter("UPDATE");

            //veraltete Updates rauswerfen
            UpdateManagerHelper.removeDoneUpdates(getConfig3());

            //forced Updates holen
            List<String> forcedUpdates = getConfig3().getStringList("VIEWER/UpdatesToDo");

            //forced Updates nur dann direkt ausführen, wenn kein UPDATE Parameter übergeben wurde
            if (!forcedUpdates.isEmpty() && !updateReqParam) {
                // Forced updates from VIEWER/UpdatesToDo run at once when no UPDATE parameter was
                // given. Afterwards the automatic and date-based checks below still run.
                runUpdate(UpdateManagerConfig.UpdateOperationMode.uomForced, forcedUpdates);
            } else {

                //Wenn Update Request dabei ist, erst updatesToDo holen,
                // | kann dabei URL-kodiert als %7C übergeben werden
                if (updateReqParam) {
                    // Falls back to the configured forced updates when the request carries no
                    // updatesToDo parameter.
                    List<String> manualSetUpdates = forcedUpdates;
                    if (etkSession.getGuiSession().hasParameter("updatesToDo")) {
                        String m = etkSession.getGuiSession().getParameter("updatesToDo", "");
                        // Example: A%7CB is decoded by WebTextUtils.getUrlPath to A|B and then
                        // split into A and B. If decoding throws, A%7CB stays unchanged and
                        // becomes a single token.
                        if (m.contains("%7C")) {
                            try {
                                m = WebTextUtils.getUrlPath(m);
                            } catch (Exception e) {
                                // Wert bleibt unverändert
                            }
                        }
                        manualSetUpdates = StringUtil.splitTokens(m, "|", false);
                    }

                    // A missing value defaults to MAN, and any value other than AUTO or FORCED
                    // also starts manual mode. Each branch returns, so the date-based checks are
                    // skipped.
                    String startModeParam = etkSession.getGuiSession().getParameter("UPDATE", UpdateManagerStartMode.MAN.toString());
                    if (startModeParam.equals(UpdateManagerStartMode.AUTO.toString())) {
                        runUpdate(UpdateManagerConfig.UpdateOperationMode.uomCmdAuto, manualSetUpdates);
                        return;
                    } else if (startModeParam.equals(UpdateManagerStartMode.FORCED.toString())) {
                        runUpdate(UpdateManagerConfig.UpdateOperationMode.uomForced, manualSetUpdates);
                        return;
                    } else {
                        runUpdate(UpdateManagerConfig.UpdateOperationMode.uomMan, manualSetUpdates);
                        return;
                    }
                }
            }

            // The automatic search replaces the date-based prompt. It runs in the background and
            // this method returns at once.
            if (managerConfig.getDateSliceAutoSearch()) {
                checkAutoUpdates();
                return;
            }

            if (!managerConfig.getDateSliceEnabled()) {
                return;
            }

            // The prompt appears only when the date slice is enabled and UpdateDateChecker reports
            // an update as due.
            if (!new UpdateDateChecker(managerConfig).isUpdateDue(getConfig3())) {
                return;
            }

            // OK, Zeitplanung anzeigen?
            schedulePanelVisible = managerConfig.getDateSliceReset();
            // OK with the schedule box ticked only saves the configuration, setting a new
            // schedule. OK without the box starts the update list mode. Cancel or closing the
            // window does nothing.
            if (showDialog() == ModalResult.OK) {
                if (isScheduleSelected()) {
                    managerConfig.save(getConfig3());
                } else {
                    runUpdate(UpdateManagerConfig.UpdateOperationMode.uomAutoList, null);
                }
            }
        }
    }

    /**
     * Searches silently on a thread started in the current session. It starts the update list mode
     * only if at least one applicable update is offered but not yet accepted.
     */
    private void checkAutoUpdates() {
        Session2.startThreadInCurrentSession(ses -> {
            try {
                UpdateManager man = new UpdateManager(getProject());
                man.prepareDirectories();
                man.setSilentMode(true);
                boolean startUpdates = false;
                if (man.checkForUpdates().isSuccessful()) {
                    List<String> possibleUpdateNames = man.getApplicableUpdateNames();
                    List<String> allAcceptedUpdateNames = man.getUpdateList();
                    // Example: applicable A and B, offered B, accepted A; B qualifies, so
                    // startUpdates becomes true and the loop stops.
                    for (String update : possibleUpdateNames) {
                        if ((man.getUpdates().indexOf(update) > -1) && !allAcceptedUpdateNames.contains(update)) {
                            startUpdates = true;
                            break;
                        }
                    }
                }
                if (startUpdates) {
                    // runUpdate opens dialogs, so it is queued with Session2.invokeLater instead
                    // of being called from this worker thread.
                    Session2.invokeLater(() -> runUpdate(UpdateManagerConfig.UpdateOperationMode.uomAutoList, null));
                }
                // Runs whether or not an update was queued; a throwable raised earlier skips it
                // and is logged as an error.
                man.cleanupFolders();
            } catch (Throwable e) {
                Logger2.logException(UpdateManagerLog.logger, LogType.ERROR, e);
            }
        });
    }

    /**
     * Returns true when at most one process named PPCore.exe runs. With more, the user is warned
     * and the processes are counted once more after the message. Example: with two processes the
     * user ends one, the recount gives 1, and the update may go ahead.
     */
    private boolean isSingleInstance() {
        int processcount = ProcessUtils.countProcesses("PPCore.exe");

        if (processcount > 1) {
            String title = Translator.translate("!!Update Manager");
            MessageDialogs.showTitledMessage(Translator.translate("!!Es laufen mehrere Instanzen des Katalogs. Dies kann beim Einspielen der Updates Probleme bereiten.") + "\n" +
                                             Translator.translate("!!Bitte beenden Sie die anderen Katalog-Instanzen."), title);

            //noch mal checken
            processcount = ProcessUtils.countProcesses("PPCore.exe");
            return processcount <= 1;
        }
        return true;
    }

    /**
     * Common end point of every update path. The plugin API gets the first chance to resolve the
     * update; a null result means it did not, and UpdateManagerDialog is opened with the parent
     * form, the mode and the preset updates.
     */
    public void runUpdate(UpdateManagerConfig.UpdateOperationMode mode, List<String> updatesToDo) {
        if (!isSingleInstance()) {
            return;
        }
        UpdateManagerDialog.UpdateResult result = EtkPluginApi.resolveUpdate(updatesToDo);
        if (result == null) {
            result = UpdateManagerDialog.openDialog(parent, null, mode, updatesToDo);
        }
        // Changed marks refresh the viewer's update helper when a viewer form exists. A needed
        // reload saves a freshly read UpdateManagerConfig back to the configuration.
        if (result.reloadNeeded || result.marksChanged) {
            if (result.marksChanged) {
                if (getConnector().getViewerForm() != null) {
                    getConnector().getViewerForm().getUpdateManagerHelper().refresh();
                }
            }
            if (result.reloadNeeded) {
                UpdateManagerConfig updateManagerConfig = new UpdateManagerConfig(getConfig3());
                updateManagerConfig.save(getConfig3());
            }
        }
    }

    /**
     * Needs window to exist, so it is called only right after createWindow.
     */
    private void setWindowImage() {
        window.imageView.setImage(downloadGlobeDesign.resolveIcon());
    }

    /**
     * Builds the window on first use, applies schedulePanelVisible, packs and shows the window,
     * then returns modalResult as the button handlers left it.
     */
    private ModalResult showDialog() {
        if (window == null) {
            createWindow(null);
            setWindowImage();
        }

        window.schedulePanel.setVisible(schedulePanelVisible);
        window.pack();
        window.setVisible(true);
        return modalResult;
    }

    /**
     * Reads the checkbox of the window last shown. startUpdateCheck calls it only after showDialog
     * has returned OK.
     */
    private boolean isScheduleSelected() {
        return window.scheduleCheckBox.isSelected();
    }

    /**
     * OK and Cancel both close the window; they differ only in the modalResult they store first.
     */
    private void onCancel(ControlEvent event) {
        modalResult = ModalResult.CANCEL;
        close();
    }

    private void onOk(ControlEvent event) {
        modalResult = ModalResult.OK;
        close();
    }

    /**
     * Handler for the window's closing event. It closes the form without touching modalResult.
     */
    public void onClosing(ControlEvent event) {
        close();
    }

    /**
     * Hides the window before the base class closes the form.
     */
    @Override
    public void close() {
        window.setVisible(false);
        super.close();
    }

    /**
     * Returns null until showDialog has built the window.
     */
    @Override
    public AbstractGuiControl getComponent() {
        return window;
    }


    /**
     * showDialog calls it with a null translator. The panel is designed at 96 dpi and scales for
     * other resolutions.
     */
    protected void createWindow(Translator translator) {
        window = new UpdateManagerPanel(translator);
        window.setDesignResolution(96);
    }

    /**
     * Border layout with the title on the north, the main panel under default border constraints,
     * and the button panel on the south. The main panel's grid holds the message panel in row 0
     * and the schedule panel in row 1. The frame's closing event and the OK and Cancel button
     * events are forwarded to the form's onClosing, onOk and onCancel.
     */
    private class UpdateManagerPanel extends GuiWindow {

        private UpdateManagerPanel(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            // The starting size set below equals this minimum of 402 by 220.
            setMinimumWidth(402);
            setMinimumHeight(220);
            setVisible(false);
            addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onClosing(event);
                }
            });
            setWidth(402);
            setHeight(220);
            setLayout(new LayoutBorder());

            // title
            titlePanel = new GuiTitledPanel();
            titlePanel.setName("title");
            titlePanel.setDesignResolution(96);
            titlePanel.applyTranslator(translator);
            titlePanel.setScaleForResolution(true);
            titlePanel.setMinimumWidth(10);
            titlePanel.setMinimumHeight(50);
            titlePanel.setTitle("!!Update Manager");
            ConstraintsBorder northConstraints = new ConstraintsBorder();
            northConstraints.setPosition("north");
            titlePanel.setConstraints(northConstraints);
            addChild2(titlePanel);

            // mainPanel
            mainPanel = new GuiPanel();
            mainPanel.setName("mainPanel");
            mainPanel.setDesignResolution(96);
            mainPanel.applyTranslator(translator);
            mainPanel.setScaleForResolution(true);
            mainPanel.setMinimumWidth(10);
            mainPanel.setMinimumHeight(10);
            LayoutGridBag mainPanelLayout = new LayoutGridBag();
            mainPanelLayout.setCentered(false);
            mainPanel.setLayout(mainPanelLayout);

            // panelUpdateMessage
            updateMessagePanel = new GuiPanel();
            updateMessagePanel.setName("panelUpdateMessage");
            updateMessagePanel.setDesignResolution(96);
            updateMessagePanel.applyTranslator(translator);
            updateMessagePanel.setScaleForResolution(true);
            updateMessagePanel.setMinimumWidth(10);
            updateMessagePanel.setMinimumHeight(10);
            updateMessagePanel.setTitle("!!Update");
            LayoutGridBag panelLayout = new LayoutGridBag();
            panelLayout.setCentered(false);
            updateMessagePanel.setLayout(panelLayout);

            // image
            imageView = new GuiImage();
            imageView.setName("image");
            imageView.setDesignResolution(96);
            imageView.applyTranslator(translator);
            imageView.setScaleForResolution(true);
            imageView.setMinimumWidth(10);
            imageView.setMinimumHeight(10);
            // Spans two grid rows, so both info labels sit beside the image in column 1.
            ConstraintsGridBag imageConstraints = new ConstraintsGridBag(0, 0, 1, 2, 0.0, 0.0, "w", "n", 0, 0, 0, 8);
            imageView.setConstraints(imageConstraints);
            updateMessagePanel.addChild2(imageView);

            // labelInfo1
            labelInfo1 = new GuiLabel();
            labelInfo1.setName("labelInfo1");
            labelInfo1.setDesignResolution(96);
            labelInfo1.applyTranslator(translator);
            labelInfo1.setScaleForResolution(true);
            labelInfo1.setMinimumWidth(10);
            labelInfo1.setMinimumHeight(10);
            labelInfo1.setText("!!Für den Katalog können Updates zur Verfügung stehen!");
            ConstraintsGridBag labelInfo1Constraints = new ConstraintsGridBag(1, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 8, 0, 0);
            labelInfo1.setConstraints(labelInfo1Constraints);
            updateMessagePanel.addChild2(labelInfo1);

            // labelInfo2
            labelInfo2 = new GuiLabel();
            labelInfo2.setName("labelInfo2");
            labelInfo2.setDesignResolution(96);
            labelInfo2.applyTranslator(translator);
            labelInfo2.setScaleForResolution(true);
            labelInfo2.setMinimumWidth(10);
            labelInfo2.setMinimumHeight(10);
            labelInfo2.setText("!!Möchten Sie jetzt nach Updates suchen?");
            ConstraintsGridBag labelInfo2Constraints = new ConstraintsGridBag(1, 1, 1, 1, 0.0, 0.0, "c", "n", 0, 8, 0, 0);
            labelInfo2.setConstraints(labelInfo2Constraints);
            updateMessagePanel.addChild2(labelInfo2);

            // Its horizontal weight of 100 lets the message panel take the extra width of the
            // window.
            ConstraintsGridBag panelConstraints = new ConstraintsGridBag(0, 0, 1, 1, 100.0, 0.0, "c", "h", 4, 6, 4, 6);
            updateMessagePanel.setConstraints(panelConstraints);
            mainPanel.addChild2(updateMessagePanel);

            // panelSchedule
            schedulePanel = new GuiPanel();
            schedulePanel.setName("panelSchedule");
            schedulePanel.setDesignResolution(96);
            schedulePanel.applyTranslator(translator);
            schedulePanel.setScaleForResolution(true);
            schedulePanel.setMinimumWidth(10);
            schedulePanel.setMinimumHeight(10);
            LayoutGridBag panelLayout_0 = new LayoutGridBag();
            panelLayout_0.setCentered(false);
            schedulePanel.setLayout(panelLayout_0);

            // checkbox
            scheduleCheckBox = new CheckBox();
            scheduleCheckBox.setName("checkbox");
            scheduleCheckBox.setDesignResolution(96);
            scheduleCheckBox.applyTranslator(translator);
            scheduleCheckBox.setScaleForResolution(true);
            scheduleCheckBox.setMinimumWidth(10);
            scheduleCheckBox.setMinimumHeight(10);
            ConstraintsGridBag checkBoxConstraints = new ConstraintsGridBag(0, 0, 1, 1, 0.0, 0.0, "c", "n", 0, 0, 0, 8);
            scheduleCheckBox.setConstraints(checkBoxConstraints);
            schedulePanel.addChild2(scheduleCheckBox);

            // labelResetSchedule
            labelResetSchedule = new GuiLabel();
            labelResetSchedule.setName("labelResetSchedule");
            labelResetSchedule.setDesignResolution(96);
            labelResetSchedule.applyTranslator(translator);
            labelResetSchedule.setScaleForResolution(true);
            labelResetSchedule.setMinimumWidth(10);
            labelResetSchedule.setMinimumHeight(10);
            labelResetSchedule.setText("!!nur Zeitplan neu setzen");
            ConstraintsGridBag labelResetScheduleConstraints = new ConstraintsGridBag(1, 0, 1, 1, 0.0, 0.0, "w", "n", 0, 0, 0, 0);
            labelResetSchedule.setConstraints(labelResetScheduleConstraints);
            schedulePanel.addChild2(labelResetSchedule);

            // Row 1 below the message panel; startUpdateCheck shows or hides it through
            // schedulePanelVisible.
            ConstraintsGridBag panelConstraints_0 = new ConstraintsGridBag(0, 1, 1, 1, 0.0, 0.0, "w", "h", 3, 8, 0, 6);
            schedulePanel.setConstraints(panelConstraints_0);
            mainPanel.addChild2(schedulePanel);

            ConstraintsBorder mainPanelConstraints = new ConstraintsBorder();
            mainPanel.setConstraints(mainPanelConstraints);
            addChild2(mainPanel);

            // buttonpanel
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonpanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.addEventListener(new BaseEventListener("buttonOKActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onOk(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    onCancel(event);
                }
            });
            ConstraintsBorder buttonPanelConstraints = new ConstraintsBorder();
            buttonPanelConstraints.setPosition("south");
            buttonPanel.setConstraints(buttonPanelConstraints);
            addChild2(buttonPanel);
        }

        private GuiTitledPanel titlePanel;

        private GuiPanel mainPanel;

        private GuiPanel updateMessagePanel;

        private GuiImage imageView;

        private GuiLabel labelInfo1;

        private GuiLabel labelInfo2;

        private GuiPanel schedulePanel;

        private CheckBox scheduleCheckBox;

        private GuiLabel labelResetSchedule;

        private GuiButtonPanel buttonPanel;

    }

}
