/*
 * Shows a modal progress window while a ProgressAction runs on a background thread started in the
 * current session. Every showModal overload ends in the constructor, which builds the
 * ProgressWindow control tree and applies the options and layout; runModal then starts the worker
 * and shows the window. The worker waits until the window is visible, runs the action, keeps the
 * window up for at least one second, and then queues hiding it; runModal reads the shared result
 * arrays once showModalOn returns. The action reports back through the setters, and each of them
 * queues its control change with Session2.invokeLater. A cancel click goes to onCancel, which
 * either cancels the task or, when cancellation is disabled, only records the request that
 * isCancelled then reports.
 */
package de.cyvelix.framework.modules.gui.dialogs.progressdialog;

import de.cyvelix.framework.modules.gui.app.AppContext;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.misc.DWFontStyle;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionException;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.responsive.base.dialog.header.DialogHeader;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeKey;
import de.cyvelix.framework.modules.gui.responsive.base.theme.ThemeManager;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.misc.CharsetCodec;

import java.util.EnumSet;

public class ProgressDialog {

    /**
     * Handle of the worker thread. It is null until startThreadInCurrentSession returns, which is
     * why isCancelled and onCancel test it for null.
     */
    private ExecutionResult progressTask = null;
    /**
     * When false, a cancel click does not stop the task; it is only recorded in cancelRequested.
     */
    private boolean cancelEnabled = true;
    /**
     * Set by every cancel click and never reset, so once set it stays set for the life of this
     * dialog.
     */
    private boolean cancelRequested = false;
    protected ProgressWindow dialogWindow;

    /**
     * createWindow must run before initControls, because initControls dereferences the controls of
     * dialogWindow. The text passed as message becomes the title label text, not the message label
     * text.
     */
    private ProgressDialog(Translator layoutTranslator, String message, EnumSet<ProgressDialogOptions> options) {
        createWindow(layoutTranslator);
        initControls(message, options);

    }

    /**
     * Zeigt diesen ProgressDialog modal an
     *
     * @param i18n   Die verwendete Übersetzung
     * @param title  Überschrift des Dialoges
     * @param action Durchzuführende Aktion
     * @return <code>true</code>, wenn der Vorgang nicht abgebrochen wurde und <code>false</code>, wenn er abgebrochen
     * wurde oder mit einem Fehler endete.
     */
    public static boolean showModal(Translator i18n, final String title, EnumSet<ProgressDialogOptions> options, final ProgressAction action) {
        // Delegates with a null owner window.
        return showModal(i18n, title, options, null, action);
    }

    /**
     * Zeigt diesen ProgressDialog modal an
     *
     * @param i18n         Die verwendete Übersetzung
     * @param title        Überschrift des Dialoges
     * @param ownerWindow  Das Eltern-Fenster
     * @param action       Durchzuführende Aktion
     * @return <code>true</code>, wenn der Vorgang nicht abgebrochen wurde und <code>false</code>, wenn er abgebrochen
     * wurde oder mit einem Fehler endete.
     */
    public static boolean showModal(Translator i18n, final String title, EnumSet<ProgressDialogOptions> options, GuiWindow ownerWindow, final ProgressAction action) {
        // Uses the default progress range of 0 to 100.
        return showModal(i18n, title, 0, 100, options, ownerWindow, action);
    }

    /**
     * Zeigt diesen ProgressDialog modal an
     *
     * @param i18n   Die verwendete Übersetzung
     * @param title  Überschrift des Dialoges
     * @param min    Der minimale Wert der Fortschrittsanzeige
     * @param max    Der maximale Wert der Fortschrittsanzeige
     * @param action Durchzuführende Aktion
     * @return <code>true</code>, wenn der Vorgang nicht abgebrochen wurde und <code>false</code>, wenn er abgebrochen
     * wurde oder mit einem Fehler endete.
     */
    public static boolean showModal(Translator i18n, final String title, final int min, final int max, EnumSet<ProgressDialogOptions> options, final ProgressAction action) {
        // Delegates with a null owner window.
        return showModal(i18n, title, min, max, options, null, action);
    }

