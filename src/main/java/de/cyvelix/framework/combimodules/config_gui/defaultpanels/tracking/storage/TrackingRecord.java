/*
 * Defines the row layout of the tracking table and the static operations that write, page through,
 * delete and migrate its entries. Each entry is keyed by a 26-character ul_timestamp string made
 * of the current second plus a six-digit sequence from nextTimestampKey, so keys sort by time as
 * text and paging compares them with < and >. createAndStore builds and inserts a row, findRecords
 * and findTimestamp read pages through buildQuery, and storeForTracker first flags the other
 * registered PagedList stores as modified and then passes the record's key to storeRecord and
 * checkExists, which delete the matching row. A weak-reference registry of stores is guarded by
 * its own list lock, while the shared SimpleDateFormat and the key sequence state share the class
 * lock. serializeValue turns parameter objects into the stored text.
 */
package de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.storage;

import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingCounter;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingDataSource;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingEvent;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.Tracker;
import de.cyvelix.framework.combimodules.config_gui.defaultpanels.tracking.TrackingState;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SQLQuery;
import de.cyvelix.util.sql.SQLQueryPool;
import de.cyvelix.util.sql.SQLResultSet;
import de.cyvelix.util.sql.TransactionTask;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.pool.ConnectionPoolException;
import de.cyvelix.util.sql.schema.TableRecord;
import de.cyvelix.util.sql.paging.TaskRunner;
import de.cyvelix.util.sql.paging.PagedList;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Schema class for table 'tracking'
 */
public class TrackingRecord extends TableRecord {

    /**
     * Shared by all callers; format and parse calls on it are serialized on the TrackingRecord
     * class lock.
     */
    public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    // Session listeners
    private static List<WeakReference<PagedList<TrackingRecord>>> registeredSessions
            = new ArrayList<>();

    // caching of current time stamp
    private static Date lastTimestamp = new Date();
    /**
     * lastTimestamp and timestampSequence are changed only inside the static synchronized
     * nextTimestampKey, so they share the class lock with the format and parse calls elsewhere;
     * after the first key, lastTimestamp holds a whole second.
     */
    private static int timestampSequence = 1;

    /**
     * The next three arrays are parallel and indexed by column position: fieldNames[i] has type
     * fieldTypes[i] and maximum length fieldSizes[i]. Index 4 is ul_timestamp, which
     * convertTimestamps relies on, and the read loops walk fieldNames.length columns in this
     * order.
     */
    private static final Class[] fieldTypes = new Class[]{ String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class };
    private static final String[] fieldNames = new String[]{ "ul_appid", "ul_sessionid", "ul_userid", "ul_eventtype", "ul_timestamp", "ul_param1", "ul_param2", "ul_param3", "ul_param_additional" };
    private static final int[] fieldSizes = new int[]{ 255, 255, 255, 255, 26, 255, 255, 255, 2000 };
    /**
     * Only the application id and the timestamp key are required; the value constructor fills
     * every other column with at least an empty string.
     */
    private static final String[] requiredFields = { "ul_appid", "ul_timestamp" };

    /**
     * Sets up an empty row definition for the tracking table; the value constructor and buildQuery
     * both start from such an instance, the latter for its column list.
     */
    public TrackingRecord() {
        // Default-Constructor, database-field: ul_appid = <char>(255)
        // Default-Constructor, database-field: ul_sessionid = <char>(255)
        // Default-Constructor, database-field: ul_userid = <char>(255)
        // Default-Constructor, database-field: ul_eventtype = <char>(255)
        // Default-Constructor, database-field: ul_timestamp = <char>(26)
        // Default-Constructor, database-field: ul_param1 = <char>(255)
        // Default-Constructor, database-field: ul_param2 = <char>(255)
        // Default-Constructor, database-field: ul_param3 = <char>(255)
        // Default-Constructor, database-field: ul_param_additional = <char>(2000)
        initialize("tracking", fieldTypes, fieldSizes, fieldNames, requiredFields, null, null);
    }

