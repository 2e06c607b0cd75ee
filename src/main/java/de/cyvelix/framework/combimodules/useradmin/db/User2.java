package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * User data is loaded lazily on first access and then kept for the life of this object; UserCache
 * controls that lifetime.
 */
public class User2 {
    protected String userId;
    /**
     * volatile, so the double-checked null tests below see values that other threads have written.
     */
    protected volatile String userName;
    protected volatile String shortName;
    protected volatile String fullName;
    protected volatile String organisationId;
    protected volatile Set<String> organisationIds;
    protected volatile Set<String> rightIds;
    /**
     * These maps are guarded by locking on the map itself, not on this.
     */
    protected Map<String, RightScope> scopeCache;
    protected Map<String, Object> propertyCache;

    protected User2(String userId) {
        scopeCache = new HashMap<>();
        propertyCache = new HashMap<>();
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Liefert, falls eindeutig, den DisplayName dieses Benutzers.
     *
     * @param fallbackLang
     * @return
     */
    public String getUserName(String fallbackLang) {
        // After an SQLException userName stays null, so the next call retries. A missing user is
        // stored as "", so it is not looked up again.
        if (userName == null) {
            synchronized (this) {
                if (userName == null) {
                    try {
                        User user = User.findUserById(UserAdminDatabase2.getInstance().getConnection(false), null, userId);
                        if (user != null) {
                            userName = user.getUserName();
                        } else {
                            userName = ""; // nicht null
                        }
                    } catch (SQLException e) {
                        UserAdminDatabase2.logLoadError(e);
                    }
                }
            }
        }
        // An empty name falls back to a translated "user not found" text that contains the id.
        if (StringUtil.allNonEmpty(userName)) {
            return userName;
        } else {
            return Translator.translateWith2("!!Benutzer \"%1\" nicht gefunden", fallbackLang, userId);
        }
    }

    /**
     * Prüft, ob der Benutzername auf das Muster passt ('*' und '?' als Platzhalter, Groß-/Kleinschreibung wird beachtet).
     *
     * @param usernamePattern Muster für den Benutzernamen
     * @return true, wenn der Benutzername auf das Muster passt
     */
    public boolean matches(String usernamePattern) {
        // Loads the name on first use. A user that was not found keeps the empty name, so the
        // "not found" text is never matched against the pattern.
        getUserName(UserAdminDatabase2.getInstance().getConfig().getDefaultLanguage());
        return (userName != null) && StringUtil.matchesPattern(usernamePattern, userName, true);
    }

    /**
     * Liefert fuer die Anzeige fertig aufbereiteten String zu diesem Benutzer, z.B. "Max Mustermann (mm123)".
     *
     * @param fallbackLang
     * @return
     */
    public String getDisplayName(String fallbackLang) {
        return buildDisplayName(fallbackLang, true, true);
    }

    /**
     * Liefert fuer die Anzeige fertig aufbereiteten String zu diesem Benutzer, z.B. "Max Mustermann (mm123)", oder teile davon.<br>
     * Der Displayname wird dabei als Abkuerzung oder als voller Name verwendet.
     *
     * @param fallbackLang
     * @param fullNameMode  FullName oder shortname
     * @param withUserName  Mit Benutzername in Klammern
     * @return
     */
    public String buildDisplayName(String fallbackLang, boolean fullNameMode, boolean withUserName) {
        // Example: fullName "Max Mustermann" and userName "mm123" give "Max Mustermann (mm123)".
        // An empty display name gives "(mm123)" with no leading space.
        String displayName;
        // Full and short names are loaded and cached independently, each on first use.
        if (fullNameMode) {
            if (fullName == null) {
                synchronized (this) {
                    if (fullName == null) {
                        fullName = UserAdminDatabase2.buildUserDisplayName(userId, true);
                    }
                }
            }
            displayName = fullName;
        } else {
            if (shortName == null) {
                synchronized (this) {
                    if (shortName == null) {
                        shortName = UserAdminDatabase2.buildUserDisplayName(userId, false);
                    }
                }
            }
            displayName = shortName;
        }

        String displayResult = "";
        if (StringUtil.allNonEmpty(displayName)) {
            displayResult = displayName + " ";
        }
        return displayResult + (withUserName ? "(" + getUserName(fallbackLang) + ")" : "");
    }

    /**
     * Rückgabe der ID der Organisation, für die dieser User agiert.
     *
     * @return
     */
    public String getOrganisationId() {
        // The active organisation is read once and then kept, even if the active organisation
        // changes later. A null result is not kept and is read again on the next call.
        if (organisationId == null) {
            synchronized (this) {
                if (organisationId == null) {
                    organisationId = UserAdminDatabase2.getActiveOrganisationId();
                    // Only the id "Superuser" gets this fallback, and only when no organisation is
                    // active.
                    if ((organisationId == null) && userId.equals("Superuser")) { // spezieller Workarround fuer den Super-User
                        organisationId = "SimpleAdminsOrganisation";
                    }
                }
            }
        }
        return organisationId;
    }

    /**
     * liefert die Ids der Organisationen, denen dieser Benutzer angehört.
     *
     * @return
     */
    public Set<String> getOrganisationIds() {
        if (organisationIds == null) {
            synchronized (this) {
                if (organisationIds == null) {
                    // LinkedHashSet keeps the order of the query result. On SQLException the set
                    // stays empty and is not reloaded.
                    Set<String> loadedOrganisationIds = new LinkedHashSet<>();
                    try {
                        for (Organisation orga : OrganisationMembership.getOrganisationsOfUserFiltered(UserAdminDatabase2.getInstance().getConnection(false), null, getUserId(), UserAdminDatabase2.getSessionAppId())) {
                            loadedOrganisationIds.add(orga.getOrganisationId());
                        }
                    } catch (SQLException e) {
                        UserAdminDatabase2.logLoadError(e);
                    }
                    organisationIds = loadedOrganisationIds;
                }
            }
        }
        // Callers get a read-only view, so the cached set cannot be changed from outside.
        return Collections.unmodifiableSet(organisationIds);
    }

    /**
     * Rückgabe der Rechte eines Benutzers als Aliase.
     *
     * @return
     */
    public Set<String> getRightIds() {
        if (rightIds == null) {
            synchronized (this) {
                if (rightIds == null) {
                    // TreeSet keeps the ids sorted. On SQLException the empty set is cached.
                    Set<String> loadedRightIds = new TreeSet<>();
                    try {
                        loadedRightIds.addAll(RoleUserDb.getRoleIdsForUser(UserAdminDatabase2.getInstance().getConnection(false), null, userId));
                    } catch (SQLException e) {
                        UserAdminDatabase2.logLoadError(e);
                    }
                    rightIds = loadedRightIds;
                }
            }
        }
        return Collections.unmodifiableSet(rightIds);
    }

    /**
     * Rückgabe der Rechte eines Benutzers in übersetzter Form
     *
     * @return
     */
    public Set<String> getTranslatedRightIds() {
        // Sorted by translated name; two rights with the same translation become one entry.
        Set<String> translatedRolesIds = new TreeSet<>();
        Set<String> rightIds = getRightIds();
        String language = UserAdminDatabase2.getInstance().getConfig().getDefaultLanguage();
        for (String rightId : rightIds) {
            Role role = Role.getRole(rightId);
            String roleNameTranslated = role.getRoleNameTranslated(language);
            translatedRolesIds.add(roleNameTranslated);
        }
        return Collections.unmodifiableSet(translatedRolesIds);
    }

    public boolean hasRight(String roleId) {
        return getRightIds().contains(roleId);
    }

    /**
     * Any scope other than NONE counts as access.
     */
    public boolean hasAccess(AdminRight right) {
        return getScope(right) != RightScope.NONE;
    }

    public boolean hasAccess(AdminRight right, String organisationId) {
        return getScope(right, organisationId) != RightScope.NONE;
    }

    /**
     * Uses the currently active organisation, which can differ from the value cached by
     * getOrganisationId.
     */
    public RightScope getScope(AdminRight right) {
        return getScope(right, UserAdminDatabase2.getActiveOrganisationId());
    }

    /**
     * The result is cached per right alias. A right that is not granted is stored as NONE and not
     * asked again; after a failed scope query NONE is returned without being stored.
     */
    public RightScope getScope(AdminRight right, String organisationId) {
        synchronized (scopeCache) {
            RightScope scope = scopeCache.get(right.getAlias());
            if (scope == null) {
                scope = RightScope.NONE;
                if (right.isGrantedTo(userId, true)) {
                    try {
                        scope = UserAdminDatabase2.getRightScopeForUser(UserAdminDatabase2.getInstance().getConnection(false), null, userId, right.getAlias());
                    } catch (SQLException e) {
                        UserAdminDatabase2.logLoadError(e);
                        return scope;
                    }
                }
                scopeCache.put(right.getAlias(), scope);

            }
            return scope;
        }
    }

    /**
     * containsKey separates "not loaded" from "loaded as null", so null values are cached too. The
     * key ignores forAllOrgs, so whichever mode loads a key first fixes the value for both modes.
     */
    public Object getProperty(String propertyKey, boolean forAllOrgs) {
        synchronized (propertyCache) {
            if (propertyCache.containsKey(propertyKey)) {
                return propertyCache.get(propertyKey);
            }

            Object value;
            if (forAllOrgs) {
                try {
                    value = UserProperty.findTypedValue(UserAdminDatabase2.getInstance().getConnection(false), null, userId, "UserAdmin", "forAllOrgs", propertyKey);
                } catch (SQLException e) {
                    UserAdminDatabase2.logLoadError(e);
                    value = null;
                }
            } else {
                // The value depends on this user's cached organisation and the session app id.
                value = UserAdminDatabase2.getUserAttribute(propertyKey, userId, getOrganisationId(), UserAdminDatabase2.getSessionAppId());
            }
            propertyCache.put(propertyKey, value);
            return value;
        }
    }
}
