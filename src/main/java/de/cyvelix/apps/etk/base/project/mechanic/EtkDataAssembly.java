/*
 * Loads, caches, sorts and filters the part list entries and images of one assembly identified by
 * K_VARI and K_VER, and builds its heading texts. Public readers such as getPartList go through
 * getPartListFiltered and getPartListUnfiltered to loadPartlistUsingCache, which first asks the
 * process-wide GlobalEntriesCache and otherwise lets loadPartlist query KATALOG (joined with MAT
 * when needed), fill array fields and prices, and sort the result. A per-instance AssemblyCache
 * keeps the unfiltered list, its sorted and filtered variants and the images, and drops them on
 * reset, on a database language change or when the key changes. Images load lazily through
 * loadImages, and every image edit clears the filtered image view and marks the attributes as
 * modified. Headings come from queryHeading, which builds one SQL statement over KATALOG, MAT and
 * lookup joins and merges plugin, price, image and page values into the row.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.partlist.EtkEbenenDaten;
import de.cyvelix.apps.etk.base.config.partlist.PartlistFieldList;
import de.cyvelix.apps.etk.base.config.partlist.SingleFieldColumn;
import de.cyvelix.apps.etk.base.db.EtkDbHelper;
import de.cyvelix.apps.etk.base.db.ChangeSetManager;
import de.cyvelix.apps.etk.base.db.SerializedChangeSet;
import de.cyvelix.apps.etk.base.db.lookup.LookupJoinHelper;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.ExtendedDataTypeLoadType;
import de.cyvelix.apps.etk.base.project.common.EtkDataObjectArrayList;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.DataImageId;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImage;
import de.cyvelix.apps.etk.base.project.mechanic.drawing.EtkDataImageList;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsagePosition;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageSource;
import de.cyvelix.apps.etk.base.project.mechanic.usage.MechanicUsageType;
import de.cyvelix.apps.etk.base.relatedinfo.main.controller.RelatedInfoMainController;
import de.cyvelix.apps.etk.base.misc.images.DefaultImages;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.PerformanceSettings;
import de.cyvelix.apps.etk.util.ChangeSetCache;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.SystemFieldChecker;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.resource.ImageResource2;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.cache.ExpiringMap;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sort.NormalizedCache;
import de.cyvelix.util.sort.SortOptions;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.TableNamesTerm;
import de.cyvelix.util.sql.terms.SqlCompareTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Enthält alle Daten zu einem Baugruppen-Satz mit allen Stücklistenpositionen
 */
public class EtkDataAssembly extends EtkDataObjectWithPart implements EtkDbConst, MechanicUsageSource {

    // Namen für die Children-Listen
    public static final String CHILDREN_NAME_PART_LIST_ENTRIES = "EtkDataAssembly.partListEntries";
    /**
     * setChildren checks for this name and for CHILDREN_NAME_PART_LIST_ENTRIES, so a list stored
     * as a child under either name is also written into AssemblyCache and stays the same object in
     * both places.
     */
    public static final String CHILDREN_NAME_IMAGES = "EtkDataAssembly.images";
    // ID der Wurzel-Baugruppe
    public static final AssemblyId ROOT_ASSEMBLY_ID = new AssemblyId("0", "");
    /**
     * Marker K_LFDNR: both getPartListEntryFromKLfdNr variants return null for it at once, without
     * loading the part list.
     */
    public static final String K_LFDNR_NOT_IN_ASSEMBLY = "-1";
    /**
     * Created lazily by getCache and set to null by clearCache, so the next access starts with
     * empty per-instance lists; no code here reads the field directly except those two methods.
     */
    protected AssemblyCache cacheLists;
    /**
     * When false, loadPartlistUsingCache neither reads from nor writes to GlobalEntriesCache, so
     * every load of this instance goes to the database.
     */
    protected boolean cacheAssemblyEntries;
    // Hält den Namen der Stücklisten-Ebene zwischen (lazy loading)
    private String ebeneName;

    /**
     * Der globale EntriesCache speichert geladene Stücklisteneinträge über alle Assembly-Instanzen hinweg, getrennt nach
     * normalen und virtuellen Assemblies.
     * <p>
     * Die Cache-Keys setzen sich zusammen aus der ProjectID, der K_VARI, der K_VER, dem Flag für nur Unterbaugruppen
     * sowie ggf. der Sprache und den Rückfallsprachen.
     * <p>
     * Ein gecachter Stücklistenauszug wird nur verwendet, wenn er alle Felder der angeforderten Column-Liste enthält
     * (Prüfung via {@link PartlistFieldList#containsField(String, String, boolean, boolean)}).
     * <p>
     * Die {@link EtkDataPartListEntry}-Instanzen werden beim Speichern im Cache und beim Auslesen aus dem Cache geklont,
     * damit die gecachten Instanzen nie nach außen gelangen.
     */
    protected static class GlobalEntriesCache {

        /**
         * NOT_INITIALIZED holds until the first isCacheEnabled call reads the configuration;
         * clear() sets it back, so the settings are read again and fresh maps are built on the
         * next access.
         */
        private enum CACHE_STATUS {NOT_INITIALIZED, ENABLED, DISABLED}

        /**
         * Pairs a cloned entry list with the columns it was loaded with, so loadEntriesFromCache
         * can tell whether a cached extract covers a later request.
         */
        private class CachedEntries {

            /**
             * Cloned entries created with a null owner assembly; they are copied again before
             * being handed out.
             */
            DBDataObjectList<EtkDataPartListEntry> entries;
            /**
             * Own copy of the requested columns; the coverage check in loadEntriesFromCache tests
             * each requested column against this list.
             */
            PartlistFieldList fields;
        }

        /**
         * Single process-wide instance shared by all assemblies and projects, created on the first
         * getInstance call.
         */
        private static GlobalEntriesCache instance;
        /**
         * Null until isCacheEnabled enables caching and again after clear(); ChangeSetCache keeps
         * one ExpiringMap per change set plus a base map, all built by createCache.
         */
        private ChangeSetCache<ExpiringMap<String, CachedEntries>> normalCaches;
        /**
         * Same layout as normalCaches, but used for assemblies whose isVirtual() returns true.
         */
        private ChangeSetCache<ExpiringMap<String, CachedEntries>> virtualCaches;
        private CACHE_STATUS cacheStatus = CACHE_STATUS.NOT_INITIALIZED;

        public static GlobalEntriesCache getInstance() {
            if (instance == null) {
                instance = new GlobalEntriesCache();
            }
            return instance;
        }

        /**
         * Picks the map family by isVirtual(); returns null while caching is not initialized, so
         * callers check for null or call isCacheEnabled first.
         */
        protected ChangeSetCache<ExpiringMap<String, CachedEntries>> getCacheForAssembly(EtkDataAssembly assembly) {
            if (assembly.isVirtual()) {
                return virtualCaches;
            } else {
                return normalCaches;
            }
        }

        /**
         * Leert beide Caches, also für normale und virtuelle Assemblies.
         */
        public synchronized void clear() {
            // Both fields are nulled, not only emptied, so the next isCacheEnabled builds new maps
            // with the capacity and lifetime then configured.
            if (normalCaches != null) {
                normalCaches.clearCache();
                normalCaches = null;
            }
            if (virtualCaches != null) {
                virtualCaches.clearCache();
                virtualCaches = null;
            }
            cacheStatus = CACHE_STATUS.NOT_INITIALIZED;
        }

        /**
         * Leert nur den Cache für normale Assemblies.
         */
        public synchronized void clearNormalEntries() {
            // Unlike clear(), keeps the map objects and the status and only empties the normal
            // maps; virtual assemblies keep their entries.
            if (normalCaches != null) {
                normalCaches.clearCache();
            }
        }

        /**
         * Loads the assembly through the factory only to learn whether it is virtual, then removes
         * every key starting with projectId|K_VARI|K_VER|, which covers both subAssembliesOnly
         * variants and every language. The closing separator keeps prefix "P|A|1|" from also
         * matching keys of version "10".
         */
        public synchronized void removeAssembly(EtkProject etkProject, AssemblyId id, boolean allCaches) {
            ChangeSetCache<ExpiringMap<String, CachedEntries>> cache = getCacheForAssembly(EtkDataObjectFactory.getAssembly(etkProject, id));
            if ((cache != null) && (cacheStatus == CACHE_STATUS.ENABLED)) {
                removeFromCache(etkProject, getCacheKeyPrefix(etkProject, id), allCaches, cache);
            }
        }

        /**
         * Builds the prefix projectId|keyPart with no closing separator, so keyPart "A" removes
         * keys of every assembly whose K_VARI starts with "A", in all versions.
         */
        public synchronized void removeAssemblies(EtkProject etkProject, String keyPart, boolean virtual, boolean allCaches) {
            ChangeSetCache<ExpiringMap<String, CachedEntries>> cache;

            if (virtual) {
                cache = virtualCaches;
            } else {
                cache = normalCaches;
            }
            if ((cache != null) && (cacheStatus == CACHE_STATUS.ENABLED)) {
                removeFromCache(etkProject, etkProject.getProjectId() + "|" + keyPart, allCaches, cache);
            }
        }

        /**
         * With allCaches the prefix is removed from the base map and from every change-set map;
         * otherwise only from the map that ChangeSetCache returns for the project's current state.
         */
        private void removeFromCache(EtkProject etkProject, String key, boolean allCaches, ChangeSetCache<ExpiringMap<String, CachedEntries>> cache) {
            if (allCaches) {
                cache.getBaseCache().removeByPrefix(key);
                for (ExpiringMap<String, CachedEntries> map : cache.getAllChangeSetCaches()) {
                    map.removeByPrefix(key);
                }
            } else {
                cache.getCache(etkProject).removeByPrefix(key);
            }
        }

        /**
         * Reads the settings once: numberOfCachedAssemblies (default 100) greater than zero
         * enables caching, zero or less disables it for good until clear(). Each per-change-set
         * map gets the same capacity and lifetime, the lifetime defaulting to the
         * PerformanceSettings value.
         */
        private synchronized boolean isCacheEnabled(EtkProject etkProject) {
            if (cacheStatus == CACHE_STATUS.NOT_INITIALIZED) {
                final int MAX_COUNT = etkProject.getActiveConfig().getInt("dwsettings/performanceSettings/numberOfCachedAssemblies", 100);
                if (MAX_COUNT > 0) {
                    cacheStatus = CACHE_STATUS.ENABLED;
                    final int LIFE_TIME = etkProject.getActiveConfig().getInt("dwsettings/performanceSettings/lifeTimeForCachedAssemblies", PerformanceSettings.getDefaultLifeTimeForCachedAssemblies());
                    normalCaches = new ChangeSetCache<ExpiringMap<String, CachedEntries>>(MAX_COUNT, LIFE_TIME) {
                        @Override
                        protected ExpiringMap<String, CachedEntries> createCache() {
                            return new ExpiringMap<>(MAX_COUNT, LIFE_TIME, true);
                        }
                    };
                    virtualCaches = new ChangeSetCache<ExpiringMap<String, CachedEntries>>(MAX_COUNT, LIFE_TIME) {
                        @Override
                        protected ExpiringMap<String, CachedEntries> createCache() {
                            return new ExpiringMap<>(MAX_COUNT, LIFE_TIME, true);
                        }
                    };
                } else {
                    cacheStatus = CACHE_STATUS.DISABLED;
                }
            }

            return cacheStatus == CACHE_STATUS.ENABLED;
        }

        /**
         * Prefix shared by all keys of one assembly; removeAssembly relies on this exact format to
         * remove them by prefix.
         */
        private String getCacheKeyPrefix(EtkProject etkProject, AssemblyId id) {
            return etkProject.getProjectId() + "|" + id.getKVari() + "|" + id.getKVer() + "|";
        }

        private String getCacheKeyForAssembly(EtkDataAssembly assembly, boolean subAssembliesOnly, String language, List<String> fallbacks) {
            return buildCacheKey(assembly.getEtkProject(), assembly.getAsId(), subAssembliesOnly, language, fallbacks);
        }

        /**
         * Example: project "P", id (A, 1), subAssembliesOnly false, language "de", fallbacks [EN,
         * FR] gives "P|A|1|false|DE|EN|FR|". Only the language is upper-cased; fallbacks are
         * appended in list order, and with a null language they are left out as well.
         */
        private String buildCacheKey(EtkProject etkProject, AssemblyId id, boolean subAssembliesOnly, String language, List<String> fallbacks) {
            String result = getCacheKeyPrefix(etkProject, id) + subAssembliesOnly + "|";
            if (language != null) {
                result += language.toUpperCase() + "|";
                if (fallbacks != null && !fallbacks.isEmpty()) {
                    result += StringUtil.join(fallbacks, "|") + "|";
                }
            }
            return result;
        }