    /**
     * Fills every column from the arguments, turning null ids, a null event or a null key into
     * empty strings; the event is stored by its alias. Of params only the first four are used, the
     * fourth going to ul_param_additional; missing or null entries become empty strings and any
     * further entries are ignored.
     */
    protected TrackingRecord(String applicationId, String sessionId, String userId, TrackingEvent event,
                             String timestampKey, Object... params) {
        this();
        try {
            String appId = applicationId == null ? "" : applicationId; // null => ""
            String sessId = sessionId == null ? "" : sessionId; // null => ""
            String uId = userId == null ? "" : userId; // null => ""
            this.setValue("ul_appid", appId);
            this.setValue("ul_sessionid", sessId);
            this.setValue("ul_userid", uId);
            if (event != null) {
                this.setValue("ul_eventtype", event.getAlias());
            } else {
                this.setValue("ul_eventtype", "");
            }
            Object[] finalParams = new Object[4];
            int paramCount = params == null ? 0 : params.length;
            for (int i = 0; i < 4; i++) {
                if (paramCount <= i) {
                    finalParams[i] = "";
                    continue;
                }
                if (params[i] == null) {
                    finalParams[i] = "";
                } else {
                    finalParams[i] = params[i];
                }
            }
            // Set key field:
            if (timestampKey != null) {
                this.setValue("ul_timestamp", timestampKey);
            } else {
                this.setValue("ul_timestamp", "");
            }
            // Serialization runs after null handling, so serializeValue sees either an empty
            // string or a real value here.
            String param1 = serializeValue(finalParams[0]);
            String param2 = serializeValue(finalParams[1]);
            String param3 = serializeValue(finalParams[2]);
            String paramAdditional = serializeValue(finalParams[3]);
            // Values of 255 or more characters are cut to 254, e.g. a 300-character string keeps
            // its first 254; the additional field is cut likewise from 2000 or more to 1999.
            if (param1.length() >= 255) {
                param1 = param1.substring(0, 254);
            }
            if (param2.length() >= 255) {
                param2 = param2.substring(0, 254);
            }
            if (param3.length() >= 255) {
                param3 = param3.substring(0, 254);
            }
            if (paramAdditional.length() >= 2000) {
                paramAdditional = paramAdditional.substring(0, 1999);
            }
            // Set optional fields:
            this.setValue("ul_param1", param1);
            this.setValue("ul_param2", param2);
            this.setValue("ul_param3", param3);
            this.setValue("ul_param_additional", paramAdditional);
        } catch (SQLException e) {
            // ignored
        }
    }

    /**
     * Removes the given store from the registered sessions and drops stale entries.
     *
     * @param storeForSession
     */
    public static void unregister(PagedList<TrackingRecord> storeForSession) {
        // Locking the list itself keeps register, unregister and storeForTracker from running at
        // once; cleared references are gathered during the loop and removed afterwards, because
        // removing inside the for-each would throw ConcurrentModificationException.
        synchronized (registeredSessions) {
            List<WeakReference<PagedList<TrackingRecord>>> cleanup = new ArrayList<>();
            WeakReference<PagedList<TrackingRecord>> found = null;
            for (WeakReference<PagedList<TrackingRecord>> session : registeredSessions) {
                if (session.get() != null) {
                    // Matching uses equals on the referenced store, not identity.
                    if (session.get().equals(storeForSession)) {
                        found = session;
                    }
                } else {
                    cleanup.add(session);
                }
            }
            if (found != null) {
                registeredSessions.remove(found);
            }
            // Cleanup
            for (WeakReference<PagedList<TrackingRecord>> entry : cleanup) {
                registeredSessions.remove(entry);
            }
        }
    }

