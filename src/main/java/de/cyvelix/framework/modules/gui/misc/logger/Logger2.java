/*
 * Collects the application's log output in one shared logger: messages pass a category filter,
 * become one tab-separated line each, and go to standard out or err and to a log file that can
 * roll over by date and be pruned to a set number of files. Static entry points and the many alias
 * methods all end in logMessage, which holds this object's monitor while it builds and writes the
 * line. handleException logs a throwable and then, depending on session, translation and output
 * mode, shows a framework error window, shows a Swing error dialog or rethrows it wrapped. File
 * settings go through setLogFile and setLogFileDatePattern, since both recompute the dated
 * file-name format.
 */
package de.cyvelix.framework.modules.gui.misc.logger;

import com.jniwrapper.win32.shell.ShellFolder;

import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.app.verification.VerifyError;
import de.cyvelix.framework.modules.gui.controls.GuiButton;
import de.cyvelix.framework.modules.gui.controls.GuiLabel;
import de.cyvelix.framework.modules.gui.controls.GuiPanel;
import de.cyvelix.framework.modules.gui.controls.GuiTextArea;
import de.cyvelix.framework.modules.gui.controls.GuiToggleButton;
import de.cyvelix.framework.modules.gui.controls.GuiWindow;
import de.cyvelix.framework.modules.gui.controls.ScrollPane;
import de.cyvelix.framework.modules.gui.controls.WindowContext;
import de.cyvelix.framework.modules.gui.layout.constraints.ConstraintsBorder;
import de.cyvelix.framework.modules.gui.event.BaseEventListener;
import de.cyvelix.framework.modules.gui.event.ControlEvent;
import de.cyvelix.framework.modules.gui.event.EventFactory;
import de.cyvelix.framework.modules.gui.event.EventListenerOptions;
import de.cyvelix.framework.modules.gui.layout.LayoutBorder;
import de.cyvelix.framework.modules.gui.layout.LayoutFlow;
import de.cyvelix.framework.modules.gui.misc.AppSettings;
import de.cyvelix.framework.modules.gui.misc.designcolors.DesignColor;
import de.cyvelix.framework.modules.gui.misc.startparameter.StartParameters;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.output.OutputHandler;
import de.cyvelix.framework.modules.gui.output.j2ee.J2eeOutput;
import de.cyvelix.framework.modules.gui.output.swing.SwingOutputHandler;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.geometry.GeometryUtils;
import de.cyvelix.util.Utils;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.CloseCheckingOutputStream;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistry;
import de.cyvelix.util.system.SystemUtils;
import de.cyvelix.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.apache.avalon.framework.ExceptionUtil;

public class Logger2 {

    /**
     * Timestamp of each line; SimpleDateFormat is not thread-safe, and it is only used in
     * buildLogLine, whose two callers both hold this object's monitor.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS");
    private static Logger2 instance;
    /**
     * Categories whose non-ERROR, non-INFO messages are written for every session. A synchronized
     * set locks on itself, which setLogCategories and getLogCategories rely on.
     */
    private final Set<LogCategory> logCategories = Collections.synchronizedSet(new HashSet<LogCategory>());
    /**
     * Optional extra column in each line; null leaves out both the column and its tab.
     */
    private String loggingName;
    /**
     * When true, isLoggable also checks the per-session category set stored under
     * "session_logging".
     */
    private boolean sessionLogging = false;
    private boolean logToStdOut = true;
    /**
     * When false, handleException only logs and returns, with no thread dump and no error window.
     */
    private boolean guiExceptionHandling = true;
    /**
     * Base log file. With a date pattern, its name and extension are the template for the dated
     * files; without one it is written directly. Null turns file output off.
     */
    private DWFile logFile;
    private String logFileDatePattern = null;
    /**
     * Derived by updateLogFileFormat from logFile and logFileDatePattern; null means no rolling.
     */
    private SimpleDateFormat logFileFormat = null;
    /**
     * Cached dated file, recomputed only when getCurrentLogFile decides a roll check is due.
     */
    private DWFile currentLogFile = null;
    /**
     * Time of the last file-name evaluation for minute-based rolling; 0 forces a fresh evaluation.
     */
    private long lastRollTime;
    /**
     * Number of dated files kept; 0 means unlimited.
     */
    private int logFileHistory = 0;
    /**
     * Bounds of the current day window for daily rolling; both at 0 means there is no window yet,
     * so the next call recomputes.
     */
    private long rollStartTime = 0;
    private long rollEndTime = 0;
    /**
     * Registry of LogEntry callbacks; each accepted message is fired to it before being written.
     */
    private ObserverRegistry logListeners;
    /**
     * false switches all logging off (e.g. while a database migration writes its own log).
     */
    private volatile boolean active = true;

    protected Logger2() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards. Every static
     * logging method goes through here, so the first log call creates the logger.
     */
    public static Logger2 getInstance() {
        if (instance == null) {
            // The one logger of the application is a Logger, so callers that know it under that name
            // get the same object.
            instance = new Logger();
        }
        return instance;
    }

    /**
     * see {@link #getInstance()}
     */
    public static Logger2 getLogger() {
        return getInstance();
    }

    /**
     * see {@link #getInstance()}
     */
    public static Logger2 get() {
        return getInstance();
    }

    /**
     * see {@link #ensureInitialized()}
     */
    public static void init() {
        ensureInitialized();
    }

    /**
     * Creates the logger if it does not exist yet.
     */
    public static void ensureInitialized() {
        getInstance();
    }

