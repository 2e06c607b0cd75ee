/*
 * Finds a user's scope for a right separately for each organisation, caching results in a map
 * keyed by organisation ID, then by right alias.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ScopedUser extends User2 {
    private final Map<String, Map<String, RightScope>> scopeCacheByOrg;

    public ScopedUser(String userId) {
        super(userId);
        scopeCacheByOrg = new HashMap<>();
    }

    @Override
    public RightScope getScope(AdminRight right, String organisationId) {
        synchronized (scopeCacheByOrg) {
            // getOrDefault with an empty map lets a lookup for an unseen organisation return null
            // without creating its inner map.
            RightScope scope = scopeCacheByOrg.getOrDefault(organisationId, Collections.emptyMap()).get(right.getAlias());
            if (scope == null) {
                scope = RightScope.NONE;
                // An ungranted right stays NONE and is cached, so it is not checked again.
                if (right.isGrantedWithValue(userId, organisationId, true)) {
                    try {
                        scope = UserAdminDatabase2.getHighestRoleScopeForUser(UserAdminDatabase2.getInstance().getConnection(false), null, userId, organisationId, right.getAlias());
                    } catch (SQLException e) {
                        UserAdminDatabase2.logLoadError(e);
                        // After a database error NONE is returned without caching, so the next
                        // call queries again.
                        return scope;
                    }
                }
                // The inner map for an organisation is created on its first stored scope.
                scopeCacheByOrg.putIfAbsent(organisationId, new HashMap<>());
                scopeCacheByOrg.get(organisationId).put(right.getAlias(), scope);
            }
            return scope;
        }
    }
}
