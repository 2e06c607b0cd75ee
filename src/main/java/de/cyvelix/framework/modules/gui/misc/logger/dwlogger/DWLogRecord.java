package de.cyvelix.framework.modules.gui.misc.logger.dwlogger;

import java.util.ArrayList;
import java.util.List;

/**
 * A log entry with detail lines (e.g. the errors of one database action), see {@link LogEntry}.
 */
public class DWLogRecord extends LogEntry {

    /**
     * @param aText        the message
     * @param aDetailLines the detail lines; each element is written as one line
     * @param aType        the error type
     */
    public DWLogRecord(String aText, List<?> aDetailLines, DWErrorType aType) {
        super(aText, toLines(aDetailLines), aType);
    }

    private static List<String> toLines(List<?> details) {
        // A null list throws NullPointerException here, before the super constructor runs.
        List<String> lines = new ArrayList<>(details.size());
        for (Object detail : details) {
            // String.valueOf turns a null element into the text "null" instead of failing.
            lines.add(String.valueOf(detail));
        }
        return lines;
    }
}
