/*
 * Holds a database record as a plain, serializable snapshot: table, type, current and earlier
 * primary-key values, attribute values, composite child lists, a change state and the user and
 * time of the change. The protected constructor builds the snapshot from a live DBDataObject. It
 * can load the stored record for comparison, and it decides whether a PK change makes the object
 * REPLACED or NEW. merge folds a later snapshot of the same record into this one, attribute by
 * attribute and child list by child list, and then combines the states.
 * compressAttributesAfterMerge can then shrink the result back to MODIFIED or LOADED. cloneMe
 * copies the snapshot, and the inherit and lookup helpers work on the shared attribute map.
 */
package de.cyvelix.framework.modules.db.serialization;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectList;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.FrameworkUtils;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.misc.id.IdWithType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances are mutable. merge changes this object in place and takes over attribute and
 * child-list instances from the other object instead of copying them.
 */
public class SerializedDBDataObject implements SerializedDBDataObjectInterface {
    /**
     * merge keeps the larger of both versions.
     */
    private int version;

    private String tableName;
    private String type;
    /**
     * Current PK values without the type; null when the data object had no id.
     */
    private String[] pkValues;
    /**
     * Set only in full mode, and only when the old id is valid and differs from the current id.
     * arePkValuesChanged and the merge keys depend on it.
     */
    private String[] oldPkValues;
    /**
     * True only if the data object asks for it, the requested state must be simulated and saved,
     * and old PK values were recorded.
     */
    private boolean deleteOldId;
    /**
     * Copied from the T_STAMP column of the stored record when that record was loaded.
     */
    private String timeStamp;
    /**
     * Set for REPLACED and NEW objects. In merge it blanks the attributes that the other object
     * does not carry.
     */
    private boolean deleteAllExistingAttributes;
    /**
     * Keyed by attribute name in insertion order. It is null until the first attribute arrives,
     * and compressAttributesAfterMerge sets it back to null.
     */
    private Map<String, SerializedDBDataObjectAttribute> attributesMap;
    /**
     * One list per child name, and the name is what merge matches on. A list that ends up empty
     * after a merge is replaced by null.
     */
    private List<SerializedDBDataObjectList<SerializedDBDataObject>> compositeChildren;
    /**
     * Left null unless the constructor ran in full mode or a setter or merge filled it.
     */
    private SerializedDBDataObjectState state;
    private boolean keepRevertedState;
    /**
     * Together with dateTime, stamped with the current user and a compact date-time string by
     * setCurrentUserIdAndDateTime.
     */
    private String userId;
    private String dateTime;

    /**
     * Leaves every field at its default; the content arrives through the setters.
     */
    public SerializedDBDataObject() {
    }