    public static void log(LogCategory logCategory, LogType logType, Throwable t) {
        logException(logCategory, logType, t);
    }

    /**
     * Static convenience with showDialog true; see the four-argument form for what that flag does
     * here.
     */
    public static void log(LogCategory logCategory, LogType logType, String message) {
        log(logCategory, logType, message, true);
    }

    public static void logWithStackTrace(LogCategory logCategory, LogType logType, String message, Throwable t) {
        // The stack trace is formatted by the Avalon ExceptionUtil and appended after a newline.
        log (logCategory, logType, message+"\n"+ExceptionUtil.printStackTrace(t));
    }

    /**
     * Logs the message followed by the stack trace of the calling thread, to show where it was logged from
     */
    public static void logWithStackTrace(LogCategory logCategory, LogType logType, String message) {
        log(logCategory, logType, message + "\n" + Utils.getCurrentThreadStackTrace());
    }

    public static void log(LogCategory logCategory, LogType logType, String message, boolean showDialog) {
        // showDialog is passed to the LogEntry for listeners. Inside logMessage it only decides
        // whether the current session is looked up, which adds the session id column for web
        // output handlers.
        getInstance().logMessage(logCategory, logType, message, showDialog);
    }

    public static void logException(LogCategory logCategory, LogType logType, Throwable t) {
        // Writes only the stack-trace text and shows no window, unlike handleException. The ERROR
        // and INFO types bypass the category filter.
        getInstance().logThrowable(logCategory, logType, t);
    }

    /**
     * Logs the throwable as an APPLICATION error
     */
    public void logException(Throwable t) {
        logThrowable(LogCategory.APPLICATION, LogType.ERROR, t);
    }

    /**
     * Logs the message followed by the stack trace of the throwable as an APPLICATION error
     */
    public void logExceptionWithMessage(Throwable t, String message) {
        logMessage(LogCategory.APPLICATION, LogType.ERROR, message + "\n" + toStackTrace(t), true);
    }

    public void logError(String message) {
        // ERROR type, so it is written even when APPLICATION is not an active category.
        logMessage(LogCategory.APPLICATION, LogType.ERROR, message, true);
    }

    public void logError(Throwable t) {
        logException(t);
    }

    public void logError(Throwable t, String message) {
        logExceptionWithMessage(t, message);
    }

    public void error(String message) {
        logError(message);
    }

    public void error(Throwable t) {
        logException(t);
    }

    public void reportError(String message) {
        logError(message);
    }

    /**
     * There is no warning level: warnings are logged as INFO, so they are always written.
     */
    public void logWarning(String message) {
        logMessage(LogCategory.APPLICATION, LogType.INFO, "Warning: " + message, true);
    }

    public void debug(String message) {
        // DEBUG type: written only when APPLICATION is active, either globally or for the current
        // session.
        logMessage(LogCategory.APPLICATION, LogType.DEBUG, message, true);
    }

    /**
     * Records why the application is shut down
     */
    public void logShutdownReason(String reason) {
        logMessage(LogCategory.APPLICATION, LogType.INFO, "Shutdown reason: " + reason, true);
    }

    public String getStackTraceText(Throwable t) {
        return toStackTrace(t);
    }

    public boolean isEnabled(LogCategory logCategory) {
        return isLoggable(logCategory);
    }

    public boolean isCategoryActive(LogCategory logCategory) {
        return isLoggable(logCategory);
    }

    /**
     * Switches the category on, see {@link #addLogCategory(LogCategory)}
     */
    public void enableChannel(LogCategory logCategory) {
        addLogCategory(logCategory);
    }

    public void warn(String message) {
        logWarning(message);
    }

    public String formatException(Throwable t) {
        return toStackTrace(t);
    }

    public boolean isChannelActive(LogCategory logCategory) {
        return isLoggable(logCategory);
    }

    public Set<LogCategory> getCategories() {
        return getLogCategories();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // logMessage checks this first, so false drops every message, ERROR included, also the
        // ones handleException logs.
        this.active = active;
    }

    public boolean isLogToConsole() {
        return isLogToStdOut();
    }

    public void setLogToConsole(boolean logToConsole) {
        setLogToStdOut(logToConsole);
    }

    public void setLoggingStdOut(boolean logToStdOut) {
        setLogToStdOut(logToStdOut);
    }

    public void setDatePattern(String pattern) {
        setLogFileDatePattern(pattern);
    }

    public void setFileCount(int history) {
        setLogFileHistory(history);
    }

    public void setActiveChannels(Collection<String> names) {
        setLogCategoryNames(names);
    }

    public void handleThrowable(Throwable t) {
        handleException(t);
    }

    public void handleRuntimeException(RuntimeException e) {
        handleException(e);
    }

    /**
     * Handles an error that has no exception of its own like one that has
     */
    public void handleError(String message) {
        // Wrapping the message in a RuntimeException makes its text show up in the logged stack
        // trace and in any error window.
        handleException(new RuntimeException(message));
    }

    public void addLogCategory(LogCategory logCategory) {
        // Adding a category that is already present changes nothing, since the collection is a
        // set.
        logCategories.add(logCategory);
    }

    public Set<LogCategory> getLogCategories() {
        // Returns a read-only view of the live set, not a copy, so later changes show through it;
        // the lock only covers creating the view.
        synchronized (logCategories) {
            return Collections.unmodifiableSet(logCategories);
        }
    }

