/*
 * Defines one table record type that stores log entries about users, each with a generated id, a
 * time stamp, the user concerned, information on the editing user, an action and the old and new
 * values. The static arrays describe the columns and are passed to the inherited initialize, and
 * the typed getters and setters read and write those columns by name. addEntry builds and inserts
 * a new row in one call, and findByUserId reads back every row of one user.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.sql.DbSession;

import java.sql.SQLException;
import java.util.List;

import org.joda.time.Instant;

/**
 * Diese Tabelle speichert Logeinträge zu Benutzern.
 */

public class HistoryRow extends de.cyvelix.util.sql.schema.TableRecord {

    /**
     * The arrays columnTypes, columnNames and columnSizes are parallel: position i of each
     * describes the same column, so adding or moving a column means changing all three at the same
     * index.
     */
    private static final Class[] columnTypes = {
            String.class,       //UAH_ID
            String.class,       //UAH_TIMESTAMP
            String.class,       //UAH_USER_ID
            String.class,       //UAH_EDITING_USER_INFO
            String.class,       //UAH_ACTION
            String.class,       //UAH_OLD_VALUE
            String.class,       //UAH_NEW_VALUE
    };

               //                UAH_ID, UAH_TIMESTAMP, UAH_USER_ID, UAH_EDITING_USER_INFO, UAH_ACTION, UAH_OLD_VALUE, UAH_NEW_VALUE
    private static final String[] columnNames = { "UAH_ID", "UAH_TIMESTAMP", "UAH_USER_ID", "UAH_EDITING_USER_INFO", "UAH_ACTION", "UAH_OLD_VALUE", "UAH_NEW_VALUE" };
    /**
     * The size 13 of UAH_TIMESTAMP fits the decimal string of current epoch milliseconds written
     * by addEntry, which has 13 digits.
     */
    private static final int[] columnSizes = { 50, 13, 50, 300, 100, 4000, 4000 };
    /**
     * UAH_ID is the only key column, so each row is found by the random id that addEntry sets.
     */
    private static final String[] keyColumns = { "UAH_ID" };

    public HistoryRow() {
        // The table name is built by UserAdminDatabase.prefixTableName, so the real name depends
        // on the prefix it adds; the last two arguments are passed as null.
        initialize(UserAdminDatabase.prefixTableName("user_admin_history"), columnTypes, columnSizes, columnNames, keyColumns, null, null);
    }

    public static void addEntry(de.cyvelix.util.sql.pool.ConnectionPool pool, DbSession session, String userId, String editingUserInfo, String action, String oldValue, String newValue) throws SQLException {
        HistoryRow history = new HistoryRow();
        // The key comes from FrameworkUtils.randomUniqueId rather than from the database, so the
        // row has its id before insertRecord runs.
        history.setId(FrameworkUtils.randomUniqueId(true));
        Instant now = Instant.now();
        // The time is stored as the string of epoch milliseconds, not as a date column.
        history.setTimestamp(String.valueOf(now.getMillis()));
        history.setUserId(userId);
        history.setEditingUserInfo(editingUserInfo);
        history.setAction(action);
        history.setOldValue(oldValue);
        history.setNewValue(newValue);
        history.insertRecord(pool, session);
    }

    /**
     * Works by example: a new record with only UAH_USER_ID set is handed to findByFields, which
     * matches on the column named in its last argument.
     */
    public static List<HistoryRow> findByUserId(de.cyvelix.util.sql.pool.ConnectionPool connectionPool, DbSession session, String userId) throws SQLException {
        HistoryRow history = new HistoryRow();
        history.setUserId(userId);
        return history.findByFields(connectionPool, session, false, "UAH_USER_ID");
    }

    public String getTimestamp() {
        return getString("UAH_TIMESTAMP");
    }

    public String getUserId() {
        return getString("UAH_USER_ID");
    }

    public String getEditingUserInfo() {
        return getString("UAH_EDITING_USER_INFO");
    }

    public String getAction() {
        return getString("UAH_ACTION");
    }

    public String getOldValue() {
        return getString("UAH_OLD_VALUE");
    }

    public String getNewValue() {
        return getString("UAH_NEW_VALUE");
    }

    public void setTimestamp(String timestamp) throws SQLException {
        setValue("UAH_TIMESTAMP", timestamp);
    }

    public void setUserId(String userId) throws SQLException {
        setValue("UAH_USER_ID", userId);
    }

    public void setEditingUserInfo(String editingUserInfo) throws SQLException {
        setValue("UAH_EDITING_USER_INFO", editingUserInfo);
    }

    public void setAction(String action) throws SQLException {
        setValue("UAH_ACTION", action);
    }

    public void setOldValue(String oldValue) throws SQLException {
        setValue("UAH_OLD_VALUE", oldValue);
    }

    public void setNewValue(String newValue) throws SQLException {
        setValue("UAH_NEW_VALUE", newValue);
    }

    public void setId(String id) throws SQLException {
        setValue("UAH_ID", id);
    }
}