        /**
         * Returns a fresh list of clones, or null when caching is off, no key matches or the
         * cached columns do not cover the request. The lookup runs under the lock; coverage check
         * and cloning run after it on the CachedEntries object taken from the map.
         */
        public DBDataObjectList<EtkDataPartListEntry> loadEntriesFromCache(EtkDataAssembly assembly, boolean subAssembliesOnly,
                                                                            PartlistFieldList fields, String language) {
            EtkProject etkProject = assembly.getEtkProject();
            CachedEntries cached = null;
            boolean loadedSubAssembliesOnly = false;
            synchronized (this) {
                if (isCacheEnabled(etkProject)) {
                    String key = getCacheKeyForAssembly(assembly, subAssembliesOnly, language, etkProject.getFallbackLanguages());
                    cached = getCacheForAssembly(assembly).getCache(etkProject).get(key);
                    // Falls nur Unterbaugruppen angefragt sind, kann auch ein kompletter Stücklistenauszug aus dem Cache
                    // verwendet werden
                    if ((cached == null) && subAssembliesOnly) {
                        String keyWithoutSubs = getCacheKeyForAssembly(assembly, false, language, etkProject.getFallbackLanguages());
                        cached = getCacheForAssembly(assembly).getCache(etkProject).get(keyWithoutSubs);
                        if (cached != null) {
                            // Marks that a full extract stands in for a subassembly request, so
                            // only entries with isAssembly() are copied out below.
                            loadedSubAssembliesOnly = true;
                        }
                    }
                }
            }

            // Sind in der Liste der zu ladenden Columns Felder enthalten, die nicht gecached wurden?
            cacheCheck:
            {
                // One missing non-system column discards the whole hit, and the caller then loads
                // everything from the database; system fields are skipped in the check.
                if (cached != null) {
                    for (SingleFieldColumn column : fields.getFields()) {
                        String fieldName = column.getKey().getFieldName();
                        if (!cached.fields.containsField(column.getKey().getTableName(), fieldName, column.isUsageField(), column.isExactSearch()) &&
                            !SystemFieldChecker.isSystemField(fieldName)) {
                            // Ein Feld ist nicht im Cache enthalten, deshalb ignorieren wir den Cache
                            cached = null;
                            break cacheCheck;
                        }
                    }
                }
            }

            if (cached != null) {
                // Eigene Liste mit geklonten Instanzen aufbauen
                DBDataObjectList<EtkDataPartListEntry> resultList = new EtkDataPartListEntryList();
                for (EtkDataPartListEntry entry : cached.entries) {
                    if (loadedSubAssembliesOnly && !entry.isAssembly()) {
                        continue;
                    }
                    // Clones are owned by the requesting assembly, while the instances held in the
                    // cache were created with a null owner.
                    EtkDataPartListEntry clonedEntry = EtkDataObjectFactory.getPartListEntry(etkProject, assembly, null);
                    clonedEntry.assignRecursively(etkProject, entry, DBActionOrigin.FROM_DB);
                    resultList.add(clonedEntry, DBActionOrigin.FROM_DB);
                }
                // Lets subclasses copy extra state from the cached originals to the clones handed
                // to the caller.
                assembly.afterClonePartListEntriesInCache(cached.entries, resultList);
                return resultList;
            } else {
                return null;
            }
        }

