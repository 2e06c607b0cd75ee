package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

/**
 * The file logger under the name used by the order and sync code, see {@link DWLogger}.
 * {@code DwLogger.getInstance()} is {@link DWLogger#getInstance()}.
 */
public class DwLogger extends DWLogger {

    /**
     * A logger for the session with the given id, see {@link DWLogger#DWLogger(String)}
     */
    public DwLogger(String sessionId) {
        // The session id is passed on unchanged; only the class name differs.
        super(sessionId);
    }
}
