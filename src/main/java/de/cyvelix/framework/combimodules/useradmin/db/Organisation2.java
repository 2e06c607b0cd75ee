/*
 * Caches one organisation per id in a shared LRU cache, each loaded from the database once with
 * its name, its member user ids and its child organisations for the session's application.
 * getOrganisation serves from the cache or has UserAdminDatabase2 create and cache a new entry,
 * even for ids not found in the database, which are marked as not existing. clearCache empties the
 * cache and flags it invalid, and the next getAllExisting first refills it through reloadAll with
 * every organisation assigned to the current application. Attributes are fetched one at a time on
 * demand and remembered per instance.
 */
package de.cyvelix.framework.combimodules.useradmin.db;

import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.cache.LruCache;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.pool.ConnectionPool;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Organisation
 */
public class Organisation2 {

    /**
     * Shared by every caller; the static methods are synchronized on the class so lookups,
     * clearing and reloading do not interleave.
     */
    private static LruCache<Object, Organisation2> instances = new LruCache<Object, Organisation2>(UserAdminDatabase2.maxCacheEntries, UserAdminDatabase2.secondsPerDay);
    protected String organisationId;
    protected String organisationName;
    private boolean existsInDB;
    protected Set<String> userIds = new HashSet<String>();
    protected Set<String> organisationIds = new LinkedHashSet<String>();
    protected Map<String/*AttributeName*/, Object/*AttributeValue*/> attributes = new HashMap<String, Object>();
    /**
     * Set only by clearCache and reset by reloadAll; getAllExisting checks it to decide whether to
     * refill the cache before reading it.
     */
    private static boolean cacheInvalid = false;

    public synchronized static Organisation2 getOrganisation(String organisationId) {
        String cacheKey = UserAdminDatabase2.buildCacheKey(Organisation2.class, organisationId);
        Organisation2 organisation = instances.get(cacheKey);
        if (organisation == null) {
            // A cache miss creates the entry through the database object's factory method; an id
            // missing from the database is still cached, with existsInDB false.
            organisation = UserAdminDatabase2.getInstance().createEntryObject(organisationId);
            instances.put(cacheKey, organisation);
        }
        return organisation;
    }

    public synchronized static void clearCache() {
        instances.clear();
        cacheInvalid = true;
    }

    public synchronized static void reloadAll() {
        try {
            ConnectionPool connection = UserAdminDatabase2.getInstance().getConnection(false);
            List<Organisation> organisations = Organisation.findAll(connection, null);
            for (Organisation organisation : organisations) {
                String organisationId = organisation.getOrganisationId();
                // Only organisations assigned to the current application id are put into the
                // cache; the others are skipped.
                if (ApplicationAssignment.isAssigned(connection, null, organisationId, UserAdminDatabase2.getInstance().getAppId())) {
                    getOrganisation(organisationId);
                }
            }
        } catch (SQLException e) {
            UserAdminDatabase2.logLoadError(e);
        }
        // The flag is reset even when loading failed and was only logged, so a later
        // getAllExisting works from whatever entries were cached until clearCache is called again.
        cacheInvalid = false;
    }

    public synchronized static List<Organisation2> getAllExisting() {
        if (cacheInvalid) {
            reloadAll();
        }
        List<Organisation2> result = new ArrayListEx<Organisation2>();
        // Lists whatever is cached at this moment, filtered to entries found in the database; the
        // returned list is a new copy wrapped as unmodifiable.
        for (Organisation2 organisation : instances.values()) {
            if (organisation.existsInDB()) {
                result.add(organisation);
            }
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * Each lookup runs here once per cache entry. An SQLException is only logged, leaving the
     * fields read so far and empty sets for the rest.
     */
    protected Organisation2(String organisationId) {
        this.organisationId = organisationId;
        try {
            ConnectionPool connection = UserAdminDatabase2.getInstance().getConnection(false);
            Organisation organisationObject = Organisation.findById(connection, null, organisationId);
            if (organisationObject != null) {
                this.organisationName = organisationObject.getOrganisationName();
                this.existsInDB = true;
            } else {
                // An empty name marks a missing organisation; getOrganisationNameTranslated then
                // returns the translated not-found text instead.
                this.organisationName = "";
                this.existsInDB = false;
            }
            List<User> users = OrganisationMembership.getUsersOfOrganisation(connection, null, organisationId);
            for (User user : users) {
                this.userIds.add(user.getUserId());
            }
            // Child organisations are filtered by the session's application id, while reloadAll
            // filters by getAppId; the LinkedHashSet keeps them in the order the query returned
            // them.
            List<Organisation> organisations = Organisation.findChildrenForApp(UserAdminDatabase2.getInstance().getConnection(false), null, getOrganisationId(), UserAdminDatabase2.getSessionAppId());
            for (Organisation organisation : organisations) {
                this.organisationIds.add(organisation.getOrganisationId());
            }
        } catch (SQLException e) {
            UserAdminDatabase2.logLoadError(e);
        }
    }

    public String getOrganisationId() {
        return organisationId;
    }

    public String getOrganisationNameTranslated(String language) {
        if (StringUtil.allNonEmpty(organisationName)) {
            return Translator.translate(organisationName, language);
        } else {
            // The organisation id is passed as the argument for the placeholder in the translated
            // not-found text.
            return Translator.translate("!!Organisation \"%1\" nicht gefunden", language, organisationId);
        }
    }

    public boolean existsInDB() {
        return existsInDB;
    }

    public Set<String> getUserIds() {
        return Collections.unmodifiableSet(userIds);
    }

    public Set<String> getOrganisationIds() {
        return Collections.unmodifiableSet(organisationIds);
    }

    /**
     * Checks each member id against the cached user from UserCache, so one member id can trigger a
     * user lookup there.
     */
    public Set<String> getUserIdsMatching(String usernamePattern) {
        Set<String> result = new HashSet<String>();
        for (String userId : userIds) {
            if (UserCache.getUser(userId).matches(usernamePattern)) {
                result.add(userId);
            }
        }
        return result;
    }

    public Object getAttribute(String attributeName) {
        // Einzelnes Attribut laden und zwischenspeichern
        synchronized (attributes) {
            // containsKey rather than a null test, so an attribute that loaded as null is
            // remembered and not fetched again.
            if (attributes.containsKey(attributeName)) {
                return attributes.get(attributeName);
            }
            // The lock on the map is held during the database call, so two threads asking for the
            // same attribute at once load it only once.
            Object attributeValue = UserAdminDatabase2.getUserAttribute(attributeName, null, organisationId, UserAdminDatabase2.getInstance().getAppId());
            attributes.put(attributeName, attributeValue);
            return attributeValue;
        }
    }

}
