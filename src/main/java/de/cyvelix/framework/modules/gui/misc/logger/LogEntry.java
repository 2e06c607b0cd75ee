package de.cyvelix.framework.modules.gui.misc.logger;

import de.cyvelix.framework.modules.gui.misc.logger.timing.LogTimer;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.observer.ObserverEvent;

/**
 * Observer event carrying one log message. The fields are stored as given and have no accessors in
 * this class.
 */
public class LogEntry extends ObserverEvent {

    private LogCategory channel;
    private LogType logType;
    private String message;
    private boolean immediate;
    /**
     * Creation time, so that {@link #finish()} can log how long the logged action took.
     */
    private final long startMillis = System.currentTimeMillis();

    public LogEntry(LogCategory channel, LogType logType, String message, boolean immediate) {
        this.channel = channel;
        this.logType = logType;
        this.message = message;
        this.immediate = immediate;
    }

    /**
     * An entry for an action that is logged with its duration once it is finished, see {@link #finish()}
     */
    public LogEntry(LogCategory channel, LogType logType, String message) {
        this(channel, logType, message, false);
    }

    /**
     * Logs the message with the time since the entry was created, in the layout of
     * {@link de.cyvelix.framework.modules.gui.misc.logger.timing.LogTimer}.
     */
    public void finish() {
        String duration = LogTimer.formatElapsed(startMillis, System.currentTimeMillis()) + "  ";
        Logger2.log(channel, logType, StringUtil.padLeft(duration, ' ', 10) + message);
    }

}
