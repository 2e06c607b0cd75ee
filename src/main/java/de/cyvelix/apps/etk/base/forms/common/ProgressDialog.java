package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.project.base.LogEvent;
import de.cyvelix.apps.etk.base.project.base.LogEventListener;
import de.cyvelix.apps.etk.base.project.base.LogMessage;
import de.cyvelix.apps.etk.base.project.base.LogMessageListener;
import de.cyvelix.apps.etk.base.project.base.ProjectEventBus;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiProgressBar;
import de.cyvelix.framework.modules.gui.controls.GuiTitledPanel;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonOnPanel;
import de.cyvelix.framework.modules.gui.controls.buttonpanel.GuiButtonPanel;
import de.cyvelix.framework.modules.gui.controls.menu.ContextMenu;
import de.cyvelix.framework.modules.gui.controls.menu.MenuItem;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.event.SingleFireEventListener;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutGridBag;
import de.cyvelix.framework.modules.gui.gridbag.BorderConstraints;
import de.cyvelix.framework.modules.gui.gridbag.GridBagConstraintsData;
import de.cyvelix.framework.modules.gui.misc.designcolors.NamedColor;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * <p>
 * Dialog with a title bar, a message area, a progress bar and a button panel. While an {@link ExecutionTask}
 * runs in the background, the messages and progress events sent over the dialog's
 * {@link de.cyvelix.apps.etk.base.project.base.ProjectEventBus} are shown here.
 * </p>
 * <p>
 * If a dialog is to be displayed where there is no explicit user input required,
 * </p>
 * <pre><code>
 * progDlg.setCancellable (false);
 * progDlg.setAutoClose (true);
 * </code></pre>
 * <p>
 * can be used. The user has to wait for the dialog to be closed on its own.
 * </p>
 */
public class ProgressDialog {

    /**
     * Interface for listeners, which should be informed of
     * window cancellation by means of cancel-button.
     */
    public interface CancelListener {

        void cancel();
    }


    /**
     * Interface for listeners, which should be informed after
     * runnable was executed.
     */
    public interface FinishListener {

        void finished(ExecutionResult executionResult);
    }


    /**
     * volatile because it is set and cleared on the task thread and read on the UI thread, for
     * example in closeDialog.
     */
    protected volatile ExecutionResult activeOperation;
    protected volatile Thread operationThread;

    // Connection point between business logic and dialog.
    protected ProjectEventBus eventBus;

    protected GuiLabel statusLabel;
    protected ProgressDialog.ProgressWindow window;
    protected StringBuffer messageBuffer;
    protected boolean headless;
    protected boolean cancellable;
    protected boolean autoClose;

    private boolean cancelled;
    /**
     * Listeners are held by weak references, so the dialog does not keep them alive; a caller must
     * hold its own reference or the listener may never be called.
     */
    protected List<WeakReference<CancelListener>> cancelListeners = new ArrayListEx<>();
    protected List<WeakReference<FinishListener>> finishListeners = new ArrayListEx<>();
    private ContextMenu messagesContextMenu;
    private MenuItem copyMenuItem;

    /**
     * Creates a new progress dialog.
     *
     * @param windowName Name of the dialog window used by {@link GuiWindow}.
     * @param title      Title used by the {@link de.cyvelix.framework.modules.gui.controls.GuiTitledPanel}.
     * @param icon       Icon used by the {@link de.cyvelix.framework.modules.gui.controls.GuiTitledPanel}.
     */
    public ProgressDialog(String windowName, String title, ImageResource2 icon) {
        this(windowName, title, icon, false);
    }

    /**
     * Konstruktor
     *
     * @param windowName Name of the dialog window used by {@link GuiWindow}.
     * @param title      Title used by the {@link de.cyvelix.framework.modules.gui.controls.GuiTitledPanel}.
     * @param icon       Icon used by the {@link de.cyvelix.framework.modules.gui.controls.GuiTitledPanel}.
     * @param headless   true if the dialog should be work without visible ui elements (hide messages and ui update)
     */
    public ProgressDialog(String windowName, String title, ImageResource2 icon, boolean headless) {
        // The window must exist before initDialog, which configures its controls; the constructor
        // also creates the context menu and copy item used there.
        createWindow(null);
        messageBuffer = new StringBuffer();
        this.headless = headless;
        cancellable = true;
        initDialog(windowName, title, icon);
    }

