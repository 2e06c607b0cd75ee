package de.cyvelix.framework.modules.db;

import com.owlike.genson.annotation.JsonProperty;

import de.cyvelix.framework.modules.config.db.AbstractDatabaseConfig;
import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.DbAttributeTable;
import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.config.db.SystemFieldChecker;
import de.cyvelix.framework.modules.db.serialization.SerializedDataObjectFactory;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObject;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectState;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SQLUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Abstract base class for a data object that represents a database record with all its attributes.
 */
public abstract class DBDataObject implements RESTfulTransferObjectInterface {

    public enum PrimaryKeyExistsInDB {FALSE, TRUE, CHECK;}

    protected final Set<String> EMPTY_CHILDREN_NAMES = Collections.unmodifiableSet(new HashSet<String>(0));
    protected final Map<String, DBDataObjectList<? extends DBDataObject>> EMPTY_COMPOSITE_CHILDREN = Collections.unmodifiableMap(new LinkedHashMap<String, DBDataObjectList<? extends DBDataObject>>(0));
    protected AbstractDatabaseConfig project;
    @JsonProperty
    protected String tableName;
    private String[] pkFields;
    // The id of the DataObject
    @JsonProperty
    protected IdWithType id;
    // The id of the DataObject as it was in the database (if any); will be set when updating the DataObject or the ID
    protected IdWithType oldId;
    // Cache of all fields except the BLOB fields from the corresponding table
    private Set<String> allFieldsNoBlob;
    // Cache of all fields with the type BLOB from the corresponding table
    private Set<String> allFieldsBlob;
    protected boolean isNew = true;
    protected boolean deleteOldId = true;
    protected boolean isLoaded;
    // Used to store the field values
    @JsonProperty
    protected DBDataObjectAttributes attributes;
    // Aggregated DataObjects by identifier
    protected LinkedHashMap<String, DBDataObject> aggregatedDataObjects;
    // Child DataObject lists by identifier
    @JsonProperty
    protected LinkedHashMap<String, DBDataObjectList<? extends DBDataObject>> childDataObjects;
    protected boolean logLoadFieldIfNeeded = false;

    /**
     * For Reflection-based instantiation
     */
    public DBDataObject() {
    }

    protected DBDataObject(String[] pkFields) {
        this.pkFields = pkFields;
        checkPkFieldsLength();
    }

    private void checkPkFieldsLength() {
    }

    /**
     * Initializes this object with references from the supplied database config and the field names of the table.
     * This method must be called before using this object.
     *
     * @param config the database project that contains this object
     * @return {@code true} if the initialization is successful; {@code false} if the table does not exist in the supplied config
     */
    public boolean init(AbstractDatabaseConfig config) {
        this.project = config;
        if (config.getConfig().getDatabaseDescription().getTable(this.tableName) == null) {
            return false;
        }
        this.allFieldsNoBlob = config.getDatabase().getNoBlobFieldNames(this.tableName);
        this.allFieldsBlob = config.getDatabase().getBlobFieldNames(this.tableName);
        return true;
    }

    /**
     * Allows to control whether the check of the primary key should be executed.
     */
    protected boolean debugCheckPkKeyEnabled() {
        return true;
    }

    // -- =========================================================================================
    // --  - ID Handling
    // -- =========================================================================================

    /**
     * Creates an ID of this object's type from the given primary key values.
     *
     * @return The created ID.
     */
    public abstract IdWithType createId(String... pkValues);

    /**
     * Returns the ID of this object as typed object id.
     *
     * @return The current ID.
     */
    abstract public IdWithType getAsId();

    /**
     * Setting null or an empty ID only stores it; the primary key fields are left unchanged.
     */
    public void setId(IdWithType id, DBActionOrigin origin) {
        this.id = id;
        if ((this.id != null) && !this.id.isEmpty()) {
            // Primary key fields are written from the ID only for a loaded object and only when
            // the origin is not FROM_DB; updatePrimaryKeysFromId checks both.
            updatePrimaryKeysFromId(origin, false);
            if (isLoaded()) {
                syncPrimaryKeys(origin);
            }
        }
    }

    /**
     * Returns old ID, only set for old DataObjects and used by saveToDB() to update the corresponding row in the database
     *
     * @return The old ID or null if this is a new DataObject.
     */
    public IdWithType getOldId() {
        return oldId;
    }

    /**
     * FOR INTERNAL USE ONLY!
     */
    public void __internal_setOldId(IdWithType oldId) {
        this.oldId = oldId;
    }

    /**
     * Returns true, if {@link #getOldId()} is valid, i.e. not empty.
     *
     * @return {@code true}, if ID-field is valid; {@code false}, otherwise
     */
    public boolean isOldIdValid() {
        return (getOldId() != null) && !getOldId().isEmpty();
    }

    /**
     * Sets current ID to an empty {@link IdWithType}.
     *
     * @param origin The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified).
     */
    public void setEmptyId(DBActionOrigin origin) {
        // Creates one empty string per PK field; for two PK fields this is {"", ""}.
        String[] pkValues = new String[getPKFields().length];
        Arrays.fill(pkValues, "");
        setId(createId(pkValues), origin);
    }

    /**
     * Updates all primary key fields from the current ID if the object is loaded.
     *
     * @param origin              The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified).
     * @param forceUpdateIfLoaded If {@code true}, the primary key fields will be set from the current ID even if the
     *                            origin is {@link DBActionOrigin#FROM_DB}.
     */
    protected void updatePrimaryKeysFromId(DBActionOrigin origin, boolean forceUpdateIfLoaded) {
        // ID values are 1-based: value 0 of the ID is skipped, so the first PK field takes
        // getValue(1); for two PK fields, values 1 and 2 are used.
        if ((id != null) && isLoaded()) {
            if (forceUpdateIfLoaded || (origin != DBActionOrigin.FROM_DB)) {
                IdWithType id = this.id;
                int resultIdx = 1;
                for (String fieldName : getPKFields()) {
                    String idVal = id.getValue(resultIdx);
                    // A null ID value leaves that PK field unchanged, and only values that differ
                    // are set, so unchanged keys are not marked modified.
                    if (idVal != null) {
                        String currentVal = getFieldValue(fieldName);
                        if (!Utils.equalsNullSafe(idVal, currentVal)) {
                            setFieldValue(fieldName, idVal, origin);
                        }
                    }
                    resultIdx++;
                }
            }
        }
    }

    /**
     * Synchronizes the primary key fields with additional fields in the data object with the same values.
     * This synchronisation is done after an object (or its ID) has been read from the database or if
     * a primary key field has changed.
     */
    protected void syncPrimaryKeys(DBActionOrigin origin) {
        // Default: Do nothing
    }

    /**
     * Updates the {@link #id} field from all primary key fields.
     */
    public void updateIdFromPrimaryKeys() {
        // Without attributes the ID is kept as it is; with attributes a missing PK field is read
        // with getField, which is assumed to return it.
        if (attributes != null) {
            String[] pkValues = new String[getPKFields().length];
            for (int i = 0; i < pkValues.length; i++) {
                pkValues[i] = attributes.getField(getPKFields()[i]).getAsString();
            }
            // FROM_DB keeps setId from writing the same values back into the fields.
            setId(createId(pkValues), DBActionOrigin.FROM_DB);
        }
    }

    public void clear(DBActionOrigin origin) {
        // setId(null) does not touch the fields; attributes are dropped below anyway.
        setId(null, origin);
        oldId = null;
        isNew = true;

        isLoaded = false;
        attributes = null;
    }

    /**
     * Set aggregated DataObject identified by identifier; {@code null} removes it.
     *
     * @param identifier The identifier of the aggregated DataObject.
     * @param dataObject The aggregated DataObject.
     */
    public void setAggregatedDataObject(String identifier, DBDataObject dataObject) {

        if (dataObject != null) {
            if (aggregatedDataObjects == null) {
                aggregatedDataObjects = new LinkedHashMap<String, DBDataObject>(1);
            }

            aggregatedDataObjects.put(identifier, dataObject);

        } else {
            if (aggregatedDataObjects != null) {
                aggregatedDataObjects.remove(identifier);
                if (aggregatedDataObjects.isEmpty()) {
                    aggregatedDataObjects = null;
                }

            }
        }
    }

