/*
 * Records, per news item and user, whether the news was read, plus an optional list of
 * applications stored as newline-joined text. The static helpers build a record from the two key
 * values and use the inherited load, search and insert calls, and the getters read the loaded
 * columns back.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.List;

public class NewsFeedback extends TableRecord {

  //region members
  private static final Class[] columnTypes = { String.class,  String.class,  Boolean.class,  String.class };
  private static final String[] columnNames = { "NF_NEWS_ID",  "NF_USER_ID",  "NF_READ",  "NF_READ_APPS" };
  private static final int[] columnSizes = { 50,  50,  5,  1000 };
  private static final String[] keyColumns = { "NF_NEWS_ID",  "NF_USER_ID" };
  //endregion

  public NewsFeedback() {
    initialize(UserAdminDatabase.prefixTableName("news_feedback"), columnTypes, columnSizes, columnNames, keyColumns, null, null);
  }

  //region static methods
  public static NewsFeedback find(ConnectionPool con, DbSession dbSession, String newsId, String userId) throws SQLException {
    NewsFeedback newsFeedback = new NewsFeedback(newsId, userId, null, null);
    // Returns null rather than an empty record when no row matches both the news id and the user
    // id.
    if (newsFeedback.load(con, dbSession)) {
      return newsFeedback;
    }
    return null;
  }

  public static boolean exists(ConnectionPool con, DbSession dbSession, String newsId, String userId) throws SQLException {
    // Searches on both key columns, so the list is non-empty exactly when feedback for this news
    // item and user is stored.
    List<TableRecord> results = new NewsFeedback(newsId, userId, null, null).findByFields(con, dbSession, false, "NF_NEWS_ID", "NF_USER_ID");
    return results.size() > 0;
  }

  public static boolean addIfAbsent(ConnectionPool con, DbSession dbSession, boolean checkExists, String newsId, String userId) throws SQLException {
    // With checkExists false the search is skipped; a new entry is always stored as read, with an
    // empty application list.
    if (!checkExists || !exists(con, dbSession, newsId, userId)) {
      return new NewsFeedback(newsId, userId, true, null).insertRecord(con, dbSession);
    }
    return false;
  }
  //endregion

  //region construction
  public NewsFeedback(String newsId, String userId, Boolean read, List<String> apps) {
    this();
    String feedbackApps = "";
    // A null or empty list is stored as an empty string rather than null; for example, the list
    // ["a", "b"] becomes "a\nb".
    if (apps != null && apps.size() > 0) {
      feedbackApps = StringUtil.join("\n", apps.toArray(new String[apps.size()]));
    }
    // Errors from setValue are discarded, so construction never throws.
    try {
      setValue("NF_NEWS_ID", newsId);
      setValue("NF_USER_ID", userId);
      setValue("NF_READ", read);
      setValue("NF_READ_APPS", feedbackApps);
    } catch (SQLException e) {
    }
  }
  //endregion

  //region instance methods
  public String getNewsId() {
    return getString("NF_NEWS_ID");
  }

  public boolean isRead() {
    return getBoolean("NF_READ");
  }

  public String getUserId() {
    return getString("NF_USER_ID");
  }
  //endregion
}
