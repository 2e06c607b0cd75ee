/*
 * Extends the database manager with table caches and with an overlay of revision change sets.
 * Reads go through a TableCache when getCacheForQuery finds a usable entry and otherwise go to the
 * base manager, where fillBuffer and readBlob patch the raw result with the NEW, MODIFIED,
 * REPLACED and DELETED objects that the ChangeSetManager holds for the table. Write methods call
 * the base class first and then record the table per thread through trackChange; commitChanges
 * sends the collected set to the cluster, and rollback or flushDb drop it. Static switches turn
 * the shared cache elements on and off, and each instance builds its own EtkDbsCacheElems on
 * demand. Further helpers read SPRACHE texts, key/value pairs, enum rows and DWARRAY arrays, and
 * compute the next free running number.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.util.sql.SqlMetaData;
import de.cyvelix.apps.etk.base.config.EtkAppConfig;
import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumCache;
import de.cyvelix.apps.etk.base.config.db.enumcache.EnumEntryMap;
import de.cyvelix.apps.etk.base.config.db.image.IconCache;
import de.cyvelix.apps.etk.base.config.db.image.LocalizedPicture;
import de.cyvelix.apps.etk.base.db.cache.EtkDbsCacheElems;
import de.cyvelix.apps.etk.base.db.cache.EbeneNameCache;
import de.cyvelix.apps.etk.base.db.cache.SchematicLinkCache;
import de.cyvelix.apps.etk.base.db.cache.StructureRecordCache;
import de.cyvelix.apps.etk.base.db.cache.TableCache;
import de.cyvelix.apps.etk.base.db.cache.TimedCache;
import de.cyvelix.apps.etk.base.misc.ResultCache;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchemaLinkId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.apps.etk.base.project.events.ClusterEventDispatcher;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartListEntryId;
import de.cyvelix.apps.etk.plugins.interfaces.CacheOwner;
import de.cyvelix.apps.etk.viewer.ClearCachedTablesEvent;
import de.cyvelix.apps.etk.viewer.ViewerStarter;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfig;
import de.cyvelix.apps.etk.viewer.webapp.deploytool.forms.performance.TableConfigSet;
import de.cyvelix.framework.modules.config.ConfigBase;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;
import de.cyvelix.framework.modules.db.DBDatabaseDomain;
import de.cyvelix.framework.modules.db.DBResultSet;
import de.cyvelix.framework.modules.db.DatabaseBase;
import de.cyvelix.util.sql.terms.CaseMode;
import de.cyvelix.framework.modules.db.DatabaseManager;
import de.cyvelix.framework.modules.db.DatabaseType;
import de.cyvelix.framework.modules.db.DbStatement;
import de.cyvelix.framework.modules.db.QueryFactory;
import de.cyvelix.framework.modules.db.FieldCache;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectAttribute;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectState;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.gui.misc.translation.Translator;
import de.cyvelix.framework.modules.gui.session.Session2;
import de.cyvelix.framework.modules.gui.session.SessionManager;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.WrappedException;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.misc.CharsetCodec;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.security.SecureString;
import de.cyvelix.util.sql.ParameterList;
import de.cyvelix.util.sql.SqlNameUtils;
import de.cyvelix.util.sql.terms.LeftJoinTerm;
import de.cyvelix.util.sql.terms.SelectTerm2;
import de.cyvelix.util.sql.terms.SqlCompareTerm;
import de.cyvelix.util.sql.terms.TableNamesTerm;

import java.io.InputStream;
import java.util.concurrent.locks.ReentrantLock;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.commons.codec.binary.Base64;

/**
 * Erweiterung der Datenbankklasse um interne Tabellen-Caches und die Berücksichtigung von Revisions-Änderungen
 */
public class CachedEtkDb extends DatabaseManager implements EtkDbConst {

    /**
     * Reentrant lock taken by lockDb and released by unlockDb; flushDb releases every hold count
     * of the current thread, so a failed update does not leave the lock held by that thread.
     */
    private final ReentrantLock dbLock = new ReentrantLock();

    /**
     * Shared by all instances; while it is false, getCacheElems returns null, so every
     * cache-backed method falls back to a direct query or to a throwaway cache.
     */
    private static boolean cachingEnabled = true;

    /**
     * Turns a serialized change-set attribute into the text written into a result row. STRING and
     * BLOB return the stored value; for BLOB that is Base64 text, which the callers decode.
     * MULTI_LANGUAGE and ARRAY fall back to the temporary text number or array id when the value
     * is empty, so an object that only carries its text or array content still yields a reference.
     * Every other type yields null.
     */
    public static String getAttributeText(SerializedDBDataObjectAttribute attribute) {
        switch (attribute.calculateType()) {
            case STRING:
                return attribute.getValue();
            case BLOB:
                return attribute.getValue(); // base64
            case MULTI_LANGUAGE:
                String result = attribute.getValue();
                if (StringUtil.allEmpty(result) && (attribute.getMultiLanguage() != null)) {
                    result = attribute.getMultiLanguage().internalGetTempTextNo();
                }
                return result;
            case ARRAY:
                result = attribute.getValue();
                if (StringUtil.allEmpty(result) && (attribute.getArray() != null)) {
                    result = attribute.getArray().internalGetTempArrayId();
                }
                return result;
            default:
                return null;
        }
    }

    /**
     * Compares a filter value with a row value. Without wildcard this is plain equality, or
     * equalsIgnoreCase when ignoreCase is set; firstStr must not be null in these modes because
     * its own methods are called. With wildcard, StringUtil.matchesWildcard runs twice, once with
     * '*' and '?' and once with '%' and '_' as wildcard characters, and either success counts. Its
     * case flag is the inverse of ignoreCase.
     */
    public static boolean matches(String firstStr, String secondStr, boolean ignoreCase, boolean wildCard) {
        if (!wildCard) {
            if (!ignoreCase) {
                return firstStr.equals(secondStr);
            } else {
                return firstStr.equalsIgnoreCase(secondStr);
            }
        } else {
            return StringUtil.matchesWildcard(firstStr, secondStr, !ignoreCase, '*', '?')
                   || StringUtil.matchesWildcard(firstStr, secondStr, !ignoreCase, '%', '_');
        }
    }

    /**
     * Clears the shared EtkDbsCacheElems and FieldCache, then calls clearCaches on the database of
     * every session's project, so no open session keeps its old cache elements. Sessions without a
     * project under "session_project", or whose project has no database, are skipped.
     */
    public static void clearPartListCache() {
        EtkDbsCacheElems.clearAllCaches();
        FieldCache.getInstance().clearCache();

        for (Session2 session : SessionManager.getInstance().getSessionsById().values()) {
            EtkProject project = (EtkProject)session.getAttribute("session_project");
            if (project != null) {
                CachedEtkDb db = project.getDatabase2();
                if (db != null) {
                    db.clearCaches();
                }
            }
        }
    }

    /**
     * Holding the class lock makes two callers run one after the other. The status goes to
     * DISABLED only after everything is cleared. The static cachingEnabled flag is left as it is;
     * only the EtkDbsCacheElems status changes.
     */
    public static void clearAndDisableCaches() {
        synchronized (CachedEtkDb.class) {
            clearPartListCache();
            EtkDbsCacheElems.setCacheStatus(EtkDbsCacheElems.CACHE_STATUS.DISABLED);
        }
    }

    /**
     * True when K_VARI equals K_SACH and K_VER equals K_SVER, with all four fields compared as
     * strings via getAsString.
     */
    public static boolean isSameVariantAndVersion(DBDataObjectAttributes attributes) {
        return (attributes.getField("K_VARI").getAsString().equals(attributes.getField("K_SACH").getAsString()))
               && (attributes.getField("K_VER").getAsString().equals(attributes.getField("K_SVER").getAsString()));
    }

    public static boolean isCachingEnabled() {
        return cachingEnabled;
    }

    /**
     * Sets the flag for all instances and mirrors it into the EtkDbsCacheElems status. When it is
     * disabled, instances that still hold cache elements drop them at their next getCacheElems
     * call, because that method checks this flag first.
     */
    public static void setCachingEnabled(boolean cachingEnabled) {
        CachedEtkDb.cachingEnabled = cachingEnabled;
        if (cachingEnabled) {
            EtkDbsCacheElems.setCacheStatus(EtkDbsCacheElems.CACHE_STATUS.ENABLED);
        } else {
            EtkDbsCacheElems.setCacheStatus(EtkDbsCacheElems.CACHE_STATUS.DISABLED);
        }
    }

    /**
     * Drops this instance's cache elements, which getCacheElems rebuilds on the next access. It
     * also empties the primary-key and level-name caches and clears the caches of every domain
     * database.
     */
    public void clearCaches() {
        cacheElems = null;
        pkFieldsCache.clear();
        ebeneNameCache.clear();
        for (QueryFactory db : getDatabases()) {
            db.clearCaches();
        }
    }

    /**
     * Verwirft den mit {@link #startBatch()} gestarteten Batch in allen Domänen, ohne die
     * gesammelten Anweisungen auszuführen.
     */
    public void cancelBatch() {
        // Each domain discards its own batch; nothing collected is executed.
        for (QueryFactory db : getDatabases()) {
            db.cancelBatch();
        }
    }

    /**
     * Configuration from the constructor, handed to EtkDbsCacheElems.getInstance whenever the
     * cache elements are built. It is null when the no-argument constructor is used.
     */
    private ConfigBase config2;

    /**
     * Lebensdauer der Katalog-Caches in Sekunden, wie sie zuletzt mit {@link #setCacheLifeTime(int)} gesetzt wurde;
     * {@code null}, solange keine gesetzt ist.
     */
    private Integer cacheLifeTime;

    /**
     * Ist eine Datenbank eingerichtet (ein Datenbanktyp für die MAIN-Domäne gewählt)? Das sagt nichts darüber aus,
     * ob die Verbindung schon offen ist (siehe {@link #isConnected()}).
     */
    public boolean isConfigured() {
        // True as soon as a MAIN database object exists, even if it is not active.
        return getDatabase(DBDatabaseDomain.MAIN) != null;
    }