    public void setLogCategories(Collection<LogCategory> categories) {
        // Clearing and refilling under the set's own lock means a concurrent contains call never
        // sees the set half-replaced.
        synchronized (logCategories) {
            logCategories.clear();
            logCategories.addAll(categories);
        }
    }

    public void setLogCategoryNames(Collection<String> names) {
        // Names that LogCategory.getChannel does not resolve are dropped silently. The result
        // replaces every current category, so an empty collection turns off all category-filtered
        // logging.
        Set<LogCategory> newLogCategories = new HashSet<LogCategory>(names.size());
        for (String name : names) {
            LogCategory logCategory = LogCategory.getChannel(name);
            if (logCategory != null)
                newLogCategories.add(logCategory);
        }
        setLogCategories(newLogCategories);
    }

    public void setLoggingName(String loggingName) {
        this.loggingName = loggingName;
        // Logged after the assignment, so this line already carries the new name column.
        log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting logging name: '" + loggingName + "'");
    }

    public void setSessionLogging(boolean sessionLogging) {
        this.sessionLogging = sessionLogging;
        log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting session logging to enabled: " + sessionLogging);
    }

    public boolean isLogToStdOut() {
        return logToStdOut;
    }

    public void setLogToStdOut(boolean logToStdOut) {
        this.logToStdOut = logToStdOut;
        log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting logging to standard out: " + logToStdOut);
    }

    public boolean isGuiExceptionHandling() {
        return guiExceptionHandling;
    }

    public void setGuiExceptionHandling(boolean guiExceptionHandling) {
        this.guiExceptionHandling = guiExceptionHandling;
        log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting exception handling with GUI: " + guiExceptionHandling);
    }

    public void setLogFile(DWFile logFile) {
        // Logged before the assignment, so this message still goes to the previous destination.
        // Setting the same file again returns early and keeps the current roll state; null stops
        // file output.
        log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting logging file: " + (logFile != null ? "'" + logFile.getAbsolutePath() + "'" : "none"));
        if ((this.logFile != null) && (logFile != null)) {
            if (this.logFile.equals(logFile)) {
                return;
            }
        }
        this.logFile = logFile;
        if (logFile != null) {
            DWFile pd = logFile.getParentDWFile();
            if (pd != null) {
                pd.mkdirs();
            }
        }
        // The dated format depends on both the file and the pattern, so it is rebuilt here.
        updateLogFileFormat();
    }

    public void setLogFileDatePattern(String pattern) {
        // The pattern becomes part of a file name, so it is run through DWFile.sanitizeFileName,
        // and the debug message shows the original if that changed it. Calling it before or after
        // setLogFile ends with the same format, since both recompute it.
        this.logFileDatePattern = pattern;
        if (logFileDatePattern != null) {
            String sanitize = DWFile.sanitizeFileName(logFileDatePattern);
            if (!logFileDatePattern.equals(sanitize)) {
                logFileDatePattern = sanitize;
            }
        }
        updateLogFileFormat();
        if (StringUtil.allEmpty(logFileDatePattern)) {
            log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting no logging file date pattern");
        } else {
            String was = logFileDatePattern.equals(pattern) ? "" : " (was '" + pattern + "')";
            log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting logging file date pattern: " + logFileDatePattern + was);
        }
    }

    public void setLogFileHistory(int history) {
        // Negative values become 0, meaning unlimited; a new limit takes effect the next time a
        // new dated file is created.
        if (history < 0) {
            history = 0;
        }
        log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting logging file history: " + (history == 0 ? "unlimited" : history));
        this.logFileHistory = history;
    }

    public boolean isLoggable(LogCategory cat) {
        // True if the category is active globally or for the current session; logMessage only asks
        // this for types other than ERROR and INFO.
        return logCategories.contains(cat) || isSessionLoggable(cat);
    }

    private boolean isSessionLoggable(LogCategory cat) {
        // The session set is checked against the upper-cased category name, so its entries must be
        // upper case. With the switch off or no current session, nothing is session-loggable.
        if (!sessionLogging) {
            return false;
        }
        Session2 session = Session2.getCurrent();
        if (session != null) {
            @SuppressWarnings("unchecked")
            Set<String> sessionLogCategories = (Set<String>)session.getAttribute("session_logging");
            return (sessionLogCategories != null) && sessionLogCategories.contains(cat.getName().toUpperCase());
        }
        return false;
    }

    private void updateLogFileFormat() {
        // Builds a SimpleDateFormat that quotes the base name and extension as literals around the
        // date pattern. For example, app.log with yyyyMMdd gives 'app_'yyyyMMdd'.log', which
        // formats to app_, then the date, then .log. The roll times are reset so the next
        // getCurrentLogFile call recomputes the file.
        if (StringUtil.allEmpty(logFileDatePattern)) {
            logFileFormat = null;
            return;
        }
        // With a pattern but no file yet, the format stays unchanged; setLogFile recomputes it
        // later.
        if (logFile == null) {
            return;
        }
        String fileName = logFile.getFileName(false);
        String ext = logFile.getExtensionWithDot();
        String fileNameStd = "'" + fileName + "_'" + logFileDatePattern + "'" + ext + "'";
        // Removes empty quote pairs, which SimpleDateFormat would print as a literal quote. With
        // no extension, 'app_'yyyyMMdd'' becomes 'app_'yyyyMMdd.
        fileNameStd = fileNameStd.replace("''", "");
        logFileFormat = new SimpleDateFormat(fileNameStd);
        lastRollTime = 0;
        rollStartTime = 0;
        rollEndTime = 0;
        log(LogCategory.FRAMEWORK, LogType.DEBUG, "Setting logging file formatter: '" + logFileFormat.toPattern() + "'");
    }