        /**
         * Clones the entries outside the lock, then checks isCacheEnabled again inside it: a
         * clear() in between nulls the maps, and the second check rebuilds them before
         * getCacheForAssembly is used.
         */
        public void storeEntriesInCache(EtkDataAssembly assembly, boolean subAssembliesOnly, DBDataObjectList<EtkDataPartListEntry> partListEntries,
                                        PartlistFieldList fields, String language) {
            EtkProject etkProject = assembly.getEtkProject();
            if (isCacheEnabled(etkProject)) {
                // Hier erzeugen wir Clones der PartListEntry-Instanzen, damit die Instanzen im Cache nicht nach außen
                // gelangen
                DBDataObjectList<EtkDataPartListEntry> cachedList = new EtkDataPartListEntryList();
                for (EtkDataPartListEntry entry : partListEntries) {
                    EtkDataPartListEntry clonedEntry = EtkDataObjectFactory.getPartListEntry(etkProject, null, null);
                    clonedEntry.assignRecursively(etkProject, entry, DBActionOrigin.FROM_DB);
                    cachedList.add(clonedEntry, DBActionOrigin.FROM_DB);
                }
                assembly.afterClonePartListEntriesInCache(partListEntries, cachedList);

                List<String> fallbacks = etkProject.getFallbackLanguages();
                String key = getCacheKeyForAssembly(assembly, subAssembliesOnly, language, fallbacks);
                CachedEntries cached = new CachedEntries();
                // A separate list, so columns the caller adds to its own list later do not widen
                // what the cache claims to contain.
                cached.fields = new PartlistFieldList();
                cached.fields.addAll(fields);
                cached.entries = cachedList;
                synchronized (this) {
                    if (isCacheEnabled(etkProject)) {
                        ExpiringMap<String, CachedEntries> map = getCacheForAssembly(assembly).getCache(etkProject);
                        map.put(key, cached);
                        if (!subAssembliesOnly) {
                            // Ein vorhandener 'subAssembliesOnly'-Eintrag ist damit veraltet
                            map.remove(getCacheKeyForAssembly(assembly, true, language, fallbacks));
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-instance cache; as an inner class it reaches getEtkProject and the outer
     * getMustResultFieldsForPartListEntries. The sorted and filtered maps use keys of the form
     * sortField|language, for example "KATALOG field|DE".
     */
    protected class AssemblyCache {

        /**
         * Database language the loaded lists belong to; checkLanguageChanged compares it with the
         * project's current one.
         */
        private String dbLanguage;
        /**
         * Columns the unfiltered list was loaded with; isCacheValid tests requested columns
         * against it.
         */
        PartlistFieldList mustResultFields = null;
        /**
         * Subassembly-only extract used by getSubAssemblyOrPartListEntries while no suitable full
         * list is loaded.
         */
        private DBDataObjectList<EtkDataPartListEntry> cachedPartList = null;
        private DBDataObjectList<EtkDataPartListEntry> unfilteredPartList = null;  // Ungefilterte Liste
        private boolean allDisplayFieldsLoaded;
        private boolean pricesLoaded;
        /**
         * Sorted copies of cachedPartList, filled by getSubAssemblyOrPartListEntries.
         */
        private Map<String, DBDataObjectList<EtkDataPartListEntry>> sortedPartLists = Collections.synchronizedMap(new HashMap<String, DBDataObjectList<EtkDataPartListEntry>>());
        /**
         * Sorted copies of unfilteredPartList filled by getPartListUnfiltered; no filter is
         * applied to these lists.
         */
        private Map<String, DBDataObjectList<EtkDataPartListEntry>> filteredPartLists = Collections.synchronizedMap(new HashMap<String, DBDataObjectList<EtkDataPartListEntry>>());
        /**
         * Results of filterList, filled by getPartListFiltered.
         */
        private Map<String, List<EtkDataPartListEntry>> filteredEntryLists = Collections.synchronizedMap(new HashMap<String, List<EtkDataPartListEntry>>());
        /**
         * Memo of getMustResultFieldsForPartListEntries keyed by the ebene's hashCode and the
         * flag, for example "null|true"; reset() does not clear it.
         */
        private Map<String, PartlistFieldList> mustResultFieldsByKey = Collections.synchronizedMap(new HashMap<String, PartlistFieldList>());
        public DBDataObjectList<EtkDataImage> images = null;
        public List<EtkDataImage> filteredImages = null;
        /**
         * Normalizing helper reused by every sortPartList call of this assembly; it survives
         * reset().
         */
        public NormalizedCache sortHelper = new NormalizedCache(true);

        /**
         * Drops all loaded and derived part lists and the filtered images; the image list, the
         * column memo and sortHelper stay.
         */
        public void reset() {
            dbLanguage = null;
            mustResultFields = null;
            unfilteredPartList = null;
            allDisplayFieldsLoaded = false;
            pricesLoaded = false;
            cachedPartList = null;
            sortedPartLists.clear();
            filteredPartLists.clear();
            clearFilteredPartLists();
        }

        /**
         * Keeps unfilteredPartList, its column list and its flags, and drops the subassembly
         * extract and every list derived from either.
         */
        public void clearPartListEntriesForEdit() {
            cachedPartList = null;
            sortedPartLists.clear();
            filteredPartLists.clear();
            clearFilteredPartLists();
        }

        public void clearFilteredPartLists() {
            filteredEntryLists.clear();
            clearFilteredImages();
        }

        public void clearFilteredImages() {
            filteredImages = null;
        }

        /**
         * On a language change the loaded lists and their columns are dropped; the derived maps
         * stay, but their keys carry the language, so entries of the old language are not found
         * under the new one.
         */
        private void checkLanguageChanged() {
            if (!Utils.objectEquals(dbLanguage, getEtkProject().getDatabaseLanguage())) {
                mustResultFields = null;
                cachedPartList = null;
                unfilteredPartList = null;
                dbLanguage = getEtkProject().getDatabaseLanguage();
            }
        }

        /**
         * Stores its own copy after checking the language, so a language switch in between cannot
         * leave columns of one load beside a list of another.
         */
        public void setMustResultFields(PartlistFieldList mustResultFields) {
            checkLanguageChanged();
            this.mustResultFields = new PartlistFieldList();
            this.mustResultFields.addAll(mustResultFields);
        }

        /**
         * Computes the columns once per ebene and flag and then serves them from the memo.
         */
        public PartlistFieldList getMustResultFieldsForPartListEntries(EtkEbenenDaten ebene, boolean subAssemblySubsetOnly) {
            String key = ((ebene != null) ? ebene.hashCode() : "null") + "|" + subAssemblySubsetOnly;
            PartlistFieldList result = mustResultFieldsByKey.get(key);
            if (result == null) {
                result = EtkDataAssembly.this.getMustResultFieldsForPartListEntries(ebene, subAssemblySubsetOnly);
                mustResultFieldsByKey.put(key, result);
            }
            return result;
        }

        /**
         * Returns null when nothing is loaded or the loaded list lacks all display fields, prices
         * or any requested non-system column; the caller then reloads.
         */
        public DBDataObjectList<EtkDataPartListEntry> getUnfilteredPartList(boolean allDisplayFields, boolean loadPrices, PartlistFieldList mustResultFields) {
            checkLanguageChanged();
            if (!isCacheValid(allDisplayFields, loadPrices, mustResultFields)) {
                return null;
            }
            return unfilteredPartList;
        }

        /**
         * Compared by identity: a different list, including null, invalidates filteredPartLists
         * and filteredEntryLists because they were derived from the old one; sortedPartLists
         * derives from cachedPartList and is kept.
         */
        public void setUnfilteredPartList(DBDataObjectList<EtkDataPartListEntry> unfilteredPartList) {
            checkLanguageChanged();
            if (this.unfilteredPartList != unfilteredPartList) {
                filteredPartLists.clear();
                filteredEntryLists.clear();
            }
            this.unfilteredPartList = unfilteredPartList;
        }

        public boolean isAllDisplayFieldsLoaded() {
            return allDisplayFieldsLoaded;
        }

        public void setAllDisplayFieldsLoaded(boolean allDisplayFieldsLoaded) {
            this.allDisplayFieldsLoaded = allDisplayFieldsLoaded;
        }

        public boolean isPricesLoaded() {
            return pricesLoaded;
        }

        public void setPricesLoaded(boolean pricesLoaded) {
            this.pricesLoaded = pricesLoaded;
        }

        public DBDataObjectList<EtkDataPartListEntry> getCachedPartList() {
            checkLanguageChanged();
            return cachedPartList;
        }

        public void setCachedPartList(DBDataObjectList<EtkDataPartListEntry> cachedPartList) {
            checkLanguageChanged();
            this.cachedPartList = cachedPartList;
        }

        public DBDataObjectList<EtkDataPartListEntry> getSortedPartList(String sortField, String language) {
            return sortedPartLists.get(sortField + "|" + language);
        }

        public void putSortedPartList(DBDataObjectList<EtkDataPartListEntry> partList, String sortField, String language) {
            sortedPartLists.put(sortField + "|" + language, partList);
        }

        /**
         * Same validity rule as getUnfilteredPartList, so a sorted copy is never served for a base
         * list that no longer satisfies the request.
         */
        public DBDataObjectList<EtkDataPartListEntry> getFilteredPartList(String sortField, String language, boolean allDisplayFields, boolean loadPrices, PartlistFieldList mustResultFields) {
            if (!isCacheValid(allDisplayFields, loadPrices, mustResultFields)) {
                return null;
            }
            return filteredPartLists.get(sortField + "|" + language);
        }

        public void putFilteredPartList(DBDataObjectList<EtkDataPartListEntry> partList, String sortField, String language) {
            filteredPartLists.put(sortField + "|" + language, partList);
        }

        /**
         * Validity is checked with loadPrices true, so filtered lists are only served while prices
         * are loaded, matching the getPartListUnfiltered(ebene) call that builds them.
         */
        public List<EtkDataPartListEntry> getFilteredEntryList(String sortField, String language, PartlistFieldList mustResultFields) {
            if (!isCacheValid(false, true, mustResultFields)) {
                return null;
            }
            return filteredEntryLists.get(sortField + "|" + language);
        }

        public void putFilteredEntryList(List<EtkDataPartListEntry> partList, String sortField, String language) {
            filteredEntryLists.put(sortField + "|" + language, partList);
        }

        /**
         * Example: a list loaded with allDisplayFields false fails a request with allDisplayFields
         * true. A non-null column request fails when no column list is stored; a null request is
         * judged by the two flags alone.
         */
        public boolean isCacheValid(boolean allDisplayFields, boolean loadPrices, PartlistFieldList mustResultFields) {
            if ((unfilteredPartList != null)
                && (!allDisplayFields || isAllDisplayFieldsLoaded())
                && (!loadPrices || isPricesLoaded())) {
                if (mustResultFields != null) {
                    if (this.mustResultFields == null) {
                        return false;
                    }
                    // Alle angeforderten Felder (außer Systemfeldern) müssen geladen sein
                    for (SingleFieldColumn column : mustResultFields.getFields()) {
                        String fieldName = column.getKey().getFieldName();
                        if (!this.mustResultFields.containsField(column.getKey().getTableName(), fieldName, column.isUsageField(), column.isExactSearch())
                            && !SystemFieldChecker.isSystemField(fieldName)) {
                            return false;
                        }
                    }
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Passes the primary key fields K_VARI and K_VER to the base class. Without a project no init
     * runs; with both key values setPKValues also clears children and caches.
     */
    public EtkDataAssembly(final EtkProject project, final String kVari, final String kVer, final boolean cachePartListEntries) {
        super(new String[]{"K_VARI", "K_VER"}, true);
        this.cacheAssemblyEntries = cachePartListEntries;

        if (project != null) {
            init(project);
        }
        if ((kVari != null) && (kVer != null)) {
            setPKValues(kVari, kVer, DBActionOrigin.FROM_DB);
        }
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

    /**
     * Keeps the children and AssemblyCache in step; a null list empties the cached copy as well.
     */
    @Override
    public void setChildren(String name, DBDataObjectList<? extends DBDataObject> list) {
        super.setChildren(name, list);
        if (name.equals(CHILDREN_NAME_PART_LIST_ENTRIES)) {
            getCache().setUnfilteredPartList((DBDataObjectList<EtkDataPartListEntry>)list);
        } else if (name.equals(CHILDREN_NAME_IMAGES)) {
            getCache().images = (DBDataObjectList<EtkDataImage>)list;
        }
    }

    /**
     * Gets a new instance for the same id and cache flag from the factory, then copies attributes
     * and children recursively, marked as coming from the database.
     */
    @Override
    public EtkDataAssembly cloneMe(EtkProject project) {
        EtkDataAssembly clone = EtkDataObjectFactory.getAssembly(project, getAsId(), cacheAssemblyEntries);
        clone.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return clone;
    }

    /**
     * The next getCache call creates an empty AssemblyCache, and ebeneName is read again on its
     * next use.
     */
    public synchronized void clearCache() {
        cacheLists = null;
        ebeneName = null;
    }

    protected synchronized AssemblyCache getCache() {
        if (cacheLists == null) {
            cacheLists = new AssemblyCache();
        }
        return cacheLists;
    }

    /**
     * Children are set to null before the cache is dropped; setChildren writes into the current
     * cache, and clearCache then discards it altogether.
     */
    public void clearInt(DBActionOrigin origin) {
        super.clear(origin);
        setChildren(CHILDREN_NAME_PART_LIST_ENTRIES, null);
        setChildren(CHILDREN_NAME_IMAGES, null);
        clearCache();
    }

    public void clearFilteredPartLists() {
        getCache().clearFilteredPartLists();
    }

    private void clearFilteredImages() {
        getCache().clearFilteredImages();
    }

    @Override
    public boolean init(EtkProject project) {
        if (!super.init(project)) {
            return false;
        }
        return true;
    }

    /**
     * Clears first, so no list or image of the previous key is reused under the new one.
     */
    public void setPKValues(String kVari, String kVer, DBActionOrigin origin) {
        clearInt(origin);
        setId(createId(kVari, kVer), origin);
    }

    public void setPKValues(AssemblyId id, DBActionOrigin origin) {
        setPKValues(id.getKVari(), id.getKVer(), origin);
    }

    public void setCacheAssemblyEntries(boolean cacheAssemblyEntries) {
        this.cacheAssemblyEntries = cacheAssemblyEntries;
    }

    @Override
    public AssemblyId createId(String... pkValues) {
        return new AssemblyId(pkValues[0], pkValues[1]);
    }

    /**
     * Never returns null: an empty id is created on first access.
     */
    @Override
    public AssemblyId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (AssemblyId)id;
    }

    /**
     * Selects the KATALOG row whose K_SACH and K_SVER point back to the assembly's own key; for id
     * (A, 1) the filter is K_VARI=A, K_VER=1, K_SACH=A, K_SVER=1. The same self-reference marks
     * the assembly row while loading the part list.
     */
    @Override
    protected DBDataObjectAttributes internalLoad(IdWithType id, String[] virtualFieldsMode) {
        if (!(id instanceof AssemblyId)) {
            throw new RuntimeException("EtkDataAssembly.internalLoad(): ID must be an instance of AssemblyId");
        }

        String[] tableColumns = new String[]{"K_VARI", "K_VER", "K_SACH", "K_SVER"};
        AssemblyId assemblyId = (AssemblyId)id;
        String[] columnValues = new String[]{assemblyId.getKVari(), assemblyId.getKVer(), assemblyId.getKVari(), assemblyId.getKVer()};
        return getEtkProject().getDbObjectsLayer().loadAttributesFiltered(tableName, virtualFieldsMode, tableColumns, columnValues, ExtendedDataTypeLoadType.MARK);
    }

    public static void clearGlobalEntriesCache() {
        GlobalEntriesCache.getInstance().clear();
    }

    public static void clearNormalEntriesCache() {
        GlobalEntriesCache.getInstance().clearNormalEntries();
    }

    /**
     * Affects only the map for the project's current change-set state;
     * removeDataAssemblyFromAllCaches also clears the base map and every change-set map.
     */
    public static void removeDataAssemblyFromCache(EtkProject etkProject, AssemblyId id) {
        GlobalEntriesCache.getInstance().removeAssembly(etkProject, id, false);
    }

    public static void removeDataAssemblyFromAllCaches(EtkProject etkProject, AssemblyId id) {
        GlobalEntriesCache.getInstance().removeAssembly(etkProject, id, true);
    }

    /**
     * Entfernt alle Cacheeinträge, deren Key mit der Projekt-ID und dem übergebenen Key-Teil beginnt, aus allen Caches
     * (normal bzw. virtuell).
     *
     * @param etkProject
     * @param kVari
     * @param virtual
     */
    public static void removeDataAssembliesFromAllCaches(EtkProject etkProject, String kVari, boolean virtual) {
        // kVari is used as a raw key prefix after the project id, with no closing separator.
        GlobalEntriesCache.getInstance().removeAssemblies(etkProject, kVari, virtual, true);
    }

    /**
     * Entfernt die Cacheeinträge der aktiven ChangeSets für normale und virtuelle Assemblies.
     */
    public static void removeCacheForActiveChangeSets(EtkProject etkProject) {
        removeNormalEntriesCacheForActiveChangeSets(etkProject);
        removeVirtualEntriesCacheForActiveChangeSets(etkProject);
    }

    /**
     * Reads the map field directly; it is null while caching was never enabled or after clear(),
     * and then nothing happens.
     */
    public static void removeNormalEntriesCacheForActiveChangeSets(EtkProject etkProject) {
        ChangeSetCache<ExpiringMap<String, GlobalEntriesCache.CachedEntries>> cache = GlobalEntriesCache.getInstance().normalCaches;
        if (cache != null) {
            cache.removeCacheForActiveChangeSets(etkProject);
        }
    }

    public static void removeVirtualEntriesCacheForActiveChangeSets(EtkProject etkProject) {
        ChangeSetCache<ExpiringMap<String, GlobalEntriesCache.CachedEntries>> cache = GlobalEntriesCache.getInstance().virtualCaches;
        if (cache != null) {
            cache.removeCacheForActiveChangeSets(etkProject);
        }
    }

    /**
     * With a revision change set active the global cache is used only inside a pseudo transaction.
     * Full lists are stored only when the third argument is true (getPartListUnfiltered passes its
     * loadPrices flag there), subassembly extracts always; stored entries are copied before
     * afterLoadPartlist runs on the returned list.
     */
    protected synchronized DBDataObjectList<EtkDataPartListEntry> loadPartlistUsingCache(boolean loadSubAssembliesOnly, PartlistFieldList mustResultFields, boolean allDisplayFields) {
        boolean cachRevFiles = false;
        if (getEtkProject().isRevisionChangeSetActive()) {
            cachRevFiles = true;
            // Bei aktiver Revisionsunterstützung nur in Pseudo-Transaktionen den globalen Cache verwenden
            ChangeSetManager helper = getEtkProject().getRevisionsHelper();
            if ((helper != null) && helper.isPseudoTransactionActive()) {
                cachRevFiles = false;
            }
        }
        if (cacheAssemblyEntries && !cachRevFiles) {
            DBDataObjectList<EtkDataPartListEntry> partList = GlobalEntriesCache.getInstance().loadEntriesFromCache(this, loadSubAssembliesOnly, mustResultFields,
                                                                                                                    getEtkProject().getDatabaseLanguage());
            if (partList != null) {
                afterLoadPartlist(loadSubAssembliesOnly, mustResultFields, partList, allDisplayFields);
                return partList;
            }
        }

        DBDataObjectList<EtkDataPartListEntry> partList = loadPartlist(loadSubAssembliesOnly, mustResultFields, allDisplayFields);
        if (cacheAssemblyEntries && !cachRevFiles && (loadSubAssembliesOnly || allDisplayFields)) {
            GlobalEntriesCache.getInstance().storeEntriesInCache(this, loadSubAssembliesOnly, partList, mustResultFields, getEtkProject().getDatabaseLanguage());
        }
        afterLoadPartlist(loadSubAssembliesOnly, mustResultFields, partList, allDisplayFields);
        return partList;
    }

    /**
     * A new, loaded, non-root assembly has no rows in the database and gets an empty list without
     * a query. Otherwise the columns are scanned for MAT, PREISE and inherited KATALOG array
     * fields, the rows are loaded and split, and array fields and prices are added for full lists
     * only.
     */
    protected synchronized DBDataObjectList<EtkDataPartListEntry> loadPartlist(boolean loadSubAssembliesOnly, PartlistFieldList displayFields,
                                                                               boolean allDisplayFields) {
        final EtkDataPartListEntryList partList = new EtkDataPartListEntryList();
        if (isNew() && isLoaded() && !getAsId().isRootNode()) {
            return partList;
        }

        final String kVari = getAsId().getKVari();
        final String kVer = getAsId().getKVer();
        // One-element array so the anonymous callback below can read the flag.
        final boolean[] haveMatTable = new boolean[]{false};
        boolean havePrices = false;
        final java.util.List<String> katalogArrayFieldNames = new ArrayListEx<String>();

        for (SingleFieldColumn sf : displayFields.getFields()) {
            String tableName = sf.getKey().getName();
            if (!haveMatTable[0] && SqlNameUtils.isFieldOfTable(tableName, "MAT")) {
                haveMatTable[0] = true;
            } else if (!havePrices && SqlNameUtils.isFieldOfTable(tableName, "PREISE")) {
                havePrices = true;
            } else if (sf.isInherited() && SqlNameUtils.isFieldOfTable(tableName, "KATALOG")) {
                katalogArrayFieldNames.add(SqlNameUtils.extractFieldName(tableName));
            }
        }

        // Mit Warenkorb muss das Feld M_BESTFLAG aus der Materialtabelle immer geladen werden
        if (getEtkProject().hasBasket()) {
            // Builds a new list from the given one before adding M_BESTFLAG, so the caller's
            // column list is not changed.
            if (!displayFields.containsField("MAT", "M_BESTFLAG")) {
                displayFields = new PartlistFieldList(displayFields);
                displayFields.addField(new SingleFieldColumn("MAT", "M_BESTFLAG", false, false));
            }
        }

        final PartlistFieldList fieldsFinal = displayFields;
        // Splits each row into KATALOG and MAT attributes. A row whose K_SACH/K_SVER equals this
        // assembly's id is its own record and fills this object and its part; each other row
        // becomes a part list entry owned by this assembly.
        EtkDataObjectList.FoundAttributesCallback callBack = new EtkDataObjectList.FoundAttributesCallback() {
            @Override
            public boolean accept(DBDataObjectAttributes attributes) {
                // Auftrennen in [KATALOG] und [MAT]
                DBDataObjectAttributes partlistEntryAttributes = new DBDataObjectAttributes();
                DBDataObjectAttributes partAttributes = new DBDataObjectAttributes();
                AssemblyId assemblyId = EtkDataAssembly.this.splitAttributesToTables(fieldsFinal, attributes, partlistEntryAttributes, partAttributes);

                if (assemblyId.equals(EtkDataAssembly.this.getAsId())) {
                    EtkDataAssembly.this.setAttributes(partlistEntryAttributes, DBActionOrigin.FROM_DB);
                    if (haveMatTable[0]) {
                        EtkDataAssembly.this.getPart().setAttributes(partAttributes, DBActionOrigin.FROM_DB);
                    }
                } else {
                    EtkDataPartListEntry part = EtkDataObjectFactory.getPartListEntry(EtkDataAssembly.this.getEtkProject(), EtkDataAssembly.this, partlistEntryAttributes);

                    // Erst das DataObject in die Liste einfügen und DANACH die MAT Daten füllen
                    partList.add(part, DBActionOrigin.FROM_DB);

                    if (haveMatTable[0]) {
                        part.getPart().setAttributes(partAttributes, DBActionOrigin.FROM_DB);
                    }
                }
                partlistEntryAttributes.setLoaded(true);
                partAttributes.setLoaded(true);
                return false;
            }
        };

        queryPartList(kVari, kVer, displayFields, getEtkProject().getDatabaseLanguage(), loadSubAssembliesOnly, callBack);

        // Subassembly extracts skip array values and prices, which keeps the lighter query used
        // for tree navigation.
        if (!loadSubAssembliesOnly) {
            // Batch-Laden von Array-Feldern für die Stücklisteneinträge
            loadAllArrayFieldsForPartList(katalogArrayFieldNames, partList);

            // Preise laden
            if (havePrices) {
                loadPricesForPartList(partList);
            }
        }

        // With no sort parameter the order is K_SEQNR (database version 4.6 and later) and then
        // K_LFDNR.
        return sortPartList(partList, null);
    }


    /**
     * Collects the distinct parts, loads their prices in one call for the project's currency and
     * country, and attaches one price per part; entries sharing a part receive the same price
     * object.
     */
    private void loadPricesForPartList(DBDataObjectList<EtkDataPartListEntry> partList) {
        // Verwendete Materialien sammeln
        Set<PartId> partIds = new HashSet<>();
        for (EtkDataPartListEntry entry : partList) {
            partIds.add(entry.getPart().getAsId());
        }

        // Preise für diese Materialien laden
        String currencyId = getEtkProject().getProjectConfig().getCurrency();
        String countryId = getEtkProject().getProjectConfig().getCountryCode();
        EtkDataPriceList priceList = EtkDataPriceList.getPricesForParts(getEtkProject(), partIds, currencyId, countryId);

        // PreisObjekte anhand der PartId in eine Map speichern
        Map<PartId, EtkDataPrice> priceMap = new HashMap<>();
        for (EtkDataPrice dataPrice : priceList) {
            PartId partId = new PartId(dataPrice.getAsId().getMatNr(), dataPrice.getAsId().getMVer());
            // Only the first price returned for a part is kept.
            if (!priceMap.containsKey(partId)) {
                priceMap.put(partId, dataPrice);
            }
        }

        // Preise in die PartListEntries eintragen
        for (EtkDataPartListEntry entry : partList) {
            EtkDataPrice dataPrice = priceMap.get(entry.getPart().getAsId());
            if (dataPrice != null) {
                entry.getPart().addPrice(dataPrice, DBActionOrigin.FROM_DB);
            }
        }

    }

    /**
     * Befüllt die Array-Felder {@code arrayFieldNames} der Einträge der übergebenen Liste mit Array-Daten.<br />
     * Je nach Pseudo-Transaktionen für einfache Joins und aktiver ChangeSet-Transaktion werden alle Felder mit einem
     * Join oder jedes Feld einzeln geladen.
     *
     * @param arrayFieldNames
     * @param partList
     */
    protected void loadAllArrayFieldsForPartList(final java.util.List<String> arrayFieldNames, final DBDataObjectList<EtkDataPartListEntry> partList) {
        // One join for all fields when pseudo transactions cover simple joins or no revision
        // change set is active; otherwise one query per field. The buffer is cleared and refilled
        // for each field.
        if (EtkDataObjectList.PSEUDO_TRANSACTIONS_FOR_SIMPLE_JOINS || !isRevisionChangeSetActive()) {
            // Alles mit einem einzigen Join laden
            loadArrayFieldsForPartListWithOneJoin(arrayFieldNames, partList);
        } else {
            // Jedes Feld einzeln laden
            java.util.List<String> buffer = new ArrayList<String>();
            for (String fieldName : arrayFieldNames) {
                buffer.clear();
                buffer.add(fieldName);
                loadArrayFieldsForPartListWithOneJoin(buffer, partList);
            }
        }
    }

    /**
     * Befüllt die Array-Daten der in den Parameter übergebenen Feldern für die ebenfalls übergebene Liste {@code partList}.<br />
     * Bei mehreren Array-Feldern werden die Feldnamen mit einem Join in die partList geladen.
     *
     * @param arrayFieldNames der Name des Feldes in der KATALOG Tabelle
     * @param partList        übergebene PartList
     */
    protected void loadArrayFieldsForPartListWithOneJoin(final java.util.List<String> arrayFieldNames, final DBDataObjectList<EtkDataPartListEntry> partList) {
        // Returns without touching any attribute when there is no field or KATALOG lies in an H2
        // database; the attributes then keep only the array ids set while splitting.
        if (arrayFieldNames.isEmpty() || (getEtkProject().getDatabase().getTableDatabaseType("KATALOG") == DatabaseType.H2)) {
            return;
        }

        String[] fieldNames = new String[]{SqlNameUtils.getFullFieldName("KATALOG", "K_VARI"), SqlNameUtils.getFullFieldName("KATALOG", "K_VER")};
        String[] fieldValues = new String[]{getAsId().getKVari(), getAsId().getKVer()};
        // With exactly one field, DWARRAY.DWA_FELD is limited to that KATALOG field in the query;
        // with several, rows of all of them come back and the callback separates them by DWA_FELD.
        if (arrayFieldNames.size() == 1) {
            fieldNames = ArrayUtils.add(fieldNames, SqlNameUtils.getFullFieldName("DWARRAY", "DWA_FELD"));
            fieldValues = ArrayUtils.add(fieldValues, SqlNameUtils.getFullFieldName("KATALOG", arrayFieldNames.get(0)));
        }
        // Each array field of KATALOG is joined to DWARRAY through DWA_ARRAYID.
        String[] followingFieldNames = new String[arrayFieldNames.size()];
        Arrays.fill(followingFieldNames, "DWA_ARRAYID");
        // Field name to array id to sequence number to token, filled by the callback below.
        final Map<String, Map<String, Map<String, String>>> arrayValues = new HashMap<String, Map<String, Map<String, String>>>();

        EtkDataObjectList.FoundAttributesCallback callBack = new EtkDataObjectList.FoundAttributesCallback() {
            @Override
            public boolean accept(DBDataObjectAttributes attributes) {
                String fieldName = attributes.getFieldValue("DWA_FELD");
                if (SqlNameUtils.extractTableName(fieldName).equals("KATALOG")) {
                    fieldName = SqlNameUtils.extractFieldName(fieldName);
                    Map<String, Map<String, String>> fieldToValuesAssociation = arrayValues.get(fieldName);
                    if (fieldToValuesAssociation == null) {
                        fieldToValuesAssociation = new HashMap<String, Map<String, String>>();
                        arrayValues.put(fieldName, fieldToValuesAssociation);
                    }
                    String arrayId = attributes.getFieldValue("DWA_ARRAYID");
                    Map<String, String> arrayElements = fieldToValuesAssociation.get(arrayId);
                    if (arrayElements == null) {
                        // The TreeMap orders keys as strings, so "001", "002", "010" come out in
                        // that order.
                        arrayElements = new TreeMap<String, String>(); // Werte sortieren via LfdNummer
                        fieldToValuesAssociation.put(arrayId, arrayElements);
                    }
                    arrayElements.put(attributes.getFieldValue("DWA_LFDNR"),
                                      attributes.getFieldValue("DWA_TOKEN")
                    );
                }
                return false;
            }
        };
        // Alles per einem einzigen Join...
        new EtkDataObjectArrayList().searchSortAndFillWithJoin(getEtkProject(), null, null, fieldNames, fieldValues, false,
                                                               null, false, null, false, false, false, callBack, false,
                                                               new EtkDataObjectList.SearchJoinSpec("KATALOG", followingFieldNames,
                                                                                                    arrayFieldNames.toArray(new String[arrayFieldNames.size()]),
                                                                                                    false, true));
        // Fields for which no DWARRAY row came back are left out, so their attributes are not
        // touched below.
        java.util.List<String> finalArrayFieldNames = new ArrayList<String>(arrayFieldNames.size());
        for (String arrayField : arrayFieldNames) {
            if (arrayValues.containsKey(arrayField)) {
                finalArrayFieldNames.add(arrayField);
            }
        }
        if (finalArrayFieldNames.isEmpty()) {
            return;
        }
        // arrayValues enthält alle Felder mit ihrer Verknüpfung und den einzelnen Werten...
        for (EtkDataPartListEntry entry : partList) {
            for (String arrayField : finalArrayFieldNames) {
                DBDataObjectAttribute attribute = entry.getAttribute(arrayField);
                String arrayId = attribute.getArrayId();
                if (!arrayId.isEmpty()) {
                    Map<String, String> arrayElements = arrayValues.get(arrayField).get(arrayId);
                    if (arrayElements != null) {
                        EtkDataArray array = new EtkDataArray(arrayId);
                        array.add(arrayElements.values());
                        attribute.setValueAsArray(array, DBActionOrigin.FROM_DB);
                    }
                } else {
                    attribute.setValueAsArray(new EtkDataArray(), DBActionOrigin.FROM_DB);
                }
            }
        }
    }

    /**
     * Wird nach dem Laden der Stückliste (aus der DB oder aus dem Cache) aufgerufen.
     *
     * @param loadSubAssembliesOnly
     * @param displayFields
     * @param partList
     * @param allDisplayFields
     */
    protected synchronized void afterLoadPartlist(boolean loadSubAssembliesOnly, PartlistFieldList displayFields, DBDataObjectList<EtkDataPartListEntry> partList,
                                                  boolean allDisplayFields) {
        // In der Default-Implementierung wird nichts getan
    }

    /**
     * Wird aufgerufen, nachdem die Einträge von {@code cachedList} in {@code partList} geklont wurden.
     *
     * @param cachedList Quell-Liste
     * @param partList   Liste mit den geklonten Einträgen
     */
    protected synchronized void afterClonePartListEntriesInCache(DBDataObjectList<EtkDataPartListEntry> cachedList,
                                                                 DBDataObjectList<EtkDataPartListEntry> partList) {
        // In der Default-Implementierung wird nichts getan
    }

    /**
     * Hook for subclasses; the default loads nothing.
     */
    public synchronized void ensureAllAdditionalDataIsLoaded(DBDataObjectList<EtkDataPartListEntry> partList, PartlistFieldList mustResultFields) {
        // In der Default-Implementierung wird nichts getan
    }

    /**
     * Copies KATALOG fields into the entry attributes and MAT fields into the part attributes;
     * system and PREISE fields are skipped. For inherited fields the string value is the array id,
     * which loadArrayFieldsForPartListWithOneJoin reads later. Returns the AssemblyId from K_SACH
     * and K_SVER, for example ("A", "1"), with empty parts when those fields are absent.
     */
    private AssemblyId splitAttributesToTables(PartlistFieldList fields, DBDataObjectAttributes attributes,
                                               DBDataObjectAttributes partListEntryAttributes, DBDataObjectAttributes partAttributes) {
        String KSach = "";
        String KSver = "";
        for (SingleFieldColumn sf : fields.getFields()) {
            String tableName = sf.getKey().getTableName();
            String fieldName = sf.getKey().getFieldName();

            if (SystemFieldChecker.isSystemField(fieldName)) { // Systemfelder werden hier nicht benötigt
                continue;
            }
            if (tableName.equals("PREISE")) // Preise werden separat geladen
            {
                continue;
            }


            DBDataObjectAttribute attribute = attributes.getField(fieldName);

            if (sf.isInherited()) // Array Feld?
            {
                attribute.setIdForArray(attribute.getAsString(), DBActionOrigin.FROM_DB);
            }

            if (tableName.equals("KATALOG")) {
                partListEntryAttributes.addField(attribute, DBActionOrigin.FROM_DB);

                // K_SACH und K_SVER für die AssemblyId merken
                if (fieldName.equals("K_SACH")) {
                    KSach = attributes.getFieldValue(fieldName);
                }
                if (fieldName.equals("K_SVER")) {
                    KSver = attributes.getFieldValue(fieldName);
                }
            } else if (tableName.equals("MAT")) {
                partAttributes.addField(attribute, DBActionOrigin.FROM_DB);
            }
        }
        partAttributes.setLoaded(true);
        partListEntryAttributes.setLoaded(true);
        return new AssemblyId(KSach, KSver);
    }

    /**
     * Collects KATALOG column names and the columns to request; system and PREISE fields are left
     * out. Without MAT and without isFromDb lookup columns a plain KATALOG search is enough;
     * otherwise a join query with the full column list runs. Both paths pass each row to the
     * callback.
     */
    private void queryPartList(String kVari, String kVer, PartlistFieldList fields, String language, boolean loadSubAssemblyEntriesOnly,
                               EtkDataObjectList.FoundAttributesCallback callback) {
        // Alle Katalogfelder, die geladen werden müssen
        Set<String> katalogFields = new LinkedHashSet<>();
        PartlistFieldList newFields = new PartlistFieldList();

        // Alle Lookup-Felder
        List<SingleFieldColumn> lookupColumns = new ArrayList<>();
        boolean haveMatTable = false;
        for (SingleFieldColumn sf : fields.getFields()) {
            String tableName = sf.getKey().getName();
            String fieldName = SqlNameUtils.extractFieldName(tableName);

            if (SystemFieldChecker.isSystemField(fieldName)) { // Systemfelder werden hier nicht benötigt
                continue;
            }
            if (SqlNameUtils.isFieldOfTable(tableName, "PREISE")) // Preise werden separat geladen
            {
                continue;
            }

            if (SqlNameUtils.isFieldOfTable(tableName, "KATALOG")) {
                katalogFields.add(fieldName);
            } else if (!haveMatTable && SqlNameUtils.isFieldOfTable(tableName, "MAT")) {
                haveMatTable = true;
            }
            if (sf.isFromDb()) {
                lookupColumns.add(sf);
            }
            newFields.addField(sf);
        }

        String[] tableColumns = new String[]{"K_VARI", "K_VER"};
        String[] columnValues = new String[]{kVari, kVer};
        String[] excludeTableColumns = null;
        String[] excludeColumnValues = null;
        // For subassembly extracts, rows whose K_SACH equals "" are excluded through the exclude
        // parameters.
        if (loadSubAssemblyEntriesOnly) {
            excludeTableColumns = new String[]{"K_SACH"};
            excludeColumnValues = new String[]{""};
        }

        EtkDataPartListEntryList list = new EtkDataPartListEntryList();
        String[] index = null;
        if (!haveMatTable && (lookupColumns.isEmpty())) {
            list.searchSortAndFill(getEtkProject(), "KATALOG", ArrayUtil.toStringArray(katalogFields),
                                   tableColumns, columnValues, excludeTableColumns, excludeColumnValues, index, DBDataObjectList.LoadType.COMPLETE, false, DBActionOrigin.FROM_DB);

            // The plain search fills a throwaway list; only the attributes passed on to the
            // callback are kept.
            for (EtkDataPartListEntry entry : list) {
                callback.accept(entry.getAttributes());
            }
        } else {
            EtkDataObjectList.SearchJoinSpec[] joinSpecs = new EtkDataObjectList.SearchJoinSpec[0];

            // Joins MAT on K_MATNR/K_MVER = M_MATNR/M_VER, only when a MAT column is requested.
            if (haveMatTable) {
                joinSpecs = new EtkDataObjectList.SearchJoinSpec[1];
                joinSpecs[0] = new EtkDataObjectList.SearchJoinSpec("MAT",
                                                                    new String[]{"K_MATNR", "K_MVER"},
                                                                    new String[]{"M_MATNR", "M_VER"},
                                                                    true, false);
            }

            list.searchSortAndFillWithJoin(getEtkProject(), language, newFields, tableColumns, columnValues, excludeTableColumns, excludeColumnValues,
                                           false, index, false, false,
                                           callback, joinSpecs);
        }
    }

    /**
     * Returns the cached list when present; otherwise loads it and stores it through setChildren,
     * which also puts it into AssemblyCache for later calls.
     */
    protected synchronized DBDataObjectList<EtkDataImage> loadImages() {
        DBDataObjectList<EtkDataImage> imagesList = getCache().images;
        if (imagesList != null) {
            return imagesList;
        } else {
            EtkDataImageList images = EtkDataObjectFactory.getImageList();
            images.loadImages(getEtkProject(), getAsId(), false);
            setChildren(CHILDREN_NAME_IMAGES, images);

            return images;
        }
    }

    /**
     * Überführt Bild-Attribute aus {@code attributes} im DB Format in eine Repräsentation mit "internen" Feldnamen (P_IMAGES => I_IMAGES).<br>
     * Die Bildangaben werden dabei der nächsten freien Blattnummer zugeordnet.
     *
     * @param attributes Generische Satz-Repräsentation
     * @return Bild Attribute in "interner" Repräsentation
     */
    protected synchronized DBDataObjectAttributes convertImageAttributes(DBDataObjectAttributes attributes, DBActionOrigin origin) {
        return convertImageAttributes(attributes, getNextImagePosition(), null, origin);
    }

    /**
     * Last BlattNr plus one, formatted by formatLfdNr; with no images the start value "0" gives
     * formatLfdNr(1). Example: last BlattNr "3" gives formatLfdNr(4). A non-numeric BlattNr makes
     * Integer.valueOf throw NumberFormatException.
     */
    protected synchronized String getNextImagePosition() {
        EtkDataImage dataImage = getUnfilteredImages().getLast();
        String imagePosition = "0";
        if (dataImage != null) {
            imagePosition = dataImage.getBlattNr();
        }
        imagePosition = EtkDbHelper.formatLfdNr(Integer.valueOf(imagePosition) + 1); // Indexzeile bestimmen
        return imagePosition;
    }

    /**
     * Übernimmt und ergänzt die Felder von {@code attributes} um interne Felder nach den Anforderungen des EtkDataImage Objekts.
     *
     * @param attributes    DBDataObjectAttributes in Satzattributdarstellung
     * @param imagePosition interne Blattnummer
     * @return DBDataObjectAttributes mit internen Feldnamen
     */
    public DBDataObjectAttributes convertImageAttributes(DBDataObjectAttributes attributes, String imagePosition, EtkDataImage baseImage,
                                                         DBActionOrigin origin) {
        // With P_IMAGES present, a new attribute set with only I_IMAGES and I_PVER is built and
        // other input fields are dropped; otherwise the input object is changed in place and gets
        // empty I_IMAGES and I_PVER if missing. I_TIFFNAME, I_VER and I_BLATT always come from
        // this assembly and the given position.
        DBActionOrigin actualOrigin = getAttributeOrigin(origin);
        DBDataObjectAttributes imageAttributes = attributes;
        if (attributes.fieldExists("P_IMAGES")) { // Feldnamen anpassen
            imageAttributes = new DBDataObjectAttributes();
            imageAttributes.addField("I_IMAGES", attributes.getField("P_IMAGES").getAsString(), actualOrigin);
            imageAttributes.addField("I_PVER", attributes.getField("P_VER").getAsString(), actualOrigin);
        } else {
            if (!imageAttributes.fieldExists("I_IMAGES")) {
                imageAttributes.addField("I_IMAGES", "", actualOrigin);
            }
            if (!imageAttributes.fieldExists("I_PVER")) {
                imageAttributes.addField("I_PVER", "", actualOrigin);
            }
        }
        // Interne Felder hinzufügen
        imageAttributes.addField("I_TIFFNAME", getAsId().getKVari(), actualOrigin);
        imageAttributes.addField("I_VER", getAsId().getKVer(), actualOrigin);
        imageAttributes.addField("I_BLATT", imagePosition, actualOrigin);

        // Array-Felder der Tabelle IMAGES anpassen
        DbAttributeTable imageTable = getEtkProject().getProjectConfig().getDbConfig().getTable("IMAGES");
        if (imageTable != null) {
            ExtendedDataTypeProvider dataTypeProvider = null;
            String imageKey = null; // Cache für mehrfaches Lesen des imageKeys
            // Only array fields present in the attributes are handled. An empty array becomes a
            // null value with an empty id; otherwise the id is taken from baseImage when it has
            // one, else a new id is created.
            for (ConfigDataEntry entry : imageTable.getEntries()) {
                if (entry.isArrayField()) {
                    String fieldName = entry.getName();
                    DBDataObjectAttribute field = imageAttributes.getField(fieldName, false);
                    if (field == null) {
                        // Feld war nicht im übergebenen Satz enthalten => nix tun
                        continue;
                    }
                    if (dataTypeProvider == null) {
                        dataTypeProvider = EtkDataObject.getTempExtendedDataTypeProvider(getEtkProject(), "IMAGES");
                    }
                    EtkDataArray array = EtkDataArray.getNullForEmptyArray(field.getAsArray(dataTypeProvider));
                    if (array == null) {
                        // Leere Felder erhalten null als Value und eine leere ArrayID
                        field.setValueAsArray(null, actualOrigin);
                        field.setIdForArray("", actualOrigin);
                        continue;
                    }
                    String arrayId = null;
                    if (baseImage != null) { // Array-Id aus dem BasisImage nutzen, wenn es einen gibt
                        String bildArrayId = baseImage.getFieldValue(fieldName);
                        if (StringUtil.isNotEmpty(bildArrayId)) {
                            arrayId = bildArrayId;
                        }
                    }
                    // Keine ArrayId vom Basisimage? Dann ID aus Tiffname, Version und Blattnummer bestimmen
                    if (arrayId == null) {
                        // The key depends only on I_TIFFNAME, I_VER and I_BLATT, which are the
                        // same for every field, so it is built once per call.
                        if (imageKey == null) {
                            DataImageId imageId = new DataImageId(imageAttributes.getFieldValue("I_TIFFNAME"),
                                                                  imageAttributes.getFieldValue("I_VER"),
                                                                  imageAttributes.getFieldValue("I_BLATT"));
                            imageKey = imageId.toString("|");
                        }
                        arrayId = getEtkProject().getDbObjectsLayer().createNewArrayId(SqlNameUtils.getFullFieldName("IMAGES", fieldName), imageKey, false);
                    }
                    EtkDataArray imageArrayValue = new EtkDataArray(arrayId);
                    imageArrayValue.add(array.getArrayAsStringList());
                    field.setValueAsArray(imageArrayValue, actualOrigin);
                    field.setIdForArray(arrayId, actualOrigin);
                }
            }
        }

        return imageAttributes;
    }

    /**
     * Converts at the next free BlattNr, adds the image to the unfiltered list, drops the filtered
     * view so getImages rebuilds it, and marks the assembly modified.
     */
    protected synchronized EtkDataImage addOneImage(DBDataObjectAttributes imageAttributes, DBActionOrigin origin) {
        // EtkDataImage-Instanz bestimmen
        DBDataObjectAttributes attributes = convertImageAttributes(imageAttributes, origin);
        EtkDataImage newImage = EtkDataImage.createImage(getEtkProject(), getAsId(), attributes, origin);
        // Neues Bild in die interne Liste aufnehmen
        getUnfilteredImages().add(newImage, origin);
        clearFilteredImages();
        getAttributes().markAsModified();

        return newImage;
    }

    public DBDataObjectList<EtkDataImage> getUnfilteredImages() {
        return loadImages();
    }

    /**
     * Applies the project filter in the database language and caches the read-only result until
     * clearFilteredImages runs; repeated calls return the same list object.
     */
    public List<EtkDataImage> getImages() {
        List<EtkDataImage> filteredImagesList = getCache().filteredImages;
        if (filteredImagesList != null) {
            return filteredImagesList;
        }
        List<EtkDataImage> tempList = new ArrayList<>();
        for (EtkDataImage dataImage : getUnfilteredImages()) {
            if (getEtkProject().getFilter().matchesObject(dataImage, getEtkProject().getDatabaseLanguage())) {
                tempList.add(dataImage);
            }
        }
        // Listen-Objekt sollte nicht verändert werden
        List<EtkDataImage> resultList = Collections.unmodifiableList(tempList);
        getCache().filteredImages = resultList;
        return resultList;
    }

    public boolean hasImage(boolean onlyFiltered) {
        return getImageCount(onlyFiltered) > 0;
    }

    public boolean hasImage() {
        return hasImage(true);
    }

    /**
     * Filtered counts go through getImages and its cache; unfiltered counts may load the images.
     */
    public int getImageCount(boolean onlyFiltered) {
        if (onlyFiltered) {
            return getImages().size();
        } else {
            return getUnfilteredImages().size();
        }
    }

    public int getImageCount() {
        return getImageCount(true);
    }

    /**
     * Fügt ein neues Bild anhand der übergebenen Attribute hinzu.
     *
     * @param imageAttributes Bild-Attribute
     */
    public synchronized EtkDataImage addImage(DBDataObjectAttributes imageAttributes, DBActionOrigin origin) {
        return addOneImage(imageAttributes, origin);
    }

    public synchronized EtkDataImage addImage(String tiffName, DBActionOrigin origin) {
        return addImage(tiffName, "", true, origin);
    }

    public synchronized EtkDataImage addImage(String tiffName, String tiffVersion, boolean checkImageIdentityInDBVersion, DBActionOrigin origin) {
        return addImage(new DataImageId(tiffName, tiffVersion, ""), checkImageIdentityInDBVersion, origin);
    }

    /**
     * An empty BlattNr is replaced by the next free one. When the check is off or the image is not
     * in the database its attributes start empty; otherwise its current values stay and only
     * I_IMAGES and I_PVER are overwritten.
     */
    public synchronized EtkDataImage addImage(DataImageId imageId, boolean checkImageIdentityInDBVersion, DBActionOrigin origin) {
        DBActionOrigin actualOrigin = getAttributeOrigin(origin);
        String tiffName = imageId.getITiffName();
        String tiffVersion = imageId.getIVer();
        String imagePosition = imageId.getIBlatt();
        if (imagePosition.isEmpty()) {
            imagePosition = getNextImagePosition(); // Position der internen Blattnummer bestimmen
        }
        EtkDataImage image = EtkDataObjectFactory.getImage(getEtkProject(), getAsId(), imagePosition, tiffName, tiffVersion);
        // Attribute mit leeren Werten anlegen, falls nicht geprüft werden soll oder das Bild noch nicht in der DB existiert
        if (!checkImageIdentityInDBVersion || !image.existsInDB()) {
            image.initAttributesWithEmptyValues(actualOrigin);
        }
        // Eigene Attribute noch füllen
        image.setFieldValue("I_IMAGES", tiffName, actualOrigin);
        image.setFieldValue("I_PVER", tiffVersion, actualOrigin);

        getUnfilteredImages().add(image, actualOrigin);
        clearFilteredImages();
        getAttributes().markAsModified();
        return image;
    }

    /**
     * imageNumber indexes the unfiltered list, not the filtered view. With updateIndex the
     * remaining images are renumbered from one; the result is always true.
     */
    public synchronized boolean deleteImage(int imageNumber, boolean updateIndex, DBActionOrigin origin) // imageNumber ist die Position in der Liste
    {
        getUnfilteredImages().delete(imageNumber, origin);
        clearFilteredImages();

        // Indexnummern neu berechnen
        if (updateIndex) {
            reorderImageIndexNumbers(origin);
        }
        getAttributes().markAsModified();
        return true;
    }

    /**
     * Ersetzt das EtkDataImage an dem im Parameter {@code imageNumber} beschriebenen Index gegen ein neues EtkDataImage,
     * das aus den Attributen {@code imageAttributes} des neuen EtkDataImage generiert wird.
     *
     * @param imageNumber     Position in der Bild-Liste
     * @param imageAttributes DBDataObjectAttributes in generischer Darstellung
     * @return neu erzeuge EtkDataImage Instanz
     */
    public synchronized EtkDataImage replaceImage(int imageNumber, DBDataObjectAttributes imageAttributes, DBActionOrigin origin) {
        // The new image takes the BlattNr of the image it replaces, so the numbering of the others
        // stays unchanged.
        DBDataObjectAttributes attributes = convertImageAttributes(imageAttributes, getUnfilteredImages().get(imageNumber).getBlattNr(), null, origin);
        EtkDataImage newImage = EtkDataImage.createImage(getEtkProject(), getAsId(), attributes, origin);
        // Neues Bild in die interne Liste aufnehmen
        getUnfilteredImages().replace(imageNumber, newImage, origin);
        getAttributes().markAsModified();
        return newImage;
    }

    /**
     * Assigns formatLfdNr(1..n) in list order. If an old number is still handed out, another image
     * takes over that id, so setDeleteOldId(false) is called. Example: [2, 1] becomes [1, 2]; both
     * old numbers stay in use, so neither old id is flagged for deletion.
     */
    public synchronized boolean reorderImageIndexNumbers(DBActionOrigin origin) {
        // Indexnummern neu berechnen
        java.util.List<EtkDataImage> unfilteredImages = getUnfilteredImages().getAsList();
        java.util.List<String> indexNumbers = new ArrayList<String>(unfilteredImages.size());
        for (int i = 1; i <= unfilteredImages.size(); i++) {
            indexNumbers.add(EtkDbHelper.formatLfdNr(i));
        }
        int number = 0;
        for (EtkDataImage image : unfilteredImages) {
            String oldBlattNr = image.getBlattNr();
            String newBlattNr = indexNumbers.get(number);
            if (!oldBlattNr.equals(newBlattNr)) {
                image.setBlattNr(newBlattNr, origin);
                if (indexNumbers.contains(oldBlattNr)) {
                    image.setDeleteOldId(false);
                }
            }
            number++;
        }
        getAttributes().markAsModified();
        return true;
    }

    /**
     * The swap moves the images, and the renumbering then gives them BlattNr values that match
     * their new positions.
     */
    public synchronized boolean swapImage(int oldPosition, int newPosition, DBActionOrigin origin) {
        // Liste ändern
        getUnfilteredImages().swap(oldPosition, newPosition, origin);

        // Indexnummern neu berechnen
        reorderImageIndexNumbers(origin);

        getAttributes().markAsModified();
        return true;
    }

    /**
     * Read-only view of the cached filtered list, sorted by the ebene's sort field.
     */
    public List<EtkDataPartListEntry> getPartList(EtkEbenenDaten ebene) {
        List<EtkDataPartListEntry> list = getPartListFiltered(ebene);
        return Collections.unmodifiableList(list);
    }

    /**
     * Stops at the first entry that can be ordered.
     */
    public boolean hasOrderableParts() {
        boolean result = false;
        java.util.List<EtkDataPartListEntry> entries = getPartList(getEbene());
        for (EtkDataPartListEntry entry : entries) {
            if (entry.canOrderEntry()) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Liefert die Liste der benötigten Column-Felder für die Stücklisteneinträge. Sind Felder aus MAT bzw. PREISE
     * enthalten, so werden die Primärschlüsselfelder der jeweiligen Tabellen ergänzt.
     *
     * @param ebene
     * @return
     */
    public PartlistFieldList getMustResultFieldsForPartListEntries(EtkEbenenDaten ebene, boolean subAssemblySubsetOnly) {
        PartlistFieldList mustResultFields = getMustResultFieldsForPartListEntriesWithoutPrimaryKeys(ebene, subAssemblySubsetOnly);

        boolean hasMatFields = false;
        boolean hasPriceFields = false;
        for (SingleFieldColumn column : mustResultFields.getFields()) {
            if (column.getKey().getTableName().equals("MAT")) {
                hasMatFields = true;
            }
            if (column.getKey().getTableName().equals("PREISE")) {
                hasPriceFields = true;
            }
            if (hasMatFields && hasPriceFields) {
                break;
            }
        }
        // Die Primärschlüssel von MAT werden auch für die Preise benötigt
        if (hasMatFields || hasPriceFields) {
            for (String pkField : getEtkProject().getProjectConfig().getDbConfig().getTable("MAT").getPrimaryKeyFields()) {
                addDisplayFieldIfNotExists(mustResultFields, SqlNameUtils.getFullFieldName("MAT", pkField), getEtkProject());
            }
        }
        if (hasPriceFields) {
            for (String pkField : getEtkProject().getProjectConfig().getDbConfig().getTable("PREISE").getPrimaryKeyFields()) {
                addDisplayFieldIfNotExists(mustResultFields, SqlNameUtils.getFullFieldName("PREISE", pkField), getEtkProject());
            }
        }
        return mustResultFields;
    }

    /**
     * Erstellt aus der EtkEbenenDaten-Instanz und den im Stücklistenauszug hartverdrahteten Feldern aus {@code KATALOG}
     * die Liste der benötigten Column-Felder.
     *
     * @param ebene
     * @return
     */
    protected PartlistFieldList getMustResultFieldsForPartListEntriesWithoutPrimaryKeys(EtkEbenenDaten ebene, boolean subAssemblySubsetOnly) {
        PartlistFieldList displayFields = new PartlistFieldList();

        // Felder der Ebene übernehmen
        if (ebene != null) {
            displayFields.addAll(ebene);
        }

        // zusätzlich alle hartverdrahteten Felder
        List<String> mustHaveFields = ArrayUtil.toArrayList("K_VARI", "K_VER", "K_LFDNR", "K_SACH", "K_SVER", "K_ART", "K_MATNR", "K_MVER", "K_EBENE", "K_BESTFLAG");
        // Ab Konfigurationsversion 4.6 ist auch das Feld K_SEQNR Pflicht in KATALOG
        if (getEtkProject().getProjectConfig().getDatabaseVersion() >= 4.6) {
            mustHaveFields.add("K_SEQNR");
        }

        for (String mustHaveField : mustHaveFields) {
            addDisplayFieldIfNotExists(displayFields, SqlNameUtils.getFullFieldName("KATALOG", mustHaveField), getEtkProject());
        }

        if (ebene != null) {
            // Zusätzlich Sortierfeld der Ebene
            String sortField = ebene.getField3();

            if (!sortField.isEmpty()) {
                addDisplayFieldIfNotExists(displayFields, sortField, getEtkProject());
            }
        } else {
            addDisplayFieldIfNotExists(displayFields, SqlNameUtils.getFullFieldName("KATALOG", "K_POS"), getEtkProject());
        }

        // Filter könnten zusätzliche Felder der Stückliste verwenden -> müssen wir auch laden.
        for (String filterFieldName : getEtkProject().getFilter().getColumnNames("KATALOG", "MAT", "PREISE")) {
            // Config is applied only to columns newly added here; existing ones keep their
            // settings.
            SingleFieldColumn column = addDisplayFieldIfNotExists(displayFields, filterFieldName, getEtkProject());
            if (column != null) {
                column.applyConfig(getEtkProject().getProjectConfig());
            }
        }

        return displayFields;
    }

    /**
     * Gibt {@code null} zurück wenn das Feld bereits existiert. Das Feld muss ja nicht mehr hinzugefügt werden.
     *
     * @param columnList
     * @param field
     */
    private static SingleFieldColumn addDisplayFieldIfNotExists(PartlistFieldList columnList, String field, EtkProject project) {
        int index = columnList.indexOfField(field);
        if (index == -1) {
            SingleFieldColumn column = new SingleFieldColumn(field, project.getProjectConfig());
            columnList.addField(column);
            return column;
        }
        return null;
    }

    public synchronized void clearPartListEntriesForEdit() {
        getCache().clearPartListEntriesForEdit();
    }

    /**
     * @return alle Felder der Tabelle mit Tabellennamen
     */
    private PartlistFieldList getAllDisplayFieldsOfTable(String table) {
        PartlistFieldList displayFields = new PartlistFieldList();
        DbAttributeTable dbAttributeTable = getEtkProject().getProjectConfig().getDbConfig().getTable(table);
        if (dbAttributeTable != null) {
            for (ConfigDataEntry configDataEntry : dbAttributeTable.getEntries()) {
                SingleFieldColumn column = new SingleFieldColumn(
                        SqlNameUtils.getFullFieldName(table, configDataEntry.getName()),
                        configDataEntry.isMultiLanguage(),
                        configDataEntry.isArrayField()
                );
                column.applyConfig(getEtkProject().getProjectConfig());
                displayFields.addField(column);
            }
        }
        return displayFields;
    }

    /**
     * Sorts the given list in place, then copies it into a new EtkDataPartListEntryList. Keys are
     * sortParameter (if set), K_SEQNR from version 4.6, then K_LFDNR; each pair is compared
     * through the normalizing cache and plugin sort options, and the first difference decides.
     * With ascending false every key's result is negated.
     */
    public static DBDataObjectList<EtkDataPartListEntry> sortPartList(List<EtkDataPartListEntry> list, String sortParameter, final EtkProject etkProject,
                                                                      final NormalizedCache sortHelper, final boolean caseSensitive, final boolean ascending,
                                                                      Object sortSource) {
        final List<String> sortFields = new ArrayList<>();
        if (sortParameter != null && !sortParameter.isEmpty()) {
            sortFields.add(sortParameter);
        }
        if (etkProject.getProjectConfig().getDatabaseVersion() >= 4.6) {
            sortFields.add(SqlNameUtils.getFullFieldName("KATALOG", "K_SEQNR")); // SEQNR ab 4.6
        }
        sortFields.add(SqlNameUtils.getFullFieldName("KATALOG", "K_LFDNR"));

        // Daten für den String-Vergleich
        final SortOptions sortOptions = EtkPluginApi.getSortCriteria(sortSource, sortParameter);
        final String language = etkProject.getDatabaseLanguage();
        final boolean isDate;
        final int dateLength;
        // The date check depends only on sortParameter, but it applies to every key in the
        // comparator loop, K_SEQNR and K_LFDNR included.
        if (StringUtil.isNotEmpty(sortParameter)) {
            EtkFieldType fieldType = etkProject.getTableDef(sortParameter).getFieldType();
            if (fieldType == EtkFieldType.feDate) {
                isDate = true;
                dateLength = 8;
            } else if (fieldType == EtkFieldType.feDateTime) {
                isDate = true;
                dateLength = 14;
            } else {
                isDate = false;
                dateLength = 0;
            }
        } else {
            isDate = false;
            dateLength = 0;
        }

        Collections.sort(list, new Comparator<EtkDataPartListEntry>() {
            @Override
            public int compare(EtkDataPartListEntry firstEntry, EtkDataPartListEntry secondEntry) {
                for (String sortField : sortFields) {
                    if (!sortField.isEmpty()) {
                        String firstValue;
                        String secondValue;
                        // Non-empty date values are left-padded with '0' to 8 or 14 characters, so
                        // "123" with length 8 becomes "00000123"; empty values stay empty.
                        if (isDate) {
                            // Datumsfelder mit '0' auf die volle Länge auffüllen
                            firstValue = firstEntry.getFieldValueFromAllPartListTables(sortField, language);
                            if (!firstValue.isEmpty()) {
                                firstValue = StringUtil.padLeft(firstValue, '0', dateLength);
                            }
                            secondValue = secondEntry.getFieldValueFromAllPartListTables(sortField, language);
                            if (!secondValue.isEmpty()) {
                                secondValue = StringUtil.padLeft(secondValue, '0', dateLength);
                            }
                        } else {
                            // Formatierte Werte vergleichen
                            firstValue = firstEntry.getFormattedStringValueFromAllPartListTables(sortField, language);
                            secondValue = secondEntry.getFormattedStringValueFromAllPartListTables(sortField, language);
                        }
                        int result = sortHelper.normalizeWith(firstValue, caseSensitive, sortOptions)
                                .compareTo(sortHelper.normalizeWith(secondValue, caseSensitive, sortOptions));
                        if (result != 0) {
                            return ascending ? result : -result;
                        }
                    }
                }
                return 0;
            }
        });
        DBDataObjectList<EtkDataPartListEntry> resultList = new EtkDataPartListEntryList();
        resultList.addAll(list, DBActionOrigin.FROM_DB);
        return resultList;
    }

    /**
     * Defaults: no extra display fields, prices loaded.
     */
    public DBDataObjectList<EtkDataPartListEntry> getPartListUnfiltered(EtkEbenenDaten ebene) {
        return getPartListUnfiltered(ebene, false, true);
    }

    /**
     * On a cache miss the whole AssemblyCache is reset and the list is loaded inside a pseudo
     * transaction that the finally block always ends. With allDisplayFields every configured
     * KATALOG field is loaded plus the required columns. The loaded columns are stored so later
     * requests can be checked. With an ebene the result is a sorted copy cached per sort field and
     * language; without one the loaded order is returned.
     */
    public synchronized DBDataObjectList<EtkDataPartListEntry> getPartListUnfiltered(EtkEbenenDaten ebene, boolean allDisplayFields, boolean loadPrices) {
        AssemblyCache cache = getCache();
        PartlistFieldList mustResultFields = cache.getMustResultFieldsForPartListEntries(ebene, false);
        DBDataObjectList<EtkDataPartListEntry> partList = cache.getUnfilteredPartList(allDisplayFields, loadPrices, mustResultFields);
        if (partList == null) {
            cache.reset();

            // Laden innerhalb einer Pseudo-Transaktion für das aktive ChangeSet
            startPseudoTransactionForActiveChangeSet(true);
            try {
                PartlistFieldList displayFields;
                if (allDisplayFields) {
                    cache.setAllDisplayFieldsLoaded(true);
                    displayFields = getAllDisplayFieldsOfTable("KATALOG");
                    for (SingleFieldColumn sf : mustResultFields.getFields()) {
                        displayFields.addFieldIfAbsent(sf);
                    }
                } else {
                    displayFields = mustResultFields;
                }

                partList = loadPartlistUsingCache(false, displayFields, loadPrices);
                cache.setPricesLoaded(loadPrices);
                setChildren(CHILDREN_NAME_PART_LIST_ENTRIES, partList);
                cache.setMustResultFields(displayFields);
            } finally {
                stopPseudoTransactionForActiveChangeSet();
            }
        }
        if (ebene == null) {
            return partList;
        }
        DBDataObjectList<EtkDataPartListEntry> sortedList = cache.getFilteredPartList(ebene.getField3(), getEtkProject().getDatabaseLanguage(), allDisplayFields, loadPrices, mustResultFields);
        if (sortedList == null) {
            sortedList = sortPartList(partList, ebene.getField3());
            cache.putFilteredPartList(sortedList, ebene.getField3(), getEtkProject().getDatabaseLanguage());
        }
        return sortedList;
    }

    /**
     * Case-sensitive, ascending, with this assembly as sort source for the plugin criteria.
     */
    private DBDataObjectList<EtkDataPartListEntry> sortPartList(DBDataObjectList<EtkDataPartListEntry> partList, String sortField) {
        return sortPartList(partList.getAsList(), sortField, getEtkProject(), getCache().sortHelper, true, true, this);
    }

    /**
     * Runs the project filter on the list returned by getAsList and returns that same list.
     */
    protected List<EtkDataPartListEntry> filterList(DBDataObjectList<EtkDataPartListEntry> partList, String language) {
        List<EtkDataPartListEntry> filteredList = partList.getAsList();

        // Filter anwenden
        getEtkProject().getFilter().filterObjects(filteredList, language);

        return filteredList;
    }

    /**
     * Liefert die gefilterte und sortierte Stückliste zurück
     *
     * @param ebene
     * @return
     */
    protected synchronized List<EtkDataPartListEntry> getPartListFiltered(EtkEbenenDaten ebene) {
        String sortField = "";
        if (ebene != null) {
            sortField = ebene.getField3();
        }

        AssemblyCache cache = getCache();
        PartlistFieldList mustResultFields = cache.getMustResultFieldsForPartListEntries(ebene, false);
        List<EtkDataPartListEntry> filteredList = cache.getFilteredEntryList(sortField, getEtkProject().getDatabaseLanguage(), mustResultFields);
        if (filteredList == null) {
            filteredList = filterList(getPartListUnfiltered(ebene), getEtkProject().getDatabaseLanguage());
            cache.putFilteredEntryList(filteredList, sortField, getEtkProject().getDatabaseLanguage());
        }
        return filteredList;
    }

    /**
     * Linear search of the filtered list in the ebene's order; the first match wins.
     */
    public EtkDataPartListEntry getPartListEntryFromKLfdNr(String kLfdNr) {
        if (kLfdNr.equals(K_LFDNR_NOT_IN_ASSEMBLY)) {
            return null;
        }
        List<EtkDataPartListEntry> partList = getPartList(getEbene());
        for (EtkDataPartListEntry entry : partList) {
            if (entry.getAsId().getKLfdnr().equals(kLfdNr)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Searches the unfiltered list, so entries hidden by the project filter are also found.
     */
    public EtkDataPartListEntry getPartListEntryFromKLfdNrUnfiltered(String kLfdNr) {
        if (kLfdNr.equals(K_LFDNR_NOT_IN_ASSEMBLY)) {
            return null;
        }
        for (EtkDataPartListEntry entry : getPartListUnfiltered(null)) {
            if (entry.getAsId().getKLfdnr().equals(kLfdNr)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Uses the filtered list without an ebene and returns the first entry with that part.
     */
    public EtkDataPartListEntry getPartListEntryFromMat(PartId partId) {
        List<EtkDataPartListEntry> partList = getPartList(null);
        for (EtkDataPartListEntry entry : partList) {
            if (entry.getPart().getAsId().equals(partId)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Root is the id ("0", "").
     */
    public boolean isRoot() {
        return getAsId().equals(ROOT_ASSEMBLY_ID);
    }

    /**
     * When a valid full list is loaded, its sorted version is returned, including entries that are
     * not subassemblies, so callers check isAssembly(). Otherwise a subassembly-only extract is
     * loaded once into cachedPartList and sorted copies are cached per sort field and language.
     */
    protected synchronized DBDataObjectList<EtkDataPartListEntry> getSubAssemblyOrPartListEntries(EtkEbenenDaten ebene) {
        DBDataObjectList<EtkDataPartListEntry> list;
        AssemblyCache cache = getCache();
        PartlistFieldList mustResultFields = cache.getMustResultFieldsForPartListEntries(ebene, true);
        if (cache.getUnfilteredPartList(false, false, mustResultFields) != null) {
            list = getPartListUnfiltered(ebene);
        } else {
            list = cache.getCachedPartList();
            if (list == null) {
                // Laden innerhalb einer Pseudo-Transaktion für das aktive ChangeSet
                startPseudoTransactionForActiveChangeSet(true);
                try {
                    list = loadPartlistUsingCache(true, mustResultFields, false);
                } finally {
                    stopPseudoTransactionForActiveChangeSet();
                }
                cache.setCachedPartList(list);
            }
            if (ebene != null) {
                DBDataObjectList<EtkDataPartListEntry> sortedList = cache.getSortedPartList(ebene.getField3(), getEtkProject().getDatabaseLanguage());
                if (sortedList == null) {
                    sortedList = sortPartList(cache.getCachedPartList(), ebene.getField3());
                    cache.putSortedPartList(sortedList, ebene.getField3(), getEtkProject().getDatabaseLanguage());
                }
                list = sortedList;
            }
        }
        return list;
    }

    /**
     * Stops at the first subassembly, or at the first one that passes the project filter when
     * applyFilter is set.
     */
    public synchronized boolean hasSubAssemblies(boolean applyFilter) {
        for (EtkDataPartListEntry entry : getSubAssemblyOrPartListEntries(null)) {
            if (entry.isAssembly()) {
                if (applyFilter) {
                    if (getEtkProject().getFilter().matchesObject(entry, getEtkProject().getDatabaseLanguage())) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized List<EtkDataPartListEntry> getSubAssemblyEntries(boolean onlyFiltered) {
        return getSubAssemblyEntries(onlyFiltered, getEbene());
    }

    /**
     * Removes from the end so earlier indexes stay valid while filtering; the result is read-only.
     */
    public synchronized List<EtkDataPartListEntry> getSubAssemblyEntries(boolean onlyFiltered, EtkEbenenDaten ebene) {
        DBDataObjectList<EtkDataPartListEntry> partList = getSubAssemblyOrPartListEntries(ebene);
        List<EtkDataPartListEntry> filteredList = new ArrayList<EtkDataPartListEntry>();
        for (EtkDataPartListEntry entry : partList) {
            if (entry.isAssembly()) {
                filteredList.add(entry);
            }
        }
        if (onlyFiltered) {
            for (int i = filteredList.size() - 1; i >= 0; i--) {
                if (!getEtkProject().getFilter().matchesObject(filteredList.get(i), getEtkProject().getDatabaseLanguage())) {
                    filteredList.remove(i);
                }
            }
        }
        return Collections.unmodifiableList(filteredList);
    }


    /**
     * Queries KATALOG rows whose K_SACH/K_SVER point to this assembly and skips the assembly's own
     * row, in which K_VARI/K_VER also match. Entries are built from the attributes, not from the
     * parents' cached lists.
     */
    public List<EtkDataPartListEntry> getParentAssemblyEntries(boolean onlyFiltered) {
        List<EtkDataPartListEntry> filteredList = new ArrayList<EtkDataPartListEntry>();
        for (DBDataObjectAttributes attributes : getEtkProject().getDbObjectsLayer().getAttributeList("KATALOG",
                                                                                                        new String[]{"K_SACH", "K_SVER"},
                                                                                                        new String[]{getAsId().getKVari(), getAsId().getKVer()})) {
            if ((attributes.getField("K_VARI").getAsString().equals(getAsId().getKVari()))
                && (attributes.getField("K_VER").getAsString().equals(getAsId().getKVer()))) {
                continue;
            }
            EtkDataPartListEntry entry = EtkDataObjectFactory.getPartListEntry(getEtkProject(),
                                                                               attributes);
            if (onlyFiltered && !getEtkProject().getFilter().matchesObject(entry, getEtkProject().getDatabaseLanguage())) {
                continue;
            }
            filteredList.add(entry);
        }
        return filteredList;
    }

    /**
     * Filters KATALOG only by K_BMK, so matching rows of every assembly are returned.
     */
    public DBDataObjectAttributesList getAttributesWithBMK(String bmk) {
        return getEtkProject().getDbObjectsLayer().getAttributeList("KATALOG", new String[]{"K_BMK"}, new String[]{bmk});
    }

    /**
     * Negative or too large indexes give null instead of an exception.
     */
    public EtkDataImage getImage(int i, boolean applyFilter) {
        if (i < 0) {
            return null;
        }
        if (applyFilter) {
            List<EtkDataImage> images = getImages();
            if (i < images.size()) {
                return images.get(i);
            }
        } else {
            DBDataObjectList<EtkDataImage> images = getUnfilteredImages();
            if (i < images.size()) {
                return images.get(i);
            }
        }
        return null;
    }

    public EtkDataImage getImage(int i) {
        return getImage(i, true);
    }


    public String getHeading1(int imageNumber, PartsListEntries entries) {
        return getHeading1(null, imageNumber, entries, null, null);
    }

    /**
     * Missing arguments take the project's defaults. The root name is resolved before
     * viewerLanguage is defaulted, so it receives the caller's value. The first heading uses the
     * ebene's list1 and label and falls back to material number and text.
     */
    public String getHeading1(String projectDisplayName, int imageNumber, PartsListEntries entries, String language, String viewerLanguage) {
        if (projectDisplayName == null) {
            projectDisplayName = getEtkProject().getProjectConfig().getCatalogRootName(viewerLanguage);
        }
        if (viewerLanguage == null) {
            viewerLanguage = getEtkProject().getViewerLanguage();
        }
        if (language == null) {
            language = getEtkProject().getDatabaseLanguage();
        }

        EtkEbenenDaten ebene = getEbene();
        return getHeading(ebene.getList1(), ebene.getMultiLangLabel(), projectDisplayName, entries, imageNumber, language, viewerLanguage, true);
    }

    /**
     * Liefert die Überschrift wie {@link #getHeading1(String, int, PartsListEntries, String, String)}, aber mit
     * Zeilenumbrüchen ersetzt durch Leerzeichen.
     *
     * @param projectDisplayName
     * @param imageNumber
     * @param entries
     * @param language
     * @param viewerLanguage
     * @return
     */
    public String getHeading1SingleLine(String projectDisplayName, int imageNumber, PartsListEntries entries, String language, String viewerLanguage) {
        // CRLF is replaced first, so "A\r\nB" becomes "A B" with one space, not two.
        return getHeading1(projectDisplayName, imageNumber, entries, language, viewerLanguage).replace("\r\n", " ").replace("\n", " ").replace("\r", " ");
    }

    public String getHeadingForAssemblyTree(int imageNumber, PartsListEntries entries) {
        return getHeading1(imageNumber, entries);
    }

    /**
     * Uses list2 and the description, takes the template in the viewer language and has no
     * material fallback.
     */
    public String getHeading2(int imageNumber, PartsListEntries entries) {
        EtkEbenenDaten ebene = getEbene();
        return getHeading(ebene.getList2(), ebene.getMultiLangDescription(), "", entries, imageNumber, getEtkProject().getDatabaseLanguage(),
                          getEtkProject().getViewerLanguage(), false);
    }

    /**
     * Builds one SELECT with a column per heading field: real columns for configured fields,
     * literals for PREISE, FUNCTION, IMAGES, tables in OldSystemTables and unknown fields. For
     * each multi-language field one or two lookup columns are appended after them. Only the first
     * row is read, and each value is then taken from a plugin, the price, the images, page
     * numbers, or the row.
     */
    private List<String> queryHeading(List<String> list, int imageNumber, PartsListEntries entries, String language) {
        //Suchfelder zusammenbauen und Lookupfelder bestimmen.
        List<String> searchFeldList = new ArrayList<>();
        List<Integer> lookupList = new ArrayList<>();

        boolean isVersionGreate62 = getEtkProject().getProjectConfig().getDatabaseVersion() >= 6.2d;

        int pos = 0;
        for (String s : list) {
            String tabelle = SqlNameUtils.extractTableName(s);
            String feld = SqlNameUtils.extractFieldName(s);

            ConfigDataEntry dataEntry = getEtkProject().getProjectConfig().getFieldDescription(tabelle, feld);

            if (OldSystemTables.contains(tabelle)) {
                searchFeldList.add("''");
            } else if (tabelle.equals("PREISE")) {
                // Preise werden separat ermittelt
                searchFeldList.add("''");
            } else if (tabelle.equals("IMAGES")) {
                // The lower-cased field name is selected as a literal only to keep positions; the
                // value comes from getImages below.
                searchFeldList.add("'" + s.toLowerCase() + "'");
            } else if (dataEntry != null) {
                if (dataEntry.isMultiLanguage()) {
                    lookupList.add(pos);
                }
                searchFeldList.add(s.toLowerCase());
            } else if (tabelle.equals("FUNCTION")) {
                searchFeldList.add("''");
            } else {
                searchFeldList.add("''");
            }

            pos++;

        }
        // Spalten der Lookup-Tabellen
        for (int i = 0; i < lookupList.size(); i++) {
            // Alias "s<i>_<field>", capped at 29 characters; for i=0 and field K_TEXT it is
            // "s0_K_TEXT". From version 6.2 a second column with suffix "L" reads S_BENENN_LANG.
            String aliasSearch = "s" + Integer.toString(i);
            int pos2 = lookupList.get(i);
            String completeSearchName = SqlNameUtils.extractFieldName(list.get(pos2)).replace(".", "_");
            String ali = aliasSearch + "_" + completeSearchName;
            if (ali.length() > 29) {
                ali = ali.substring(0, 29); // Alias auf maximal 29 Zeichen begrenzen
            }
            searchFeldList.add(aliasSearch + ".S_BENENN as " + ali);

            if (isVersionGreate62) {
                String aliasLang = ali + "L";
                searchFeldList.add(aliasSearch + ".S_BENENN_LANG as " + aliasLang);
            }
        }

        DbStatement query = getEtkProject().getDatabase2().getDatabase(DBDatabaseDomain.MAIN).createSqlBuilder();
        query.setSelect(new SelectTerm2(searchFeldList))
                .setFrom(new TableNamesTerm("KATALOG".toLowerCase()))
                .addJoin(new LeftJoinTerm("MAT".toLowerCase(),
                                          new SqlCompareTerm(SqlNameUtils.getFullFieldName("KATALOG", "K_MATNR").toLowerCase(),
                                                             "=",
                                                             new SelectTerm2(SqlNameUtils.getFullFieldName("MAT", "M_MATNR").toLowerCase())),
                                          new SqlCompareTerm(SqlNameUtils.getFullFieldName("KATALOG", "K_MVER").toLowerCase(),
                                                             "=",
                                                             new SelectTerm2(SqlNameUtils.getFullFieldName("MAT", "M_VER").toLowerCase()))
                         )
                );
        //Lookup Tables
        for (int s = 0; s < lookupList.size(); s++) {
            int pos2 = lookupList.get(s);
            String aliasSearch = "s" + Integer.toString(s);
            String feldName = list.get(pos2);
            String completeSearchName = SqlNameUtils.extractFieldName(feldName);
            String tableName = SqlNameUtils.extractTableName(feldName);
            // With fallback languages the lookup join is built through the project-aware overload.
            if (getEtkProject().hasFallbackLanguages()) {
                LookupJoinHelper.addJoinColumn(getEtkProject(), query, tableName, completeSearchName, tableName, aliasSearch, language, true);
            } else {
                LookupJoinHelper.addJoinColumn(query,
                                               tableName,
                                               completeSearchName,
                                               aliasSearch,
                                               completeSearchName,
                                               language);
            }
        }
        // Placeholders are bound in order: K_VARI and K_VER get sachVari/sachVer, K_SACH and
        // K_SVER get this assembly's key. By default this selects the assembly's own row.
        query
                .addWhere(new SqlCompareTerm(SqlNameUtils.getFullFieldName("KATALOG", "K_VARI").toLowerCase(), "=", SqlCompareTerm.PARAMETER_PLACEHOLDER))
                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName("KATALOG", "K_VER").toLowerCase(), "=", SqlCompareTerm.PARAMETER_PLACEHOLDER))
                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName("KATALOG", "K_SACH").toLowerCase(), "=", SqlCompareTerm.PARAMETER_PLACEHOLDER))
                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName("KATALOG", "K_SVER").toLowerCase(), "=", SqlCompareTerm.PARAMETER_PLACEHOLDER))
        ;

        ParameterList paramList = new ParameterList();
        AssemblyId parentAsId = getAsId();
        String kVari = parentAsId.getKVari();
        String kVer = parentAsId.getKVer();
        String sachVari = kVari;
        String sachVer = kVer;
        PartListEntryId kAsId = null;
        // Ist das Flag der Ebene gesetzt, wird der vorletzte Eintrag des Pfads als Parent verwendet
        if (entries != null) {
            // With the ebene flag set and a path longer than one, K_VARI/K_VER come from the
            // second-to-last path element, so its row pointing to this assembly supplies the
            // values.
            if ((entries.size() > 1) && getEbene().isFlag()) {
                kAsId = entries.get(entries.size() - 2);
                sachVari = kAsId.getKVari();
                sachVer = kAsId.getKVer();
            }
        }
        paramList.addStrings(sachVari, sachVer, kVari, kVer);
        // try-with-resources closes the result set even if formatting throws. With no row the
        // result stays empty, and getHeading then shows the key.
        try (DBResultSet dbResultSet = query.executeQuery(paramList)) {
            List<String> result = new ArrayList<>();
            boolean hasnext = dbResultSet.next();
            if (hasnext) {
                List<String> rowValues = dbResultSet.getRowValues();
                for (int i = 0; i < list.size(); i++) {
                    String ans = "";
                    String sfield = list.get(i);
                    String tabName = SqlNameUtils.extractTableName(sfield);
                    String feldName = SqlNameUtils.extractFieldName(sfield);

                    // Zuerst prüfen, ob ein Plugin den Wert liefert
                    String plugFieldValue = EtkPluginApi.getAssemblyText(this, entries, tabName, feldName);
                    if (plugFieldValue != null) {
                        ans = plugFieldValue;
                    } else {
                        //nun der Standardfall
                        if (tabName.equals("PREISE")) {
                            // Preis zur aktuellen Währung und zum aktuellen Land
                            DBDataObjectAttributes priceAttribuutes = getPart().getPriceForActCurrencyAndCountry().getAttributes();
                            if (priceAttribuutes != null) {
                                ans = priceAttribuutes.getFieldValue(feldName);
                                ans = getEtkProject().getDbConfig().formatValue(tabName, feldName, ans, language);
                            }
                        } else if (tabName.equals("IMAGES")) {
                            List<EtkDataImage> images = getImages();
                            int images_size = images.size();
                            if ((imageNumber >= 0) && (images_size > imageNumber)) {
                                ans = images.get(imageNumber).getFieldValue(feldName, language, true);
                            }
                        } else if (tabName.equals("FUNCTION")) {
                            // Look for PageNr of Page
                            if (feldName.toLowerCase().equals("PageNr".toLowerCase())) {
                                if (imageNumber >= 0) {
                                    ans = String.valueOf(imageNumber + 1);
                                }
                            } else // Look for PageCount of Page
                                if (feldName.toLowerCase().equals("PageCount".toLowerCase())) {
                                    int pageCnt = getImageCount();
                                    if (pageCnt > 0) {
                                        ans = String.valueOf(pageCnt);
                                    }
                                }
                        } else {
                            // Werte der Lookup-Felder stehen hinter den normalen Feldern
                            int lookPos = lookupList.indexOf(i);
                            if (lookPos > -1) {
                                // Lookup values follow the normal columns. Example: 3 fields with
                                // the second as first lookup (lookPos 0) read S_BENENN at index 3
                                // and S_BENENN_LANG at 4, the latter preferred when not empty.
                                // Before 6.2 there is one column per lookup.
                                if (isVersionGreate62) {
                                    ans = rowValues.get(list.size() + (lookPos * 2));
                                    String ansLang = rowValues.get(list.size() + (lookPos * 2 + 1));
                                    if (!ansLang.isEmpty()) {
                                        ans = ansLang;
                                    }
                                } else {
                                    ans = rowValues.get(list.size() + lookPos);
                                }
                            } else {
                                ans = rowValues.get(i);
                            }
                            ans = getEtkProject().getDbConfig().formatValue(tabName, feldName, ans, language);
                        }
                    }
                    result.add(ans);
                }
            }
            return result;
        }
    }

    /**
     * The root gets only the given name. Otherwise the template comes from the multi-language text
     * with fallbacks, using assemblyLanguage for the first heading and viewerLanguage for the
     * second. An empty first heading falls back to "%1 (%2)" with MAT M_MATNR and M_TEXTNR, and a
     * plugin may replace the values.
     */
    protected String getHeading(List<String> list, EtkMultiSprache multiSprache, String name, PartsListEntries entries, int imageNumber,
                                String assemblyLanguage, String viewerLanguage, boolean materialDesc) {
        if (isRoot()) {
            return name;
        } else {
            String headingText;
            if (materialDesc) {
                // For the first heading the text is chosen by the assembly language, for the
                // second by the viewer language.
                headingText = multiSprache.getTextByNearestLanguage(assemblyLanguage, project.getFallbackLanguages());
            } else {
                headingText = multiSprache.getTextByNearestLanguage(viewerLanguage, project.getFallbackLanguages());
            }
            if (materialDesc && headingText.isEmpty()) { // kein Text vorhanden -> Materialnummer und Benennung
                headingText = "%1 (%2)";
                list = new ArrayList<>();
                list.add(SqlNameUtils.getFullFieldName("MAT", "M_MATNR"));
                list.add(SqlNameUtils.getFullFieldName("MAT", "M_TEXTNR"));
            }

            if (!list.isEmpty()) {
                List<String> values = queryHeading(list, imageNumber, entries, assemblyLanguage);

                List<String> partialValues = EtkPluginApi.filterAssemblyColumns(this, entries, list, values);
                if (partialValues != null) {
                    values = partialValues;
                }

                if (!values.isEmpty()) {
                    // Placeholders are filled from the values in list order, then the text is
                    // cleaned up; an empty value list shows "| K_VARI, K_VER |" instead.
                    return StringUtil.cleanUpText(StringUtil.replacePlaceholders(headingText, values));
                } else {
                    AssemblyId asId = getAsId();
                    return "| " + asId.getKVari() + ", " + asId.getKVer() + " |";
                }
            } else {
                return headingText;
            }
        }
    }


    /**
     * Liefert den Namen der Stücklistenebene zurück
     *
     * @return
     */
    public String getEbeneName() {
        if (ebeneName != null) {
            return ebeneName;
        }

        if (!getAsId().isValidId()) {
            return "";
        }
        final String kVari = getAsId().getKVari();
        final String kVer = getAsId().getKVer();

        // Aus dem Cache lesen
        String result = getEtkProject().getDatabase2().getEbeneNameCache().getCachedEbene(kVari, kVer);
        if (result != null) {
            return result;
        }

        // Ist der Satz geladen?
        result = getFieldValue("K_EBENE");

        // Sonst genau diese Spalte aus der Datenbank lesen:
        if (result.isEmpty()) {
            DBDataObjectAttributes attrib = getEtkProject().getDbObjectsLayer().loadAttributesByKey("KATALOG",
                                                                                              new String[]{"K_EBENE"},
                                                                                              new String[]{"K_VARI", "K_VER"},
                                                                                              new String[]{kVari, kVer});

            if (attrib != null) {
                result = attrib.getField("K_EBENE").getAsString();
            } else {
                result = "";
            }
        }

        // in den Cache schreiben, damit später der DB-Zugriff entfallen kann
        getEtkProject().getDatabase2().getEbeneNameCache().putCachedEbene(kVari, kVer, result);

        ebeneName = result;
        return result;
    }

    /**
     * Liefert die Stücklistenebene des Assembly zurück
     *
     * @return
     */
    public EtkEbenenDaten getEbene() {
        // Null without a project; otherwise the level configured for getEbeneName().
        EtkProject project = getEtkProject();
        if (project != null) {
            return project.getProjectConfig().getPartList().findLevel(getEbeneName());
        } else {
            return null;
        }
    }

    /**
     * Liefert die einzige Unterbaugruppe, wenn ausgeblendet
     *
     * @return die Unterbaugruppe als EtkDataPartListEntry aus der Stückliste oder null
     */
    public EtkDataPartListEntry getHiddenSingleSubAssembly(EtkEbenenDaten ebene) {
        if (ebene == null) {
            ebene = getEbene();
        }
        if (ebene.isFlag3()) {
            List<EtkDataPartListEntry> list = getSubAssemblyEntries(true, null);
            if (list.size() == 1) {
                return list.get(0);
            }
        }
        return null;
    }

    /**
     * Follows hidden single subassemblies down the tree; each further step uses that assembly's
     * own ebene.
     */
    public EtkDataAssembly getLastHiddenSingleSubAssemblyOrThis(EtkEbenenDaten ebene) {
        EtkDataAssembly currentAssembly = this;
        EtkDataPartListEntry subAssemblyEntry = getHiddenSingleSubAssembly(ebene);
        while (subAssemblyEntry != null) {
            currentAssembly = EtkDataObjectFactory.getAssembly(getEtkProject(), subAssemblyEntry.getDestinationAssemblyId());
            subAssemblyEntry = currentAssembly.getHiddenSingleSubAssembly(null);
        }
        return currentAssembly;
    }

    @Override
    public String toString() {
        return getAsId().toString();
    }

    /**
     * Like clearInt without the base class clear: attributes stay, and lists, images and the ebene
     * name are dropped.
     */
    public void unloadPartList() {
        setChildren(CHILDREN_NAME_PART_LIST_ENTRIES, null);
        setChildren(CHILDREN_NAME_IMAGES, null);
        clearCache();
    }

    /**
     * True only while a part list child is set, not merely while it is cached elsewhere.
     */
    public boolean isPartListLoaded() {
        return (getChildren(CHILDREN_NAME_PART_LIST_ENTRIES) != null);
    }

    /**
     * One usage position per parent entry, built from its owner assembly, part, entry id and
     * K_MENGE.
     */
    @Override
    public List<MechanicUsagePosition> getMechanicUsage(boolean filtered, boolean allSources) {
        List<MechanicUsagePosition> positions = new ArrayList<>();
        List<EtkDataPartListEntry> parentAssemblies = getParentAssemblyEntries(filtered);
        for (EtkDataPartListEntry entry : parentAssemblies) {
            positions.add(MechanicUsagePosition.createPartsEntry(entry.getAsId().getOwnerAssemblyId(), entry.getPart().getAsId(),
                                                                 entry.getAsId(), entry.getFieldValue("K_MENGE")));
        }
        return positions;
    }

    @Override
    public String getUsageDisplayText() {
        // -1 as image number leaves image-based and PageNr values empty.
        return getHeading1(null, -1, null, null, null);
    }

    @Override
    public ImageResource2 getUsageIcon() {
        // The ebene's text is used as icon name; an empty ebene name or text falls back to the
        // default module icon.
        String ebeneName = getEbeneName();
        if (ebeneName.length() > 0) {
            EtkEbenenDaten ebene = getEtkProject().getProjectConfig().getPartList().findLevel(ebeneName);
            if (!ebene.getText().isEmpty()) {
                String ebeneIconName = ebene.getText();
                ImageResource2 ebeneIcon = ImageResource2.forName(ebeneIconName);
                return ebeneIcon;
            }
        }
        return DefaultImages.MODULE.resolveIcon();
    }

    @Override
    public MechanicUsageType getUsageType() {
        return MechanicUsageType.ASSEMBLY;
    }

    /**
     * Unless forceAll, the filtered part list and images are loaded first, so the children are
     * filled before the base class serializes.
     */
    @Override
    public SerializedDBDataObject serialize(boolean forceAll, boolean addLobRefs, boolean calledFromRevisions) {
        if (!forceAll) {
            // Stückliste und Bilder vor dem Serialisieren laden
            getPartList(getEbene());
            getImages();
        }
        return super.serialize(forceAll, addLobRefs, calledFromRevisions);
    }

    /**
     * Markiert diese Assembly im aktiven ChangeSet als geändert und serialisiert sie dort.
     */
    public void markAssemblyInChangeSetAsChanged() {
        // Does nothing without a revisions helper or active change set. A fresh instance from the
        // factory is marked modified and serialized; if it is not in the database, an error with
        // the change set GUID and the id is logged instead.
        ChangeSetManager helper = getEtkProject().getRevisionsHelper();
        if (helper != null) {
            SerializedChangeSet activeChangeSet = helper.getActiveChangeSet();
            if (activeChangeSet != null) {
                // Neue Instanz aus der DB verwenden
                EtkDataAssembly assembly = EtkDataObjectFactory.getAssembly(getEtkProject(), getAsId());
                if (assembly.existsInDB()) {
                    assembly.getAttributes().markAsModified();
                    activeChangeSet.serializeObject(assembly);
                } else {
                    Logger2.log(helper.getLogger(), LogType.ERROR, "Assembly not found in DB with active change set \""
                                                                   + activeChangeSet.getChangeSetId().getGUID() + "\": "
                                                                   + getAsId().toStringForLogMessages());
                }
            }
        }
    }


    /**
     * Hook for subclasses; the default leaves the controller unchanged.
     */
    public void modifyRelatedInfoFormConnector(RelatedInfoMainController modifier) {
    }

    /**
     * Liefert, ob es sich um eine virtuelle (nicht in der DB liegende) Assembly handelt
     *
     * @return
     */
    public boolean isVirtual() {
        // Decides which map family GlobalEntriesCache uses for this assembly.
        return false;
    }

    @Override
    public String getPartListType() {
        // The part list type is the ebene name.
        return getEbeneName();
    }

    /**
     * Erzeugt aus der Stückliste dieser Baugruppe eine Map, die mit dem übergebenen Feld indiziert ist.
     *
     * @param fieldName
     * @return
     */
    public Map<String, EtkDataPartListEntry> getFieldValueToPartListEntryMap(String fieldName) {
        // Keys are field values of the unfiltered list; with duplicates the first entry in list
        // order wins through putIfAbsent.
        Map<String, EtkDataPartListEntry> resultMap = new HashMap<>();
        for (EtkDataPartListEntry partListEntry : getPartListUnfiltered(null)) {
            resultMap.putIfAbsent(partListEntry.getFieldValue(fieldName), partListEntry);
        }
        return resultMap;
    }
}
