package de.cyvelix.util.sql;

import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Static helpers that read table and column information from JDBC metadata and build LIKE
 * patterns.
 */
public class SqlMetaData {

    public static boolean tableExists(final ConnectionPool sqlPool, final String tableName) throws ConnectionPoolException, SQLException {
        return tableExistsIn(sqlPool, null, tableName);
    }

    /**
     * Matches the table name ignoring case. A session passed in is used and left open; with null,
     * a session is opened from the pool and released in finally.
     */
    public static boolean tableExistsIn(final ConnectionPool sqlPool, final DbSession sqlHandleExtern, final String tableName) throws ConnectionPoolException, SQLException {
        DbSession sqlHandle = null;
        String catalogPattern;
        String schemaPattern;
        ResultSet dbTables = null;
        try {
            if (sqlHandleExtern != null) {
                sqlHandle = sqlHandleExtern;
            } else {
                sqlHandle = sqlPool.openSqlHandle();
            }
            // Catalog and schema restrict getTables to this pool's database; when both are null,
            // every catalog and schema the driver reports is searched.
            if (sqlPool.getDbType() == 3) {
                // Oracle: Schema = DBO
                catalogPattern = null;
                // Uppercased because Oracle stores unquoted identifiers in uppercase.
                schemaPattern = sqlPool.getOracleDBO().toUpperCase();
            } else if (sqlPool.getDbType() == 2) {
                // Katalog und Schema = Datenbankname
                catalogPattern = schemaPattern = sqlPool.getDatabaseName();
            } else {
                catalogPattern = schemaPattern = null;
            }
            // A null table name pattern lists all tables, and the name is filtered in Java so its
            // stored case does not matter. Only type "TABLE" is listed, so views never count.
            dbTables = sqlHandle.getConnection2().getMetaData().getTables(catalogPattern, schemaPattern, null, new String[] { "TABLE" });
            while (dbTables.next()) {
                // Column 3 of the getTables result is TABLE_NAME.
                if (dbTables.getString(3).equalsIgnoreCase(tableName)) {
                    return true;
                }
            }
            return false;
        } finally {
            try {
                if (dbTables != null) {
                    dbTables.close();
                }
            } catch (SQLException e) {
                // ignore
            }
            // Only a session opened here is released; a caller's session stays open.
            if (sqlHandleExtern == null && sqlHandle != null) {
                sqlHandle.release2();
            }
        }
    }

    /**
     * First finds the table's name as stored, then lists that table's columns and matches the
     * column ignoring case. Session ownership is the same as in tableExistsIn.
     */
    public static boolean columnExists(final ConnectionPool sqlPool, final DbSession sqlHandleExtern, final String tableName, final String columnName)
            throws ConnectionPoolException, SQLException {
        DbSession sqlHandle = null;
        ResultSet dbTables = null;
        ResultSet dbColumns = null;
        boolean acquiredSqlHandle = false;
        String catalogPattern;
        String schemaPattern;
        String tableNamePattern = null;
        try {
            if (sqlHandleExtern == null) {
                sqlHandle = sqlPool.openSqlHandle();
                acquiredSqlHandle = true;
            } else {
                sqlHandle = sqlHandleExtern;
            }
            if (sqlPool.getDbType() == 3) {
                // Oracle: Schema = DBO
                schemaPattern = sqlPool.getOracleDBO().toUpperCase();
                catalogPattern = null;
            } else if (sqlPool.getDbType() == 2) {
                // Katalog und Schema = Datenbankname
                catalogPattern = schemaPattern = sqlPool.getDatabaseName();
            } else {
                catalogPattern = schemaPattern = null;
            }
            dbTables = sqlHandle.getConnection2().getMetaData().getTables(catalogPattern, schemaPattern, null, new String[] { "TABLE" });
            while (dbTables.next()) {
                if (dbTables.getString(3).equalsIgnoreCase(tableName)) {
                    // The stored spelling is kept because getColumns matches the table name as it
                    // is stored in the database.
                    tableNamePattern = dbTables.getString(3);
                    break;
                }
            }
            // Closed before the column query so only one metadata result set is open at a time.
            // Closing it again in finally has no effect, since JDBC allows close on a closed
            // result set.
            dbTables.close();
            // An unknown table gives false without a column query.
            if (tableNamePattern != null) {
                dbColumns = sqlHandle.getConnection2().getMetaData().getColumns(catalogPattern, schemaPattern, tableNamePattern, null);
                while (dbColumns.next()) {
                    // Column 4 of the getColumns result is COLUMN_NAME.
                    if (dbColumns.getString(4).equalsIgnoreCase(columnName)) {
                        return true;
                    }
                }
            }
            return false;
        } finally {
            try {
                if (dbTables != null) {
                    dbTables.close();
                }
            } catch (SQLException e) {
                // ignore
            }
            try {
                if (dbColumns != null) {
                    dbColumns.close();
                }
            } catch (SQLException e) {
                // ignore
            }
            if (acquiredSqlHandle && sqlHandle != null) {
                sqlHandle.release2();
            }
        }
    }

