/*
 * Wraps one pooled SQLConnection for a unit of work. prepare registers each SQL text as a
 * statement and returns its index. The execute and query methods then bind a ParameterList to that
 * index, run the statement, time it and log it. The first prepare raises the connection's usage
 * counter. release2, which close, release and finalize also reach, closes open result sets,
 * releases statements, lowers that counter, rolls back uncommitted work and returns the connection
 * to the pool unless keepConnection is set. A null connection field marks the session as released,
 * and per-database behaviour is chosen by the integer dbType, whose names dbTypeName gives.
 */
package de.cyvelix.util.sql;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.j2ee.logging.AuthLogger;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.SchemaOption;
import de.cyvelix.util.thread.ThreadUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper für einen PreparedStatement; dient zur Überwachung von Statements auf Statementebene
 */
public class DbSession implements AutoCloseable {


    /**
     * Created lazily by formatDuration and then reused for every duration message of this session.
     */
    private DecimalFormat durationFormat;
    /**
     * Static counters shared by all sessions; openStatementCount goes up in the base constructor
     * and down in release2.
     */
    private static int openStatementCount = 0;
    private static int preparedCount = 0;

    private final ConnectionPool pool;
    private final AuthLogger logger;
    private final int dbType;
    /**
     * release2 sets this to null, and isReleased treats null as released, so this field doubles as
     * the session's released flag.
     */
    private SQLConnection connection = null;
    /**
     * statements and sqlTexts only grow together in registerStatement, so the index prepare
     * returns selects both a statement and its SQL text.
     */
    private final List<SQLStatement> statements = new ArrayListEx<SQLStatement>();
    private final List<String> sqlTexts = new ArrayListEx<String>();
    /**
     * Result sets from runQuery that are still open; each removes itself through its close
     * handler, and release2 closes whatever is left.
     */
    private final List<SQLResultSet> resultSets = new ArrayListEx<SQLResultSet>();
    /**
     * Indexed like statements but filled only by prepare(SQLQuery), which pads gaps with null;
     * getParam returns null past the end.
     */
    private final List<SQLQuery> params = new ArrayListEx<SQLQuery>();
    private static int executeCount = 0;
    /**
     * Turns on the deadlock handling in executeUpdate and, on MSSQL, a one-second lock timeout for
     * the life of the session.
     */
    private boolean retryOnDeadlock = false;
    private int unusedCounter = 0;
    /**
     * executeUpdate resets both flags and commit or rollback sets them; release2 rolls back only
     * when neither was set after the last update.
     */
    private boolean committed = false, rolledBack = false;
    /**
     * When true, runQuery refuses to open a result set while another one is still open.
     */
    private boolean cursorFeature = false;
    /**
     * When true, release2 neither rolls back nor hands the connection back to the pool.
     */
    private boolean keepConnection = false;
    /**
     * Set by the first prepare through beginTransaction and cleared in release2, so the usage
     * counter is raised and lowered once per session.
     */
    private boolean transactionActive = false;
    /**
     * Schema locks that commit waits on; addLock and commit both synchronize on this list.
     */
    private final List<SchemaOption> locks = new ArrayList<SchemaOption>();


    /**
     * Every other constructor chains to this one, so each session is counted in openStatementCount
     * once.
     */
    public DbSession(AuthLogger logger, ConnectionPool pool, SQLConnection connection, int dbType) {
        this.logger = logger;
        this.connection = connection;
        this.dbType = dbType;
        this.pool = pool;
        openStatementCount++;
        logTrace("Start");
    }

    /**
     * keepConnection is set only after the chained constructor, which may already have run the
     * MSSQL lock-timeout statement.
     */
    public DbSession(AuthLogger logger, ConnectionPool pool, SQLConnection connection, int dbType, boolean retryOnDeadlock,
                     boolean keepConnection) throws SQLException {
        this(logger, pool, connection, dbType, retryOnDeadlock);
        this.keepConnection = keepConnection;
    }

    /**
     * On MSSQL with retryOnDeadlock, this runs set lock_timeout 1000 at once, so construction
     * already prepares a statement and raises the usage counter; release2 sets the timeout back to
     * -1.
     */
    public DbSession(AuthLogger logger, ConnectionPool pool, SQLConnection connection, int dbType, boolean retryOnDeadlock) throws SQLException {
        this(logger, pool, connection, dbType);
        this.retryOnDeadlock = retryOnDeadlock;
        if (retryOnDeadlock && dbType == 1) { // MSSQL
            executeUpdate(prepare("set lock_timeout 1000"), null); // 1 s lokaler Lock-Timeout
        }
    }


