package de.cyvelix.framework.modules.gui.misc.logger.adapter;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.j2ee.logging.AuthLogger;

/**
 * Hands the messages of code that logs through an {@link AuthLogger} (connection pools, mail transfer,
 * XML parsing) to {@link Logger2} under one log channel.
 * Debug and info messages go through {@link #log(String)}, so a subclass can filter them there; errors
 * are always logged.
 */
public class CategoryLogger implements AuthLogger {

    private final LogCategory category;
    /**
     * Stays -1 until setSequence is called.
     */
    private int sequence = -1;

    public CategoryLogger(LogCategory category) {
        this.category = category;
    }

    public LogCategory getCategory() {
        return category;
    }

    /**
     * Logs the message as DEBUG in this logger's channel, so it is written when the channel is active.
     */
    public void log(String message) {
        // Debug and info both end up as DEBUG here; a subclass can override this to filter them.
        Logger2.log(category, LogType.DEBUG, message);
    }

    /**
     * Logs the message like {@link #log(String)}, but without looking up the current session for the
     * log line.
     */
    public void logQuietly(String message) {
        // The false argument skips the session lookup for the log line.
        Logger2.log(category, LogType.DEBUG, message, false);
    }

    /**
     * Level numbers as {@link AuthLogger} uses them: 0 is an error, everything else goes through
     * {@link #log(String)}.
     */
    @Override
    public void logRaw(String msg, int level) {
        // Only level 0 counts as an error; negative and all higher levels are logged as debug.
        if (level == 0) {
            error(msg);
        } else {
            log(msg);
        }
    }

    @Override
    public void debug(String msg) {
        // Goes through log so that an overriding subclass filters debug messages too.
        log(msg);
    }

    @Override
    public void info(String msg) {
        // Info is not a separate level here; it is logged as DEBUG like debug.
        log(msg);
    }

    @Override
    public void error(String msg) {
        // Errors bypass log, so a subclass that filters in log cannot suppress them.
        Logger2.log(category, LogType.ERROR, msg);
    }

    @Override
    public void errorWithException(String msg, Throwable t) {
        // Unlike error, the throwable is passed on so its stack trace is logged.
        Logger2.logWithStackTrace(category, LogType.ERROR, msg, t);
    }

    /**
     * 2 (debug) while the channel is active, otherwise 0 (errors only).
     */
    @Override
    public int getLogLevel() {
        // Example: an inactive channel reports 0, telling the caller that only errors will be
        // written.
        return isEnabled() ? 2 : 0;
    }

    @Override
    public void setSequence(int number) {
        // Any number is stored without a range check; the initial -1 remains only until the first
        // call.
        sequence = number;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public boolean isEnabled() {
        // Asked on every call, so activating or deactivating the channel takes effect at once.
        return Logger2.getInstance().isLoggable(category);
    }
}
