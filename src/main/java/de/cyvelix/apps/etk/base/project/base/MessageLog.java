/*
 * MessageLog collects text messages and progress events, forwards them to registered listeners,
 * and can keep the messages as text lines for a log file. Messages flow from log through
 * dispatchMessage, which records a line only after initLog has created the line list and then
 * notifies each message listener in order. The warning and error methods raise their counters,
 * translate the text and log it with a time stamp option. Progress events flow from fireLogEvent
 * through dispatchEvent, which uses the shared lastEventTime to thin out intermediate positions to
 * roughly one dispatch per 400 ms. writeLog depends on initLog having run first.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.framework.modules.gui.misc.MessageLogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.system.SystemUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Klasse für das Protokollieren von Meldungen
 */
public class MessageLog {

    protected ArrayList<LogEventListener> eventListeners = new ArrayList<LogEventListener>();
    protected ArrayList<LogMessageListener> messageListeners = new ArrayList<LogMessageListener>();
    protected ArrayList<Object> extraObjects = new ArrayList<Object>();
    protected List<Object> extraList = new ArrayList<Object>();
    protected String logName;
    protected List<String> logLines;
    protected int warningCount;
    protected int errorCount;
    /**
     * Starting at 0 makes the first canFireNow call return true, so the first intermediate event
     * always gets through.
     */
    protected long lastEventTime = 0;    // Zeitpunkt für die letzte Dispatch Funktion

    public void initLog(String logName) {
        this.logName = logName;
        // Until this runs, logLines stays null, so dispatchMessage records nothing and writeLog
        // returns false; calling it again drops all earlier lines.
        logLines = new ArrayListEx<>();
    }

    /**
     * Hinzufügen eines Listeners für LogEvents
     *
     * @param listener
     */
    public void addEventListener(LogEventListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Entfernen eines Listeners
     *
     * @param listener
     */
    public void removeEventListener(LogEventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * Hinzufügen eines Listener für LogMessages
     *
     * @param listener
     */
    public void addMessageListener(LogMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * Entfernen eines Listeners
     *
     * @param listener
     */
    public void removeMessageListener(LogMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * Event feuern
     *
     * @param position
     * @param maxPosition
     * @param msg
     * @param showElapedTime
     * @param elapsedTime
     */
    protected boolean fireLogEvent(int position, int maxPosition, String msg, boolean showElapedTime, boolean elapsedTime) {
        LogEvent event = new LogEvent(position, maxPosition, msg, showElapedTime, elapsedTime);
        // The handled flag only reflects listeners that were actually called, because
        // dispatchEvent may suppress the event.
        dispatchEvent(event);
        return event.isHandled();
    }

    public boolean canFireNow() {
        // The interval must be strictly longer than 400 ms: with the last event at 1000, a call at
        // 1400 returns false and one at 1401 returns true.
        return (System.currentTimeMillis() - lastEventTime) > 400L;
    }

    protected boolean dispatchEvent(LogEvent event) {
        // Blocking events, positions at or below 0 and positions at or past length minus 1 always
        // pass, so the start and end of a run are never dropped; with length 100, position 99
        // passes at once, while position 50 passes only once the interval has elapsed.
        if (event.isBlocking() || (event.getPosition() <= 0 || event.getPosition() >= (event.getLength() - 1) || canFireNow())) {  // nicht jeden Schritt eine Nachricht verschicken
            // Every dispatched event restarts the 400 ms window, including ones forced through by
            // the checks above.
            lastEventTime = System.currentTimeMillis();
            for (LogEventListener l : eventListeners) {
                l.fireEvent(event);
            }
        }
        return event.isHandled();
    }

    public void fireEmptyEvent() {
        // Position -1 is at or below 0, so this event skips the throttle and reaches listeners at
        // once.
        fireLogEvent(-1, -1, "", true, false);
    }

    protected void logInfo(String msg) {
        // Unlike info, this path neither translates the text nor adds the time stamp option.
        log(msg, MessageLogType.tmlMessage);
    }

    public void info(String msg, String... values) {
        log(Translator.translate(msg, values), MessageLogType.tmlMessage, MessageLogOption.TIME_STAMP );
    }

    /**
     * Message weiterschicken
     *
     * @param text
     * @param type
     */
    public void log(String text, MessageLogType type, MessageLogOption... options) {
        // Nachricht und Log Typ weiterschicken
        dispatchMessage(new LogMessage(text, type, options));
    }

    protected void dispatchMessage(LogMessage message) {
        if (logLines != null) {
            // The line is stored before any listener runs, so it is kept even if a listener
            // throws.
            logLines.add(message.toLogLine(logName));
        }
        for (LogMessageListener l : messageListeners) {
            l.fireEvent(message);
        }
    }

    /**
     * Warnung ausgeben
     *
     * @param msg
     */
    public void warning(String msg, String... values) {
        // The counter rises before the message is dispatched, so listeners already see the new
        // count.
        warningCount++;
        log(Translator.translate(msg, values), MessageLogType.tmlWarning, MessageLogOption.TIME_STAMP);
    }

    /**
     * Fehler ausgeben
     *
     * @param msg
     */
    public void error(String msg, String... values) {
        errorCount++;
        log(Translator.translate(msg, values), MessageLogType.tmlError, MessageLogOption.TIME_STAMP);
    }

    public int getWarningCount() {
        return warningCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public boolean hasErrors() {
        // Only errors count; warnings alone do not make this return true.
        return errorCount > 0;
    }

    /**
     * Log in Datei schreiben
     *
     * @param targetFile - Zielort
     *
     * @return true -> ok oder false -> nicht ok
     */
    public boolean writeLog(DWFile targetFile) {
        if (logLines == null) {
            return false;
        }
        try {
            targetFile.writeBytes(StringUtil.join(logLines, SystemUtils.lineSeparator).getBytes(StandardCharsets.UTF_8), false);
            return true;
        } catch (IOException e) {
            // I/O failures are logged and turned into a false result instead of being thrown to
            // the caller.
            Logger2.log(LogCategory.DEFAULT, LogType.ERROR, e);
            return false;
        }
    }
}
