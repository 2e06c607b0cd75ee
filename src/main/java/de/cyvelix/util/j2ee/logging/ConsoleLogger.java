/*
 * Prints each formatted line to the console, sending error lines to System.err and all others to
 * System.out. After an SQL duration line it also prints the running SQL total.
 */
package de.cyvelix.util.j2ee.logging;

import javax.servlet.http.HttpServletRequest;

public class ConsoleLogger extends AbstractLogger {

    /**
     * Level 999 lets every message through. Debug lines then carry level 999 and are labelled
     * UNKNOWN.
     */
    public ConsoleLogger() {
        this(999);
    }

    public ConsoleLogger(int logLevel) {
        this(logLevel, "", new String[0]);
    }

    public ConsoleLogger(int logLevel, String appName, String[] logFormat) {
        super(logLevel, appName, logFormat);
    }

    public ConsoleLogger(int logLevel, String appName, String[] logFormat, HttpServletRequest req) {
        super(logLevel, appName, logFormat, req);
    }

    @Override
    public void readRequest(HttpServletRequest req) {
        super.readRequest(req);
    }

    @Override
    public void writeLine(String line, int level, Throwable e) {
        // super runs first so the duration on this line is already in the total that getSqlSummary
        // prints below.
        super.writeLine(line, level, e);
        switch (level) {
            case 0:
                System.err.println(line);
                break;
            default:
                System.out.println(line);
                if (sqlTimingEnabled && level >= 4 && line.indexOf("## SQL DURATION ##") != -1) {
                    System.out.println(getSqlSummary());
                }
                break;
        }
    }
}