    /**
     * Zeigt diesen ProgressDialog modal an
     *
     * @param i18n         Die verwendete Übersetzung
     * @param title        Überschrift des Dialoges
     * @param min          Der minimale Wert der Fortschrittsanzeige
     * @param max          Der maximale Wert der Fortschrittsanzeige
     * @param ownerWindow  Das Eltern-Fenster
     * @param action       Durchzuführende Aktion
     * @return <code>true</code>, wenn der Vorgang nicht abgebrochen wurde und <code>false</code>, wenn er abgebrochen
     * wurde oder mit einem Fehler endete.
     */
    public static boolean showModal(Translator i18n, final String title, final int min, final int max, EnumSet<ProgressDialogOptions> options, GuiWindow ownerWindow, final ProgressAction action) {
        ProgressDialog progressDialog = new ProgressDialog(i18n, title, options);
        // Both setters only queue their change through Session2.invokeLater; the range is not
        // applied on the spot.
        progressDialog.setMinimum(min);
        progressDialog.setMaximum(max);
        ModalResult result = progressDialog.runModal(ownerWindow, action);
        // Only ModalResult.OK maps to true; CANCEL or any other value, including null, gives
        // false.
        if (result == ModalResult.OK)
            return true;
        else return false;
    }

    /**
     * Zeigt diesen ProgressDialog modal an
     *
     * @param ownerWindow Das Eltern-Fenster
     * @param action      Durchzuführende Aktion
     * @return <code>ModalResult.CANCEL</code>, wenn der Vorgang abgebrochen wurde oder mit einem Fehler endete, sonst <code>ModalResult.OK</code>.
     */
    public ModalResult runModal(GuiWindow ownerWindow, final ProgressAction action) {
        // Single-element arrays let the worker lambda write results that this method reads after
        // showModalOn returns, since captured locals must be effectively final.
        final ModalResult[] result = { null };
        final Throwable[] ex = { null };
        // The task is assigned only after startThreadInCurrentSession returns, while the lambda reads
        // progressTask in its finally block.
        progressTask = Session2.startThreadInCurrentSession(p -> {
            // Warten, bis der Dialog angezeigt wurde, bzw. abgebrochen wurde
            while (!dialogWindow.isVisible()) {
                // Polls every 5 ms. If sleepChecked returns true, the worker exits without running
                // the action, leaving result[0] null and the window's visibility untouched.
                if (CharsetCodec.sleepChecked(5)) {
                    return;
                }
            }
            // The start time is taken only after the window is visible, so the minimum display
            // time counts from when the dialog appears.
            final long start = System.currentTimeMillis();

            try {
                // The action receives this dialog so it can call the setters and poll isCancelled
                // while it runs.
                action.execute(ProgressDialog.this);
            } catch (Throwable th) {
                // Any Throwable, including Errors, is kept so that it can be logged on the calling
                // thread after the dialog closes.
                ex[0] = th;
            } finally {
                // Mindestens 1000 Millisekunden anzeigen
                long end = System.currentTimeMillis();
                // For example, an action that ends after 300 ms leads to a further 700 ms sleep,
                // while one that takes 1500 ms is not delayed. This stops the window from only
                // flashing briefly.
                long dur = end - start;
                if (dur < 1000) {
                    CharsetCodec.sleepChecked(1000 - dur);
                }
                // CANCEL if the action threw or the task itself was cancelled. A click made while
                // cancelEnabled is false does not cancel the task, so on its own it still yields
                // OK.
                result[0] = (ex[0] != null || progressTask.isCancelled() ? ModalResult.CANCEL : ModalResult.OK);
                // The worker is not the session thread, so hiding is queued through invokeLater;
                // hiding the window is what lets showModalOn return here.
                Session2.invokeLater(() -> {
                    dialogWindow.setVisible(false);
                });
            }
        });

        // ex[0] and result[0] are read only after showModalOn returns, by which point the worker
        // has written them in its finally block.
        dialogWindow.showModalOn(ownerWindow);
        if (ex[0] != null) {
            // ExecutionException is logged only as a debug message; any other throwable is logged
            // in full.
            if (ex[0] instanceof ExecutionException) {
                Logger2.log(LogCategory.GUI, LogType.DEBUG, "ProgressDialog.showModal(): " + ex[0].getMessage());
            } else {
                Logger2.getInstance().logException(ex[0]);
            }
        }
        return result[0];
    }

