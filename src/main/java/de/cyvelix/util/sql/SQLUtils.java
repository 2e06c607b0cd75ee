package de.cyvelix.util.sql;

import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * Hilfsmethoden rund um SQL-Werte und SQL-Namen. Die Umwandlung der Werte folgt {@link SQLValues},
 * die der Namen {@link SqlNameUtils}; die Tabellenabfragen nutzen {@link SqlMetaData}.
 */
public class SQLUtils {

    /**
     * Wandelt einen Boolean in "1" bzw. "0" um
     */
    public static String booleanToString(boolean value) {
        return SQLValues.formatBoolean(value);
    }

    /**
     * Wandelt einen Boolean in den Wert um, der in der Datenbank gespeichert wird ("1" bzw. "0")
     */
    public static String booleanToDbString(boolean value) {
        // Gives the same result as booleanToString, because both go through
        // SQLValues.formatBoolean.
        return SQLValues.formatBoolean(value);
    }

    /**
     * Wandelt einen Boolean in den Wert um, der in der Datenbank gespeichert wird ("1" bzw. "0")
     */
    public static String toDbBoolean(boolean value) {
        return booleanToDbString(value);
    }

    /**
     * @return <code>true</code>, wenn der String mit '1', 'j', 'w', 't' oder 'y' beginnt
     * @see SQLValues#parseBoolean(String)
     */
    public static boolean stringToBoolean(String value) {
        return SQLValues.parseBoolean(value);
    }

    /**
     * @see #stringToBoolean(String)
     */
    public static boolean toBoolean(String value) {
        return stringToBoolean(value);
    }

    /**
     * @see #stringToBoolean(String)
     */
    public static boolean isTrue(String value) {
        return stringToBoolean(value);
    }

    /**
     * Wert für den Vergleich mit einer Spalte ohne Beachtung der Groß-/Kleinschreibung (die Spalte
     * wird dabei mit upper() verglichen): der Wert in Großbuchstaben, für die Datenbank aufbereitet
     * (siehe {@link DbSession#sanitizeValue(int, String)}).
     */
    public static String toDbValue(String value, int dbType) {
        // The value is upper-cased before it is sanitized, so it matches a column compared with
        // upper(). A null value is passed on to sanitizeValue as null.
        return DbSession.sanitizeValue(dbType, value == null ? null : value.toUpperCase());
    }

    public static String intToDbString(int value) {
        return SQLValues.formatInt(value);
    }

    public static String doubleToDbString(double value) {
        return SQLValues.formatDouble(value);
    }

    /**
     * Wandelt ein Datum in den kompakten Datenbank-String um
     */
    public static String dateToDbString(Calendar value) {
        return SQLValues.formatDate(value);
    }

    /**
     * Wandelt Datum und Uhrzeit in den kompakten Datenbank-String um
     */
    public static String dateTimeToDbString(Calendar value) {
        return SQLValues.formatDateTime(value);
    }

    /**
     * Liefert <code>tableName</code> + "." + <code>fieldName</code>
     */
    public static String join(String tableName, String fieldName) {
        return SqlNameUtils.join(tableName, fieldName);
    }

    /**
     * Liefert den vollständigen Feldnamen "tabelle.feld"
     */
    public static String tableAndField(String tableName, String fieldName) {
        return SqlNameUtils.getFullFieldName(tableName, fieldName);
    }

    /**
     * Liefert den vollständigen Feldnamen "tabelle.feld"
     */
    public static String makeFullFieldName(String tableName, String fieldName) {
        // Gives the same result as tableAndField.
        return SqlNameUtils.getFullFieldName(tableName, fieldName);
    }

    public static String getTableName(String fullFieldName) {
        return SqlNameUtils.getTableName(fullFieldName);
    }

    public static String getFieldName(String fullFieldName) {
        return SqlNameUtils.getFieldName(fullFieldName);
    }

    public static String getFirstPartUpper(String name) {
        return SqlNameUtils.getFirstPartUpper(name);
    }

    public static String getRemainderUpper(String name) {
        return SqlNameUtils.getRemainderUpper(name);
    }

    /**
     * @return <code>true</code>, wenn der vollständige Feldname zur Tabelle gehört
     */
    public static boolean isTableName(String fullFieldName, String tableName) {
        // The full field name comes first and the table name second; swapping them changes the
        // result.
        return SqlNameUtils.isFieldOfTable(fullFieldName, tableName);
    }

    /**
     * @return <code>true</code>, wenn die Tabelle existiert (Groß-/Kleinschreibung wird ignoriert)
     */
    public static boolean hasTable(ConnectionPool pool, DbSession session, String tableName) throws SQLException {
        try {
            return SqlMetaData.tableExistsIn(pool, session, tableName);
        } catch (ConnectionPoolException e) {
            // Pool failures are rethrown as SQLException with the original as cause, so callers
            // only have to handle SQLException.
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * @return <code>true</code>, wenn die Tabelle die Spalte enthält
     */
    public static boolean hasColumn(ConnectionPool pool, DbSession session, String tableName, String columnName) throws SQLException {
        try {
            return SqlMetaData.columnExists(pool, session, tableName, columnName);
        } catch (ConnectionPoolException e) {
            // Same wrapping as in hasTable: ConnectionPoolException becomes SQLException with the
            // original as cause.
            throw new SQLException(e.getMessage(), e);
        }
    }

    /**
     * Löscht die Tabelle. Läuft in der Session des Aufrufers; hier wird nichts geöffnet oder freigegeben.
     */
    public static void dropTable(ConnectionPool pool, DbSession session, String tableName) throws SQLException {
        // The statement comes from SQLQuery.dropTable and runs with an empty ParameterList, so it
        // must not contain parameter markers.
        session.executeUpdate(new SQLQuery(pool).dropTable(tableName), new ParameterList());
    }
}
