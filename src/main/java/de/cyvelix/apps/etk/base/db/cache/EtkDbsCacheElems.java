/*
 * Holds per-connection caches: enum values, table entries kept as pictures, prefetched tables,
 * element counts and structure records. Instances live in a static LRU keyed by connection info,
 * which getInstance fills only after the global status has been enabled from the configured
 * lifetime. A positive lifetime starts a background thread. It periodically rebuilds the enum,
 * table-entry and state caches, reloads the prefetch tables and tells every registered CacheOwner
 * to clear. Callers check canUseCache or isTableCached before reading from getSqlCache. Cluster
 * ClearCachedTablesEvents refresh single tables, and destroy or clearAllCaches stop the thread and
 * release the data.
 */
package de.cyvelix.apps.etk.base.db.cache;

import de.cyvelix.apps.etk.base.db.CachedEtkDb;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumCache;
import de.cyvelix.apps.etk.base.config.db.image.IconCache;
import de.cyvelix.apps.etk.base.config.db.image.LocalizedPicture;
import de.cyvelix.apps.etk.base.misc.EtkMiscHelper;
import de.cyvelix.apps.etk.base.misc.ResultCache;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.events.ClusterEventDispatcher;
import de.cyvelix.apps.etk.plugins.EtkPluginApi;
import de.cyvelix.apps.etk.plugins.interfaces.CacheOwner;
import de.cyvelix.apps.etk.viewer.ClearCachedTablesEvent;
import de.cyvelix.apps.etk.viewer.FrameworkMain;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.PerformanceSettings;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.PrefetchForm;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfig;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfigSet;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.common.Language;
import de.cyvelix.framework.modules.gui.app.AbstractApplication;
import de.cyvelix.framework.modules.gui.misc.thread.ExecutionResult;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.cache.LruCache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.file.DWFile;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.misc.observer.ObserverCallback;
import de.cyvelix.util.misc.observer.ObserverEvent;
import de.cyvelix.util.misc.observer.ObserverRegistrations;
import de.cyvelix.util.sql.SqlNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Verwaltet Caches (ausgewählter) Tabellen, auf die über {@link CachedEtkDb} zugegriffen werden kann
 *
 * Cachekeys: Tabellenname und Spalten und Spaltenwerte
 *
 * Initialisierung: Framework-Config, {@link #cacheStatus}
 *
 * Bei tablePrefetch == true werden die Prefetch-Tabellen in {@link #sqlCache} geladen
 */
public class EtkDbsCacheElems {

    /**
     * Gibt an, ob der Cache für DBs überhaupt aktiviert ist
     */
    public static enum CACHE_STATUS {
        NOT_INITIALIZED, // Caching ist noch nicht initialisiert
        ENABLED,         // Caching ist generell für alle Verbindungen aktiviert
        DISABLED         // Caching ist generell für alle Verbindungen deaktiviert
    }

    /**
     * This status is shared by all instances. It is decided from the configuration on the first
     * getCacheInstances call, reset by clearAllCaches only when ENABLED, and can be overwritten at
     * any time by setCacheStatus.
     */
    private static CACHE_STATUS cacheStatus = CACHE_STATUS.NOT_INITIALIZED;

    /**
     * Stays null until getCacheInstances enables caching, and is nulled again by clearAllCaches.
     * Keys come from getCacheKey.
     */
    private static LruCache<String, EtkDbsCacheElems> instances;

    /**
     * Taken from the configuration but forced to true in the web app. canUseCache and
     * addPrefetchTable do nothing while it is false.
     */
    private boolean tablePrefetch = false;

    private TableConfigSet prefetchTables;            // Tabellen, für die ein Prefetching erfolgt

    private ExecutionResult updateThread;             // Thread, der den Cache periodisch aktualisiert

    /**
     * Built lazily by getEnumsCache. The update loop nulls it and then assigns the rebuilt cache.
     */
    private volatile EnumCache enumsCache;

    /**
     * Created on demand by getTableCacheEntry and replaced by a new, empty cache on each update,
     * which drops every loaded table entry.
     */
    private volatile IconCache tableCache;

    /**
     * Created with -1 when a lifetime is set, with the default timeout when the lifetime is 0, and
     * with 0 after destroy.
     */
    private volatile TimedCache state;

    /**
     * Created lazily by getSqlCache from a project loaded from dbFile. destroy clears its content
     * but keeps the object.
     */
    private TableCache sqlCache;             // Cache der Prefetch-Tabellen

    /**
     * Assigned by getSqlCache. destroy reconnects its database.
     */
    private EtkProject project;                 // Projekt, zu dem der Cache gehört



    /**
     * Stores element counts per assembly, keyed by the parameters of storeElement and
     * getElementIndex.
     */
    private ResultCache elementCache = new ResultCache();

    private StructureRecordCache extNavStructureCache;//dynamischer Cache für Sichtbarkeitsüberprüfung bei erw. NAV Funktion

    /**
     * Lifetime in seconds; the update loop multiplies it by 1000. loadProject sets it to 0, and
     * the icon cache size to 1, when the project cannot be loaded.
     */
    private int lifeTime;
    private int iconsCacheSize;

    /**
     * The start value -1 makes the first loop check true, because -1 + lifeTime * 1000 is below
     * the current time. So the first refresh happens immediately.
     */
    private volatile long lastUpdateTime = -1;

    /**
     * Both fields are set only when prefetch tables exist. destroy removes the registration again.
     */
    private ObserverRegistrations clearEventHandler;
    private ObserverCallback clearEventSubscriber;

    // Beschleunigung für Methode isTableCached
    private volatile TableConfigSet prefetchCache;

    /**
     * Each owner is told to clear its cache after every completed update. getCacheByName searches
     * this list.
     */
    private List<CacheOwner> cacheListeners = new ArrayList<>();
    private DWFile dbFile;
    /**
     * Set by the update loop after its first completed refresh and reset by destroy. isLoaded
     * reports it.
     */
    private boolean updated = false;

    /**
     * Used only in log messages. It stays empty until the update thread has loaded its project.
     */
    private String projectName = "";

    /**
     * The order matters. The prefetch table set, including plugin tables, must be complete before
     * registerPrefetchTables runs and before the listener check looks at it. With a non-zero
     * lifetime the constructor loads the project and the prefetch tables synchronously.
     */
    public EtkDbsCacheElems(DWFile dbFile, ConfigBase ini) {
        this.dbFile = dbFile;

        // lifeTime==0: deaktiviert; lifeTime<0: ersetzt aktiv nichts mehr und hält die Daten ewig
        if (ini != null) {
            lifeTime = ini.getInteger("dwsettings/performanceSettings/lifeTimeForDbCache", PerformanceSettings.getDefaultLifeTimeForDbCache());
            iconsCacheSize = ini.getInteger("dwsettings/performanceSettings/iconsCacheSize", PerformanceSettings.getDefaultIconsCacheSize());
            tablePrefetch = ini.getBoolean("dwsettings/performanceSettings/useTablePrefetch", false);
            // Configured prefetch tables are read only when prefetching is switched on. Otherwise
            // the set starts empty.
            if (tablePrefetch) {
                prefetchTables = PrefetchForm.readTableConfigs(ini);
            } else {
                prefetchTables = new TableConfigSet();
            }
        } else {
            lifeTime = PerformanceSettings.getDefaultLifeTimeForDbCache();
            iconsCacheSize = PerformanceSettings.getDefaultIconsCacheSize();
            prefetchTables = new TableConfigSet();
        }

        // In der WebApp ist das Prefetching unabhängig von den Settings immer aktiv
        if (AbstractApplication.isWebApp()) {
            // The web app discards any configured table list as well, so there only plugin tables
            // become prefetch tables.
            tablePrefetch = true;
            prefetchTables = new TableConfigSet();
        }

        // Plugin tables are always added, so prefetchTables can be non-empty even when prefetching
        // is off in the configuration.
        prefetchTables.addAll(EtkPluginApi.getTableConfigs());

        // With a non-zero lifetime the prefetch tables are loaded at once through getSqlCache. A
        // lifetime of 0 loads nothing here.
        if (lifeTime != 0) {
            state = new TimedCache(-1);
            registerPrefetchTables();
        } else {
            state = new TimedCache(TimedCache.defaultTimeout);
        }


        // The cluster event listener refreshes only the tables named in the event, and only once
        // sqlCache exists.
        if (!prefetchTables.isEmpty()) {
            clearEventHandler = new ObserverRegistrations();
            clearEventSubscriber = new ObserverCallback(clearEventHandler, ClearCachedTablesEvent.class) {
                @Override
                public void onEvent(ObserverEvent e) {
                    if (sqlCache != null) {
                        sqlCache.clearAndRefreshTables(((ClearCachedTablesEvent)e).getTableInfos());
                    }
                }
            };
            ClusterEventDispatcher.addLogListener(clearEventSubscriber);
        }

        // Only a positive lifetime gets a refresh thread. A negative lifetime keeps the loaded
        // data without ever replacing it.
        if (lifeTime > 0) {
            updateThread = new ExecutionResult("UpdateThread EtkDbsCacheElems", 1, new Runnable() {
                @Override
                public void run() {
                    updateLoop(updateThread);
                }
            });
            updateThread.start();
        }
    }

    /**
     * Runs on the update thread with its own project, loaded separately from the one getSqlCache
     * uses. It polls every 500 ms while the application runs and the thread is not cancelled. Each
     * time lifeTime seconds have passed since lastUpdateTime, it rebuilds the caches. For example,
     * lifeTime 300 means a refresh once 300000 ms have elapsed.
     */
    private void updateLoop(ExecutionResult runState) {
        EtkProject project = loadProject(dbFile);
        if (project == null) {
            Logger2.log(LogCategory.PROJECT, LogType.ERROR, "Project for EtkDbsCacheElems is null.");
            lifeTime = 0;
            iconsCacheSize = 1;
            return;
        }
        try {
            // die Verbindungsinfos in den Cachelog schreiben, damit nachvollziehbar ist, für welche Verbindung der Cache aktualisiert wurde
            this.projectName = project.getDatabase2().getConnectionIdOneLine();
            if (lifeTime > 0) {
                Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs cache created and update thread started with update interval " + lifeTime + " s for \"" +
                          projectName + "\"");
            } else if (lifeTime == -1) {
                Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs cache created with infinite lifetime for \"" +
                          projectName + "\"");
            }
            // Den Thread nur solange laufen lassen, wie die Anwendung läuft und der Thread nicht abgebrochen wurde
            while (FrameworkMain.getCurrentApplication().isStarted() && !runState.isCancelled()) {
                // Example: with lastUpdateTime 1000000 and lifeTime 60, the refresh runs once the
                // current time passes 1060000.
                if (lastUpdateTime + lifeTime * 1000 < System.currentTimeMillis()) {
                    // While caching is globally disabled, the timestamp still advances, so the
                    // next check waits another full interval instead of retrying every 500 ms.
                    if (getCacheStatus() == CACHE_STATUS.DISABLED) {
                        Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs cache is NOT updated for \"" + projectName +
                                                                  "\" since caching is currently disabled");
                        lastUpdateTime = System.currentTimeMillis();
                    } else {
                        Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs cache is being updated for \"" +
                                                                  projectName + "\"");
                        // The old cache is dropped first so that getEnumsCache builds a fresh one
                        // instead of returning it. getEnumsCache returns null when the database is
                        // not connected.
                        enumsCache = null;
                        EnumCache enums = null;
                        try {
                            enums = getEnumsCache(project.getDatabase2());
                        } catch (RuntimeException e) {
                            // Nur RuntimeExceptions abfangen, bei denen ein Interrupt der Grund ist
                            if (Thread.currentThread().isInterrupted()) {
                                Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs cache creation for \"" +
                                                                          projectName + "\" was interrupted");
                                return;
                            } else {
                                throw e;
                            }
                        }

                        enumsCache = enums;
                        // A new icon cache and a new state replace the old ones, so everything
                        // previously cached there is discarded on every refresh.
                        tableCache = new IconCache(iconsCacheSize, lifeTime);
                        state = new TimedCache(-1);
                        // Checked before the prefetch reload, which may take long, so that a
                        // destroy during the enum load stops the work here.
                        if (runState.isCancelled()) {
                            return;
                        }
                        // The reload goes through getSqlCache and therefore uses the project that
                        // getSqlCache loaded, not this loop's project.
                        registerPrefetchTables();
                        lastUpdateTime = System.currentTimeMillis();
                        updated = true;
                        // Alle registrierten Cacheowner über Änderung an dem Cache benachrichtigen
                        for (CacheOwner owner : cacheListeners) {
                            owner.clearCache();
                        }
                    }
                }
                // Kurz schlafen; bei einem Interrupt wird der Thread direkt beendet
                if (CharsetCodec.sleepInterruptible(500L)) {
                    // es wurde ein Interrupt durchgeführt
                    return;
                }
            }
        } finally {
            // Runs on every exit path, whether return, cancellation or exception, for the project
            // this loop loaded.
            project.reconnectDatabase(false, false);
        }
    }

    /**
     * On failure this also disables further use by setting the lifetime to 0 and the icon cache
     * size to 1, in addition to logging.
     */
    private EtkProject loadProject(DWFile dbFilePath) {
        EtkProject project = EtkMiscHelper.loadProjectFromFile(dbFilePath, true);
        if (project == null) {
            Logger2.log(LogCategory.PROJECT, LogType.ERROR, "Project for EtkDbsCacheElems is null.");
            lifeTime = 0;
            iconsCacheSize = 1;
            return null;
        }
        return project;
    }

    /**
     * The global status is decided only while it is NOT_INITIALIZED. A configured lifetime of 0
     * makes it DISABLED, and this method then returns null until the status is changed again. Any
     * other lifetime creates the LRU of 10 instances and enables caching.
     */
    private synchronized static LruCache<String, EtkDbsCacheElems> getCacheInstances(ConfigBase configBase) {
        // Rückgabewert == null, wenn der Caching generell nicht aktiv ist
        if (cacheStatus == CACHE_STATUS.NOT_INITIALIZED) {
            int ctt = PerformanceSettings.getDefaultLifeTimeForDbCache();
            if (configBase != null) {
                ctt = configBase.getInteger("dwsettings/performanceSettings/lifeTimeForDbCache", PerformanceSettings.getDefaultLifeTimeForDbCache());
            }
            if (ctt != 0) {
                if (instances == null) {
                    instances = new LruCache<>(10, -1);
                    cacheStatus = CACHE_STATUS.ENABLED;
                }
            } else {
                cacheStatus = CACHE_STATUS.DISABLED;
            }
        }
        if (cacheStatus == CACHE_STATUS.ENABLED) {
            return instances;
        }
        return null;
    }

    /**
     * Liefert die Instanz des Cache für die übergebene Datenbankverbindung
     */
    public synchronized static EtkDbsCacheElems getInstance(CachedEtkDb list, ConfigBase configBase) {
        // The configuration file of the connection determines both the EssUser exclusion and the
        // project that the new instance later loads.
        DWFile dbFile = DWFile.get(list.getConfig().getFilePath());

        // Cache-Verbot für EssUser
        if (dbFile.extractFileName(true).equalsIgnoreCase("EssUser.cfg")) {
            return null;
        }
        LruCache<String, EtkDbsCacheElems> instances = getCacheInstances(configBase);
        // Cache deaktiviert
        if (instances == null) {
            return null;
        }
        String key = getCacheKey(list);
        EtkDbsCacheElems result = instances.get(key);
        if (result == null) {
            // The constructor runs under the static lock. Its synchronous project and prefetch
            // loading therefore blocks other getInstance callers.
            result = new EtkDbsCacheElems(dbFile, configBase);
            instances.put(key, result);
        }
        return result;
    }

    /**
     * Example: "A;ACCESS_MODE_DATA=r;B" becomes "A;B", so read-only and normal connections share
     * one instance.
     */
    private static String getCacheKey(CachedEtkDb list) {
        // Das Flag "ACCESS_MODE_DATA=r;" wird entfernt, damit dieselbe Cache-Instanz unabhängig von diesem Flag gefunden wird
        String noPrefix = list.getConnectionInfo().replace("ACCESS_MODE_DATA=r;","");
        return noPrefix;
    }

    /**
     * The answer depends only on the configuration and plugins, not on this instance's
     * tablePrefetch or prefetchTables. The result is the union of the prefetch tables of every
     * configuration section plus the plugin tables. It is computed once and kept in prefetchCache
     * until destroy. A null list or configuration yields an empty set that is cached as well.
     */
    public boolean isTableCached(CachedEtkDb list, TableConfig table) {
        TableConfigSet workCache = prefetchCache;
        if (workCache == null) {
            workCache = new TableConfigSet();
            if (list != null) {
                ConfigBase ini = list.getConfig();
                if (ini != null) {
                    // The configuration's active section is switched temporarily while reading
                    // each section. Locking the configuration keeps other users from seeing the
                    // switched section, and the finally block restores the original one.
                    synchronized (ini) {
                        String currentSection = ini.getActiveSection();
                        try {
                            List<String> sections = new ArrayList<>();
                            // The empty section name is read before the named sections.
                            sections.add("");
                            sections.addAll(ini.getSectionNames());
                            TableConfigSet pluginTables = EtkPluginApi.getTableConfigs();
                            for (String section : sections) {
                                ini.setActiveSection(section);
                                if (ini.getBoolean("dwsettings/performanceSettings/useTablePrefetch", false)) {
                                    workCache.addAll(PrefetchForm.readTableConfigs(ini));
                                }
                                workCache.addAll(pluginTables);
                            }
                        } finally {
                            ini.setActiveSection(currentSection);
                        }
                    }
                }
            }


            // implizite Synchronisation über synchronized(this)
            synchronized (this) {
                // Several threads may compute the set at the same time. The first one to publish
                // wins, and every later caller uses that same set.
                if (prefetchCache == null) {
                    prefetchCache = workCache;
                } else {
                    workCache = prefetchCache;
                }
            }
        }
        return workCache.contains(table);
    }




    /**
     * Löscht alle Cache-Instanzen
     */
    public synchronized static void clearAllCaches() {
        // The map is detached before the instances are destroyed, so getInstance cannot return an
        // instance that is being destroyed. A DISABLED status survives, while ENABLED goes back to
        // NOT_INITIALIZED so that the next getInstance rereads the configuration.
        if (instances != null) {
            List<EtkDbsCacheElems> cacheReferences = instances.getValues();
            instances.clear();
            instances = null;
            for (EtkDbsCacheElems elems : cacheReferences) {
                elems.destroy();
            }
        }
        if (cacheStatus == CACHE_STATUS.ENABLED) {
            cacheStatus = CACHE_STATUS.NOT_INITIALIZED;
        }
    }

    /**
     * Freigeben der gesamten Resourcen dieses Caches
     */
    public synchronized void destroy() {
        // Removes the cluster listener, lets isTableCached recompute, stops the update thread, and
        // clears or replaces all cached data.
        if (clearEventHandler != null) {
            ClusterEventDispatcher.removeLogListener(clearEventHandler);
        }
        clearEventSubscriber = null;

        prefetchCache = null;

        if (updateThread != null) {
            // The loop sees the cancellation on its next check and leaves through its finally
            // block.
            updateThread.cancel(false);
            updateThread = null;
            Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs cache destroyed and update thread stopped for \"" +
                    projectName + "\"");
        } else {
            String msg = "EtkDbs cache destroyed";
            if (!StringUtil.allEmpty(new String[]{ projectName })) {
                msg += " for \"" + projectName + "\"";
            }
            Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, msg );
        }

        // Only the content is cleared. getSqlCache keeps returning the same object.
        if (sqlCache != null) {
            sqlCache.clearCache();
        }

        if (project != null) {
            project.reconnectDatabase(false, false);
        }
        enumsCache = null;
        tableCache = null;
        extNavStructureCache = null;
        // A new state replaces the old one, and updated goes back to false, so isLoaded reports
        // false again for a non-negative lifetime.
        state = new TimedCache(0);
        updated = false;
    }

    /**
     * Liefert die im Cache gespeicherte Anzahl an Elementen in einer Baugruppe zurück.
     */
    public int getElementIndex(String kVari, String kVer, String[] assemblyIds, String[] whereFilters) {
        return elementCache.getCount(kVari, kVer, assemblyIds, whereFilters);
    }

    /**
     * Speichert die Anzahl an Elementen in einer Baugruppe in den Cache
     */
    public void storeElement(int count, String kVari, String kVer, String[] assemblyIds, String[] whereFilters) {
        elementCache.put(count, kVari, kVer, assemblyIds, whereFilters);
    }

    /**
     * Handelt es sich bei der angefragten Tabelle um eine Prefetchtabelle?
     */
    public boolean canUseCache(String tableName, String[] fields, String[] fieldNames, String[] values) {
        // A table qualifies only when prefetching is on and the table is in the prefetch set. If
        // that table is configured with a column list, the requested fields must equal it exactly.
        // fieldNames and values are parallel arrays.
        if ((tablePrefetch) && (prefetchTables.containsTable(tableName))) {
            if (fields != null) {
                TableConfig tableConfig = prefetchTables.findTable(tableName);
                if ((tableConfig.getColumns() != null) && (!StringUtil.arraysEqual(tableConfig.getColumns(), fields))) {
                    return false;
                }
            }
            boolean canUseCache = false;
            // For SPRACHE the answer depends only on the S_FELD value, which must be empty or the
            // full name of STRUKT.S_TEXT. If S_FELD is not among the search fields, the result is
            // false.
            if (tableName.equals("SPRACHE")) {
                for (int i = 0; i < fieldNames.length; i++) {
                    if (fieldNames[i].equals("S_FELD")) {
                        canUseCache = isTextField(values[i]);
                        break;
                    }
                }
            } else if (AbstractApplication.isWebApp() && tableName.equals("STRUKT")) {
                for (int i = 0; i < fieldNames.length; i++) {
                    if (fieldNames[i].equals("S_TYP")) {
                        canUseCache = isTextField(values[i]);
                        break;
                    }
                }
            } else {
                // Tables in general need an existing, non-empty table cache and a status other
                // than DISABLED. getSqlCache may load the project here first.
                canUseCache = (getSqlCache() != null) && !getSqlCache().isEmpty() && (cacheStatus != CACHE_STATUS.DISABLED);
            }
            // SPRACHE and STRUKT are answered from getSqlCache too, so they need it as well.
            return canUseCache && (getSqlCache() != null);
        }
        return false;
    }

    /**
     * Die Prefetch-Tabellen von Anfang an in den Cache laden
     */
    public void registerPrefetchTables() {
        // Does nothing when no project can be loaded or no prefetch tables exist.
        if (!prefetchTables.isEmpty() && (getSqlCache() != null)) {
            getSqlCache().refreshAllTables(prefetchTables);
        }
    }

    /**
     * Nachträglich sinnvolle Tabellen cachen
     */
    public void addPrefetchTable(TableConfig tableConfig) {
        // Only the new table is loaded, through a one-element config set, instead of refreshing
        // every prefetch table.
        if (tablePrefetch && !prefetchTables.containsTable(tableConfig.getTableName())) {
            prefetchTables.add(tableConfig);
            TableConfigSet tempConfigSet = new TableConfigSet();
            tempConfigSet.add(tableConfig);

            getSqlCache().refreshAllTables(tempConfigSet);
        }
    }

    /**
     * Ist "field" ein Langtextfeld ?
     */
    private boolean isTextField(String field) {
        // An empty value or the full name of STRUKT.S_TEXT counts as a text field. Every other
        // value does not.
        if (field.isEmpty()) {
            return true;
        }
        if (field.equals(SqlNameUtils.getFullFieldName("STRUKT", "S_TEXT"))) {
            return true;
        }
        return false;
    }

    /**
     * Reads the limit for precached enum values, 10000 by default, and logs how long construction
     * took. Without a database, or when construction throws, the result is an empty EnumCache
     * built with null and 0.
     */
    private EnumCache createEnumsCache(CachedEtkDb etkDb) {
        if (etkDb == null) {
            return new EnumCache(null, 0); // ohne DB kein Cache

        }
        ConfigBase ini = etkDb.getConfig();
            int maxNumberOfEnumValuesForPreCaching = 10000;//Default
        if (ini != null) {
            maxNumberOfEnumValuesForPreCaching = ini.getInteger("dwsettings/performanceSettings/maxNumberOfEnumValuesForPreCaching", 10000);
        }

        long startTime = System.currentTimeMillis();
        try {
            EnumCache enumCache = new EnumCache(etkDb, maxNumberOfEnumValuesForPreCaching);
            final String dauer = DateUtils.formatDuration(System.currentTimeMillis() - startTime, true, false, Language.EN.getCode());
            Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs enums cache created in " + dauer + " for \"" +
                    etkDb.getConnectionIdOneLine() + "\"");
            return enumCache;
        } catch (Exception e) {
            Logger2.log(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
        return new EnumCache(null, 0);

    }


    /**
     * Built once, under double-checked locking on this object. If etkDb is null or not connected,
     * nothing is built and null is returned, so callers must handle null, and the next call tries
     * again.
     */
    public EnumCache getEnumsCache(CachedEtkDb etkDb) {
        if (enumsCache == null) {
            synchronized (this) {
                if (enumsCache == null) {
                    // lade erst beim ersten abruf
                    if ((etkDb != null) && (etkDb.isConnected())) {
                            Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs enums cache is being created for \"" +
                                                                             etkDb.getConnectionIdOneLine() + "\"");
                            enumsCache = createEnumsCache(etkDb);
                            return enumsCache;
                     }
                }
            }
        }
        return enumsCache;
    }

    /**
     * Built on first use under the same double-checked locking as the enum cache. A failed
     * construction is logged and replaced by a cache built without a database.
     */
    public StructureRecordCache getExtNavStructureCache(CachedEtkDb etkDb) {
        if (extNavStructureCache == null) {
            synchronized (this) {
                if (extNavStructureCache == null) {
                    Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs extNavStructureCache is being created for \"" +
                                                              etkDb.getConnectionIdOneLine() + "\"");
                    extNavStructureCache = createExtNavStructureCache(etkDb);
                    return extNavStructureCache;
                }
            }
        }

        return extNavStructureCache;
    }

    /**
     * Setting null makes the next getExtNavStructureCache call build a new cache.
     */
    public void setExtNavStructureCache(StructureRecordCache extNavStructureCache) {
        this.extNavStructureCache = extNavStructureCache;
    }

    private StructureRecordCache createExtNavStructureCache(CachedEtkDb etkDb) {
        if (etkDb == null) {
            return new StructureRecordCache(null);
        }
        long startTime = System.currentTimeMillis();
        try {
            StructureRecordCache extNavStructureCache = new StructureRecordCache(etkDb);
            final String dauer = DateUtils.formatDuration(System.currentTimeMillis() - startTime, true, false, Language.EN.getCode());
            Logger2.log(LogCategory.DB_CACHE, LogType.DEBUG, "EtkDbs ExtNavStructureCache created in " + dauer + " for \"" +
                                                      etkDb.getConnectionIdOneLine() + "\"");
            return extNavStructureCache;
        } catch (Exception e) {
            Logger2.log(LogCategory.EXCEPTIONS, LogType.ERROR, e);
        }
        return new StructureRecordCache(null);
    }


    /**
     * Created lazily. While the project cannot be loaded, each call retries loading, returns null,
     * and makes loadProject set the lifetime to 0.
     */
    public TableCache getSqlCache() {
        if (sqlCache == null) {
            project = loadProject(dbFile);
            if (project == null) {
                return null;
            }
            sqlCache = new TableCache(project);
        }
        return sqlCache;
    }

    public TimedCache getState() {
        return state;
    }

    /**
     * The volatile field is read once, so the null check and the removal act on the same cache
     * instance.
     */
    public void invalidateTable(String tablename) {
        IconCache cache = tableCache;
        if (cache != null) {
            cache.removeIcon(tablename);
        }
    }

    /**
     * Registered owners get clearCache after each completed update and can be found by
     * getCacheByName.
     */
    public void addCacheListener(CacheOwner owner) {
        cacheListeners.add(owner);
    }

    // Funktion zum Holen einer Referenz auf den Cacheeigentümer
    public CacheOwner getCacheByName(String name) {
        for (CacheOwner owner : cacheListeners) {
            if (owner.getCacheName().equals(name)) {
                return owner;
            }
        }
        return null;
    }

    /**
     * Creates the icon cache if none exists. Without a database only the cached entry, possibly
     * null, is returned. A missing entry is loaded and added. An existing entry without print data
     * gets that data loaded when isLoadData is true.
     */
    public LocalizedPicture getTableCacheEntry(CachedEtkDb etkDb, String tablename, boolean isLoadData) {
        IconCache cache = tableCache;
        if (cache == null) {
            cache = new IconCache(iconsCacheSize, lifeTime);
            tableCache = cache;
        }
        LocalizedPicture result = cache.getIcon(tablename);
        if (etkDb == null) {
            return result;
        }
        if (result == null) {
            result = cache.loadIcon(etkDb, tablename, isLoadData);
            if (result != null) {
                cache.addIcon(result);
            }
        } else if (!result.hasPrintPicture() && isLoadData) {
            cache.loadIconPrintData(etkDb, result, tablename);
        }
        return result;
    }

    /**
     * Setzt, ob der Cache für alle Connections generell aktiviert oder deaktiviert ist
     *
     * @param cacheState
     */
    public static void setCacheStatus(CACHE_STATUS cacheState) {
        // Affects canUseCache, the update loop and getCacheInstances. The last one re-evaluates
        // the configuration only when NOT_INITIALIZED is set.
        EtkDbsCacheElems.cacheStatus = cacheState;
    }

    /**
     * Ist der Cache für alle Connections generell aktiviert oder deaktiviert?
     */
    private CACHE_STATUS getCacheStatus() {
        return cacheStatus;
    }

    /**
     * Liegt eine Cacheaktualisierung vor?
     */
    public boolean isLoaded() {
        // wenn keine Updates gemacht werden, gilt der Cache immer als geladen
        if (lifeTime < 0) {
            return true;
        } else {
            // updated is set only by the update loop, which runs only for a positive lifetime. So
            // with a lifetime of 0 this stays false.
            return updated;
        }
    }


}
