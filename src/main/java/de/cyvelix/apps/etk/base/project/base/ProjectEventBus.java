/*
 * Republishes MessageLog's event firing, dispatching and info logging through overrides that only
 * call super. It adds logBanner, which frames a message between two star lines.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.framework.modules.gui.misc.MessageLogType;

public class ProjectEventBus extends MessageLog {

    @Override
    public boolean fireLogEvent(int position, int length, String message, boolean withTimestamp, boolean blocking) {
        return super.fireLogEvent(position, length, message, withTimestamp, blocking);
    }

    @Override
    public boolean dispatchEvent(LogEvent logEvent) {
        return super.dispatchEvent(logEvent);
    }

    @Override
    public void logInfo(String text) {
        super.logInfo(text);
    }

    /**
     * The text is logged as tmlMessage, so LogMessage adds no type label. The star lines go
     * through logInfo and carry none of the given options.
     */
    public void logBanner(String text, MessageLogOption... options) {
        logInfo("******************************************************");
        super.log(text, MessageLogType.tmlMessage, options);
        logInfo("******************************************************");
    }

    @Override
    public void dispatchMessage(LogMessage logMessage) {
        super.dispatchMessage(logMessage);
    }
}
