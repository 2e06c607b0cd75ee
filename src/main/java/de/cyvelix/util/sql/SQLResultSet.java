package de.cyvelix.util.sql;

import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.WrappedException;

import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.atomic.AtomicInteger;

import oracle.jdbc.OracleResultSet;
import oracle.sql.BLOB;

/**
 * Wrapper for Java ResultSet.
 */
public class SQLResultSet implements AutoCloseable {

    /**
     * The counter is never read or incremented within this class.
     */
    private static AtomicInteger instanceCounter = new AtomicInteger(0);
    private boolean closed = false;
    private final DbSession database;
    private final SQLStatement statement;
    private final ResultSet resultSet;
    protected final int dbType;
    private long elapsedNanos;

    private ResultSetHandler listener;

    private String creationTrace = null;

    public SQLResultSet(DbSession database, SQLStatement statement, ResultSet resultSet, int dbType, long elapsedNanos, ResultSetHandler listener) {
        this.database = database;
        this.statement = statement;
        this.resultSet = resultSet;
        this.dbType = dbType;
        this.elapsedNanos = elapsedNanos;
        this.listener = listener;
    }

    public Object any(String fieldname) throws SQLException {
        return resultSet.getObject(fieldname);
    }

    public Object getObjectByIndex(int idx) throws SQLException {
        return resultSet.getObject(idx);
    }

    public int getIntByIndex(int idx) throws SQLException {
        return resultSet.getInt(idx);
    }

    public int getIntByName(String name) throws SQLException {
        return resultSet.getInt(name);
    }

    /**
     * Value of the named column (see {@link #any(String)}).
     */
    public Object getObjectByName(String name) throws SQLException {
        return any(name);
    }

    /**
     * Value of the column with the 1-based index (see {@link #getObjectByIndex(int)}).
     */
    public Object getObject(int idx) throws SQLException {
        return getObjectByIndex(idx);
    }

    /**
     * Integer value of the column with the 1-based index (see {@link #getIntByIndex(int)}).
     */
    public int getIntAt(int idx) throws SQLException {
        return getIntByIndex(idx);
    }

    /**
     * Integer value of the named column (see {@link #getIntByName(String)}).
     */
    public int getIntValue(String name) throws SQLException {
        return getIntByName(name);
    }

    public boolean getBooleanByName(String name) throws SQLException {
        return resultSet.getBoolean(name);
    }

    /**
     * Liefert den Inhalt der Spalte als byte[]; bei Oracle ein leeres Array, wenn kein BLOB vorhanden ist.
     * 
     * @param idx
     * @return
     * @throws SQLException
     */
    public byte[] getBytesByIndex(int idx) throws SQLException {
        byte[] bytes;
        // dbType 3 is the branch that treats the driver as Oracle and casts the result set to
        // OracleResultSet; any other value reads plain JDBC bytes.
        if (dbType == 3) {
            // Oracle: BLOB direkt lesen
            BLOB blob = ((OracleResultSet)resultSet).getBLOB(idx);
            if (blob == null) {
                // A missing BLOB yields an empty array here, while the non-Oracle branch passes on
                // whatever getBytes returns for SQL NULL.
                bytes = new byte[0];
            } else {
                // The length is cast to int, so a BLOB longer than Integer.MAX_VALUE bytes wraps
                // the size; BLOB offsets start at 1, not 0.
                bytes = new byte[(int)blob.length()];
                blob.getBytes(1, bytes.length, bytes);
            }
        } else {
            bytes = resultSet.getBytes(idx);
        }
        return bytes;
    }

    public byte[] getBytesByName(String uri_name) throws SQLException {
        byte[] bytes;
        // Same dbType 3 split as getBytesByIndex, addressed by column name instead of index.
        if (dbType == 3) {
            // Oracle: BLOB direkt lesen
            BLOB blob = ((OracleResultSet)resultSet).getBLOB(uri_name);
            if (blob == null) {
                bytes = new byte[0];
            } else {
                bytes = new byte[(int)blob.length()];
                blob.getBytes(1, bytes.length, bytes);
            }
        } else {
            bytes = resultSet.getBytes(uri_name);
        }
        return bytes;
    }

    public String getStringByIndex(int idx) throws SQLException {
        String val;
        // CLOB columns are read through the Clob object so the whole text is returned; each call
        // asks the metadata for the column type.
        if (resultSet.getMetaData().getColumnType(idx) == Types.CLOB) {
            Clob c = resultSet.getClob(idx);
            if (c == null) {
                val = "";
            } else {
                // Clob positions start at 1; a length above Integer.MAX_VALUE wraps when cast to
                // int.
                val = c.getSubString(1, (int)c.length());
            }
        } else {
            val = resultSet.getString(idx);
        }
        val = normalizeValue(val);
        return val;
    }

    /**
     * Text of the column with the 1-based index (see {@link #getStringByIndex(int)}).
     */
    public String getString(int idx) throws SQLException {
        return getStringByIndex(idx);
    }

    /**
     * Text of the column with the 1-based index (see {@link #getStringByIndex(int)}).
     */
    public String getStringAt(int idx) throws SQLException {
        return getStringByIndex(idx);
    }

