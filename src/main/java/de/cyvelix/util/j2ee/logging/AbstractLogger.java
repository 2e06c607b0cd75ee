/*
 * Base for request-aware loggers. It filters messages by level, prefixes each one with fields
 * chosen by the logFormat token list, and hands the finished line to writeLine, which subclasses
 * override to output it. Calls run from debug, info or error through logWithLevel and formatLine
 * to writeLine; errorWithException enters formatLine directly with its throwable. Client address,
 * host and session id are captured by readRequest and reused for every later line. writeLine here
 * only adds SQL durations to a running total when SQL timing is on, and writes nothing itself.
 */
package de.cyvelix.util.j2ee.logging;

import de.cyvelix.util.j2ee.http.RequestHeaderUtil;
import de.cyvelix.util.transport.repeat.TransferConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public abstract class AbstractLogger implements AuthLogger, Serializable {
    /**
     * 0 passes only errors, 1 adds info, 2 and above add debug. At 4 or above, debug lines also
     * carry the SQL label.
     */
    protected int logLevel = 2;

    private String appName = "";
    private int sequence = -1;

    private String remoteAddress = null, remoteHost;
    private String sessionId = null;

    /**
     * Recognised tokens are remoteAddress, remoteHost, appName, date, thread, level and sessionId.
     * Unknown tokens add nothing, and the array order is the prefix order.
     */
    private final String[] logFormat;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");

    protected ServletContext servletContext;

    protected boolean sqlTimingEnabled = false;
    protected double sqlTotalMillis = 0;


    /**
     * No request is read here, so the address, host and session tokens print nothing until
     * readRequest is called.
     */
    public AbstractLogger(int logLevel, String appName, String[] logFormat) {
        this.logLevel = logLevel;
        this.appName = appName;
        this.logFormat = logFormat;
    }

    public AbstractLogger(int logLevel, String appName, String[] logFormat, HttpServletRequest req) {
        this(logLevel, appName, logFormat, null, req);
    }

    public AbstractLogger(int logLevel, String appName, String[] logFormat, ServletContext ctx, HttpServletRequest req) {
        this.logLevel = logLevel;
        this.appName = appName;
        this.logFormat = logFormat;
        this.servletContext = ctx;

        if (req != null) {
            readRequest(req);
        }
    }

    @Override
    public void debug(String logMessage) {
        if (logLevel >= 2) {
            // The line is written with the logger's own level, not 2. With logLevel 4 it is
            // labelled SQL and passes the level >= 4 check for SQL timing in writeLine.
            logWithLevel(logMessage, logLevel);
        }
    }

    @Override
    public void info(String logMessage) {
        if (logLevel >= 1) {
            logWithLevel(logMessage, 1);
        }
    }

    @Override
    public void error(String logMessage) {
        // Errors pass no level filter and are written even when logLevel is below 0.
        logWithLevel(logMessage, 0);
    }

    @Override
    public void errorWithException(String logMessage, Throwable e) {
        formatLine(logMessage, 0, e);
    }

    private void logWithLevel(String s, int level) {
        formatLine(s, level, null);
    }

    private void formatLine(String s, int level, Throwable e) {
        StringBuffer logBuffer = new StringBuffer();
        String sLevel;
        // Level 3 and any level other than 0, 1, 2 or 4 are labelled UNKNOWN.
        switch (level) {
            case 0:
                sLevel = "ERROR";
                break;
            case 1:
                sLevel = "INFO";
                break;
            case 2:
                sLevel = "DEBUG";
                break;
            case 4:
                sLevel = "SQL";
                break;
            default:
                sLevel = "UNKNOWN";
                break;
        }

        // With logFormat {"level","appName"} and appName "shop", info("started") gives " INFO shop
        // started". Each field is preceded by one space, and a null address, host or session id is
        // skipped.
        for (int ii = 0; ii < logFormat.length; ii++) {
            if (logFormat[ii].equals("remoteAddress")) {
                if (remoteAddress != null) {
                    logBuffer.append(" " + remoteAddress);
                }
            } else if (logFormat[ii].equals("remoteHost")) {
                if (remoteHost != null) {
                    logBuffer.append(" [" + remoteHost + "]");
                }
            } else if (logFormat[ii].equals("appName")) {
                logBuffer.append(" " + appName);
            } else if (logFormat[ii].equals("date")) {
                Date currentDate = new Date();
                logBuffer.append(" " + dateFormat.format(currentDate));
            } else if (logFormat[ii].equals("thread")) {
                logBuffer.append(" " + Thread.currentThread());
            } else if (logFormat[ii].equals("level")) {
                logBuffer.append(" " + sLevel);
            } else {
                if (logFormat[ii].equals("sessionId")) {
                    if (sessionId != null) {
                        logBuffer.append(" " + sessionId);
                    }
                }
            }
        }
        // The separating space is added only when some prefix was written, so an empty logFormat
        // yields the bare message.
        if (logBuffer.length() > 0) {
            logBuffer.append(" ");
        }

        logBuffer.append(s);
        writeLine(logBuffer.toString(), level, e);
    }

    /**
     * Package-private so that subclasses in this package can override it. They call super first so
     * the SQL total is updated before they print.
     */
    void writeLine(String line, int level, Throwable e) {
        try {
            // A line counts only when timing is enabled, the level is 4 or more, and the marker
            // text is present.
            if (sqlTimingEnabled && level >= 4 && line.indexOf("## SQL DURATION ##") != -1) {
                recordSqlDuration(line);
            }
        } catch (NumberFormatException ex) {
            String s = line.substring(line.indexOf(": ") + 2, line.length() - 2);
            System.err.println("AbstractLogger.writeLine(): error parsing log string '" + line + "'. Detected nanos string '" + s + "'");
        }
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    public void readRequest(HttpServletRequest req) {
        // The config stored under "DAO_CONFIG" names the client IP header through its label.
        // Without it the header is null and getClientIp falls back to the remote address.
        // getSession() here creates a session when the request has none.
        TransferConfig filterConfig = (TransferConfig)req.getSession().getServletContext().getAttribute("DAO_CONFIG");
        remoteAddress = RequestHeaderUtil.getClientIp(req, filterConfig != null ? filterConfig.label : null);
        remoteHost = req.getRemoteHost();
        HttpSession session = req.getSession(false);
        if (session != null) {
            sessionId = session.getId();
        }
    }

    @Override
    public void setSequence(int requestNumber) {
        this.sequence = requestNumber;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    // The duration sits between ": " and a three-character suffix at the end of the line
    protected void recordSqlDuration(String str) {
        // For "## SQL DURATION ##: 12,5 ms" the text between the first ": " and the last three
        // characters is "12,5". The comma becomes a point, and 12.5 is added to the total. Text
        // that does not parse is reported on System.err and the total stays unchanged.
        String time = str.substring(str.indexOf(": ") + 2, str.length() - 3);
        try {
            double r = Double.parseDouble(time.replace(',', '.'));
            sqlTotalMillis += r;
        } catch (NumberFormatException ex) {
            System.err.println("AbstractLogger.writeLine(): error parsing log string '" + str + "'. Detected millis string '" + time + "'");
        }
    }

    protected String getSqlSummary() {
        // hashCode tells logger instances apart; the total is the sum of all durations this
        // instance has recorded.
        return "Logger-" + this.hashCode() + ": sql query total time for current action: " + sqlTotalMillis + " ms";
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void logRaw(String msg, int level) {
    }

}