    /**
     * Get the name/identifier of the aggregated DataObject.
     *
     * @return Names of the aggregated DataObject.
     */
    public Set<String> getAggregateNames() {
        if (aggregatedDataObjects != null) {
            return Collections.unmodifiableSet(aggregatedDataObjects.keySet());
        } else {
            return EMPTY_CHILDREN_NAMES;
        }

    }

    /**
     * Get the aggregated DataObject by identifier
     *
     * @param identifier The identifier of the aggregate DataObject.
     * @return The aggregated DataObject.
     */
    public DBDataObject getAggregateObject(String identifier) {
        if (aggregatedDataObjects != null) {
            return aggregatedDataObjects.get(identifier);
        } else {
            return null;
        }
    }

    /**
     * Set the child DataObjects identified by identifier; {@code null} removes them.
     *
     * @param identifier       The identifier of the child DataObjects.
     * @param childDataObjects The child DataObjects.
     */
    public void setChildren(String identifier, DBDataObjectList<? extends DBDataObject> childDataObjects) {
        if (childDataObjects != null) {
            if (this.childDataObjects == null) {
                this.childDataObjects = new LinkedHashMap<String, DBDataObjectList<? extends DBDataObject>>(1);
            }
            this.childDataObjects.put(identifier, childDataObjects);
        } else {
            if (this.childDataObjects != null) {
                this.childDataObjects.remove(identifier);
                if (this.childDataObjects.isEmpty()) {
                    this.childDataObjects = null;
                }

            }
        }
    }

    /**
     * Get all children names/identifiers.
     *
     * @return Unmodifiable set of the children identifiers.
     */
    public Set<String> getChildrenNames() {
        if (childDataObjects != null) {
            return Collections.unmodifiableSet(childDataObjects.keySet());
        } else {
            return EMPTY_CHILDREN_NAMES;
        }
    }

    /**
     * Gets child DataObjects identified by identifier.
     *
     * @param identifier The identifier of the child DataObjects.
     * @return The child DataObjects.
     */
    public DBDataObjectList<? extends DBDataObject> getChildren(String identifier) {
        if (childDataObjects != null) {
            return childDataObjects.get(identifier);
        } else {
            return null;
        }
    }

    /**
     * Gets map of child data objects.
     * If childDataObjects is null then return empty unmodifiable map EMPTY_COMPOSITE_CHILDREN.
     * If childDataObjects is not null then return this map.
     *
     * @return The map of child data objects.
     */
    public Map<String, DBDataObjectList<? extends DBDataObject>> getCompositeChildDataObjects() {
        if (childDataObjects != null) {
            return childDataObjects;
        } else {
            return EMPTY_COMPOSITE_CHILDREN;

        }

    }

    public List<DBDataObject> getAllDataObjectsRecursively(List<DBDataObject> dataObjects) {
        if (dataObjects == null) {
            dataObjects = new ArrayList<>();
        }
        dataObjects.add(this);
        if (this.aggregatedDataObjects != null) {
            for (DBDataObject aggregatedSubDataObject : this.aggregatedDataObjects.values()) {
                aggregatedSubDataObject.getAllDataObjectsRecursively(dataObjects);
            }
        }
        if (this.childDataObjects != null) {
            for (DBDataObjectList<? extends DBDataObject> dataObjectList : this.childDataObjects.values()) {
                for (DBDataObject dbDataObjectFromList : dataObjectList) {
                    dbDataObjectFromList.getAllDataObjectsRecursively(dataObjects);
                }
            }
        }
        return dataObjects;
    }

    /**
     * Fills the properties of this object with the values of <code>object</code>.
     * Aggregated and child objects are not assigned.
     *
     * @param config The owning database project; if {@code null}, the project of <code>object</code> is used.
     * @param object The source dbDataobject.
     * @param origin The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified).
     */
    public void assign(AbstractDatabaseConfig config, DBDataObject object, DBActionOrigin origin) {
        if (object == this) {
            return;
        }

        // clear() comes first so no old ID, attributes or state of this object leak into the copy;
        // with a given config, init rebuilds the caches, otherwise the source's project and field
        // sets are shared.
        clear(origin);
        this.tableName = object.tableName;
        if (config != null) {
            init(config);
        } else {
            this.project = object.project;
            this.allFieldsNoBlob = object.getAllFieldsNoBlob();
            this.allFieldsBlob = object.getAllFieldsBlob();
        }
        this.isNew = object.isNew;
        this.isLoaded = object.isLoaded;
        if (object.attributes != null) {
            if (attributes == null) {
                // The source attributes are cloned or assigned, never shared, so edits on either
                // object stay separate.
                this.attributes = object.attributes.cloneMe(getAttributeOrigin(origin));
            } else {
                this.attributes.assign(object.attributes, getAttributeOrigin(origin));
            }
        }
        // The ID is set after the attributes, so for a loaded object the PK fields stay consistent
        // with the ID.
        setId(object.id, origin);
        this.oldId = object.oldId;
        setLogLoadFieldIfNeeded(object.isLogLoadFieldIfNeeded());
    }

    /**
     * Assigns all properties and aggregated and child data objects from the supplied object.
     * Attributes and all other properties will be assigned with the call to {@link DBDataObject#assign(AbstractDatabaseConfig, DBDataObject, DBActionOrigin)}.
     * After this the aggregated data objects and the child data objects will be assigned as clones
     * created with {@link DBDataObject#cloneMe(AbstractDatabaseConfig)} and {@link DBDataObjectList#cloneMe(AbstractDatabaseConfig)}.
     *
     * @param config The owning database project.
     * @param object The source dbDataobject.
     * @param origin The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified).
     */
    public void assignRecursively(AbstractDatabaseConfig config, DBDataObject object, DBActionOrigin origin) {
        if (object == this) {
            return;
        }

        assign(config, object, origin);
        // Aggregates and children are replaced, not merged: both maps are reset and refilled with
        // clones made for the given config.
        this.aggregatedDataObjects = null;
        if (object.aggregatedDataObjects != null) {
            for (Map.Entry<String, DBDataObject> objectEntry : object.aggregatedDataObjects.entrySet()) {
                setAggregatedDataObject(objectEntry.getKey(), objectEntry.getValue().cloneMe(config));
            }
        }
        this.childDataObjects = null;
        if (object.childDataObjects != null) {
            // The preallocated map is filled through setChildren, which keeps it because the
            // source map is not empty.
            this.childDataObjects = new LinkedHashMap<>(object.childDataObjects.size());
            for (Map.Entry<String, DBDataObjectList<? extends DBDataObject>> listEntry : object.childDataObjects.entrySet()) {
                setChildren(listEntry.getKey(), listEntry.getValue().cloneMe(config));
            }
        }
    }

    /**
     * Creates an exact clone of this object in an independent memory space.
     *
     * @return The cloned object. Must be cast to the corresponding subclass of DBDataObject
     */
    public DBDataObject cloneMe(AbstractDatabaseConfig config) {
        // Subclasses must override this; the base version only logs an error and returns null,
        // which makes assignRecursively fail on such aggregates or children.
        Logger2.getLogger().error(new CloneNotSupportedException("Method cloneMe(DBProject) for DBDataObject class "
                                                                 + getClass().getName() + " not implemented!"));
        return null;
    }

    /**
     * Adds attributes to this object; creates a new attributes object if not exists.
     * The flag {@link #isNew} is set to {@code false} if the origin is {@link DBActionOrigin#FROM_DB}.
     *
     * @param config     The owning database project.
     * @param attributes The list of attributes to add.
     * @param updateOld  if true, the field old is set to the value of the field new.
     * @param origin     The origin of the call for internal logic handling.
     */
    public void assignAttributesValues(AbstractDatabaseConfig config, DBDataObjectAttributes attributes, boolean updateOld,
                                       DBActionOrigin origin) {
        // self assign? Does nothing...
        if (attributes == this.attributes) {
            return;
        }
        // init(config) runs even when attributes already exist, replacing the project and the
        // cached field name sets.
        init(config);

        if (this.attributes == null) {
            this.attributes = new DBDataObjectAttributes();
        } else if (origin == DBActionOrigin.FROM_EDIT) {
            // load additional fields so the complete attributes are known and stored in attributes
            loadAllExtendedDataTypeAttributes();
        }
        this.attributes.addFields(attributes, getAttributeOrigin(origin));
        if (origin == DBActionOrigin.FROM_DB) {
            isNew = false;
        }
        isLoaded = true;
        // The ID follows the merged primary key fields; with updateOld set, oldId is moved as
        // well, so no key change is recorded.
        updateIdFromPrimaryKeys();
        if (updateOld) {
            updateOldId();
        }
    }

