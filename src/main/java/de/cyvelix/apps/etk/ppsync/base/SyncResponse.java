/*
 * Parses a line-oriented server reply into header fields and data lines. parse always calls clear
 * first, then reads the command name, parameter and state from the first three lines. It then
 * reads an optional numeric count and total, and takes the remaining lines as data, where a final
 * line starting with "hash: " becomes the hash instead. Subclasses override clear and parse and
 * rely on this order.
 */
package de.cyvelix.apps.etk.ppsync.base;

import de.cyvelix.framework.modules.gui.misc.logger.dwlogger.DWErrorType;

import java.util.ArrayList;
import java.util.List;

public class SyncResponse {
    public static final String errorPrefix = DWErrorType.ERROR.getCode() + " ";
    public static final String warningPrefix = DWErrorType.WARNING.getCode() + " ";

    private String commandName;
    private String commandParam;
    private String state;
    private List<String> dataLines;
    private boolean locked = false;

    private String count;
    private String total;
    private String hash = "";
    private boolean parsed;

    public SyncResponse() {
        this.dataLines = new ArrayList<>();
        clear();
    }

    /**
     * @return the dataLines
     */
    public List<String> getDataLines() {
        return dataLines;
    }

    /**
     * @return the parsed
     */
    public boolean isParsed() {
        return parsed;
    }

    /**
     * Returns -1 for any text that is not an integer, so parse can treat a non-negative result as
     * the signal that line four holds a count.
     */
    private int parseIntOrNeg(String line) {
        try {
            return Integer.parseInt(line);
        } catch (NumberFormatException e) {
            return -1;
        }

    }

    public void clear() {
        commandName = "";
        commandParam = "";
        state = SyncCommandStates.UNKNOWN.toString();
        count = "0";
        total = "0";
        hash = "";
        dataLines.clear();
        parsed = false;
    }

    public boolean parse(List<String> lines) {
        clear();
        if ((lines != null) && (!lines.isEmpty())) {
            int limit = lines.size();
            commandName = lines.get(0);
            if (limit > 1) {
                commandParam = lines.get(1);
            }
            if (limit > 2) {
                state = lines.get(2);
            }
            int start = 3;
            // Count and total are recognized only when line four parses as a non-negative integer.
            // For example, [cmd, p, OK, 3, 10, a, b] gives count 3, total 10 and data [a, b],
            // while [cmd, p, OK, x, y] keeps start at 3 and gives data [x, y].
            if ((limit > 3) && (parseIntOrNeg(lines.get(3)) >= 0)) {
                count = lines.get(3);
                if (limit > 4) {
                    total = lines.get(4);
                }
                start = 5;
            }
            for (int i = start; i < limit - 1; i++) {
                dataLines.add(lines.get(i));
            }
            // The final line becomes the hash (the text after "hash: ") or a data line only when
            // it lies at or after the first data line.
            if (limit > start) {
                if (lines.get(limit - 1).startsWith("hash: ")) {
                    hash = lines.get(limit - 1).substring("hash: ".length());
                } else {
                    dataLines.add(lines.get(limit - 1));
                }
            }
            parsed = true;
        }
        return parsed;
    }

}