    @Override
    public void close() {
        this.release2();
    }

    /**
     * Returns at once when already released, so a second call does nothing, for example close
     * followed later by finalize.
     */
    public void release2() {
        // Nicht frei geben, wenn schon frei gegeben
        if (isReleased()) {
            return;
        }
        try {
            // Alle offenen Resultsets zuerst schließen, damit *alle* Verbindung-Ressourcen freigegeben werden.
            final List<SQLResultSet> resultSetList = new ArrayList<SQLResultSet>(resultSets);
            for (final SQLResultSet resultSet : resultSetList) {
                try {
                    resultSet.close();
                } catch (SQLException e) {
                    logException(e);
                }
            }
            // Alle verbliebenen Statements freigeben
            for (SQLStatement statement : statements) {
                // A failure while releasing one statement is only logged, and the loop goes on
                // with the rest.
                try {
                    if (statement != null) {
                        connection.releaseStatement(statement);
                    }
                } catch (Exception e) {
                    logError("Statement already closed: " + Utils.getStackTraceString(e));
                }
            }


            // The lock-timeout reset prepares one more statement after the loop above;
            // executeUpdate hands that statement back itself.
            try {
                if (retryOnDeadlock && dbType == 1) { // MSSQL: lokalen Timeout deaktivieren
                    executeUpdate(prepare("set lock_timeout -1"), null);
                }
            } catch (SQLException e) {
                logException(e);
            } finally {
                // Runs even when the reset fails, so the usage counter raised in beginTransaction
                // is lowered once.
                if (transactionActive) {
                    transactionActive = false;
                    connection.updateUsageCounter(false);
                }
            }
            if (!keepConnection) {
                try {
                    // Rolls back only uncommitted work on a connection that is not in auto-commit;
                    // a failed rollback is logged and the connection is still closed.
                    if (!isAutoCommit() && !rolledBack && !committed) {
                        rollback();
                    }
                } catch (SQLException e) {
                    //es wird geschlossen also darf nichts tragisches passieren, egal ob Exception oder nicht
                    logError("Exception in auto rollback in release()!");
                }
                pool.closeConnection(connection);
            }
            openStatementCount--;
            logTrace("Released Statement");
            locks.clear();
        } finally {
            // Placed in finally so that even a failure above leaves the session marked released.
            connection = null;
        }
    }

    public int prepare(String sql) throws SQLException {
        return prepare(sql, -1);
    }

    /**
     * The statement is acquired before the transaction counter starts, so a failing
     * acquireStatement registers nothing; the shorter overloads pass -1 as resultSetType.
     */
    public int prepare(String sql, int resultSetType) throws SQLException {
        SQLStatement statement = connection.acquireStatement(sql, resultSetType);
        beginTransaction();
        preparedCount++;
        logTrace("Prepared Statement");
        return registerStatement(statement, sql);
    }

    /**
     * Returns the new entry's position, e.g. 0 for the first prepared statement and 2 for the
     * third.
     */
    private int registerStatement(SQLStatement statement, String sql) {
        statements.add(statement);
        sqlTexts.add(sql);
        logTrace("getStatementIndex");
        int result = statements.size() - 1;
        logDebug("Prepared statement nr: " + result + " SQL: " + sql);
        return result;
    }

    public int prepare(SQLQuery query) throws SQLException {
        return prepare(query, -1);
    }

    /**
     * Pads params with null so that params.get(i) stays aligned with statements.get(i); e.g. for
     * index 3 with two params entries it adds one null and then the query.
     */
    public int prepare(SQLQuery query, int resultSetType) throws SQLException {
        final int statementIndex = prepare(query.buildSql(), resultSetType);
        while (params.size() < statementIndex) {
            params.add(null);
        }
        params.add(query);
        return statementIndex;
    }

    public int prepare(StringBuilder sql) throws SQLException {
        return prepare(sql.toString());
    }

    void setInt(int statementIndex, int parameterIndex, int x) throws SQLException {
        statements.get(statementIndex).setInt(parameterIndex, x);
    }

