/*
 * Models one news entry and moves it to and from the user-admin database through NewsEntryRecord.
 * An item is built either from explicit values, which gives it a random hex id, or from a loaded
 * record. save inserts or updates it in one committed DbSession, and delete removes it by id. Only
 * the record constructor sets publishDate, which NewsFeedback compares against the session's
 * last-read marker. getUserIdsWithScope is a static helper that lists the users holding a right
 * within a scope.
 */
package de.cyvelix.framework.combimodules.useradmin.news.model;

import de.cyvelix.framework.combimodules.useradmin.db.NewsEntryRecord;
import de.cyvelix.framework.combimodules.useradmin.db.RightScope;
import de.cyvelix.framework.combimodules.useradmin.db.User;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.DbSession;
import de.cyvelix.util.sql.pool.ConnectionPoolException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsItem {

    private String id;
    private String title;
    private String content;
    private String organisation;
    private RightScope scope;
    /**
     * The item owns its constraint and user-id lists: constructors copy elements into them, so
     * later changes to the caller's lists do not reach the item.
     */
    private final List<NewsPublisherScopeConstraint> constraints = new ArrayList<NewsPublisherScopeConstraint>();
    private boolean important;
    private NewsReaderFeedback feedback;
    private NewsStyle style;
    private EtkMultiSprache subject;
    private boolean archived;
    private boolean emailed;
    private boolean mandatory;
    private final List<String> userIds = new ArrayList<String>();
    /**
     * Stays null unless the item was built from a NewsEntryRecord.
     */
    private Date publishDate;

    public NewsItem(String title, String content, String organisation, RightScope scope, List<NewsPublisherScopeConstraint> constraints,
                    boolean important, NewsReaderFeedback feedback, NewsStyle style, EtkMultiSprache subject, boolean archived, boolean emailed, boolean mandatory,
                    List<String> userIds) {
        // Each call yields a new random hex id, so two items built from equal values are still
        // distinct entries.
        this(StringUtil.randomUuidHex(), title, content, organisation, scope, constraints, important, feedback, style, subject, archived, emailed, mandatory, userIds);
    }

    public NewsItem(String title, String content, String organisation, EtkMultiSprache subject) {
        // Defaults: current-organisation scope, no constraints, not important, no reader feedback,
        // simple text style, not archived, not emailed, not mandatory, and no user ids.
        this(title, content, organisation, RightScope.CURRENT_ORGANISATION, null, false, NewsReaderFeedback.NONE, NewsStyle.SIMPLE_TEXT_WITH_DATE, subject, false, false, false, null);
    }

    private NewsItem(String id, String title, String content, String organisation, RightScope scope, List<NewsPublisherScopeConstraint> constraints,
                     boolean important, NewsReaderFeedback feedback, NewsStyle style, EtkMultiSprache subject, boolean archived, boolean emailed, boolean mandatory,
                     List<String> userIds) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.organisation = organisation;
        this.scope = scope;
        // Null lists leave the item's lists empty instead of failing.
        if (constraints != null) {
            this.constraints.addAll(constraints);
        }
        this.important = important;
        this.feedback = feedback;
        this.style = style;
        this.subject = subject;
        this.archived = archived;
        this.emailed = emailed;
        this.mandatory = mandatory;
        if (userIds != null) {
            this.userIds.addAll(userIds);
        }
    }

    /**
     * Copies every stored field, including the creation timestamp as publishDate;
     * isNoReadUnreadDistinction feeds important, and the record's tags fill userIds.
     */
    public NewsItem(NewsEntryRecord newsEntry) {
        id = newsEntry.getId();
        title = newsEntry.getPublisherId();
        content = newsEntry.getPublisherOrgId();
        organisation = newsEntry.getPublisherAppId();
        scope = newsEntry.getPublisherScope();
        constraints.addAll(newsEntry.getPublisherScopeConstraints());
        important = newsEntry.isNoReadUnreadDistinction();
        feedback = newsEntry.getReaderFeedback();
        style = newsEntry.getStyle();
        subject = newsEntry.getTexts();
        archived = newsEntry.isArchived();
        emailed = newsEntry.isSentPerEmail();
        mandatory = newsEntry.isSentPerEmailOnly();
        userIds.addAll(newsEntry.getTags());
        publishDate = newsEntry.getCreationTs();
    }

    /**
     * Each call generates a fresh id, but it is used only when addAsNew is true; an update keeps
     * the current id.
     */
    public boolean save(boolean addAsNew) {
        return saveRecord(addAsNew, StringUtil.randomUuidHex());
    }

    private boolean saveRecord(boolean addAsNew, String newId) {
        DbSession dbSession = null;
        boolean result = false;
        try {
            dbSession = UserAdminDatabase2.getInstance().getConnection(false).createSession();
            if (!addAsNew) {
                result = NewsEntryRecord.updateNews(UserAdminDatabase2.getInstance().getConnection(false), dbSession,
                        id, title, content, organisation, scope, constraints, important, feedback, style, subject, archived, emailed, mandatory, userIds);
            } else {
                // The id is replaced before the insert, so after saving, the item refers to the
                // new row; saving the same item twice as new performs two inserts with different
                // ids.
                id = newId;
                result = NewsEntryRecord.addNews(UserAdminDatabase2.getInstance().getConnection(false), dbSession,
                        false, id, title, content, organisation, scope, constraints, important, feedback, style, subject, userIds, emailed, mandatory);
            }
            // The commit runs only after the insert or update has returned. On an exception the
            // commit is skipped, and the session is still released in finally.
            dbSession.commit();
        } catch (SQLException | ConnectionPoolException e) {
            // The return after rethrowUnchecked is reached only if that call returns.
            Logger2.getInstance().rethrowUnchecked(e);
            return result;
        } finally {
            if (dbSession != null) {
                dbSession.release2();
            }
        }
        return result;
    }

    public boolean delete() {
        try {
            // Runs with a null session, unlike saveRecord, which opens and commits its own.
            return NewsEntryRecord.removeNews(UserAdminDatabase2.getInstance().getConnection(false), null, id);
        } catch (SQLException e) {
            Logger2.getInstance().rethrowUnchecked(e);
            return false;
        }
    }

    /**
     * Walks all users and keeps each one for whom isScopeAllowed holds for the given right class,
     * project and scope; the contains check drops repeated ids, so each user id appears once. A
     * SQLException is logged and yields null rather than an empty list, so callers must handle
     * null.
     */
    public static List<String> getUserIdsWithScope(String rightClazzName, String defEtkProjectName, RightScope scope) {
        List<String> resultUserId = new ArrayList<>();
        try {
            for (User user : User.listUsers(UserAdminDatabase2.getInstance().getConnection(false), null)) {
                if (UserAdminDatabase2.isScopeAllowed(UserAdminDatabase2.getInstance().getConnection(false), null, rightClazzName, user.getUserId(), defEtkProjectName, scope) &&
                        !resultUserId.contains(user.getUserId())) {
                    resultUserId.add(user.getUserId());
                }
            }
        } catch (SQLException e) {
            Logger2.log(LogCategory.SQL, LogType.ERROR, e.getMessage());
            return null;
        }
        return resultUserId;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getOrganisation() {
        return organisation;
    }

    public RightScope getScope() {
        return scope;
    }

    /**
     * Returns the item's own list, so changes made through it alter the item and what a later save
     * writes.
     */
    public List<NewsPublisherScopeConstraint> getConstraints() {
        return constraints;
    }

    public NewsStyle getStyle() {
        return style;
    }

    public EtkMultiSprache getSubject() {
        return subject;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public boolean isImportant() {
        return important;
    }

    public boolean isEmailed() {
        return emailed;
    }

    public boolean isMandatory() {
        return mandatory;
    }
}
