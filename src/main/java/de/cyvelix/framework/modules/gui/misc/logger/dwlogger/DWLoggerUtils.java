package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import java.text.SimpleDateFormat;

/**
 * Helpers for code that writes its own lines in the format of the {@link DWLogger}.
 */
public final class DWLoggerUtils {

    private DWLoggerUtils() {
    }

    /**
     * The time format of the log lines, see {@link DWLogger#getDateFormat()}
     */
    public static SimpleDateFormat getDateFormat() {
        // Hands on to DWLogger, so lines written here share the logger's time format.
        return DWLogger.getDateFormat();
    }
}