    public static void truncateTable(final ConnectionPool sqlPool, final DbSession dbSession, final String tableName) throws SQLException {
        // Runs on the caller's session; nothing is opened or released here.
        dbSession.executeUpdate(new SQLQuery(sqlPool).truncate(new TableNamesTerm(new String[] { tableName })), new ParameterList());
    }

    /**
     * Liefert für den übergebenen String einen LIKE-Pattern.
     *
     * @param value Wert, für den der Pattern benötigt wird
     * @param addLeadingWildcard true: Wenn der String nicht mit % beginnt, wird ein % vorangestellt
     * @param addTrailingWildcard true: Wenn der String nicht mit % endet, wird ein % angehängt
     * @param buildDefaultValue true: Wenn der String leer ist, wird als Default ein %-String erzeugt
     * @return LIKE-Pattern
     */
    public static String toLikePattern(final String value, final boolean addLeadingWildcard, final boolean addTrailingWildcard, final boolean buildDefaultValue) {
        // GUI-Joker in SQL-Joker umwandeln
        String newValue = value.replace('*', '%')       // n Stellen
                .replace('?', '_');      // eine Stelle
        // Example: "ab*c?" becomes "ab%c_", and with both wildcard flags "%ab%c_%". Empty input
        // never gets wildcards added; it stays "" unless buildDefaultValue turns it into "%%",
        // which matches everything.
        if (newValue.equals("")) {
            if (buildDefaultValue) {
                newValue = "%%";
            }
        } else {
            // A value that already starts with %, for example from "*x", does not get a second
            // one.
            if (addLeadingWildcard && !newValue.startsWith("%")) {
                newValue = "%" + newValue;
            }
            if (addTrailingWildcard && !newValue.endsWith("%")) {
                newValue += "%";
            }
        }
        return newValue;
    }

    /**
     * Liefert für den übergebenen String einen LIKE-Pattern (inkl. Escaping von \, _ und %).
     *
     * @param value Wert, für den der Pattern benötigt wird
     * @param addLeadingWildcard true: Wenn der String nicht mit % beginnt, wird ein % vorangestellt
     * @param addTrailingWildcard true: Wenn der String nicht mit % endet, wird ein % angehängt
     * @param buildDefaultValue true: Wenn der String leer ist, wird als Default ein %-String erzeugt
     * @return LIKE-Pattern
     */
    public static String toLikePattern(final String value, final QueryFactory factory, final boolean addLeadingWildcard, final boolean addTrailingWildcard,
                                       final boolean buildDefaultValue) {
        // GUI-Joker in SQL-Joker und spezielle LIKE-Zeichen und Klammern escapen
        String newValue = escapeLike(value, factory);
        // Escaping comes before the joker conversion, so literal %, _ and backslash in the value
        // lose their wildcard meaning while * and ? still become wildcards. Example: "a_b*"
        // becomes "a\_b%".
        return toLikePattern(newValue, addLeadingWildcard, addTrailingWildcard, buildDefaultValue);
    }

    /**
     * The backslash must be doubled first; otherwise the backslashes added for % and _ would be
     * doubled as well. Example: "5%_a" becomes "5\%\_a". The pattern needs backslash as the LIKE
     * escape character. For MSSQL, [ is escaped too, because it opens a character range in its
     * LIKE.
     */
    public static String escapeLike(final String value, final DatabaseType dbType) {
        String newValue = value.replace("\\", "\\\\");
        newValue = newValue.replace("%", "\\%");
        newValue = newValue.replace("_", "\\_");
        if (dbType == DatabaseType.MSSQL) {
            newValue = newValue.replace("[", "\\[");
        }
        return newValue;
    }

    /**
     * Reverses escapeLike. Backslash pairs are reduced last, so an original "\%" that was escaped
     * to "\\\%" comes back as "\%".
     */
    public static String unescapeLike(final String value, final DatabaseType dbType) {
        String newValue = value.replace("\\%", "%");
        newValue = newValue.replace("\\_", "_");
        if (dbType == DatabaseType.MSSQL) {
            newValue = newValue.replace("\\[", "[");
        }
        newValue = newValue.replace("\\\\", "\\");
        return newValue;
    }

    public static String escapeLike(final String value, final QueryFactory factory) {
        return escapeLike(value, factory.getDatabaseType());
    }
}
