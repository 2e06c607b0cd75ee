/*
 * Table record for the prefixed "apps" table, with columns A_ID (length 50, primary key) and
 * A_NAME (length 100). Static helpers look up, list, test for, insert and delete application rows,
 * each building a throwaway record that carries the key values. A record whose A_ID is stamped by
 * default gets a random unique ID.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.Comparator;
import java.util.List;

public class Application extends TableRecord {

    /**
     * Sorts by the translated name, so the order follows the current language rather than the
     * stored text.
     */
    public static final Comparator<Application> APP_NAME_COMPARATOR = new Comparator<Application>() {
        public int compareByName(Application app1, Application app2) {
            return Translator.translate(app1.getAppName()).compareTo(Translator.translate(app2.getAppName()));
        }

        @Override
        public int compare(Application app1, Application app2) {
            return compareByName(app1, app2);
        }
    };

    private static final Class[] keyTypes = new Class[]{String.class, String.class};
    private static final String[] columnNames2 = new String[]{"A_ID", "A_NAME"};
    private static final int[] columnLengths = new int[]{50, 100};
    private static final String[] primaryKeyColumns = new String[]{"A_ID"};

    /**
     * Loads the row by its A_ID key and returns null when no such row exists.
     */
    public static Application findApp(ConnectionPool conn, DbSession session, String appId) throws SQLException {
        Application searchApp = new Application(appId, null);
        if (searchApp.load(conn, session)) {
            return searchApp;
        }
        return null;
    }

    public static List<Application> getAllApps(ConnectionPool conn, DbSession session) throws SQLException {
        Application app = new Application();
        //noinspection unchecked
        return app.selectAll(conn, session, false);
    }

    /**
     * Searches on A_ID alone; any match at all counts as existing.
     */
    public static boolean existsApp(ConnectionPool conn, DbSession session, String appId) throws SQLException {
        Application searchApp = new Application(appId, null);
        List<TableRecord> apps = searchApp.findByFields(conn, session, false, "A_ID");
        return apps.size() > 0;
    }

    /**
     * With checkFirst set, an existing ID returns false and nothing is inserted. Otherwise the
     * result of insertRecord is returned.
     */
    public static boolean addApp(ConnectionPool conn, DbSession session, boolean checkFirst, String appId, String appName)
            throws SQLException {
        if (checkFirst && existsApp(conn, session, appId)) {
            return false;
        }
        Application newApp = new Application(appId, appName);
        return newApp.insertRecord(conn, session);
    }

    /**
     * Returns whether the delete by the A_ID key removed a row; the UserProperty call is made only
     * when it did.
     */
    public static boolean deleteApp(ConnectionPool conn, DbSession session, String appId) throws SQLException {
        Application searchObj = new Application(appId, null);
        boolean result = searchObj.deleteByKey(conn, session, false);
        if (result) {
            UserProperty.existsForApp(conn, session, appId);
        }
        return result;
    }

    public Application() {
        super();
        initialize(UserAdminDatabase.prefixTableName("apps"), keyTypes, columnLengths, columnNames2, primaryKeyColumns, null, null);
    }

    /**
     * An SQLException from setValue is swallowed, leaving the affected column unset.
     */
    public Application(String appId, String appName) {
        this();
        try {
            setValue("A_ID", appId);
            setValue("A_NAME", appName);
        } catch (SQLException ignored) {
        }
    }

    /**
     * Column 0 is A_ID, so a default ID is random and unique, not taken from a sequence.
     */
    @Override
    public Object stampDefault(int nColumnIndex) {
        if (nColumnIndex == 0) {
            return FrameworkUtils.randomUniqueId(true);
        } else {
            return super.stampDefault(nColumnIndex);
        }
    }

    /**
     * @return die eindeutige ID der Anwendung.
     */
    public String getAppId() {
        return this.getString("A_ID");
    }

    public String getAppName() {
        return this.getString("A_NAME");
    }

}
