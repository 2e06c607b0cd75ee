/*
 * Builds a list of serialized database objects from a current list and an old list, and merges two
 * such lists. With history enabled, the constructor first collects delete entries for objects
 * whose id changed, then the old entries keyed by id. Current objects are serialized next, each
 * removing its old counterpart. Whatever is left in that map is appended after the current
 * entries. merge combines the list states, then matches entries by merge keys, treating entries
 * with changed primary keys separately from unchanged ones.
 */
package de.cyvelix.framework.modules.db.serialization;

import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Eine Liste von serialisierten {@link DBDataObject}e.
 *
 * @param <T> Konkreter Typ der serialisierten {@link DBDataObject}e.
 */
public class SerializedDBDataObjectList<T extends SerializedDBDataObject> implements SerializedDBDataObjectInterface {

    /**
     * Compared during merge; a mismatch is only logged.
     */
    private String childName;
    /**
     * Stays null when no current objects exist and history is off.
     */
    private List<T> list;
    /**
     * Assigned by the constructor only when history is included. merge dereferences it, so it must
     * be set before merge is called.
     */
    private SerializedDBDataObjectState state;

    public SerializedDBDataObjectList() {
    }

    /**
     * Erzeugt eine serialisierte Liste aus den übergebenen {@link DBDataObject}en.
     *
     * @param list             Aktuelle {@link List} der {@link DBDataObject}
     * @param oldList          Alte {@link List} der {@link DBDataObject}
     * @param state            Der Status der Liste
     * @param includeHistory
     * @param includeProps
     * @param includeAttribues
     * @param includeArrays
     * @param forceFull
     */
    public SerializedDBDataObjectList(List<? extends DBDataObject> list, List<? extends DBDataObject> oldList, SerializedDBDataObjectState state, boolean includeHistory, boolean includeProps, boolean includeAttribues, boolean includeArrays, boolean forceFull) {
        Map<IdWithType, T> deleteMap = null;
        // The map keeps insertion order, which later fixes the order of the appended delete
        // entries.
        if (includeHistory) {
            // Zuerst die SerializedDBDataObjects für das Löschen der alten Id
            deleteMap = new LinkedHashMap<>();
            // Both lists are scanned, so an object that changed its id is caught whether it
            // appears in the old list or the current one.
            addSerializedDataObjectsForDeleteOldIdOnly(oldList, deleteMap);
            addSerializedDataObjectsForDeleteOldIdOnly(list, deleteMap);

            if (oldList != null) {
                for (DBDataObject dataObject : oldList) {
                    SerializedDBDataObject serializedDataObject = dataObject.serialize(includeHistory, true, includeAttribues);
                    if (serializedDataObject != null) {
                        serializedDataObject.setDeleteOldId(false);
                        // Old entries are keyed by their own current id, so a current object with
                        // the same id can find and remove its entry below.
                        deleteMap.put(serializedDataObject.createId(), (T)serializedDataObject);
                    }
                }

            }
            this.state = state;
        }

        if ((list != null) && !list.isEmpty()) {
            if (this.list == null) {
                this.list = new ArrayListEx<>(list.size());
            }
            for (DBDataObject dataObject : list) {
                boolean supHistoryEntryExists = false;
                if (deleteMap != null) {
                    // A match means the object also existed in the old list. That entry is
                    // dropped, and the fact is passed to serialize instead.
                    SerializedDBDataObject serializedDataObject = deleteMap.remove(dataObject.getAsId());
                    supHistoryEntryExists = (serializedDataObject != null);
                }
                SerializedDBDataObject serializedDataObject = dataObject.serialize(includeHistory, includeProps, includeAttribues, supHistoryEntryExists, includeArrays, forceFull);
                if (serializedDataObject != null) {
                    // Current and old entries have deleteOldId cleared. Delete-only entries keep
                    // whatever their serialization produced.
                    serializedDataObject.setDeleteOldId(false);
                    this.list.add((T)serializedDataObject);
                }
            }
        }
        if (deleteMap != null) {
            if (this.list == null) {
                this.list = new ArrayListEx<>(deleteMap.size());
            }
            // Remaining entries, namely delete-only ones and objects found only in the old list,
            // follow the current entries in map insertion order.
            this.list.addAll(deleteMap.values());
        }
    }