    /**
     * requestedStateFull controls whether state and old PK values are recorded at all.
     * reloadAllValuesFromDBBeforeSerialize loads the record and missing attributes first.
     * preventSaveIntoDB skips the comparison load unless a reload is requested. prepareSaveIntoDB
     * moves the live object's old id forward. saveVirtualAttributes keeps virtual attributes.
     */
    protected SerializedDBDataObject(DBDataObject dataObject, SerializedDBDataObjectState requestedState, boolean requestedStateFull,
                                     boolean reloadAllValuesFromDBBeforeSerialize, boolean preventSaveIntoDB,
                                     boolean prepareSaveIntoDB, boolean saveVirtualAttributes) {
        setCurrentUserIdAndDateTime();
        tableName = dataObject.getTableName();
        IdWithType oldId;
        IdWithType id;
        {
            // With no id, type and pkValues stay null, and originPkValues below then also comes
            // out null.
            id = dataObject.getAsId();
            if (id != null) {
                type = id.getType();
                pkValues = id.toStringArrayWithoutType();
            }
        }
        {
            oldId = dataObject.getOldId();
            if (requestedStateFull && dataObject.isOldIdValid() && !id.equals(oldId)) {
                oldPkValues = oldId.toStringArrayWithoutType();
            }
        }
        // Checked after oldPkValues is known, so deleteOldId can only be true for a snapshot that
        // actually carries old PK values.
        deleteOldId = dataObject.isDeleteOldId()
                      && requestedState.isMustBeSimulatedAndSaved()
                      && oldPkValues != null;

        boolean pkValuesChanged;
        if (reloadAllValuesFromDBBeforeSerialize && !dataObject.isLoaded()) { // Erst nachladen, dann die Prüfung auf geänderte PK-Werte durchführen
            // Loads with the current id, so the PK-change check below sees the stored values.
            dataObject.loadFromDB(id);
        }

        {
            // Wenn sich ein PK-Wert geändert hat, oder auch nur wenn Attribute nachgeladen wurden
            pkValuesChanged = arePkValuesChanged();
            if (reloadAllValuesFromDBBeforeSerialize || pkValuesChanged) {
                // The third argument passes on whether the PK changed, so the loader can treat the
                // attributes of a moved key differently.
                dataObject.loadMissingAttributesFromDB(null, false, pkValuesChanged, true);
            }
            // Runs after oldPkValues was captured. The snapshot therefore still carries the
            // previous key, while the live object now treats its current key as the old one and is
            // flagged to delete it.
            if (prepareSaveIntoDB) {
                dataObject.updateOldId();
                dataObject.setDeleteOldId(true);
            }
        }

        String[] pkFields = dataObject.getPKFields();
        // Old PK values if any, otherwise current ones, fitted to the PK field count. This is the
        // key under which the record is expected in the database.
        String[] originPkValues = internalGetOriginPkValues(pkFields);
        boolean fromDBLoaded = false;
        DBDataObjectAttributes originAttributes = null;
        AbstractDatabaseConfig dbProject = dataObject.getDBProject();
        // Example: preventSaveIntoDB true and no reload skips this load, so fromDBLoaded stays
        // false and the attribute loop may fetch the record itself later.
        if ((!preventSaveIntoDB || reloadAllValuesFromDBBeforeSerialize) && originPkValues != null) { // Attribute der DB zum Vergleich nachladen
            originAttributes = getAllAttributesFromDB(pkFields, originPkValues, dbProject);
            fromDBLoaded = true;
            if (originAttributes != null) {
                // Timestamp aus der DB übernehmen
                DBDataObjectAttribute tStamp = originAttributes.getField("T_STAMP", false);
                if (tStamp != null) {
                    // Keeps the stored timestamp rather than the live object's value.
                    timeStamp = tStamp.getAsString();
                }
            } else { // das DataObject wurde nicht in der DB gefunden
                if (reloadAllValuesFromDBBeforeSerialize) {
                    // Wenn explizit alle Werte aus der DB geladen werden sollen, aber das DataObject nicht mehr in der DB ist: REVERT
                    if (requestedStateFull) { // Den Status nur setzen, wenn es auch benötigt wird
                        this.state = SerializedDBDataObjectState.REVERTED;
                    }
                    // The snapshot ends here with no attributes and no children; its state is set
                    // only in full mode.
                    return;
                }
            }
        }

        // Ggf. Status auf "Ersetzt" umsetzen
        if (pkValuesChanged && requestedState == SerializedDBDataObjectState.MODIFIED) {
            // Wenn die PK-Werte geändert wurden, wird REPLACED oder NEW erzeugt
            boolean inDBWithNewPKValuesFound = false;
            if (pkValues != null) { // Prüfung, ob die geänderte Id in der Datenbank vorkommt
                // Looks up the new key under the current PK field names. A hit means another
                // stored record already holds that key.
                inDBWithNewPKValuesFound = dbProject.getDatabase().recordExists(tableName, dataObject.getPKFields(), pkValues);
            }
            if (inDBWithNewPKValuesFound) {
                requestedState = SerializedDBDataObjectState.REPLACED; // Wenn es eine Id auf einen in der Datenbank bereits bestehenden Datensatz hat, Status ersetzt
            } else {
                requestedState = SerializedDBDataObjectState.NEW;
            }
        }

        // True for REPLACED or NEW. It is passed to every attribute's serialize call and makes the
        // snapshot wipe existing attributes on apply.
        boolean wasInDBBefore = requestedState == SerializedDBDataObjectState.REPLACED
                                || requestedState == SerializedDBDataObjectState.NEW;
        if (wasInDBBefore) { // Bei ersetzten oder neuen DataObjects alle vorhandenen Attribute löschen
            deleteAllExistingAttributes = true;
        }
        DBDataObjectAttributes compareAttributes = null;
        {
            DBDataObjectAttributes dbAttributes = dataObject.getAttributes();
            if (dbAttributes != null && !dbAttributes.isEmpty()) {
                boolean originalObjectFromDBLoaded = false;
                // Attribute names are upper-cased before the lookup below, so this set is matched
                // case-insensitively against them.
                Set<String> relatedTableFields = dbProject.getRelatedTables(type, dbProject);
                for (DBDataObjectAttribute dbAttribute : dbAttributes.values()) {
                    // Virtual attributes are dropped unless explicitly requested.
                    if (!saveVirtualAttributes && dbAttribute.isVirtual()) {
                        continue;
                    }

                    // Ggf. nach dem DataObject in der DB suchen
                    if (requestedStateFull
                        && (requestedState == SerializedDBDataObjectState.MODIFIED || requestedState == SerializedDBDataObjectState.COMMITTED
                            || requestedState == SerializedDBDataObjectState.DELETED_COMMITTED || oldPkValues != null)
                        && !originalObjectFromDBLoaded && originPkValues != null) {
                        // originalObjectFromDBLoaded limits this to one fetch per object, and a
                        // record loaded earlier is reused. A null result means the record is
                        // missing, and attributes are then serialized without comparison values.
                        if (fromDBLoaded) { // Die Attribute wurden bereits aus der DB geladen
                            compareAttributes = originAttributes;
                        } else { // Das Objekt jetzt extra nachladen
                            compareAttributes = getAllAttributesFromDB(dataObject.getPKFields(), originPkValues, dbProject);
                        }
                        originalObjectFromDBLoaded = true;
                    }
                    // A REPLACED object with a changed key and nothing to compare against compares
                    // with the record that already sits under the new key.
                    if (requestedStateFull && compareAttributes == null && requestedState == SerializedDBDataObjectState.REPLACED && pkValuesChanged) {
                        if (pkValues != null) {
                            compareAttributes = getAllAttributesFromDB(dataObject.getPKFields(), pkValues, dbProject); // Attribute für geänderten Primärschlüssel laden
                        }
                        originalObjectFromDBLoaded = true;
                    }

                    // An attribute named in the related-table set is serialized as if the PK had
                    // changed.
                    boolean relatedCrossOverTableChanged = relatedTableFields != null && relatedTableFields.contains(dbAttribute.getName().toUpperCase());
                    SerializedDBDataObjectAttribute serializedDBDataObjectAttribute = dbAttribute.serialize(compareAttributes, dataObject.getExtendedDataTypeProvider(dbAttribute.getName()),
                                                                                                            requestedStateFull, reloadAllValuesFromDBBeforeSerialize, wasInDBBefore, pkValuesChanged || relatedCrossOverTableChanged, prepareSaveIntoDB);
                    if (serializedDBDataObjectAttribute != null) {
                        // Attributes whose serialize call returns null are left out of the map.
                        addAttribute(serializedDBDataObjectAttribute);
                    }
                }
            }


        }

        Map<String, DBDataObjectList<? extends DBDataObject>> compositeChilds = dataObject.getCompositeChildDataObjects();
        if (compositeChilds != null && !compositeChilds.isEmpty()) {
            for (Map.Entry<String, DBDataObjectList<? extends DBDataObject>> entry : compositeChilds.entrySet()) {
                // The fourth flag is true only for COMMITTED or DELETED_COMMITTED, so children
                // learn when the parent is committed.
                SerializedDBDataObjectList<SerializedDBDataObject> compositeChild = entry.getValue().serialize(
                        requestedStateFull, reloadAllValuesFromDBBeforeSerialize,
                        prepareSaveIntoDB,
                        requestedState == SerializedDBDataObjectState.COMMITTED
                        || requestedState == SerializedDBDataObjectState.DELETED_COMMITTED,
                        saveVirtualAttributes);
                // Empty child lists are not stored. The map key becomes the child name that merge
                // later matches on.
                if (compositeChild != null && !compositeChild.isEmpty()) {
                    compositeChild.setChildName(entry.getKey());
                    if (compositeChildren == null) {
                        compositeChildren = new ArrayListEx<>(compositeChilds.size());
                    }
                    compositeChildren.add(compositeChild);
                }
            }
        }
        // Non-full snapshots keep a null state.
        if (requestedStateFull) {
            this.state = requestedState;
        }
    }

