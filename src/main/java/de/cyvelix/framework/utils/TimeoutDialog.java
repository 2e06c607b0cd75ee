/*
 * Blocks the constructing thread until the subclass's isConditionMet returns true, polling every
 * 300 ms. Each time timeoutMillis passes since lastCheckTime without the condition being met, it
 * does one of two things. With no current session, or one that forbids dialogs, it throws a
 * RuntimeException carrying text and the caller's stack trace. Otherwise it shows a modal
 * WaitingTextDialog that keeps re-checking the condition and shows the latest text. OK or CANCEL
 * ends the wait, and CANCEL also shuts down; any other result closes the dialog and starts a new
 * timeout window.
 */
package de.cyvelix.framework.utils;

import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.dialogs.ModalResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionException;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.utils.gui.WaitingTextDialog;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.CharsetCodec;

/**
 * Der TimeoutHandlerDialog ist eine Möglichkeit während des Wartens auf einen Task das Dialogfenster anzeigen zu lassen.
 *
 */
public abstract class TimeoutDialog {

    private String title;
    private long timeoutMillis;
    /**
     * Start of the current timeout window; set in the constructor and reset after a dialog that
     * closed with neither OK nor CANCEL.
     */
    private long lastCheckTime;
    /**
     * Message for both the waiting dialog and the timeout exception; setText may change it while
     * the loop runs, and the dialog copies it in on each of its condition checks.
     */
    private String text = "";

    public TimeoutDialog(String title, long timeoutMillis) {
        this.title = title;
        this.timeoutMillis = timeoutMillis;
        lastCheckTime = System.currentTimeMillis();
        while (!isConditionMet()) {
            // A true result from sleepInterrupted ends the wait with an ExecutionException instead
            // of polling again.
            if (CharsetCodec.sleepInterrupted(300L)) {
                throw new ExecutionException("TimeoutHandlerDialog was interrupted");
            }
            // Captured on the waiting thread so the exception and the cancel logs show where the
            // wait was started.
            String currentThreadStackTrace = Utils.getCurrentThreadStackTrace();
            if (isTimedOut(this.timeoutMillis)) {
                Session2 currentSession = Session2.getCurrent();
                if ((currentSession == null) || !currentSession.isDialogAllowed()) {
                    throw new RuntimeException(text + "\n" + currentThreadStackTrace);
                } else {
                    Logger2.log(LogCategory.GUI, LogType.DEBUG, "TimeoutHandlerDialog thread: " + Thread.currentThread().getName());
                    WaitingTextDialog waitingTextDialog = new WaitingTextDialog(this.title, text) {
                        @Override
                        public boolean isConditionMet() {
                            // Each check the dialog makes first queues the current text onto it
                            // through Session2.invokeLater, then answers with the outer condition.
                            Session2.invokeLater(() -> setText(TimeoutDialog.this.text));
                            return TimeoutDialog.this.isConditionMet();
                        }
                    };
                    ModalResult modalResult;
                    try {
                        // Modal blocking is switched off only while this dialog is shown; the
                        // finally block turns it back on even if showModal throws.
                        currentSession.setModalBlocking(false);
                        modalResult = waitingTextDialog.showModal();
                    } finally {
                        currentSession.setModalBlocking(true);
                    }
                    if (modalResult == ModalResult.CANCEL) {
                        if (SwingOutputHandler.isSwingActive()) {
                            Logger2.log(LogCategory.GUI_ERROR, LogType.ERROR, "Stacktrace for calling TimeoutHandlerDialog:\n" + currentThreadStackTrace);
                            Logger2.log(LogCategory.GUI_ERROR, LogType.ERROR, "Forced system exit in TimeoutHandlerDialog caused by user");
                            // Ends the whole JVM with status -1.
                            System.exit(-1);
                        } else {
                            // Outside Swing the shutdown runs as a named default thread of the
                            // session: a J2EE application is shut down, otherwise the session
                            // window is hidden and the session destroyed.
                            Session2 shutdownSession = Session2.getCurrent();
                            if (shutdownSession != null) {
                                String internalThreadName = "TimeoutHandlerDialogShutdownThread";
                                shutdownSession.startDefaultThread(new ExecutionTask() {
                                    @Override
                                    public void run(ExecutionResult executionResult) {
                                        if (J2eeOutput.isHmiJ2ee()) {
                                            shutdownSession.getApplication().shutdown(-1, false);
                                        } else {
                                            GuiWindow sessionWindow = shutdownSession.getCurrentWindow();
                                            if (sessionWindow != null) {
                                                sessionWindow.setVisible(false);
                                            }
                                            SessionManager.getInstance().destroySession(shutdownSession);
                                        }
                                    }
                                }).setName(internalThreadName);
                            }
                            Logger2.log(LogCategory.GUI_ERROR, LogType.ERROR, "Stacktrace for calling TimeoutHandlerDialog:\n" + currentThreadStackTrace);
                            Logger2.getInstance().logShutdownReason("Shutdown in TimeoutHandlerDialog caused by user");
                        }
                        // Leaves the loop even though the condition may still be false.
                        break;
                    } else if (modalResult == ModalResult.OK) {
                        break;
                    }
                    waitingTextDialog.close();
                    // Restarting the window means the dialog reappears only after another full
                    // timeoutMillis.
                    lastCheckTime = System.currentTimeMillis();
                }
            }
        }
    }

    public abstract boolean isConditionMet();

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Überprüft ob der an {@code lastCheckTime} geknüpfte Timeout überschritten ist.
     *
     * @param timeout Der Timeout in Millisekunden
     * @return true, wenn der Timeout erreicht ist
     */
    public boolean isTimedOut(long timeout) {
        // Strict comparison: with lastCheckTime 1000 and timeout 500 the result turns true only
        // from 1501 ms on.
        return (lastCheckTime + timeout) < System.currentTimeMillis();
    }
}