    void setLong(int statementIndex, int parameterIndex, long x) throws SQLException {
        statements.get(statementIndex).setLong(parameterIndex, x);
    }

    void setBytes(int statementIndex, int parameterIndex, byte[] x) throws SQLException {
        statements.get(statementIndex).setBytes(parameterIndex, x);
    }

    void setDate(int statementIndex, int parameterIndex, Date x) throws SQLException {
        statements.get(statementIndex).setDate(parameterIndex, x);
    }

    void setBoolean(int statementIndex, int parameterIndex, boolean x) throws SQLException {
        statements.get(statementIndex).setBoolean(parameterIndex, x);
    }

    void setDouble(int statementIndex, int parameterIndex, double x) throws SQLException {
        statements.get(statementIndex).setDouble(parameterIndex, x);
    }

    void setBigDecimal(int statementIndex, int parameterIndex, BigDecimal x) throws SQLException {
        statements.get(statementIndex).setBigDecimal(parameterIndex, x);
    }

    void setShort(int statementIndex, int parameterIndex, short x) throws SQLException {
        statements.get(statementIndex).setShort(parameterIndex, x);
    }

    /**
     * Binds SQL NULL typed as VARCHAR, whatever the column type is.
     */
    void setNull(int statementIndex, int parameterIndex) throws SQLException {
        statements.get(statementIndex).setNull(parameterIndex, Types.VARCHAR);
    }

    /**
     * The value passes through sanitizeValue, so on Oracle an empty string is bound as a single
     * space.
     */
    void setString(int statementIndex, int parameterIndex, String x) throws SQLException {
        x = sanitizeValue(dbType, x);
        statements.get(statementIndex).setString(parameterIndex, x);
    }


    /**
     * Builds a readable SQL text with the values inlined, as used by the timing logs; the values
     * come from paramList, matched to the statement's SQLQuery when there is one.
     */
    public String buildSql(int statementIndex, ParameterList paramList) {
        String sql = sqlTexts.get(statementIndex);
        List<Object> parameters = null;
        if (paramList != null) {
            parameters = paramList.getValuesFor(getParam(statementIndex), true);
        }
        return bindParameters(dbType, sql, parameters);
    }

    /**
     * Replaces each '?' from left to right with the next value: null becomes null, an Integer is
     * written bare, a String is quoted after sanitizeValue, and anything else is quoted through
     * toString. For a=? and b=? with [5, "x"], the result is a=5 and b='x'. Extra placeholders
     * stay in place, extra values are ignored, and a null list returns sql unchanged.
     */
    public static String bindParameters(int dbType, String sql, List<Object> parameters) {
        if (parameters != null) {
            int i = 0;
            int pos = sql.indexOf('?');
            while (pos != -1) {
                if (i >= parameters.size()) {
                    break; // mehr Platzhalter als Parameter
                }
                String sqlBefore = sql;
                String sqlAfter;
                if (parameters.get(i) == null) {
                    sqlAfter = sqlBefore.substring(0, pos) + "null";
                } else if (parameters.get(i) instanceof Integer) {
                    sqlAfter = sqlBefore.substring(0, pos) + parameters.get(i);
                } else if (parameters.get(i) instanceof String) {
                    sqlAfter = sqlBefore.substring(0, pos) + "'"
                            + sanitizeValue(dbType, (String) parameters.get(i)) + "'";
                } else {
                    sqlAfter = sqlBefore.substring(0, pos) + "'" + parameters.get(i) + "'";
                }
                // Suche nach dem nächsten Platzhalter hinter dem eingesetzten Wert fortsetzen
                int nextSearchStart = sqlAfter.length();
                sqlAfter += sqlBefore.substring(pos + 1, sqlBefore.length());
                sql = sqlAfter;
                // Because the search resumes after the inserted value, a value such as 'a?b' does
                // not count as a further placeholder.
                pos = sql.indexOf('?', nextSearchStart);
                i++;
            }
        }
        return sql;
    }

    public int executeUpdate(int statementIndex, ParameterList paramList) throws SQLException {
        return executeUpdate(statementIndex, paramList, 1);
    }

