/*
 * Stores the content of a news item once per language as binary data, keyed by news id and
 * language. Lookup, insert, update and delete go through inherited TableRecord calls on records
 * built from those key values. upsert chains the existence check, the insert and the update, and
 * the static updateAll removes every language version of one news item.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPool;
import de.cyvelix.util.sql.schema.TableRecord;

import java.sql.SQLException;
import java.util.List;

public class NewsText extends TableRecord {

    //region members
    private static final Class[] columnTypes = { String.class,  String.class,  byte[].class };
    private static final String[] columnNames = { "NT_NEWS_ID",  "NT_LANGUAGE",  "NT_CONTENT" };
    private static final int[] columnSizes = { 50,  2,  -1 };
    private static final String[] keyColumns = { "NT_NEWS_ID",  "NT_LANGUAGE" };
    //endregion

    public NewsText() {
        initialize(UserAdminDatabase.prefixTableName("news_texts"), columnTypes, columnSizes, columnNames, keyColumns, null, null);
    }

    //region static methods
    public static List<NewsText> findByNewsId(ConnectionPool con, DbSession dbSession, String newsId) throws SQLException {
        // Filters on the news id alone, so every language version of the news item is returned.
        return new NewsText(newsId, null, null).findByFields(con, dbSession, false, "NT_NEWS_ID");
    }

    public static boolean exists(ConnectionPool con, DbSession dbSession, String newsId, String language) throws SQLException {
        List<TableRecord> results = new NewsText(newsId, language, null).findByFields(con, dbSession, false, "NT_NEWS_ID", "NT_LANGUAGE");
        return results.size() > 0;
    }

    public static boolean addIfAbsent(ConnectionPool con, DbSession dbSession, boolean checkExists, String newsId, String language, byte[] content) throws SQLException {
        // The insert happens only when checkExists is false or no row exists for this news id and
        // language; otherwise it returns false without writing.
        if (!checkExists || !exists(con, dbSession, newsId, language)) {
            return new NewsText(newsId, language, content).insertRecord(con, dbSession);
        }
        return false;
    }

    public static boolean save(ConnectionPool con, DbSession dbSession, String newsId, String language, byte[] content) throws SQLException {
        // Writes the content to the row identified by news id and language, and returns whatever
        // the inherited updateAll reports.
        return new NewsText(newsId, language, content).updateAll(con, dbSession, false);
    }

    public static boolean upsert(ConnectionPool con, DbSession dbSession, String newsId, String language, byte[] content) throws SQLException {
        // Tries the insert first with the existence check on. If a text for that language already
        // exists, addIfAbsent returns false and save overwrites the content. An insert that fails
        // for any other reason also falls through to save.
        if (addIfAbsent(con, dbSession, true, newsId, language, content)) {
            return true;
        }
        return save(con, dbSession, newsId, language, content);
    }

    // Löscht alle Texte der News; false, wenn mindestens ein Text nicht gelöscht werden konnte
    public static boolean updateAll(ConnectionPool con, DbSession dbSession, String newsId) throws SQLException {
        // All language rows are loaded first, and each one is then deleted by its own key.
        List<NewsText> newsText = findByNewsId(con, dbSession, newsId);
        boolean success = true;
        for (NewsText text : newsText) {
            // A failed delete does not stop the loop. With three texts where the second fails, the
            // first and third are still removed and false is returned.
            if (!text.deleteByKey(con, dbSession, false)) {
                success = false;
            }
        }
        return success;
    }
    //endregion

    //region construction
    public NewsText(String newsId, String language, byte[] content) {
        this();
        // Errors from setValue are discarded, so the constructor never throws.
        try {
            setValue("NT_NEWS_ID", newsId);
            setValue("NT_LANGUAGE", language);
            setValue("NT_CONTENT", content);
        } catch (SQLException e) {
        }
    }
    //endregion

    //region instance methods
    public String getLanguage() {
        return getString("NT_LANGUAGE");
    }

    public byte[] getContent() { return getBytes("NT_CONTENT"); }

    //endregion
}