    private DWFile getCurrentLogFile() {
        // Returns null without a file, the base file without a pattern, and otherwise the dated
        // file, recomputed only when a roll check is due.
        if (logFile == null) {
            return null;
        }
        if (logFileFormat == null) {
            return logFile;
        }
        long time = System.currentTimeMillis();
        // Without time-of-day fields the file name only changes per day; otherwise it is re-evaluated every minute
        boolean isDailyRollOver = !StringUtil.containsText(logFileDatePattern, "hh", false)
                && !StringUtil.containsText(logFileDatePattern, "mm", false)
                && !StringUtil.containsText(logFileDatePattern, "ss", false);
        boolean sinceRollTime;
        if (isDailyRollOver) {
            // Daily mode recomputes whenever now lies outside the open window between the two
            // bounds. Both start at 0, so the first call always recomputes, and a message at or
            // after the end bound picks a new name.
            sinceRollTime = !((time > rollStartTime) && (time < rollEndTime));
        } else {
            // Minute mode recomputes when more than 60000 ms have passed since lastRollTime, for
            // example 60001 ms later. lastRollTime starts at 0, so the first call recomputes.
            sinceRollTime = (time - lastRollTime) > 60000;
        }
        if (sinceRollTime) {
            // The name is the format applied to the current time, placed in the base file's
            // directory.
            currentLogFile = DWFile.fromParentPath(logFile.getParent(), logFileFormat.format(new java.util.Date()));
            if (currentLogFile.exists()) {
                SystemUtils.release(currentLogFile);
            }
            lastRollTime = time;
            if (isDailyRollOver) {
                // The window runs from the date given for offset 0 from today to the one for
                // offset 1.
                rollStartTime = DateUtils.dateOffsetFromToday(0).getTime();
                rollEndTime = DateUtils.dateOffsetFromToday(1).getTime();
            }
        }
        return currentLogFile;
    }

    private void deleteOldLogFiles() {
        // Called only right after a new file was created, so that file is already counted.
        // Example: with a history of 3 and five matching files, the two oldest are deleted.
        if (logFileHistory == 0) {
            return;
        }
        if (logFileFormat == null) {
            return;
        }
        // Matches every file in the log directory whose name starts with the base name plus an
        // underscore and ends with the extension.
        List<DWFile> files = logFile.getParentDWFile().listByName(new FilenameFilter() {
            String fileName = logFile.getFileName(false);
            String ext = logFile.getExtensionWithDot();

            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(fileName + "_") && name.endsWith(ext);
            }
        });
        // Below the limit nothing is pruned; at exactly the limit the loop below removes nothing
        // either.
        if (files.size() < logFileHistory) {
            return;
        }
        // Sorts ascending by modification time, so index 0 is the oldest file.
        Collections.sort(files, new Comparator<DWFile>() {
            @SuppressWarnings("RedundantIfStatement")
            public int compareByModifiedTime(DWFile dwFile1, DWFile dwFile2) {
                if ((dwFile1.lastModified() - dwFile2.lastModified()) == 0) {
                    return 0;
                } else if (dwFile1.lastModified() > dwFile2.lastModified()) {
                    return 1;
                } else {
                    return -1;
                }
            }

            @Override
            public int compare(DWFile dwFile1, DWFile dwFile2) {
                return compareByModifiedTime(dwFile1, dwFile2);
            }
        });


