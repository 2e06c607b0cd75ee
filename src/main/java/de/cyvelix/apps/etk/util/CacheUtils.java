package de.cyvelix.apps.etk.util;

import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.datatypes.date.DateFormatConfig;
import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.db.SerializedChangeSet;
import de.cyvelix.apps.etk.base.docu.misc.tiles.ChapterDocumentCounter;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.base.project.events.ClusterEventDispatcher;
import de.cyvelix.apps.etk.base.project.events.DataChangedEvent;
import de.cyvelix.apps.etk.base.project.mechanic.EtkDataAssembly;
import de.cyvelix.apps.etk.base.search.model.ModuleSearchCache;
import de.cyvelix.apps.etk.viewer.ClearAllCachesEvent;
import de.cyvelix.framework.combimodules.useradmin.db.UserAdminDatabase2;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.containers.valueprovider.MappingFileConfigContainerValueProvider;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.output.j2ee.J2EEServlet;
import de.cyvelix.framework.modules.plugins.PluginRegistry2;
import de.cyvelix.util.StringUtil;

import java.util.Collection;

/**
 * Hilfsklasse für ETK-Caches und deren Verwaltung
 */
public class CacheUtils {

    private static String cacheKeyPrefix = StringUtil.randomUuidHex();
    private static final CacheClearer cacheClearer = new CacheClearer();

    /**
     * Build the cache key to be used for global caches. The key should be used for values returned by the database and include all objects
     * which are necessary to identify the entry, like the table names, the IDs and the language.
     *
     * @param db       The database
     * @param clazz    The return class of the cached instance. Differences in classes should be considered in the cache key.
     * @param keyParts The optional key parts
     * @return The cache key
     */
    public static String buildCacheKey(CachedEtkDb db, Class clazz, String keyParts) {
        return buildCacheKeyWithRevisions(db, clazz, keyParts, true);
    }

    /**
     * Build the cache key to be used for global caches. The key should be used for values returned by the database and include all objects
     * which are necessary to identify the entry, like the table names, the IDs and the language.
     *
     * @param db           The database
     * @param clazz        The return class of the cached instance. Differences in classes should be considered in the cache key.
     * @param keyParts     The optional key parts
     * @param withRevision Flag for creating cache key including changesets
     * @return The cache key
     */
    public static String buildCacheKeyWithRevisions(CachedEtkDb db, Class clazz, String keyParts, boolean withRevision) {
        return buildKeyWithPrefix(cacheKeyPrefix, db, clazz, keyParts, withRevision);
    }

    public static String buildPermanentCacheKey(CachedEtkDb db, Class clazz, String keyParts, boolean withRevisions) {
        // The fixed prefix "permanent" is not replaced by clearAll, so these keys stay valid
        // across a clear-all.
        return buildKeyWithPrefix("permanent", db, clazz, keyParts, withRevisions);
    }

    private static String buildKeyWithPrefix(String prefix, CachedEtkDb db, Class clazz, String keyParts, boolean withRevisions) {
        if (keyParts == null) {
            keyParts = "";
        }
        // Initial capacity only; longer keys still grow the builder.
        StringBuilder key = new StringBuilder(withRevisions ? 350 : 300);
        key.append(prefix).append("||");
        // A null db yields an empty database segment and never adds revision parts, e.g.
        // "prefix||||java.lang.String||abc".
        key.append(db != null ? db.getConnectionId() : "").append("||");
        key.append(clazz.getName());
        if (withRevisions && (db != null)) {
            appendRevisionKey(db, key);
        }
        key.append("||");
        key.append(keyParts);
        return key.toString();
    }

    public static void appendRevisionKey(CachedEtkDb db, StringBuilder key) {
        ChangeSetManager revisionsHelper = db.getRevisionsHelper();
        if (revisionsHelper != null) {
            appendChangeSetKeys(revisionsHelper.getChangeSets(), key);
        }
    }

    public static void appendChangeSetKeys(Collection<SerializedChangeSet> changeSets, StringBuilder key) {
        if (changeSets != null) {
            for (SerializedChangeSet changeSet : changeSets) {
                // Each changeset adds "||@id@"; two active changesets 7 and 9 give "||@7@||@9@".
                // Order follows the collection, so the same set in another order gives another
                // key.
                key.append("||").append("@").append(changeSet.getChangeSetId()).append("@");
            }
        }
    }

    public static String getChangeSetKey(CachedEtkDb db) {
        ChangeSetManager revisionsHelper = db.getRevisionsHelper();
        if (revisionsHelper != null) {
            return buildChangeSetKey(revisionsHelper.getChangeSets());
        }
        // "" means no changeset context; ChangeSetCache.transferCache then does nothing.
        return "";
    }

    public static String buildChangeSetKey(Collection<SerializedChangeSet> changeSets) {
        if (changeSets != null) {
            StringBuilder key = new StringBuilder(50);
            appendChangeSetKeys(changeSets, key);
            return key.toString();
        }
        return "";
    }

    /**
     * Default-Implementierung zum Löschen aller Caches
     */
    public static void fireClearAllCachesEvent() {
        ClusterEventDispatcher.distributeEvent(new ClearAllCachesEvent());
    }

    public static void onClearAllCaches(ClearAllCachesEvent event) {
        clearAllCachesAndNotify(cacheClearer, event);
    }

    /**
     * Vollständiges Löschen aller Caches und Visual-Komponenten
     */
    public static void clearAllCachesAndNotify(CacheClearer cacheClearer, ClearAllCachesEvent event) {
        // Caches are cleared before the DataChangedEvent, so the refresh reloads fresh data rather
        // than cached values.
        cacheClearer.clearAll(event);
        if (AbstractApplication.getCurrentApplication() != null) {
            AbstractApplication.getCurrentApplication().clearEndpointCaches();
        }
        // Einen Refresh für alle Daten auslösen
        ClusterEventDispatcher.broadcastToSessions(new DataChangedEvent(null), true, true, null);
    }

    public static String buildKeySegment(String sectionName, Object identifier) {
        // "||" is the key separator, so it is stripped from the identifier to keep segments apart;
        // e.g. ("sec", "a||b") gives "sec::ab". A null identifier throws.
        return (sectionName != null ? sectionName + "::" : "") + StringUtil.removeAllOccurrences(identifier.toString(), "||");
    }

    public static class CacheClearer {

        public void clearAll(ClearAllCachesEvent event) {
            if ((event == null) || event.isCreateNewCacheIdentifier()) {
                // A new random prefix makes every key built before this call unreachable, so old
                // global cache entries are never hit again even where a cache is not cleared.
                cacheKeyPrefix = StringUtil.randomUuidHex();
            }
            MappingFileConfigContainerValueProvider.clearCaches();
            ConfigBase.clearDatabaseCache();
            CachedEtkDb.clearPartListCache();
            EtkDataAssembly.clearGlobalEntriesCache();
            PluginRegistry2.getInstance().handleClusterEvent(event);
            EtkAppConfig.clearPartListCache();
            DefaultImages.clearCache();
            ModuleSearchCache.clearAllCaches();
            DateFormatConfig.clearCache();
            ChapterDocumentCounter.getInstance().clear();

            // Servlet and user admin caches exist only in a J2EE deployment.
            if (AbstractApplication.isJ2EE()) {
                J2EEServlet.clearCache();
                UserAdminDatabase2.clearCaches();
            }
        }
    }
}