    /**
     * Lädt die Attribute des Datensatzes aus der DB inklusive der BLOB-Felder
     *
     * @param pkFields  Namen der Primärschlüsselfelder
     * @param pkValues  Werte der Primärschlüsselfelder
     * @param dbProject DB-Projekt für den Zugriff auf die Datenbank
     * @return die geladenen Attribute oder {@code null}, falls der Datensatz nicht gefunden wurde
     */
    private DBDataObjectAttributes getAllAttributesFromDB(String[] pkFields, String[] pkValues, AbstractDatabaseConfig dbProject) {
        // Returns null when queryFirstRecord finds no row for the key. Callers use this null to
        // detect a record that no longer exists.
        DBDataObjectAttributes resultAttributes = DBDataObjectAttributes.getFromRecord(dbProject.getDatabase().queryFirstRecord(tableName, null, pkFields,
                                                                                                                         pkValues), DBActionOrigin.FROM_DB);
        if (resultAttributes != null) {
            DbAttributeTable dbAttributeTableDefinition = dbProject.getConfig().getDBDescription().findTable(tableName);
            if (dbAttributeTableDefinition != null) {
                // BLOB columns are read separately per field and put in as BLOB attributes. When
                // readBlob returns null, the attribute stays without a value but is still present.
                for (String blobField : dbAttributeTableDefinition.getBlobFields()) {
                    DBDataObjectAttribute blobAttribute = new DBDataObjectAttribute(blobField, DBDataObjectAttribute.TYPE.BLOB,
                                                                                    false,
                                                                                    true);
                    resultAttributes.put(blobField, blobAttribute);
                    byte[] blobData = dbProject.getDatabase().readBlob(tableName, blobAttribute.getName(), pkFields, pkValues);
                    if (blobData != null) {
                        blobAttribute.setValueAsBlob(blobData, DBActionOrigin.FROM_DB);
                    }
                }
            }
        }
        return resultAttributes;
    }

