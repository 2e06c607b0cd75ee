/*
 * Holds one change set's serialized changes in a sorted map keyed by object id, and moves them
 * through collecting, reading and writing. serializeListWithOptions and applyObjects build a
 * partial change set with addToChangeSet, which merges each change into the entry already stored,
 * and applyChangeSet writes the result through putObject. getObjectsForTable and findObjects read
 * a per-table cache that putObject invalidates. For the "SPRACHE" and "DWARRAY" tables, that cache
 * is built from attributes, database rows and earlier change sets. commitChanges runs saveChanges,
 * which queues rows per table and state through addToDbChanges and writes deletes, updates and
 * inserts in that order.
 */
package de.cyvelix.apps.etk.base.db;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.base.EtkDbObjectsLayer;
import de.cyvelix.apps.etk.base.project.base.ExtendedDataTypeLoadType;
import de.cyvelix.apps.etk.base.project.base.GenericEtkDataObjectList;
import de.cyvelix.apps.etk.base.project.mechanic.ids.ArrayId;
import de.cyvelix.apps.etk.base.project.mechanic.ids.AssemblyId;
import de.cyvelix.apps.etk.util.CacheUtils;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordList;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectAttribute;
import de.cyvelix.framework.modules.db.serialization.SerializedDataObjectFactory;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectList;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectState;
import de.cyvelix.framework.modules.db.serialization.SerializedEtkDataArray;
import de.cyvelix.framework.modules.db.serialization.SerializedEtkMultiSprache;
import de.cyvelix.framework.modules.gui.misc.cancel.Cancelable;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.framework.utils.ValueHolder;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.misc.id.Id;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SqlNameUtils;

import java.sql.SQLTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeMap;

public abstract class SerializedChangeSet<I extends ChangeSetId, E extends ChangeSetEntryId, C extends SerializedChangeSet.SerializedObjectProvider> implements EtkDbConst {

    // Änderungen in dieser Map müssen synchronisiert erfolgen
    protected Map<IdWithType, SerializedDBDataObject> serializedObjects = Collections.synchronizedMap(new TreeMap<IdWithType, SerializedDBDataObject>());
    /**
     * Filled by addCancelable and iterated by cancelAll; nothing here removes entries.
     */
    protected List<Cancelable> cancelables = new ArrayListEx<>();
    protected I changeSetId;
    /**
     * Lazy per-table result cache for getObjectsForTable, guarded by synchronizing on the map
     * itself. putObject clears it on every write, keeping only the "SPRACHE" and "DWARRAY" lists
     * when the written object cannot affect them.
     */
    protected Map<String, Collection<SerializedDBDataObject>> objectsByTable = new HashMap<>();
    protected LogCategory logger;
    protected EtkProject project;
    /**
     * Passed as the last argument to every merge call in this class, so it controls how
     * conflicting values are resolved wherever two serialized objects are combined.
     */
    protected boolean overwriteExisting;
    /**
     * When non-empty, stampUser writes this name plus the current time into every change that
     * passes through addToChangeSet.
     */
    protected String userName;
    /**
     * Used to turn serialized multi-language data into EtkMultiSprache values in applyAttributes,
     * saveMultiLanguageAttribute and loadTextRecords.
     */
    protected ExtendedDataTypeProvider textIdProvider;

    /**
     * Wraps one serialized object as a value of a partial change set; applyChangeSet only ever
     * asks it for that object.
     */
    public interface SerializedObjectProvider {

        public SerializedDBDataObject getSerializedDBDataObject();
    }

    /**
     * The text id provider is derived once from the project here and reused for the lifetime of
     * the change set.
     */
    public SerializedChangeSet(I changeSetId, LogCategory logger, EtkProject project) {
        this.changeSetId = changeSetId;
        this.logger = logger;
        this.project = project;
        this.textIdProvider = EtkDataObject.getExtendedDataTypeProviderForTextIds(project);
    }

    public EtkProject getProject() {
        return project;
    }

    public I getChangeSetId() {
        return changeSetId;
    }

    /**
     * Returns null when no entry is stored under the id; reads go through the synchronized map
     * without taking the instance lock.
     */
    public SerializedDBDataObject getObject(IdWithType id) {
        SerializedDBDataObject result = serializedObjects.get(id);
        return result;
    }

    /**
     * Writes or removes (object == null) one entry, but first invalidates the per-table cache. It
     * holds both the instance lock and the cache lock, so readers in getObjectsForTable never see
     * a half-rebuilt cache.
     */
    public synchronized void putObject(IdWithType changeSetEntryId, SerializedDBDataObject object) {
        synchronized (objectsByTable) {
            Collection<SerializedDBDataObject> tmpLang = null;
            Collection<SerializedDBDataObject> tmpArr = null;
            // Grobe, schnelle Prüfung, ob es Sprach- oder Arraydaten gibt
            if ((object != null) && !objectsByTable.isEmpty() && !object.getTableName().equals("SPRACHE") && !object.getTableName().equals("DWARRAY")) {
                tmpLang = objectsByTable.get("SPRACHE");
                tmpArr = objectsByTable.get("DWARRAY");
                // Each flag starts true when there is no cached list to keep, so the scan below is
                // skipped for that kind. Example: a "SPRACHE" list is cached and the object has a
                // MULTI_LANGUAGE attribute; foundLanguages starts false, the scan sets it true,
                // and the language cache is dropped.
                final ValueHolder<Boolean> foundLanguages = new ValueHolder<Boolean>(tmpLang == null || tmpLang.isEmpty());
                final ValueHolder<Boolean> foundArrays = new ValueHolder<Boolean>(tmpArr == null || tmpArr.isEmpty());
                // The scan runs only while a cached list could still survive; it stops early once
                // both kinds are found.
                if (!foundLanguages.getValue() || !foundArrays.getValue()) {
                    scanAttributeFlags(object, foundLanguages, foundArrays);
                }
                if (foundLanguages.getValue()) {
                    tmpLang = null;
                }
                if (foundArrays.getValue()) {
                    tmpArr = null;
                }
            }
            // Every other table's cache is discarded. The language and array lists survive only
            // when tmpLang/tmpArr were kept above, which never happens for a null object, an empty
            // cache, or an object of the "SPRACHE" or "DWARRAY" table itself.
            objectsByTable.clear();
            if (tmpLang != null) {
                objectsByTable.put("SPRACHE", tmpLang);
            }
            if (tmpArr != null) {
                objectsByTable.put("DWARRAY", tmpArr);
            }
        }
        // The cache is invalidated before the map changes, so a concurrent rebuild cannot store a
        // result computed from the old map after this point.
        if (object != null) {
            serializedObjects.put(changeSetEntryId, object);
        } else {
            serializedObjects.remove(changeSetEntryId);
        }
    }