    /**
     * This setter and the others like it queue their change on the session thread, so the action
     * may call them from the worker.
     */
    public void setMaximum(final int max) {
        Session2.invokeLater(() -> {
            dialogWindow.progressBar.setMaxValue(max);
        });
    }

    public void setMinimum(final int min) {
        Session2.invokeLater(() -> {
            dialogWindow.progressBar.setMinValue(min);
        });
    }

    /**
     * Setting an explicit value also turns marquee mode off, so a dialog opened with MARQUEE
     * switches to a normal bar on the first call.
     */
    public void setProgress(final int value) {
        Session2.invokeLater(() -> {
            dialogWindow.progressBar.setProgressFromValue(value);
            setMarquee(false);
        });
    }

    public void setMarquee(final boolean marquee) {
        Session2.invokeLater(() -> {
            dialogWindow.progressBar.setMarquee(marquee);
        });
    }

    /**
     * Passes the value to advanceProgress and, unlike setProgress, leaves marquee mode as it is.
     */
    public void setProgressValue(final double value) {
        Session2.invokeLater(() -> {
            dialogWindow.progressBar.advanceProgress(value);
        });
    }

    public void setMessage(final String message) {
        setMessageWithResize(message, false);
    }

    /**
     * With resize true, the window is laid out again after the new text is set and widened to the
     * 400 minimum if needed.
     */
    public void setMessageWithResize(final String message, final boolean resize) {
        Session2.invokeLater(() -> {
            dialogWindow.messageLabel.setText(message);
            if (resize) {
                ensureMinimumWidth();
            }
        });
    }

    public void setWidth(final int width) {
        Session2.invokeLater(() -> {
            dialogWindow.setWidth(width);
        });
    }

    /**
     * layoutTree runs first so getWidth reflects the current content. For example, a laid-out
     * width of 320 becomes 400, while 520 stays 520. It is called directly from initControls
     * during construction and inside invokeLater from setMessageWithResize.
     */
    private void ensureMinimumWidth() {
        dialogWindow.layoutTree();
        if (dialogWindow.getWidth() < 400) {
            dialogWindow.setWidth(400);
        }
    }

    /**
     * With cancellation disabled, a click still reports true here through cancelRequested, so the
     * action can stop on its own. Otherwise the answer comes from the task, and it is false before
     * the task exists.
     */
    public boolean isCancelled() {
        if (!cancelEnabled && cancelRequested) {
            return true;
        }
        if (progressTask != null)
            return progressTask.isCancelled();
        return false;
    }

    /**
     * Initialisiert die Oberfläche
     *
     * @param title Überschrift des Dialoges
     */
    private void initControls(String title, EnumSet<ProgressDialogOptions> options) {
        dialogWindow.assignThemeStyles(ThemeKey.popup);
        dialogWindow.cancelButton.assignThemeStyles(ThemeKey.standardButton);
        dialogWindow.messageLabel.assignThemeStyles(ThemeKey.popupMessage);

        dialogWindow.titleLabel.setText(title);

        // A null options set keeps the defaults: cancel button shown, progress bar shown, and no
        // marquee.
        if (options != null) {
            if (options.contains(ProgressDialogOptions.NO_CANCEL_BUTTON)) {
                // The panel is both detached from its parent and hidden, so it takes no space in
                // the layout.
                dialogWindow.bottomPanel.removeFromParent();
                dialogWindow.bottomPanel.setVisible(false);
            }
            if (options.contains(ProgressDialogOptions.NO_PROGRESS_BAR)) {
                dialogWindow.progressPanel.removeFromParent();
                dialogWindow.progressPanel.setVisible(false);
            }
            if (options.contains(ProgressDialogOptions.MARQUEE)) {
                dialogWindow.progressBar.setMarquee(true);
            }
        }

        // Non-desktop layouts drop the splitter, the borders and the backgrounds. They hide the
        // title label and window title, show the title in a DialogHeader inside titlePanel
        // instead, and pad the panels with the app's dialog padding.
        if (AppContext.getInstance().isNotDesktopLayout()) {
            dialogWindow.splitterPanel.setVisible(false);

            dialogWindow.setPaddingAll(0);
            dialogWindow.titleLabel.setVisible(false);
            dialogWindow.messageLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.LEFT);
            dialogWindow.bottomPanel.setBackgroundColor(DesignColor.transparent);

            dialogWindow.mainPanel.setBackgroundColor(DesignColor.transparent);
            dialogWindow.titlePanel.setBackgroundColor(DesignColor.transparent);
            dialogWindow.titlePanel.setBorderWidth(0);
            dialogWindow.titlePanel.setPaddingAll(0);
            dialogWindow.messagePanel.setBackgroundColor(DesignColor.transparent);
            dialogWindow.messagePanel.setBorderWidth(0);
            dialogWindow.messagePanel.setPaddingAll(AppContext.getInstance().getDialogPadding());
            dialogWindow.progressPanel.setBackgroundColor(DesignColor.transparent);
            dialogWindow.progressPanel.setBorderWidth(0);
            dialogWindow.progressPanel.setPaddingAll(AppContext.getInstance().getDialogPadding());

            DialogHeader messagePanelContent = new DialogHeader(title, null);
            dialogWindow.titlePanel.addChild(messagePanelContent);
            dialogWindow.bottomPanel.setPaddingAll(AppContext.getInstance().getDialogPadding());
            dialogWindow.setTitleVisible(false);
        }