    /**
     * Text of the named column (see {@link #getStringByName(String)}).
     */
    public String getStringValue(String name) throws SQLException {
        return getStringByName(name);
    }

    public String getStringByName(String name) throws SQLException {
        // getString() kann null liefern, obwohl der Wert nicht null ist (z.B. bei CLOBs) -> dann per getClob() lesen
        String str = resultSet.getString(name);
        // wasNull() tells a real SQL NULL apart from a driver that returns null for a non-null
        // CLOB; only the latter falls back to getClob.
        if ((str == null) && !resultSet.wasNull()) {
            // A failure while reading the CLOB is passed on to the caller.
            Clob c = resultSet.getClob(name);
            if (c == null) {
                str = "";
            } else {
                str = c.getSubString(1, (int)c.length());
            }
        }
        str = normalizeValue(str);
        return str;
    }

    protected String normalizeValue(String val) throws SQLException {
        // normalizeValue relies on wasNull() still describing the column just read, so it must run
        // directly after the getter and before any other column access. SQL NULL always becomes
        // "".
        if (wasNull()) {
            val = "";
        }
        // Oracle: ein einzelnes Leerzeichen wird als leerer String behandelt
        if (dbType == 3) {
            // On Oracle a single space becomes "", so " " and NULL both come back as the empty
            // string. val is never null here in practice, because a null read sets wasNull first.
            if (val.equals(" ")) {
                val = "";
            }
        }
        return val;
    }

    /**
     * Aufruf von next() ohne Abbruchmöglichkeit (CancelException).
     * 
     * @see SQLResultSet#next(boolean)
     * @return
     * @throws SQLException
     */
    public boolean next() throws SQLException {
        try {
            // With false the cancel checks are skipped, so WrappedException cannot occur.
            return next(false);
        } catch (WrappedException e) {
            // kann nicht vorkommen
            throw new RuntimeException("next(boolean throwCanceledException) must not throw CancelException when Param throwCanceledException == false", e);
        }
    }

    /**
     * Verschiebt den Iterator vorwärts.
     * Ist throwCanceledException gesetzt, wird eine WrappedException geworfen, wenn die Session abgebrochen wurde
     * oder beim Lesen eine SQLException auftritt, die einen Abbruch anzeigt.
     * 
     * @param throwCanceledException
     * @return
     * @throws SQLException
     */
    public boolean next(boolean throwCanceledException) throws SQLException, de.cyvelix.util.WrappedException {
        // A canceled session aborts before touching the cursor; WrappedException(null) carries no
        // cause.
        if (throwCanceledException && Session2.isCurrentCancelled()) {
            throw new de.cyvelix.util.WrappedException(null);
        }
        try {
            long nanos = System.nanoTime();
            boolean result = resultSet.next();
            // Only the time spent in next() is added to the time passed to the constructor, so the
            // total covers execution plus fetching.
            elapsedNanos += System.nanoTime() - nanos;
            return result;
        } catch (SQLException e) {
            // A cancel-type SQLException is wrapped only when the caller asked for that; otherwise
            // the original exception is rethrown.
            if (database.isCancelException(e) && throwCanceledException) {
                throw new de.cyvelix.util.WrappedException(e);
            }
            throw e;
        }
    }

    @Override
    public void close() throws SQLException {
        try {
            // Marked closed first so finalize() does not close a second time, even if the steps
            // below throw.
            closed = true;
            try {
                if (listener != null) {
                    // If the listener fails, the statement is marked discardable so
                    // releaseStatement closes it instead of caching it.
                    listener.handle(this);
                }

            } catch (Exception e) {
                e.printStackTrace();
                statement.setDiscardable(true);
            }

            if (resultSet != null) {
                // For dbType 1, reading one more row tells whether unread rows remain; if so the
                // statement is canceled before close. This consumes a row, which is fine because
                // the set is closed right after.
                if (dbType == 1) {
                    try {
                        // sind noch weitere Zeilen vorhanden, das Statement abbrechen
                        if (resultSet.getStatement() != null && !resultSet.getStatement().isClosed() && resultSet.next()) {
                            resultSet.getStatement().cancel();
                        }
                    } catch (SQLException e) {
                        // Any failure while probing or canceling also keeps the statement out of
                        // the cache.
                        statement.setDiscardable(true);
                    }
                }
                resultSet.close();
            }
        } finally {
            // Statement an die Verbindung zurückgeben (cachen oder verwerfen)
            database.getConnection().releaseStatement(statement);
        }
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public boolean wasNull() throws SQLException {
        return resultSet.wasNull();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // This is a fallback only for result sets the caller never closed; creationTrace is never
        // set within this class, so the short message is printed unless something else sets it.
        if (!closed) {
            if (creationTrace != null) {
                System.err.println("SQLResultSet closing in finalize(): " + creationTrace);
            } else {
                System.err.println("SQLResultSet closing in finalize()!");
            }
            try {
                close();
            } catch (SQLException sqle) {
                // ignorieren
            }
        }
    }

    /**
     * Gibt die gemessene SQL-Ausführungszeit zurück.
     * 
     * @return Nanosekunden
     */
    public long getElapsedNanos() {
        return elapsedNanos;
    }

}