    /**
     * Registers the given store unless it is already registered and drops stale entries.
     *
     * @param storeForSession
     */
    public static void register(PagedList<TrackingRecord> storeForSession) {
        synchronized (registeredSessions) {
            List<WeakReference<PagedList<TrackingRecord>>> cleanup = new ArrayList<>();
            for (WeakReference<PagedList<TrackingRecord>> session : registeredSessions) {
                if (session.get() != null) {
                    if (session.get().equals(storeForSession)) {
                        // An existing entry ends the call at once, so stale references seen so far
                        // are left for a later call to remove.
                        return;
                    }
                } else {
                    cleanup.add(session);
                }
            }
            // A weak reference lets a store that nobody else holds be garbage collected; its
            // cleared entry is dropped by a later register, unregister or storeForTracker.
            registeredSessions.add(new WeakReference<>(storeForSession));
            // Cleanup
            for (WeakReference<PagedList<TrackingRecord>> entry : cleanup) {
                registeredSessions.remove(entry);
            }
        }
    }

    /**
     * Marks all other registered stores as modified and then handles the record in the tracker's pool.
     *
     * @param tracker
     * @param storeForSession
     * @param record
     * @return false if the given store has no session id while other stores are registered
     */
    public static boolean storeForTracker(Tracker tracker, PagedList<TrackingRecord> storeForSession,
                                          TrackingRecord record) {
        // Runs under the registry lock so the set of stores cannot change while they are flagged
        // and the record is handled.
        synchronized (registeredSessions) {
            List<WeakReference<PagedList<TrackingRecord>>> cleanup = new ArrayList<>();
            for (WeakReference<PagedList<TrackingRecord>> session : registeredSessions) {
                if (session.get() != null) {
                    if (session.get().equals(storeForSession)) {
                        // The own session is left untouched.
                    } else {
                        // If the caller's store has no session id and any other live store exists,
                        // the method returns false at once without touching the database; stores
                        // flagged before that point keep their modified flag and stale entries
                        // stay in the list.
                        if (storeForSession.getSessionId() == null) {
                            return false;
                        } else {
                            // Raise a modified event.
                            session.get().setModified(true);
                        }
                    }
                } else {
                    cleanup.add(session);
                }
            }
            // Cleanup
            for (WeakReference<PagedList<TrackingRecord>> entry : cleanup) {
                registeredSessions.remove(entry);
            }
            // The record is handled only through its timestamp: storeRecord passes the key to
            // checkExists, which deletes the matching row, and the deletion result is returned.
            return storeRecord(tracker.getConnectionPool(), record);
        }
    }

    /**
     * Prüft, ob ein Eintrag für die übergebene Datenquelle zählt (Zählen, Löschen). Der Eintrag muss einen Zeitstempel
     * haben, über den er seitenweise gelesen und gelöscht wird, und der Tracker muss eine Verbindung besitzen. Bei einem
     * {@link TrackingCounter} entscheidet zusätzlich dessen Filterkriterium; bei den übrigen Datenquellen ist der Filter
     * bereits Teil der Abfrage.
     *
     * @param tracker
     * @param source
     * @param record
     * @return {@code true}, wenn der Eintrag gezählt wird
     */
    public static boolean isCounted(Tracker tracker, TrackingDataSource source, TrackingRecord record) {
        // Three checks in order: a tracker, a pool on it, and a non-empty timestamp key; any
        // failing one gives false before the data source is asked.
        if (tracker == null || tracker.getConnectionPool() == null || StringUtil.allEmpty(record.getTimestamp())) {
            return false;
        }
        // Only a TrackingCounter applies its own accept filter; any other source, including null,
        // counts every record that passed the checks above.
        if (source instanceof TrackingCounter) {
            return ((TrackingCounter)source).accept(record);
        }
        return true;
    }

    /**
     * @param pool
     * @param record
     * @return result of {@link #checkExists}, false on errors
     */
    private static boolean storeRecord(ConnectionPool pool, TrackingRecord record) {
        // Without a pool nothing is opened and false is returned.
        if (pool == null) {
            return false;
        }
        DbSession s = null;
        try {
            // The deletion is committed on a metadata handle that is released in finally on every
            // path; SQL and pool errors are logged and turned into false, so callers see the same
            // result for an error as for a missing row.
            s = pool.openMetadataHandle();
            boolean ok = checkExists(pool, s, record.getTimestamp());
            s.commit();
            return ok;
        } catch (SQLException e) {
            Logger2.getInstance().logError(e);
            return false;
        } catch (ConnectionPoolException f) {
            Logger2.getInstance().logError(f);
            return false;
        } finally {
            if (s != null) {
                s.release();
            }
        }
    }

