/*
 * Caches one role object per div in a shared LRU cache created through UserAdminDatabase2, and
 * loads the role's name lazily the first time a translated name is asked for. A role whose name is
 * missing or empty shows a translated not-found text that includes div.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.cache.LruCache;

import java.sql.SQLException;

/**
 * Rolle
 */
public class Role {

    private static LruCache<Object, Role> instances = new LruCache<Object, Role>(UserAdminDatabase2.maxCacheEntries, UserAdminDatabase2.secondsPerDay);
    protected String div;
    protected volatile String roleName;

    public synchronized static Role getRole(String div) {
        String cacheKey = UserAdminDatabase2.buildCacheKey(Role.class, div);
        Role role = instances.get(cacheKey);
        if (role == null) {
            role = UserAdminDatabase2.getInstance().createRoleObject(div);
            instances.put(cacheKey, role);
        }
        return role;
    }

    public synchronized static void clearCache() {
        instances.clear();
    }

    protected Role(String div) {
        this.div = div;
    }

    public String getRoleNameTranslated(String language) {
        // Double-checked locking on the volatile roleName: the first caller loads it inside the
        // lock and later callers read it without locking.
        if (roleName == null) {
            synchronized (this) {
                if (roleName == null) {
                    try {
                        String roleData = null;
                        RoleDbObject role = RoleDbObject.loadRole(UserAdminDatabase2.getInstance().getConnection(false), null, div);
                        if (role != null) {
                            roleData = role.getRoleName();
                        }
                        if (StringUtil.allNonEmpty(roleData)) {
                            this.roleName = roleData;
                        } else {
                            // A missing or empty name is stored as an empty string so the role is
                            // not looked up again; after an SQLException roleName stays null and
                            // the next call retries the load.
                            this.roleName = "";
                        }
                    } catch (SQLException e) {
                        UserAdminDatabase2.logLoadError(e);
                    }
                }
            }
        }
        if (StringUtil.allNonEmpty(roleName)) {
            return Translator.translate(this.roleName, language);
        } else {
            return Translator.translate("!!Rolle \"%1\" nicht gefunden", language, div);
        }
    }

}