    @Override
    public void beforeSaving() {
        if (list != null) {
            for (SerializedDBDataObject dataObject : list) {
                dataObject.beforeSaving();
            }
        }
    }

    @Override
    public void afterSaving() {
        if (list != null) {
            for (SerializedDBDataObject dataObject : list) {
                dataObject.afterSaving();
            }
        }
    }

    private void addSerializedDataObjectsForDeleteOldIdOnly(List<? extends DBDataObject> objectList, Map<IdWithType, T> deleteMap) {
        if (objectList == null) {
            return;
        }
        for (DBDataObject dataObject : objectList) {
            // An entry is created only when the object is marked for deleting its old id, the old
            // id is valid, and the old id differs from the current one.
            if (dataObject.isDeleteOldId() && dataObject.isOldIdValid()
                && !Utils.equalsNullSafe(dataObject.getAsId(), dataObject.getOldId())) {
                SerializedDBDataObject serializedDataObject = createSerializedDBDataObjectForDelete(dataObject.getTableName(), dataObject.getOldId(), dataObject.getDBProject());
                deleteMap.put(serializedDataObject.createId(), (T)serializedDataObject);
            }
        }
    }

    public SerializedDBDataObjectList cloneMe() {
        // Entries are deep-copied through their cloneMe, while the state constant is shared.
        SerializedDBDataObjectList result = SerializedDataObjectFactory.newSerializedDataObjectList();
        result.childName = childName;
        if (list != null) {
            result.list = new ArrayListEx<>(list.size());
            for (SerializedDBDataObject serializedDataObject : list) {
                result.list.add(serializedDataObject.cloneMe());
            }
        }
        result.state = state;
        return result;
    }

    public void merge(SerializedDBDataObjectList<T> serializedList, String userId, String dateTime, String user2Id, String date2Time, boolean setCurrentUserId, boolean inheritIProps) {
        if (!Utils.equalsNullSafe(childName, serializedList.childName)) {
            Logger2.getInstance().logError("Invalid " + getClass().getSimpleName() + " for merging \"" + childName + "\" with \"" + serializedList.childName + "\"");
        }
        if (setCurrentUserId) {
            inheritUserAndDateTime(userId, dateTime, false);
        }
        // Example: this list NEW merged with DELETED gives REVERTED, which drops the list and
        // returns early.
        this.state = this.state.merge(serializedList.state);
        if (this.state == SerializedDBDataObjectState.REVERTED) {
            // Die Liste wird nicht gespeichert
            this.list = null;
            return;
        }

        // If the other list is null, only the state and the user stamps change.
        if (serializedList.list != null) {
            if (setCurrentUserId) {
                serializedList.inheritUserAndDateTime(user2Id, date2Time, false);
            }

            Map<String, T> thisMap = new LinkedHashMap<>();
            // This assumes this.list is non-null whenever the other list has entries.
            for (SerializedDBDataObject serializedDataObject : list) {
                thisMap.put(serializedDataObject.buildCurrentStringKeyForMerge(), (T)serializedDataObject);
            }

            Map<String, T> serializedChangedPkMap = new LinkedHashMap<>();
            Map<String, T> serializedUnchangedPkMap = new LinkedHashMap<>();
            for (SerializedDBDataObject otherSerializedDataObject : serializedList.list) {
                // Entries whose primary key changed are keyed by their old key, so they meet the
                // own entry as it was before the change.
                if (otherSerializedDataObject.arePkValuesChanged()) {
                    // Datensätze, bei denen die Primärschlüssel verändert wurden werden separat gehandhabt
                    serializedChangedPkMap.put(otherSerializedDataObject.buildOldStringKeyForMerge(), (T)otherSerializedDataObject);
                } else {
                    serializedUnchangedPkMap.put(otherSerializedDataObject.buildCurrentStringKeyForMerge(), (T)otherSerializedDataObject);
                }
            }

            // Each pass removes matched keys from thisMap and from the other map, so an own entry
            // merged in the first pass is not merged again in the second.
            Map<String, T> resultMap = mergeSerializedDBDataObjectMap(thisMap, serializedChangedPkMap, userId, dateTime, inheritIProps);
            resultMap.putAll(mergeSerializedDBDataObjectMap(thisMap, serializedUnchangedPkMap, userId, dateTime, inheritIProps));
            // Änderungen für die Datensätze, bei denen sich Primärschlüsselwerte geänderte haben, hinterher anhängen
            for (SerializedDBDataObject serializedDataObject : serializedChangedPkMap.values()) {
                // Changed-key entries that found no own entry are added under their new key.
                resultMap.put(serializedDataObject.buildCurrentStringKeyForMerge(), (T)serializedDataObject);
            }
            // Hinterher die wirklich neuen Datensätze anhängen
            resultMap.putAll(serializedUnchangedPkMap);

            // Neue Liststruktur aufbauen; die existierende Liste wird wiederverwendet.
            this.list.clear();
            // thisMap now holds only unmatched own entries, and the merged and new entries follow
            // them. Example: own A and B, other with a changed B and a new C, gives A, merged B,
            // C. A key already present keeps its original position.
            Map<String, T> newRemainingEntries = thisMap;
            newRemainingEntries.putAll(resultMap);
            for (T serializedDataObject : newRemainingEntries.values()) {
                // Nicht in den endgültigen Datensatz übernehmen, wenn er im initialen Zustand wieder gelöscht wurde
                if (!serializedDataObject.isRevertedWithoutKeepState()) {
                    this.list.add(serializedDataObject);
                }
            }
        }
    }