    /**
     * Truncates the current time to its whole second so that equals in nextTimestampKey compares
     * seconds, not milliseconds.
     */
    private static Date currentSecond() {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * @return unique key of the form "yyyy-MM-dd_HH-mm-ss_######"
     */
    private static synchronized String nextTimestampKey() {
        // Keys are built per second: the first key of a second gets sequence 1 and each further
        // key in the same second the next number, e.g. three calls within one second end in
        // _000001, _000002 and _000003. The 19-character time part, the underscore and six digits
        // give 26 characters, matching the size of ul_timestamp.
        Date currSec = currentSecond();
        if (lastTimestamp.equals(currSec)) {
            if (timestampSequence >= 999999) {
                // Wait for the next second when the sequence reaches its maximum value.
                while (lastTimestamp.equals(currSec)) {
                    currSec = currentSecond();
                }
                timestampSequence = 1;
            } else {
                timestampSequence++;
            }
        } else {
            timestampSequence = 1;
        }
        lastTimestamp = currSec;
        // Formatting runs under the class lock because the method is static synchronized.
        return timestampFormat.format(lastTimestamp) + "_"
                + StringUtil.padLeft(timestampSequence + "", '0', 6);
    }

    /**
     * @param dbSession
     * @param eventType
     * @param params
     * @return result of inserting the new record
     * @throws SQLException
     */
    public static boolean createAndStore(ConnectionPool pool, DbSession dbSession, String applicationId,
                                         String sessionId, String userId, TrackingEvent eventType,
                                         Object... params) throws SQLException {
        // The key is drawn from nextTimestampKey before the insert; the insert outcome is returned
        // unchanged and an SQLException propagates.
        TrackingRecord record = new TrackingRecord(applicationId, sessionId, userId, eventType, nextTimestampKey(),
                                                   params);
        boolean result = record.insertRecord(pool, dbSession);
        return result;
    }

    private static SQLQuery buildQuery(ConnectionPool pool, String timestampKey, String untilTimestampKey, int maxItems,
                                       boolean includeTimestampKey, boolean untilIncludeTimestampKey,
                                       boolean fromEndLastToBeginning) {
        // Select
        String compareOp = ">";
        String untilCompareOp = "<";
        if (fromEndLastToBeginning) {
            compareOp = "<";
            untilCompareOp = ">";
        }
        if (includeTimestampKey) {
            compareOp += "=";
        }
        if (untilIncludeTimestampKey) {
            untilCompareOp += "=";
        }
        SQLQuery sqlQuery;
        if (fromEndLastToBeginning) {
            // The start placeholder always comes first and the until placeholder, present only
            // with a non-null until key, second; callers must add their parameters in that order.
            if (untilTimestampKey != null) {
                sqlQuery = new SQLQuery(pool).select(new SelectTerm2(new TrackingRecord().getColumnNames()))
                        .from(new TableNamesTerm(new String[]{ "tracking" }))
                        .orderByDesc("ul_timestamp")
                        .where(new SqlCompareTerm("ul_timestamp",
                                                                             compareOp, SqlCompareTerm.PLACEHOLDER))
                        .and(new SqlCompareTerm("ul_timestamp",
                                                                             untilCompareOp, SqlCompareTerm.PLACEHOLDER));
            } else {
                sqlQuery = new SQLQuery(pool).select(new SelectTerm2(new TrackingRecord().getColumnNames()))
                        .from(new TableNamesTerm(new String[]{ "tracking" }))
                        .orderByDesc("ul_timestamp")
                        .where(new SqlCompareTerm("ul_timestamp",
                                                                             compareOp, SqlCompareTerm.PLACEHOLDER));
            }
        } else {
            if (untilTimestampKey != null) {
                sqlQuery = new SQLQuery(pool).select(new SelectTerm2(new TrackingRecord().getColumnNames()))
                        .from(new TableNamesTerm(new String[]{ "tracking" }))
                        .where(new SqlCompareTerm("ul_timestamp",
                                                                             compareOp, SqlCompareTerm.PLACEHOLDER))
                        .and(new SqlCompareTerm("ul_timestamp",
                                                                             untilCompareOp, SqlCompareTerm.PLACEHOLDER));
            } else {
                sqlQuery = new SQLQuery(pool).select(new SelectTerm2(new TrackingRecord().getColumnNames()))
                        .from(new TableNamesTerm(new String[]{ "tracking" }))
                        .where(new SqlCompareTerm("ul_timestamp",
                                                                             compareOp, SqlCompareTerm.PLACEHOLDER));
            }
        }
        return sqlQuery;
    }

    /**
     * @param timestampKey
     * @param untilTimestampKey
     * @param appendParams
     * @param includeTimestampKey
     * @return New RecordSet
     * @throws SQLException
     */
    public static TrackingRecord[] findRecords(ConnectionPool pool, String timestampKey, String untilTimestampKey,
                                               int maxItems, boolean includeTimestampKey,
                                               boolean untilIncludeTimestampKey, boolean fromEndLastToBeginning,
                                               TaskRunner appendParams) throws SQLException {
        // Each returned row is read column by column into a fresh record whose fields start empty,
        // and rows keep the order the query delivers them in.
        LinkedList<TrackingRecord> results = new LinkedList<>();
        DbSession s = null;
        try {
            s = pool.openSqlHandle();
            SQLQuery sqlQuery = buildQuery(pool, timestampKey, untilTimestampKey, maxItems, includeTimestampKey,
                                           untilIncludeTimestampKey, fromEndLastToBeginning);
            ParameterList params = new ParameterList();
            // Parameters follow placeholder order: start key, then the until key only when it is
            // used, then whatever the TaskRunner appends together with its own query terms.
            params.addString(timestampKey);
            if (untilTimestampKey != null) {
                params.addString(untilTimestampKey);
            }
            if (appendParams != null) {
                appendParams.append(sqlQuery, params);
            }
            sqlQuery.setLimit(maxItems);
            SQLResultSet data = s.executeQuery(s.prepareStatement(sqlQuery), params);
            while (data.next()) {
                TrackingRecord record = new TrackingRecord(null, null, null, null, null);
                for (int i = 0; i < (fieldNames.length); ++i) {
                    record.readColumn(pool.getDbType(), data, i);
                }
                results.add(record);
            }
        } catch (ConnectionPoolException f) {
            // A pool failure is logged and the rows read so far are returned, while an
            // SQLException from the query propagates after the handle is released.
            Logger2.getInstance().logError(f);
        } finally {
            if (s != null) {
                s.release();
            }
        }
        return results.toArray(new TrackingRecord[results.size()]);
    }

    /**
     * Runs the same paged query as findRecords but keeps only the last row, because one record is
     * overwritten for each row. With maxItems 50 and 50 rows the key of the 50th row is returned
     * as the boundary of a full page; with 49 rows the result is null.
     */
    public static String findTimestamp(ConnectionPool pool, String timestampKey, String untilTimestampKey,
                                       int maxItems, boolean includeTimestampKey,
                                       boolean untilIncludeTimestampKey, boolean fromEndLastToBeginning,
                                       TaskRunner appendParams) throws SQLException {
        DbSession s = null;
        int rsCount = 0;
        TrackingRecord record = new TrackingRecord(null, null, null, null, null);
        try {
            s = pool.openSqlHandle();
            SQLQuery sqlQuery = buildQuery(pool, timestampKey, untilTimestampKey, maxItems, includeTimestampKey,
                                           untilIncludeTimestampKey, fromEndLastToBeginning);
            ParameterList params = new ParameterList();
            params.addString(timestampKey);
            if (untilTimestampKey != null) {
                params.addString(untilTimestampKey);
            }
            if (appendParams != null) {
                appendParams.append(sqlQuery, params);
            }
            sqlQuery.setLimit(maxItems);
            SQLResultSet data = s.executeQuery(s.prepareStatement(sqlQuery), params);
            while (data.next()) {
                rsCount++;
                for (int i = 0; i < (fieldNames.length); ++i) {
                    record.readColumn(pool.getDbType(), data, i);
                }
            }
        } catch (ConnectionPoolException f) {
            Logger2.getInstance().logError(f);
        } finally {
            if (s != null) {
                s.release();
            }
        }
        if (rsCount == maxItems) {
            return record.getTimestamp();
        } else {
            return null;
        }
    }

    /**
     * Rewrites each row of tracking whose key is not already in the 26-character form: the old
     * value is parsed into a date, formatted to the second and given its millisecond value as the
     * six-digit sequence, e.g. 123 ms becomes _000123. Each such row is deleted by its old key and
     * inserted again with the new key on the caller's session; committing is left to the caller.
     */
    public static void convertTimestamps(ConnectionPool pool, DbSession dbSession) {
        SQLResultSet data = null;
        try {
            ParameterList noParams = new ParameterList();
            data = dbSession.executeQuery(dbSession.prepareStatement(new SQLQuery(pool).select(new SelectTerm2(fieldNames))
                            .from(new TableNamesTerm(new String[]{ "tracking" }))),
                         noParams);
            while (data.next()) {
                String originalTimemark = "";
                TrackingRecord record = new TrackingRecord(null, null, null, null, null);
                for (int i = 0; i < (fieldNames.length); ++i) {
                    if (i == 4) { // ul_timestamp
                        // JDBC columns are 1-based, hence i + 1 for the zero-based field index.
                        originalTimemark = (String) data.getObject(i + 1);
                        // A non-empty 26-character key counts as converted: clearing
                        // originalTimemark makes the check below skip the row.
                        if (!StringUtil.isEmpty(new String[]{ originalTimemark })
                                && originalTimemark.length() == 26) {
                            originalTimemark = "";
                        } else {
                            Date localDate = DateUtils.parseToCalendar(originalTimemark).getTime();
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(localDate);
                            String millisec = cal.get(Calendar.MILLISECOND) + "";
                            // Append the milliseconds as 6-digit sequence number
                            synchronized (TrackingRecord.class) {
                                record.setValue(fieldNames[4],
                                             (timestampFormat.format(localDate) +
                                                     "_" + StringUtil.padLeft(millisec + "", '0', 6)));
                            }
                        }
                    } else {
                        record.readColumn(pool.getDbType(), data, i);
                    }
                }

                if (!(StringUtil.isEmpty(new String[]{ originalTimemark }))) {
                    // Delete the entry with the old timestamp and insert it with the new value.
                    ParameterList params = new ParameterList();
                    params.addString(originalTimemark);
                    // Deletes every row carrying the old key, then inserts the rebuilt record with
                    // the new key and the other columns as read.
                    dbSession.executeUpdate(
                            dbSession.prepareStatement(
                                    new SQLQuery(pool).delete().from(new TableNamesTerm
                                            (new String[]{ "tracking" }))
                                            .where(new SqlCompareTerm("ul_timestamp", "=", SqlCompareTerm.PLACEHOLDER))),
                            params);
                    record.insertRecord(pool, dbSession);
                }
            }
            data.close();
        } catch (ParseException e) {
            Logger2.getInstance().logError(e);
        } catch (SQLException se) {
            Logger2.getInstance().logError(se);
        } finally {
            try {
                if (data != null) {
                    data.close();
                }
            } catch (SQLException sx) {
                Logger2.log(LogCategory.SQL, LogType.ERROR, sx);
            }
        }
    }

    /**
     * Deletes the entry with the given timestamp, first by the key of the current application,
     * otherwise by the timestamp alone.
     *
     * @param dbSession
     * @return true if an entry was deleted
     * @throws SQLException
     */
    private static boolean checkExists(ConnectionPool pool, DbSession dbSession, String timestampKey) throws SQLException {
        // The first record carries the current application name and the key, so deleteByKey
        // targets that application's row; the fallback record has an empty application id and
        // deletes by ul_timestamp alone, counting as found when at least one row was removed.
        boolean recordExists = new TrackingRecord(TrackingState.getInstance().getApplicationName(), null,
                null, null, timestampKey).deleteByKey(pool, dbSession, false);
        if (!recordExists) {
            recordExists = (new TrackingRecord(null, null, null, null, timestampKey)).deleteWhere(pool, dbSession,
                             new String[]{ "ul_timestamp" }) >= 1;
        }
        return recordExists;
    }


    /**
     * @param pool
     * @param ds
     * @return the application ids found in the tracking table
     * @throws SQLException
     */
    public static List<String> listApplicationIds(ConnectionPool pool, DbSession ds) throws SQLException {
        // The query runs inside a TransactionTask on the given pool and session, and the list
        // travels back through setResult and getResult.
        Object result = (new TransactionTask(pool, ds, true) {

            @SuppressWarnings("unchecked")
            @Override
            protected void execute(ConnectionPool pool, DbSession session) throws Exception {
                List<String> appids = new ArrayList<String>();
                SQLQuery query =
                        new SQLQueryPool(pool).setQueryName("TRACKING_APPLICATIONS_QUERY")
                                .selectColumn("ul_appid")
                                .fromTable("tracking");
                SQLResultSet result = null;
                try {
                    result = session.query(query, null);
                    while (result.next()) {
                        // One entry is added per returned row, in result order.
                        appids.add(result.getString(1));
                    }
                    setResult(appids);
                } finally {
                    if (result != null) {
                        result.close();
                    }
                }
            }
        }).getResult();
        // If getResult yields anything but a List, including null, an empty list is returned
        // instead.
        if (result instanceof List<?>) {
            return (List<String>) result;
        } else {
            return new ArrayList<String>(0);
        }
    }

    /**
     * Converts a parameter value into its stored text form.
     *
     * @param value
     * @return text form of the value
     */
    @SuppressWarnings("unchecked")
    public static String serializeValue(Object value) {
        // Picks the text form by runtime type, checked in this order: null, String, Map, String[],
        // IdWithType, Id, List, Set, then toString for anything else.
        if (value == null) {
            return "";
        }
        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Map<?, ?>) {
            Map<Object, Object> localMap = (Map<Object, Object>) value;
            StringBuilder res = new StringBuilder();
            // Keys are sorted by their toString so maps with the same entries give the same text
            // whatever their iteration order; entries with null or empty values are dropped, e.g.
            // {b=2, a=1, c=} becomes a:1;b:2, with : and ; inside keys or values prefixed by a
            // backslash.
            ArrayList<Object> list = new ArrayList<>(localMap.keySet());
            list.sort(Comparator.comparing(Object::toString));
            for (Object key : list) {
                // Null map values are skipped like empty ones.
                if (localMap.get(key) == null || localMap.get(key).toString().equals("")) {
                    continue;
                }
                if (res.length() > 0) {
                    res.append(';');
                }
                // keys:
                res.append(escapeColonSemicolon(key.toString()));
                res.append(":");
                // values:
                res.append(escapeColonSemicolon(localMap.get(key).toString()));
            }
            return res.toString();
        } else if (value instanceof String[]) {
            StringBuilder res = new StringBuilder();
            for (String str : (String[]) value) {
                if (res.length() > 0) {
                    res.append(';');
                }
                res.append(escapeSemicolon(str));
            }
            return res.toString();
        } else if (value instanceof IdWithType) {
            // An IdWithType is reduced to a plain Id without its type and then handled by the Id
            // branch below.
            value = Id.fromStringArray(((IdWithType) value).toStringArrayWithoutType());
        }
        if (value instanceof Id) {
            StringBuilder res = new StringBuilder();
            // Id parts are joined by / with any / inside a part escaped, e.g. parts x and y/z give
            // x/y\/z.
            for (String str : ((Id) value).toStringArray()) {
                if (res.length() > 0) {
                    res.append('/');
                }
                res.append(escapeSlash(str));
            }
            return res.toString();
        } else if (value instanceof List<?>) {
            StringBuilder res = new StringBuilder();
            for (Object o : (List<?>) value) {
                if (res.length() > 0) {
                    res.append(';');
                }
                // Nested String[] or List elements are serialized recursively and inserted without
                // further escaping; other elements use toString with ; escaped.
                if ((o instanceof String[]) || (o instanceof List<?>)) {
                    res.append(serializeValue(o));
                } else {
                    res.append(escapeSemicolon(o.toString()));
                }
            }
            return res.toString();
        } else if (value instanceof Set<?>) {
            // A Set is joined the same way as a List, in the set's own iteration order.
            StringBuilder res = new StringBuilder();
            for (Object o : (Set<?>) value) {
                if (res.length() > 0) {
                    res.append(';');
                }
                if ((o instanceof String[]) || (o instanceof List<?>)) {
                    res.append(serializeValue(o));
                } else {
                    res.append(escapeSemicolon(o.toString()));
                }
            }
            return res.toString();
        }
        return value.toString();
    }

