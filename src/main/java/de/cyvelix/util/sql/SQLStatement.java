/*
 * Wraps a JDBC PreparedStatement. Each setter and execute method forwards the call, and if the
 * driver throws SQLException, it logs a diagnostic about a possibly closed statement before
 * rethrowing the same exception. When the logger has debug enabled, stack traces of where the
 * statement was prepared, reused and closed are kept for that diagnostic.
 * SQLConnection.releaseStatement reads the canceled and discardable flags to decide whether the
 * statement may go back into the cache.
 */
package de.cyvelix.util.sql;

import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.Utils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Wrapper for JDBC PreparedStatement.
 */
public class SQLStatement {

    private PreparedStatement statement;
    private AuthLogger logger;
    /**
     * Both traces are filled only while the logger has debug enabled, and they feed
     * logClosedStatementError.
     */
    private String prepareStackTrace;
    private String closeStackTrace;
    // statement wurde gecancelt --> kann nicht mehr verwendet werden
    private boolean canceled = false;
    // statement wurde bei Verwendung evtl. beschädigt --> kann nicht mehr verwendet werden
    private boolean discardable = false;


    /**
     * setPoolable(false) asks the driver or pool not to pool this statement, and a driver that
     * rejects this request is ignored. The prepare trace is captured here so that a later
     * closed-statement error can show where the statement was created.
     */
    public SQLStatement(PreparedStatement statement, AuthLogger logger) {
        this.statement = statement;
        this.logger = logger;
        try {
            this.statement.setPoolable(false);
        } catch (SQLException e) {
            // ignorieren
        }
        if (logger != null && logger.isDebugEnabled()) {
            prepareStackTrace = Utils.getCurrentThreadStackTrace();
        }
    }

    /**
     * Darf nur benutzt werden, wenn sichergestellt ist, dass die Exception sowieso geschmissen wird (nur benutzt für Logging)!
     */
    private void logClosedStatementError() {
        // Runs only in debug mode. If isClosed throws, the statement is treated as maybe closed,
        // and the message words it as "might already have been". If the statement reports itself
        // open, nothing is logged.
        if (logger != null && logger.isDebugEnabled()) {
            // Darf keine Exception generieren
            boolean isClosed = false;
            boolean gotException = false;
            try {
                isClosed = statement.isClosed();
            } catch (SQLException e) {
                gotException = true;
            }
            if (isClosed || gotException) {
                String strPrepareStacktrace = getPrepareStackTrace();
                String strCloseStacktrace = getCloseStackTrace();
                String currentStacktrace = Utils.getCurrentThreadStackTrace();
                logger.log("Statement " + (isClosed ? "already" : "might already have been") + " closed:\n"
                                + "- prepare statement: " + (strPrepareStacktrace != null ? strPrepareStacktrace : "[ none ]") + "\n"
                                + "- close statement: " + (strCloseStacktrace != null ? strCloseStacktrace : "[ none ]") + "\n"
                                + "- current stacktrace: " + currentStacktrace, 0);
            }
        }
    }

    public String getPrepareStackTrace() {
        return prepareStackTrace;
    }

    public String getCloseStackTrace() {
        return closeStackTrace;
    }

    /**
     * An SQLException from the driver counts as closed, so releaseStatement drops such a statement
     * instead of caching it.
     */
    public boolean isClosed() {
        try {
            return statement.isClosed();
        } catch (SQLException e) {
            return true;
        }
    }

    /**
     * The close trace is recorded before the driver call, so it is present even if closing throws.
     */
    public void close() throws SQLException {
        if (logger != null && logger.isDebugEnabled()) {
            closeStackTrace = Utils.getCurrentThreadStackTrace();
        }
        statement.close();
    }

    /**
     * Runs when a cached statement is reused. In debug mode the prepare trace is replaced by the
     * current stack, so it shows the point of reuse; otherwise both traces are cleared.
     */
    public void clearParameters() throws SQLException {
        try {
            statement.clearParameters();
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
        if (logger != null && logger.isDebugEnabled()) {
            prepareStackTrace = Utils.getCurrentThreadStackTrace();
        } else {
            prepareStackTrace = null;
            closeStackTrace = null;
        }
    }

    /**
     * Höchstdauer der Ausführung in Sekunden; 0 heißt ohne Grenze.
     */
    public void setQueryTimeout(int seconds) throws SQLException {
        try {
            statement.setQueryTimeout(seconds);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setFetchSize(int rows) throws SQLException {
        try {
            statement.setFetchSize(rows);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    /**
     * As with every setter below, the index is 1-based as in JDBC, and a failure is logged and
     * then rethrown unchanged.
     */
    public void setInt(int parameterIndex, int x) throws SQLException {
        try {
            statement.setInt(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setLong(int parameterIndex, long x) throws SQLException {
        try {
            statement.setLong(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        try {
            statement.setBytes(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setDate(int parameterIndex, Date x) throws SQLException {
        try {
            statement.setDate(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        try {
            statement.setBoolean(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setDouble(int parameterIndex, double x) throws SQLException {
        try {
            statement.setDouble(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        try {
            statement.setBigDecimal(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setShort(int parameterIndex, short x) throws SQLException {
        try {
            statement.setShort(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    /**
     * sqlType is a java.sql.Types constant that tells the driver the column type of the NULL.
     */
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        try {
            statement.setNull(parameterIndex, sqlType);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public void setString(int parameterIndex, String x) throws SQLException {
        try {
            statement.setString(parameterIndex, x);
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    public int executeUpdate() throws SQLException {
        try {
            return statement.executeUpdate();
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    /**
     * Returns the driver's ResultSet unwrapped. SQLResultSet.close later hands the statement it
     * holds back through releaseStatement.
     */
    public ResultSet executeQuery() throws SQLException {
        try {
            return statement.executeQuery();
        } catch (SQLException e) {
            logClosedStatementError();
            throw e;
        }
    }

    /**
     * The flag is set before the driver call, so even if cancel throws, releaseStatement closes
     * the statement instead of caching it.
     */
    public void cancel() throws SQLException {
        canceled = true;
        statement.cancel();
    }

    public boolean isCanceled() {
        return canceled;
    }

    public boolean isDiscardable() {
        return discardable;
    }

    /**
     * SQLResultSet.close sets this when its handler or its cancel check fails, and
     * releaseStatement then closes the statement rather than caching it.
     */
    public void setDiscardable(boolean discardable) {
        this.discardable = discardable;
    }

}
