/*
 * String-to-String cache that keeps entries in a HashMap until it holds maxMemoryEntries, then
 * moves them all into a table named cache in a temporary H2 database on disk. From then on every
 * operation runs through prepared statements on one held connection. isDatabase, true once pool is
 * set, picks the branch in each public method. put does the spill and then calls itself again in
 * database mode; there a duplicate key makes it fall back from insert to update. shutdown clears
 * the map, releases the connection, destroys the pool and deletes the directory, with finalize as
 * a fallback. CacheIterator reads pool and memoryCache directly.
 */
package de.cyvelix.util.cache;

import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.jdbc.FilteredLogger;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.keyvalue.model.KeyValueEntry;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.pool.ConnectionPoolFactory;
import de.cyvelix.util.sql.pool.PoolConfig;
import de.cyvelix.util.sql.terms.FieldType;
import de.cyvelix.util.sql.terms.ParenFieldList;
import de.cyvelix.util.sql.terms.SetTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.sql.terms.ValuesTerm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PersistentCache {

    /**
     * Package-private so CacheIterator can iterate it.
     */
    Map<String, String> memoryCache = new HashMap<String, String>();
    /**
     * The spill runs on the put that finds the map at exactly this size: with 20000 entries held,
     * the next put spills, even if it only overwrites an existing key.
     */
    private int maxMemoryEntries = 20000;
    /**
     * Column widths (varchar lengths), used only when the table is created during the spill.
     */
    private int keyLength = 2000;
    private int valueLength = 2000;
    private DWFile cacheDir;
    /**
     * Non-null marks database mode.
     */
    ConnectionPool pool = null;
    DbSession connection = null;
    /**
     * Holds the handle of the prepared count(*) statement, not a count.
     */
    private int rowCount;

    /**
     * Integer handles from connection.prepare, all renewed together with connection in
     * prepareStatements.
     */
    private int removeStatement;
    private int insertStatement;
    private int updateStatement;
    private int selectStatement;
    private boolean closed = false;


    public PersistentCache() {
    }


    public PersistentCache(int keyLength, int valueLength) {
        this();
        this.keyLength = keyLength;
        this.valueLength = valueLength;
    }

    public PersistentCache(int keyLength, int valueLength, int maxMemoryEntries) {
        this(keyLength, valueLength);
        this.maxMemoryEntries = maxMemoryEntries;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!closed) {
            shutdown();
        }
    }

    public boolean isDatabase() {
        return pool != null;
    }

    public void shutdown() {
        if (closed) {
            // Multiple calls are permitted - not required if a call to finalize follows!
            return;
        }

        // Be robust - nur so kann finalize als zuverlässiger "Fallback" genutzt werden...
        try {
            // Set before any release step, so a failure part-way through is not retried by
            // finalize.
            closed = true;
            this.memoryCache.clear();
            if (isDatabase()) {
                connection.release2();
                // The pool is destroyed before its directory is deleted.
                pool.destroy();
                pool = null;
                cacheDir.deleteRecursively();
                cacheDir = null;
            }
        } catch (Throwable e) {
            System.out.println("ERROR IN SHUTDOWN CACHE, DIR: " + cacheDir);
        }
    }


    public int size() {
        if (isDatabase()) {
            // count(*) over the cache table, read from the first column.
            return queryInt(rowCount, null);
        }
        return this.memoryCache.size();
    }


    public String get(String key) {
        if (isDatabase()) {
            ParameterList params = new ParameterList();
            params.addString(key);
            // No matching row yields null, the same as a miss in the map.
            return queryString(selectStatement, params);
        }
        return this.memoryCache.get(key);
    }


    public boolean containsKey(String key) {
        // In memory mode a key stored with a null value reports false.
        return get(key) != null;
    }


    public void put(String key, String value) {
        if (isDatabase()) {
            try {
                ParameterList params = new ParameterList();
                params.addStrings(key, value);
                // The key column is the primary key, so inserting an existing key fails;
                // executeUpdate wraps the SQLException in a RuntimeException, which the catch
                // examines.
                executeUpdate(insertStatement, params);
            } catch (RuntimeException e) {
                // reinitialise the connection and the prepared statements
                try {
                    // Every statement is prepared again on a new handle before deciding, so the
                    // update below and all later calls use that handle.
                    prepareStatements();
                } catch (ConnectionPoolException e1) {
                    throw new RuntimeException(e1);
                } catch (SQLException e1) {
                    throw new RuntimeException(e1);
                }
                // try again with update
                if (e.getCause() instanceof SQLException) {
                    SQLException sqlException = (SQLException)e.getCause();
                    // Error code 23505 is treated as an existing primary key, so the value is
                    // overwritten in place, as HashMap.put does in memory mode.
                    if (sqlException.getErrorCode() == 23505) {
                        // duplicate
                        ParameterList params = new ParameterList();
                        // Order is value, then key, matching SET value = ? followed by key = ?.
                        params.addStrings(value, key);
                        executeUpdate(updateStatement, params);
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
        } else {
            // Equality suffices: the spill happens at this size, so the map never grows past it.
            if (memoryCache.size() == maxMemoryEntries) {
                // switch to database storage mode

                try {

                    cacheDir = DWFile.createTempDirectory("util");

                    // logger for the database engine
                    FilteredLogger intellij = new FilteredLogger(LogCategory.SQL) {

                        @Override
                        public void error(String msg) {
                            // suppress errors of inserts into the cache table
                            if (!msg.contains("####### SQL ######: insert into cache values")) {
                                super.error(msg);
                            }
                        }

                        @Override
                        public void logRaw(String message, int loglevel) {
                            // remove "noise" from log
                            if (loglevel == 2 && message.equals("DB connection reinitialized")) {
                                return;
                            }
                            super.logRaw(message, loglevel);
                        }
                    };

                    // Fresh random credentials for each spill; the database files live under
                    // cacheDir in "cache".
                    String user = java.util.UUID.randomUUID().toString();
                    String pw = java.util.UUID.randomUUID().toString() + " " + java.util.UUID.randomUUID().toString();
                    pool = ConnectionPoolFactory.createDefault(PoolConfig.createH2Config(cacheDir + java.io.File.separator + "cache", user, pw, intellij, 5));
                    connection = pool.openSqlHandle();
                    List<FieldType> fields = new ArrayList<FieldType>();

                    FieldType keyField = new FieldType("key", "varchar", keyLength);
                    // The primary key is what sends a repeated put down the update path.
                    keyField.setPrimaryKey(true);
                    fields.add(keyField);
                    fields.add(new FieldType("value", "varchar", valueLength));

                    connection.executeUpdate(new SQLQuery(pool).createTable(
                            new TableNamesTerm(new String[] { "cache" }),
                            new ParenFieldList(fields)), null);

                    // disable tracing and logging of the database engine
                    int l0 = connection.prepare("SET TRACE_LEVEL_SYSTEM_OUT 0");
                    connection.executeUpdate(l0, null);
                    int l1 = connection.prepare("SET TRACE_LEVEL_FILE 0");
                    connection.executeUpdate(l1, null);
                    int l2 = connection.prepare("SET UNDO_LOG 0");
                    connection.executeUpdate(l2, null);
                    int l3 = connection.prepare("SET LOG 0");
                    connection.executeUpdate(l3, null);

                    // Prepared only after the table exists, since every statement refers to it.
                    prepareStatements();

                    // copy memory list into sql
                    for (Map.Entry<String, String> entry : memoryCache.entrySet()) {
                        ParameterList params = new ParameterList();
                        params.addStrings(entry.getKey(), entry.getValue());
                        // Map keys are unique, so these inserts cannot collide.
                        executeUpdate(insertStatement, params);
                    }
                    // The map is emptied before the recursive call, which now sees pool set and
                    // stores the new pair in the database.
                    memoryCache.clear();
                    put(key, value);
                } catch (Exception e) {
                    // Any failure during the spill is rethrown unchecked.
                    throw new RuntimeException(e);
                }
            } else {
                memoryCache.put(key, value);
            }
        }
    }

    private void prepareStatements() throws ConnectionPoolException, SQLException {
        if (connection != null) {
            // The previous handle is released before a new one replaces it.
            connection.release2();
        }
        connection = pool.openSqlHandle();
        this.rowCount = connection.prepare(new SQLQuery(pool).select("count(*)").from("cache"));
        selectStatement = connection.prepare(new SQLQuery(pool).
                select("value").from("cache").append(new SqlCompareTerm("key", "=", SqlCompareTerm.PARAM_MARKER)));
        // The insert takes key and value as parameters in column order, as put passes them.
        insertStatement = connection.prepare(new SQLQuery(pool).insertInto("cache").append(new ValuesTerm(2, null)));
        removeStatement = connection.prepare(new SQLQuery(pool).delete().from("cache").append(
                new SqlCompareTerm("key", "=", SqlCompareTerm.PARAM_MARKER)));

        updateStatement = connection.prepare(new SQLQuery(pool).update("cache").append(
                new SetTerm("value")).append(new SqlCompareTerm("key", "=", SqlCompareTerm.PARAM_MARKER)));
    }


    public void remove(String key) {
        if (isDatabase()) {
            ParameterList params = new ParameterList();
            params.addString(key);
            // A missing key is not an error; the affected-row count is ignored.
            executeUpdate(removeStatement, params);
        } else {
            this.memoryCache.remove(key);
        }
    }


    @SuppressWarnings("unchecked")
    public Iterator<CacheEntry> iterator() {
        // A new iterator on each call; in database mode it holds its own handle until it is
        // exhausted.
        return new CacheIterator(this);
    }

    /**
     * Returns the first column of the first row, or null if there is none; the result set is
     * closed in every case and errors on close are ignored.
     */
    private Integer queryInt(int preparedStatement, ParameterList params) {
        SQLResultSet rs = null;
        try {
            rs = connection.executeQuery(preparedStatement, params);
            if (rs.next()) {
                return rs.getIntByIndex(1);
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Same pattern as queryInt, reading a string column.
     */
    private String queryString(int preparedStatement, ParameterList params) {
        SQLResultSet rs = null;
        try {
            rs = connection.executeQuery(preparedStatement, params);
            if (rs.next()) {
                return rs.getStringByIndex(1);
            }
            return null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Wraps every failure unchecked; put depends on this to read the SQLException from getCause.
     */
    private int executeUpdate(int preparedStatement, ParameterList params) {
        try {
            return connection.executeUpdate(preparedStatement, params);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Die Einträge als {@link KeyValueEntry} (jeder Eintrag ist ein {@link CacheEntry})
     */
    public Iterator<KeyValueEntry> entryIterator() {
        final Iterator<CacheEntry> entries = iterator();
        // Adapter over iterator(); remove is not overridden, so the Iterator default throws
        // UnsupportedOperationException.
        return new Iterator<KeyValueEntry>() {
            @Override
            public boolean hasNext() {
                return entries.hasNext();
            }

            @Override
            public KeyValueEntry next() {
                return entries.next();
            }
        };
    }

    public String getValue(String key) {
        return get(key);
    }

    public void putValue(String key, String value) {
        put(key, value);
    }
}
