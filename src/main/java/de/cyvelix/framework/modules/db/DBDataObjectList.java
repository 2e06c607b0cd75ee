/*
 * Keeps an ordered list of database objects together with a second list of objects removed from
 * it, so that the removals can later be deleted from the database as well. Every change method
 * passes a DBActionOrigin to handleActionOrigin, which clears isNew for FROM_DB and sets modified
 * for any other origin. saveToDB and deleteFromDB run inside a database transaction, roll it back
 * and rethrow on a RuntimeException, and always end it. serialize passes both lists and a state
 * built from isNew and isModified to SerializedDataObjectFactory, and can reset the change flags
 * afterwards.
 */
package de.cyvelix.framework.modules.db;

import com.owlike.genson.annotation.JsonProperty;

import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.serialization.SerializedDataObjectFactory;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectList;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectState;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Allgemeine Liste fuer DB Objekte.
 */
public class DBDataObjectList<E extends DBDataObject> implements RESTfulTransferObjectInterface, Iterable<E> {

    public enum LoadType {
        ONLY_IDS,
        COMPLETE
    }

    @JsonProperty
    protected List<E> list;
    @JsonProperty
    protected List<E> deletedList;

    /**
     * Starts true and only becomes false through a FROM_DB action, a successful saveToDB, or
     * resetModifiedFlags.
     */
    protected boolean isNew = true;
    protected boolean modified = false;

    public DBDataObjectList() {
        list = new ArrayListEx<>();
        deletedList = new ArrayListEx<>();
    }

    /**
     * Copies each live element with cloneMe(config) and records a clone of each removed element as
     * deleted. After that, the source's flags overwrite whatever the add and delete calls set
     * here.
     */
    public void assignRecursively(AbstractDatabaseConfig config, DBDataObjectList<E> sourceList, DBActionOrigin origin) {
        for (E dataObject : sourceList.list) {
            add((E)dataObject.cloneMe(config), origin);
        }
        for (E dataObject : sourceList.deletedList) {
            delete((E)dataObject.cloneMe(config), true, origin);
        }
        isNew = sourceList.isNew;
        modified = sourceList.modified;
    }

    public DBDataObjectList<E> cloneMe(AbstractDatabaseConfig config) {
        DBDataObjectList<E> clone = new DBDataObjectList<>();
        // The origin passed here has no lasting effect on the flags, because assignRecursively
        // copies isNew and modified from this list at the end.
        clone.assignRecursively(config, this, DBActionOrigin.FROM_DB);
        return clone;
    }