    /**
     * Richtet den Verbindungspool für die Projektkonfiguration ein. Gehört der Pool noch zu einer anderen
     * Konfiguration oder zu einem anderen Sicherheitsstand, werden dessen Datenbanken geschlossen und verworfen; der
     * folgende setDatabaseType/setDatabaseTypeFromConfig legt sie mit der neuen Konfiguration wieder an.
     *
     * @param appConfig        Projektkonfiguration
     * @param securityLicensed Lizenz "Security" vorhanden (vom Aufrufer aus der Lizenz gelesen)
     */
    public void fillConnectionPool(EtkAppConfig appConfig, boolean securityLicensed) {
        // The pool is kept when the configuration is the same object (an identity comparison), the
        // security flag is unchanged and domain databases exist. Any difference rebuilds
        // everything below.
        if ((getConfig() == appConfig) && (useChangeSet == securityLicensed) && !domainDatabases.isEmpty()) {
            return;
        }
        // Active domains are deactivated before the map is emptied, so their connections are
        // closed while they are still reachable.
        for (DatabaseBase database : getDatabases()) {
            if (database.isActive()) {
                database.setActive(false, false, false);
            }
        }
        domainDatabases.clear();
        // The type is reset together with the emptied domain map. The manager then counts as not
        // configured until initialize and the later type setters run with the new configuration.
        databaseType = DatabaseType.UNKNOWN;
        initialize(appConfig, securityLicensed);
    }

    /**
     * Setzt die Lebensdauer der Katalog-Caches (Sekunden; 0 = deaktiviert, negativ = ohne Aktualisierung). Bei einer
     * geänderten Lebensdauer werden die Cache-Elemente verworfen und beim nächsten Zugriff neu aufgebaut.
     */
    public void setCacheLifeTime(int lifeTime) {
        // The first call only stores the value. A later call with a different value also drops
        // cacheElems, so they are built anew on the next access. Example: null then 60 stores 60
        // and keeps the elements; 60 then 0 drops them; 60 then 60 does nothing.
        if ((cacheLifeTime == null) || (cacheLifeTime != lifeTime)) {
            if (cacheLifeTime != null) {
                cacheElems = null;
            }
            cacheLifeTime = lifeTime;
        }
    }

    /**
     * Spaltennamen der Tabelle {@code tableName} in der Datenbank, alphabetisch sortiert
     */
    public List<String> getSortedFieldNames(String tableName) {
        // Copied into a new list, because sorting the Arrays.asList view directly would reorder
        // the array returned by getFieldNames.
        List<String> result = new ArrayList<>(Arrays.asList(getFieldNames(tableName)));
        Collections.sort(result);
        return result;
    }

    /**
     * Stellt sicher, dass alle Domänen verbunden sind, z.B. die LOCAL-Domäne nach einem
     * Schließen; bestehende Verbindungen bleiben unverändert.
     */
    public void ensureConnection() {
        connect(true, false, false);
    }

    /**
     * Schließt die Verbindung der Hauptdatenbank (MAIN); die übrigen Domänen bleiben verbunden.
     */
    public void closeMainDatabase() {
        DatabaseBase main = domainDatabases.get(DBDatabaseDomain.MAIN);
        if ((main != null) && main.isActive()) {
            main.setActive(false, false, false);
        }
    }