    /**
     * Iterates this.list to keep its order. It merges a clone, so the entry still in the list is
     * untouched. User information is applied when either userId or dateTime is non-null.
     */
    private Map<String, T> mergeSerializedDBDataObjectMap(Map<String, T> serializedOwnMap, Map<String, T> serializedOtherMap, String userId, String dateTime, boolean inheritIProps) {
        Map<String, T> result = new LinkedHashMap<>();
        // Nur für bereits vorhandene Datensätze einen Merge machen
        for (SerializedDBDataObject attributes : list) {
            String buildStringKeyForMerge = attributes.buildCurrentStringKeyForMerge();
            SerializedDBDataObject otherDataObject = serializedOtherMap.get(buildStringKeyForMerge);
            if ((otherDataObject != null) && serializedOwnMap.containsKey(buildStringKeyForMerge)) {
                SerializedDBDataObject serializedDataObjectCopy = attributes.cloneMe();
                serializedDataObjectCopy.merge(otherDataObject, (userId != null) || (dateTime != null), inheritIProps);
                result.put(serializedDataObjectCopy.buildCurrentStringKeyForMerge(), (T)serializedDataObjectCopy);
                // Noch zu bearbeitenden Map-Einträge sollen nur die nicht berücksichtigten Datensätze darstellen
                serializedOwnMap.remove(buildStringKeyForMerge);
                serializedOtherMap.remove(buildStringKeyForMerge);
            }
        }
        return result;
    }

    /**
     * Überschreibt den User und das Datum in den verknüpften {@link SerializedDBDataObject}en mit dem Übergebenen.
     *
     * @param userId
     * @param dateTime
     */
    public void inheritUserAndDateTime(String userId, String dateTime, boolean inheritIProps) {
        // A null list leaves nothing to update.
        if (list != null) {
            for (SerializedDBDataObject serializedDataObject : list) {
                serializedDataObject.inheritUserAndDateTime(userId, dateTime, inheritIProps);
            }
        }
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public SerializedDBDataObjectState getState() {
        return state;
    }

    public void setState(SerializedDBDataObjectState state) {
        this.state = state;
    }

    protected SerializedDBDataObject createSerializedDBDataObjectForDelete(String serializedTableName, IdWithType serializedId, AbstractDatabaseConfig dbProject) {
        // The primary key fields of the table come from the project's database description and
        // define the key of the temporary object.
        List<String> pkList = dbProject.getConfig().getDBDescription().getTable(serializedTableName).getPrimaryKeyFields();
        // The anonymous object carries only the given id, which is set as loaded from the database
        // and also recorded as its old id. createId and getAsId both return that stored id, so it
        // is serialized under the old id.
        return new DBDataObject(ArrayUtil.toStringArray(pkList)) {
            {
                tableName = serializedTableName;
                init(dbProject);
                setId(serializedId, DBActionOrigin.FROM_DB);
                updateOldId();
            }

            @Override
            public IdWithType createId(String... keys) {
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

        }.serialize(true, true, true);
    }

    /**
     * A null list counts as empty.
     */
    public boolean isEmpty() {
        return (list == null) || list.isEmpty();
    }

}