    /**
     * Binds the parameters, runs the update once and hands the statement back to the connection in
     * finally, whether the update succeeded or not. batchSize only scales the timing log.
     */
    public int executeUpdate(int statementIndex, ParameterList paramList, int batchSize) throws SQLException {
        int result = 0;
        long nanos = startTiming(statementIndex, paramList);

        SQLStatement preparedStatement = statements.get(statementIndex);
        if (paramList != null) {
            paramList.bindParameters(this, statementIndex);
        }
        // Resetting both flags makes release2 roll back this new work if nothing commits it
        // afterwards.
        committed = false;
        rolledBack = false;
        try {
            try {
                result = preparedStatement.executeUpdate();
            } catch (SQLException e) {
                // Only when retryOnDeadlock is set and the message matches for the database type
                // does the method pause 1 s before the exception is rethrown, so the caller can
                // repeat the transaction.
                if (retryOnDeadlock) {
                    // Every branch below rethrows; only a matching message adds the one-second
                    // pause, and only the MSSQL lock-timeout text also rolls back here.
                    if (dbType == 3) { // Oracle
                        if (e.getMessage().indexOf("ORA-00060") != -1) {
                            logError("Oracle Transaction was aborted due to deadlock; Rollback done");
                            ThreadUtils.sleep(1000L);
                            logInfo("Transaction aborted; the caller may retry it");
                            throw e;
                        } else {
                            throw e;
                        }
                    } else if (dbType == 1) { // MSSQL
                        if (e.getMessage().indexOf("Unexpected token type: ERROR") != -1) {
                            logError("MSSQL Statement was aborted due to lock timeout");
                            this.rollback();
                            ThreadUtils.sleep(1000L);
                            logInfo("Transaction aborted; the caller may retry it");
                            throw e;
                        }  else if (e.getMessage().toLowerCase().indexOf("deadlock") != -1) {
                            ThreadUtils.sleep(1000L);
                            logInfo("Transaction aborted; the caller may retry it");
                            throw e;
                        } else {
                            throw e;
                        }
                    } else if (dbType == 2 || dbType == 6) { // MySQL, PostgreSQL
                        if (e.getMessage().toLowerCase().indexOf("deadlock") == -1) {
                            throw e;
                        } else {
                            logError("" + dbTypeName(dbType) + " transaction was aborted due to deadlocks; Rollback done");
                            ThreadUtils.sleep(1000L);
                            logInfo("Transaction aborted; the caller may retry it");
                            throw e;
                        }
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
        } catch (Exception e) {
            // Any failure, including the ones rethrown above, marks the statement discardable;
            // exceptions other than SQLException are wrapped in RuntimeException.
            preparedStatement.setDiscardable(true);
            if (e instanceof SQLException) {
                throw (SQLException)e;
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            this.getConnection2().releaseStatement(preparedStatement);
        }
        // Reached only on success, so a failed update is never timed.
        logTiming(null, nanos, statementIndex, paramList, null, batchSize);
        return result;
    }

    public SQLResultSet executeQuery(int statementIndex, ParameterList paramList) throws SQLException {
        return executeQuery(statementIndex, paramList, null);
    }

    public SQLResultSet executeQuery(int statementIndex, ParameterList paramList, String debugInfo) throws SQLException {
        try {
            return this.runQuery(statementIndex, paramList, debugInfo, false);
        } catch (WrappedException e) {
            // Sollte nie passieren, da über Parameter = false keine Exception erzeugt wird...
            throw new RuntimeException("SQLStatement.internalExecuteQuery() must not throw CancelException when Param throwCanceledException == false", e);
        }
    }

    /**
     * Like executeQuery, except that a cancelled query, as judged by isCancellation, arrives as
     * WrappedException so callers can tell it apart from other SQL errors.
     */
    public SQLResultSet executeQueryCancelable(int statementIndex, ParameterList paramList, String debugInfo) throws SQLException, WrappedException {
        return this.runQuery(statementIndex, paramList, debugInfo, true);
    }

    /**
     * Timing starts before binding, and sqlElapsed measures only executeQuery itself; the result
     * set keeps that figure for the after-close log. The handler runs when the result set is
     * closed: it logs the total duration and drops the result set from resultSets.
     */
    public SQLResultSet runQuery(int statementIndex, ParameterList paramList, String debugInfo,
                                 boolean throwCanceledException) throws SQLException, WrappedException {
        if (cursorFeature && getOpenResultSetCount() > 0) {
            throw new SQLException("MySQL does not allow two concurrent open ResultSets with feature 'Cursor'.");
        }
        SQLResultSet result = null;
        long nanos = startTiming(statementIndex, paramList);
        SQLStatement preparedStatement = statements.get(statementIndex);
        if (paramList != null) {
            paramList.bindParameters(this, statementIndex);
        }
        long startTime = System.nanoTime();
        try {
            ResultSet resultSet = preparedStatement.executeQuery();
            long sqlElapsed = System.nanoTime() - startTime;
            result = new SQLResultSet(this, preparedStatement, resultSet, dbType, sqlElapsed, new ResultSetHandler() {
                @Override
                public void handle(final SQLResultSet resultSet) {
                    logDuration(resultSet, nanos, debugInfo, "SQL DURATION (AFTER RESULT SET CLOSED)", 1);
                    resultSets.remove(resultSet);
                }
            });
        } catch (Exception e) {
            if (throwCanceledException && isCancellation(e)) {
                // Exception als canceled "markieren", über eine WrappedException
                throw new WrappedException(e);
            } else {
                preparedStatement.setDiscardable(true);
                if (e instanceof SQLException) {
                    throw (SQLException)e;
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
        // Added only after a successful execute, so a failed query leaves nothing for release2 to
        // close.
        resultSets.add(result);
        logDebug("Execute query on statement: " + statementIndex);
        executeCount++;
        logDebug("Execute count: " + executeCount);
        logTiming(result, nanos, statementIndex, paramList, debugInfo, 1);
        return result;
    }

    /**
     * An interrupted thread counts as a cancel for every database. Otherwise only a SQLException
     * with the error code or SQL state checked for the current dbType counts, and any other dbType
     * returns false.
     */
    protected boolean isCancellation(Exception e) {
        if (Thread.currentThread().isInterrupted()) {
            // Ein unterbrochener Thread gilt pauschal als Abbruch.
            return true;
        }

        if (e instanceof SQLException) {
            SQLException sqlEx = (SQLException)e;
            if (getDbType() == 1) { // MSSQL
                if (Utils.equalsNullSafe(sqlEx.getSQLState(), "HY008")) {
                    return true;
                }

            } else if (getDbType() == 2) { // MySQL
                if (sqlEx.getErrorCode() == 1317) {
                    return true;
                }

            } else if (getDbType() == 3) { // Oracle
                if (sqlEx.getErrorCode() == 1013) { // Fehlercode für 'User requested cancel of current operation'
                    return true;
                }

            } else if (getDbType() == 4 || getDbType() == 5) { // H2 embedded / H2 server
                if (Utils.equalsNullSafe(sqlEx.getSQLState(), "57014") || Utils.equalsNullSafe(sqlEx.getSQLState(), "90051")) {
                    return true;
                }

            } else if (getDbType() == 6) { // PostgreSQL
                // Bei Abbruch wird der Fehlercode bzw. SQL Status 57014 geprüft.
                if (sqlEx.getErrorCode() == 57014 || Utils.equalsNullSafe(sqlEx.getSQLState(), "57014")) {
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * Prepares a new statement on every call, so each call adds an entry to statements until
     * release2.
     */
    public SQLResultSet executeQuery(SQLQuery query, ParameterList paramList) throws SQLException {
        int pos = prepare(query);
        return executeQuery(pos, paramList);
    }

    public int executeUpdate(SQLQuery query, ParameterList paramList) throws SQLException {
        int pos = prepare(query);
        return executeUpdate(pos, paramList);
    }

    public boolean isAutoCommit() throws SQLException {
        return connection.isAutoCommit();
    }

    /**
     * Polls each registered lock every 500 ms until it is free, holding the list's monitor the
     * whole time so addLock waits; only then does it clear the list and commit.
     */
    public void commit() throws SQLException {
        synchronized (locks) {
            for (final SchemaOption x : locks) {
                while (x.isLocked()) {
                    ThreadUtils.sleep(500L);
                }
            }
            locks.clear();
        }
        connection.commit();
        committed = true;
        logDebug("committed!");
    }

    /**
     * With no connection it only logs, yet still sets rolledBack, so release2 will not try again.
     */
    public void rollback() throws SQLException {
        if (connection != null) {
            connection.rollback();
        } else {
            logDebug("connection is null in rollback!");
        }
        rolledBack = true;
        logDebug("rollback!");
    }

    private void logDebug(String s) {
    }

    private void logTrace(String s) {
    }

    /**
     * Returns null for null. On Oracle an empty string becomes a single space, and everything else
     * passes unchanged, e.g. (3, "") gives " " while (2, "") gives "".
     */
    public static String sanitizeValue(int dbType, String x) {
        if (x == null) {
            return null;
        }
        if (dbType == 3) { // Oracle
            // wenn Oracle den Leerstring in einem Prepared Statement setzt, wird er auf null gesetzt!
            if (x.isEmpty()) {
                x = " ";
            }
        }
        return x;
    }

    /**
     * Prepares a value for a single-quoted SQL literal: it sanitizes the value, doubles every
     * single quote and, on MySQL, also doubles backslashes, e.g. O'Brien becomes O''Brien.
     */
    public static String escapeString(int dbType, String x) {
        x = sanitizeValue(dbType, x);

        x = StringUtil.replaceText(x, "'", "''");
        if (dbType == 2) { // MySQL
            // Backslash wird in MySQL als escape-Zeichen verwendet und muss daher extra ersetzt werden
            x = StringUtil.replaceText(x, "\\", "\\\\");
        }
        return x;
    }

    public int getDbType() {
        return dbType;
    }

    private void logException(Throwable e) {
        logError(Utils.getStackTraceString(e));
    }

    /**
     * Falls back to standard output when the session has no logger.
     */
    private void logError(String s) {
        if (logger != null) {
            logger.error(s);
        } else {
            System.out.println(s);
        }
    }

    /**
     * Writes at debug level despite its name, and is dropped when there is no logger.
     */
    private void logInfo(String s) {
        if (logger != null) {
            logger.debug(s);
        }
    }

    public SQLQuery getParam(int statementIndex) {
        return statementIndex >= params.size() ? null : params.get(statementIndex);
    }

    /**
     * From log level 4 up, logs the SQL with values inlined before it runs; the returned start
     * time is what logTiming and logDuration measure from.
     */
    private long startTiming(int statementIndex, ParameterList paramList) {
        if (logger != null && logger.getLogLevel() >= 4) {
            String sql = buildSql(statementIndex, paramList);
            logger.debug("####### SQL ######: " + sql);
        }
        return System.nanoTime();
    }

    /**
     * From level 3 up, converts the elapsed time to whole milliseconds, divides it by
     * statementCount for batches, and compares it with logger.getSequence() as a threshold that -1
     * disables. E.g. 3,000,000,000 ns for 10 statements gives 300 ms each, which a threshold of
     * 250 reports as long; shorter runs are logged only from level 4.
     */
    private void logTiming(final SQLResultSet resultSet, long nanos, int statementIndex, ParameterList paramList, String debugInfo,
                           int statementCount) {
        if (logger != null && logger.getLogLevel() >= 3) {
            final long maxNanos = System.nanoTime();
            long dt = (maxNanos - nanos) / 1000 / 1000;
            if (statementCount > 1) {
                dt /= statementCount;
            }
            if (logger.getSequence() > -1 && dt >= logger.getSequence()) {
                String sql = buildSql(statementIndex, paramList);
                logger.debug("####### SQL (LONG DURATION) ######: " + sql);
                final StringBuilder msg = new StringBuilder("## SQL DURATION (LONG DURATION) ##");
                msg.append(": ");
                msg.append(formatDuration(maxNanos - nanos));
                if (statementCount > 1) {
                    msg.append(" for ");
                    msg.append(statementCount);
                    msg.append(" statements in one batch statement (");
                    msg.append(formatDuration((maxNanos - nanos) / statementCount));
                    msg.append(" per statement in average)");
                }
                logger.debug(msg.toString());
            } else {
                if (logger.getLogLevel() >= 4) {
                    logDuration(resultSet, nanos, debugInfo, "SQL DURATION", statementCount);
                }
            }
        }
    }

    /**
     * The after-close variant also splits the total into database time, the result set's elapsed
     * nanos, and application time, the rest; e.g. 50 ms in total with 20 ms SQL gives APP 30 ms.
     */
    private void logDuration(final SQLResultSet resultSet, long nanos, String debugInfo, String infoText, int statementCount) {
        if (logger != null && logger.getLogLevel() >= 4) {
            final StringBuilder msg = new StringBuilder("## ");
            msg.append(infoText);
            msg.append(" ##");
            if (debugInfo != null && !debugInfo.equals("")) {
                msg.append(" (");
                msg.append(debugInfo);
                msg.append(")");
            }
            msg.append(": ");
            final long maxNanos = System.nanoTime();
            msg.append(formatDuration(maxNanos - nanos));
            if (resultSet != null && infoText.equals("SQL DURATION (AFTER RESULT SET CLOSED)")) {
                msg.append(", SQL: ");
                msg.append(formatDuration(resultSet.getElapsedNanos()));
                msg.append(", APP: ");
                msg.append(formatDuration((maxNanos - nanos) - resultSet.getElapsedNanos()));
            }
            if (statementCount > 1) {
                msg.append(" for ");
                msg.append(statementCount);
                msg.append(" statements in one batch statement (");
                msg.append(formatDuration((maxNanos - nanos) / statementCount));
                msg.append(" per statement in average)");
            }
            logger.debug(msg.toString());
        }
    }

    /**
     * Converts nanoseconds to milliseconds with four decimals, using the default locale's
     * separators, e.g. 1,500,000 ns gives 1.5000 ms.
     */
    protected String formatDuration(long nanos) {
        if (durationFormat == null) {
            // Für manche Länder wird statt des Punktes ein Komma verwendet, aber das ist nicht zu vermeiden...
            durationFormat = new DecimalFormat("#,###,##0.0000");
        }
        return durationFormat.format((nanos / 1000D / 1000D)) + " ms";
    }

    public int getOpenResultSetCount() {
        return resultSets.size();
    }

    /**
     * Guards against use after release; executeUpdate goes through this accessor to hand
     * statements back.
     */
    public SQLConnection getConnection2() {
        if (isReleased()) {
            throw new RuntimeException("Statement is released. calling getConnection() is not allowed on a released statement");
        }
        return connection;
    }

    public SQLStatement getStatement(int statementIndex) {
        return statements.get(statementIndex);
    }

    /**
     * Raises the connection's usage counter only on the first prepare; later prepares find
     * transactionActive already set.
     */
    private void beginTransaction() {
        if (!transactionActive) {
            transactionActive = true;
            connection.updateUsageCounter(true);
        }
    }

    /**
     * Returns an empty string for any dbType without a name.
     */
    public static String dbTypeName(int dbType) {
        if (dbType == 1) {
            return "MSSQL";
        } else if (dbType == 2) {
            return "MYSQL";
        } else if (dbType == 3) {
            return "ORACLE";
        } else if (dbType == 4) {
            return "H2_EMBEDDED";
        } else if (dbType == 5) {
            return "H2_SERVER";
        } else if (dbType == 6) {
            return "PostgreSQL";
        } else if (dbType == -1) {
            return "UNKNOWN_SQL_SERVER";
        } else if (dbType == 0) {
            return "FILE";
        }
        return "";
    }

    /**
     * Ignores a null lock, a lock without an id, and an id that is already registered, so commit
     * waits once per id.
     */
    public void addLock(final SchemaOption lock) {
        if (lock == null || lock.getLockId() == null) {
            return;
        }
        synchronized (locks) {
            for (final SchemaOption x : locks) {
                if (x.getLockId().equals(lock.getLockId())) {
                    return;
                }
            }
            locks.add(lock);
        }
    }


    /**
     * Catches sessions that nobody released: it logs an error, adds each statement's prepare stack
     * trace when the logger is enabled, and then releases the session.
     */
    @SuppressWarnings("AccessingNonPublicFieldOfAnotherObject")
    @Override
    protected void finalize() throws Throwable {
        if (!isReleased()) {
            String msg = "SQLStatement released in finalize()";
            if (logger != null) {
                if (!statements.isEmpty() && logger.isEnabled()) {
                    msg += "\nStacktraces for prepared SQL statements:";
                    for (final SQLStatement statement : statements) {
                        msg += "\n- " + statement.getPrepareStackTrace();
                    }
                }
                logger.error(msg);
            } else {
                System.err.println(msg);
            }
            release2();
        }
        super.finalize();
    }

    private boolean isReleased() {
        return connection == null;
    }

    // Further names of the operations above, as callers use them.

    /**
     * Gibt die Session frei (wie {@link #release2()}).
     */
    public void release() {
        release2();
    }

    /**
     * @see #getConnection2()
     */
    public SQLConnection getConnection() {
        return getConnection2();
    }

    /**
     * @see #getConnection2()
     */
    public SQLConnection getDbConnection() {
        return getConnection2();
    }

    /**
     * @see #prepare(String)
     */
    public int prepareStatement(String sql) throws SQLException {
        return prepare(sql);
    }

    /**
     * @see #prepare(SQLQuery)
     */
    public int prepareStatement(SQLQuery query) throws SQLException {
        return prepare(query);
    }

    /**
     * @see #prepare(String)
     */
    public int prepareSql(String sql) throws SQLException {
        return prepare(sql);
    }

    /**
     * @see #prepare(String)
     */
    public int createRawQuery(String sql) throws SQLException {
        return prepare(sql);
    }

    /**
     * @see #prepare(SQLQuery)
     */
    public int prepareQuery(SQLQuery query) throws SQLException {
        return prepare(query);
    }

    /**
     * @see #prepare(SQLQuery)
     */
    public int createQuery(SQLQuery query) throws SQLException {
        return prepare(query);
    }

    /**
     * @see #prepare(StringBuilder)
     */
    public int prepareBatch(StringBuilder sql) throws SQLException {
        return prepare(sql);
    }

    /**
     * @see #executeUpdate(int, ParameterList)
     */
    public int execute(int statementIndex, ParameterList paramList) throws SQLException {
        return executeUpdate(statementIndex, paramList);
    }

    /**
     * @see #executeUpdate(SQLQuery, ParameterList)
     */
    public int execute(SQLQuery query, ParameterList paramList) throws SQLException {
        return executeUpdate(query, paramList);
    }

    /**
     * @see #executeUpdate(SQLQuery, ParameterList)
     */
    public int executeStatement(SQLQuery query, ParameterList paramList) throws SQLException {
        return executeUpdate(query, paramList);
    }

    /**
     * @see #executeUpdate(int, ParameterList, int)
     */
    public int executeBatch(int statementIndex, ParameterList paramList, int batchSize) throws SQLException {
        // On H2 with a batch of more than one statement, splits the stored text at "; " and runs
        // each part as its own prepared statement with the next values, one per '?'. E.g. insert
        // into a values(?); insert into b values(?,?) with values 1, 2, 3 gives the first part 1
        // and the second part 2 and 3, and the update counts are summed. All other cases go
        // straight to executeUpdate.
        if ((batchSize > 1) && ((dbType == 4) || (dbType == 5)) && (paramList != null)) {
            // H2 binds only the parameters of the first statement in a text with several ("Invalid value 5 for
            // parameterIndex"): the statements joined by "; " run one by one with their share of the values
            List<Object> values = paramList.getValuesFor(null, false);
            int next = 0;
            int result = 0;
            for (String sql : sqlTexts.get(statementIndex).split("; ")) {
                ParameterList params = new ParameterList();
                for (int pos = sql.indexOf('?'); pos != -1; pos = sql.indexOf('?', pos + 1)) {
                    Object value = values.get(next++);
                    if (value == null) {
                        params.addNull();
                    } else {
                        params.addObject(value);
                    }
                }
                // Each part is prepared anew, so every part adds one more statement to this
                // session.
                result += executeUpdate(prepare(sql), params);
            }
            return result;
        }
        return executeUpdate(statementIndex, paramList, batchSize);
    }

    /**
     * @see #executeQuery(int, ParameterList)
     */
    public SQLResultSet query(int statementIndex, ParameterList paramList) throws SQLException {
        return executeQuery(statementIndex, paramList);
    }

    /**
     * @see #executeQuery(SQLQuery, ParameterList)
     */
    public SQLResultSet query(SQLQuery query, ParameterList paramList) throws SQLException {
        return executeQuery(query, paramList);
    }

    /**
     * @see #getParam(int)
     */
    public SQLQuery getQuery(int statementIndex) {
        return getParam(statementIndex);
    }

    /**
     * @see #buildSql(int, ParameterList)
     */
    public String getBatchSql(int statementIndex, ParameterList paramList) {
        return buildSql(statementIndex, paramList);
    }

    /**
     * @see #dbTypeName(int)
     */
    public static String getTypeName(int dbType) {
        return dbTypeName(dbType);
    }

    /**
     * @see #getDbType()
     */
    public int getDatabaseType() {
        return getDbType();
    }

    /**
     * @see #isCancellation(Exception)
     */
    public boolean isCancelException(SQLException e) {
        return isCancellation(e);
    }
}
