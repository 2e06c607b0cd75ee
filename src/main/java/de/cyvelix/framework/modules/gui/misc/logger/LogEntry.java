package de.cyvelix.framework.modules.gui.misc.logger;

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

    public LogEntry(LogCategory channel, LogType logType, String message, boolean immediate) {
        this.channel = channel;
        this.logType = logType;
        this.message = message;
        this.immediate = immediate;
    }

}