    /**
     * Built through SerializedDataObjectFactory, so the copy has whatever class the factory
     * creates. The PK arrays are copied, and cloneMe is called on each attribute and child list.
     */
    public SerializedDBDataObject cloneMe() {
        SerializedDBDataObject result = SerializedDataObjectFactory.newSerializedDataObject();
        result.version = version;
        result.tableName = tableName;
        result.type = type;
        if (pkValues != null) {
            result.pkValues = Arrays.copyOf(pkValues, pkValues.length);
        }
        if (oldPkValues != null) {
            result.oldPkValues = Arrays.copyOf(oldPkValues, oldPkValues.length);
        }
        result.deleteOldId = deleteOldId;
        result.timeStamp = timeStamp;
        result.deleteAllExistingAttributes = deleteAllExistingAttributes;
        if (attributesMap != null) {
            result.attributesMap = new LinkedHashMap<>(attributesMap.size());
            for (SerializedDBDataObjectAttribute attribute : attributesMap.values()) {
                // Re-keys by each attribute's own name, as addAttribute does.
                result.attributesMap.put(attribute.getName(), attribute.cloneMe());
            }
        }
        if (compositeChildren != null) {
            result.compositeChildren = new ArrayListEx<>(compositeChildren.size());
            for (SerializedDBDataObjectList<SerializedDBDataObject> compositeChild : compositeChildren) {
                result.compositeChildren.add(compositeChild.cloneMe());
            }
        }
        result.state = state;
        result.userId = userId;
        result.dateTime = dateTime;
        return result;
    }