    /**
     * Assign all existing attributes from <code>attributes</code> to this.
     * Only use this for first assignment. Do not use it for assigning constructed objects.
     *
     * @param config     db config
     * @param attributes attributes
     * @param updateOld  if true, the field old is set to the value of the field new.
     * @param origin     origin of call
     */
    public final void assignAttributes(AbstractDatabaseConfig config, DBDataObjectAttributes attributes, boolean updateOld, DBActionOrigin origin) {
        assignAttributes(config, attributes, updateOld, origin == DBActionOrigin.FROM_EDIT, origin);
    }

    /**
     * Assign all existing attributes from <code>attributes</code> to this.
     * Only use this for first assignment. Do not use it for assigning constructed objects.
     *
     * @param config                     db config
     * @param attributes                 attributes
     * @param updateOld                  if true, the field old is set to the value of the field new.
     * @param restoreIsNewFromAttributes If <code>true</code> the current {@link #isNew} flag is kept.
     *                                   If <code>false</code> the {@link #isNew} flag is set to <code>false</code>
     *                                   for the origin {@link DBActionOrigin#FROM_DB}.
     * @param origin                     origin of the call
     */
    public void assignAttributes(AbstractDatabaseConfig config, DBDataObjectAttributes attributes, boolean updateOld, boolean restoreIsNewFromAttributes,
                                 DBActionOrigin origin) {
        setAttributes(config, attributes, true, updateOld, true, restoreIsNewFromAttributes, origin);
    }

    public void updateOldId() {
        oldId = id;
    }

    // -- =========================================================================================
    // --  - end of ID Handling
    // -- =========================================================================================

    /**
     * Returns the Primary key fields as array.
     *
     * @return The primary key fields as array.
     */
    public String[] getPKFields() {
        // The PK fields are read lazily from the table definition on first use, so a project and a
        // known table are required unless they were passed to the constructor.
        if (pkFields == null) {
            pkFields = ArrayUtil.toArray(project.getConfig().getDatabaseDescription().getTable(tableName).getPrimaryKeyFields());
        }
        return pkFields;
    }

    /**
     * Cache of the no BLOBs fields.
     *
     * @return The no BLOBs fields set.
     */
    public Set<String> getAllFieldsNoBlob() {
        if (allFieldsNoBlob == null) {
            allFieldsNoBlob = project.getDatabase().getNoBlobFieldNames(tableName);
        }
        return allFieldsNoBlob;
    }

    /**
     * Cache of the BLOBs fields of the current table.
     *
     * @return The BLOBs fields set.
     */
    public Set<String> getAllFieldsBlob() {
        if (allFieldsBlob == null) {
            allFieldsBlob = project.getDatabase().getBlobFieldNames(tableName);
        }
        return allFieldsBlob;
    }

    /**
     * Returns an instance of {@link DBDataObjectAttribute} that is associated with the given field name.
     * Loads the field first if needed.
     *
     * @param name            The name of the field.
     * @param createIfMissing If {@code true}, a new field will be added to the field list, if not existing.
     * @return The instance of {@link DBDataObjectAttribute} that is associated with the given field name;
     * {@code null}, if there is no such field
     */
    public DBDataObjectAttribute getAttribute(String name, boolean createIfMissing) {
        loadFieldIfNeeded(name);
        if (attributes != null) {
            return attributes.getField(name, createIfMissing);
        }
        return null;
    }

    /**
     * Returns an instance of {@link DBDataObjectAttribute} that is associated with the given field name.
     * This method works like {@link #getAttribute(String, boolean)} with <i>true</i> when the field is not a system field.
     *
     * @param name The name of the field.
     * @return The instance of {@link DBDataObjectAttribute} that is associated with the given field name;
     * {@code null}, if there is no such field
     */
    public DBDataObjectAttribute getAttribute(String name) {

        return getAttribute(name, !SystemFieldChecker.isSystemField(name));

    }

    /**
     * Returns {@code true} if the given attribute exists for this object; loads missing attributes if needed.
     *
     * @param name The name of the attribute to check.
     * @return {@code true} if the attribute exists for this object
     */
    public boolean attributeExists(String name) {
        return attributeExists(name, true);
    }

    /**
     * Returns {@code true} if the given attribute exists for this object.
     * Loads missing attributes if {@code checkLoad} is {@code true} as {@link #getAttribute(String)} would do.
     *
     * @param name      The name of the attribute to check.
     * @param checkLoad If set, missing attributes are loaded before checking.
     * @return {@code true} if the attribute exists for this object
     */
    public boolean attributeExists(String name, boolean checkLoad) {
        if (checkLoad) {
            return getAttribute(name, false) != null;
        } else {
            return (attributes != null) && (attributes.getField(name, false) != null);
        }
    }

    public DBDataObjectAttributes getAttributes() {
        return attributes;
    }

    /**
     * Get a list of string-typed values from this DBDataObjectAttributes by a list of attribute names;
     * null values will be converted to "";
     * if there is no DBDataObjectAttribute, null will be returned.
     *
     * @param attributeNames A list of attribute names, whose values will be read from the DBDataObject
     * @return a list of values or null
     */
    public List<String> getAttributesAsStringValueList(Collection<String> attributeNames) {
        if (attributes == null) {
            return null;
        }
        List<String> result = new ArrayList<>(attributeNames.size());
        for (String attributeName : attributeNames) {
            // A name with no attribute leads to a null from getAttribute for system fields, so
            // only non-system names are always created.
            result.add(StringUtil.nullToEmpty(getAttribute(attributeName).getAsString()));
        }
        return result;
    }

    /**
     * Creates new attributes and sets it for this data object using lists of names with according
     * string values.
     *
     * @param attributeNames        A list of attribute names, which should be set
     * @param attributeStringValues A list of the attribute string values which should be set
     */
    public void setAttributesByStringValueList(Collection<String> attributeNames, List<String> attributeStringValues) {
        if (attributeStringValues == null) {
            this.attributes = null;
            return;
        }
        // A size mismatch is only logged; more names than values makes get(i) fail, and surplus
        // values are ignored.
        if (attributeNames.size() != attributeStringValues.size()) {
            Logger2.getLogger().warn("DBDataObject.setAttributesByStringValueList(): attributeNames and attributeStringValues must have the same size");
        }

        if (this.attributes == null) {
            this.attributes = new DBDataObjectAttributes();
        } else {
            this.attributes.clear();
        }
        int i = 0;

        for (String attributeName : attributeNames) {
            DBDataObjectAttribute dbDataObjectAttribute = new DBDataObjectAttribute(attributeName, DBDataObjectAttribute.TYPE.STRING, false, false);
            // Values are set as FROM_DB, and oldId follows the new ID, so the rebuilt object does
            // not count as modified or as having a changed key.
            dbDataObjectAttribute.setAsString(attributeStringValues.get(i), DBActionOrigin.FROM_DB);
            this.attributes.put(attributeName, dbDataObjectAttribute);
            i++;
        }
        updateIdFromPrimaryKeys();
        updateOldId();
    }

    /**
     * Get map of <attributeName, attributeValue> pairs for all attributes contained in this DBDataObjectAttributes
     * with a non-empty string representation.
     *
     * @return the map of non-empty pairs or null if attributes == null
     */
    public Map<String, String> getAttributesAsStringValueMap() {
        if (attributes == null) {
            return null;
        }
        Map<String, String> attributesMap = new TreeMap<>();

        for (DBDataObjectAttribute attribute : attributes.values()) {
            // Empty strings are dropped, so a round trip through setAttributesByStringValueMap
            // loses fields that held an empty value.
            String value = StringUtil.emptyToNull(attribute.getAsString());
            if (value != null) {
                attributesMap.put(attribute.getName(), value);
            }
        }
        return attributesMap;
    }

