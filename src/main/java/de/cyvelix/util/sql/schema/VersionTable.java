package de.cyvelix.util.sql.schema;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;

/**
 * Table holding parameters of the schemas, such as the schema version
 */
public class VersionTable extends TableRecord {

    public static String TABLE_NAME = "internal_dbparams";
    public static String KEY_SCHEMA_VERSION = "schemaVersion";

    public static String COL_SCHEMA = "dp_schema";
    public static String COL_KEY = "dp_key";
    public static String COL_VALUE = "dp_value";

    private static Class[] COLUMN_TYPES = new Class[]{
            String.class, String.class, String.class
    };
    private static String[] COLUMN_NAMES = new String[]{
            COL_SCHEMA, COL_KEY, COL_VALUE
    };
    private static int[] COLUMN_SIZES = new int[]{
            250, 250, 1000
    };
    /**
     * Each schema holds at most one value per key.
     */
    private static String[] PRIMARY_KEY_COLUMNS = new String[]{
            COL_SCHEMA, COL_KEY
    };


    /**
     * Create an empty record of the table
     */
    public VersionTable() {
        super(TABLE_NAME, COLUMN_TYPES, COLUMN_SIZES, COLUMN_NAMES, PRIMARY_KEY_COLUMNS);
    }

    /**
     * Create the table, preset to work on the given schema
     * @param schema - The schema name
     */
    public VersionTable(String schema) {
        this();
        try {
            setValue(COL_SCHEMA, schema);
        } catch (SQLException sqleIgnore) {
            // Kann nicht vorkommen, da nur bekannte Spaltennamen gesetzt werden
        }
    }

    /**
     * Create a version entry based on the given schema definition.
     * @param schema - The schema as defined in java-space
     */
    public VersionTable(DbSchema schema) {
        this(schema.getSchemaName());
        try {
            setValue(COL_KEY, KEY_SCHEMA_VERSION);
            setValue(COL_VALUE, schema.getVersion());
        } catch (SQLException sqleIgnore) {
            // Keine Reaktion - Diese Fehler können kaum vorkommen, weil Spaltennamen Konstanten sind
        }
    }

    /**
     * Insert the version entry of the given schema
     */
    public static void saveDbParams(ConnectionPool pool, DbSession dbc, DbSchema schema) throws SQLException {
        // Inserts without checking for an existing row of the same schema and key.
        VersionTable version = new VersionTable(schema);
        version.insertRecord(pool, dbc);
    }


    /**
     * Delete the entries of the given schema
     */
    public static void saveSchema(ConnectionPool pool, DbSession dbc, String schemaName) throws SQLException {
        VersionTable version = new VersionTable(schemaName);
        // Matches on the schema column only, so every key of that schema is deleted, not just the
        // version.
        version.deleteWhere(pool, dbc, new String[]{COL_SCHEMA});
    }

    /**
     * Checks if the schema of the given name is present
     */
    public static boolean hasSchema(ConnectionPool pool, String schemaName) throws SQLException {
        // Passes no session; readSchemaValue accepts a null session.
        return hasSchemaOn(pool, null, schemaName);
    }

    /**
     * Checks if the schema of the given name is present
     */
    public static boolean hasSchemaOn(ConnectionPool pool, DbSession dbc, String schemaName) throws SQLException {
        // A schema counts as present only when a non-null version value is read.
        return readSchemaValue(pool, dbc, schemaName) != null;
    }

    /**
     * Reads the stored version of the given schema
     */
    public static String getSchemaValue(ConnectionPool pool, String schemaName) throws SQLException {
        return readSchemaValue(pool, null, schemaName);
    }

    /**
     * Reads the stored version of the given schema
     *
     * @param dbc  - The database to use (may be null)
     */
    public static String readSchemaValue(ConnectionPool pool, DbSession dbc, String schemaName) throws SQLException {
        VersionTable version = new VersionTable(schemaName);
        version.setValue(COL_KEY, KEY_SCHEMA_VERSION);
        // Only the value column is read; schema and key are preset on the record.
        version.selectColumns(pool, dbc, false, new String[]{COL_VALUE});
        return version.getString(COL_VALUE);
    }

    /**
     * Column holding the value (see {@link #COL_VALUE})
     */
    public static String FIELD_VERSION = COL_VALUE;

    /**
     * @see #saveDbParams(ConnectionPool, DbSession, DbSchema)
     */
    public static void insertSchemaEntry(ConnectionPool pool, DbSession dbc, DbSchema schema) throws SQLException {
        saveDbParams(pool, dbc, schema);
    }

    /**
     * @see #saveSchema(ConnectionPool, DbSession, String)
     */
    public static void deleteSchemaEntry(ConnectionPool pool, DbSession dbc, String schemaName) throws SQLException {
        saveSchema(pool, dbc, schemaName);
    }

    /**
     * @see #hasSchema(ConnectionPool, String)
     */
    public static boolean containsSchema(ConnectionPool pool, String schemaName) throws SQLException {
        return hasSchema(pool, schemaName);
    }

    /**
     * @see #hasSchemaOn(ConnectionPool, DbSession, String)
     */
    public static boolean hasSchemaEntry(ConnectionPool pool, DbSession dbc, String schemaName) throws SQLException {
        return hasSchemaOn(pool, dbc, schemaName);
    }

    /**
     * @see #getSchemaValue(ConnectionPool, String)
     */
    public static String getSchemaVersion(ConnectionPool pool, String schemaName) throws SQLException {
        return getSchemaValue(pool, schemaName);
    }

    /**
     * @see #readSchemaValue(ConnectionPool, DbSession, String)
     */
    public static String readSchemaVersion(ConnectionPool pool, DbSession dbc, String schemaName) throws SQLException {
        return readSchemaValue(pool, dbc, schemaName);
    }
}