    /**
     * Folds a later snapshot of the same record into this one. includeUpdatedOtherUser stamps
     * users and times onto children taken over from the other object. attemptCompareOnMerge allows
     * compressAttributesAfterMerge to drop attributes that ended up unchanged.
     */
    public void merge(SerializedDBDataObject otherObject, boolean includeUpdatedOtherUser, boolean attemptCompareOnMerge) {
        String currentKey = buildCurrentStringKeyForMerge();
        String otherKey = otherObject.buildOldStringKeyForMerge();
        // The other key uses the other object's old PK when it has one. Example: this holds key 1,
        // and the other moved from 1 to 2; the other's old key is 1, so the keys match. A mismatch
        // is only logged, and the merge still proceeds.
        if (!currentKey.equals(otherKey)) {
            Logger2.getLogger().logError("Invalid " + getClass().getSimpleName() + " for merging \"" + currentKey + "\" with \"" + otherKey + "\"");
        }

        // Für zurückgesetzte Objekte die alten Daten verwerfen
        if (state == SerializedDBDataObjectState.REVERTED) {
            // A reverted snapshot has nothing worth keeping, so the other object's data replaces
            // it entirely below.
            oldPkValues = null;
            deleteOldId = false;
            timeStamp = null;
            deleteAllExistingAttributes = false;
            attributesMap = null;
            compositeChildren = null;
        }
        version = Math.max(version, otherObject.version);

        if (includeUpdatedOtherUser) {
            // Passes this object's own user and time, so that its attributes without a user or
            // time get them before the other's values arrive.
            inheritUserAndDateTime(userId, dateTime,
                    false);
        }

        // The earliest old key wins. Example: this moved 1→2, and the other moved 2→3; the result
        // keeps old 1 and current 3.
        if (oldPkValues == null) {
            oldPkValues = otherObject.oldPkValues;
            deleteOldId = otherObject.deleteOldId;
        }
        setPkValues(otherObject.getPkValues());
        // Example: this moved 1→2, and the other moved 2 back to 1; old equals current again, so
        // the old key and the delete flag are cleared.
        if (!arePkValuesChanged()) {
            oldPkValues = null;
            deleteOldId = false;
        }
        String otherUserId = otherObject.userId;
        String otherDateTime = otherObject.dateTime;
        {
            if (otherObject.deleteAllExistingAttributes) {
                deleteAllExistingAttributes = true;
            }
            if (otherObject.attributesMap != null) {
                // Starts as a copy of the other's attributes. Matched entries are removed, and
                // what remains is added afterwards.
                Map<String, SerializedDBDataObjectAttribute> mergeAttributesMap = new LinkedHashMap<>();
                for (SerializedDBDataObjectAttribute attribute : otherObject.attributesMap.values()) {
                    mergeAttributesMap.put(attribute.getName(), attribute);
                }
                if (attributesMap != null) {
                    boolean deletedState = state == SerializedDBDataObjectState.DELETED
                                           || state == SerializedDBDataObjectState.DELETED_COMMITTED;
                    boolean otherDeletedState = otherObject.state == SerializedDBDataObjectState.DELETED
                                                || otherObject.state == SerializedDBDataObjectState.DELETED_COMMITTED;
                    for (SerializedDBDataObjectAttribute attribute : attributesMap.values()) {
                        // When this object was deleted but the other is not, the current values
                        // become the old values, so the re-created record is compared against the
                        // deleted one.
                        if (deletedState && !otherDeletedState) {
                            attribute.setOldValue(attribute.getValue());
                            attribute.setOldMultiLanguage(attribute.getMultiLanguage());
                            attribute.setOldArray(attribute.getArray());
                        }

                        SerializedDBDataObjectAttribute mergeAttribute = mergeAttributesMap.get(attribute.getName());
                        if (mergeAttribute != null) {
                            attribute.merge(mergeAttribute);
                            attribute.setUserId(otherUserId);
                            attribute.setDateTime(otherDateTime);
                            mergeAttributesMap.remove(attribute.getName());
                        } else {
                            // An attribute absent from the other object is blanked, as it is when
                            // the other wipes all attributes.
                            if (otherObject.deleteAllExistingAttributes) {
                                attribute.setValue("");
                                attribute.setMultiLanguage(null);
                                attribute.setArray(null);
                                attribute.setUserId(otherUserId);
                                attribute.setDateTime(otherDateTime);
                            }
                        }
                    }
                } else {
                    attributesMap = new LinkedHashMap<>(mergeAttributesMap.size());
                }
                // The remaining attributes are the other's own instances, stamped with the other's
                // user and time.
                for (SerializedDBDataObjectAttribute attribute : mergeAttributesMap.values()) {
                    attribute.setUserId(otherUserId);
                    attribute.setDateTime(otherDateTime);
                    attributesMap.put(attribute.getName(), attribute);
                }
            } else if (otherObject.deleteAllExistingAttributes) {
                if (attributesMap != null) {
                    for (SerializedDBDataObjectAttribute attribute : attributesMap.values()) {
                        attribute.setValue("");
                        attribute.setMultiLanguage(null);
                        attribute.setArray(null);
                        attribute.setUserId(otherUserId);
                        attribute.setDateTime(otherDateTime);
                    }
                }
            }
        }

        // Zusammengesetzte Objekte mergen
        if (otherObject.compositeChildren != null) {
            Map<String, SerializedDBDataObjectList<SerializedDBDataObject>> mergeCompositeMap = new LinkedHashMap<>();
            for (SerializedDBDataObjectList<SerializedDBDataObject> compositeChild : otherObject.compositeChildren) {
                mergeCompositeMap.put(compositeChild.getChildName(), compositeChild);
            }
            if (compositeChildren != null) {
                for (Iterator<SerializedDBDataObjectList<SerializedDBDataObject>> iter = compositeChildren.iterator(); iter.hasNext(); ) {
                    SerializedDBDataObjectList<SerializedDBDataObject> compositeChild = iter.next();
                    // Child lists are matched by child name. A merged list that becomes empty is
                    // removed through the iterator.
                    SerializedDBDataObjectList<SerializedDBDataObject> mergeCompositeChild = mergeCompositeMap.get(compositeChild.getChildName());
                    if (mergeCompositeChild != null) {
                        compositeChild.merge(mergeCompositeChild, userId, dateTime,
                                             otherUserId, otherDateTime,
                                             includeUpdatedOtherUser, attemptCompareOnMerge);
                        mergeCompositeMap.remove(compositeChild.getChildName());
                        if (compositeChild.isEmpty()) {
                            iter.remove();
                        }
                    }
                }
            } else {
                compositeChildren = new ArrayListEx<>(mergeCompositeMap.size());
            }
            for (SerializedDBDataObjectList<SerializedDBDataObject> compositeChild : mergeCompositeMap.values()) {
                // Unmatched lists from the other are added only if non-empty.
                if (!compositeChild.isEmpty()) {
                    if (includeUpdatedOtherUser) {
                        compositeChild.inheritUserAndDateTime(otherUserId, otherDateTime,
                                false);
                    }
                    compositeChildren.add(compositeChild);
                }
            }
        }
        // Keeps the invariant that an empty child collection is stored as null.
        if (compositeChildren != null && compositeChildren.isEmpty()) {
            compositeChildren = null;
        }
        // A LOADED other brought no change, so this object keeps its own user and time.
        if (otherObject.state != SerializedDBDataObjectState.LOADED) { // Nur wenn other geändert wurde
            userId = otherObject.userId;
            dateTime = otherObject.dateTime;
        }
        // The state transition is decided by SerializedDBDataObjectState.merge. The branches below
        // then only clean up.
        state = state.merge(otherObject.state);
        if (state == SerializedDBDataObjectState.REVERTED) {
            userId = otherObject.userId;
            dateTime = otherObject.dateTime;
        } else if (state == SerializedDBDataObjectState.REPLACED) {
            // If no compression happened, a REPLACED object must wipe existing attributes when
            // applied.
            if (!compressAttributesAfterMerge(attemptCompareOnMerge)) {
                deleteAllExistingAttributes = true;
            }
        } else if (state == SerializedDBDataObjectState.MODIFIED) {
            compressAttributesAfterMerge(attemptCompareOnMerge);
        }
    }

