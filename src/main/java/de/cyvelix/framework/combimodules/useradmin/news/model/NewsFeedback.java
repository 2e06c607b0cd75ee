/*
 * Answers whether a news item counts as read, using two sources: per-user feedback records in the
 * user-admin database, and a timestamp kept as the lastReadNews HTTP parameter of the current
 * Session2. find loads a stored record and fromRecord turns it into this model. isRead reads that
 * record's flag, while isReadBy goes through addIfAbsent on the feedback table and commits.
 * isBeforeLastRead and markRead work only on the session timestamp and do not touch the database.
 */
package de.cyvelix.framework.combimodules.useradmin.news.model;

import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Instances come only from fromRecord, so each holds the news id, user id and read flag of one
 * stored record.
 */
public class NewsFeedback {

    private String newsId;
    private String userId;
    private boolean read;
    private final List<String> tags = new ArrayList<String>();

    private NewsFeedback() {
        // private constructor
    }

    /**
     * An empty news id goes through throwRuntimeException, while an empty user id is only logged
     * as an error. Both of these paths, and a missing record, give null to the caller.
     */
    public static NewsFeedback find(String newsId, String userId) {
        if (StringUtil.allEmpty(newsId)) {
            Logger2.getInstance().throwRuntimeException("Trying to construct a news feedback object with empty or null string as id");
            return null;
        }
        if (StringUtil.allEmpty(userId)) {
            Logger2.log(LogCategory.USER_ADMIN, LogType.ERROR, "Trying to construct a news feedback object with empty or null string as userId");
            return null;
        }
        try {
            de.cyvelix.framework.combimodules.useradmin.db.NewsFeedback newsFeedbackRecord = de.cyvelix.framework.combimodules.useradmin.db.NewsFeedback.find(UserAdminDatabase2.getInstance().getConnection(false), null, newsId, userId);
            if (newsFeedbackRecord == null) {
                return null;
            }
            return fromRecord(newsFeedbackRecord);
        } catch (SQLException e) {
            // SQL failures are passed on unchecked through Logger2; the return after it is reached
            // only if that call returns.
            Logger2.getInstance().rethrowUnchecked(e);
            return null;
        }
    }

    private static NewsFeedback fromRecord(de.cyvelix.framework.combimodules.useradmin.db.NewsFeedback newsFeedbackRecord) {
        NewsFeedback newsFeedback = new NewsFeedback();
        newsFeedback.newsId = newsFeedbackRecord.getNewsId();
        newsFeedback.userId = newsFeedbackRecord.getUserId();
        newsFeedback.read = newsFeedbackRecord.isRead();
        return newsFeedback;
    }

    /**
     * Always-unread mode gives false before any lookup; otherwise a missing feedback record for
     * the current user also counts as unread.
     */
    public static boolean isRead(NewsItem item, NewsConfig newsConfig) {
        if (newsConfig.isAlwaysUnread()) {
            return false;
        }
        String currentUser = UserAdminDatabase2.getCurrentUserId();
        NewsFeedback fb = NewsFeedback.find(item.getId(), currentUser);
        if (fb != null) {
            return fb.read;
        } else {
            return false;
        }
    }

    public static boolean isReadForCurrentUser(NewsItem item, NewsConfig newsConfig) {
        return isReadBy(item, UserAdminDatabase2.getCurrentUserId(), newsConfig);
    }

    /**
     * Calls addIfAbsent on the feedback table with the flag true in its own session, commits, and
     * returns that call's result. The session is released in the finally block on both success and
     * failure.
     */
    public static boolean isReadBy(NewsItem item, String userId, NewsConfig newsConfig) {
        if (newsConfig.isAlwaysUnread()) {
            return true;
        }
        DbSession dbSession = null;
        boolean result = false;
        try {
            dbSession = UserAdminDatabase2.getInstance().getConnection(false).createSession();
            result = de.cyvelix.framework.combimodules.useradmin.db.NewsFeedback.addIfAbsent(UserAdminDatabase2.getInstance().getConnection(false), dbSession, true, item.getId(), userId);
            dbSession.commit();
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return result;
        } catch (ConnectionPoolException poolException) {
            Logger2.getInstance().rethrowUnchecked(poolException);
            return result;
        } finally {
            if (dbSession != null) {
                dbSession.release2();
            }
        }
        return result;
    }

    /**
     * Compares against the epoch-millisecond value in lastReadNews. With lastReadNews "5000", an
     * item published at 5000 ms or earlier gives true, and one published at 5001 ms gives false.
     * No session or no parameter gives false.
     */
    public static boolean isBeforeLastRead(NewsItem item) {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return false;
        }
        String lastRead = session.getHttpParamValue("lastReadNews");
        if (StringUtil.allEmpty(lastRead)) {
            return false;
        }
        Date parsedDate = new Date();
        parsedDate.setTime(Long.parseLong(lastRead));
        return item.getPublishDate().before(parsedDate) || item.getPublishDate().equals(parsedDate);
    }

    /**
     * Moves the session marker forward only: if the stored time is later than the item's publish
     * date, the marker stays; otherwise it becomes that date in milliseconds. Marking an older
     * item therefore never lowers it.
     */
    public static void markRead(NewsItem item) {
        Session2 session = Session2.getCurrent();
        if (session == null) {
            return;
        }
        String lastRead = session.getHttpParamValue("lastReadNews");
        if (lastRead != null) {
            Date parsedDate = new Date();
            parsedDate.setTime(Long.parseLong(lastRead));
            if (parsedDate.after(item.getPublishDate())) {
                return;
            }
        }
        session.addHttpParam("lastReadNews", String.valueOf(item.getPublishDate().getTime()));
    }

}
