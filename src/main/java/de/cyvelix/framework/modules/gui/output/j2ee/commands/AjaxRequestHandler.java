/*
 * Runs one batch of browser AJAX commands and returns the browser commands to send back. After
 * checking the session, the application pool and the active window, it hands the batch to a
 * session worker thread while the request thread waits on the session's message queue. Each
 * command is split on "@DW@" and handled as a ping, a window-size report, a client log report, a
 * bookmark navigation or a control event. If any command asked for a repaint, the window is laid
 * out and flushed, and the commands buffered in its writer become the response. The returned list
 * is also kept in the session so later client error reports can be logged with that context.
 */
package de.cyvelix.framework.modules.gui.output.j2ee.commands;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.controls.AbstractGuiControl;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiTextField;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.WindowContext;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.misc.ContentTypes;
import de.cyvelix.framework.modules.gui.misc.bookmarks.Bookmarks;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionTask;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.timing.LogSizeTimer;
import de.cyvelix.framework.modules.gui.misc.logger.timing.LogTimer;
import de.cyvelix.framework.modules.gui.output.j2ee.J2EEServlet;
import de.cyvelix.framework.modules.gui.output.j2ee.events.J2eeEventUtils;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.J2EEMessageQueue;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppFinishedMessage;
import de.cyvelix.framework.modules.gui.output.j2ee.messagequeue.messages.AppRunningMessage;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.BrowserInfo;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.EventHelper;
import de.cyvelix.framework.modules.gui.output.j2ee.misc.SessionHelper;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.modules.plugins.PluginRegistry;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.framework.utils.HTMLUtils;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class AjaxRequestHandler {

    /**
     * Returns an empty list if there is no active session, the application pool is stopping, there
     * is no active window, the final window has no writer, or no command set the repaint flag.
     */
    public static List<String> executeAjaxCommands(final List<String> ajaxCommands) {
        Logger2.log(LogCategory.PERFORMANCE, LogType.DEBUG, "#######################################");
        Session2 session = null;
        try {
            LogTimer lt = new LogTimer(LogCategory.PERFORMANCE, LogType.DEBUG);

            // A session found here is always deregistered in the outer finally, including on the
            // early returns below.
            session = Session2.getCurrent();
            if ((session == null) || !session.isActive()) {
                return new ArrayListEx<String>();
            }
            final Session2 sessionRef = session;

            if (J2EEServlet.getApplicationPool().isStopping()) {
                return new ArrayListEx<String>();
            }
            final GuiWindow window = session.getActiveWindow();
            if (window == null) {
                return new ArrayListEx<String>();
            }

            // The queue is locked and gets an AppRunningMessage before the worker starts. On each
            // path out of the worker an AppFinishedMessage is added and notifyLockingThread is
            // called, which lets waitForAppMessages below return.
            final J2EEMessageQueue messageQueue = (J2EEMessageQueue)session.getAttribute("session_j2ee_messagequeue");
            messageQueue.lock();
            messageQueue.add(new AppRunningMessage(Thread.currentThread().getId()));

            // The anonymous task can only capture final locals, so these holders carry results
            // back to the request thread: the window the batch ended on, and whether any command
            // needs output.
            final ValueHolder<GuiWindow> windowHolder = new ValueHolder<GuiWindow>(window);
            final ValueHolder<Boolean> repaintFlag = new ValueHolder<Boolean>(false);
            final ExecutionResult res = session.startThread(null, false, new ExecutionTask() {

                @Override
                public void run(final ExecutionResult result) {
                    // If the session cannot be acquired, no command runs and the repaint flag
                    // stays false, so the request returns an empty list.
                    if (!sessionRef.acquire(true)) {
                        messageQueue.add(new AppFinishedMessage(Thread.currentThread().getId(), null));
                        messageQueue.notifyLockingThread();
                        return;
                    }
                    // Starts as the active window; a currentBrowserRootWindow command replaces it,
                    // and later commands in the same batch target the new window.
                    GuiWindow window = sessionRef.getActiveWindow();
                    try {
                        for (String command : ajaxCommands) {
                            Logger2.log(LogCategory.AJAX_COMMANDS, LogType.DEBUG, "     >>>>> " + command);

                            // For example "btn1@DW@button@DW@onClick@DW@x" gives four parts:
                            // sender id, entity type, event name and parameters.
                            List<String> commandParts = StringUtil.splitTokens(command, "@DW@", true);

                            // Placeholders keep missing parts non-null; a two-part command gets
                            // eventName "NO_EVENT_FOUND".
                            String senderId = "NO_EVENT_HANDLER_COMPONENT_ID_FOUND";
                            String entityType = "NO_RECEIVER_ID_FOUND";
                            String eventName = "NO_EVENT_FOUND";
                            String eventParams = "NO_EVENT_PARAMETERS_FOUND";
                            int commandPartsCount = commandParts.size();
                            if (commandPartsCount >= 1) {
                                senderId = commandParts.get(0);
                            }
                            if (commandPartsCount >= 2) {
                                entityType = commandParts.get(1);
                            }
                            if (commandPartsCount >= 3) {
                                eventName = commandParts.get(2);
                            }
                            if (commandPartsCount >= 4) {
                                eventParams = commandParts.get(3);
                            }

                            // A ping only sets the repaint flag, so pending output in the window's
                            // writer gets delivered.
                            if ((commandParts.size() == 1) && commandParts.get(0).equals("ping")) {
                                repaintFlag.setValue(true);
                                continue;
                            }

                            // Form is currentBrowserRootWindow@DW@windowId@DW@width@DW@height. An
                            // unknown window id ends the whole loop with break, so any remaining
                            // commands are skipped.
                            if ((commandParts.size() == 4) && (commandParts.get(0).equals("currentBrowserRootWindow"))) {
                                String windowId = commandParts.get(1);
                                WindowContext wc = sessionRef.getWindowEntry(windowId);
                                if (wc == null) {
                                    break;
                                }
                                window = wc.getWindow();
                                // A value that does not parse keeps the window's current size, so
                                // "abc@DW@600" changes only the height to 600.
                                int width = StringUtil.parseIntOrDefault(commandParts.get(2), window.getWidth());
                                int height = StringUtil.parseIntOrDefault(commandParts.get(3), window.getHeight());
                                window.setSize(width, height);
                                // The browser info is resized only when isFlagA is set, and the
                                // window becomes the session's active window only when isFlagB is
                                // not set.
                                if (wc.isFlagA()) {
                                    BrowserInfo.getCurrent().resizeWindow(width, height);
                                }
                                if (!wc.isFlagB()) {
                                    sessionRef.setActiveWindow(window);
                                }
                                // Lets the request thread read the output of this window instead
                                // of the one it started with.
                                windowHolder.setValue(window);
                            } else {
                                // Activity is refreshed at most once per second for events that
                                // are not invisible URI events: 1500 ms after the last activity it
                                // refreshes, after 400 ms it does not, and with no recorded
                                // activity it always refreshes.
                                if (ControlEvent.isNotInvisibleUriEvent(eventName)) {
                                    Date now = new Date();
                                    Date lastOne = sessionRef.getLastActivity();
                                    if (lastOne == null) {
                                        sessionRef.touchLastActivity();
                                        SessionHelper.refreshSessionTimer(sessionRef);
                                    } else {
                                        if ((now.getTime() - lastOne.getTime()) > 1000) {
                                            sessionRef.touchLastActivity();
                                            SessionHelper.refreshSessionTimer(sessionRef);
                                        }
                                    }
                                }
                                // Form is senderId@DW@autoFillValue@DW@text. The text is set only
                                // on text fields, and no event is fired.
                                if ((commandParts.size() == 3) && commandParts.get(1).equals("autoFillValue")) {
                                    repaintFlag.setValue(true);
                                    AbstractGuiControl control = window.findControlById(senderId);
                                    if (control instanceof GuiTextField) {
                                        ((GuiTextField)control).setText(commandParts.get(2));
                                    }
                                } else if ((commandParts.size() == 3) && commandParts.get(1).equals("browserNavigationBackward")) {
                                    repaintFlag.setValue(true);
                                    // The third part is parsed into bookmarks; backward navigation
                                    // loads them into the current application, forward navigation
                                    // stores them.
                                    Bookmarks bookmark = new Bookmarks();
                                    bookmark.parse(commandParts.get(2));
                                    AbstractApplication.getCurrentApplication().loadBookmarks(bookmark);
                                } else if ((commandParts.size() == 3) && commandParts.get(1).equals("browserNavigationForward")) {
                                    repaintFlag.setValue(true);
                                    Bookmarks bookmark = new Bookmarks();
                                    bookmark.parse(commandParts.get(2));
                                    AbstractApplication.getCurrentApplication().storeBookmarks(bookmark);
                                } else if ((commandParts.size() >= 3) && (commandParts.get(0).equals("error") || commandParts.get(0).equals("debug") || commandParts.get(0).equals("info"))) {
                                    LogType logType = LogType.valueOf(commandParts.get(0).toUpperCase());
                                    BrowserInfo browserInfo = BrowserInfo.getCurrent();
                                    String browserInfoStr = (browserInfo != null) ? browserInfo.toString() : "";
                                    if (commandParts.get(1).equals("ajax")) {
                                        // An "ajax" report carries name, cause, the failing
                                        // command as a byte list, and a stack trace, separated by
                                        // "@DWSUB@"; missing fields become empty strings.
                                        List<String> parts = StringUtil.splitTokens(commandParts.get(2), "@DWSUB@", true);
                                        String name = (parts.size() > 0) ? parts.get(0) : "";
                                        String cause = (parts.size() > 1) ? parts.get(1) : "";
                                        String ajaxCommand = (parts.size() > 2) ? decodeByteList(parts.get(2)) : "";
                                        String stackTrace = (parts.size() > 3) ? parts.get(3) : "";
                                        // The client sends "@ERR@" and "@ERRSUB@" in place of the
                                        // separators. Mapping them back gives the command the form
                                        // used in this handler's command strings, which
                                        // logJavascriptErrorContext needs to find it in the last
                                        // response.
                                        ajaxCommand = ajaxCommand.replace("@ERR@", "@DW@").replace("@ERRSUB@", "@DWSUB@");
                                        Logger2.log(LogCategory.CLIENT_ERRORS, logType, "Error executing javascript (name=\"" + name + "\" cause=\"" + cause + "\" command=\"" + ajaxCommand + "\" " + browserInfoStr + ")");
                                        logErrorStacktrace(logType, stackTrace);
                                        logJavascriptErrorContext(logType, ajaxCommand);
                                    } else if (commandParts.get(1).equals("html")) {
                                        // An "html" report carries message, URL, line and stack
                                        // trace.
                                        List<String> parts = StringUtil.splitTokens(commandParts.get(2), "@DWSUB@", true);
                                        String message = (parts.size() > 0) ? parts.get(0) : "";
                                        String url = (parts.size() > 1) ? parts.get(1) : "";
                                        String line = (parts.size() > 2) ? parts.get(2) : "";
                                        String stackTrace = (parts.size() > 3) ? parts.get(3) : "";
                                        Logger2.log(LogCategory.CLIENT_ERRORS, logType, "Error executing javascript (message=\"" + message + "\" url=\"" + url + "\" line=\"" + line + "\" " + browserInfoStr + ")");
                                        logErrorStacktrace(logType, stackTrace);
                                    } else if (commandParts.get(1).equals("url")) {
                                        List<String> parts = StringUtil.splitTokens(commandParts.get(2), "@DWSUB@", true);
                                        String statuscode = (parts.size() > 0) ? parts.get(0) : "";
                                        String url = (parts.size() > 1) ? parts.get(1) : "";
                                        String qs = (parts.size() > 2) ? parts.get(2) : "";
                                        // The fourth field names the log category; without it
                                        // "J2EE_ERRORS" is looked up, and a name with no match
                                        // falls back to CLIENT_ERRORS.
                                        LogCategory logCategory = LogCategory.getByName((parts.size() > 3) ? parts.get(3) : "J2EE_ERRORS");
                                        if (logCategory == null) {
                                            logCategory = LogCategory.CLIENT_ERRORS;
                                        }
                                        Logger2.log(logCategory, logType, "Error loading external resource (statuscode=\"" + statuscode + "\" url=\"" + url + "\" querystring=\"" + qs + "\" " + browserInfoStr + ")");
                                    }
                                } else {
                                    // Any other command is a control event. It is ignored when the
                                    // sender is not found, or when the control is not active in
                                    // the window and the event name is not an internal one.
                                    AbstractGuiControl control = window.findControlById(senderId);
                                    if ((control != null) && (control.isActiveInWindow(window) || ControlEvent.isInternalEventName(eventName))) {
                                        repaintFlag.setValue(true);

                                        // Text is read before and after addStaticScripts so that
                                        // an onChangeEvent leaving a text field or text area
                                        // unchanged is skipped; the repaint flag has already been
                                        // set by then.
                                        String oldText = getComponentText(control);
                                        LogTimer lt1 = new LogTimer(LogCategory.PERFORMANCE, LogType.DEBUG);
                                        control.addStaticScripts(eventName, commandParts);
                                        lt1.stop("AJAX update from servlet request").log();
                                        String newText = getComponentText(control);

                                        // an unchanged text needs no change event
                                        if (eventName.equals("onChangeEvent") && (oldText != null) && (newText != null) && oldText.equals(newText)) {
                                            continue;
                                        }

                                        // Unlike the throttled refresh above, every fired event
                                        // updates the last activity time.
                                        sessionRef.touchLastActivity();
                                        lt1 = new LogTimer(LogCategory.PERFORMANCE, LogType.DEBUG);
                                        J2eeEventUtils.fireEvent(control, entityType, eventName, window, eventParams);
                                        lt1.stop("AJAX fire event").log();
                                    }
                                }
                            }
                        }

                    } catch (Throwable e) {
                        // A failure skips the rest of the batch. The finally block still repaints
                        // whatever was flagged and signals the queue.
                        sessionRef.releaseLocks();
                        Logger2.getInstance().handleThrowable(e);
                    } finally {
                        try {
                            // Uses the worker's window, which may have been switched by the batch;
                            // without a writer there is nothing to flush into.
                            if (repaintFlag.getValue() && (window.getHtmlWriter() != null)) {
                                LogTimer lt = new LogTimer(LogCategory.PERFORMANCE, LogType.DEBUG);
                                // Layout runs before flush so the flushed output reflects the new
                                // layout; text measures and bookmarks are sent after it.
                                window.layoutTree();
                                window.flush();
                                lt.stop("AJAX repainting layout").log();
                                HTMLUtils.sendPendingTextMeasures();
                                Bookmarks.applyToWindow(sessionRef, window);
                            }
                        } finally {
                            // The inner finally signals the request thread even when the repaint
                            // throws, so it is not left waiting.
                            messageQueue.add(new AppFinishedMessage(Thread.currentThread().getId(), null));
                            messageQueue.notifyLockingThread();
                            try {
                                // Locks may already have been released by the catch above, which
                                // is why the exception is swallowed here.
                                sessionRef.releaseLocks();
                            } catch (IllegalMonitorStateException e) {
                                // Falls kein Lock mehr hielt
                            }
                        }
                    }
                }
            });

            if (res != null) {
                try {
                    // Any failure while waiting is ignored, and the response is built from
                    // whatever the writer holds.
                    J2EEServlet.waitForAppMessages(session, res.getThread());
                } catch (Throwable e) {
                    // ignored
                }
            }

            // The writer of the window the batch ended on, which can differ from the window
            // captured at the start.
            BrowserCommandBuffer clonedBuffer = windowHolder.getValue().getHtmlWriter();
            if (clonedBuffer == null) {
                return new ArrayListEx<String>();
            }
            // When the batch moved to another window and the starting window is no longer
            // registered in the session, the buffer is cleared with clear(false).
            if ((windowHolder.getValue() != window) && (sessionRef.getWindowEntry(window.getWindowId()) == null)) {
                clonedBuffer.clear(false);
            }
            // Without a repaint the method returns an empty list and takeCommands is not called on
            // the buffer.
            if (repaintFlag.getValue()) {
                // Plugin scripts from the registry are appended after the commands produced by the
                // batch.
                for (String plugin : PluginRegistry.collectListTwo()) {
                    clonedBuffer.evaluateJavascript(plugin, false);
                }
                clonedBuffer.setChildThreadCount(session.getActiveThreadCount(), false);

                // The output length and the window ids to confirm are read before takeCommands is
                // called.
                final long length = clonedBuffer.getLogLength();
                Set<String> windowsToReportSize = clonedBuffer.getPendingWindowIds();
                List<String> commands = clonedBuffer.takeCommands();
                // A copy is stored so a later client error report can find the failing command in
                // this list.
                session.setAttribute("session_j2ee_lastajaxcommands", new ArrayList<String>(commands));
                if (Logger2.getInstance().isCategoryActive(LogCategory.AJAX_COMMANDS)) {
                    for (String command : commands) {
                        Logger2.log(LogCategory.AJAX_COMMANDS, LogType.DEBUG, "<<<<<      " + command);
                    }
                }

                lt.stop("AJAX serving overall").log();

                LogSizeTimer lty = new LogSizeTimer(LogCategory.OUTPUT_SIZE, LogType.DEBUG);
                lty.setMessage("AJAX command output size (before gzip)").logSize(length);

                FrameworkUtils.logMemoryUsageAfterGc();

                // Each window id reported by the buffer is confirmed once its commands have been
                // taken.
                for (String windowId : windowsToReportSize) {
                    EventHelper.confirm(session, windowId);
                }

                return commands;
            }

            return new ArrayListEx<String>();
        } finally {
            if (session != null) {
                SessionManager.getInstance().deregisterThread(session, Thread.currentThread());
            }
        }
    }

    /**
     * Returns null for controls that are not text fields or text areas, so the unchanged-text skip
     * applies only to those two types.
     */
    private static String getComponentText(AbstractGuiControl control) {
        if (control.isType("textfield")) {
            GuiTextField field = (GuiTextField)control;
            return field.getText();
        } else if (control.isType("textarea")) {
            GuiTextArea field = (GuiTextArea)control;
            return field.getText();
        }
        return null;
    }

    private static void logJavascriptErrorContext(LogType logType, String script) {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }
        @SuppressWarnings("unchecked")
        List<String> ajaxCommands = (List<String>)session.getAttribute("session_j2ee_lastajaxcommands");
        if (ajaxCommands != null) {
            int i = ajaxCommands.indexOf(script);
            if (i > -1) {
                ajaxCommands = ajaxCommands.subList(0, i + 1);
            }
            String s = StringUtil.join(ajaxCommands, "@DX@");
            Logger2.log(LogCategory.CLIENT_ERRORS, logType, "Error executing javascript (context=" + StringUtil.abbreviate(s, 10000) + ")");
        }
    }

    private static void logErrorStacktrace(LogType logType, String stackTrace) {
        // An empty trace logs nothing; otherwise each non-empty line is put on its own line,
        // indented by two tabs.
        if (stackTrace.isEmpty()) {
            return;
        }
        List<String> stackTraceLines = StringUtil.splitSimple(stackTrace, "\n");
        StringBuilder sb = new StringBuilder();
        for (String line : stackTraceLines) {
            if (!line.isEmpty()) {
                sb.append("\n\t\t").append(line);
            }
        }
        Logger2.log(LogCategory.CLIENT_ERRORS, logType, "Error Stacktrace:" + sb);
    }

    // Decodes a comma-separated list of byte values as UTF-8 text
    private static String decodeByteList(String byteListString) {
        // Empty input is returned unchanged.
        if (!StringUtil.allEmpty(new String[]{byteListString})) {
            String[] byteList = StringUtil.splitToArray(byteListString, ",", true, false);
            if (byteList.length > 0) {
                byte[] data = new byte[byteList.length];
                for (int i = 0; i < byteList.length; i++) {
                    // Entries that do not parse become 0, and the cast keeps the low eight bits,
                    // so 200 becomes -56, which is the same byte 0xC8. For example "72,105"
                    // decodes to "Hi".
                    data[i] = (byte)StringUtil.parseIntOrDefault(byteList[i], 0);
                }
                try {
                    return new String(data, ContentTypes.Charset.UTF8.getCharsetName());
                } catch (UnsupportedEncodingException e) {
                    Logger2.logException(LogCategory.CLIENT_ERRORS, LogType.ERROR, e);
                    // If UTF-8 is reported unsupported, the bytes are decoded with the platform
                    // default charset.
                    return new String(data);
                }
            }
        }
        return byteListString;
    }

}