    /**
     * Changed tables per thread since that thread's last commit or rollback. Weak keys let the
     * entry of a finished thread be collected, and the synchronized wrapper lets several threads
     * record changes at the same time.
     */
    private Map<Thread, TableConfigSet> threadChanges = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Massenimport aktiv (siehe {@link #setBulkMode(boolean)}); die dabei beschriebenen Tabellen werden in
     * {@link #bulkTables} gesammelt statt je Datensatz vermerkt.
     */
    private boolean bulkMode;

    /**
     * Keeps the table names written in bulk mode in first-write order, without duplicates.
     * setBulkMode empties it while holding the set's own lock.
     */
    private final Set<String> bulkTables = Collections.synchronizedSet(new LinkedHashSet<>());

    /**
     * Schematic link cache. It is created on first use by getSchematicIds or getSchemaLinkIds and
     * replaced by an empty one in resetAssemblyCache.
     */
    private SchematicLinkCache eDocuCache;

    /**
     * Source of the revision change sets that are laid over reads. When it is null, every revision
     * query reports inactive or returns null, and reads use the database alone.
     */
    private ChangeSetManager revisionsHelper;

    /**
     * Read only through getCacheElems, which builds it on demand; setting it to null forces a
     * rebuild.
     */
    private EtkDbsCacheElems cacheElems; // Cache für Tabellen oder andere Daten

    /**
     * Primary-key field names per table name, filled by getPkFields; tables without a definition
     * are stored with an empty array.
     */
    private Map<String, String[]> pkFieldsCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Level name (K_EBENE) per assembly, filled by EtkDataAssembly.getEbeneName; emptied with the
     * other caches and whenever KATALOG is invalidated.
     */
    private final EbeneNameCache ebeneNameCache = new EbeneNameCache();

    /**
     * Without a configuration, config2 stays null.
     */
    public CachedEtkDb() {
        this(null);
    }

    /**
     * The revisions helper is taken from EtkDataObjectFactory at construction and can be replaced
     * later through setRevisionsHelper.
     */
    public CachedEtkDb(ConfigBase config) {
        super();
        config2 = config;
        revisionsHelper = EtkDataObjectFactory.getDatabase();
    }


    public ConfigBase getConfig2() {
        return config2;
    }

    public ChangeSetManager getRevisionsHelper() {
        return revisionsHelper;
    }

    public void setRevisionsHelper(ChangeSetManager revisionsHelper) {
        this.revisionsHelper = revisionsHelper;
    }

    /**
     * Gibt true zurück, wenn eine Revisions-SerializedChangeSet aktiv ist
     */
    public boolean isRevisionChangeSetActive() {
        ChangeSetManager helper = getRevisionsHelper();
        if (helper != null) {
            return helper.isRevisionChangeSetActive();
        } else {
            return false;
        }
    }

    /**
     * Sperrt die Datenbank für schreibende Zugriffe anderer Threads; der Thread, der die Sperre hält, darf sie erneut
     * anfordern. Jedes {@link #lockDb()} braucht ein passendes {@link #unlockDb()}.
     */
    public void lockDb() {
        dbLock.lock();
    }

    public void unlockDb() {
        dbLock.unlock();
    }

    /**
     * isLocked reports a hold by any thread, not only by the caller.
     */
    public boolean isDbLocked() {
        return dbLock.isLocked();
    }

    /**
     * Beginnt eine Aktualisierung der Katalogdaten (siehe {@link SerializedChangeSet#commitChanges()}): startet in allen
     * Domänen eine (ggf. verschachtelte) Transaktion. Festgeschrieben wird sie mit {@link #commitChanges()} (Commit, die
     * geänderten Tabellen gehen an die anderen Nodes), verworfen mit {@link #flushDb()}.
     */
    public void beginDbUpdate() {
        startTransaction();
    }

    /**
     * Führt die in allen Domänen gesammelten Batch-Anweisungen dieses Threads sofort aus, ohne den Batch zu beenden,
     * so dass folgende Lesezugriffe den geschriebenen Stand sehen.
     */
    public void flush() {
        for (QueryFactory db : getDatabases()) {
            db.flushBatch(false);
        }
    }

    /**
     * Verwirft eine mit {@link #beginDbUpdate()} begonnene Aktualisierung, die fehlgeschlagen ist oder abgebrochen wurde:
     * die Transaktion wird zurückgerollt und alle Sperren, die dieser Thread über {@link #lockDb()} noch hält, werden
     * freigegeben, damit andere Threads wieder schreiben können.
     */
    public void flushDb() {
        // Rollback comes first. The loop in finally then releases every hold count of the current
        // thread, even when rollback throws. The rollback called here is this class's override, so
        // the thread's tracked tables are dropped as well.
        try {
            rollback();
        } finally {
            while (dbLock.isHeldByCurrentThread()) {
                dbLock.unlock();
            }
        }
    }

    /**
     * Bringt die Werte auf die Schreibweise ihrer Felder (CaseMode der Felddefinition), wie es die Abfragen über
     * {@link #loadRecords} selbst tun; für Bedingungen, die der Aufrufer selbst aus Feldern und Werten zusammensetzt.
     *
     * @param tableDefinition Tabellendefinition; bei {@code null} wird sie über den Tabellennamen bestimmt
     */
    public void prepareFieldValues(String tableName, String[] fieldNames, String[] values, DbAttributeTable tableDefinition) {
        // Values are rewritten in place in the caller's array; fieldNames must be at least as long
        // as values. Without a given definition, the table is looked up by its upper-cased name.
        if (tableDefinition == null) {
            tableDefinition = getConfig().getDatabaseDescription().findTable(DatabaseBase.getTableNameUpper(tableName));
        }
        // Ohne Tabellendefinition gibt es keinen CaseMode; die Werte bleiben unverändert
        if ((values == null) || (tableDefinition == null)) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            CaseMode caseMode = getCaseMode(tableDefinition, fieldNames[i]);
            values[i] = getDatabaseForTable(tableDefinition).applyCaseMode(tableDefinition.getName(), caseMode, values[i]);
        }
    }

    /**
     * Gibt zurück, ob der aktuelle Thread in einer der Datenbanken eine echte Transaktion offen hat
     */
    public boolean isTransactionActive() {
        for (DatabaseBase database : getDatabases()) {
            if (database.isInTransaction()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gibt true zurück, wenn eine bearbeitbare Revisions-SerializedChangeSet aktiv ist
     */
    public boolean isRevisionChangeSetActiveForEdit() {
        ChangeSetManager helper = getRevisionsHelper();
        if (helper != null) {
            return helper.isRevisionChangeSetActiveForEdit();
        } else {
            return false;
        }
    }

    /**
     * Without a revisions helper this returns null, not an empty collection.
     */
    public Collection<SerializedChangeSet> getRevisionChangeSets() {
        ChangeSetManager helper = getRevisionsHelper();
        if (helper != null) {
            return helper.getChangeSets();
        } else {
            return null;
        }
    }

    /**
     * Reports whether the helper has a pseudo-transaction open; false when there is no helper.
     */
    public boolean hasPendingRevisionChanges() {
        ChangeSetManager helper = getRevisionsHelper();
        if (helper != null) {
            return helper.isPseudoTransactionActive();
        } else {
            return false;
        }
    }

    /**
     * Returns the elements only while caching is on and they are loaded. The field is read once
     * into a local so that a concurrent reset between the check and the return does not affect
     * this call. In every other case the field is reset to null, so elements that are not yet
     * loaded are requested again from EtkDbsCacheElems.getInstance on the next call.
     */
    public EtkDbsCacheElems getCacheElems() {
        if (cachingEnabled) {
            EtkDbsCacheElems cache = cacheElems;
            if (cache == null) {
                cache = EtkDbsCacheElems.getInstance(this, config2);
                cacheElems = cache;
            }
            if ((cache != null) && cache.isLoaded()) {
                return cache;
            }
        }
        cacheElems = null;
        return null;
    }

    /**
     * Without usable cache elements, the listener is not registered anywhere.
     */
    public void registerElement(CacheOwner eventListener) {
        EtkDbsCacheElems cacheElems = getCacheElems();
        if (cacheElems != null) {
            cacheElems.addCacheListener(eventListener);
        }
    }

    public CacheOwner getElement(String name) {
        EtkDbsCacheElems cacheElems = getCacheElems();
        if (cacheElems != null) {
            return cacheElems.getCacheByName(name);
        }
        return null;
    }

    /**
     * Called after activation so that the cache elements are built right away instead of on the
     * first query.
     */
    protected void initCaches() {
        getCacheElems();
    }

    /**
     * A null result means the table has no revision data, or there is no helper; fillBuffer and
     * readBlob then use the database alone.
     */
    private Collection<SerializedDBDataObject> getRevisionObjects(String dbDataObjectName) {
        ChangeSetManager changeSetManager = getRevisionsHelper();
        if (changeSetManager != null) {
            return changeSetManager.lookupObjects(dbDataObjectName);
        } else {
            return null;
        }
    }


    /**
     * Answers a blob read from the revision change set when it holds the row. The primary key is
     * found first, through a query when the where fields are not exactly the key fields. The
     * matching serialized object then decides: DELETED gives null, MODIFIED with a BLOB attribute
     * gives that content, and NEW or REPLACED give their BLOB attribute or null. Every other case,
     * including a MODIFIED object that has no blob attribute, reads the database.
     */
    @Override
    public byte[] readBlob(String tableName, String blobField, String[] whereFields, String[] whereValues) {
        Collection<SerializedDBDataObject> objects = getRevisionObjects(tableName);
        if (objects != null) {
            DbAttributeTable table = getConfig().getDbDescription().getTable(tableName);
            if (table != null) {
                List<String> keys = table.getPrimaryKeyFields();
                // When the where fields equal the key fields, the where values already are the
                // key.
                String[] pk = whereValues;

                // Suche über andere Felder als die PK
                if (!ArrayUtil.stringArraysEqual(whereFields, ArrayUtil.toStringArray(keys))) {
                    // PK herausfinden
                    EtkRecordList records = queryRecordsByKey(tableName, ArrayUtil.toArray(keys), whereFields, whereValues);
                    // Only the first matching row supplies the key. If no row is found, pk keeps
                    // the where values.
                    if (records.size() > 0) {
                        EtkRecord record = records.get(0);
                        pk = record.getFieldValuesAsArray(keys);
                    }
                }

                // Passendes Objekt über den PK suchen
                for (SerializedDBDataObject object : objects) {
                    String[] objectPK = object.getPkValues();
                    if (ArrayUtil.stringArraysEqual(pk, objectPK)) {

                        // Objekt in der SerializedChangeSet wurde gelöscht -> Blob existiert auch nicht mehr
                        if (object.getState() == SerializedDBDataObjectState.DELETED) {
                            return null;
                        }

                        // Objekt in der SerializedChangeSet wurde verändert -> Blob in der SerializedChangeSet holen
                        if (object.getState() == SerializedDBDataObjectState.MODIFIED) {
                            SerializedDBDataObjectAttribute attribute = object.getAttribute(blobField);
                            if ((attribute != null) && (attribute.getType() == DBDataObjectAttribute.TYPE.BLOB)) {
                                return attribute.convertValueToBlob();
                            }
                        }

                        // Objekt in der SerializedChangeSet wurde ersetzt -> Blob in der SerializedChangeSet holen
                        // Objekt in der SerializedChangeSet wurde neu erzeugt -> Blob in der SerializedChangeSet holen
                        if ((object.getState() == SerializedDBDataObjectState.REPLACED)
                            || (object.getState() == SerializedDBDataObjectState.NEW)) {
                            SerializedDBDataObjectAttribute attribute = object.getAttribute(blobField);
                            if ((attribute != null) && (attribute.getType() == DBDataObjectAttribute.TYPE.BLOB)) {
                                return attribute.convertValueToBlob();
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }
        }

        // Bei allen anderen Zuständen die originalen Daten nutzen
        return super.readBlob(tableName, blobField, whereFields, whereValues);
    }

    /**
     * Fills the buffer from the database, then lays the table's revision change set over it.
     * Before the query, the field list is widened by the primary key and all search fields, so
     * every row can be matched to an object and checked against the filter again afterwards. After
     * the query the objects are prefiltered on their key values and applied in fixed passes:
     * update, delete, add or replace, restore, then a final filter. When noCalls is set, the
     * overlay is skipped entirely.
     */
    @Override
    protected void fillBuffer(RecordBuffer records, String tableName, String[] fields, String[] eqFields, String[] eqValues,
                              String[] likeFields, String[] likeValues, String[] unequalFields, String[] unequalValues,
                              boolean distinct, boolean isCaseInsensitive, int blobLengthLimit, boolean noCalls) throws WrappedException {
        Collection<SerializedDBDataObject> revisionObjects = null;
        String[] originFields = fields;
        // With noCalls set, revisionObjects stays null, so neither the widening nor the overlay
        // happens.
        if (!noCalls) {
            revisionObjects = getRevisionObjects(tableName);
        }
        Set<String> searchFields = null;
        List<String> pkFields = null;

        // Hole überschriebene/gelöschte/neue Objekte und erweitere die originalen Felder um die prüfbaren Felder
        if (revisionObjects != null) {
            DbAttributeTable table = getConfig().getDbDescription().getTable(tableName);
            if (table != null) {
                pkFields = table.getPrimaryKeyFields();
            } else {
                // Without a table definition the key list is empty.
                pkFields = new ArrayListEx<>();
            }

            // Suchfelder von der Query sammeln, da diese ggf. ergänzt werden müssen
            searchFields = new LinkedHashSet<>();
            if (eqFields != null) {
                searchFields.addAll(Arrays.asList(eqFields));
            }
            if (likeFields != null) {
                searchFields.addAll(Arrays.asList(likeFields));
            }
            if (unequalFields != null) {
                searchFields.addAll(Arrays.asList(unequalFields));
            }

            // Query um PK und Suchfelder erweitern
            if (fields != null) {
                Set<String> s = new LinkedHashSet<>(Arrays.asList(originFields));
                s.addAll(pkFields);
                s.addAll(searchFields);
                // The widened array replaces the original only if fields were actually added. The
                // LinkedHashSet keeps the requested fields first and drops duplicates. Example:
                // fields {A}, key {K} and eq field {A} give {A, K}.
                if (s.size() != originFields.length) {
                    originFields = s.toArray(new String[s.size()]);
                }
            } else if (table != null) {
                // A null field list is replaced by the table's field name array, so the rows carry
                // named fields for the overlay to fill.
                originFields = table.getFieldNameArray(false);
            }
        }


        // The base query runs with the widened field list and the unchanged conditions, so it
        // returns rows exactly as stored.
        super.fillBuffer(records, tableName, originFields, eqFields, eqValues, likeFields, likeValues, unequalFields, unequalValues,
                         distinct, isCaseInsensitive, blobLengthLimit, noCalls);
        if (revisionObjects != null) {
            // Objekte in einer einfacheren Datenstruktur ablegen
            String[] pkFieldArray = ArrayUtil.toStringArray(pkFields);

            // VorÜberprüfung ob Objekt die Filterkriterien erfüllt
            Collection<SerializedDBDataObject> filteredObjects;

            // Fields declared case-insensitive in the table definition are compared ignoring case,
            // both in the prefilter and in filterRecords.
            Set<String> ignoreCaseFields;
            DbAttributeTable table = getConfig().getDbDescription().getTable(tableName);
            if (table != null) {
                ignoreCaseFields = table.getCaseInsensitiveFields();
            } else {
                ignoreCaseFields = new HashSet<>();
            }

            // The prefilter looks only at key fields: fieldIndices maps each key field to its
            // position in the key value array. An object passes if its current key matches, or,
            // when its key was changed, if its original key matches. That way a row whose key
            // moved away from the filter can still be updated or removed.
            if ((eqFields != null) || (likeFields != null) || (unequalFields != null)) {
                Map<String, Integer> fieldIndices = new HashMap<>();
                for (int i = 0; i < pkFieldArray.length; i++) {
                    fieldIndices.put(pkFieldArray[i], i);
                }

                filteredObjects = new ArrayListEx<>(revisionObjects.size());

                for (SerializedDBDataObject object : revisionObjects) {
                    String[] values = object.getPkValuesForPkFields(pkFieldArray);

                    if (matchesFilter(tableName, values, fieldIndices, eqFields, eqValues, likeFields, likeValues,
                                      unequalFields, unequalValues, ignoreCaseFields)) {
                        filteredObjects.add(object);
                    } else if (object.arePkValuesChanged()) {
                        String[] origValues = object.internalGetOriginPkValues(pkFieldArray);
                        if (matchesFilter(tableName, origValues, fieldIndices, eqFields, eqValues, likeFields, likeValues,
                                          unequalFields, unequalValues, ignoreCaseFields)) {
                            filteredObjects.add(object);
                        }
                    }
                }
            } else {
                // Without any condition, every object takes part.
                filteredObjects = revisionObjects;
            }


            // Originalzeilen in der Tabelle anpassen
            records.createOriginPkValues();
            // Updates run first on the loaded rows, deletions next; only after that are rows
            // replaced, added or restored.
            for (SerializedDBDataObject obj : filteredObjects) {
                updateRecord(records, pkFieldArray, originFields, obj);
            }

            // Originalzeilen in der Tabelle löschen wenn Objekte gelöscht wurden
            for (SerializedDBDataObject obj : filteredObjects) {
                deleteRecord(records, pkFieldArray, obj);
            }

            // Zeilen nach unten in die Tabelle einfügen wenn Objekte neu erstellt wurde oder ersetzt wurden
            for (SerializedDBDataObject obj : filteredObjects) {
                // replaceRecord acts only on NEW and REPLACED objects and restoreModifiedRecord
                // only on MODIFIED ones, so each object triggers at most one of them.
                replaceRecord(records, pkFieldArray, originFields, obj);

                restoreModifiedRecord(records, pkFieldArray, searchFields, originFields, obj);
            }

            // Zeilen, welche die Filterbedingungen nicht mehr erfüllen, wieder rauswerfen
            filterRecords(tableName, records, fields, eqFields, eqValues, likeFields, likeValues,
                          unequalFields, unequalValues, ignoreCaseFields, distinct);
        }
    }

    /**
     * Checks an object's key values against the query conditions in the order equality,
     * inequality, LIKE, stopping at the first failure. Conditions on fields not in fieldIndices
     * are ignored, so an object whose query has no condition on a key field passes. LIKE values go
     * through SqlMetaData.escapeLike for the table's database type before the wildcard comparison.
     */
    private boolean matchesFilter(String tableName, String[] values, Map<String, Integer> fieldIndices, String[] eqFields,
                                  String[] eqValues, String[] likeFields, String[] likeValues,
                                  String[] unequalFields, String[] unequalValues, Set<String> ignoreCaseFields) {
        boolean result = true;

        if (result && (eqFields != null)) {
            for (int j = 0; j < eqFields.length; j++) {
                String fieldName = eqFields[j];
                Integer pfi = fieldIndices.get(fieldName);
                if (pfi != null) {
                    result = matches(eqValues[j], values[pfi], ignoreCaseFields.contains(fieldName), false);
                    if (!result) {
                        break;
                    }
                }
            }
        }

        if (result && (unequalFields != null)) {
            for (int j = 0; j < unequalFields.length; j++) {
                String fieldName = unequalFields[j];
                Integer pfi = fieldIndices.get(fieldName);
                if (pfi != null) {
                    result = !matches(unequalValues[j], values[pfi], ignoreCaseFields.contains(fieldName), false);
                    if (!result) {
                        break;
                    }
                }
            }
        }

        if (result && (likeFields != null)) {
            for (int j = 0; j < likeFields.length; j++) {
                String fieldName = likeFields[j];
                Integer pfi = fieldIndices.get(fieldName);
                if (pfi != null) {
                    String likeValue = likeValues[j];
                    likeValue = SqlMetaData.escapeLike(likeValue, getDatabaseTypeForTable(tableName));
                    result = matches(likeValue, values[pfi], ignoreCaseFields.contains(fieldName), true);
                    if (!result) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Applies all conditions again to every row, now on any field, because updated, restored or
     * added rows may no longer match. Matching rows are collected in a new buffer. When distinct
     * is set, duplicates in the requested fields are removed afterwards, and the original buffer
     * is overwritten only if rows were dropped.
     */
    private void filterRecords(String tableName, RecordBuffer records, String[] fields, String[] eqFields, String[] eqValues,
                               String[] likeFields, String[] likeValues, String[] unequalFields, String[] unequalValues,
                               Set<String> ignoreCaseFields, boolean distinct) {
        RecordBuffer filteredRows = new RecordBuffer(records, false);

        for (int i = 0; i < records.size(); i++) {
            boolean matches = true;
            RecordOrAttributes row = records.getWrapper(i);

            if (eqFields != null) {
                for (int j = 0; j < eqFields.length; j++) {
                    String fieldName = eqFields[j];
                    boolean newMatches = matches(eqValues[j], row.getFieldValue(fieldName), ignoreCaseFields.contains(fieldName), false);
                    if (!newMatches) {
                        matches = false;
                        break;
                    }
                }
            }

            if (matches && (unequalFields != null)) {
                for (int j = 0; j < unequalFields.length; j++) {
                    String fieldName = unequalFields[j];
                    boolean newMatches = !matches(unequalValues[j], row.getFieldValue(fieldName), ignoreCaseFields.contains(fieldName), false);
                    if (!newMatches) {
                        matches = false;
                        break;
                    }
                }
            }

            if (matches && (likeFields != null)) {
                for (int j = 0; j < likeFields.length; j++) {
                    String fieldName = likeFields[j];
                    String likeValue = likeValues[j];
                    likeValue = SqlMetaData.escapeLike(likeValue, getDatabaseTypeForTable(tableName));
                    boolean newMatches = matches(likeValue, row.getFieldValue(fieldName), ignoreCaseFields.contains(fieldName), true);
                    if (!newMatches) {
                        matches = false;
                        break;
                    }
                }
            }

            if (matches) {
                filteredRows.addWrapped(row);
            }
        }

        // The list is walked backwards, so deleting a row leaves the indices still to be visited
        // unchanged. Example: rows x, y, x; at index 2, indexOfRecord finds 0, which is less than
        // 2, so the last x goes; indices 1 and 0 find themselves and stay. Without a field list,
        // no distinct pass runs.
        if (distinct && (fields != null)) {
            for (int i = filteredRows.size() - 1; i >= 0; i--) {
                String[] values = filteredRows.getWrapper(i).getFieldValues(fields);
                int prevIndex = filteredRows.indexOfRecord(fields, values);
                if (prevIndex < i) {
                    filteredRows.delete(i);
                }
            }
        }

        // Alle gefilterten Zeilen zurückspeichern
        if (filteredRows.size() < records.size()) {
            records.copyFrom(filteredRows, true);
        }
    }


    /**
     * Removes the row whose origin key equals the object's original key. A DELETED object without
     * a loaded row changes nothing.
     */
    private void deleteRecord(RecordBuffer records, String[] pkFields, SerializedDBDataObject object) {
        if (object.getState() == SerializedDBDataObjectState.DELETED) {
            String[] values = object.internalGetOriginPkValues(pkFields);
            int index = records.indexOfOriginKey(values);
            if (index >= 0) {
                records.delete(index);
            }
        }
    }

    /**
     * Applies a MODIFIED object's attributes to its row, found by the original key. With
     * isDeleteAllExistingAttributes set, every requested field is first set to an empty string.
     * Only attributes the row already has are written, so unrequested fields are not added. BLOB
     * values are Base64-decoded before they are stored.
     */
    private void updateRecord(RecordBuffer records, String[] pkFields, String[] origFields, SerializedDBDataObject object) {
        if (object.getState() == SerializedDBDataObjectState.MODIFIED) {
            String[] values = object.internalGetOriginPkValues(pkFields);
            int index = records.indexOfOriginKey(values);
            if (index >= 0) {
                RecordOrAttributes record = records.getWrapper(index);

                if (object.isDeleteAllExistingAttributes()) {
                    for (String attrName : origFields) {
                        record.addField(attrName, "");
                    }
                }

                if (object.getAttributes() != null) {
                    for (SerializedDBDataObjectAttribute attribute : object.getAttributes()) {

                        if (record.fieldExists(attribute.getName())) { // nur Attribute, die in der Ergebnismenge enthalten sind
                            String newValue = getAttributeText(attribute);

                            if (attribute.calculateType() == DBDataObjectAttribute.TYPE.BLOB) {
                                record.addBlobField(attribute.getName(), Base64.decodeBase64(newValue));
                            } else {
                                record.addField(attribute.getName(), newValue);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Nur bei 'MODIFIED': Fügt den Originaldatensatz mit den Änderungen wieder in die Ergebnismenge ein, wenn ein Suchfeld
     * geändert wurde und der Datensatz nicht mehr in der Ergebnismenge enthalten ist.
     */
    private void restoreModifiedRecord(RecordBuffer records, String[] pkFields, Set<String> extraFields,
                                       String[] fields, SerializedDBDataObject obj) {
        // ok turns true when any changed attribute is a search field. It turns false again if the
        // row is still found under its current key. Otherwise the original row is loaded by its
        // original key, updated with the object's changes and appended; the later filterRecords
        // call decides whether it stays.
        if (obj.getState() == SerializedDBDataObjectState.MODIFIED) {
            boolean ok = false;
            Collection<SerializedDBDataObjectAttribute> objAttributes = obj.getAttributes();
            if (objAttributes != null) { // alle geänderten Felder auf 'extraFields' prüfen
                for (SerializedDBDataObjectAttribute attribute : objAttributes) {
                    if (extraFields.contains(attribute.getName())) {
                        ok = true;
                    }
                }
            }
            if (ok) {
                String[] pkValues = obj.getPkValuesForPkFields(pkFields);
                int index = records.indexOfKey(pkValues);
                if (index >= 0) {
                    ok = false; // Zeile ok
                }
            }

            if (ok) { // der Originalzustand muss wieder angezeigt werden

                RecordBuffer recOriginal = new RecordBuffer(records.getKeyFieldNames(), new EtkRecordList());
                try {
                    // The base implementation is called directly with noCalls set, so the row
                    // comes back as stored, without any overlay.
                    super.fillBuffer(recOriginal, obj.getTableName(), fields, pkFields, obj.internalGetOriginPkValues(pkFields), null, null,
                                     null, null, false, false, -1, true);
                } catch (WrappedException e) { // CancelException
                    // The WrappedException is rethrown unchecked, keeping it as the cause.
                    throw new RuntimeException("EtkDbs.insertRecordsWithChangedAttributesByChangedObjects() must not throw CancelException when Param cancelable == false", e);
                }
                recOriginal.createOriginPkValues();

                // The filter is the full original key, so exactly one row is expected. Zero rows,
                // or several, only produce a debug log entry, and nothing is added.
                if (recOriginal.size() == 1) { // jetzt den Datensatz updaten und in der aktuellen Records Ergebnismenge mit einfügen
                    updateRecord(recOriginal, pkFields, fields, obj);
                    records.addRecord(recOriginal.getWrapper(0).getRecord());
                } else {
                    Logger2.log(LogCategory.DATABASE, LogType.DEBUG, "Modified record is not in the database: "
                                                                     + StringUtil.join(", ", obj.internalGetOriginPkValues(pkFields)));
                }
            }

        }
    }


    /**
     * For NEW and REPLACED objects: removes any row with the same current key, then appends a
     * fresh row. In it, every requested field starts as an empty string and is then overwritten by
     * the object's attributes. Unlike updateRecord, attributes outside the requested fields are
     * added too. Example: fields {A, K} and attributes {K=1, C=x} give a row A='', K=1, C=x.
     */
    private void replaceRecord(RecordBuffer records, String[] pkFields, String[] origFields, SerializedDBDataObject object) {
        if ((object.getState() == SerializedDBDataObjectState.REPLACED) || (object.getState() == SerializedDBDataObjectState.NEW)) {
            String[] values = object.getPkValuesForPkFields(pkFields);
            int index = records.indexOfKey(values);
            if (index >= 0) {
                records.delete(index);
            }

            // Alle Felder mit leeren Werten vorbelegen
            EtkRecord record = new EtkRecord();
            for (String attrName : origFields) {
                record.addField(attrName, "");
            }

            Collection<SerializedDBDataObjectAttribute> objAttributes = object.getAttributes();
            if (objAttributes != null) {
                for (SerializedDBDataObjectAttribute attribute : objAttributes) {
                    String newValue = getAttributeText(attribute);
                    if (attribute.calculateType() == DBDataObjectAttribute.TYPE.BLOB) {
                        record.addBlobField(attribute.getName(), Base64.decodeBase64(newValue));
                    } else {
                        record.addField(attribute.getName(), newValue);
                    }
                }
            }
            records.addRecord(record);
        }
    }

    /**
     * After the base activation, the cache elements are built, but only when connected and when a
     * ViewerStarter instance exists.
     */
    @Override
    public void applyActive(boolean active, boolean force, boolean throwExc) {
        super.applyActive(active, force, throwExc);
        if (isConnected() && (ViewerStarter.getInstance() != null)) {
            initCaches();
        }
    }

    /**
     * Without cache elements, each call returns a new TimedCache with the default timeout, so
     * nothing is shared between calls.
     */
    public TimedCache getUnitCache() {
        EtkDbsCacheElems cacheElems = getCacheElems();
        if (cacheElems != null) {
            return cacheElems.getState();
        } else {
            return new TimedCache(TimedCache.defaultTimeout);
        }
    }

    /**
     * Lädt einen sprachspezifischen Text; ein Fallback wird bei diesem Aufruf nicht verwendet.
     * ACHTUNG: Wenn kein Text mit den geforderten Daten in der DB vorhanden ist wird ein leerer String zurückgegeben!
     */
    public String getTranslatedName(String textNo, String lang, String enumText) {
        // allowFallback is false, so only the requested language is read.
        return getTranslationWithFallback(textNo, lang, enumText, false);
    }

    /**
     * Lädt einen sprachspezifischen Text und versucht bei Bedarf andere Sprachen als Fallback
     */
    public String getTranslationWithFallback(String textNo, String lang, String enumText, boolean allowFallback) {
        // An empty enumText returns "" immediately. The lookup uses S_FELD = textNo, S_TEXTNR =
        // enumText and S_SPRACH = lang in upper case; S_BENENN_LANG is read only from database
        // version 6.2 on. The SQL cache answers when it has an entry, otherwise the first database
        // row does. With allowFallback set and an empty result, the other fallback languages are
        // tried in turn until one gives a text.
        if (enumText.isEmpty()) {
            return "";
        }
        String text = "";
        ArrayList<String> fields = new ArrayList<>();
        fields.add("S_BENENN");
        if (config.getDatabaseVersion() >= 6.2) {
            fields.add("S_BENENN_LANG");
        }
        String[] where = {"S_FELD", "S_TEXTNR", "S_SPRACH"};
        String[] values = {textNo, enumText, lang.toUpperCase()};
        EtkRecord record = null;
        TableCache cache = getCacheForQuery("SPRACHE", null, where, values);
        if (cache != null) {
            DBDataObjectAttributesList list = cache.loadRecords("SPRACHE", fields.toArray(new String[fields.size()]), where, values,
                                                                null, true);
            if ((list != null) && (!list.isEmpty())) {
                EtkRecordList recList = list.toRecordList(true);
                record = recList.get(0);
            }
        } else {
            record = getFirstRecord("SPRACHE", fields.toArray(new String[fields.size()]), where, values);
        }
        if (record != null) {
            text = getDescription(record);
        }

        if (allowFallback && text.isEmpty() && (ViewerStarter.getInstance().getProject().hasFallbackLanguages())) {
            // Versuche andere Sprache ...
            for (String srcLanguage : ViewerStarter.getInstance().getProject().getFallbackLanguages()) {
                // The recursive call passes false, so fallback goes at most one level deep.
                if (!srcLanguage.equals(lang)) {
                    text = getTranslationWithFallback(textNo, srcLanguage, enumText, false);
                    if (!text.isEmpty()) {
                        break;
                    }
                }
            }
        }
        return text;
    }

    public EtkMultiSprache getMultiLanguageText(String textNo, String textNr) {
        return getMultiLanguageTextWithRecord(textNo, textNr, null);
    }

    /**
     * Uses the project of the ViewerStarter instance.
     */
    public EtkMultiSprache getMultiLanguageTextWithRecord(String textNo, String textNr, ValueHolder<EtkRecordList> outAllRecords) {
        return loadMultiLanguage(ViewerStarter.getInstance().getProject(), textNo, textNr, outAllRecords);
    }

    /**
     * Reads every language row for (S_FELD, S_TEXTNR) into an EtkMultiSprache. The project's
     * database languages are set first, in their own order, and the rest follow in row order,
     * because texts is a LinkedHashMap and each language is removed once placed. Example: rows DE,
     * FR, EN with database languages [EN, DE] set EN, DE, then FR. When several rows exist, the
     * last row's text id wins. An empty textNr skips the query, and outAllRecords then receives
     * null.
     */
    public EtkMultiSprache loadMultiLanguage(EtkProject project, String textNo, String textNr, ValueHolder<EtkRecordList> outAllRecords) {
        EtkMultiSprache multi = new EtkMultiSprache();
        EtkRecordList records = null;
        if (!textNr.equals("")) {
            boolean hasSTextId = config.getDatabaseVersion() >= 5.4;
            ArrayList<String> fieldList = new ArrayList<>();
            fieldList.add("S_FELD");
            fieldList.add("S_TEXTNR");
            fieldList.add("S_SPRACH");
            fieldList.add("S_BENENN");
            if (hasSTextId) {
                fieldList.add("S_TEXTID");
            }
            if (config.getDatabaseVersion() >= 6.2) {
                fieldList.add("S_BENENN_LANG");
            }
            String[] searchKeys = {"S_FELD", "S_TEXTNR"};
            String[] searchValues = {textNo, textNr};
            records = queryRecordsByKey("SPRACHE", fieldList.toArray(new String[fieldList.size()]), searchKeys, searchValues);
            Map<String, String> texts = new LinkedHashMap<>();
            for (EtkRecord record : records) {
                texts.put(record.getField("S_SPRACH").getAsString(), getDescription(record));
                if (hasSTextId) {
                    multi.setTextId(record.getField("S_TEXTID").getAsString());
                }
            }
            if (!texts.isEmpty()) {
                for (String language : project.getProjectConfig().getDatabaseLanguages()) {
                    String text = texts.get(language);
                    if (text == null) {
                        continue;
                    }
                    multi.setText(language, text);
                    texts.remove(language);
                    if (texts.isEmpty()) {
                        break;
                    }
                }
                for (Map.Entry<String, String> entry : texts.entrySet()) {
                    multi.setText(entry.getKey(), entry.getValue());
                }
            }
        }
        if (outAllRecords != null) {
            outAllRecords.value = records;
        }
        return multi;
    }

    public String getTranslationForTable(String tableName, String field, String language, String textNr) {
        // S_FELD is the full field name that SqlNameUtils builds from table and field; no fallback
        // language is tried.
        String textNo = SqlNameUtils.getFullFieldName(tableName, field);
        return getTranslatedName(textNo, language, textNr);
    }

    public String getTranslationForTableWithFallback(String tableName, String field, String language, String textNr,
                                                     boolean fallback) {
        String textNo = SqlNameUtils.getFullFieldName(tableName, field);
        return getTranslationWithFallback(textNo, language, textNr, fallback);
    }

    /**
     * Returns an empty string both when the key is missing and when the database is older than
     * version 3.5. The read goes through queryFirstRecord, so it may be served from the SQL cache.
     */
    public String getKeyValue(String key) {
        if (config.getDatabaseVersion() >= 3.5) { // Tabelle KEYVALUE erst ab DB-Version 3.5
            EtkRecord record = queryFirstRecord("KEYVALUE", new String[]{"KV_VALUE"},
                                                new String[]{"KV_KEY"}, new String[]{key});
            if (record != null) {
                return record.getField("KV_VALUE").getAsString();
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * An existing row is updated through its KV_KEY; otherwise a new row is inserted. Below
     * version 3.5 nothing is written.
     */
    public void setKeyValue(String key, String value) {
        if (config.getDatabaseVersion() >= 3.5) { // Tabelle KEYVALUE erst ab DB-Version 3.5
            EtkRecord records = new EtkRecord();
            records.addField("KV_KEY", key);
            records.addField("KV_VALUE", value);
            if (recordExists("KEYVALUE", new String[]{"KV_KEY"}, new String[]{key})) {
                saveRecordByKeyNoWarnings("KEYVALUE",
                                          new String[]{"KV_KEY"},
                                          new String[]{key}, records);
            } else {
                saveRecordNoWarnings("KEYVALUE", records);
            }
        }
    }

    public String getConfigItemValue(String itemId) {
        // The enum cache from getConfigCache may be a temporary one built just for this call.
        EnumCache cache = getConfigCache();
        return cache.getLinkedValue(itemId, this);
    }


    public EnumEntryMap getConfigItem(String itemId) {
        EnumCache cache = getConfigCache();
        return cache.getEntryMap(itemId, this);
    }

    public EnumCache getConfigCache() {
        // Waits for the enum cache of the cache elements. When the elements exist but yield no
        // enum cache, they are dropped and requested again after 100 ms, for up to 300 tries. A
        // new EnumCache(this, 10000) is returned when there are no elements at all, when
        // waitMillis returns true, or when the tries run out.
        int triesCount = 0;
        while (true) {
            EtkDbsCacheElems elems = getCacheElems();
            if (elems != null) {
                EnumCache result = elems.getEnumsCache(this);
                if (result != null) {
                    return result;
                }
                cacheElems = null;
                if (!CharsetCodec.waitMillis(100L) && (++triesCount < 300)) { // 30 Sekunden
                    continue;
                }
            }
            return new EnumCache(this, 10000);
        }
    }

    public EtkRecordList getEnumRecords() {
        // Joins ENUM with SPRACHE as a left join, so entries without a text row are kept. The rows
        // are returned in the order loadAllRecords gives for ENUM, then sorted by language. Each
        // entry's position is looked up by its "E_NAME|E_TOKEN" key, stored in the temporary int
        // field ENUM_ORDER_FIELD, used for sorting and removed again. An exception while reading
        // is logged, and the rows read up to then are returned.
        List<String> columns = new ArrayList<>();
        columns.add("E_NAME");
        columns.add("E_TOKEN");
        columns.add("E_TEXT");
        columns.add("E_SHOWICON");
        columns.add("E_ICONDATA");
        columns.add("S_FELD");
        columns.add("S_TEXTNR");
        columns.add("S_SPRACH");
        columns.add("S_BENENN");
        boolean hasSTextId = config.getDatabaseVersion() >= 5.4;
        if (hasSTextId) {
            columns.add(SqlNameUtils.getFullFieldName("SPRACHE", "S_TEXTID"));
        }
        if (config.getDatabaseVersion() >= 6.2) {
            columns.add("S_BENENN_LANG");
        }
        DbStatement statement = getDatabaseForTableName("ENUM").createStatement();
        ParameterList paramList = new ParameterList();
        statement.select(new SelectTerm2(columns))
                .from(new TableNamesTerm(new String[]{"ENUM"}));
        statement.join(new LeftJoinTerm("SPRACHE",
                                        new SqlCompareTerm(SqlNameUtils.getFullFieldName("ENUM", "E_TEXT"),
                                                           "=",
                                                           new SelectTerm2(SqlNameUtils.getFullFieldName("SPRACHE", "S_TEXTNR")))
                                                .and(new SqlCompareTerm(SqlNameUtils.getFullFieldName("SPRACHE", "S_FELD"),
                                                                        "=",
                                                                        SqlNameUtils.getFullFieldName("ENUM", "E_TEXT")))));
        EtkRecordList allRecords = loadAllRecords("ENUM");
        Map<String, Integer> allRecordsMap = new HashMap<>(allRecords.getCount());
        int i = 0;
        for (EtkRecord rec : allRecords) {
            allRecordsMap.put(getEnumKey(rec), i++);
        }
        DBResultSet result = statement.executeQuery(paramList);
        String orderField = "ENUM_ORDER_FIELD";
        EtkRecordList records = new EtkRecordList();
        try {
            while (result.next()) {
                EtkRecord record = result.getRecord(columns);
                record.addIntField(orderField, allRecordsMap.get(getEnumKey(record)).intValue());
                records.add(record);
            }
        } catch (Exception e) {
            Logger2.getInstance().logException(e);
        } finally {
            result.close();
        }
        records.sortBy(false, new String[]{orderField, "S_SPRACH"});
        for (EtkRecord record : records) {
            record.removeField(orderField);
        }
        return records;
    }

    private String getEnumKey(EtkRecord record) {
        // Builds the key used by getEnumRecords to match joined rows to ENUM rows. Example: name
        // COLOR and token R give "COLOR|R".
        return record.getField("E_NAME").getAsString() + "|" + record.getField("E_TOKEN").getAsString();
    }

    public StructureRecordCache getCacheEntry(CachedEtkDb db) {
        // Without cache elements, a new StructureRecordCache is built on every call, and
        // setCacheEntry discards its argument.
        EtkDbsCacheElems elems = getCacheElems();
        if (elems != null) {
            return elems.getExtNavStructureCache(db);
        } else {
            return new StructureRecordCache(db);
        }
    }

    public void setCacheEntry(StructureRecordCache cacheEntry) {
        EtkDbsCacheElems elems = getCacheElems();
        if (elems != null) {
            elems.setExtNavStructureCache(cacheEntry);
        }
    }


    /**
     * Lädt die Werte eines Arrays aus DWARRAY (Feld "Tabelle.Feld" und Array-Id), sortiert nach der laufenden Nummer
     */
    public EtkDataArray loadArray(String fieldName, String arrayId) {
        // Only DWA_LFDNR and DWA_TOKEN are read; the order comes from sorting on DWA_LFDNR
        // afterwards, not from the query. Unlike getArrayByField, an empty arrayId is queried as
        // well.
        EtkRecordList records = queryRecordsByKey("DWARRAY", new String[]{ "DWA_LFDNR", "DWA_TOKEN" }, new String[]{ "DWA_FELD", "DWA_ARRAYID" },
                                                  new String[]{ fieldName, arrayId });
        records.sortRecords(false, new String[]{ "DWA_LFDNR" });
        EtkDataArray result = new EtkDataArray(arrayId);
        for (EtkRecord record : records) {
            result.add(record.getField("DWA_TOKEN").getAsString());
        }
        return result;
    }

    /**
     * Gibt die Beschreibung zurück. Berücksichtigt den Langtext ab DB-Version 6.2.
     */
    public String getDescription(EtkRecord record) {
        return getDescriptionFields(record, "S_BENENN", "S_BENENN_LANG");
    }

    public String getDescriptionFields(EtkRecord record, String fieldName, String langFieldName) {
        // The long field is read only from version 6.2 on. Example: S_BENENN "Bolt" and an empty
        // S_BENENN_LANG give "Bolt".
        String benenn = record.getField(fieldName).getAsString();
        String benennLang = "";
        if (config.getDatabaseVersion() >= 6.2) {
            benennLang = record.getField(langFieldName).getAsString();
        }
        return pickLonger(benenn, benennLang);
    }

    public String getDescriptionFromAttributes(DBDataObjectAttributes attributes) {
        return getDescriptionFieldsFromAttributes(attributes, "S_BENENN", "S_BENENN_LANG");
    }

    public String getDescriptionFieldsFromAttributes(DBDataObjectAttributes attributes, String fieldName, String langFieldName) {
        String benenn = attributes.getField(fieldName).getAsString();
        String benennLang = "";
        if (config.getDatabaseVersion() >= 6.2) {
            benennLang = attributes.getField(langFieldName).getAsString();
        }
        return pickLonger(benenn, benennLang);
    }

    public String pickLonger(String s1, String s2) {
        // On a tie s1 wins; both arguments must be non-null, since length() is called on each.
        if (s2.length() > s1.length()) {
            return s2;
        } else {
            return s1;
        }
    }

    /**
     * Setzt die Benennung, beachtet dabei ggf. die Feldlänge des Ziel-Feldes für die Hauptspalte und das Langtextfeld.
     */
    public void setDescription(EtkRecord record, String benenn) {
        // S_BENENN receives the text cut to its field length by truncateValueLeft. From version
        // 6.2, when the cut text is shorter than the input, the full text also goes into
        // S_BENENN_LANG; otherwise that field is set to an empty string with its defined field
        // type. Read back through getDescription, the longer field yields the full text again.
        String shortBenenn = truncateValueLeft(benenn, "SPRACHE", "S_BENENN");
        if (config.getDatabaseVersion() >= 6.2) {
            if (benenn.length() > shortBenenn.length()) {
                record.addField("S_BENENN_LANG", benenn);
            } else {
                record.setField("S_BENENN_LANG", "", -1, getFieldDefinition("SPRACHE", "S_BENENN_LANG").getFieldType());
            }
        }
        record.addField("S_BENENN", shortBenenn);
    }

    public LocalizedPicture getIcon(String iconName, boolean withPrintData) {
        // Served from the cache elements when they exist; otherwise a one-off IconCache(1, 1)
        // loads the icon and is then discarded.
        EtkDbsCacheElems elems = getCacheElems();
        if (elems != null) {
            return elems.getTableCacheEntry(this, iconName, withPrintData);
        } else {
            IconCache tableCache = new IconCache(1, 1);
            return tableCache.loadIcon(this, iconName, withPrintData);
        }
    }

    public LocalizedPicture getIcon(String iconName) {
        return getIcon(iconName, false);
    }

    public void clearCacheFor(String tableName) {
        // For KATALOG, compared case-insensitively, the level-name cache is emptied as well, even
        // when there are no cache elements.
        EtkDbsCacheElems elems = getCacheElems();
        if (elems != null) {
            elems.invalidateTable(tableName);
        }
        if ("KATALOG".equalsIgnoreCase(tableName)) {
            ebeneNameCache.clear();
        }
    }

    public EbeneNameCache getEbeneNameCache() {
        return ebeneNameCache;
    }

    /**
     * Gibt zurück, ob für eine bestimmte Domain auch tatsächlich Sicherheitseinträge konfiguriert sind
     */
    public boolean hasSecurityEntries(DBDatabaseDomain dbId) {
        return !getSecurityDomainInfo(dbId).isEmpty();
    }

    /**
     * Liefert die Sicherheitsinformationen zur übergebenen Domain (nur bei H2)
     */
    public SecureString getSecurityDomainInfo(DBDatabaseDomain dbId) {
        // Only H2 domains carry security info; every other type gives SecureString.EMPTY.
        DatabaseType dbType = getDatabaseType(dbId);
        if (dbType.equals(DatabaseType.H2)) {
            return new SecureString(getDatabase(dbId).getSecurityInfo());
        } else {
            return SecureString.EMPTY;
        }
    }

    /* fertiger Kontext für notizen */
    public String getNextNoteNumber(String lang, String type, String kvari, String kver, String dver, String klfdnr) {
        // N_LFDNR is numbered within language, type, N_KVARI, N_KVER, N_DVER and N_KLFDNR;
        // getNextFreeNumber starts the search at 1.
        String[] where = new String[]{"N_SPRACH", "N_TYP", "N_KVARI", "N_KVER", "N_DVER", "N_KLFDNR"};
        String[] whereValues = new String[]{lang, type, kvari, kver, dver, klfdnr};
        return getNextFreeNumber("NOTIZ", "N_LFDNR", where, whereValues);
    }

    /**
     * Prüfung und ( ggf. ) Generierung der neuen laufenden Nummer auf einem Kontexte.
     *
     * @param tableName   Tabelle in der geprüft werden soll
     * @param field       Feld
     * @param TableFields Feldnamen für die Eingrenzung
     * @param whereValues Werte für die Eingrenzung
     * @return neue lfd.Nummer
     */
    public String getNextFreeNumber(String tableName, String field, String[] TableFields, String[] whereValues) {
        return findNextFreeNumber(tableName, field, 1, TableFields, whereValues);
    }


    /**
     * Ermittelt den nächsten freien numerischen Wert (der kleinste noch nicht verwendete Wert für das Feld)
     *
     * @param tableName            die Tabelle aus der nächste freie Wert gesucht werden soll
     * @param fieldName            das Feld für das der nächste freie Wert gesucht werden soll
     * @param startIndex           erste Zahl ab der gesucht werden soll
     * @param groupFieldFilterName Liste von zusätzlichen Feldnamen für die Eingrenzung der Werte
     * @param groupFieldFilterVals Liste von zusätzlichen Feldwerten für die Eingrenzung der Werte
     * @return der nächste freie Wert als String
     */
    public String findNextFreeNumber(String tableName, String fieldName, int startIndex, String[] groupFieldFilterName,
                                     String[] groupFieldFilterVals) {
        // Obere Grenze finden
        EtkDbsCacheElems elems = getCacheElems();
        // Searches in three steps. An upper hint comes from the cache elements or from
        // ResultCache. A growing bound is then pushed past the used values. Finally a bisection
        // runs between the last used value (minIndex) and the first unused one (maxIfNotUsed).
        // Example with 1 to 5 used, startIndex 1 and hint 3: 3 is used, so min=3, max=4; 4 is
        // used, so min=4, max=8; 8 is free. Bisection then tests 6 (free, so max=6) and 5 (used,
        // so min=5), and the result is 6.
        int endIndex;
        if (elems != null) {
            endIndex = elems.getElementIndex(tableName, fieldName, groupFieldFilterName, groupFieldFilterVals);
        } else {
            ResultCache resultCache = new ResultCache();
            endIndex = resultCache.getCount(tableName, fieldName, groupFieldFilterName, groupFieldFilterVals);
        }
        // The hint is never below startIndex, so an empty group starts at startIndex.
        endIndex = Math.max(endIndex, startIndex);

        // maxIndex caps the growing bound; the value comes from the configuration's field length
        // for the field.
        int maxIndex = ((EtkAppConfig)config).getFieldLength(tableName, fieldName);

        // Ab hier: Die einschränkende Liste der eigentlich freien Werte bestimmen
        int minIndex = startIndex - 1;
        int maxIfNotUsed = startIndex; // Antwort, wenn keiner der Werte verwendet ist

        // Ist der bisher höchste Wert verwendet, wird ab diesem weitergesucht
        if (isNumberUsed(endIndex, tableName, fieldName, groupFieldFilterName, groupFieldFilterVals)) {
            // Once the hint is used, everything up to it is taken as used, so the search continues
            // just above it.
            minIndex = endIndex;
            maxIfNotUsed = endIndex + 1;
        }

        // Obere Grenze schrittweise erhöhen, bis ein unbenutzter Wert gefunden ist
        boolean loop = true;
        while (loop && (maxIfNotUsed > minIndex)) {
            loop = isNumberUsed(maxIfNotUsed, tableName, fieldName, groupFieldFilterName, groupFieldFilterVals);
            if (!loop) {
                break;
            }

            // Example of growth: 4 becomes 8, and 1000 becomes 1640, but never more than maxIndex.
            // Once the cap is reached and is still used, minIndex equals maxIfNotUsed, the loop
            // stops, and the final check below throws.
            minIndex = maxIfNotUsed;

            // maxIfNotUsed wird verdoppelt, aber um maximal 640 erhöht und durch die maximale Feldlänge begrenzt
            maxIfNotUsed = Math.min(maxIfNotUsed + Math.min(maxIfNotUsed, 640), maxIndex);
        }

        // Jetzt die Grenze halbieren, bis ein freier Wert gefunden ist
        int nextIndex;
        while (true) {
            if ((maxIfNotUsed - minIndex) > 1) {
                // Halving keeps minIndex used and maxIfNotUsed unused until the two are adjacent.
                nextIndex = minIndex + ((maxIfNotUsed - minIndex) / 2);
            } else {
                break;
            }

            if (isNumberUsed(nextIndex, tableName, fieldName, groupFieldFilterName, groupFieldFilterVals)) {
                minIndex = nextIndex;
            } else {
                maxIfNotUsed = nextIndex;
            }
        }

        nextIndex = maxIfNotUsed;
        // The value is checked once more before it is returned. The cache elements store it as the
        // new hint, so the next search starts there.
        if (!isNumberUsed(nextIndex, tableName, fieldName, groupFieldFilterName, groupFieldFilterVals)) {
            String nextIndexStr = EtkDbHelper.formatLfdNr(nextIndex);
            if (elems != null) {
                elems.storeElement(nextIndex, tableName, fieldName, groupFieldFilterName, groupFieldFilterVals);
            }
            return nextIndexStr;
        } else {

            String errorMsg = Translator.translate("!!Keine freie laufende Nummer für Feld %s gefunden", SqlNameUtils.getFullFieldName(tableName,
                                                                                                                                      fieldName));
            throw new RuntimeException(errorMsg);
        }
    }

    private boolean isNumberUsed(int currentInt, String tableName, String fieldName, String[] groupFieldFilterName, String[] groupFieldFilterVals) {
        // Looks for a row with the group values plus the field set to the formatted number, so the
        // test uses the same text form that findNextFreeNumber returns. Both group arrays must be
        // non-null.
        List<String> filterFields = new ArrayList<>();
        List<String> filterVals = new ArrayList<>();
        filterFields.addAll(Arrays.asList(groupFieldFilterName));
        filterVals.addAll(Arrays.asList(groupFieldFilterVals));

        String currentVal = EtkDbHelper.formatLfdNr(currentInt);
        filterFields.add(fieldName);
        filterVals.add(currentVal);
        return recordExists(tableName, filterFields.toArray(new String[filterFields.size()]), filterVals.toArray(new String[filterVals.size()]));
    }

    public EtkRecord getBestHistoryRecord(String user, String satzId) {
        // Uses getFirstRecord, so the SQL cache is always bypassed.
        return getFirstRecord("BEST_H", new String[]{"B_USER", "B_SATZID"},
                               new String[]{user, satzId});
    }

    public boolean isValid(DBDataObjectAttributes attributes) {
        // Null and an attribute set without fields both count as invalid.
        return (attributes != null) && (attributes.getFieldCount() > 0);
    }

    public EtkDataArray getArray(String tableName, String fieldName, String arrayId) {
        String dwarrayField = SqlNameUtils.getFullFieldName(tableName, fieldName);
        return getArrayByField(dwarrayField, arrayId);
    }

    public EtkDataArray getArrayByField(String dwarrayField, String arrayId) {
        // An empty arrayId returns an empty array without a query; otherwise all DWARRAY fields
        // are loaded and sorted by DWA_LFDNR.
        EtkDataArray result = new EtkDataArray(arrayId);
        if (!arrayId.isEmpty()) {
            EtkRecordList recordsDWARRAY = queryRecords("DWARRAY",
                                                        new String[]{"DWA_FELD", "DWA_ARRAYID"},
                                                        new String[]{dwarrayField, arrayId});
            recordsDWARRAY.sortBy(false, new String[]{"DWA_LFDNR"}); // nach laufender Nummer sortieren
            for (int i = 0; i < recordsDWARRAY.getCount(); i++) {
                String value = recordsDWARRAY.get(i).getField("DWA_TOKEN").getAsString();
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Uses the SQL cache only when getCacheForQuery finds an entry for exactly this query. Null
     * key arrays are replaced by empty ones before the cache is called. When the cache returns no
     * attributes, the result is null and the database is not read.
     */
    @Override
    public EtkRecord queryFirstRecord(String tableName, String fields[], String keyFields[], String[] keyValues) {
        TableCache sqlCache = getCacheForQuery(tableName, fields, keyFields, keyValues);
        if (sqlCache != null) {
            if (keyFields == null) {
                keyFields = new String[]{};
            }
            if (keyValues == null) {
                keyValues = new String[]{};
            }
            DBDataObjectAttributes attributes = sqlCache.getAttributes(tableName, fields, keyFields, keyValues);
            return (attributes != null) ? attributes.getAsRecord(false) : null;
        } else {
            return getFirstRecord(tableName, fields, keyFields, keyValues);
        }
    }

    /**
     * Always bypasses the SQL cache through queryRecordsUncached; returns the first row, or null
     * when there is none.
     */
    public EtkRecord getFirstRecord(String tableName, String fields[], String keyFields[], String[] keyValues) {
        EtkRecordList recList = queryRecordsUncached(tableName, fields, keyFields, keyValues);
        if (recList.size() > 0) {
            return recList.get(0);
        } else {
            return null;
        }
    }

    /**
     * Requests every database field of the table, then runs the key query through the cached or
     * uncached path.
     */
    @Override
    public EtkRecordList queryRecords(String tableName, String[] keyFields, String[] keyValues) {
        String[] fields = getFieldNames(tableName);
        return queryRecordsByKey(tableName, fields, keyFields, keyValues);
    }

    /**
     * Same choice as queryFirstRecord. Note that a null result from the cache yields null here,
     * not an empty list.
     */
    @Override
    public EtkRecordList queryRecordsByKey(String tableName, String fields[], String keyFields[], String[] keyValues) {
        TableCache sqlCache = getCacheForQuery(tableName, fields, keyFields, keyValues);
        if (sqlCache != null) {
            if (keyFields == null) {
                keyFields = new String[]{};
            }
            if (keyValues == null) {
                keyValues = new String[]{};
            }
            DBDataObjectAttributesList attrList = sqlCache.queryAttributes(tableName, fields, keyFields, keyValues);
            return (attrList != null) ? attrList.toRecordList(false) : null;
        } else {
            return queryRecordsUncached(tableName, fields, keyFields, keyValues);
        }
    }

    /**
     * Goes straight to the base class and skips the SQL cache.
     */
    public EtkRecordList queryRecordsUncached(String tableName, String fields[], String keyFields[], String[] keyValues) {
        return super.queryRecordsByKey(tableName, fields, keyFields, keyValues);
    }

    /**
     * Returns the SQL cache only when the cache elements allow caching this query and already hold
     * an entry for it. It never does so while the manager reports errors or a revision change set
     * is active, so that reads during a change set take the database path with its overlay. The
     * method is synchronized on this instance.
     */
    public synchronized TableCache getCacheForQuery(String tableName, String[] fields, String[] keyFields, String[] keyValues) {
        if (hasErrors() || isRevisionChangeSetActive()) {
            return null;
        }
        EtkDbsCacheElems elems = getCacheElems();
        if (elems != null) {
            if (elems.canUseCache(tableName, fields, keyFields, keyValues)) {
                if (elems.getSqlCache().hasEntry(tableName, fields, keyFields, keyValues)) {
                    return elems.getSqlCache();
                }
            }
        }
        return null;
    }

    /**
     * Replaces the schematic link cache with an empty one; the getters below would otherwise
     * create it on first use.
     */
    public void resetAssemblyCache() {
        eDocuCache = new SchematicLinkCache();
    }

    public Set<EDocuSchematicId> getSchematicIds(EtkProject dbProject, AssemblyId organizedAssemblyId) {
        // The link cache is created on first use.
        if (eDocuCache == null) {
            eDocuCache = new SchematicLinkCache();
        }
        return eDocuCache.getSchematics2(dbProject, organizedAssemblyId);
    }

    public Set<EDocuSchemaLinkId> getSchemaLinkIds(EtkProject dbProject, PartListEntryId partListEntryId) {
        if (eDocuCache == null) {
            eDocuCache = new SchematicLinkCache();
        }
        return eDocuCache.getSchemaLinks(dbProject, partListEntryId);
    }

    /**
     * Each write method runs the base write first and then records the table through trackChange.
     * If the base write throws, nothing is recorded.
     */
    @Override
    public void saveRecord(String tableName, EtkRecord record, List<String> warningMessages) {
        super.saveRecord(tableName, record, warningMessages);
        trackChange(new TableConfig(tableName));
    }

    @Override
    public void saveRecords(String tableName, EtkRecordList records, List<String> warningMessages) {
        super.saveRecords(tableName, records, warningMessages);
        trackChange(new TableConfig(tableName));
    }

    @Override
    public void saveRecordByKey(String tableName, String[] whereFields, String[] whereValues,
                                EtkRecord newRecord, List<String> warningMessages) {
        super.saveRecordByKey(tableName, whereFields, whereValues, newRecord, warningMessages);
        trackChange(new TableConfig(tableName));
    }

    @Override
    public void updateRecords(String tableName, String[] fields, String[] values, String[] whereFields, String[] whereValues,
                              boolean appending) {
        super.updateRecords(tableName, fields, values, whereFields, whereValues, appending);
        trackChange(new TableConfig(tableName));
    }

    @Override
    public void deleteRecords(String tableName, String[] fields, String[] values) {
        super.deleteRecords(tableName, fields, values);
        trackChange(new TableConfig(tableName));
    }

    @Override
    public void clearTable(String tableName) {
        super.clearTable(tableName);
        trackChange(new TableConfig(tableName));
    }

    @Override
    public void writeBlob(String tableName, String blobField, String[] fields, String[] values, InputStream inputStream,
                          List<String> warningMessages) {
        super.writeBlob(tableName, blobField, fields, values, inputStream, warningMessages);
        trackChange(new TableConfig(tableName));
    }

    /**
     * Only a successful commit distributes the current thread's changed tables as a
     * ClearCachedTablesEvent and then forgets them. After a failed commit the set stays until the
     * next rollback or successful commit.
     */
    @Override
    public boolean commitChanges() {
        boolean result = super.commitChanges();
        if (result) {
            //Änderungen wurden commited, die Liste der geänderten Tabellen mit dem Cluster teilen, damit die anderen Nodes ihren Cache leeren können
            TableConfigSet set = getTrackedChanges();
            if (set != null) {
                ClusterEventDispatcher.distributeEvent(new ClearCachedTablesEvent(set));
                clearTrackedChanges();
            }
        }
        return result;
    }

    /**
     * The thread's tracked tables are dropped, because none of the rolled-back writes was
     * committed.
     */
    @Override
    public void rollback() {
        super.rollback();
        clearTrackedChanges();
    }

    /**
     * Liefert, ob ein Massenimport läuft (siehe {@link #setBulkMode(boolean)}).
     */
    public boolean isBulkMode() {
        return bulkMode;
    }

    /**
     * Schaltet den Massenimport ein oder aus (Tabellen-Import, Update-Daten). Solange er aktiv ist, wird nicht jeder
     * geschriebene Datensatz einzeln für die anderen Nodes vermerkt, sondern nur der Name der beschriebenen Tabelle
     * gesammelt. Beim Ausschalten werden die Caches dieser Tabellen geleert und jede Tabelle einmal vermerkt, so dass
     * sie mit dem nächsten Commit an die anderen Nodes geht. Aufrufer merken sich den vorherigen Wert und stellen ihn
     * wieder her, verschachtelte Importe bleiben dadurch im Massenimport.
     */
    public void setBulkMode(boolean bulkMode) {
        // Only the switch from on to off does anything more. The names are copied and cleared
        // while holding the set's lock, then handled outside it. Because bulkMode is already false
        // at that point, trackChange records them for the thread that switches bulk mode off, so
        // that thread's next commit sends them.
        boolean wasBulkMode = this.bulkMode;
        this.bulkMode = bulkMode;
        if (wasBulkMode && !bulkMode) {
            List<String> tableNames;
            synchronized (bulkTables) {
                tableNames = new ArrayList<>(bulkTables);
                bulkTables.clear();
            }
            for (String tableName : tableNames) {
                clearCacheFor(tableName);
                trackChange(new TableConfig(tableName));
            }
        }
    }

    /**
     * Liefert, ob die Datenbank schon Katalogdaten enthält (die Tabelle KATALOG existiert und ist nicht leer). Vorher
     * gibt es nichts, dessen Update-Stand geprüft werden müsste.
     */
    public boolean isFilled() {
        return tableExists("KATALOG") && !isTableEmpty("KATALOG");
    }

    /**
     * Liefert, ob die Datenbank den Baugruppen-Suchindex halten kann: beide Indextabellen (TREEID mit den Baugruppen-IDs,
     * TREEMOD mit den Zuordnungen), die SearchIndexCreator füllt, existieren. Ob der Index gültig ist, prüft
     * EtkSearchIndex.isSearchIndexValid.
     */
    public boolean isSearchIndexSupported() {
        return tableExists("TREEID") && tableExists("TREEMOD");
    }

    /**
     * Sammelt alle Änderungen auf Tabellen um sie später an die anderen Nodes weiterzureichen
     */
    protected void trackChange(TableConfig conf) {
        // In bulk mode only the table name is collected. Otherwise a table is recorded only when
        // cache elements exist and report it as cached, since the commit event exists to clear
        // caches on other nodes.
        if (bulkMode) {
            bulkTables.add(conf.getTableName());
            return;
        }
        EtkDbsCacheElems elems = getCacheElems();
        if (elems != null && elems.isTableCached(this, conf)) {
            Thread thread = Thread.currentThread();
            // Only the current thread uses its own key, so the get and put need no shared lock.
            TableConfigSet set = threadChanges.get(thread);
            //Existiert noch kein Set für den Thread? Dann neues anlegen
            if (set == null) {
                set = new TableConfigSet();
                threadChanges.put(thread, set);
            }
            //Tabelle dem Set hinzufügen
            set.add(conf);
        }
    }

    /**
     * Gibt die Liste aller geänderten Tabellen zurück. Ergebnis ist null, wenn keine Änderungen vorgenommen wurden.
     */
    protected TableConfigSet getTrackedChanges() {
        // Null when this thread has recorded nothing since its last commit or rollback.
        return threadChanges.get(Thread.currentThread());
    }

    /**
     * Setzt die Liste aller geänderten Tabellen zurück.
     */
    protected void clearTrackedChanges() {
        // Removing the entry lets the next change create a fresh set.
        threadChanges.remove(Thread.currentThread());
    }

    /**
     * Opens a cursor on KEYVALUE for a single KV_KEY and closes it again at once. Nothing is
     * returned, so the caller learns only whether an exception was thrown.
     */
    public void probeKeyValueTable() {
        // Ein simpler Aufruf, um festzustellen, ob die Tabelle vorhanden ist
        openCursorWithOptions("KEYVALUE", new String[]{"KV_KEY"},
                              new String[]{"KV_KEY"}, new String[]{"foo"},
                              null, 1, false, false).close();
    }

    /**
     * The cache key is the table name alone, so the project of the first call for a table decides
     * what is stored; clearCaches empties the cache. A table without a definition is cached with
     * an empty array, and later calls return that array without a new lookup.
     */
    public String[] getPkFields(String tableName, EtkProject dbProject) {
        // PK-Felder der Tabelle aus der DB-Konfiguration ermitteln und zwischenspeichern
        String[] pkFields = pkFieldsCache.get(tableName);
        if (pkFields == null) {
            DbAttributeTable table = dbProject.getProjectConfig().getDbConfig().findTable(tableName);
            if (table != null) {
                pkFields = ArrayUtil.toStringArray(table.getPrimaryKeyFields());  // den String Vektor in String Array umwandeln
            } else {
                pkFields = new String[0];
            }
            pkFieldsCache.put(tableName, pkFields);
        }
        return pkFields;
    }
}