    /**
     * Applies only when comparison is allowed and the PK ends unchanged, and then returns true.
     * T_STAMP is never removed on its own. An attribute is removed when it is neither
     * isNotModified nor value-modified. Example: T_STAMP, A (value modified) and B (neither) leave
     * T_STAMP and A, and the state becomes MODIFIED. If no attribute's value was modified, the
     * whole map is dropped, T_STAMP included, and the state becomes LOADED.
     */
    private boolean compressAttributesAfterMerge(boolean attemptCompareOnMerge) {
        if (attemptCompareOnMerge && !arePkValuesChanged()) {
            deleteAllExistingAttributes = false;
            if (attributesMap != null) {
                boolean modified = false;
                for (Iterator<SerializedDBDataObjectAttribute> iter = attributesMap.values().iterator(); iter.hasNext(); ) {
                    SerializedDBDataObjectAttribute attribute = iter.next();
                    if (attribute.getName().equals("T_STAMP")) {
                        continue;
                    }
                    boolean attributeValueModified = attribute.isValueModified();
                    if (attributeValueModified) {
                        modified = true;
                    }
                    if (!attribute.isNotModified() && !attributeValueModified) {
                        iter.remove();
                    }
                }
                if (!modified) {
                    attributesMap = null;
                }
            }

            if (attributesMap == null) {
                state = SerializedDBDataObjectState.LOADED;
            } else {
                state = SerializedDBDataObjectState.MODIFIED;
            }
            return true;
        }
        return false;
    }

    /**
     * The key is the table name, the type and the joined PK values, separated by line breaks. It
     * uses the old PK values when present, so it matches another object's current key.
     */
    public String buildOldStringKeyForMerge() {
        String[] pkValues;
        if (getOldPkValues() != null) {
            pkValues = getOldPkValues();
        } else {
            pkValues = getPkValues();
        }
        return buildStringKeyForMerge(pkValues);
    }

    public String buildCurrentStringKeyForMerge() {
        return buildStringKeyForMerge(getPkValues());
    }

    private String buildStringKeyForMerge(String[] pkValues) {
        return getTableName() + "\n" + getType() + "\n" + StringUtil.join("\t", pkValues);
    }

