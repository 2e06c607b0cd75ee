package de.cyvelix.framework.modules.gui.misc.logger;

/**
 * The log channels of the database access and the login under the names used there. Each one is a
 * {@link LogCategory} registered there.
 */
public final class LogChannels {

    /**
     * Each constant is the very same LogCategory object, so activating a channel under one name
     * activates it under the other.
     */
    public static final LogCategory DATABASE = LogCategory.DATABASE;
    public static final LogCategory DB = LogCategory.DB;
    public static final LogCategory DB_INFO = LogCategory.DB_INFO;
    /**
     * Differs in name from its category, CONNECTION_POOL.
     */
    public static final LogCategory DB_POOL = LogCategory.CONNECTION_POOL;
    public static final LogCategory SQL = LogCategory.SQL;
    public static final LogCategory USER_LOGIN = LogCategory.USER_LOGIN;

    private LogChannels() {
    }
}