        // Removes from the front until exactly logFileHistory files remain in the list.
        while (files.size() > logFileHistory) {
            DWFile file = files.remove(0);
            file.delete();
        }
    }

    public void addLogListener(ObserverEvent logger) {
        // Fires the given event to the registry, but only when LogEntry callbacks are registered.
        if ((logListeners != null) && !logListeners.getCallbacks(LogEntry.class).isEmpty()) {
            logListeners.fire(logger);
        }
    }

    protected void logMessage(LogCategory logCategory, LogType logType, String message, boolean showDialog) {
        // All logging ends here. Inactive drops everything, and types other than ERROR and INFO
        // need an active category. The line goes to System.err for ERROR and System.out otherwise,
        // then to the current log file or, in a web app without a file, to a startup log. The
        // monitor keeps lines from different threads whole and in order.
        if (!active) {
            return;
        }
        if (isLoggable(logCategory) || (logType == LogType.ERROR) || (logType == LogType.INFO)) {
            if (logListeners != null) {
                // Listeners are notified before the monitor is taken, and they get the message
                // even when stdout is off and no file is written.
                addLogListener(new LogEntry(logCategory, logType, message, showDialog));
            }
            synchronized (this) {
                // The session is looked up only when showDialog is set; with null, buildLogLine
                // prints a blank session column.
                Session2 session = showDialog ? Session2.getCurrent() : null;
                StringBuilder sbLine = buildLogLine(logCategory, logType, message, session);
                if (logToStdOut) {
                    if (logType == LogType.ERROR) {
                        System.err.println(sbLine);
                    } else {
                        System.out.println(sbLine);
                    }
                }
                if (logFile != null) {
                    DWFile scFile = getCurrentLogFile();
                    // A missing file means a new dated file or a first write; this is the only
                    // place where old files are pruned.
                    if (!scFile.exists()) {
                        scFile.touch();
                        deleteOldLogFiles();
                    }
                    // Whether write failures pop up dialogs depends on Swing being active, not on
                    // the caller's showDialog.
                    writeToFile(scFile, logCategory, logType, message, session, SwingOutputHandler.isSwingActive());
                } else if (AbstractApplication.isWebApp()) {
                    // Without a configured file, web applications write to a startup log under the
                    // common application-data folder, inside a folder named by
                    // AppSettings.companyName.
                    DWFile file = DWFile.fromParentPath(ShellFolder.COMMON_APPDATA.getAbsolutePath(), AppSettings.companyName + File.separatorChar + "PPCore-Startup.log");
                    if (file.exists() && !file.canWrite()) {
                        // An existing startup log that cannot be written is left alone, and a
                        // uniquely named file beside it is used instead.
                        file = FrameworkUtils.createUniqueFile(file.getParentDWFile(), file.getFileName(false), file.getExtensionWithDot());
                    }
                    writeToFile(file, logCategory, logType, message, session, SwingOutputHandler.isSwingActive());
                    SystemUtils.release(file);
                }
            }
        }
    }

    private StringBuilder buildLogLine(LogCategory logCategory, LogType logType,
                                       String message, Session2 session) {
        StringBuilder sbLine = new StringBuilder();
        sbLine.append(dateFormat.format(new Date()));
        sbLine.append("\t");
        sbLine.append((AppSettings.viewerAppName == null) ? "" : AppSettings.viewerAppName);
        sbLine.append("\t");
        sbLine.append("7.24.2.13");
        sbLine.append("\t");
        if (loggingName != null) {
            sbLine.append(loggingName);
            sbLine.append("\t");
        }
        boolean addFiller = true;
        if (session != null) {
            OutputHandler outputHandler = (OutputHandler)session.getAttribute("session_output_handler");
            if (outputHandler != null) {
                // Only j2ee and endpoint output handlers put the session id in this column,
                // left-padded to 32 characters.
                if (outputHandler.getType().equals("j2ee") || (outputHandler.getType().equals("endpoint"))) {
                    sbLine.append(StringUtil.padLeft(session.getId(), ' ', 32));
                    addFiller = false;
                }
            }
        }
        if (addFiller) {
            // Thirty-two spaces keep the following columns aligned when no session id is printed.
            sbLine.append("                                ");
        }
        sbLine.append("\t");
        // The category is padded or cut to 25 characters and the thread id to 5, and the type is
        // padded to 5, so the columns line up.
        sbLine.append(StringUtil.padLeftWithTruncate(logCategory.getName(), ' ', 25, false));
        sbLine.append("\t");
        sbLine.append(StringUtil.padLeft(logType.name(), ' ', 5));
        sbLine.append("\t");
        String threadID = "" + Thread.currentThread().getId();
        sbLine.append(StringUtil.padLeftWithTruncate("" + threadID, ' ', 5, false));
        sbLine.append("\t");
        sbLine.append(message);
        return sbLine;
    }


    public String toStackTrace(Throwable t) {
        return Utils.getStackTraceString(t);
    }

    private String toDetailedStackTrace(Throwable t) {
        return Utils.describeThrowable(t);
    }

    public void rethrowUnchecked(Throwable t) throws RuntimeException {
        // Always throws: a RuntimeException is rethrown unchanged, and anything else is wrapped as
        // the cause.
        if (t instanceof RuntimeException) {
            throw (RuntimeException)t;
        } else {
            throw new RuntimeException(t);
        }
    }

    public void throwRuntimeException(String message) throws RuntimeException {
        // The new exception is already unchecked, so it is thrown as it is.
        rethrowUnchecked(new RuntimeException(message));
    }

    public void rethrowWithMessage(Throwable t, String message) throws RuntimeException {
        rethrowUnchecked(new RuntimeException(message, t));
    }

    public void throwApplicationException(String message) throws VerifyError {
        // VerifyError here is the framework class from the app verification package, not
        // java.lang.VerifyError.
        throw new VerifyError(message);
    }

    public static void logThrowable(LogCategory logCategory, LogType logType, Throwable t) {
        // Logs only the stack-trace text from Utils.getStackTraceString, with showDialog true.
        getInstance().logMessage(logCategory, logType, getInstance().toStackTrace(t), true);
    }

    /**
     * Synchronized on the same monitor as logMessage. The line is rebuilt here with its own
     * timestamp once per call and reused across attempts; each attempt opens the file for
     * appending and the finally block closes it again.
     */
    synchronized private void writeToFile(DWFile f, LogCategory cat, LogType type, String msg, Session2 session, boolean showDialog) {
        StringBuilder builder = null;
        // Up to 100 attempts with a growing pause between them
        for (int i = 0; i < 100; i++) {
            CloseCheckingOutputStream out = null;
            try {
                out = f.newOutputStream(true);
                if (out == null) {
                    // A null stream ends the call with nothing written and no dialog.
                    return;
                }
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
                if (builder == null) {
                    builder = buildLogLine(cat, type, msg, session);
                    builder.append(SystemUtils.lineSeparator);
                }
                writer.write(builder.toString());
                writer.flush();
                return;
            } catch (Exception ex) {
                // With Swing active, each failed attempt shows a dialog describing the exception,
                // so a lasting failure can show one per attempt before the final notice.
                if (showDialog) {
                    JOptionPane.showMessageDialog(null, toDetailedStackTrace(ex));
                }
            } finally {
                if (out != null) {
                    out.closeQuietly();
                }
            }
            // The pause grows by 5 each attempt (0, 5, ..., 495), which adds up to 24750 over 100
            // failed attempts.
            CharsetCodec.sleep(i * 5);
        }
        // Reached only when every attempt failed.
        if (showDialog) {
            JOptionPane.showMessageDialog(null, "Logger.logToFile: Could not log");
        }
    }

    /**
     * Like {@link #handleException(Throwable)}, with the message put in front of the throwable
     */
    public void handleException(Throwable t, String message) {
        handleException(new RuntimeException(message, t));
    }

    /**
     * Logs, stops if GUI handling is off, dumps threads if enabled, and stops on a forced shutdown
     * before choosing how to show the error. The framework window is queued via
     * Session2.invokeLater. Otherwise, before startup or outside a web app, the throwable is
     * rethrown wrapped in a RuntimeException; in a web app the Swing dialog is shown.
     */
    public void handleException(final Throwable t) {
        logThrowable(LogCategory.APPLICATION, LogType.ERROR, t);
        if (!guiExceptionHandling) {
            return;
        }
        if (AppSettings.exceptionThreadDumpEnabled) {
            logThreadDump();
        }
        if (AbstractApplication.isShutdownForced()) {
            return;
        }
        boolean displayGuiStyleErrorBox = true;
        if (t instanceof OutOfMemoryError) {
            // No framework window is built for OutOfMemoryError; it takes the rethrow or dialog
            // branch.
            displayGuiStyleErrorBox = false;
        } else {
            try {
                if (Session2.getCurrent() != null) {
                    // An untranslated key comes back still starting with "!!". The framework
                    // window is used only when a session exists and translations work; keys left
                    // on purpose (automatic translation switched off, e.g. GUI designer) count as working.
                    String ok = Translator.translate2("!!OK");
                    if (StringUtil.startsWith(ok, "!!", false) && Translator.getInstance().isAutoTranslate()) {
                        displayGuiStyleErrorBox = false;
                    }
                } else {
                    // Without a session, active Swing output skips the framework window. Without
                    // Swing the window is still queued, but its task shows nothing if it finds no
                    // current session.
                    if (SwingOutputHandler.isSwingActive()) {
                        displayGuiStyleErrorBox = false;
                    }
                }
            } catch (Throwable t2) {
                // Any failure while deciding, for example from the translator, falls back to the
                // non-window branch.
                displayGuiStyleErrorBox = false;
            }
        }
        if (displayGuiStyleErrorBox) {
            Session2.invokeLater(() -> {
                Session2 session = Session2.getCurrent();
                if (session != null) {
                    // Marks the session as handling an error while showErrorWindow runs, and the
                    // mark is reset even if it throws.
                    session.setAttribute("session_handling_error", true);
                    try {
                        showErrorWindow(t);
                    } finally {
                        session.setAttribute("session_handling_error", false);
                    }
                }
            });
        } else {

            // Before the application has started, the throwable is rethrown wrapped, so the
            // calling thread receives it.
            if (!(AbstractApplication.getCurrentApplication().isStarted())) {
                throw new RuntimeException(t);
            }
            if (AbstractApplication.isWebApp()) {
                showErrorDialog(t);
            } else {
                throw new RuntimeException(t);
            }
        }
    }

    /**
     * Collects the stack of each live thread at this moment and logs it as one APPLICATION error,
     * which bypasses the category filter.
     */
    private static void logThreadDump() {
        String msg = "#####################################################\n" +
                "FULL THREAD DUMP:\n" +
                "-----------------\n\n";
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            msg += "\nTHREAD " + t.getId() + " " + t.getName() + "\n";
            StackTraceElement[] stackTraceElements = t.getStackTrace();
            for (StackTraceElement e : stackTraceElements) {
                msg += "\tat " + e + "\n";
            }
        }
        msg += "#####################################################";
        Logger2.log(LogCategory.APPLICATION, LogType.ERROR, msg);
    }

    /**
     * Builds the framework error window: a short description with a restart hint at the top, the
     * full stack trace in a hidden scroll pane, and Resume, Exit, Details and Copy buttons.
     * Details stays hidden unless qfTestEnabled is set or the ctrl+shift+alt+d hotkey is used on
     * Resume or Exit. If building fails, the Swing dialog is shown instead when Swing or isHmiJ2ee
     * output is active.
     */
    private void showErrorWindow(final Throwable t) {
        // Guards against an error raised while the error window itself is being shown
        Boolean recursiveProtection = (Boolean)Session2.getCurrent().getAttribute("session_handling_exception_framework_style");
        // The guard is set only while an earlier call is still building its window; then only the
        // Swing dialog is possible, and nothing is shown without Swing.
        if ((recursiveProtection != null) && recursiveProtection) {
            if (SwingOutputHandler.isSwingActive()) {
                showErrorDialog(t);
            }
            return;
        }
        Session2.getCurrent().setAttribute("session_handling_exception_framework_style", true);
        try {
            final String restartMessage = Translator.translate2("!!Bitte starten Sie die Anwendung neu.");
            final String stacktrace = toStackTrace(t);
            final GuiWindow dlg = new GuiWindow("!!Ein Fehler ist aufgetreten", 600, 500);
            dlg.setMinimumWidth(300);
            dlg.setMaximumWidth(FrameworkUtils.getScreenSize().width);
            // Minimum height is the screen height less 150.
            dlg.setMinimumHeight(FrameworkUtils.getScreenSize().height - 150);
            dlg.addEventListener(new BaseEventListener("closingEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    dlg.setVisible(false);
                }
            });
            final ScrollPane scrollPane = new ScrollPane();
            // The stack trace and the copy button start hidden; the details toggle shows both
            // together.
            scrollPane.setVisible(false);
            final GuiTextArea messageTextTextArea = new GuiTextArea(stacktrace);
            messageTextTextArea.setBorder(8, DesignColor.generalBackground.resolveColor());
            messageTextTextArea.setEditable6(false);
            scrollPane.add(messageTextTextArea);
            dlg.setLayout(new LayoutBorder(4, 4));
            GuiPanel titlePanel = new GuiPanel();
            titlePanel.setLayout(new LayoutFlow(8, 8, 0));
            GuiLabel titleLabel = new GuiLabel();
            titlePanel.add(titleLabel);
            // The one-line description is abbreviated to 200 characters and followed by the
            // restart request.
            titleLabel.setText(StringUtil.abbreviate(toDetailedStackTrace(t).replace("\n", " "), 200) + "\n\n" + restartMessage);
            final GuiPanel buttonPanel = new GuiPanel();
            buttonPanel.setLayout(new LayoutFlow(4, 4));
            final GuiButton copyButton = new GuiButton("!!In Zwischenablage kopieren");
            copyButton.addEventListener(new BaseEventListener("actionPerformedEvent", EventListenerOptions.createOptions(false, false)) {
                @Override
                public void handleEvent(ControlEvent event) {
                    FrameworkUtils.copyToClipboard(messageTextTextArea.getText());
                }
            });
            copyButton.setVisible(false);
            final GuiToggleButton detailsButton = new GuiToggleButton("!!Details");
            detailsButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // Toggles from the scroll pane's current visibility, not from the button's
                    // selected state.
                    boolean show = !scrollPane.isVisible();
                    copyButton.setVisible(show);
                    scrollPane.setVisible(show);
                    final Session2 s;
                    // With J2EE output, the resize is scheduled through the current session's
                    // thread-safe async call; otherwise it runs at once.
                    if (J2eeOutput.isJ2eeActive()) {
                        s = Session2.getCurrent();
                    } else {
                        s = null;
                    }
                    Runnable runnable = () -> {
                        dlg.suspendLayout();
                        if (show) {
                            // Showing details grows the window by 38 in width and 16 in height,
                            // capped at the available size; hiding details does not shrink it.
                            dlg.setWidth(Math.min(dlg.getAvailableWidth(), dlg.getWidth() + 38));
                            dlg.setHeight(Math.min(dlg.getAvailableHeight(), dlg.getHeight() + 16));
                        }
                        dlg.resumeLayout();
                    };
                    if (s != null) {
                        s.invokeThreadSafeAsync(runnable);
                    } else {
                        runnable.run();
                    }
                }
            });
            detailsButton.setVisible(AppSettings.qfTestEnabled);
            final GuiButton exitButton = new GuiButton("!!Beenden");
            exitButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    // With isHmiJ2ee, it forces shutdown and signals exit of the offline app.
                    // Other J2EE output hides the window and the session's current window,
                    // destroys the session and then clears each of its windows. Any other mode
                    // ends the JVM with status 1.
                    if (J2eeOutput.isHmiJ2ee()) {
                        AbstractApplication.setShutdownForced(true);
                        dlg.setVisible(false);
                        AbstractApplication.signalOfflineAppExit();
                    } else if (AbstractApplication.isJ2EE()) {
                        dlg.setVisible(false);
                        Session2 s = Session2.getCurrent();
                        if (s != null) {
                            try {
                                GuiWindow mainMask = s.getCurrentWindow();
                                if (mainMask != null) {
                                    mainMask.setVisible(false);
                                }
                                SessionManager.getInstance().destroySession(s);
                            } catch (Throwable t2) {
                                logThrowable(LogCategory.FRAMEWORK, LogType.ERROR, t2);
                            } finally {
                                // Iterating a copy keeps the loop unaffected if
                                // clearSessionWindows changes the session's entries.
                                for (WindowContext windowContext : new ArrayListEx<>(s.getWindowEntries())) {
                                    s.clearSessionWindows(windowContext.getWindow().getName());
                                }
                            }
                        }
                    } else {
                        System.exit(1);
                    }
                }
            });
            final GuiButton resumeButton = new GuiButton("!!Fortfahren");
            resumeButton.addEventListener(new BaseEventListener("actionPerformedEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    dlg.setVisible(false);
                }
            });
            // Shared hotkey handler: it reveals the details button and, if the button is not yet
            // selected, selects it and fires an action event so the details listener expands the
            // window.
            final BaseEventListener hotkeyListener = new BaseEventListener("hotkeyEvent") {
                @Override
                public void handleEvent(ControlEvent event) {
                    detailsButton.setVisible(true);
                    buttonPanel.invalidateLayout();
                    if (!detailsButton.isSelected()) {
                        detailsButton.setSelected(true);
                        detailsButton.fireEvent(EventFactory.createActionPerformedEvent(detailsButton, detailsButton.getName()));
                    }

                }
            };
            exitButton.setEventHotkeys("ctrl+shift+alt+d");
            exitButton.addEventListener(hotkeyListener);
            resumeButton.setEventHotkeys("ctrl+shift+alt+d");
            resumeButton.addEventListener(hotkeyListener);
            buttonPanel.add(resumeButton);
            buttonPanel.add(exitButton);
            buttonPanel.add(detailsButton);
            buttonPanel.add(copyButton);
            titlePanel.setConstraints(new ConstraintsBorder("north"));
            dlg.add(titlePanel);
            scrollPane.setConstraints(new ConstraintsBorder("center"));
            dlg.add(scrollPane);
            buttonPanel.setConstraints(new ConstraintsBorder("south"));
            dlg.add(buttonPanel);
            if (J2eeOutput.isJ2eeActive()) {
                // With J2EE output, the scroll pane is sized to the text, limited to the available
                // width and to the height left after the title and buttons.
                scrollPane.setMinimumWidth(Math.min(dlg.getAvailableWidth(), messageTextTextArea.getPreferredWidth()));
                scrollPane.setMaximumHeight(Math.min(dlg.getAvailableHeight() - titlePanel.getPreferredHeight() - buttonPanel.getPreferredHeight(), messageTextTextArea.getPreferredHeight()));
            }
            dlg.suspendLayout();
            dlg.resumeLayout();
            exitButton.requestFocus();
            // The guard is cleared before the window becomes visible, so it covers only the
            // building; the finally block clears it too when building fails.
            Session2.getCurrent().removeAttribute("session_handling_exception_framework_style");
            dlg.setVisible(true);
        } catch (Throwable t2) {
            // Falls back to the Swing dialog for Swing or isHmiJ2ee output, and the building error
            // is logged as a FRAMEWORK error either way.
            if (SwingOutputHandler.isSwingActive() || J2eeOutput.isHmiJ2ee()) {
                showErrorDialog(t);
            }
            logThrowable(LogCategory.FRAMEWORK, LogType.ERROR, t2);
        } finally {
            Session2.getCurrent().removeAttribute("session_handling_exception_framework_style");
        }
    }

    /**
     * Plain Swing version of the error window with the same buttons, but here Details is always
     * visible. The dialog is modal, so setVisible(true) at the end blocks until the dialog is
     * hidden.
     */
    private void showErrorDialog(final Throwable t) {
        if (J2eeOutput.isHmiJ2ee()) {
            // With isHmiJ2ee, a start-parameter semaphore is set before the dialog is shown.
            StartParameters.setBooleanProperty("dw_j2ee_offline_app_started_semaphore", true);
        }
        final String stacktrace = toStackTrace(t);
        String restartMessage = Translator.translate2("!!Bitte starten Sie die Anwendung neu.");
        final String message = toDetailedStackTrace(t) + "\n\n" + restartMessage;
        String title = Translator.translate2("!!Ein Fehler ist aufgetreten");
        final JDialog dlg = new JDialog(null, title, Dialog.ModalityType.DOCUMENT_MODAL);
        final JScrollPane scrollPane = new JScrollPane();
        scrollPane.setPreferredSize(new Dimension(600, 500));
        scrollPane.setVisible(false);
        final JTextArea messageTextTextArea = new JTextArea(stacktrace);
        messageTextTextArea.setEditable(false);
        scrollPane.setViewportView(messageTextTextArea);
        // The window's close control does nothing, so only Resume or Exit closes the dialog.
        dlg.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dlg.setLayout(new BorderLayout(4, 4));
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 8));
        JLabel titleLabel = new JLabel();
        titlePanel.add(titleLabel);
        titleLabel.setText(StringUtil.abbreviate(message.replace("\n", " "), 200));
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout());
        final JButton copyButton = new JButton(Translator.translate2("!!In Zwischenablage kopieren"));
        copyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Copies the full stack trace to the system clipboard on the event thread,
                        // with the selection also acting as clipboard owner.
                        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                        StringSelection selection = new StringSelection(messageTextTextArea.getText());
                        clipboard.setContents(selection, selection);
                    }
                });
            }
        });
        copyButton.setVisible(false);
        final JToggleButton detailsButton = new JToggleButton(Translator.translate2("!!Details"));
        detailsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        boolean visible = !scrollPane.isVisible();
                        copyButton.setVisible(visible);
                        scrollPane.setVisible(visible);
                        // Repacks to the new content size and centres the dialog again.
                        dlg.pack();
                        GeometryUtils.centerWindow(dlg, dlg.getWidth(), dlg.getHeight());
                    }
                });
            }
        });
        final JButton exitButton = new JButton(Translator.translate2("!!Beenden"));
        exitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // With isHmiJ2ee, the dialog is hidden without being disposed, shutdown is forced
                // and exit is signalled; otherwise the JVM exits with status 1.
                if (J2eeOutput.isHmiJ2ee()) {
                    AbstractApplication.setShutdownForced(true);
                    dlg.setVisible(false);
                    AbstractApplication.signalOfflineAppExit();
                } else {
                    System.exit(1);
                }
            }
        });
        final JButton resumeButton = new JButton(Translator.translate2("!!Fortfahren"));
        resumeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dlg.setVisible(false);
                        dlg.dispose();
                    }
                });
            }
        });
        buttonPanel.add(resumeButton);
        buttonPanel.add(exitButton);
        buttonPanel.add(detailsButton);
        buttonPanel.add(copyButton);
        dlg.add("North", titlePanel);
        dlg.add("Center", scrollPane);
        dlg.add("South", buttonPanel);
        dlg.pack();
        GeometryUtils.centerWindow(dlg, dlg.getWidth(), dlg.getHeight());
        dlg.setVisible(true);
    }


}