    /**
     * Creates new attributes and sets it for this data object from a map of <attributeName,attributeStringValue> pairs
     *
     * @param attributesMap involved map of pairs to create attributes from; if null, the attributes are set to null
     */
    public void setAttributesByStringValueMap(Map<String, String> attributesMap) {
        if (attributesMap == null) {
            this.attributes = null;
            return;
        }
        if (this.attributes == null) {
            this.attributes = new DBDataObjectAttributes();
        } else {
            this.attributes.clear();
        }

        for (Map.Entry<String, String> entry : attributesMap.entrySet()) {
            String fieldName = entry.getKey();
            DBDataObjectAttribute dbDataObjectAttribute = new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.STRING, false, false);
            dbDataObjectAttribute.setAsString(entry.getValue(), DBActionOrigin.FROM_DB);
            this.attributes.put(fieldName, dbDataObjectAttribute);
        }
        updateIdFromPrimaryKeys();
        updateOldId();
    }

    /**
     * Sets the attribute list of the current object to the given list.
     * The change (using the origin) specifies whether the element has been modified or not.
     *
     * @param attributes The attributes to assign to this object.
     * @param origin     The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified).
     */
    public final void setAttributes(DBDataObjectAttributes attributes, DBActionOrigin origin) {
        setAttributes(attributes, true, (origin == DBActionOrigin.FROM_EDIT), origin);
    }

    /**
     * Sets the attribute list of the current object to the given list.
     * The change (using the origin) specifies whether the element has been modified or not.
     *
     * @param attributes                 The attributes to assign to this object.
     * @param updateOld                  if true, the field old is set to the value of the field new.
     * @param restoreIsNewFromAttributes If <code>true</code> the current {@link #isNew} flag is kept.
     *                                   If <code>false</code> the {@link #isNew} flag is set to <code>false</code>
     *                                   for the origin {@link DBActionOrigin#FROM_DB}.
     * @param origin                     The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified).
     */
    public void setAttributes(DBDataObjectAttributes attributes, boolean updateOld, boolean restoreIsNewFromAttributes, DBActionOrigin origin) {
        setAttributes(getDBProject(), attributes, false, true, updateOld, restoreIsNewFromAttributes, origin);
    }

    /**
     * Sets the attribute list of the current object to the given list.
     * The change (using the origin) specifies whether the element has been modified or not.
     *
     * @param project                    The owning database project.
     * @param attributes                 The attributes to set for this object.
     * @param init                       If {@code true}, the given project replaces the current database project.
     * @param isLoaded                   to set this object's {@link #isLoaded} flag.
     * @param updateOld                  if true, the field old is set to the value of the field new.
     * @param restoreIsNewFromAttributes If <code>true</code> the current {@link #isNew} flag is kept.
     *                                   If <code>false</code> the {@link #isNew} flag is set to <code>false</code>
     *                                   for the origin {@link DBActionOrigin#FROM_DB}.
     * @param origin                     The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified).
     */
    protected void setAttributes(AbstractDatabaseConfig project, DBDataObjectAttributes attributes, boolean init, boolean isLoaded, boolean updateOld,
                                 boolean restoreIsNewFromAttributes, DBActionOrigin origin) {
        // Self assign? Does nothing...
        if (attributes == this.attributes) {
            return;
        }
        // The isNew flag is saved before clear() resets it to true, so it can be restored when
        // restoreIsNewFromAttributes is set.
        boolean newFlag = this.isNew;
        clear(origin);
        if (init) {
            init(project);
        }
        // The given attributes are cloned, so later changes to the caller's object do not affect
        // this data object.
        this.attributes = attributes.cloneMe(getAttributeOrigin(origin));
        if (restoreIsNewFromAttributes) {
            this.isNew = newFlag;
        } else {
            if (origin == DBActionOrigin.FROM_DB) {
                this.isNew = false;
            }
        }
        this.isLoaded = isLoaded;
        // The ID is rebuilt from the new primary key fields with FROM_DB; oldId follows only if
        // updateOld is set, so without it a key change is detected by isIdChanged().
        updateIdFromPrimaryKeys();
        if (updateOld) {
            updateOldId();
        }
    }

    public AbstractDatabaseConfig getDBProject() {
        return project;
    }

    public void setDBProject(AbstractDatabaseConfig project) {
        this.project = project;
        if (childDataObjects != null) {
            for (DBDataObjectList<? extends DBDataObject> childList : childDataObjects.values()) {
                if (childList != null) {
                    for (DBDataObject childDataObject : childList) {
                        // The project is passed down only to child lists; aggregated objects keep
                        // their own project.
                        childDataObject.setDBProject(project);
                    }
                }

            }
        }
    }

    // -- =========================================================================================
    // --  - Management of Extended datatype attributes
    // -- =========================================================================================

    /**
     * Get ExtendedDataTypeProvider instance, if this object uses some extended data types
     *
     * @param extendedDataType extended data type
     * @return ExtendedDataTypeProvider instance if there is one, null otherwise
     */
    public ExtendedDataTypeProvider getExtendedDataTypeProvider(String extendedDataType) {
        return null;
    }

    /**
     * Loads all extended DataType attributes (the BLOB fields) of this object if it is loaded.
     */
    public void loadAllExtendedDataTypeAttributes() {
        if (!isLoaded() || (attributes == null)) {
            return;
        }
        loadBlobFields(getAsId());
    }

    /**
     * Loads the given attribute of this object if it is missing.
     * Logs a possible performance problem if additional fields had to be loaded and logging is enabled.
     *
     * @param name The name of the field.
     * @return always {@code false}
     */
    protected boolean loadFieldIfNeeded(String name) {
        // The return value is always false; callers learn whether a field was loaded only through
        // the attributes.
        boolean isAdditionalFieldLoaded = false;
        // The logging flag is read first and restored on every exit, because loading from the
        // database or another data object may change it.
        boolean logLoadfieldIfNeeded = isLogLoadFieldIfNeeded();
        // For an object that is not loaded, a normal field triggers a full load by the current ID,
        // while a system field only creates empty attributes and tries the virtual field, without
        // any database access.
        if (!isLoaded()) {
            if (!SystemFieldChecker.isSystemField(name)) {
                loadFromDB(getAsId());
            } else {
                if (attributes == null) {
                    attributes = new DBDataObjectAttributes();
                }
                loadVirtualField(name);
            }
        } else {
            // the object should be already loaded -> check if the attribute has been loaded. If not -> loadMissingAttributesFromDB
            if ((attributes != null) && !attributes.fieldInUppercaseExists(name)) {
                if (SystemFieldChecker.isSystemField(name)) {
                    //try to load the virtual field
                    isAdditionalFieldLoaded = loadVirtualField(name);
                } else {
                    // exclude new records
                    if (!isNew()) {
                        // A subclass may supply the field from another data object; the value is
                        // added as FROM_DB so it does not mark this object modified.
                        DBDataObjectAttribute dataObjectAttribute = tryToLoadFieldIfNeededFromOtherDataObject(name);
                        if (dataObjectAttribute != null) {
                            // the field could be loaded from other dataobject -> add it to this dataobject
                            getAttributes().addField(dataObjectAttribute, DBActionOrigin.FROM_DB);
                            setLogLoadFieldIfNeeded(logLoadfieldIfNeeded);
                            return false;
                        }
                        // A single missing field reloads all non-BLOB fields with reload set;
                        // fields already present keep their values because the merge only adds
                        // absent keys.
                        loadMissingAttributesFromDB(null, true, false, false);
                        isAdditionalFieldLoaded = true;
                    }
                }
            }
        }
        // restore the logLoadFieldIfNeeded flag
        setLogLoadFieldIfNeeded(logLoadfieldIfNeeded);
        // The warning is logged only when a database or virtual load really happened, and it
        // includes a stack trace to find the caller.
        if (isAdditionalFieldLoaded && isLogLoadFieldIfNeeded() && Logger2.getLogger().isEnabled(LogCategory.LOG_PERFORMANCE)) {
            Logger2.log(LogCategory.LOG_PERFORMANCE, LogType.DEBUG, "Possible bad performance because of loadFieldIfNeeded(\"" + name + "\") for " + getAsId().toString() + ":\n" + Utils.getCurrentThreadStackTrace());
        }
        return false;
    }

    protected DBDataObjectAttribute tryToLoadFieldIfNeededFromOtherDataObject(String name) {
        return null;
    }

    public boolean isLogLoadFieldIfNeeded() {
        return logLoadFieldIfNeeded;
    }

    public void setLogLoadFieldIfNeeded(boolean logLoadFieldIfNeeded) {
        this.logLoadFieldIfNeeded = logLoadFieldIfNeeded;
    }

    /**
     * Ensures that attributes in list are loaded. Keep in mind that this could cause additional SQL queries!
     *
     * @param names The names of the attributes to load.
     */
    public void loadFields(Collection<String> names) {
        for (String name : names) {
            loadFieldIfNeeded(name);
        }
    }

    /**
     * Virtual fields are not real database fields; subclasses may load them here.
     *
     * @param name name of the field
     * @return true if the field was loaded
     */
    public boolean loadVirtualField(String name) {
        return false;
    }

    /**
     * Returns {@code true}, if the corresponding row exists in the database, {@code false} otherwise.
     *
     * @return {@code true}, if the corresponding row exists in the database, {@code false} otherwise
     */
    public boolean existsInDB() {
        if (!isLoaded()) {
            loadFromDB(getAsId());
        }
        return attributes != null;
    }

    // -- =========================================================================================
    // --  - Database access
    // -- =========================================================================================

    /**
     * Reads all BLOB fields from the database and stores them in the attributes.
     *
     * @param dataObjectId The ID of the data object.
     */
    private void loadBlobFields(IdWithType dataObjectId) {
        Set<String> blobFields = getAllFieldsBlob();
        for (String fieldName : blobFields) {
            getFieldValueAsBlob(fieldName, dataObjectId);
        }
    }

    /**
     * Loads the record with the given ID from the database and fills the attributes accordingly. Only NO BLOB fields
     * are read by default. Additional fields can be specified in {@code additionalFieldNames}.
     * The current attributes are discarded before loading.
     *
     * @param dataObjectId         The ID of the data object.
     * @param additionalFieldNames Array with extra fields to be read.
     * @return true if a record was found in the database; false otherwise
     */
    public boolean loadFromDB(IdWithType dataObjectId, String... additionalFieldNames) {
        // The ID is set with FROM_DB, so updatePrimaryKeysFromId does not write the key values
        // into the fields as edits.
        setId(dataObjectId, DBActionOrigin.FROM_DB);

        String[] fields = null;
        // Extra field names are appended to all non-BLOB fields without duplicates; without extra
        // names, null is passed so all non-BLOB fields are loaded.
        if ((additionalFieldNames != null) && (additionalFieldNames.length > 0)) {
            List<String> fieldNames = new ArrayList<String>(getAllFieldsNoBlob());
            for (String additionalFieldName : additionalFieldNames) {
                if (!fieldNames.contains(additionalFieldName)) {
                    fieldNames.add(additionalFieldName);
                }
            }
            fields = ArrayUtil.toStringArray(fieldNames);
        }
        // Attributes are cleared after setId, so the FROM_DB ID update above cannot write into
        // stale field values, and the load below starts from an empty attribute set.
        attributes = null;
        return loadMissingAttributesFromDB(fields, true, false, false);
    }

    /**
     * Load the attributes from <code>selectFieldNames</code> that are missing in this object from the database,
     * and the BLOB fields if <code>mustLoadBlobFields</code> is set.
     *
     * @param selectFieldNames       Array with fields to be read. If this array is <code>null</code> then use all available non-blob fields.
     * @param reload                 If it is <code>true</code>, the attributes are loaded regardless of which ones are already present.
     * @param overrideOldIdWithEmpty If it is <code>true</code>, the attributes are loaded with the oldId of this data object
     *                               and the oldId is not updated; otherwise the current ID is used.
     * @param mustLoadBlobFields     if true, then load also the blobs
     * @return <code>true</code> if the attributes are available, <code>false</code> otherwise.
     */
    public boolean loadMissingAttributesFromDB(String[] selectFieldNames, boolean reload, boolean overrideOldIdWithEmpty, boolean mustLoadBlobFields) {
        boolean loadAllDatafields = (selectFieldNames == null);
        if (loadAllDatafields) {
            Collection<String> selectFieldNamesCollection;
            // we use also the blobs
            if (mustLoadBlobFields) {
                selectFieldNamesCollection = new ArrayListEx<>(getAllFieldsNoBlob());
                selectFieldNamesCollection.addAll(getAllFieldsBlob());
            } else {
                selectFieldNamesCollection = getAllFieldsNoBlob();
            }
            selectFieldNames = ArrayUtil.toStringArray(selectFieldNamesCollection);
        }

        /**
         * If it is <code>true</code> then the DBDataObject contains all requested attributes.
         */
        boolean completeDataRecordAvailable = false;

        /**
         * Save the id from which the attributes will be loaded.
         */
        IdWithType useToLoadAttributesId;
        if (overrideOldIdWithEmpty) {
            useToLoadAttributesId = oldId;
        } else {
            useToLoadAttributesId = getAsId();
        }

        /**
         * If it is <code>true</code>, attributes have to be loaded from the database.
         */
        boolean attributesMissing = true;

        /**
         * If it is <code>true</code>, the BLOB values have to be loaded from the database.
         */
        boolean blobValuesMissing = true;

        /**
         * Checks whether attributes have to be loaded at all.
         * (Only necessary, when <code>reload</code> is <code>false</code>.)
         */
        if (!reload && (attributes != null)) {
            attributesMissing = false;
            blobValuesMissing = false;
            for (String selectFieldName : selectFieldNames) {
                DBDataObjectAttribute field = attributes.get(selectFieldName);
                if (field == null) {
                    attributesMissing = true;
                } else if (mustLoadBlobFields && (field.getType() == DBDataObjectAttribute.TYPE.BLOB) && (field.getValue() == null)) {
                    // A BLOB attribute with null value must be loaded from the database.
                    blobValuesMissing = true;
                }
                // Stops once attributes are known missing and either a BLOB is also missing or
                // BLOBs are not needed, since nothing further changes the outcome.
                if (attributesMissing && (blobValuesMissing || !mustLoadBlobFields)) {
                    break;
                }
            }
            if (!attributesMissing) {
                completeDataRecordAvailable = true;
            }
        }

        if (attributesMissing) {
            DBDataObjectAttributes newAttributes;
            // If the id is valid, load the attributes from the database
            if ((useToLoadAttributesId != null) && !useToLoadAttributesId.isEmpty()) {
                // When all non-BLOB fields were requested and BLOBs are not wanted,
                // selectFieldNames already holds no BLOB fields and the filter is skipped;
                // otherwise BLOB names are removed here because BLOBs are fetched per field
                // afterwards.
                if (!loadAllDatafields || mustLoadBlobFields) {
                    List<String> noBlobsAttributes = new ArrayListEx<>(selectFieldNames.length);
                    for (String selectFieldName : selectFieldNames) {
                        // We have to load the blob fields later because they also need the row
                        if (!getAllFieldsBlob().contains(selectFieldName)) {
                            noBlobsAttributes.add(selectFieldName);
                        }
                    }
                    selectFieldNames = ArrayUtil.toStringArray(noBlobsAttributes);
                }
                newAttributes = internalLoad(useToLoadAttributesId, selectFieldNames);
            }
            // otherwise initialized attributes as empty
            else {
                // With no usable ID, every requested field is created with an empty string instead
                // of querying, and BLOB loading is turned off since there is no row to read from.
                newAttributes = new DBDataObjectAttributes();
                for (String fieldName : selectFieldNames) {
                    newAttributes.addField(fieldName, "", getAttributeOrigin(DBActionOrigin.FROM_DB));
                }

                // ... and no BLOBs can be loaded
                mustLoadBlobFields = false;
            }

            // A null result from internalLoad means no record was found; attributes stay as they
            // were, isNew is left unchanged, and false is returned, yet isLoaded still becomes
            // true.
            if (newAttributes != null) {
                isNew = false;

                if (attributes == null) {
                    attributes = newAttributes;
                } else {
                    // Merging keeps already present attributes, so loaded values never overwrite
                    // local edits of the same field.
                    for (Map.Entry<String, DBDataObjectAttribute> entry : newAttributes.entrySet()) {
                        if (!attributes.containsKey(entry.getKey())) {
                            attributes.put(entry.getKey(), entry.getValue());
                        }
                    }
                }

                // Initialize missing fields because they are not loaded into the attributes
                initFieldsByType(DBActionOrigin.FROM_DB);
            }
            isLoaded = true;

            // When loading by oldId, oldId is kept so that saveToDB can still detect and delete
            // the old row afterwards.
            if (!overrideOldIdWithEmpty){
                // Update the oldID
                updateOldId();
                // Synchronize the value of the primary key on the value in the index
                syncPrimaryKeys(DBActionOrigin.FROM_DB);
            }
            completeDataRecordAvailable = (newAttributes != null);
        }
        // When reload is false and all attributes are present, BLOBs can still be loaded here on
        // their own, using the same ID chosen above.
        if (mustLoadBlobFields && blobValuesMissing) {
            loadBlobFields(useToLoadAttributesId);
        }
        return completeDataRecordAvailable;
    }

    public void initAttributesWithEmptyValues(DBActionOrigin origin) {
        attributes = new DBDataObjectAttributes();
        initFieldsByType(origin);
        isNew = true;
        isLoaded = true;
        // oldId is set before the PK fields are written, so the new record does not count as
        // having a changed ID.
        updateOldId();
        // The forced update copies the current ID into the new PK fields even for FROM_DB, so an
        // empty new record already carries its key.
        updatePrimaryKeysFromId(origin, true);
    }

    public void initAttributesWithDefaultValues(DBActionOrigin origin) {
        // all attributes are initialized with empty values
        initAttributesWithEmptyValues(origin);
    }

    protected void initFieldsByType(DBActionOrigin origin) {
        initAttributesByTable(project, attributes, tableName, getPKFields(), getAttributeOrigin(origin));
    }

    public static void initAttributesByTable(AbstractDatabaseConfig project, DBDataObjectAttributes attributes, String tableName, String[] pkFields,
                                             DBActionOrigin origin) {
        if (project == null) {
            return;
        }

        DbAttributeTable tableDefinition = project.getConfig().getDatabaseDescription().getTable(tableName);
        if (tableDefinition == null) {
            // For an unknown table only the PK fields are created, each with an empty string.
            if (pkFields != null) {
                for (String pkField : pkFields) {
                    attributes.addField(pkField, "", origin);
                }
            }
            return;
        }

        // Whether attributes are empty is read once: an empty set gets every field with a
        // type-specific default, while a filled set only has existing multi-language and array
        // fields converted and gains missing BLOB fields.
        boolean fieldsEmpty = attributes.isEmpty();

        for (ConfigDataEntry entry : tableDefinition.getEntries()) {
            String fieldName = entry.getName();
            if (entry.getType() == EtkFieldType.feBlob) {
                attributes.addField(new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.BLOB, false, true), origin);
            } else {
                if (entry.isMultiLanguage()) {
                    if (fieldsEmpty) {
                        attributes.addField(new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.MULTI_LANGUAGE, false, true), origin);
                    } else {
                        DBDataObjectAttribute existingAttribute = attributes.getField(fieldName, false);
                        if ((existingAttribute != null) && (existingAttribute.getType() != DBDataObjectAttribute.TYPE.MULTI_LANGUAGE)) {
                            existingAttribute.setValueAsMultiLanguage(null, origin);
                        }
                    }
                } else if (entry.isArray()) {
                    if (fieldsEmpty) {
                        attributes.addField(new DBDataObjectAttribute(fieldName, DBDataObjectAttribute.TYPE.ARRAY, false, true), origin);
                    } else {
                        DBDataObjectAttribute existingAttribute = attributes.getField(fieldName, false);
                        if ((existingAttribute != null) && (existingAttribute.getType() != DBDataObjectAttribute.TYPE.ARRAY)) {
                            // Converting to an array always uses FROM_DB, so the conversion does
                            // not mark the field modified, unlike the multi-language branch that
                            // uses the given origin.
                            existingAttribute.setValueAsArray(null, DBActionOrigin.FROM_DB);
                        }
                    }
                } else {
                    if (fieldsEmpty) {
                        if (entry.getType() == EtkFieldType.feBoolean) {
                            attributes.addField(fieldName, SQLUtils.booleanToDbString(false), origin);
                        } else if (entry.getType() == EtkFieldType.feInteger) {
                            attributes.addField(fieldName, SQLUtils.intToDbString(0), origin);
                        } else if (entry.getType() == EtkFieldType.feFloat) {
                            attributes.addField(fieldName, SQLUtils.doubleToDbString(0d), origin);
                        } else {
                            attributes.addField(fieldName, "", origin);
                        }
                    }
                }
            }
        }
    }

    /**
     * Internal method that loads a record with the ID dataObjectId from the database.
     *
     * @param dataObjectId DB ID of the DataObject
     * @return The loaded attributes or {@code null}, if there is no such record in the database
     */
    protected DBDataObjectAttributes internalLoad(IdWithType dataObjectId, String[] selectFieldNames) {
        // An ID without values is turned into one empty string per PK field, so the lookup still
        // gets a value for every key.
        String[] attrValues = dataObjectId.toStringArrayWithoutType();
        if (attrValues.length == 0) {
            attrValues = new String[getPKFields().length];
            Arrays.fill(attrValues, "");
        }
        // The field list is matched to the number of values given, so a shorter ID queries by a
        // prefix of the primary key.
        String[] pkValues = checkPrimaryKeyValues(attrValues);
        return DBDataObjectAttributes.getFromRecord(project.getDatabase().queryFirstRecord(tableName, selectFieldNames, pkValues, attrValues), DBActionOrigin.FROM_DB);
    }

    /**
     * With fewer values than PK fields only the leading fields are returned: values {"A"} for
     * fields {K1, K2} give {K1}. With more values a warning is logged and all PK fields are
     * returned unchanged.
     */
    protected String[] checkPrimaryKeyValues(String[] attrValues) {
        String[] pkFields = getPKFields();
        if (attrValues.length < pkFields.length) {
            if (Logger2.getLogger().isEnabled(LogCategory.LOG_DB_PRIMARY_KEY)) {
                Logger2.log(LogCategory.LOG_DB_PRIMARY_KEY, LogType.DEBUG, "Primary key \"" + StringUtil.join(", ", attrValues)
                                                            + "\" of type \"" + getAsId().getType()
                                                            + "\" is too short for primary key fields \""
                                                            + StringUtil.join(", ", pkFields)
                                                            + "\" -> ignoring the last " + (pkFields.length - attrValues.length) + " primary key fields");
            }
            return Arrays.copyOf(pkFields, attrValues.length);
        } else if (attrValues.length > pkFields.length) {
            Logger2.getLogger().warn("Primary key \"" + StringUtil.join(", ", attrValues)
                                     + "\" of type \"" + getAsId().getType()
                                     + "\" is too long for primary key fields \""
                                     + StringUtil.join(", ", pkFields)
                                     + "\" -> unable to determine the correct primary key values");
        }
        return pkFields;
    }

    /**
     * Saves this {@code DBDataObject} and its child objects to the database; for new records it is checked whether
     * the primary key already exists in the database.
     *
     * @return {@code true}, if the object was stored or modified, {@code false} otherwise
     */
    public boolean saveToDB() {
        return saveToDB(true, PrimaryKeyExistsInDB.CHECK);
    }

    /**
     * Saves this {@code DBDataObject} and its child objects to the database.
     * Existing unchanged records are updated; new records or records with a changed ID are inserted or updated
     * depending on {@code pkExistsInDB}.
     *
     * @param newFlag      Only for {@link PrimaryKeyExistsInDB#CHECK}: if {@code false}, the record is inserted without
     *                     checking the database; also passed on to the child objects.
     * @param pkExistsInDB Whether the primary key exists in the database or has to be checked.
     * @return {@code true}, if the object was stored or modified, {@code false} otherwise
     */
    public boolean saveToDB(boolean newFlag, PrimaryKeyExistsInDB pkExistsInDB) {
        // An object with an empty ID is never saved, and its children are not saved either.
        if (getAsId().isEmpty()) {
            return false;
        }

        boolean result = false;

        // Every path, including an exception from the database calls or child saves, ends the
        // transaction in the finally block; child saves share this transaction.
        project.getDatabase().startTransaction();
        try {

            // Only a loaded object that is new or modified writes its own row; child lists are
            // saved below either way, so an unchanged parent still persists its changed children.
            if (isLoaded() && (isNew() || isModified())) {
                if (attributes == null) {
                    //for debugging
                    Logger2.getLogger().warn("Attributes are null when saving DBDataObject with ID: " + getAsId().toStringForLogMessages());
                }
                String[] pkFields = getPKFields();
                String[] pkValues = getAsId().toStringArrayWithoutType();
                boolean changedId = isIdChanged();
                List<String> warnings = new ArrayListEx<>();
                boolean doInsert = false;
                if (!isNew() && !changedId) {
                    // update existing
                    project.getDatabase().saveRecordByKey(tableName, pkFields, pkValues, attributes.getAsRecord(false), warnings);
                } else {
                    // load all attributes of the old record so they can be written with the new ID
                    if (changedId && !isNew()) {
                        // For a changed ID of an existing record, the old row's attributes and
                        // BLOBs are loaded by oldId without updating oldId, so the insert under
                        // the new key carries the complete record before the old row is deleted.
                        loadMissingAttributesFromDB(null, false, true, true);
                    }

                    // With TRUE the row is always updated; with CHECK a lookup by primary key runs
                    // only when newFlag is set, so CHECK with newFlag false always inserts without
                    // querying.
                    if ((pkExistsInDB == PrimaryKeyExistsInDB.TRUE) ||
                        ((pkExistsInDB == PrimaryKeyExistsInDB.CHECK) && newFlag
                         && (project.getDatabase().getFirstRecord(tableName, pkFields, pkValues) != null))) {
                        // A record with this primary key exists in the database -> update it
                        project.getDatabase().saveRecordByKey(tableName, pkFields, pkValues, attributes.getAsRecord(false), warnings);
                    } else {
                        // A (new) record can be created and inserted into the database.
                        doInsert = true;
                        project.getDatabase().saveRecord(tableName, attributes.getAsRecord(false), warnings);
                    }

                    // The old row is deleted only after the write under the new key, inside the
                    // same transaction, so the record is never absent from the database in
                    // between.
                    if (changedId && isDeleteOldId()) {
                        if ((oldId != null) && !oldId.isEmpty()) {
                            String[] oldIdValues = oldId.toStringArrayWithoutType();
                            project.getDatabase().deleteRecords(tableName, pkFields, oldIdValues);
                        }
                    }
                }
                if (!warnings.isEmpty()) {
                    Logger2.log(LogCategory.LOG_SQL, LogType.ERROR,
                                "Warnings for truncated database fields in SQL " + (doInsert ? "insert" : "update")
                                + " for DBDataObject \"" + getAsId().toString() + "\":\n  - "
                                + StringUtil.join(warnings, "\n  - "));
                }
                // After a successful write the object counts as persisted: oldId now equals the
                // current ID, so isIdChanged() returns false until the key changes again.
                isNew = false;
                isLoaded = true;
                updateOldId();
                attributes.setLoaded(true);

                result = true;
            }

            //Save child objects
            for (DBDataObjectList<? extends DBDataObject> children : this.getCompositeChildDataObjects().values()) {
                // Uses |= so the result is true if this row or any child list was written.
                result |= children.saveToDB(project, newFlag);
            }
        } finally {
            project.getDatabase().endTransaction();
        }

        return result;
    }

    /**
     * Deletes the record of this {@code DBDataObject} and its child objects from the database.
     *
     * @param deleteInIndexIfNotLoaded If set, the record is deleted even if this object is new.
     */
    public void deleteFromDB(boolean deleteInIndexIfNotLoaded) {
        if (getAsId().isEmpty()) {
            return;
        }
        // A new object is deleted only when deleteInIndexIfNotLoaded is set; otherwise nothing
        // happens, not even for its children.
        if (deleteInIndexIfNotLoaded || !isNew()) {
            project.getDatabase().startTransaction();
            try {
                String[] pkValues = getAsId().toStringArrayWithoutType();
                String[] pkFields = checkPrimaryKeyValues(pkValues);
                project.getDatabase().deleteRecords(tableName, pkFields, pkValues);

                // If the ID changed and old IDs are to be deleted, the row under the old key is
                // removed too, because it may still exist in the database.
                if (isDeleteOldId() && isIdChanged()) {
                    String[] oldPkValues = oldId.toStringArrayWithoutType();
                    String[] oldPkFields = checkPrimaryKeyValues(oldPkValues);
                    project.getDatabase().deleteRecords(tableName, oldPkFields, oldPkValues);
                }

                // After deletion the object counts as new again, so a later save inserts it.
                isNew = true;

                //delete child objects
                for (DBDataObjectList<? extends DBDataObject> children : this.getCompositeChildDataObjects().values()) {
                    children.deleteFromDB(project, deleteInIndexIfNotLoaded);
                }
            } finally {
                project.getDatabase().endTransaction();
            }
        }
    }

    /**
     * Deletes the record of this {@code DBDataObject} from the database.
     */
    public void deleteFromDB() {
        deleteFromDB(false);
    }

    // -- =========================================================================================
    // --  - end of Database access
    // -- =========================================================================================

    public boolean isDeleteOldId() {
        return deleteOldId;
    }

    public void setDeleteOldId(boolean deleteOldId) {
        this.deleteOldId = deleteOldId;
    }

    public boolean getFieldValueAsBoolean(String fieldName) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        // A missing field reads as false, 0 or null here rather than failing.
        return (field != null) ? field.getAsBoolean() : false;
    }

    public int getFieldValueAsInteger(String fieldName) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        return (field != null) ? field.getAsInteger() : 0;
    }

    public Calendar getFieldValueAsDate(String fieldName) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        return (field != null) ? field.getAsDate() : null;
    }

    public Calendar getFieldValueAsDateTime(String fieldName) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        return (field != null) ? field.getAsDateTime() : null;
    }

    public byte[] getFieldValueAsBlob(String fieldName) {
        return getFieldValueAsBlob(fieldName, getAsId());
    }

    public byte[] getFieldValueAsBlob(String fieldName, IdWithType dataObjectId) {
        byte[] result = null;
        DBDataObjectAttribute field = getAttribute(fieldName);
        if (field != null) {
            result = field.getAsBlob(tableName, getPKFields(), dataObjectId, project.getDatabase());
        }
        return result;
    }

    public String getFieldValue(String fieldName) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        // Was a field found for the supplied name?
        if (field != null) {
            return field.getAsString();
            // There is no field for the supplied name. Is it a primary key field?
        } else {
            // A field absent from the attributes falls back to the ID's value for that PK field,
            // or an empty string.
            return getValueFromPrimaryKey(fieldName);
        }
    }

    /**
     * Returns the value of a primary key field of the id of this data object.
     *
     * @param fieldName Name of a primary key field
     * @return The corresponding value or empty string if not found
     */
    protected String getValueFromPrimaryKey(String fieldName) {
        if (id != null) {
            // Index plus one follows the 1-based ID values; a field beyond the ID's item count
            // yields an empty string.
            int findPkFieldIndex = StringUtil.indexOfString(getPKFields(), fieldName);
            // Is it a primary key field?
            if ((findPkFieldIndex >= 0) && (findPkFieldIndex + 1) < id.getItemSize()) {
                return id.getValue(findPkFieldIndex + 1);
            }
        }
        return "";
    }

    public void setFieldValue(String fieldName, String value, DBActionOrigin origin) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        if (field != null) {
            field.setValueAsString(value, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(fieldName, origin);
        }
    }

    /**
     * Sets the given attribute with the value <code>value</code>.
     *
     * @param fieldName The field name.
     * @param value     The value of the field
     * @param origin    The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified)
     */
    public void setFieldValueAsBoolean(String fieldName, boolean value, DBActionOrigin origin) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        if (field != null) {
            field.setValueAsBoolean(value, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(fieldName, origin);
        }
    }

    public void setFieldValueAsInteger(String fieldName, int fieldValue, DBActionOrigin origin) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        if (field != null) {
            field.setValueAsInteger(fieldValue, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(fieldName, origin);
        }
    }

    public void setFieldValueAsDouble(String fieldName, double value, DBActionOrigin origin) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        if (field != null) {
            field.setValueAsDouble(value, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(fieldName, origin);
        }
    }

    public void setFieldValueAsDate(String fieldName, Calendar date, DBActionOrigin origin) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        if (field != null) {
            field.setValueAsString(SQLUtils.dateToDbString(date), getAttributeOrigin(origin));
            checkForPrimaryKeyModification(fieldName, origin);
        }
    }

    public void setFieldValueAsDateTime(String fieldName, Calendar date, DBActionOrigin origin) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        if (field != null) {
            field.setValueAsString(SQLUtils.dateTimeToDbString(date), getAttributeOrigin(origin));
            checkForPrimaryKeyModification(fieldName, origin);
        }
    }

    public void setFieldValueAsBlob(String fieldName, byte[] blobValue, DBActionOrigin origin) {
        DBDataObjectAttribute field = getAttribute(fieldName);
        if (field != null) {
            field.setValueAsBlob(blobValue, getAttributeOrigin(origin));
            checkForPrimaryKeyModification(fieldName, origin);
        }
    }

    public void setAttributeValue(String fieldName, String value, DBActionOrigin origin) {
        setFieldValue(fieldName, value, origin);
    }

    /**
     * Checks whether a primary key field has been modified and therefore the ID needs to be updated.
     *
     * @param fieldName Name of the modified field.
     * @param origin    The origin of the change (use {@link DBActionOrigin#FROM_EDIT} if the object was modified)
     */
    protected void checkForPrimaryKeyModification(String fieldName, DBActionOrigin origin) {
        // Only changes not coming from the database rebuild the ID, so loading PK fields does not
        // alter the ID during loads.
        if (origin != DBActionOrigin.FROM_DB) {
            String[] pks = getPKFields();
            if (StringUtil.isIn(fieldName, pks)) {
                updateIdFromPrimaryKeys();
            }
        }
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * FOR INTERNAL USE ONLY!
     */
    public void __internal_setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public boolean isModified() {
        if ((attributes != null) && attributes.isModified()) {
            return true;
        }
        return false;
    }

    /**
     * Returns whether this object or any of its child DataObjects is modified.
     *
     * @return <code>true</code> if the current object or any child DataObject
     * is modified and <code>false</code> otherwise.
     */
    public boolean isModifiedWithChildren() {
        if (isModified()) {
            return true;
        }

        for (DBDataObjectList<? extends DBDataObject> children : this.getCompositeChildDataObjects().values()) {
            if (children.isModifiedWithChildren()) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns {@code true}, if the current id is not equal to the id in {@link #oldId}.
     * If there is no id in {@link #oldId}, {@code false} is returned.
     *
     * @return {@code true}, if the id has changed and {@code false}, otherwise
     */
    public boolean isIdChanged() {
        // Without an oldId, as for a new object, the ID never counts as changed.
        return (oldId != null) && !Utils.equalsNullSafe(getAsId(), oldId);
    }

    protected DBActionOrigin getAttributeOrigin(DBActionOrigin origin) {
        // Edits made through this class are passed on with the internal edit origin so attributes
        // can tell them apart from direct edits.
        if (origin == DBActionOrigin.FROM_EDIT) {
            return DBActionOrigin.__INTERNAL_FROM_EDIT_DB_DATA_OBJECT;
        }
        return origin;
    }

    /**
     * Unload the attributes object and the attributes object of the child tree.
     */
    public void unloadAttributes() {
        this.isLoaded = false;
        this.attributes = null;
        if (aggregatedDataObjects != null) {
            for (DBDataObject aggregatedObject : aggregatedDataObjects.values()) {
                aggregatedObject.unloadAttributes();
            }
        }
        if (childDataObjects != null) {
            for (DBDataObjectList<? extends DBDataObject> children : childDataObjects.values()) {
                for (DBDataObject childObject : children) {
                    childObject.unloadAttributes();
                }
            }
        }
    }

    /**
     * Remove all non-virtual attributes which are not part of the table definition.
     */
    public void removeForeignTablesAttributes() {
        DbAttributeTable tableDef = project.getConfig().getDatabaseDescription().getTable(tableName);
        if (tableDef != null) {
            Set<String> attributeNames = new HashSet<>();
            for (ConfigDataEntry entry : tableDef.getEntries()) {
                attributeNames.add(entry.getName());
            }
            // Entries are removed through the iterator to avoid a concurrent modification; virtual
            // attributes are always kept.
            Iterator<Map.Entry<String, DBDataObjectAttribute>> iterator = attributes.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, DBDataObjectAttribute> item = iterator.next();
                if (!item.getValue().isVirtual()) {
                    if (!attributeNames.contains(item.getKey())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Creates the JSON-POJO {@link SerializedDBDataObject}(basically a DTO) out of this instance. Marks this data object as
     * "not new" and its attributes as loaded if supplied "markUnmodified" flag is <code>true</code>!
     *
     * @param onlyModifiedWithChildren Only serialize modified or new objects (including children)
     * @param markForDeletion If true, the serialized object will be marked as deleted.
     * @param markUnmodified If true, this object is marked as not new and its attributes as loaded
     * @return A JSON-POJO (DTO) instance that can be sent as JSON over the wire
     */
    public SerializedDBDataObject serialize(boolean onlyModifiedWithChildren, boolean markForDeletion, boolean markUnmodified) {
        return serialize(onlyModifiedWithChildren, markForDeletion, markUnmodified, false, false, false);
    }

    /**
     * Creates the JSON-POJO {@link SerializedDBDataObject}(basically a DTO) out of this instance. Marks this data object as
     * "not new" and its attributes as loaded if supplied "markUnmodified" flag is <code>true</code>!
     *
     * @param onlyModifiedWithChildren Only serialize modified or new objects (including children)
     * @param markForDeletion If true, the serialized object will be marked as deleted.
     * @param markUnmodified If true, this object is marked as not new and its attributes as loaded
     * @param includeAutoCommit Passed on to the serializer.
     * @return A JSON-POJO (DTO) instance that can be sent as JSON over the wire
     */
    public SerializedDBDataObject serialize(boolean onlyModifiedWithChildren, boolean markForDeletion, boolean markUnmodified, boolean includeAutoCommit) {
        return serialize(onlyModifiedWithChildren, markForDeletion, markUnmodified, false, false, includeAutoCommit);
    }

    /**
     * Creates the JSON-POJO {@link SerializedDBDataObject}(basically a DTO) out of this instance. Marks this data object as
     * "not new" and its attributes as loaded if supplied "markUnmodified" flag is <code>true</code>!
     *
     * @param onlyModifiedWithChildren Only serialize modified or new objects (including children)
     * @param markForDeletion If true, the serialized object will be marked as deleted.
     * @param markUnmodified If true, this object is marked as not new and its attributes as loaded
     * @param replaced If <code>true</code> the object will be marked as replaced.
     * @param committed If <code>true</code> the object will be marked as committed and will not be treated as new.
     * @param includeAutoCommit Passed on to the serializer.
     * @return A JSON-POJO (DTO) instance that can be sent as JSON over the wire
     */
    public SerializedDBDataObject serialize(boolean onlyModifiedWithChildren, boolean markForDeletion, boolean markUnmodified, boolean replaced, boolean committed,
                                            boolean includeAutoCommit) {
        SerializedDBDataObjectState state;
        boolean newFlag = isNew();
        if (replaced) {
            state = SerializedDBDataObjectState.REPLACED;
            newFlag = false;
        } else if (committed) {
            if (markForDeletion) {
                state = SerializedDBDataObjectState.DELETED_COMMITTED;
            } else {
                state = SerializedDBDataObjectState.COMMITTED;
            }
            newFlag = false;
        } else {
            state = SerializedDBDataObjectState.getState(isLoaded() && !newFlag, isModified(), markForDeletion);
        }
        // skip unchanged objects if only modified objects are requested
        if (onlyModifiedWithChildren && !newFlag && !markForDeletion && !isModifiedWithChildren()) {
            return null;
        }
        SerializedDBDataObject result = SerializedDataObjectFactory.createSerializedDataObject(this, state, onlyModifiedWithChildren, markForDeletion, newFlag, markUnmodified,
                                                                                               includeAutoCommit);
        // markUnmodified runs only after serialization, so the result still carries the original
        // new and modified state.
        if (markUnmodified) {
            isNew = false;
            if (attributes != null) {
                attributes.setLoaded(true);
            }
        }
        return result;
    }
}