    /**
     * Prefixes each ; with a backslash so it is not read as a list separator.
     */
    private static String escapeSemicolon(String value) {
        return value.replace(";", "\\;");
    }

    private static String escapeColonSemicolon(String value) {
        return value.replace(":", "\\:").replace(";", "\\;");
    }

    private static String escapeSlash(String value) {
        return value.replace("/", "\\/");
    }

    public String getAppId() {
        return getString("ul_appid");
    }

    public String getUserId() {
        return getString("ul_userid");
    }

    public String getTimestamp() {
        return getString("ul_timestamp");
    }

    /**
     * Parses only the first 19 characters, the yyyy-MM-dd_HH-mm-ss part, so the sequence suffix is
     * dropped and the result has whole-second precision; a failed parse is logged and gives null.
     */
    public Date getDate() {
        String date = getString("ul_timestamp");
        try {
            synchronized (TrackingRecord.class) {
                return timestampFormat.parse(date.substring(0, 19));
            }
        } catch (ParseException e) {
            Logger2.log(LogCategory.TRACKING, LogType.ERROR, e);
        }
        return null;
    }

    /**
     * Appends the lowest sequence to the formatted time; the time of day in localDate is kept to
     * the second, so the key is the lower bound for keys of that second.
     */
    public static String startOfDay(Date localDate) {
        synchronized (TrackingRecord.class) {
            return timestampFormat.format(localDate) + "_000000";
        }
    }

    /**
     * Appends 999999, the highest sequence nextTimestampKey can produce, so an inclusive range
     * reaches the last key of that second.
     */
    public static String endOfDay(Date localDate) {
        synchronized (TrackingRecord.class) {
            return timestampFormat.format(localDate) + "_999999";
        }
    }

    public String getSessionId() {
        return getString("ul_sessionid");
    }

    /**
     * Returns the event alias set by the value constructor, or an empty string when no event was
     * given.
     */
    public String getType() {
        return getString("ul_eventtype");
    }

    /**
     * Holds the first serialized parameter, at most 254 characters when set by the value
     * constructor.
     */
    public String getParam1() {
        return getString("ul_param1");
    }

    public String getParam2() {
        return getString("ul_param2");
    }

    public String getParam3() {
        return getString("ul_param3");
    }

    /**
     * Holds the fourth parameter given to the value constructor, serialized and cut to at most
     * 1999 characters.
     */
    public String getParamAdditional() {
        return getString("ul_param_additional");
    }

}