    /**
     * Walks the object and, depth-first, all its composite children, setting a flag for every
     * MULTI_LANGUAGE or ARRAY attribute seen. Flags only go from false to true, and the walk
     * returns as soon as both are set.
     */
    private void scanAttributeFlags(SerializedDBDataObject object, ValueHolder<Boolean> foundLanguages, ValueHolder<Boolean> foundArrays) {
        Collection<SerializedDBDataObjectAttribute> tmpAttribs = object.getAttributes();
        if (tmpAttribs != null) {
            for (SerializedDBDataObjectAttribute attrib : tmpAttribs) {
                if (attrib.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                    foundLanguages.setValue(true);
                } else if (attrib.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
                    foundArrays.setValue(true);
                }
                if (foundLanguages.getValue() && foundArrays.getValue()) {
                    return;
                }
            }
        }
        // Children are scanned even when the object has no attributes, since nested objects may
        // carry language or array values of their own.
        List<SerializedDBDataObjectList<SerializedDBDataObject>> compositeChildrenList = object.getCompositeChildren();
        if (compositeChildrenList != null) {
            for (SerializedDBDataObjectList<SerializedDBDataObject> tmpList : compositeChildrenList) {
                if (tmpList.getList() != null) {
                    for (SerializedDBDataObject tmpObject : tmpList.getList()) {
                        scanAttributeFlags(tmpObject, foundLanguages, foundArrays);
                        if (foundLanguages.getValue() && foundArrays.getValue()) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * A read-only live view of the synchronized map; it reflects later putObject calls, and
     * callers cannot modify entries through it.
     */
    public Map<IdWithType, SerializedDBDataObject> getAllObjects() {
        return Collections.unmodifiableMap(serializedObjects);
    }

    public boolean isEmpty() {
        return serializedObjects.isEmpty();
    }

    /**
     * Locks the second database layer for the whole run. It collects every stored object into a
     * table → state → objects structure first and writes only afterwards, so the write order is
     * decided by saveCollected rather than by map order.
     */
    public synchronized void saveChanges() {
        project.getDatabase2().lockDb();
        try {
            // Daten sammeln und anschließend in die DB schreiben
            Map<String, Map<SerializedDBDataObjectState, List<EtkDataObject>>> objectsToSaveInDB = new TreeMap<String, Map<SerializedDBDataObjectState, List<EtkDataObject>>>();
            Collection<SerializedDBDataObject> values = getAllObjects().values();
            for (SerializedDBDataObject value : values) {
                addToDbChanges(value, objectsToSaveInDB, project);
            }
            // Runs inside the try, so the lock is released even when a write throws.
            saveCollected(objectsToSaveInDB);
        } finally {
            project.getDatabase2().unlockDb();
        }
    }

    /**
     * Drops null objects and any state that is not to be simulated and saved. Otherwise it appends
     * the object to the list for its table and state, creating both map levels on first use.
     */
    protected void collectForSave(EtkDataObject object, SerializedDBDataObjectState state, Map<String, Map<SerializedDBDataObjectState, List<EtkDataObject>>> objectsToSaveInDB) {
        if ((object == null) || !state.isMustBeSimulatedAndSaved()) {
            return;
        }
        Map<SerializedDBDataObjectState, List<EtkDataObject>> currentMap = objectsToSaveInDB.computeIfAbsent(object.getTableName(), s -> new HashMap<>());
        List<EtkDataObject> objects = currentMap.computeIfAbsent(state, state1 -> new ArrayList<>());
        objects.add(object);
    }

    /**
     * Tables are visited in the TreeMap's alphabetical order of table names. Within one table,
     * deletions run before updates and updates before inserts, so the delete-then-insert pairs
     * queued by addToDbChanges for one primary key do not collide.
     */
    protected void saveCollected(Map<String, Map<SerializedDBDataObjectState, List<EtkDataObject>>> objectsToSaveInDB) {
        for (Map<SerializedDBDataObjectState, List<EtkDataObject>> number : objectsToSaveInDB.values()) {
            // The variable holds one table's state map; a missing state simply has no list and is
            // skipped.
            List<EtkDataObject> tmpList = number.get(SerializedDBDataObjectState.DELETED);
            if (tmpList != null) {
                saveListByState(tmpList, SerializedDBDataObjectState.DELETED);
            }
            tmpList = number.get(SerializedDBDataObjectState.MODIFIED);
            if (tmpList != null) {
                saveListByState(tmpList, SerializedDBDataObjectState.MODIFIED);
            }
            tmpList = number.get(SerializedDBDataObjectState.NEW);
            if (tmpList != null) {
                saveListByState(tmpList, SerializedDBDataObjectState.NEW);
            }
        }
    }

    /**
     * NEW saves with the key declared absent from the database and MODIFIED with it declared
     * present. DELETED calls deleteFromDB; any other state passes through the switch without
     * action.
     */
    protected void saveListByState(List<EtkDataObject> tmpList, SerializedDBDataObjectState state) {
        for (EtkDataObject obj : tmpList) {
            switch (state) {
                case NEW:
                    obj.saveToDB(false, DBDataObject.PrimaryKeyExistsInDB.FALSE);
                    break;
                case MODIFIED:
                    obj.saveToDB(false, DBDataObject.PrimaryKeyExistsInDB.TRUE);
                    break;
                case DELETED:
                    // Deletions are executed with deleteFromDB(true) rather than through saveToDB.
                    obj.deleteFromDB(true);
                    break;
            }
        }
    }

    /**
     * False when no entry is stored under the id, whatever state is asked for.
     */
    public boolean hasState(IdWithType changeSetEntryId, SerializedDBDataObjectState state) {
        SerializedDBDataObject object = getObject(changeSetEntryId);
        if (object == null) {
            return false;
        }
        return object.getState() == state;
    }

    /**
     * Returns false without touching the database when the change set is empty. Otherwise it opens
     * a database update on the objects layer and locks it before saveChanges takes its own lock on
     * the second database layer.
     */
    public synchronized boolean commitChanges() {
        if (isEmpty()) {
            // Kein Commit nötig
            return false;
        }
        EtkDbObjectsLayer dbObjectsLayer = project.getDbObjectsLayer();
        dbObjectsLayer.beginDbUpdate();
        dbObjectsLayer.lockDb();
        try {
            saveChanges();
            // After a successful save, the lock is released, the database cache is reloaded and
            // all caches are told to clear. Only then does the method report true.
            if (!Thread.currentThread().isInterrupted()) {
                dbObjectsLayer.unlockDb();
                dbObjectsLayer.reloadDbCache();
                CacheUtils.fireClearAllCachesEvent();
                return true;
            } else {
                // An interrupt during the save is treated like a failure: the database is flushed
                // and its cache cleared, and false is returned.
                dbObjectsLayer.flushDb();
                dbObjectsLayer.clearDbCache();
                return false;
            }
        } catch (Throwable e) {
            // Any Throwable, including errors, is caught here, handled by the global logger and
            // turned into a false result instead of being rethrown.
            dbObjectsLayer.flushDb();
            dbObjectsLayer.clearDbCache();
            Logger2.getLogger().handleThrowable(e);
            return false;
        }
    }

    /**
     * Serializes one object as added (not deleted), with withAttributes = true and keepPkValues =
     * false.
     */
    public SerializedDBDataObject serializeObject(EtkDataObject object) {
        return serializeObjectWithDelete(object, false);
    }

    public SerializedDBDataObject serializeObjectWithDelete(EtkDataObject object, boolean delete) {
        return serializeObjectWithOptions(object, delete, true, false);
    }

    /**
     * Builds a one-element list so the single object goes through the same path as whole lists,
     * including merging into this change set. The object is either marked deleted in the list or
     * added to it, both with origin FROM_EDIT.
     */
    public SerializedDBDataObject serializeObjectWithOptions(EtkDataObject object, boolean delete, boolean withAttributes, boolean keepPkValues) {
        EtkDataObjectList objList = new GenericEtkDataObjectList<EtkDataObject>();
        if (delete) {
            objList.delete(object, true, DBActionOrigin.FROM_EDIT);
        } else {
            objList.add(object, DBActionOrigin.FROM_EDIT);
        }
        // withAttributes is handed on as serializeListWithOptions' deleteOldOnline flag and
        // keepPkValues as keepAlteredPks. The first serialized object is returned, or null when
        // nothing was produced.
        List<SerializedDBDataObject> serilializedResult = serializeListWithOptions(objList, withAttributes, keepPkValues);
        if (!serilializedResult.isEmpty()) {
            return serilializedResult.get(0);
        } else {
            return null;
        }
    }

    /**
     * Serialisiert eine Liste an {@link EtkDataObject}s und fügt diese dem ChangeSet hinzu
     *
     * @param objectList
     * @return {@link List <SerializedDBDataObject>}
     */
    public List<SerializedDBDataObject> serializeList(DBDataObjectList<? extends EtkDataObject> objectList) {
        return serializeListWithOptions(objectList, true, false);
    }

    /**
     * Serialisiert eine Liste an {@link EtkDataObject}s und fügt diese dem ChangeSet hinzu.
     * Dabei ist deleteOldOnline nicht gesetzt und geänderte Primärschlüssel werden beibehalten.
     *
     * @param objectList
     * @return {@link List <SerializedDBDataObject>}
     */
    public List<SerializedDBDataObject> serializeListNoDelete(DBDataObjectList<? extends EtkDataObject> objectList) {
        return serializeListWithOptions(objectList, false, true);
    }

    /**
     * Serialisiert eine Liste an {@link EtkDataObject}s und fügt diese dem ChangeSet hinzu
     *
     * @param objectList
     * @param deleteOldOnline s. {@link #serializeDataObject(EtkDataObject, boolean, boolean, boolean, boolean)}
     * @param keepAlteredPks  s. {@link #serializeDataObject(EtkDataObject, boolean, boolean, boolean, boolean)}
     * @return {@link List <SerializedDBDataObject>}
     */
    public synchronized List<SerializedDBDataObject> serializeListWithOptions(DBDataObjectList<? extends EtkDataObject> objectList,
                                                                              boolean deleteOldOnline, boolean keepAlteredPks) {
        // Serializes added objects first and then the objects that only need deleting. It merges
        // everything into one partial change set and applies it at the end, so this change set is
        // updated in a single applyChangeSet call. An empty list, counting its deleted list too,
        // returns an empty result and changes nothing.
        List<SerializedDBDataObject> serializedDBDataObjects = new ArrayListEx<>();
        if (objectList.isEmptyIncludingDeletedList()) {
            return serializedDBDataObjects;
        }
        // Entry ids already handled in this call; addToChangeSet merges with the stored entry only
        // the first time an id appears.
        Set<E> addedChangeSetEntryIds = new HashSet<>();
        // Linked so applyChangeSet processes the entries in the order they were added below.
        Map<E, C> newPartialChangeSet = new LinkedHashMap<>();

        List<? extends EtkDataObject> deletedList = objectList.getDeletedList();
        List<? extends EtkDataObject> addedList = objectList.getAsList();
        Map<IdWithType, EtkDataObject> didNotChange = new LinkedHashMap<>();

        // Seeds didNotChange with pseudo objects for old ids that must be deleted because an
        // object moved to a new primary key, from both the deleted and the current list.
        addSerializedDataObjectsForDeleteOldIdOnly(deletedList, didNotChange);
        addSerializedDataObjectsForDeleteOldIdOnly(addedList, didNotChange);

        // Ids, die sowohl gelöscht als auch in der aktuellen Liste enthalten sind
        Set<IdWithType> changeSetEntryIdsOfDeletedAndChangedIds = null;

        // Ids that appear in both the deleted and the current list are taken out of didNotChange
        // and remembered as changed. Example: object X is deleted and a new object with the same
        // id is added; X is not serialized as deleted, and the added one is serialized with
        // withOldIdSet = true.
        if (!deletedList.isEmpty() || !didNotChange.isEmpty()) {
            // Alle gelöschten Objekte in die Map aufnehmen
            for (EtkDataObject object : deletedList) {
                didNotChange.put(object.getAsId(), object);
            }

            // Stays null when there is nothing deleted at all, and the loop below then treats
            // every object as having no id change.
            changeSetEntryIdsOfDeletedAndChangedIds = new HashSet<>(didNotChange.size());

            // Objekte der aktuellen Liste, deren Id auch gelöscht wurde, aus der Map entfernen und merken
            for (EtkDataObject object : addedList) {
                IdWithType id = object.getAsId();
                EtkDataObject removed = didNotChange.remove(id);
                if (removed != null) {
                    changeSetEntryIdsOfDeletedAndChangedIds.add(id);
                }
            }
        }

        // Objekte mit gleicher Id werden zusammengeführt
        Map<IdWithType, SerializedDBDataObject> mergeCandidates = new HashMap<>();
        // Each current object is serialized once. Objects whose primary key is unchanged and whose
        // id was already seen in this call are merged into the first serialized object with that
        // id, so only one result per id is kept.
        for (EtkDataObject tmpObject : addedList) {
            boolean hasIdChange = false;
            if (changeSetEntryIdsOfDeletedAndChangedIds != null) {
                hasIdChange = changeSetEntryIdsOfDeletedAndChangedIds.contains(tmpObject.getAsId());
            }
            SerializedDBDataObject serializedObject = serializeDataObject(tmpObject, false, hasIdChange, deleteOldOnline, keepAlteredPks);
            if (serializedObject != null) {
                boolean addObject = true;
                // Objects with changed primary keys are never merged here; each produces its own
                // result.
                if (!serializedObject.arePkValuesChanged()) {
                    IdWithType objectId = tmpObject.getAsId();
                    SerializedDBDataObject mergeCandidate = mergeCandidates.get(objectId);
                    if (mergeCandidate != null) {
                        mergeCandidate.merge(serializedObject, false, overwriteExisting);
                        addObject = false;
                    } else {
                        mergeCandidates.put(objectId, serializedObject);
                    }
                }

                if (addObject) {
                    serializedDBDataObjects.add(serializedObject);
                }
            }
        }

        // Every kept result is merged with the entry already stored in the change set and recorded
        // in the partial change set.
        for (SerializedDBDataObject serializedObject : serializedDBDataObjects) {
            addToChangeSet(serializedObject, newPartialChangeSet, addedChangeSetEntryIds);
        }

        // revertierte oder gelöschte Objekte, die es im Live-Datenbestand nicht gibt, als reverted markieren
        ChangeSetManager revisionsHelper = project.getRevisionsHelper();
        // The live-data check below runs only when the revisions helper exists and holds exactly
        // one change set.
        boolean singleChangeSetExists = (revisionsHelper != null) && (revisionsHelper.getChangeSets().size() == 1);

        /*
         * Vorhandene Objekte als gelöscht markieren. Objekte, die es im Live-Datenbestand nicht gibt, aber als gelöscht
         * vorliegen, sind als revertierte Änderungen zu markieren.
         */
        for (EtkDataObject tmpObject : didNotChange.values()) {
            // Remaining entries are serialized as deleted. These are objects deleted without being
            // re-added, plus the old-id pseudo objects from
            // addSerializedDataObjectsForDeleteOldIdOnly.
            SerializedDBDataObject serializedObject = serializeDataObject(tmpObject, true, false, deleteOldOnline, keepAlteredPks);
            if (serializedObject != null) {
                // When the primary key was changed, the old key values are used for the lookup,
                // since that is the row that would exist in the database.
                if ((serializedObject.getState() == SerializedDBDataObjectState.DELETED) && singleChangeSetExists) {
                    // Prüfen, ob es das Objekt im Live-Datenbestand gibt
                    String[] pkValues;
                    if (serializedObject.arePkValuesChanged()) {
                        pkValues = serializedObject.getOldPkValues();
                    } else {
                        pkValues = serializedObject.getPkValues();
                    }
                    if (pkValues != null) {
                        // Queries at most one row of the object's table by primary key. An empty
                        // result means the deletion removes something that never reached the
                        // database, so the entry is marked REVERTED and addToChangeSet will drop
                        // it.
                        if (project.getDatabase().getRecords(serializedObject.getTableName(), null,
                                                             tmpObject.getPKFields(),
                                                             pkValues,
                                                             null, null,
                                                             null, null, false,
                                                             1).isEmpty()) {
                            // Objekt gibt es im Live-Datenbestand nicht -> Änderung vollständig revertieren
                            serializedObject.setState(SerializedDBDataObjectState.REVERTED);
                        }
                    }
                }
                addToChangeSet(serializedObject, newPartialChangeSet, addedChangeSetEntryIds);
                serializedDBDataObjects.add(serializedObject);
            }
        }
        // Only now does the stored state change; until here all work happened on the local partial
        // change set.
        applyChangeSet(newPartialChangeSet);

        return serializedDBDataObjects;
    }

    /**
     * Legt für alle Objekte, deren gültige und abweichende oldId gelöscht werden soll, ein Objekt mit der oldId in der
     * Hilfsmap an.
     *
     * @param deletedList
     * @param serializedObjectsMap
     */
    private void addSerializedDataObjectsForDeleteOldIdOnly(List<? extends EtkDataObject> deletedList, Map<IdWithType, EtkDataObject> serializedObjectsMap) {
        // Only objects flagged to delete their old id, whose old id is valid and differs from
        // their current id, produce a pseudo object. The map key is the old id, so several objects
        // sharing one old id yield a single entry.
        for (EtkDataObject tmpObject : deletedList) {
            if (tmpObject.isDeleteOldId() && tmpObject.isOldIdValid()) {
                if (!Utils.objectEquals(tmpObject.getAsId(), tmpObject.getOldId())) {
                    // The pseudo object carries only table and key; its serialized form later
                    // marks that old row as deleted.
                    tmpObject = createEtkDataObject(tmpObject.getTableName(), tmpObject.getOldId(), tmpObject.getEtkProject());
                    serializedObjectsMap.put(tmpObject.getAsId(), tmpObject);
                }
            }
        }
    }

    /**
     * Runs in two passes: first every entry whose value is null removes its id from the change
     * set, then every non-null entry is stored under the id computed from its serialized object.
     * With this order, a removal never undoes a write made in the same batch for the same id.
     */
    protected synchronized void applyChangeSet(Map<E, C> newChangeSet) {
        // Einträge ohne Wert werden entfernt
        for (Map.Entry<E, C> entry : newChangeSet.entrySet()) {
            if (entry.getValue() == null) {
                putObject(entry.getKey().getDataObjectIdWithType(), (SerializedDBDataObject)null);
            }
        }

        // Non-null entries are stored by the serialized object's own createId, not by the entry
        // key, so a primary key change lands under the new id.
        for (SerializedObjectProvider changeSetObjects : newChangeSet.values()) {
            if (changeSetObjects != null) {
                SerializedDBDataObject changedSDDO = changeSetObjects.getSerializedDBDataObject();
                IdWithType id = changedSDDO.createId();
                putObject(id, changedSDDO);
            }

        }
    }

    /**
     * Same merge-and-apply path as serializeListWithOptions, for objects that are already
     * serialized; each object is merged with the stored entry for its id.
     */
    public synchronized void applyObjects(Collection<SerializedDBDataObject> serializedDBDataObjects) {
        Set<E> addedChangeSetEntryIds = new HashSet<>();
        Map<E, C> newPartialChangeSet = new LinkedHashMap<>();
        for (SerializedDBDataObject serializedObject : serializedDBDataObjects) {
            addToChangeSet(serializedObject, newPartialChangeSet, addedChangeSetEntryIds);
        }
        applyChangeSet(newPartialChangeSet);
    }

    /**
     * Serializes with the first flag of serialize set to true and the last set to false. A null
     * result, which callers skip, is passed through unchanged.
     */
    protected synchronized SerializedDBDataObject serializeDataObject(EtkDataObject serializableDV, boolean asDeleted,
                                                                      boolean withOldIdSet, boolean deleteOldOnline,
                                                                      boolean keepAlteredPrimaryKeys) {
        SerializedDBDataObject serializedObject = serializableDV.serialize(true, asDeleted, deleteOldOnline, withOldIdSet,
                                                                           keepAlteredPrimaryKeys, false);
        if (serializedObject == null) {
            return null;
        }

        // The delete-old-id flag is cleared on every result. Objects from serializeListWithOptions
        // therefore reach addToChangeSet with it off, and their old ids are removed only through
        // the deleted pseudo objects built from didNotChange.
        serializedObject.setDeleteOldId(false);
        return serializedObject;
    }

    /**
     * Merged die serialisierte Änderung mit einer bereits im ChangeSet vorhandenen Änderung und trägt das Ergebnis
     * in {@code newChangeSet} ein.
     *
     * @param change
     * @param newChangeSet
     * @param addedChangeSetEntryIds
     */
    protected synchronized void addToChangeSet(SerializedDBDataObject change, Map<E, C> newChangeSet, Set<E> addedChangeSetEntryIds) {
        // The user stamp is applied before merging, so it travels into the merged result.
        stampUser(change);
        IdWithType id = change.createId();
        IdWithType oldId = change.createOldId();

        if (oldId == null) {
            oldId = id;
        }

        // The entry key is built from the old id, so a change to an object whose key was altered
        // still finds the entry stored under its previous key.
        E changeId = createEntryId(changeSetId, oldId);
        // Objekt wird gemerged, wenn es bereits im ChangeSet liegt
        SerializedDBDataObject alreadyChanged = null;
        // Within one batch only the first change for a key is merged with the stored object. Later
        // changes with the same key start fresh and replace the earlier batch entry.
        if (!addedChangeSetEntryIds.contains(changeId)) {
            alreadyChanged = getObject(oldId);
        }

        SerializedDBDataObject finalChange;
        if (alreadyChanged == null) {
            finalChange = change;
        } else {
            boolean wasDeleted = (alreadyChanged.getState() == SerializedDBDataObjectState.DELETED);
            // ein REVERTED auf ein vorhandenes DELETED bleibt DELETED
            if (change.getState() == SerializedDBDataObjectState.REVERTED) {
                if (wasDeleted) {
                    change.setState(SerializedDBDataObjectState.DELETED);
                }
            }

            // The stored object is cloned before merging, so the change set itself stays untouched
            // until applyChangeSet stores the merged copy.
            finalChange = alreadyChanged.cloneMe();
            finalChange.merge(change, false, overwriteExisting);
        }

        // Marked here regardless of which branch below runs, so a revert also counts as handled
        // for this batch.
        addedChangeSetEntryIds.add(changeId);
        // Reverted objects without keep-state produce a null entry, which applyChangeSet turns
        // into a removal of that id.
        if (!finalChange.isRevertedWithoutKeepState()) {
            SerializedObjectProvider tempSerializeDBObject = () -> finalChange;

            // bei geändertem PK wird unter der neuen Id gespeichert
            if (Utils.objectEquals(id, oldId)) {
                // The unchecked cast stores the lambda as C; applyChangeSet only calls
                // getSerializedDBDataObject on it.
                newChangeSet.put(changeId, (C)tempSerializeDBObject);
            } else {
                // On a key change the entry moves: the old key gets a removal if the change asks
                // to delete its old id, and the merged object is stored under a key built from the
                // new id.
                if (change.isDeleteOldId()) {
                    newChangeSet.put(changeId, null);
                }
                E changeIdForSave = createEntryId(changeSetId, id);
                newChangeSet.put(changeIdForSave, (C)tempSerializeDBObject);
            }

        } else {
            // Example: a NEW object that is then deleted may merge to a reverted state; the id is
            // removed from the change set instead of storing an empty change.
            newChangeSet.put(changeId, null); // Revert: Kein Änderungssatz vorhanden
        }
    }

    /**
     * Depth-first with an explicit stack. Objects that are not to be saved, or are DELETED, are
     * skipped together with all their composite children, because the children are pushed only
     * after those checks.
     */
    protected void saveMultiLanguageTexts(SerializedDBDataObject serializedObject) {
        Stack<SerializedDBDataObject> toDo = new Stack<>();
        toDo.push(serializedObject);

        while (!toDo.isEmpty()) {
            SerializedDBDataObject current = toDo.pop();
            // Checked before DELETED, so every non-saving state is filtered first.
            if (!current.getState().isMustBeSimulatedAndSaved()) {
                continue;
            }
            if (current.getState() == SerializedDBDataObjectState.DELETED) {
                continue;
            }
            if (current.getAttributes() != null) {
                String tableName = current.getTableName();
                for (SerializedDBDataObjectAttribute attribute : current.getAttributes()) {
                    if (attribute.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                        if (attribute.isValueModified()) {
                            saveMultiLanguageAttribute(attribute, tableName);
                        }
                    }
                }
            }
            // Children are pushed in list order and so processed in reverse, which does not matter
            // since each attribute is saved on its own.
            if (current.getCompositeChildren() != null) {
                for (SerializedDBDataObjectList<SerializedDBDataObject> tmpList : current.getCompositeChildren()) {
                    for (SerializedDBDataObject tmp : tmpList.getList()) {
                        toDo.push(tmp);
                    }
                }
            }
        }
    }

    /**
     * Does nothing without serialized multi-language data or with an empty text id. Otherwise it
     * writes the text once per field and text id, then points the attribute and its serialized
     * data at the text number the write returned.
     */
    protected void saveMultiLanguageAttribute(SerializedDBDataObjectAttribute attribute, String tableName) {
        SerializedEtkMultiSprache serMultiLang = attribute.getMultiLanguage();
        if (serMultiLang != null) {
            // Mlsprache in die DB speichern
            String textId = serMultiLang.getTextId();
            if (!StringUtil.allEmpty(textId)) {
                // The field name combines the owning table and the attribute name and is the key
                // the "SPRACHE" table is searched by.
                String fName = SqlNameUtils.getTableAndFieldName(tableName, attribute.getName());
                String tempTextNo = serMultiLang.internalGetTempTextNo();
                if (StringUtil.allEmpty(tempTextNo)) {
                    // Ohne temporäre TextNr mit textId vorbelegen
                    tempTextNo = textId;
                }
                // Existing texts are left alone. Only when no row with this field and text id
                // exists is a new text saved, using the temporary text number or, failing that,
                // the text id.
                if (!getProject().getDatabase2().recordExists("SPRACHE",
                                                              new String[]{ "S_FELD", "S_TEXTID" },
                                                              new String[]{ fName, textId })) {
                    String newTextNo = getProject().getDbObjectsLayer().saveMultiLanguageText(fName, textId, tempTextNo,
                                                                                              serMultiLang.createMultiLanguage(textIdProvider), null);
                    // Both the serialized data and the attribute get the returned number, so later
                    // reads of either see the stored text.
                    serMultiLang.internalSetTempTextNo(newTextNo);
                    attribute.setValue(newTextNo);
                }
            }
        }
    }

    /**
     * Builds the per-entry key from the change set id and an object id; addToChangeSet uses it to
     * group changes, and applyChangeSet turns it back into an IdWithType.
     */
    protected abstract E createEntryId(I changeSetId, IdWithType tmpId);

    /**
     * Creates a bare data object for any table, fixed to the given id. Its primary key fields come
     * from the table description, except for AssemblyId, which always uses the two fields listed
     * below.
     */
    protected EtkDataObject createEtkDataObject(final String serializedTableName, final IdWithType serializedId, EtkProject etkProject) {
        List<String> pkList;
        // The id type, not the table name, decides which primary key fields are used.
        if (serializedId.getType().equals(AssemblyId.TYPE)) {
            pkList = new ArrayListEx<>(2);
            pkList.add("K_VARI");
            pkList.add("K_VER");
        } else {
            pkList = etkProject.getProjectConfig().getDBDescription().getTable(serializedTableName).getPrimaryKeyFields();
        }
        // The anonymous subclass sets table, project and id in its initializer, and marks the id
        // as its old id so it does not count as a key change.
        return new EtkDataObject(ArrayUtil.toStringArray(pkList), true) {
            {
                tableName = serializedTableName;
                init(etkProject);
                setId(serializedId, DBActionOrigin.FROM_DB);
                updateOldId();
            }

            // Both id accessors return the fixed id, ignoring the passed key values and any later
            // attribute changes.
            @Override
            public IdWithType createId(String... pkValues) {
                return id;
            }

            @Override
            public IdWithType getAsId() {
                return id;
            }

            @Override
            protected boolean debugCheckPkKeyEnabled() {
                return false;
            }

            // Loading is redirected only for AssemblyId; every other type uses the inherited load.
            @Override
            protected DBDataObjectAttributes internalLoad(IdWithType id, String[] pkValues) {
                // Spezialbehandlung für Assemblys
                if (id.getType().equals(AssemblyId.TYPE)) {
                    String preField = "K_VARI";
                    String dekiField = "K_VER";
                    String uField = "K_SACH";
                    String onField = "K_SVER";
                    // The filter values repeat the id's first two values for the third and fourth
                    // filter field; they are used as stored in the id.
                    String[] valuesArray = new String[]{ id.getValue(1), id.getValue(2),
                                                         id.getValue(1), id.getValue(2) };
                    return getEtkProject().getDbObjectsLayer().loadAttributesFiltered(tableName, pkValues,
                                                                                      new String[]{ preField, dekiField, uField, onField },
                                                                                      valuesArray, ExtendedDataTypeLoadType.MARK);
                } else {
                    return super.internalLoad(id, pkValues);
                }
            }
        };
    }

    /**
     * Turns one serialized object, then recursively its composite children, into database objects
     * queued by table and state. REVERTED objects are dropped together with their children.
     * Objects in states that need no saving add nothing themselves, but their children are still
     * processed.
     */
    protected void addToDbChanges(SerializedDBDataObject serializedDBDataObject,
                                  Map<String, Map<SerializedDBDataObjectState, List<EtkDataObject>>> objectsToSaveInDB,
                                  EtkProject project) {
        // This early return also skips the composite children of a reverted object.
        if (serializedDBDataObject.getState() == SerializedDBDataObjectState.REVERTED) {
            return;
        }
        // Only saving states reach the conversion below; the children loop at the end runs either
        // way.
        if (serializedDBDataObject.getState().isMustBeSimulatedAndSaved()) {
            String tableName = serializedDBDataObject.getTableName();
            // A modified object whose primary key changed is handled by rebuilding the row under
            // the new key. This path returns before the composite children are queued.
            if (serializedDBDataObject.getState() == SerializedDBDataObjectState.MODIFIED
                && serializedDBDataObject.arePkValuesChanged()) {
                IdWithType oldId = serializedDBDataObject.createOldId();
                if (oldId != null) {
                    IdWithType newId = serializedDBDataObject.createId();
                    if (newId != null) {
                        // The row is rebuilt from the old key: from empty attributes when all
                        // existing attributes are to be dropped, otherwise from the database row.
                        // Missing attributes are loaded, and the object is marked new so it is
                        // inserted.
                        EtkDataObject tempObject = createEtkDataObject(tableName, oldId, project);
                        // If the old row cannot be loaded, it falls back to empty attributes, so
                        // the serialized attributes alone define the new row.
                        if (serializedDBDataObject.isDeleteAllExistingAttributes()) {
                            tempObject.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                        } else {
                            boolean ok = tempObject.loadFromDB(oldId);
                            if (ok) {
                                tempObject.loadMissingAttributesFromDB(null, true, true, true);
                                // Marking the loaded object as new makes the NEW queue insert it
                                // instead of updating the row it was read from.
                                tempObject.__internal_setNew(true);
                            } else {
                                tempObject.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                            }
                        }

                        Collection<SerializedDBDataObjectAttribute> serializedDBDataObjectAttributes = serializedDBDataObject.getAttributes();
                        // The id is switched before the attributes are applied, so key fields sent
                        // in the serialized attributes are not overwritten by the old key.
                        tempObject.setId(newId, DBActionOrigin.FROM_EDIT);
                        applyAttributes(tempObject, serializedDBDataObjectAttributes);
                        tempObject.setDeleteOldId(false);
                        // The same object is queued for deletion and insertion; saveCollected
                        // deletes first, so an existing row with the new key is replaced.
                        collectForSave(tempObject, SerializedDBDataObjectState.DELETED, objectsToSaveInDB);
                        // Neuer Datensatz mit neuer Id
                        collectForSave(tempObject, SerializedDBDataObjectState.NEW, objectsToSaveInDB);
                    }

                    // The old row is deleted only when the change asks for it, through a separate
                    // object fixed to the old id.
                    if (serializedDBDataObject.isDeleteOldId()) {
                        // alte ID löschen
                        collectForSave(createEtkDataObject(tableName, oldId, project), SerializedDBDataObjectState.DELETED, objectsToSaveInDB);
                    }
                    // Objects with a changed key but no old id do not return here and fall through
                    // to the ordinary path, where MODIFIED is handled as NEW.
                    return;
                }
            }
            // Nothing is queued when the serialized object yields no id.
            IdWithType id = serializedDBDataObject.createId();
            if (id != null) {
                EtkDataObject tempObject = createEtkDataObject(tableName, id, project);
                SerializedDBDataObjectState state = serializedDBDataObject.getState();
                // Example: a MODIFIED object with changed key values but no old id is written as
                // NEW under its current id.
                if (state == SerializedDBDataObjectState.MODIFIED && serializedDBDataObject.arePkValuesChanged()) {
                    state = SerializedDBDataObjectState.NEW;
                }
                try {
                    switch (state) {
                        case REPLACED:        // fällt auf NEW durch
                        case NEW: {
                            // NEW and REPLACED always queue a deletion of the same key first. Any
                            // row already there is removed before the insert, whether or not
                            // existsInDB finds one.
                            EtkDataObject deleteToStartWith = createEtkDataObject(tableName, id, project);
                            collectForSave(deleteToStartWith, SerializedDBDataObjectState.DELETED, objectsToSaveInDB);
                            // The existence check only adds a debug message for NEW; REPLACED
                            // overwrites silently.
                            if (deleteToStartWith.existsInDB()) {
                                if (state == SerializedDBDataObjectState.NEW) {
                                    Logger2.log(logger, LogType.DEBUG, "Merge conflict: New SerializedDBDataObject with ID \""
                                                                       + deleteToStartWith.getAsId().toString()
                                                                       + "\" already exists in the DB and is therefore going to be overwritten!");
                                }
                            }

                            // The inserted row starts from empty attributes, so values not in the
                            // serialized object are stored empty.
                            tempObject.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                            applyAttributes(tempObject, serializedDBDataObject.getAttributes());
                            collectForSave(tempObject, SerializedDBDataObjectState.NEW, objectsToSaveInDB);
                            break;
                        }
                        case DELETED:   // Löschvorgang anlegen
                            // Deletions need no attributes; the object carries only the key.
                            collectForSave(tempObject, SerializedDBDataObjectState.DELETED, objectsToSaveInDB);
                            break;
                        case MODIFIED: {
                            Collection<SerializedDBDataObjectAttribute> serializedDBDataObjectAttributes = serializedDBDataObject.getAttributes();

                            // A modification with no attributes and no request to clear existing
                            // ones would change nothing, so it is not queued and the row's
                            // existence is not checked.
                            if ((serializedDBDataObjectAttributes == null) && !serializedDBDataObject.isDeleteAllExistingAttributes()) {
                                // Objekt wird nicht gespeichert und muss dann auch nicht existieren
                                break;
                            }

                            // Updates are queued only for rows that exist; otherwise the change is
                            // logged at debug level and lost for this save.
                            if (tempObject.existsInDB()) {
                                // Clearing all existing attributes resets the object to empty
                                // values while keeping it marked as not new, so it is written as
                                // an update.
                                if (serializedDBDataObject.isDeleteAllExistingAttributes()) {
                                    tempObject.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                                    tempObject.__internal_setNew(false);
                                }
                                if (serializedDBDataObjectAttributes != null) {
                                    applyAttributes(tempObject, serializedDBDataObjectAttributes);
                                }
                                collectForSave(tempObject, SerializedDBDataObjectState.MODIFIED, objectsToSaveInDB);
                            } else {
                                Logger2.log(logger, LogType.DEBUG, "Merge conflict: Modified SerializedDBDataObject with ID \""
                                                                   + tempObject.getAsId().toString()
                                                                   + "\" does not exist in the DB and can therefore not be saved!");
                            }
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Ein SQLTimeoutException als Ursache wird nicht als Fehler geloggt
                    if (!(e.getCause() instanceof SQLTimeoutException)) {
                        // Failures while converting one object are logged and swallowed, so the
                        // remaining objects and the children below are still processed. Failures
                        // caused by a SQL timeout are dropped without logging.
                        RuntimeException ec = new RuntimeException(
                                "Error while saving SerializedDBDataObject with ID \"" + tempObject.getAsId().toString() + "\" to DB using a pseudeo transaction!",
                                e);
                        Logger2.log(logger, LogType.ERROR, ec);
                    }
                }
            }
        }
        // Children are processed after their parent, so within each table and state list a
        // parent's rows come before its children's.
        List<SerializedDBDataObjectList<SerializedDBDataObject>> compositeChildren = serializedDBDataObject.getCompositeChildren();
        if (compositeChildren != null) {
            for (SerializedDBDataObjectList<SerializedDBDataObject> tmpList : compositeChildren) {
                addListToDbChanges(tmpList, objectsToSaveInDB, project);
            }
        }
    }

    /**
     * Copies serialized values onto the object's attributes by name. Names the object does not
     * have are ignored, and a null collection changes nothing. The type is recalculated for each
     * attribute rather than taken from its stored type.
     */
    protected void applyAttributes(EtkDataObject tempObject, Collection<SerializedDBDataObjectAttribute> serializedDBDataObjectAttributes) {
        if (serializedDBDataObjectAttributes == null) {
            return;
        }
        for (SerializedDBDataObjectAttribute attribute : serializedDBDataObjectAttributes) {
            // The false flag asks for the attribute without creating it, which is why a null
            // result is possible and skipped.
            DBDataObjectAttribute attr = tempObject.getAttribute(attribute.getName(), false);
            if (attr == null) {
                continue;
            }
            // Types not listed in the switch are left unchanged.
            switch (attribute.calculateType()) {
                case STRING:
                    attr.setValueAsString(attribute.getValue(), DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                    break;
                case MULTI_LANGUAGE:
                    // Mehrsprachigen Wert und TextNr/TextId ins Attribut übernehmen
                    String textNr = attribute.getValue();
                    EtkMultiSprache tempValue;
                    // With a text number or serialized text data, the attribute takes the text
                    // number plus the text id from the data, and its value is built from that
                    // data. Without either, it falls back to the old text number and an empty
                    // text.
                    if (StringUtil.allNonEmpty(textNr) || (attribute.getMultiLanguage() != null)) {
                        SerializedEtkMultiSprache serializedEtkMultiSprache = attribute.getMultiLanguage();
                        if (serializedEtkMultiSprache != null) {
                            attr.setTextIdForMultiLanguage(textNr, serializedEtkMultiSprache.getTextId(),
                                                           DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                            // afterSaving runs in a finally block, so the data is restored even if
                            // building the text throws.
                            serializedEtkMultiSprache.beforeSaving();
                            try {
                                tempValue = serializedEtkMultiSprache.createMultiLanguage(textIdProvider);
                            } finally {
                                serializedEtkMultiSprache.afterSaving();
                            }
                        } else {
                            tempValue = new EtkMultiSprache();
                            attr.setTextNrForMultiLanguage(textNr, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                        }
                    } else {
                        // A change that removed the text keeps pointing at the old text number,
                        // while the value itself is emptied.
                        String oldTextNr = attribute.getOldValue();
                        tempValue = new EtkMultiSprache();
                        attr.setTextNrForMultiLanguage(oldTextNr, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                    }
                    attr.setValueAsMultiLanguage(tempValue, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                    break;
                case BLOB:
                    attr.setValueAsBlob(attribute.convertValueToBlob(), DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                    break;
                case ARRAY:
                    // Arraydaten ins Attribut übernehmen
                    String arrayId = attribute.getValue();
                    EtkDataArray array;
                    // Array handling mirrors the text case: serialized data builds the array under
                    // the stored id, and a bare id gives an empty array with that id. Without
                    // either, the old id is used, and a missing old id becomes "".
                    if (StringUtil.allNonEmpty(arrayId) || (attribute.getArray() != null)) {
                        SerializedEtkDataArray serArray = attribute.getArray();
                        if (serArray != null) {
                            serArray.beforeSaving();
                            try {
                                array = serArray.createDataArray(arrayId);
                            } finally {
                                serArray.afterSaving();
                            }
                        } else {
                            array = new EtkDataArray(arrayId);
                        }
                    } else {
                        // Null is replaced by "" so the EtkDataArray constructor and
                        // setNewIdForArray always get a string.
                        arrayId = attribute.getOldValue();
                        if (arrayId == null) {
                            arrayId = "";
                        }
                        array = new EtkDataArray(arrayId);
                    }
                    // The id is set before the value, so the attribute stores the array under the
                    // id chosen above.
                    attr.setNewIdForArray(arrayId);
                    attr.setValueAsArray(array, DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT);
                    break;
            }
        }
    }

    /**
     * A null inner list is tolerated; each element goes through addToDbChanges with the same
     * target map.
     */
    protected void addListToDbChanges(SerializedDBDataObjectList list, Map<String, Map<SerializedDBDataObjectState, List<EtkDataObject>>> objectsToSaveInDB, EtkProject project) {
        List<SerializedDBDataObject> tmpList = list.getList();
        if (tmpList != null) {
            for (SerializedDBDataObject tmp : tmpList) {
                addToDbChanges(tmp, objectsToSaveInDB, project);
            }
        }
    }

    /**
     * Returns null instead of an empty collection when the table has no changes, so callers must
     * check for null. Results are read-only and cached until the next putObject.
     */
    public synchronized Collection<SerializedDBDataObject> getObjectsForTable(String table) {
        Collection<SerializedDBDataObject> result;
        synchronized (objectsByTable) {
            result = objectsByTable.get(table);
            if (result == null) {
                // Wenn noch nicht vorhanden, dann die Daten aus der aktuellen Gesamtliste filtern
                result = filterByTable(getAllObjects().values(), table);
                objectsByTable.put(table, result);
            }
        }
        // The empty check happens outside the cache lock, but on the list already fetched, so a
        // concurrent invalidation does not affect this call.
        if (result.isEmpty()) {
            return null;
        } else {
            return Collections.unmodifiableCollection(result);
        }
    }

    /**
     * The "SPRACHE" and "DWARRAY" tables are derived from the language and array attributes of all
     * objects. Other tables are filtered directly, and nested children are searched even when
     * their parent belongs to another table or is not being saved.
     */
    protected synchronized Collection<SerializedDBDataObject> filterByTable(Collection<SerializedDBDataObject> sourceList, String table) {
        if (table.equals("SPRACHE")) {
            return collectLanguageChanges(sourceList, new HashMap<>());
        }
        if (table.equals("DWARRAY")) {
            return collectArrayChanges(sourceList, new HashMap<>());
        }

        List<SerializedDBDataObject> result = new ArrayListEx<>();
        for (SerializedDBDataObject sddo : sourceList) {
            if (sddo.getState().isMustBeSimulatedAndSaved() && sddo.getTableName().equals(table)) {
                // Temporary text numbers and array ids are assigned before the object is handed
                // out, so readers see stable keys for unsaved texts and arrays.
                fillTempIds(sddo);
                result.add(sddo);
            }
            // The recursion builds a new list per level and appends it, so matches keep
            // parent-before-child order.
            if (sddo.getCompositeChildren() != null) {
                for (SerializedDBDataObjectList sddol : sddo.getCompositeChildren()) {
                    result.addAll(filterByTable(sddol.getList(), table));
                }
            }
        }
        return result;
    }

    /**
     * A null state set accepts every state and null key values accept every object; otherwise both
     * must match. As with getObjectsForTable, no match yields null rather than an empty
     * collection.
     */
    public synchronized Collection<SerializedDBDataObject> findObjects(String table, String[] pkValues, Set<SerializedDBDataObjectState> states) {
        Collection<SerializedDBDataObject> possibleResult = getObjectsForTable(table);
        if (possibleResult != null) {
            Collection<SerializedDBDataObject> result = new ArrayListEx<>();
            for (SerializedDBDataObject sddo : possibleResult) {
                if ((states != null) && !states.contains(sddo.getState())) {
                    continue;
                }
                boolean matches = true;
                if (pkValues != null) {
                    matches = pkValuesMatch(pkValues, sddo.getPkValues());
                    // An object whose key changed also matches its old key values, so lookups by
                    // the previous key still find it.
                    if (!matches && sddo.arePkValuesChanged()) {
                        matches = pkValuesMatch(pkValues, sddo.getOldPkValues());
                    }
                }
                if (matches) {
                    result.add(sddo);
                }
            }
            if (!result.isEmpty()) {
                return result;
            }
        }
        return null;
    }

    /**
     * Compares position by position up to the shorter array; a null on either side matches
     * anything. Example: {"A", null} against {"A", "B", "C"} is true, {"A", "X"} against {"A",
     * "B"} is false, and an empty array matches everything.
     */
    private boolean pkValuesMatch(String[] shouldPkValues, String[] havePkValues) {
        for (int i = 0; i < Math.min(shouldPkValues.length, havePkValues.length); i++) {
            String shouldPkValue = shouldPkValues[i];
            String havePkValue = havePkValues[i];
            if ((shouldPkValue != null) && (havePkValue != null)) {
                if (!shouldPkValue.equals(havePkValue)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives every language or array attribute without a stored value a temporary key, once. Later
     * calls keep the first key because existing temporary keys are not replaced.
     */
    private synchronized void fillTempIds(SerializedDBDataObject sddo) {
        Collection<SerializedDBDataObjectAttribute> attribs = sddo.getAttributes();
        if (attribs == null) {
            return;
        }
        for (SerializedDBDataObjectAttribute attrib : attribs) {
            if (attrib.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                if (StringUtil.allEmpty(attrib.getValue())) {
                    SerializedEtkMultiSprache sproodle = attrib.getMultiLanguage();
                    if (sproodle != null) {
                        if (StringUtil.allEmpty(sproodle.internalGetTempTextNo())) {
                            String textId = sproodle.getTextId();
                            // The text id is reused as the temporary text number when there is
                            // one; otherwise a random hex UUID keeps unsaved texts apart.
                            if (StringUtil.allNonEmpty(textId)) {
                                sproodle.internalSetTempTextNo(textId);
                            } else {
                                sproodle.internalSetTempTextNo(StringUtil.randomUuidHex());
                            }
                        }
                    }
                }
            }
            if (attrib.getType() == DBDataObjectAttribute.TYPE.ARRAY) {
                if (StringUtil.allEmpty(attrib.getValue())) {
                    SerializedEtkDataArray arr = attrib.getArray();
                    if (arr != null) {
                        if (StringUtil.allEmpty(arr.internalGetTempArrayId())) {
                            // A new array id is requested from the objects layer for the
                            // table/field name and the object id joined with "|", and stored as
                            // the temporary array id.
                            arr.internalSetTempArrayId(project.getDbObjectsLayer().createNewArrayId(SqlNameUtils.getTableAndFieldName(sddo.getTableName(), attrib.getName()), sddo.createId().toString("|"), true));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the "DWARRAY" view: for each ARRAY attribute of a saving object and its children, it
     * combines the database rows, earlier change sets and the current array into one change list
     * per array. The cache, shared across the recursion, avoids repeated queries for the same
     * field and array id.
     */
    protected Collection<SerializedDBDataObject> collectArrayChanges(Collection<SerializedDBDataObject> sourceList, Map<String, EtkRecordList> cache) {
        Map<IdWithType, SerializedDBDataObject> tmpList = new LinkedHashMap<>();
        for (SerializedDBDataObject sddo : sourceList) {
            if (sddo.getState().isMustBeSimulatedAndSaved()) {
                Collection<SerializedDBDataObjectAttribute> attribs = sddo.getAttributes();
                if (attribs != null) {
                    fillTempIds(sddo);
                    for (SerializedDBDataObjectAttribute attrib : attribs) {
                        if (attrib.getType() != DBDataObjectAttribute.TYPE.ARRAY) {
                            continue;
                        }
                        String arrayId = attrib.getValue();
                        // With no current value, the old value is used only if it equals the
                        // object id joined with "|". Otherwise it becomes "", and loadArrayRecords
                        // then falls back to the temporary array id.
                        if (arrayId.isEmpty()) {
                            arrayId = attrib.getOldValue();
                            if (StringUtil.allNonEmpty(arrayId)) {
                                if (!(arrayId.equals(sddo.createId().toString("|")))) {
                                    // Alte ArrayId nur übernehmen, wenn sie der Objekt-Id entspricht
                                    arrayId = "";
                                }
                            }
                        }
                        // The field key passed on is the table/field name; merging by id keeps one
                        // entry per array row across all attributes.
                        Collection<SerializedDBDataObject> theseChanges = loadArrayRecords(SqlNameUtils.getTableAndFieldName(sddo.getTableName(), attrib.getName()),
                                                                                           arrayId, attrib.getArray(), sddo.getState(), cache);
                        if (theseChanges != null) {
                            mergeInto(theseChanges, tmpList);
                        }
                    }
                }
            }
            if (sddo.getCompositeChildren() != null) {
                for (SerializedDBDataObjectList childList : sddo.getCompositeChildren()) {
                    // Children share the same cache, and their results are merged into this
                    // level's map like the parent's own.
                    mergeInto(collectArrayChanges(childList.getList(), cache), tmpList);
                }
            }
        }
        return tmpList.values();
    }

    /**
     * Returns the changes for one array as a map keyed by row id. Rows in the database start as
     * DELETED, rows from earlier change sets are laid over them as DELETED, and the current
     * array's elements come last as NEW, or DELETED when the owning object is deleted. Returns
     * null when there is neither an array id nor array data.
     */
    private Collection<SerializedDBDataObject> loadArrayRecords(String table, String arrayId, SerializedEtkDataArray array,
                                                                SerializedDBDataObjectState originalState, Map<String, EtkRecordList> cache) {
        // With no array id, the temporary id from fillTempIds takes its place, so unsaved arrays
        // are still keyed.
        if (StringUtil.allEmpty(arrayId)) {
            if (array == null) {
                return null;
            }
            arrayId = array.internalGetTempArrayId();
        }
        // The cache key is table and array id joined with "&"; the database is queried only on a
        // miss.
        String cacheKey = table + "&" + arrayId;
        EtkRecordList tmpList = cache.get(cacheKey);
        if (tmpList == null) {
            // Datenbankstand laden
            tmpList = getProject().getDatabase2().getRecords("DWARRAY", null,
                                                             new String[]{ "DWA_FELD", "DWA_ARRAYID" },
                                                             new String[]{ table, arrayId }, null, null,
                                                             null, null, false, -1);
            cache.put(cacheKey, tmpList);
        }
        Map<IdWithType, SerializedDBDataObject> result = new LinkedHashMap<>();
        // Datenbankstand als gelöscht eintragen
        for (EtkRecord rec : tmpList) {
            // Each existing database row becomes a DELETED change carrying only its token, so
            // every old element is removed unless a current element cancels or replaces it.
            SerializedDBDataObject tempObject = new SerializedDBDataObject();
            tempObject.setTableName("DWARRAY");
            tempObject.setState(SerializedDBDataObjectState.DELETED);
            tempObject.setType(ArrayId.TYPE);
            tempObject.setPkValues(new String[]{ rec.getField("DWA_FELD").getAsString(),
                                                 rec.getField("DWA_ARRAYID").getAsString(),
                                                 rec.getField("DWA_LFDNR").getAsString() });

            SerializedDBDataObjectAttribute attrib = new SerializedDBDataObjectAttribute();
            attrib.setName("DWA_TOKEN");
            attrib.setValue(rec.getField("DWA_TOKEN").getAsString());

            tempObject.addAttribute(attrib);
            result.put(tempObject.createId(), tempObject);
        }
        // Änderungen aus den vorherigen ChangeSets einpflegen
        Collection<SerializedChangeSet> changeSets = getProject().getDatabase2().getRevisionChangeSets();
        // Earlier change sets are those listed before this one by getRevisionChangeSets; the loop
        // stops at this instance, so later ones are never read.
        if (changeSets != null) {
            for (SerializedChangeSet otherChanges : changeSets) {
                if (otherChanges == this) {
                    break;   // nur ChangeSets vor diesem ChangeSet berücksichtigen
                }
                Collection<SerializedDBDataObject> changes = otherChanges.getObjectsForTable("DWARRAY");
                if (changes == null) {
                    continue;
                }
                for (SerializedDBDataObject sddo : changes) {
                    String[] pkValues = sddo.getPkValues();
                    if (pkValues == null) {
                        continue;
                    }
                    // Matching uses the first two key values, which hold the field name and array
                    // id in the rows built here.
                    if (!Utils.objectEquals(pkValues[0], table) || !Utils.objectEquals(pkValues[1], arrayId)) {
                        continue;
                    }
                    // übereinstimmende Arraydaten gefunden (unabhängig vom Status)
                    SerializedDBDataObject tempObject = new SerializedDBDataObject();
                    tempObject.setTableName("DWARRAY");
                    tempObject.setState(SerializedDBDataObjectState.DELETED);
                    tempObject.setType(ArrayId.TYPE);
                    tempObject.setPkValues(pkValues);
                    // A row that was not deleted earlier keeps its token, so an unchanged current
                    // element can cancel it below. Earlier deletions carry no token and are never
                    // cancelled that way.
                    if (sddo.getState() != SerializedDBDataObjectState.DELETED) {
                        // bei nicht gelöschten Arraydaten den Token übernehmen
                        String token = sddo.getAttributeValue("DWA_TOKEN", false, null);
                        if (token != null) {
                            SerializedDBDataObjectAttribute attr = new SerializedDBDataObjectAttribute();
                            attr.setName("DWA_TOKEN");
                            attr.setValue(token);
                            tempObject.addAttribute(attr);
                        }
                    }
                    result.put(tempObject.createId(), tempObject);
                }
            }
        }
        // Daten des aktuellen Änderungssatzes einpflegen
        EtkDataArray dataArray;
        // Without serialized data, an empty array with the given id is used, which contributes no
        // elements.
        if (array != null) {
            dataArray = array.createDataArray(arrayId);
        } else {
            dataArray = new EtkDataArray(arrayId);
        }
        if (dataArray != null) {
            // Gelöschte Objekte bleiben DELETED, alle anderen werden NEW
            SerializedDBDataObjectState nextState;
            // The state of the current elements follows the owning object: deleted objects delete
            // their elements, all others insert them.
            if (originalState == SerializedDBDataObjectState.DELETED) {
                nextState = SerializedDBDataObjectState.DELETED;
            } else {
                nextState = SerializedDBDataObjectState.NEW;
            }
            // Elements are numbered from 1 in list order. Example: the third element (i = 2) is
            // keyed with formatLfdNr(3).
            for (int i = 0; i < dataArray.getAttributes().size(); i++) {
                DBDataObjectAttribute dataObjectAttribute = dataArray.getAttributes().get(i);
                IdWithType tempId = new IdWithType(ArrayId.TYPE, new String[]{ table,
                                                                               dataArray.getArrayId(),
                                                                               EtkDbHelper.formatLfdNr(i + 1) });
                EtkDataObject tempObject = createEtkDataObject("DWARRAY", tempId, getProject());
                tempObject.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                String token = dataObjectAttribute.getAsString();
                tempObject.setFieldValue("DWA_TOKEN", token, DBActionOrigin.FROM_EDIT);
                SerializedDBDataObject serTempObject = SerializedDataObjectFactory.createSerializedDataObject(tempObject, nextState, true,
                                                                                                           false, true, true, false);
                // Example: the database holds tokens a, b, c at positions 1–3 and the current
                // array is a, x. Position 1 cancels out, position 2 merges x into the deleted b,
                // and position 3 stays DELETED.
                SerializedDBDataObject vorheriger = result.get(tempId);
                // Only a NEW element meeting a DELETED row with an equal token is removed;
                // different tokens or states go through merge.
                if (vorheriger != null) {
                    if ((vorheriger.getState() == SerializedDBDataObjectState.DELETED)
                        && (nextState == SerializedDBDataObjectState.NEW)) {
                        // Gleicher Token wie der gelöschte Eintrag: keine Änderung
                        String vorherigeToken = vorheriger.getAttributeValue("DWA_TOKEN", false, null);
                        if ((vorherigeToken != null) && vorherigeToken.equals(token)) {
                            result.remove(tempId);
                            continue;
                        }
                    }
                    // A merge result of REPLACED is turned into a plain update. The key fields are
                    // dropped from its attributes and existing attributes are kept, since only the
                    // token differs.
                    vorheriger.merge(serTempObject, false, overwriteExisting);
                    if (vorheriger.getState() == SerializedDBDataObjectState.REPLACED) {
                        // REPLACED wird zu MODIFIED, die PK-Felder werden als Attribute entfernt
                        vorheriger.setState(SerializedDBDataObjectState.MODIFIED);
                        vorheriger.setDeleteAllExistingAttributes(false);
                        vorheriger.removeAttribute("DWA_FELD");
                        vorheriger.removeAttribute("DWA_ARRAYID");
                        vorheriger.removeAttribute("DWA_LFDNR");
                    }
                    // Removing and re-adding moves the entry to the end of the linked map, so
                    // merged rows follow the order of the current array.
                    result.remove(tempId);
                    result.put(tempId, vorheriger);
                } else {
                    result.put(tempId, serTempObject);
                }
            }
        }
        return result.values();
    }

    /**
     * Builds the "SPRACHE" view the same way collectArrayChanges builds the array view, per
     * MULTI_LANGUAGE attribute. It passes the old and new text data, so loadTextRecords can decide
     * which rows to replace.
     */
    protected Collection<SerializedDBDataObject> collectLanguageChanges(Collection<SerializedDBDataObject> sourceList, Map<String, EtkRecordList> cache) {
        Map<IdWithType, SerializedDBDataObject> tmpList = new LinkedHashMap<>();
        for (SerializedDBDataObject sddo : sourceList) {
            if (sddo.getState().isMustBeSimulatedAndSaved()) {
                Collection<SerializedDBDataObjectAttribute> attribs = sddo.getAttributes();
                if (attribs != null) {
                    fillTempIds(sddo);
                    for (SerializedDBDataObjectAttribute attrib : attribs) {
                        if (attrib.getType() != DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                            continue;
                        }
                        // The attribute's stored value is passed as the text number;
                        // loadTextRecords falls back to the temporary number when it is empty.
                        Collection<SerializedDBDataObject> theseChanges = loadTextRecords(SqlNameUtils.getTableAndFieldName(sddo.getTableName(), attrib.getName()),
                                                                                          attrib.getValue(),
                                                                                          attrib.getMultiLanguage(),
                                                                                          attrib.getOldMultiLanguage(),
                                                                                          sddo.getState(), cache);
                        if (theseChanges != null) {
                            mergeInto(theseChanges, tmpList);
                        }
                    }
                }
            }
            if (sddo.getCompositeChildren() != null) {
                for (SerializedDBDataObjectList childList : sddo.getCompositeChildren()) {
                    mergeInto(collectLanguageChanges(childList.getList(), cache), tmpList);
                }
            }
        }
        return tmpList.values();
    }

    /**
     * Adds the changes to the running map; an id already present is merged into the existing
     * object instead of being replaced.
     */
    private void mergeInto(Collection<SerializedDBDataObject> theseChanges, Map<IdWithType, SerializedDBDataObject> currentChanges) {
        for (SerializedDBDataObject sddo : theseChanges) {
            IdWithType id = sddo.createId();
            SerializedDBDataObject previous = currentChanges.get(id);
            if (previous != null) {
                previous.merge(sddo, false, overwriteExisting);
                // Remove then put moves a merged entry to the end, so the result order follows the
                // latest change for each id.
                currentChanges.remove(id);
                currentChanges.put(id, previous);
            } else {
                currentChanges.put(id, sddo);
            }
        }
    }

    /**
     * Builds the "SPRACHE" rows for one text. Known rows are first marked DELETED, then one row
     * per language is written for every field/text-number pair that held this text. Returns null
     * when both the new and the old text data are null or already in the database, and when no
     * text number can be found.
     */
    private Collection<SerializedDBDataObject> loadTextRecords(String table,
                                                               String textNo,
                                                               SerializedEtkMultiSprache newSproodle,
                                                               SerializedEtkMultiSprache oldSproodle,
                                                               SerializedDBDataObjectState originalState,
                                                               Map<String, EtkRecordList> cache) {
        // Nichts zu tun, wenn die Sprachobjekte bereits in der DB existieren
        if (((newSproodle == null) || newSproodle.isAlreadyExistsInDB())
            && ((oldSproodle == null) || oldSproodle.isAlreadyExistsInDB())) {
            return null;
        }

        // An empty text number falls back to the temporary number of the new data; without new
        // data there is nothing to key the rows on.
        if (StringUtil.allEmpty(textNo)) {
            if (newSproodle == null) {
                return null;
            }
            textNo = newSproodle.internalGetTempTextNo();
        }

        String textId = null;
        EtkRecordList tmpList;
        // Without a text id, rows are searched by field and text number; with one, they are
        // searched by text id alone, across every field using that text.
        if ((newSproodle == null) || StringUtil.allEmpty(newSproodle.getTextId())) {
            // textId wurde (noch) nicht gesetzt -> DB nach der TextNr durchsuchen
            String cacheKey = "NR&" + table + "&" + textNo;
            tmpList = cache.get(cacheKey);
            if (tmpList == null) {
                // Datenbankstand laden
                tmpList = getProject().getDatabase2().getRecords("SPRACHE", null,
                                                                 new String[]{ "S_FELD", "S_TEXTNR" },
                                                                 new String[]{ table, textNo }, null,
                                                                 null, null, null, false,
                                                                 -1);
                cache.put(cacheKey, tmpList);
            }
        } else {
            // Suche über die TextId
            textId = newSproodle.getTextId();
            // The "NR&" and "ID&" prefixes keep the two kinds of lookup apart in the shared cache.
            String cacheKey = "ID&" + textId;
            tmpList = cache.get(cacheKey);
            if (tmpList == null) {
                // Datenbankstand laden
                tmpList = getProject().getDatabase2().getRecords("SPRACHE", null,
                                                                 new String[]{ "S_TEXTID" },
                                                                 new String[]{ textId }, null, null,
                                                                 null, null, false, -1);
                cache.put(cacheKey, tmpList);
            }
        }
        // The result is keyed by row id, so later entries for the same row merge instead of adding
        // a duplicate.
        Map<IdWithType, SerializedDBDataObject> result = new LinkedHashMap<>();
        Set<IdWithType> pseudoIds = new HashSet<>();
        // The set of field/text-number pairs to rewrite starts with the current pair. Every pair
        // found in the database or in earlier change sets is added, so all copies of a shared text
        // get the new content.
        pseudoIds.add(new IdWithType("", new String[]{ table, textNo }));
        // Datenbankstand als gelöscht eintragen
        for (EtkRecord rec : tmpList) {
            SerializedDBDataObject tempObject = new SerializedDBDataObject();
            tempObject.setTableName("SPRACHE");
            tempObject.setState(SerializedDBDataObjectState.DELETED);
            tempObject.setType("SprachId");
            tempObject.setPkValues(new String[]{ rec.getField("S_FELD").getAsString(),
                                                 rec.getField("S_TEXTNR").getAsString(),
                                                 rec.getField("S_SPRACH").getAsString() });
            // Each database row adds its own pair, which covers other fields sharing the text id.
            pseudoIds.add(new IdWithType("", new String[]{ rec.getField("S_FELD").getAsString(),
                                                           rec.getField("S_TEXTNR").getAsString() }));
            result.put(tempObject.createId(), tempObject);
        }
        // Datensätze mit der gleichen TextId aus den vorherigen ChangeSets einpflegen
        if (StringUtil.allNonEmpty(textId)) {
            Collection<SerializedChangeSet> changeSets = getProject().getDatabase2().getRevisionChangeSets();
            if (changeSets != null) {
                for (SerializedChangeSet otherChanges : changeSets) {
                    if (otherChanges == this) {
                        break;   // nur ChangeSets vor diesem ChangeSet berücksichtigen
                    }
                    Collection<SerializedDBDataObject> changes = otherChanges.getObjectsForTable("SPRACHE");
                    if (changes == null) {
                        continue;
                    }
                    for (SerializedDBDataObject sddo : changes) {
                        if (!Utils.objectEquals(sddo.getAttributeValue("S_TEXTID", false, null), textId)) {
                            continue;
                        }
                        // übereinstimmende Textdaten gefunden (unabhängig vom Status)
                        SerializedDBDataObject tempObject = new SerializedDBDataObject();
                        tempObject.setTableName("SPRACHE");
                        tempObject.setState(SerializedDBDataObjectState.DELETED);
                        tempObject.setType("SprachId");
                        String[] pkValues = sddo.getPkValues();
                        tempObject.setPkValues(pkValues);
                        // Earlier change sets contribute only when the text id is known; their
                        // rows are marked DELETED and their pairs join the rewrite set.
                        pseudoIds.add(new IdWithType("", new String[]{ pkValues[0], pkValues[1] }));
                        result.put(tempObject.createId(), tempObject);
                    }
                }
            }
        }
        // Daten des aktuellen Änderungssatzes einpflegen
        EtkMultiSprache multiLang, tempMultiLang;
        // The old text seeds the result only when there is no new data or both share the same text
        // id. A clone is used so assignData below does not alter the old data's text.
        if ((oldSproodle != null) && ((newSproodle == null) || Utils.objectEquals(oldSproodle.getTextId(), newSproodle.getTextId()))) {
            // zuerst das alte Sprachobjekt übernehmen, das neue überschreibt es anschließend
            multiLang = oldSproodle.createMultiLanguage(textIdProvider).cloneMe();
        } else {
            multiLang = new EtkMultiSprache();
        }
        if (newSproodle != null) {
            tempMultiLang = newSproodle.createMultiLanguage(textIdProvider);
        } else {
            tempMultiLang = new EtkMultiSprache();
        }
        // The new languages are assigned over the seeded ones, so the new data wins for every
        // language it contains.
        multiLang.assignData(tempMultiLang);


        // Gelöschte Objekte ohne TextId bleiben DELETED, alle anderen werden NEW
        SerializedDBDataObjectState nextState;
        // Rows are deleted only when the owning object is deleted and the text has no id; a text
        // with an id is rewritten as NEW, because other objects may still share it.
        if ((originalState == SerializedDBDataObjectState.DELETED) && !StringUtil.allNonEmpty(textId)) {
            nextState = SerializedDBDataObjectState.DELETED;
        } else {
            nextState = SerializedDBDataObjectState.NEW;
        }
        // pro Feld/TextNr-Kombination die Sprachsätze einfügen
        for (Id pseudoId : pseudoIds) {

            // The pair's two values, together with each language key, form the row id below.
            String theTextNo = pseudoId.getValue(1);
            String theTextId = pseudoId.getValue(2);
            // alle Sprachen anfügen
            for (Map.Entry<String, String> entry : multiLang.getLanguagesAndTexts().entrySet()) {
                // One row per language and per pair. Example: two pairs and three languages
                // produce six NEW rows, merged with any DELETED rows of the same ids.
                IdWithType tempId = new IdWithType("SprachId", new String[]{ theTextNo,
                                                                             theTextId,
                                                                             entry.getKey() });
                EtkDataObject tempObject = createEtkDataObject("SPRACHE", tempId, getProject());
                tempObject.initAttributesWithEmptyValues(DBActionOrigin.FROM_EDIT);
                tempObject.setFieldValue("S_TEXTID", multiLang.getTextId(), DBActionOrigin.FROM_EDIT);
                String value = entry.getValue();
                // The stored text is truncated to fit the column. When truncation happened and the
                // database version is 6.2 or higher, the full text also goes to "S_BENENN_LANG".
                String benennValue = getProject().getDatabase2().truncateValueLeft(value, "SPRACHE", "S_BENENN");
                tempObject.setFieldValue("S_BENENN", benennValue, DBActionOrigin.FROM_EDIT);
                // Comparing the truncated value with the original detects whether anything was cut
                // off.
                if (!benennValue.equals(value)) {
                    // ungekürzten Text zusätzlich speichern
                    if (getProject().getProjectConfig().getDatabaseVersion() >= 6.2) {
                        tempObject.setFieldValue("S_BENENN_LANG", value, DBActionOrigin.FROM_EDIT);
                    }
                }

                // Serialized with the chosen state so the row can be merged with the DELETED rows
                // gathered above.
                SerializedDBDataObject serTempObject = SerializedDataObjectFactory.createSerializedDataObject(tempObject, nextState, true,
                                                                                                           false, true, true, false);
                // A NEW row for an id already marked DELETED merges into that entry; remove and
                // put move it to the end of the order.
                SerializedDBDataObject vorheriger = result.get(tempId);
                if (vorheriger != null) {
                    vorheriger.merge(serTempObject, false, overwriteExisting);
                    result.remove(tempId);
                    result.put(tempId, vorheriger);
                } else {
                    result.put(tempId, serTempObject);
                }
            }
        }
        return result.values();
    }

    /**
     * Adds an entry to the list that cancelAll walks; the same object can be added more than once.
     */
    public void addCancelable(Cancelable cancelable) {
        cancelables.add(cancelable);
    }

    /**
     * Cancels every registered entry in insertion order; entries stay registered afterwards.
     */
    protected void cancelAll() {
        for (Cancelable cancelable : cancelables) {
            cancelable.cancel();
        }
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setzt den Benutzernamen, mit dem die Änderungen versehen werden
     *
     * @param userName
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Versieht das Objekt mit dem Benutzernamen und dem aktuellen Zeitpunkt, sofern ein Benutzername gesetzt ist
     *
     * @param target
     */
    protected void stampUser(SerializedDBDataObject target) {
        // The timestamp is taken from the current calendar in the compact date-time format at the
        // moment each change is stamped, not once per batch.
        if (StringUtil.allNonEmpty(getUserName())) {
            target.inheritUserAndDateTime(getUserName(), DateUtils.toCompactDateTimeString(Calendar.getInstance()), true);
        }
    }

    /**
     * Affects only merges made after the call; entries already stored are not re-merged.
     */
    public void setOverwriteExisting(boolean overwriteExisting) {
        this.overwriteExisting = overwriteExisting;
    }

    /**
     * Entfernt alle Objekte im Zustand LOADED aus diesem ChangeSet und gibt diese zurück
     *
     * @return
     */
    public Collection<SerializedDBDataObject> removeLoaded() {
        // Entries are collected first and removed afterwards, so the synchronized map is not
        // changed while its entry set is iterated.
        Map<IdWithType, SerializedDBDataObject> toRemove = new TreeMap<>();
        for (Map.Entry<IdWithType, SerializedDBDataObject> entry : serializedObjects.entrySet()) {
            if (entry.getValue().getState() == SerializedDBDataObjectState.LOADED) {
                toRemove.put(entry.getKey(), entry.getValue());
            }
        }
        // Removal goes through putObject so the per-table cache is invalidated as well.
        for (IdWithType toDel : toRemove.keySet()) {
            putObject(toDel, null);
        }
        // The returned collection is the values of the local map, which holds only the removed
        // LOADED entries in id order.
        Collection<SerializedDBDataObject> removed = toRemove.values();
        return removed;
    }
}