        // The theme is applied after every style key and layout change above, so they are part of
        // what it styles.
        ThemeManager.getInstance().applyTheme(dialogWindow);

        // Runs last so the measured width includes the title and every option and layout change.
        ensureMinimumWidth();
    }

    /**
     * Can be changed at any time; onCancel reads it on each click and isCancelled on each call.
     */
    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }

    /**
     * Erzeugt das GuiWindow des Dialoges
     *
     * @param translator Die verwendete Übersetzung
     */
    protected void createWindow(Translator translator) {
        // Protected so a subclass can supply its own window creation; the constructor calls it
        // before initControls.
        dialogWindow = new ProgressWindow(translator);
        dialogWindow.setDesignResolution(96);
    }

    /**
     * Innere Klasse die ein de.cyvelix.framework.modules.gui.controls.GuiWindow, das modal geöffnet werden kann erbt.
     */
    private class ProgressWindow extends GuiWindow {
        /**
         * Builds a non-resizable window, 175 high, holding mainPanel (title, message and progress
         * panels) and bottomPanel (splitter line and the cancel button). The outer dialog reaches
         * into the private control fields below directly.
         */
        private ProgressWindow(Translator translator) {
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            setWidth(-1);
            setHeight(175);
            setResizable(false);
            {
                LayoutGridBag layout = new LayoutGridBag();
                layout.setCentered(false);
                setLayout(layout);
            }
            {
                mainPanel = new GuiPanel();
                mainPanel.setName("mainPanel");
                mainPanel.setDesignResolution(96);
                mainPanel.applyTranslator(translator);
                mainPanel.setScaleForResolution(true);
                mainPanel.setBorderColor(new NamedColor("clBlack"));
                {
                    LayoutGridBag layout = new LayoutGridBag();
                    layout.setCentered(false);
                    mainPanel.setLayout(layout);
                }
                {
                    titlePanel = new GuiPanel();
                    titlePanel.setName("panelTitle");
                    titlePanel.setDesignResolution(96);
                    titlePanel.applyTranslator(translator);
                    titlePanel.setScaleForResolution(true);
                    titlePanel.setMinimumWidth(20);
                    titlePanel.setMinimumHeight(40);
                    titlePanel.setBackgroundColor(new NamedColor("clWhite"));
                    titlePanel.setBorderWidth(10);
                    titlePanel.setBorderColor(new NamedColor("clTransparent"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        titlePanel.setLayout(layout);
                    }
                    {
                        titleLabel = new GuiLabel();
                        titleLabel.setName("labelTitle");
                        titleLabel.setDesignResolution(96);
                        titleLabel.applyTranslator(translator);
                        titleLabel.setScaleForResolution(true);
                        titleLabel.setMinimumHeight(21);
                        titleLabel.setFontStyle(DWFontStyle.BOLD);
                        titleLabel.setText("Title");
                        {
                            BorderConstraints constraints = new BorderConstraints();
                            constraints.setPosition("west");
                            titleLabel.setConstraints(constraints);
                        }
                        titlePanel.addChild2(titleLabel);
                    }
                    {
                        GridBagConstraintsData constraints = new GridBagConstraintsData(
                                0, 0,
                                1, 1,
                                0, 0,
                                "c", "h",
                                0, 0, 0, 0
                        );
                        titlePanel.setConstraints(constraints);
                    }
                    mainPanel.addChild2(titlePanel);
                }
                {
                    messagePanel = new GuiPanel();
                    messagePanel.setName("panelMessage");
                    messagePanel.setDesignResolution(96);
                    messagePanel.applyTranslator(translator);
                    messagePanel.setScaleForResolution(true);
                    messagePanel.setMinimumWidth(10);
                    messagePanel.setMinimumHeight(10);
                    messagePanel.setBorderWidth(10);
                    messagePanel.setBorderColor(new NamedColor("clTransparent"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        messagePanel.setLayout(layout);
                    }
                    {
                        messageLabel = new GuiLabel();
                        messageLabel.setName("labelMessage");
                        messageLabel.setDesignResolution(96);
                        messageLabel.applyTranslator(translator);
                        messageLabel.setScaleForResolution(true);
                        messageLabel.setMinimumHeight(21);
                        messageLabel.setHorizontalAlignment2(GuiLabel.HorizontalAlignment.CENTER);
                        {
                            BorderConstraints constraints = new BorderConstraints();
                            messageLabel.setConstraints(constraints);
                        }
                        messagePanel.addChild2(messageLabel);
                    }
                    {
                        GridBagConstraintsData constraints = new GridBagConstraintsData(
                                0, 1,
                                1, 1,
                                100, 0,
                                "c", "h",
                                0, 0, 0, 0
                        );
                        messagePanel.setConstraints(constraints);
                    }
                    mainPanel.addChild2(messagePanel);
                }
                {
                    progressPanel = new GuiPanel();
                    progressPanel.setName("panelProgress");
                    progressPanel.setDesignResolution(96);
                    progressPanel.applyTranslator(translator);
                    progressPanel.setScaleForResolution(true);
                    progressPanel.setMinimumWidth(10);
                    progressPanel.setMinimumHeight(10);
                    progressPanel.setBorderWidth(10);
                    progressPanel.setBorderColor(new NamedColor("clTransparent"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        progressPanel.setLayout(layout);
                    }
                    {
                        progressBar = new GuiProgressBar();
                        progressBar.setName("progressbar");
                        progressBar.setDesignResolution(96);
                        progressBar.applyTranslator(translator);
                        progressBar.setScaleForResolution(true);
                        {
                            BorderConstraints constraints = new BorderConstraints();
                            constraints.setPosition("north");
                            progressBar.setConstraints(constraints);
                        }
                        progressPanel.addChild2(progressBar);
                    }
                    {
                        GridBagConstraintsData constraints = new GridBagConstraintsData(
                                0, 2,
                                1, 1,
                                0, 0,
                                "c", "h",
                                0, 0, 0, 0
                        );
                        progressPanel.setConstraints(constraints);
                    }
                    mainPanel.addChild2(progressPanel);
                }
                {
                    GridBagConstraintsData constraints = new GridBagConstraintsData(
                            0, 0,
                            1, 1,
                            100, 100,
                            "c", "b",
                            0, 0, 0, 0
                    );
                    mainPanel.setConstraints(constraints);
                }
                addChild2(mainPanel);
            }
            {
                bottomPanel = new GuiPanel();
                bottomPanel.setName("panelBottom");
                bottomPanel.setDesignResolution(96);
                bottomPanel.applyTranslator(translator);
                bottomPanel.setScaleForResolution(true);
                bottomPanel.setMinimumWidth(10);
                bottomPanel.setMinimumHeight(41);
                bottomPanel.setBorderColor(new NamedColor("clBlack"));
                {
                    LayoutBorder layout = new LayoutBorder();
                    bottomPanel.setLayout(layout);
                }
                {
                    splitterPanel = new GuiPanel();
                    splitterPanel.setName("panelSplitter");
                    splitterPanel.setDesignResolution(96);
                    splitterPanel.applyTranslator(translator);
                    splitterPanel.setScaleForResolution(true);
                    splitterPanel.setMinimumWidth(10);
                    splitterPanel.setMinimumHeight(1);
                    splitterPanel.setBackgroundColor(new NamedColor("clBtnShadow"));
                    splitterPanel.setEnabled(false);
                    splitterPanel.setBorderColor(new NamedColor("clBtnShadow"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        splitterPanel.setLayout(layout);
                    }
                    {
                        BorderConstraints constraints = new BorderConstraints();
                        constraints.setPosition("north");
                        splitterPanel.setConstraints(constraints);
                    }
                    bottomPanel.addChild2(splitterPanel);
                }
                {
                    buttonPanel = new GuiPanel();
                    buttonPanel.setName("panelButtons");
                    buttonPanel.setDesignResolution(96);
                    buttonPanel.applyTranslator(translator);
                    buttonPanel.setScaleForResolution(true);
                    buttonPanel.setMinimumWidth(10);
                    buttonPanel.setMinimumHeight(25);
                    buttonPanel.setBorderWidth(10);
                    buttonPanel.setBorderColor(new NamedColor("clTransparent"));
                    {
                        LayoutBorder layout = new LayoutBorder();
                        buttonPanel.setLayout(layout);
                    }
                    {
                        cancelButton = new GuiButton();
                        cancelButton.setName("buttonCancel");
                        cancelButton.setDesignResolution(96);
                        cancelButton.applyTranslator(translator);
                        cancelButton.setScaleForResolution(true);
                        cancelButton.setMinimumHeight(25);
                        cancelButton.setText("!!Abbruch");
                        // Routes the button's actionPerformedEvent to the enclosing dialog's
                        // onCancel.
                        cancelButton.addEventListener(new BaseEventListener("actionPerformedEvent") {

                            @Override
                            public void handleEvent(ControlEvent event) {
                                onCancel(event);
                            }
                        });
                        {
                            BorderConstraints constraints = new BorderConstraints();
                            constraints.setPosition("east");
                            cancelButton.setConstraints(constraints);
                        }
                        buttonPanel.addChild2(cancelButton);
                    }
                    {
                        BorderConstraints constraints = new BorderConstraints();
                        buttonPanel.setConstraints(constraints);
                    }
                    bottomPanel.addChild2(buttonPanel);
                }
                {
                    GridBagConstraintsData constraints = new GridBagConstraintsData(
                            0, 100,
                            1, 1,
                            0, 0,
                            "c", "h",
                            0, 0, 0, 0
                    );
                    bottomPanel.setConstraints(constraints);
                }
                addChild2(bottomPanel);
            }
        }

        /**
         * Assigned only in the constructor above; initControls and the setters of the outer class
         * read them directly.
         */
        private GuiPanel mainPanel;
        private GuiPanel titlePanel;
        private GuiLabel titleLabel;
        private GuiPanel messagePanel;
        private GuiLabel messageLabel;
        private GuiPanel progressPanel;
        private GuiProgressBar progressBar;
        /**
         * Holds the splitter and button panels; NO_CANCEL_BUTTON detaches this whole panel.
         */
        private GuiPanel bottomPanel;
        private GuiPanel splitterPanel;
        private GuiPanel buttonPanel;
        private GuiButton cancelButton;
    }

    /**
     * Event-Handler des Abbruch-Buttons.
     */
    private void onCancel(ControlEvent event) {
        // The flag is set before checking cancelEnabled, so a click made while cancellation is
        // disabled still reaches isCancelled.
        cancelRequested = true;
        // A click made before progressTask is assigned only sets the flag; the task is not
        // cancelled.
        if (cancelEnabled && progressTask != null) {
            try {
                progressTask.cancel();
            } catch (ExecutionException e) {
                // A failed cancel is logged at debug level only, and the dialog stays open.
                Logger2.log(LogCategory.GUI, LogType.DEBUG, "ProgressDialog.cancelAction(): " + e.getMessage());
            }
        }
    }

    /**
     * Queued like the other setters, so it may be called from the worker thread.
     */
    public void setTitle(final String title) {
        Session2.invokeLater(() -> {
            dialogWindow.setTitle(title);
        });
    }

    /**
     * Queued like the other setters, so it may be called from the worker thread.
     */
    public void setIcon(final ImageResource2 icon) {
        Session2.invokeLater(() -> {
            dialogWindow.setIcon(icon);
        });
    }

}
