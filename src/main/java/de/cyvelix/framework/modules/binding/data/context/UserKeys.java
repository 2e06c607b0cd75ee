/*
 * Declares four context keys for user data. Each key's name is registered in DataKey's static
 * registry when this class initializes, so any other key named "user", "activeOrgId", "userDb" or
 * "appId" throws IllegalArgumentException.
 */
package de.cyvelix.framework.modules.binding.data.context;

import de.cyvelix.framework.combimodules.useradmin.user.User;
import de.cyvelix.util.sql.pool.ConnectionPool;

/**
 * DataKeys für benutzerbezogene Daten (Benutzer, aktive Organisation, Benutzer-Datenbank, App-Id).
 */
public class UserKeys<T> extends DataKey<T> {

    public final static DataKey<User> USER_KEY = new UserKeys<User>("user", User.class);
    public final static DataKey<String> ACTIVE_ORG_ID_KEY = new UserKeys<String>("activeOrgId", String.class);
    public final static DataKey<ConnectionPool> USER_DB_KEY = new UserKeys<ConnectionPool>("userDb", ConnectionPool.class);
    public final static DataKey<String> APP_ID_KEY = new UserKeys<String>("appId", String.class);

    /**
     * Protected, so further keys of this kind come only from subclasses or this package.
     */
    protected UserKeys(String name, Class<T> type) {
        super(name, type);
    }
}
