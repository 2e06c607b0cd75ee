package de.cyvelix.framework.modules.gui.misc.logger;

/**
 * Misst die Dauer der Bearbeitung einer Anfrage und protokolliert sie bei {@link #close()}.
 */
public class RequestLog extends PerformanceLog {

    public RequestLog(LogCategory category, LogType logType, String message) {
        super(category, logType, message);
    }

    /**
     * Beendet die Messung und protokolliert die Dauer, see {@link #stop()}
     */
    public void close() {
        // Just stop(); it gives the measurement a closing call.
        stop();
    }
}
