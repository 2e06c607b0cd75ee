/*
 * Filters news items for the overview in two pairs, archived/not archived and read/unread; each
 * constant supplies its own matches test and a caption.
 */
package de.cyvelix.framework.combimodules.useradmin.news.model;

public enum NewsFilter {
    ARCHIVED("!!Archiviert") {
        @Override
        protected boolean matches(NewsItem item, NewsConfig config) {
            return item.isArchived();
        }
    },

    NOT_ARCHIVED("!!Nicht archiviert") {
        @Override
        protected boolean matches(NewsItem item, NewsConfig config) {
            return !item.isArchived();
        }
    },

    READ("!!Gelesen") {
        @Override
        protected boolean matches(NewsItem item, NewsConfig config) {
            return !config.isAlwaysUnread() && NewsFeedback.isRead(item, config) && !item.isImportant();
        }
    },

    UNREAD("!!Nicht gelesen") {
        @Override
        protected boolean matches(NewsItem item, NewsConfig config) {
            // In always-unread mode every item matches UNREAD and none matches READ. Otherwise an
            // important item matches neither, because both tests require it not to be important.
            return config.isAlwaysUnread() || (!NewsFeedback.isRead(item, config) && !item.isImportant());
        }
    };

    private String caption;

    NewsFilter(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public static NewsFilter[] getArchivedFilters() {
        return new NewsFilter[]{ ARCHIVED, NOT_ARCHIVED };
    }

    public static NewsFilter[] getReadFilters() {
        return new NewsFilter[]{ READ, UNREAD };
    }

    /**
     * A null item is accepted by every filter, so matches only ever sees non-null items.
     */
    public boolean accepts(NewsItem item, NewsConfig config) {
        if (item == null) {
            return true;
        }
        return matches(item, config);
    }

    protected abstract boolean matches(NewsItem item, NewsConfig config);

}
