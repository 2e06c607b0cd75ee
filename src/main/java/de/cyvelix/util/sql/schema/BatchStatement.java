/*
 * Collects SQL statements and their parameters into one text and sends them through a DbSession as
 * a batch. A batch is sent early once the text would pass 30000 characters or the parameters would
 * pass 2000. Callers queue statements with add and end a run with flush(true), which sends the
 * rest and logs the total; flush(false) sends what is queued but keeps the run's counters. Two or
 * more statements are joined with "; " and, for database type 3, wrapped as "begin ...; end;";
 * otherwise they are ended with ";". The methods that touch state are synchronized on the
 * instance.
 */
package de.cyvelix.util.sql.schema;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.logger.timing.LogTimer;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;

public class BatchStatement {

    private DbSession dbSession;
    private StringBuilder statements = new StringBuilder();
    private ParameterList parameters = new ParameterList();
    /**
     * Times the whole run, from construction or the last finishing flush up to the next
     * flush(true).
     */
    private LogTimer timer;
    /**
     * Batches sent in the current run; statementCount counts the statements in the buffer,
     * totalStatements those added since the run began.
     */
    private int batchNumber;
    private int statementCount;
    private int totalStatements;

    public BatchStatement(DbSession dbSession) {
        super();
        this.dbSession = dbSession;
        timer = new LogTimer(LogCategory.SQL_PERFORMANCE, LogType.DEBUG);
    }

    /**
     * Limits are protected methods so subclasses can change the thresholds that add checks.
     */
    protected int maxParameters() {
        return 2000;
    }

    protected int maxLength() {
        return 30000;
    }

    protected String prefix() {
        if (dbSession.getDatabaseType() == 3) {
            return "begin ";
        } else {
            return "";
        }
    }

    protected String suffix() {
        if (dbSession.getDatabaseType() == 3) {
            return "; end;";
        } else {
            return ";";
        }
    }

    public synchronized void add(String sql, ParameterList params) {
        totalStatements++;
        // Flushes first when a non-empty buffer plus sql would exceed maxLength, or when params
        // would push the parameter count past maxParameters. Example: 1990 parameters are queued
        // and 20 more arrive; 2010 > 2000, so the 1990 are sent first. A single statement over the
        // length limit is still queued alone, because the length test needs a non-empty buffer.
        if ((statements.length() > 0) && (statements.length() + sql.length() > maxLength())
            || (params != null) && (parameters.size() + params.size() > maxParameters())) {
            flush(false);
        }
        if (!isEmpty()) {
            statements.append("; "); // Statements innerhalb eines Blocks müssen durch ';' voneinander getrennt sein wenn mehr als 1 Statement vorhanden ist
        }
        statementCount++;
        statements.append(sql);
        if (params != null) {
            parameters.addAll(params);
        }
    }

    public synchronized boolean isEmpty() {
        return statementCount == 0;
    }

    public synchronized void flush(boolean finish) {
        try {
            if (!isEmpty()) {
                // A single statement is sent as it is; prefix and suffix are added only when the
                // buffer holds two or more statements.
                if (statementCount > 1) {
                    // Mehrere Statements gehören in einen Block mit den richtigen Prefix und Suffix
                    String prefix = prefix();
                    // Prefix am Anfang des Statement einfügen
                    if (!prefix.isEmpty()) {
                        statements.insert(0, prefix);
                    }
                    String suffix = suffix();
                    // Suffix am Ende des Statements einfügen
                    if (!suffix.isEmpty()) {
                        statements.append(suffix);
                    }
                }
                batchNumber++;
                LogTimer batchTimer = null;
                // Each batch gets its own timer, except the first batch of a finishing flush,
                // where the run timer already covers it.
                if (!finish || (batchNumber > 1)) {
                    batchTimer = new LogTimer(LogCategory.SQL_PERFORMANCE, LogType.DEBUG);
                }
                int id = -1;
                try {
                    id = dbSession.prepareBatch(statements);
                    dbSession.executeBatch(id, parameters, statementCount);
                } catch (Throwable ex) {
                    String statementsStr = null;
                    // The expanded SQL is requested only when prepareBatch returned an id;
                    // otherwise the raw buffer text is logged.
                    if ((dbSession != null) && (id >= 0)) {
                        try {
                            statementsStr = dbSession.getBatchSql(id, parameters);
                        } catch (Exception ex2) {
                            statementsStr = null;
                        }
                    }
                    if (statementsStr == null) {
                        statementsStr = statements.toString();
                    }
                    Logger2.getInstance().handleException(ex, "DBBatchStatement statements: \"" + statementsStr + "\"");
                    throw new RuntimeException("DBBatchStatement execution failed for batch #" + batchNumber, ex);
                }
                if (batchTimer != null) {
                    batchTimer.setMessage("DBBatchStatement executed for batch #" + batchNumber + " with " + statementCount + " statements");
                    batchTimer.stopAndLog();
                }
            }
            if (finish) {
                timer.setMessage("DBBatchStatement executed and finished with " + totalStatements + " statements in total");
                timer.stopAndLog();
            }
        } finally {
            // The finally block runs after success and after failure, so the buffer and parameters
            // are always emptied, and a failing finishing flush still resets the run.
            if (finish) {
                timer = new LogTimer(LogCategory.SQL_PERFORMANCE, LogType.DEBUG);
                batchNumber = 0;
                totalStatements = 0;
            }
            statementCount = 0;
            statements.setLength(0);
            parameters.clear();
        }
    }

    /**
     * @see #add(String, ParameterList)
     */
    public void addBatch(String sql, ParameterList params) {
        add(sql, params);
    }

    /**
     * @see #add(String, ParameterList)
     */
    public void addStatement(String sql, ParameterList params) {
        add(sql, params);
    }

    /**
     * @see #flush(boolean)
     */
    public void executeBatch(boolean finish) {
        flush(finish);
    }
}