    /**
     * Initialisieren des Fensterinhalts
     */
    private void initDialog(String windowName, String title, ImageResource2 icon) {
        setWindowTitle(windowName);
        setTitle(title);
        applyTranslation(icon);
        if (!headless) {
            // The copy context menu is attached only when messages are shown; headless mode hides
            // messages and instead forces the marquee progress bar.
            window.messageArea.setContextMenu(messagesContextMenu);
        } else {
            window.messageLabel.setVisible(false);
            window.messageScrollPane.setVisible(false);
            window.setShowInTaskbar(false);
            showProgressBar();
            window.refreshLayout();
        }
        eventBus = new ProjectEventBus();
        // The session is captured here because the bus listeners fire on the worker thread, where
        // the current session may not be available; all UI updates are sent back through
        // invokeLater.
        final Session2 session = Session2.getCurrent();

        if (!headless) {
            // Add listener for log messages on the event bus.
            eventBus.addMessageListener(new LogMessageListener() {

                @Override
                public void fireEvent(final LogMessage message) {
                    session.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            if (!message.isWriteOnlyInLogFile()) {
                                // The language comes from the session's translator if one is set,
                                // otherwise from the default translator.
                                Translator translator = ((Translator)session.getAttribute("session_translation_handler"));
                                if (translator == null) {
                                    translator = Translator.getDefaultInstance();
                                }
                                String msg = message.formatMessage(translator.getLanguage());
                                // The buffer keeps the same lines as the text area, so
                                // getMessageText and copying work without reading the control.
                                messageBuffer.append(msg);
                                messageBuffer.append('\n');
                                window.messageArea.appendLine(msg);

                                // Scroll to last line (if possible).
                                String text = window.messageArea.getText();
                                // The caret is put at the start of the last line; e.g. for "a\nb"
                                // the length is 3 and the last newline is at 1, so the offset is
                                // 2.
                                int lastPos = text.length();
                                int pos = text.lastIndexOf('\n');
                                if (pos >= 0) {
                                    lastPos = Math.min(lastPos, pos + 1);
                                }
                                window.messageArea.setCaretOffset(lastPos);
                            }
                        }
                    });
                }
            });
        }

        // Add listener for progress events on the event bus.
        eventBus.addEventListener(new LogEventListener() {

            @Override
            public void fireEvent(final LogEvent event) {
                session.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // No maximum value given, hide the progress bar completely.
                        window.progressBar.setVisible(event.getLength() > 0);
                        // Configure progress bar as requested.
                        if (window.progressBar.isVisible()) {
                            // Switch from status bar display to progress bar display.
                            if (!window.progressPanel.getChildren().contains(window.progressBar)) {
                                window.progressPanel.removeAllChildren();
                                window.progressPanel.addChild(window.progressBar);
                            }
                            // Set the values on the progress bar.
                            window.progressBar.setMaxValue(event.getLength());
                            window.progressBar.setProgressFromValue(event.getPosition());
                        } else {
                            if (!event.getMessage().isEmpty()) {
                                // Switch from progress bar display to status bar display.
                                if (window.progressPanel.getChildren().contains(window.progressBar)) {
                                    statusLabel = new GuiLabel(event.getMessage());
                                    BorderConstraints labelConstraints = new BorderConstraints();
                                    statusLabel.setConstraints(labelConstraints);
                                    window.progressPanel.removeAllChildren();
                                    window.progressPanel.addChild(statusLabel);
                                }
                                // Set the message on the status bar.
                                else {
                                    statusLabel.setText(event.getMessage());
                                    if (!statusLabel.isVisible()) {
                                        statusLabel.setVisible(true);
                                    }
                                }
                            } else if (statusLabel != null) {
                                // Neither a value for the progress bar nor a message is presented.
                                // Therefore, hide the status bar.
                                statusLabel.setVisible(false);
                            }
                        }
                    }
                });
            }
        });

        copyMenuItem.addEventListener(new BaseEventListener("menuItemEvent",
                                                            EventListenerOptions.createOptions(false, false)) {

            @Override
            public void handleEvent(ControlEvent event) {
                copyMessages(event);
            }
        });
    }

    /**
     * Activating the complete progressBar and the corresponding panel.
     */
    public void showProgressBar() {
        window.progressBar.setMarquee(true);
        window.progressBar.setMinimumWidth(250);
        window.progressBar.setVisible(true);
        // -1 lifts the 16-pixel maximum height the panel gets at construction, so the padded
        // marquee bar fits.
        window.progressPanel.setMaximumHeight(-1);
        window.progressPanel.setPaddingTop(8);
        window.progressPanel.setPaddingBottom(8);
    }

    /**
     * Hiding the progressBar.
     */
    public void hideProgressBar() {
        window.progressBar.setVisible(false);
    }

    public void setMessagesVisible(boolean visible) {
        window.messageScrollPane.setVisible(visible);
    }

    /**
     * Returns the dialog window.
     *
     * @return The dialog window.
     */
    public GuiWindow getWindow() {
        return window;
    }

    /**
     * Returns the dialog's event bus.
     *
     * @return The dialog's event bus.
     */
    public ProjectEventBus getEventBus() {
        return eventBus;
    }

    /**
     * Returns all messages, one per line.
     *
     * @return All messages in current language.
     */
    public String getMessageText() {
        return messageBuffer.toString();
    }

    /**
     * Sets the title of the window.
     *
     * @param title Title of the window.
     */
    public void setWindowTitle(String title) {
        window.setTitle(title);
    }


    /**
     * Sets the title displayed in the title bar.
     *
     * @param title Title of the title bar.
     */
    public void setTitle(String title) {
        window.titleBar.setTitle(title);
    }

    /**
     * Sets the icon for the title bar.
     */
    public void applyTranslation(ImageResource2 icon) {
        window.titleBar.setIcon(icon);
    }

    /**
     * Sets the message indicator label to a given text.
     *
     * @param label The text of the message indicator label.
     */
    public void setMessageLabel(String label) {
        if (!StringUtil.isEmpty(label)) {
            window.messageLabel.setText(label);
            window.messageLabel.setVisible(true);
        } else {
            window.messageLabel.setVisible(false);
        }
    }

    /**
     * Starts the operation as a {@link ExecutionTask} and opens the dialog.
     *
     * @param operation The operation.
     * @return The dialog's result value.
     */
    public ModalResult showDialog(ExecutionTask operation) {
        return showDialogInWindow(null, operation);
    }

    /**
     * Starts the operation as a {@link ExecutionTask} and opens the dialog.
     *
     * @param parentWindow The parent window.
     * @param operation    The operation.
     * @return The dialog's result value.
     */
    public ModalResult showDialogInWindow(GuiWindow parentWindow, final ExecutionTask operation) {
        // A null operation shows no window at all and returns OK at once.
        if (operation != null) {
            if (cancellable) {
                window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CANCEL, true);
                window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CLOSE, false);
            }
            final Session2 session = Session2.getCurrent();
            // The task starts only once the window has opened, so messages sent early on the bus
            // reach a visible dialog.
            window.addEventListener(new SingleFireEventListener("openedEvent", window) {

                @Override
                public void onFired(ControlEvent event) {
                    // Cleared so that closeDialog compares against the thread of this run, not one
                    // left from an earlier run.
                    operationThread = null;
                    activeOperation = session.startDefaultThread(executionResult -> {
                                                              operation.run(executionResult);

                                                              // After the run, Cancel is swapped for Close on the
                                                              // UI thread so the user can close the dialog.
                                                              if (cancellable) {
                                                                  session.invokeLater(() -> {
                                                                      window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CLOSE, true);
                                                                      window.buttonPanel.setButtonVisible(GuiButtonOnPanel.ButtonType.CANCEL, false);
                                                                  });
                                                              }
                                                              if (autoClose) {
                                                                  // Called on the task's own thread; closeDialog then
                                                                  // defers hiding the window to the session.
                                                                  closeWithResult(ModalResult.OK);
                                                              }
                                                              if (!finishListeners.isEmpty()) {
                                                                  // Finish listeners run once, when the session is
                                                                  // idle, and are then removed; they get
                                                                  // the execution result of this run.
                                                                  session.invokeLaterIfPossible(() -> {
                                                                      for (WeakReference<FinishListener> listener : finishListeners) {
                                                                          FinishListener finishListener = listener.get();
                                                                          if (finishListener != null) {
                                                                              finishListener.finished(executionResult);
                                                                          }
                                                                      }
                                                                      finishListeners.clear();
                                                                  });
                                                              }
                                                              // Cleared so that a later close does not try to stop
                                                              // a task that has already finished.
                                                              activeOperation = null;
                                                          });
                }
            });
        }
        if (operation != null) {
            return window.showModalOn(parentWindow);
        }
        return ModalResult.OK;
    }

    /**
     * Dieser Aufruf kann dazu verwendet werden, das Schließen dieses Dialogs anzufordern.
     * Es wird berücksichtigt, dass er möglicherweise im "Auto Close" Modus gestartet worden ist.
     */
    public void requestClose(ModalResult modalResult) {
        // In auto-close mode only the window is closed and a running task is not stopped;
        // otherwise the task is stopped as well.
        if (isAutoClose()) {
            window.closeWithResult(modalResult);
        } else {
            closeDialog(modalResult, true);
        }
    }

    /**
     * Closes the dialog with a given modal result value.
     *
     * @param result Result value to be used for closing dialog.
     */
    public void closeWithResult(ModalResult result) {
        closeDialog(result, true);
    }

    /**
     * Closes the dialog with a given modal result value and stops a running operation.
     *
     * @param result       Result value to be used for closing dialog.
     * @param interruptApp Passed on when stopping the running operation.
     */
    public void closeDialog(ModalResult result, boolean interruptApp) {
        // CONTINUE closes the window but leaves the task running; any other result stops it first.
        if ((activeOperation != null) && (result != ModalResult.CONTINUE)) {
            // The executing thread is kept so the check below can tell whether this close runs on
            // the task's own thread.
            operationThread = activeOperation.getExecutingThread();
            activeOperation.stopExecution(interruptApp);
            activeOperation = null;
        }
        window.closeWithResult(result);

        // When called from the operation's own thread, the window is hidden later in the session.
        if (window.isVisible()) {
            Session2 session = Session2.getCurrent();
            // Hidden at once unless called from the task's thread within a session; in that case
            // hiding is deferred until the session is idle.
            if ((operationThread != Thread.currentThread()) || (session == null)) {
                window.setVisible(false);
            } else {
                session.invokeLaterIfPossible(() -> window.setVisible(false));
            }
        }
    }

    /**
     * Returns the dialog's modal result.
     *
     * @return The dialog's modal result.
     */
    public ModalResult getModalResult() {
        return window.getModalResult();
    }

    /**
     * Verbietet den manuellen Abbruch und setzt, ob der Dialog nach der Ausführung automatisch geschlossen wird
     *
     * @param autoClose
     */
    public void configureClose(boolean autoClose) {
        setCancellable(false);
        setAutoClose(autoClose);
    }

    /**
     * Setzen, ob manuell abgebrochen werden darf
     *
     * @param cancellable
     */
    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        // Disables the whole button panel, Close as well as Cancel, while cancelling is not
        // allowed.
        getButtonPanel().setEnabled(cancellable);
    }

    /**
     * Setzen, ob der Dialog nach der Ausführung automatisch geschlossen wird
     *
     * @param autoClose
     */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * Gibt zurück, ob der Dialog nach der Ausführung automatisch geschlossen wird
     */
    public boolean isAutoClose() {
        return autoClose;
    }

    /**
     * Hinzufügen eines Cancel Listeners. Diese werden informiert, wenn mit dem Abbruch-Button abgebrochen wurde.
     *
     * @param listener
     */
    public void addCancelListener(CancelListener listener) {
        cancelListeners.add(new WeakReference<>(listener));
    }

    /**
     * Event Handler bei Abbruch oder Schließen mit einem Abbruch-Button
     *
     * @param event
     */
    protected void onCancelled(ControlEvent event) {
        // Cancel listeners run before the dialog is closed, each at most once, because the list is
        // cleared afterwards.
        for (WeakReference<CancelListener> listener : cancelListeners) {
            CancelListener cancelListener = listener.get();
            if (cancelListener != null) {
                cancelListener.cancel();
            }
        }
        cancelListeners.clear();
        cancelled = true;
        cancelDialog(event);
    }

    /**
     * Wird von {@link #onCancelled(ControlEvent)} zum Abbrechen des Dialogs aufgerufen.
     *
     * @param event
     */
    protected void cancelDialog(ControlEvent event) {
        cancelled = true;
        closeWithResult(ModalResult.CANCEL);
    }

    /**
     * Gibt an, ob der Dialog manuell, durch den Abbruch-Button, abgebrochen wurde.
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void addFinishListener(FinishListener finishListener) {
        finishListeners.add(new WeakReference<>(finishListener));
    }


    /**
     * Gibt den Button Panel des Fensters zurück.
     */
    public GuiButtonPanel getButtonPanel() {
        return window.buttonPanel;
    }

    /**
     * Event Handler für den Schließen Button
     *
     * @param event
     */
    protected void onCloseButton(ControlEvent event) {
        closeWithResult(ModalResult.OK);
    }

    protected void copyMessages(ControlEvent event) {
        FrameworkUtils.copyToClipboard(getMessageText());
    }

    /**
     * Clear all messages.
     */
    public void clear() {
        window.messageArea.clear();
        messageBuffer.setLength(0);
    }

    public ExecutionResult getActiveOperation() {
        return activeOperation;
    }

    protected void createWindow(Translator translator) {
        window = new ProgressDialog.ProgressWindow(translator);
        // 96 is the design resolution all controls of this window use with setScaleForResolution.
        window.setDesignResolution(96);
    }


    /**
     * Fenster für die Darstellung von ProgressDialog.
     */
    private class ProgressWindow extends GuiWindow {

        private GuiTitledPanel titleBar;
        private GuiLabel messageLabel;
        private ScrollPane messageScrollPane;
        private GuiTextArea messageArea;
        private GuiPanel progressPanel;
        private GuiProgressBar progressBar;
        private GuiButtonPanel buttonPanel;

        private ProgressWindow(Translator translator) {
            super();

            // Builds the outer dialog's context menu and copy item here, so initDialog can use
            // them right after createWindow.
            messagesContextMenu = new ContextMenu();
            messagesContextMenu.setName("messagesContextMenu");
            messagesContextMenu.setDesignResolution(96);
            messagesContextMenu.applyTranslator(translator);
            messagesContextMenu.setScaleForResolution(true);
            messagesContextMenu.setMinimumWidth(10);
            messagesContextMenu.setMinimumHeight(10);
            copyMenuItem = new MenuItem();
            copyMenuItem.setName("copyMenuItem");
            copyMenuItem.setDesignResolution(96);
            copyMenuItem.applyTranslator(translator);
            copyMenuItem.setScaleForResolution(true);
            copyMenuItem.setMnemonicEnabled(true);
            copyMenuItem.setText("!!Kopieren");
            copyMenuItem.setIcon(new ImageResource("imgDesignToClipboard"));
            messagesContextMenu.addChild(copyMenuItem);
            messagesContextMenu.setMenuName("messagesContextMenu");
            messagesContextMenu.setParentControl(this);
            applyTranslator(translator);
            setScaleForResolution(true);
            setVisible(false);
            LayoutGridBag mainLayout = new LayoutGridBag();
            mainLayout.setCentered(false);
            setLayout(mainLayout);
            titleBar = new GuiTitledPanel();
            titleBar.setName("messagesTitle");
            titleBar.setDesignResolution(96);
            titleBar.applyTranslator(translator);
            titleBar.setScaleForResolution(true);
            titleBar.setMinimumWidth(10);
            titleBar.setMinimumHeight(50);
            titleBar.setTitle("Titel");
            GridBagConstraintsData titleBarLayout = new GridBagConstraintsData(0, 0, 1, 1, 100D, 0D, "c", "h", 0, 0, 0, 0);
            titleBar.setConstraints(titleBarLayout);
            addChild(titleBar);
            messageLabel = new GuiLabel();
            messageLabel.setName("messagesLabel");
            messageLabel.setDesignResolution(96);
            messageLabel.applyTranslator(translator);
            messageLabel.setScaleForResolution(true);
            messageLabel.setMinimumWidth(10);
            messageLabel.setMinimumHeight(10);
            messageLabel.setText("!!Meldungen");
            GridBagConstraintsData messageLabelLayout = new GridBagConstraintsData(0, 1, 1, 1, 0D, 0D, "w", "n", 8, 8, 0, 8);
            messageLabel.setConstraints(messageLabelLayout);
            addChild(messageLabel);
            messageScrollPane = new ScrollPane();
            messageScrollPane.setName("messagesScrollPane");
            messageScrollPane.setDesignResolution(96);
            messageScrollPane.applyTranslator(translator);
            messageScrollPane.setScaleForResolution(true);
            messageScrollPane.setMinimumWidth(10);
            messageScrollPane.setMinimumHeight(10);
            messageScrollPane.setBorderWidth(1);
            NamedColor messageScrollPaneBorderColor = new NamedColor("clDesignTextFieldBorder");
            messageScrollPane.setBorderColor(messageScrollPaneBorderColor);
            messageArea = new GuiTextArea();
            messageArea.setName("messagesTextArea");
            messageArea.setDesignResolution(96);
            messageArea.applyTranslator(translator);
            messageArea.setScaleForResolution(true);
            messageArea.setMinimumWidth(200);
            messageArea.setMinimumHeight(100);
            messageArea.setEditable6(false);
            messageArea.setScrollToVisible(true);
            BorderConstraints messageAreaLayout = new BorderConstraints();
            messageArea.setConstraints(messageAreaLayout);
            messageScrollPane.addChild(messageArea);
            GridBagConstraintsData messageScrollPaneLayout = new GridBagConstraintsData(0, 2, 1, 1, 100D, 100D, "c", "b", 8, 8, 0, 8);
            messageScrollPane.setConstraints(messageScrollPaneLayout);
            addChild(messageScrollPane);
            progressPanel = new GuiPanel();
            progressPanel.setName("panelProgressbar");
            progressPanel.setDesignResolution(96);
            progressPanel.applyTranslator(translator);
            progressPanel.setScaleForResolution(true);
            progressPanel.setMinimumWidth(10);
            progressPanel.setMinimumHeight(16);
            progressPanel.setMaximumHeight(16);
            LayoutBorder progressPanelLayout = new LayoutBorder();
            progressPanel.setLayout(progressPanelLayout);
            progressBar = new GuiProgressBar();
            progressBar.setName("progressbar");
            progressBar.setDesignResolution(96);
            progressBar.applyTranslator(translator);
            progressBar.setScaleForResolution(true);
            progressBar.setMinimumWidth(10);
            progressBar.setMinimumHeight(10);
            progressBar.setVisible(false);
            progressBar.setFractionDigits(2);
            BorderConstraints progressBarLayout = new BorderConstraints();
            progressBar.setConstraints(progressBarLayout);
            progressPanel.addChild(progressBar);
            // Row 3 of the grid holds the progress panel, between the message area and the button
            // panel.
            GridBagConstraintsData progressPanelLayout0 = new GridBagConstraintsData(0, 3, 1, 1, 100D, 0D, "c", "b", 0, 8, 0, 8);
            progressPanel.setConstraints(progressPanelLayout0);
            addChild(progressPanel);
            buttonPanel = new GuiButtonPanel();
            buttonPanel.setName("buttonPanel");
            buttonPanel.setDesignResolution(96);
            buttonPanel.applyTranslator(translator);
            buttonPanel.setScaleForResolution(true);
            buttonPanel.setMinimumWidth(10);
            buttonPanel.setMinimumHeight(10);
            buttonPanel.setDialogStyle(GuiButtonPanel.DialogStyle.CLOSE);
            buttonPanel.addEventListener(new BaseEventListener("buttonCancelActionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCancelled(event);
                }
            });
            buttonPanel.addEventListener(new BaseEventListener("buttonCloseActionPerformedEvent") {

                @Override
                public void handleEvent(ControlEvent event) {
                    onCloseButton(event);
                }
            });
            GridBagConstraintsData buttonPanelLayout = new GridBagConstraintsData(0, 4, 1, 1, 0D, 0D, "c", "h", 0, 0, 0, 0);
            buttonPanel.setConstraints(buttonPanelLayout);
            addChild(buttonPanel);
        }
    }
}