    public void inheritUserAndDateTime(String userId, String dateTime, boolean overwrite) {
        // Because of operator precedence, overwrite or a null argument always assigns, which
        // clears the field when the argument is null. Otherwise the field is assigned only when
        // StringUtil.allNonEmpty rejects the current value and the argument is not empty.
        if (overwrite || userId == null || !(StringUtil.allNonEmpty(new String[]{ this.userId })) && !userId.isEmpty()) {
            this.userId = userId;
        }
        if (overwrite || dateTime == null || !(StringUtil.allNonEmpty(new String[]{ this.dateTime })) && !dateTime.isEmpty()) {
            this.dateTime = dateTime;
        }
        if (attributesMap != null) {
            for (SerializedDBDataObjectAttribute attribute : attributesMap.values()) {
                // For attributes the argument's emptiness is not checked, so an empty argument
                // fills any attribute that lacks a value.
                if (overwrite || userId == null || !(StringUtil.allNonEmpty(new String[]{ attribute.getUserId() }))) {
                    attribute.setUserId(userId);
                }
                if (overwrite || dateTime == null || !(StringUtil.allNonEmpty(new String[]{ attribute.getDateTime() }))) {
                    attribute.setDateTime(dateTime);
                }
            }
        }
        if (compositeChildren != null) {
            for (SerializedDBDataObjectList<SerializedDBDataObject> compositeChild : compositeChildren) {
                // Child lists receive the same arguments and overwrite flag.
                compositeChild.inheritUserAndDateTime(userId, dateTime, overwrite);
            }
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getPkValues() {
        return pkValues;
    }

    /**
     * Fits the current PK values to the given PK field count.
     */
    public String[] getPkValuesForPkFields(String[] pkFields) {
        return getFixedPkValuesForPkFields(pkValues, pkFields);
    }

    private String[] getFixedPkValuesForPkFields(String[] dbPkValues, String[] pkFields) { // Werte an die Anzahl der PK-Felder anpassen, fehlende aus den Attributen auffüllen
        // Example: values [A,B,C] for two fields give [A,B]. Value [A] for fields [F1,F2] gives
        // [A, value of attribute F2], with "" when F2 is absent. Null values or matching lengths
        // are returned unchanged.
        if ((dbPkValues != null) && (dbPkValues.length != pkFields.length)) {
            if (dbPkValues.length > pkFields.length) {
                return Arrays.copyOf(dbPkValues, pkFields.length);
            } else {
                String[] result = Arrays.copyOf(dbPkValues, pkFields.length);
                for (int idx = dbPkValues.length; idx < result.length; idx++) {
                    // Passing false never touches the database, so the null project is not used.
                    String value = getAttributeValue(pkFields[idx], false, null);
                    if (value == null) {
                        value = "";
                    }
                    result[idx] = value;
                }
                return result;
            }
        } else {
            return dbPkValues;
        }
    }

    /**
     * Old PK values take precedence, because they address the record as it is currently stored.
     */
    public String[] internalGetOriginPkValues(String[] pkFields) {
        if (oldPkValues != null) {
            return getFixedPkValuesForPkFields(oldPkValues, pkFields);
        } else {
            return getPkValuesForPkFields(pkFields);
        }
    }

    public void setPkValues(String[] pkValues) {
        this.pkValues = pkValues;
    }

    public String[] getOldPkValues() {
        return oldPkValues;
    }

    public void setOldPkValues(String[] oldPkValues) {
        this.oldPkValues = oldPkValues;
    }

    public boolean isDeleteOldId() {
        return deleteOldId;
    }

    public void setDeleteOldId(boolean deleteOldId) {
        this.deleteOldId = deleteOldId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isDeleteAllExistingAttributes() {
        return deleteAllExistingAttributes;
    }

    public void setDeleteAllExistingAttributes(boolean deleteAllExistingAttributes) {
        this.deleteAllExistingAttributes = deleteAllExistingAttributes;
    }

    public void addAttribute(SerializedDBDataObjectAttribute attribute) {
        if (attributesMap == null) {
            attributesMap = new LinkedHashMap<>();
        }
        attributesMap.put(attribute.getName(), attribute);
    }

    public SerializedDBDataObjectAttribute removeAttribute(String key) {
        return attributesMap.remove(key);
    }

    public Collection<SerializedDBDataObjectAttribute> getAttributes() {
        if (attributesMap != null) {
            // A read-only live view of the map values; it is null rather than empty when no map
            // exists.
            return Collections.unmodifiableCollection(attributesMap.values());
        }
        return null;
    }

    public void setAttributes(Collection<SerializedDBDataObjectAttribute> attributes) {
        if (attributes != null) {
            // Rebuilds the map by attribute name, so a later entry with the same name replaces an
            // earlier one.
            attributesMap = new LinkedHashMap<>(attributes.size());
            for (SerializedDBDataObjectAttribute attribute : attributes) {
                attributesMap.put(attribute.getName(), attribute);
            }
        } else {
            attributesMap = null;
        }
    }

    public List<SerializedDBDataObjectList<SerializedDBDataObject>> getCompositeChildren() {
        return compositeChildren;
    }

    public void setCompositeChildren(List<SerializedDBDataObjectList<SerializedDBDataObject>> compositeChildren) {
        this.compositeChildren = compositeChildren;
    }

    public SerializedDBDataObjectState getState() {
        return state;
    }

    public void setState(SerializedDBDataObjectState state) {
        this.state = state;
    }

    public boolean isKeepRevertedState() {
        return keepRevertedState;
    }

    public void setKeepRevertedState(boolean keepRevertedState) {
        this.keepRevertedState = keepRevertedState;
    }

    /**
     * Ignored by Genson because it is derived from state and keepRevertedState.
     */
    @JsonIgnore
    public boolean isRevertedWithoutKeepState() {
        return getState() == SerializedDBDataObjectState.REVERTED
               && !isKeepRevertedState();
    }

    @JsonIgnore
    public String getUserIdWithFallback() {
        if (userId != null) {
            return userId;
        }
        return "?";
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns "" for a missing value. merge reads the field directly and therefore still sees
     * null.
     */
    public String getDateTime() {
        if (dateTime != null) {
            return dateTime;
        }
        return "";
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setCurrentUserIdAndDateTime() {
        userId = FrameworkUtils.getUserName();
        dateTime = DateUtils.toCompactDateTimeString(Calendar.getInstance());
    }

    public IdWithType createId() {
        // Returns null when no PK values are set; createOldId does the same for old values.
        if (getPkValues() != null) {
            return new IdWithType(getType(), getPkValues());
        }
        return null;
    }

    public IdWithType createOldId() {
        if (getOldPkValues() != null) {
            return new IdWithType(getType(), getOldPkValues());
        }
        return null;
    }

    /**
     * True only when old values exist and differ from the current ones. A null old key always
     * counts as unchanged.
     */
    public boolean arePkValuesChanged() {
        if ((oldPkValues != null)
            && !ArrayUtil.stringArraysEqual(oldPkValues, pkValues)) {
            return true;
        }
        return false;
    }

    /**
     * Returns one entry per requested name, in the same order, with "" for missing attributes.
     */
    public List<String> loadAttributeValues(String[] attributeNames) {
        List<String> result = new ArrayList<>(attributeNames.length);
        for (String attributeName : attributeNames) {
            SerializedDBDataObjectAttribute attribute = getAttribute(attributeName);
            if (attribute != null) {
                result.add(attribute.getValue());
            } else {
                result.add("");
            }
        }
        return result;
    }

    public SerializedDBDataObjectAttribute getAttribute(String attributeName) {
        if (attributesMap != null) {
            return attributesMap.get(attributeName);
        }
        return null;
    }

    /**
     * Falls back to a single-column query only when requireAttributeValue is true. In that case
     * dbProject must be non-null. The record is addressed with the table definition's PK fields
     * and the origin key (old PK values if any), so it returns null when nothing is found or no
     * fallback is requested.
     */
    public String getAttributeValue(String attributeName, boolean requireAttributeValue, AbstractDatabaseConfig dbProject) {
        SerializedDBDataObjectAttribute attribute = getAttribute(attributeName);
        if (attribute != null) {
            return attribute.getValue();
        }
        if (requireAttributeValue) {
            DbAttributeTable dbAttributeTableDefinition = dbProject.getConfig().getDBDescription().findTable(tableName);
            if (dbAttributeTableDefinition != null) {
                String[] pkFields = ArrayUtil.toStringArray(dbAttributeTableDefinition.getPrimaryKeyFields());
                DBDataObjectAttributes attributes = DBDataObjectAttributes.getFromRecord(dbProject.getDatabase().queryFirstRecord(tableName, new String[]{ attributeName }, pkFields, internalGetOriginPkValues(pkFields)), DBActionOrigin.FROM_DB);
                if (attributes != null) {
                    return attributes.getFieldValue(attributeName);
                }
            }
        }
        return null;
    }

    /**
     * Returns null when there is no attribute map. Attributes whose conversion yields null are
     * skipped, and the rest are added with FROM_DB origin.
     */
    public DBDataObjectAttributes createDBDataObjectAttributes(ExtendedDataTypeProvider extendedDataTypeProvider) {
        DBDataObjectAttributes dataObjectAttributes = null;
        Collection<SerializedDBDataObjectAttribute> tmpAttributes = getAttributes();
        if (tmpAttributes != null) {
            dataObjectAttributes = new DBDataObjectAttributes();
            for (SerializedDBDataObjectAttribute serializedDBDataObjectAttribute : tmpAttributes) {
                DBDataObjectAttribute dataObjectAttribute = serializedDBDataObjectAttribute.createDBDataObjectAttribute(extendedDataTypeProvider);
                if (dataObjectAttribute != null) {
                    dataObjectAttributes.addField(dataObjectAttribute, DBActionOrigin.FROM_DB);
                }
            }
        }
        return dataObjectAttributes;
    }

    @Override
    public void beforeSaving() {
        // Forwards to each attribute only; composite children are not visited here or in
        // afterSaving.
        if (attributesMap != null) {
            for (SerializedDBDataObjectAttribute attribute : attributesMap.values()) {
                attribute.beforeSaving();
            }
        }
    }

    @Override
    public void afterSaving() {
        if (attributesMap != null) {
            for (SerializedDBDataObjectAttribute attribute : attributesMap.values()) {
                attribute.afterSaving();
            }
        }
    }
}
