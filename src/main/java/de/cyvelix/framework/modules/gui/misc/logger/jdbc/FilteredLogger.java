/*
 * Adapts the AuthLogger callbacks to Logger2 for one fixed LogCategory. For the SQL category,
 * debug texts that carry certain duration markers are sent to narrower SQL categories. getLogLevel
 * reports a number derived from which categories Logger2 currently allows. logRaw and isEnabled
 * both use DB_CONNECTION rather than the own category. The sequence value is only stored and
 * returned.
 */
package de.cyvelix.framework.modules.gui.misc.logger.jdbc;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.j2ee.logging.AuthLogger;

/**
 * Implementierung des Interface AuthLogger der J2EE Lib, welches Log-Informationen entgegen nimmt und für das
 * Logging herausfiltert.
 */
public class FilteredLogger implements AuthLogger {

    private LogCategory category;
    /**
     * Starts at -1 until setSequence is called.
     */
    private int sequence;

    public FilteredLogger(LogCategory category) {
        this.sequence = -1;
        this.category = category;
    }

    @Override
    public void debug(String text) {
        // The result-set marker goes to SQL_RESULT_SET and the long-duration block marker goes to
        // SQL_LONG_DURATION; either is dropped when its category is not loggable. The third marker
        // is redirected only when loggable, and otherwise falls through to be logged under SQL.
        if (category == LogCategory.SQL) {
            if (text.contains("SQL DURATION (AFTER RESULT SET CLOSED)")) {
                if (Logger2.getInstance().isLoggable(LogCategory.SQL_RESULT_SET)) {
                    Logger2.log(LogCategory.SQL_RESULT_SET, LogType.DEBUG, text);
                }
                return;
            } else if (text.contains("####### SQL (LONG DURATION) ######")) {
                if (Logger2.getInstance().isLoggable(LogCategory.SQL_LONG_DURATION)) {
                    Logger2.log(LogCategory.SQL_LONG_DURATION, LogType.DEBUG, text);
                }
                return;
            } else if (text.contains("## SQL DURATION (LONG DURATION) ##")
                       && Logger2.getInstance().isLoggable(LogCategory.SQL_LONG_DURATION)) {
                Logger2.log(LogCategory.SQL_LONG_DURATION, LogType.DEBUG, text);
                return;
            }
        }
        // Every other text, and every text in a non-SQL category, is logged under the own category
        // at DEBUG.
        Logger2.log(category, LogType.DEBUG, text);
    }

    @Override
    public void info(String text) {
        Logger2.log(category, LogType.INFO, text);
    }

    @Override
    public void error(String text) {
        Logger2.log(category, LogType.ERROR, text);
    }

    @Override
    public void errorWithException(String msg, Throwable aE) {
        // The stack trace is appended after a newline and the whole text is logged as ERROR.
        error(msg + "\n" + Logger2.getInstance().toStackTrace(aE));
    }

    @Override
    public int getLogLevel() {
        // Gives 4 when the category is loggable and is SQL, and 1 when it is loggable and anything
        // else. Gives 3 when SQL itself is not loggable but SQL_LONG_DURATION is, and 0 otherwise.
        if (Logger2.getInstance().isLoggable(category)) {
            if (category.equals(LogCategory.SQL)) {
                return 4;
            } else {
                return 1;
            }
        } else {
            if (category.equals(LogCategory.SQL)) {
                if (Logger2.getInstance().isLoggable(LogCategory.SQL_LONG_DURATION)) {
                    return 3;
                }
            }
        }
        return 0;
    }

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public boolean isEnabled() {
        return Logger2.getInstance().isLoggable(LogCategory.DB_CONNECTION);
    }

    @Override
    public void logRaw(String text, int logtype) {
        // Codes 0, 1 and 2 map to ERROR, INFO and DEBUG; any other value stays DEBUG.
        LogType type = LogType.DEBUG;
        switch (logtype) {
            case 0:
                type = LogType.ERROR;
                break;
            case 1:
                type = LogType.INFO;
                break;
            case 2:
                type = LogType.DEBUG;
                break;
        }
        Logger2.log(LogCategory.DB_CONNECTION, type, text);
    }

}