    public int size() {
        return list.size();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public boolean isEmptyIncludingDeletedList() {
        return list.isEmpty() && deletedList.isEmpty();
    }

    @Override
    public Iterator<E> iterator() {
        // Removing through this iterator moves the element into deletedList and marks the list
        // modified, so a for-each loop with remove keeps the pending deletes.
        return new Iterator<E>() {
            private Iterator<E> listIterator = list.iterator();
            private E lastReturned;

            @Override
            public boolean hasNext() {
                return listIterator.hasNext();
            }

            public E advance() {
                lastReturned = listIterator.next();
                return lastReturned;
            }

            @Override
            public void remove() {
                listIterator.remove();
                if (lastReturned != null) {
                    deletedList.add(lastReturned);
                    handleActionOrigin(DBActionOrigin.FROM_EDIT);
                    // Cleared so that a later remove without a new next() call adds no second
                    // deleted entry.
                    lastReturned = null;
                }
            }

            @Override
            public E next() {
                return advance();
            }
        };
    }

    public List<E> getAsList() {
        // Returns a copy, so adding to or removing from the result leaves this list and its flags
        // unchanged.
        return new ArrayListEx<>(list);
    }

    public List<E> getDeletedList() {
        // Read-only view; callers change deletedList only through the delete methods.
        return Collections.unmodifiableList(deletedList);
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isModified() {
        if (modified) {
            return true;
        } else if (!deletedList.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Looks at the live elements only; objects waiting in deletedList are already counted by
     * isModified.
     */
    public boolean isModifiedWithChildren() {
        if (isModified()) {
            return true;
        }
        for (E item : list) {
            if (item.isModifiedWithChildren()) {
                return true;
            }
        }
        return false;
    }

    public E get(int index) {
        return list.get(index);
    }

    public E getLast() {
        if (!list.isEmpty()) {
            return list.get(list.size() - 1);
        }
        return null;
    }

    /**
     * With FROM_DB, clear resets modified and handleActionOrigin clears isNew, so the list
     * afterwards matches its loaded data exactly.
     */
    public void assign(List<E> newData, DBActionOrigin origin) {
        clear(origin);
        handleActionOrigin(origin);
        addDataToList(newData, origin);
    }

    /**
     * Dropping deletedList here throws away pending deletes without touching the database.
     */
    public void clear(DBActionOrigin origin) {
        list.clear();
        deletedList.clear();
        if (origin == DBActionOrigin.FROM_DB) {
            modified = false;
        }
        handleActionOrigin(origin);
    }

    public void add(E e, DBActionOrigin origin) {
        list.add(e);
        handleActionOrigin(origin);
    }

    /**
     * When unique is set, an element that is equal to one already in the list is skipped silently.
     */
    public void add(E e, boolean unique, DBActionOrigin origin) {
        if (unique) {
            if (!list.contains(e)) {
                add(e, origin);
            }
        } else {
            add(e, origin);
        }
    }

    public void set(int index, E item, DBActionOrigin origin) {
        list.set(index, item);
        handleActionOrigin(origin);
    }

    /**
     * An index out of range throws in get before either list is changed.
     */
    public void delete(int index, DBActionOrigin origin) {
        deletedList.add(get(index));
        list.remove(index);
        handleActionOrigin(origin);
    }

    public void delete(E e, DBActionOrigin origin) {
        delete(e, false, origin);
    }

    /**
     * With directly, e is recorded as deleted even if it is not in list. Otherwise only the first
     * equal element found by indexOf is moved, and nothing happens if none is found.
     */
    public void delete(E e, boolean directly, DBActionOrigin origin) {
        if (directly) {
            deletedList.add(e);
            list.remove(e);
            handleActionOrigin(origin);
        } else {
            int idx = list.indexOf(e);
            if (idx >= 0) {
                delete(idx, origin);
            }
        }
    }

    /**
     * With byId, the element in this list that has the same id is deleted in place of the passed
     * instance. If no such element exists, the passed object is skipped, or with direct it is
     * still recorded as deleted.
     */
    public void deleteAll(DBDataObjectList<E> dataObjectList, boolean direct, boolean byId, DBActionOrigin origin) {
        for (E dObj : dataObjectList) {
            if (byId) {
                DBDataObject dbObj = getById(dObj.getAsId());
                if (dbObj != null) {
                    dObj = (E)dbObj;
                } else if (!direct) {
                    continue;
                }
            }
            delete(dObj, direct, origin);
        }
    }

    public void deleteAll(DBActionOrigin origin) {
        deletedList.addAll(list);
        list.clear();
        handleActionOrigin(origin);
    }

    public void insert(int index, E e, DBActionOrigin origin) {
        list.add(index, e);
        handleActionOrigin(origin);
    }

    public void addAll(Collection<E> c, DBActionOrigin origin) {
        addAll(c, false, origin);
    }

    /**
     * The unique check also sees elements added earlier in the same loop. For example, c = [A, A]
     * on an empty list adds A only once. The origin is applied even if nothing was added.
     */
    public void addAll(Collection<E> c, boolean unique, DBActionOrigin origin) {
        if (unique) {
            for (E dataObject : c) {
                if (!list.contains(dataObject)) {
                    list.add(dataObject);
                }
            }
        } else {
            list.addAll(c);
        }
        handleActionOrigin(origin);
    }

    public void addAll(DBDataObjectList<E> other, DBActionOrigin origin) {
        addAll(other, false, false, origin);
    }

    /**
     * Merges both live and deleted entries. keepDeletedState sets modified when deleted entries
     * are taken over. The origin is applied only if something was actually added. For example,
     * without unique, other with no live and one deleted entry gives changed = true.
     */
    public void addAll(DBDataObjectList<E> other, boolean unique, boolean keepDeletedState, DBActionOrigin origin) {
        boolean changed = false;
        if (unique) {
            for (E dataObject : other.list) {
                if (!list.contains(dataObject)) {
                    list.add(dataObject);
                    changed = true;
                }
            }
            for (E dataObject : other.deletedList) {
                if (!deletedList.contains(dataObject)) {
                    deletedList.add(dataObject);
                    if (keepDeletedState) {
                        modified = true;
                    }
                    changed = true;
                }
            }
        } else {
            list.addAll(other.list);
            deletedList.addAll(other.deletedList);
            if (keepDeletedState && !other.deletedList.isEmpty()) {
                modified = true;
            }
            changed = !other.list.isEmpty() || !other.deletedList.isEmpty();
        }
        if (changed) {
            handleActionOrigin(origin);
        }
    }

    /**
     * Vertauscht die Elemente an den Positionen i und j
     */
    public void swap(int i, int j, DBActionOrigin origin) {
        // Out-of-range indexes are ignored without an exception. For example, swap(0, 2, origin)
        // on [A, B, C] gives [C, B, A].
        if ((i >= 0) && (i < size()) && (j >= 0) && (j < size())) {
            E temp = get(i);
            set(i, get(j), origin);
            set(j, temp, origin);
        }
    }


    /**
     * Ersetzt das Element an der Position <code>i</code> durch <code>e</code>
     */
    public void replace(int i, E e, DBActionOrigin origin) {
        // An index outside 0..size()-1 leaves the list unchanged.
        if ((i >= 0) && (i < size())) {
            set(i, e, origin);
        }
    }

    /**
     * A FROM_DB action never clears modified; only clear, saveToDB and the reset methods do that.
     */
    protected void handleActionOrigin(DBActionOrigin origin) {
        if (origin == DBActionOrigin.FROM_DB) {
            isNew = false;
        } else {
            modified = true;
        }
    }

    protected void addDataToList(List<E> newData, DBActionOrigin origin) {
        // Any exception while adding stops the loop, keeps the elements added so far, and is not
        // passed to the caller. A null newData therefore leaves the list empty.
        try {
            for (E dataObject : newData) {
                add(dataObject, origin);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean saveToDB(AbstractDatabaseConfig config) {
        return saveToDB(config, true);
    }

    /**
     * Returns false without touching the database when the list is neither new nor modified,
     * including its elements.
     */
    public boolean saveToDB(AbstractDatabaseConfig config, boolean checkForExisting) {
        if (isNew() || isModifiedWithChildren()) {
            Map<IdWithType, DBDataObject.PrimaryKeyExistsInDB> pkExistsMap = null;
            // Works out once per id whether its row already exists, so that each element's save
            // can choose between insert and update. Without checkForExisting, or with an empty
            // list, every element saves with CHECK.
            if (checkForExisting && !list.isEmpty()) {
                Set<IdWithType> deletedIds = null;
                if (!deletedList.isEmpty()) {
                    deletedIds = new HashSet<IdWithType>(deletedList.size());
                    for (E dbObj : deletedList) {
                        deletedIds.add(dbObj.getAsId());
                    }
                }
                pkExistsMap = new HashMap<IdWithType, DBDataObject.PrimaryKeyExistsInDB>(list.size());
                for (E dbObj : list) {
                    // A second element with an id already in the map lands here and overwrites the
                    // earlier value with CHECK, so every element sharing that id is checked when
                    // it is saved.
                    if (dbObj.isLoaded() && !pkExistsMap.containsKey(dbObj.getAsId())) {
                        // If the id is also in deletedIds, FALSE is stored because the deletes
                        // below run first in the same transaction, so the row is gone by the time
                        // the element is saved.
                        if (!dbObj.isNew() && !dbObj.isIdChanged()) {
                            // Das Objekt ist nicht neu und die Id wurde nicht geändert
                            if ((deletedIds == null) || !deletedIds.contains(dbObj.getAsId())) {
                                // Id ist nicht in der deletedList, deshalb muss sie vorher vorhanden sein
                                pkExistsMap.put(dbObj.getAsId(), DBDataObject.PrimaryKeyExistsInDB.TRUE);
                            } else {
                                // id ist in der deleted liste, deshalb darf sie jetzt nicht mehr vorhanden sein
                                pkExistsMap.put(dbObj.getAsId(), DBDataObject.PrimaryKeyExistsInDB.FALSE);
                            }
                        } else {
                            // Objekt neu oder id geändert -> also DB prüfen ob der Datensatz vorhanden ist
                            String[] pkNames = dbObj.getPKFields();
                            String[] pkValues = dbObj.getAsId().toStringArrayWithoutType();
                            // Only elements that are new or have a changed id query the database,
                            // through the first record matching their primary key fields and
                            // values.
                            if (config.getDatabase().getFirstRecord(dbObj.getTableName(), pkNames, pkValues) != null) {
                                if ((deletedIds == null) || !deletedIds.contains(dbObj.getAsId())) {
                                    // Id ist nicht in der deletedList, deshalb muss sie vorher vorhanden sein
                                    pkExistsMap.put(dbObj.getAsId(), DBDataObject.PrimaryKeyExistsInDB.TRUE);
                                } else {
                                    // id ist in der deleted liste, deshalb darf sie jetzt nicht mehr vorhanden sein
                                    pkExistsMap.put(dbObj.getAsId(), DBDataObject.PrimaryKeyExistsInDB.FALSE);
                                }
                            } else {
                                pkExistsMap.put(dbObj.getAsId(), DBDataObject.PrimaryKeyExistsInDB.FALSE);
                            }
                        }
                    } else {
                        // Objekt nicht geladen oder Id schon erfasst -> beim Speichern prüfen
                        pkExistsMap.put(dbObj.getAsId(), DBDataObject.PrimaryKeyExistsInDB.CHECK);
                    }
                }
            }
            // Deletes run before saves, so an id that was removed and added again is inserted
            // after its old row has been deleted.
            config.getDatabase().startTransaction();
            try {
                for (E dbObj : deletedList) {
                    dbObj.deleteFromDB(true);
                }
                deletedList.clear();
                for (E dbObj : list) {
                    if (pkExistsMap != null) {
                        DBDataObject.PrimaryKeyExistsInDB pkExists = pkExistsMap.get(dbObj.getAsId());
                        if (pkExists != null) {
                            dbObj.saveToDB(checkForExisting, pkExists);
                        } else {
                            dbObj.saveToDB(checkForExisting, DBDataObject.PrimaryKeyExistsInDB.CHECK);
                        }
                    } else {
                        dbObj.saveToDB(checkForExisting, DBDataObject.PrimaryKeyExistsInDB.CHECK);
                    }
                }
                // The flags are reset only after all deletes and saves succeeded; after an
                // exception they keep their values.
                isNew = false;
                modified = false;
            } catch (RuntimeException e) {
                config.getDatabase().rollbackTransaction();
                throw e;
            } finally {
                config.getDatabase().endTransaction();
            }
            return true;
        } else {
            return false;
        }
    }

    public void deleteFromDB(AbstractDatabaseConfig config) {
        deleteFromDB(config, false);
    }

    /**
     * A list that is still new is skipped unless deleteFromDBEvenIfNew is set. Afterwards the list
     * is empty and marked new and modified.
     */
    public void deleteFromDB(AbstractDatabaseConfig config, boolean deleteFromDBEvenIfNew) {
        if ((deleteFromDBEvenIfNew) || (!isNew())) {
            config.getDatabase().startTransaction();
            try {
                for (E item : list) {
                    item.deleteFromDB(deleteFromDBEvenIfNew);
                }
                for (E item : deletedList) {
                    item.deleteFromDB();
                }
                list.clear();
                deletedList.clear();
                isNew = true;
                modified = true;
            } catch (RuntimeException e) {
                config.getDatabase().rollbackTransaction();
                throw e;
            } finally {
                config.getDatabase().endTransaction();
            }
        }
    }

    public boolean containsId(IdWithType id) {
        return getById(id) != null;
    }

    /**
     * Scans the live elements in order and returns the first one whose id equals the given id, or
     * null; deleted entries are never found.
     */
    public E getById(IdWithType id) {
        for (DBDataObject dbObj : this) {
            if (dbObj.getAsId().equals(id)) {
                return (E)dbObj;
            }
        }
        return null;
    }

    /**
     * Vergleicht eine Liste von DBDataObject mit einer anderen Liste von DBDataObject von der gleichen Art
     */
    public boolean isTheSame(DBDataObjectList<E> lstSecond, boolean compareAll) {
        // Elements are compared by position, so two lists with the same elements in a different
        // order are not the same. Two empty lists count as the same.
        if (size() != lstSecond.size()) {
            return false;
        }
        if (isEmpty()) {
            return true;
        }
        DBDataObjectAttributesList listOfAttrs1 = new DBDataObjectAttributesList();
        for (DBDataObject obj : this) {
            listOfAttrs1.add(obj.getAttributes());
        }
        DBDataObjectAttributesList listOfAttrs2 = new DBDataObjectAttributesList();
        for (DBDataObject obj : lstSecond) {
            listOfAttrs2.add(obj.getAttributes());
        }
        if (compareAll) {
            // The primary key field names of the first element are removed from the attributes of
            // both lists before the comparison.
            String[] fields = get(0).getPKFields();
            listOfAttrs1.removeFields(fields);
            listOfAttrs2.removeFields(fields);
        }
        for (int i = 0; i < listOfAttrs1.size(); i++) {
            if (!listOfAttrs1.get(i).isTheSame(listOfAttrs2.get(i), (List<String>)null, true, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Serialisiert diese Liste.
     *
     * @param onlyIfChanged true : eine unveraenderte, nicht neue Liste liefert {@code null}, sofern nicht vollständig serialisiert wird
     * @param resetModified true : Kennzeichen 'modified' oder 'isNew' werden dann gelöscht
     * @return requestList : Serialisierte Liste oder {@code null}, wenn sie leer ist
     */
    public SerializedDBDataObjectList serialize(boolean onlyIfChanged, boolean fullNotPartial,
                                                boolean resetModified, boolean isData, boolean withAttributes) {
        // The state is taken before any reset, so it still reflects the flags this call started
        // with.
        SerializedDBDataObjectState listState = SerializedDBDataObjectState.getState(!isNew(), isModified(),
                                                                                     fullNotPartial);
        // Only a partial serialization of a list that is already stored can be skipped, and only
        // when neither the list nor its elements changed.
        if (onlyIfChanged && !isNew() && !fullNotPartial) {
            if (!isModifiedWithChildren()) {
                return null;
            }
        }
        SerializedDBDataObjectList requestList = SerializedDataObjectFactory.createSerializedDataObjectList(list, deletedList, listState, onlyIfChanged,
                                                                                                            fullNotPartial, resetModified, isData, withAttributes);
        // Reset after the factory call, so the serialized result still contains the deleted
        // entries.
        if (resetModified) {
            resetModifiedFlags();
        }
        if (!requestList.isEmpty()) {
            return requestList;
        }
        return null;
    }

    /**
     * Forgets pending deletes without running them in the database, and marks the list as stored
     * and unchanged.
     */
    public void resetModifiedFlags() {
        deletedList.clear();
        isNew = false;
        modified = false;
    }
}
