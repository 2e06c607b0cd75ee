package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.cache.LruCache;

import java.sql.SQLException;

/**
 * Cache für User-Objekte, zum Vermeiden von kurz hintereinander erneutem Laden der Daten
 */
public class UserCache {

    /**
     * Shared by all threads and bounded by UserAdminDatabase.maxCacheEntries; least recently used
     * entries are dropped first.
     */
    private static LruCache<Object, User2> instances = new LruCache<>(
            UserAdminDatabase2.maxCacheEntries, UserAdminDatabase2.secondsPerDay);

    /**
     * Synchronized so that two threads missing the same key create and store only one User2 per
     * id.
     */
    public static synchronized User2 getUser(String userId) {
        String key = UserAdminDatabase2.buildCacheKey(User2.class, userId);
        User2 user = instances.get(key);
        if (user == null) {
            user = UserAdminDatabase2.getInstance().createUserObject(userId);
            instances.put(key, user);
        }
        return user;
    }

    public static synchronized void clearCache() {
        // Role caches in RoleUserDb are cleared together with the user objects, so the two stay
        // consistent.
        RoleUserDb.clearCaches();
        instances.clear();
    }

    /**
     * Entfernt einen bestimmten User aus dem Cache
     *
     * @param userId
     */
    public static synchronized void removeUser(String userId) {
        String key = UserAdminDatabase2.buildCacheKey(User2.class, userId);
        instances.remove(key);
    }

    /**
     * Hilfsfunktion, um aus User-Id einen Namen zu erzeugen, der auch mit leerer User-Id ohne Exeption verwendet werden kann.
     *
     * @param userId
     * @param fallbackLang
     * @return
     */
    public static String getUserDisplayName(String userId, String fallbackLang) {
        // A null or empty id returns "" without any database lookup.
        if (StringUtil.allNonEmpty(userId)) {
            User2 user = getUser(userId);
            if (user != null) {
                return user.getDisplayName(fallbackLang);
            } else {
                return Translator.translateWith2("!!Benutzer \"%1\" nicht gefunden", fallbackLang, userId);
            }
        } else {
            return "";
        }
    }

    /**
     * Returns null when no id is found for the name or the query fails; the SQLException is only
     * logged.
     */
    public static User2 findUser(String userName) {
        try {
            String userId = UserAdminDatabase2.getUserIdByName(UserAdminDatabase2.getInstance().getConnection(false), null, userName);
            if (StringUtil.allNonEmpty(userId)) {
                return UserCache.getUser(userId);
            }
        } catch (SQLException e) {
            UserAdminDatabase2.logLoadError(e);
        }
        return null;
    }
}
