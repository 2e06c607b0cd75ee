/*
 * Describes one configured table: name, origin, physical name from AliasCache, virtual flag, table
 * properties and user options, the ordered list of ConfigDataEntry fields with a name map for
 * lookup, and its unique keys and indexes. Field lookup ignores case because the map keys are
 * upper-cased in addField and setFieldList. Name lists derived from the fields, and the
 * primary-key field list, are built on first request and cached. addField, setFieldList and
 * clearCaches reset them, while adding keys or indexes resets only the primary-key list. Many
 * short methods forward to these under other names.
 */
package de.cyvelix.framework.modules.config.db;

import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Beschreibung: Definition einer Tabelle in der Konfiguration
 */
public class DbAttributeTable {

    private String name = "";
    private String origin = "";
    private String dbName = "";
    private boolean virtual = false;
    /**
     * Keeps the field order; fieldsByName must hold the same entries under upper-cased names,
     * which addField and setFieldList maintain.
     */
    private List<ConfigDataEntry> fieldList = new ArrayList<>();
    /**
     * Lazily built caches, where null means not yet built; they are derived from fieldList and the
     * key definitions.
     */
    private List<String> primaryKeyFields;
    private List<String> allFieldNames;
    private List<String> nonBlobFieldNames;
    private List<String> blobFieldNames;
    private List<String> multiLanguageFieldNames;
    private List<String> arrayFieldNames;
    private Set<String> caseInsensitiveFieldNames;
    // Map fuer schnelle Suchanfragen
    private HashMap<String, ConfigDataEntry> fieldsByName = new HashMap<>();
    // Liste der Eindeutigen Schluessel
    private List<IndexDefinition> uniqueKeys = new ArrayList<>();
    /**
     * Further indexes; getPrimaryKey also searches them for a unique one after uniqueKeys.
     */
    private List<IndexDefinition> indexes = new ArrayList<>();
    private EnumSet<DBTableProperties> properties = EnumSet.noneOf(DBTableProperties.class);
    private EnumSet<EtkDataBaseTableUserOptions> userOptions = EnumSet.noneOf(EtkDataBaseTableUserOptions.class);
    private EnumSet<EtkFieldType> fieldTypes = EnumSet.noneOf(EtkFieldType.class);

    /**
     * A null table alias falls back to the name. The properties and fieldTypes sets are stored as
     * passed, so they stay shared with the caller.
     */
    public DbAttributeTable(String name, String origin, boolean virtual, EnumSet<DBTableProperties> properties, EnumSet<EtkFieldType> fieldTypes) {
        this.name = name;
        this.origin = origin;
        this.dbName = AliasCache.getTableAlias(name);
        if (this.dbName == null) {
            this.dbName = name;
        }
        this.virtual = virtual;
        this.properties = properties;
        this.fieldTypes = fieldTypes;
    }

    public EnumSet<DBTableProperties> getProperties() {
        return properties;
    }

    public void setProperties(EnumSet<DBTableProperties> properties) {
        this.properties = properties;
    }

    /**
     * Changing a field entry in place, e.g. via setType or setArray, does not reset these caches.
     * This must be called afterwards for the name lists to reflect the change.
     */
    public void clearCaches() {
        primaryKeyFields = null;
        allFieldNames = null;
        nonBlobFieldNames = null;
        blobFieldNames = null;
        multiLanguageFieldNames = null;
        arrayFieldNames = null;
        caseInsensitiveFieldNames = null;
    }

    /**
     * Position in fieldList; an out-of-range index throws IndexOutOfBoundsException.
     */
    public ConfigDataEntry getField(int index) {
        return fieldList.get(index);
    }

    public ConfigDataEntry getField(String fieldName) {
        return getFieldByName(fieldName);
    }

    public ConfigDataEntry getFieldByName(String fieldName) {
        // The name is upper-cased before lookup, so "matnr" and "MATNR" find the same entry; a
        // null name throws NullPointerException.
        return fieldsByName.get(fieldName.toUpperCase());
    }

    /**
     * A second field whose upper-cased name already exists is appended to the list but replaces
     * the map entry. Lookup then returns the later one, while the name lists contain both.
     */
    public void addField(ConfigDataEntry field) {
        fieldList.add(field);
        fieldsByName.put(field.getName().toUpperCase(), field);
        primaryKeyFields = null;
        allFieldNames = null;
        nonBlobFieldNames = null;
        blobFieldNames = null;
        multiLanguageFieldNames = null;
        arrayFieldNames = null;
        caseInsensitiveFieldNames = null;
    }

    /**
     * Only the primary-key cache depends on keys, so only it is reset.
     */
    public void addUniqueKey(IndexDefinition uniqueKey) {
        this.uniqueKeys.add(uniqueKey);
        primaryKeyFields = null;
    }

    public void addIndex(IndexDefinition index) {
        this.indexes.add(index);
        primaryKeyFields = null;
    }

    public boolean fieldExists(String name) {
        return getFieldByName(name) != null;
    }

    /**
     * Returns the live list; adding through it bypasses fieldsByName and the caches, so addField
     * or setFieldList should be used.
     */
    public List<ConfigDataEntry> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<ConfigDataEntry> fieldList) {
        // The list is replaced, fieldsByName is rebuilt from it and the cached name lists are reset.
        this.fieldList = fieldList;
        fieldsByName = new HashMap<>();
        for (ConfigDataEntry field : fieldList) {
            fieldsByName.put(field.getName().toUpperCase(), field);
        }
        clearCaches();
    }

    public String[] getFieldNamesArray(boolean includeAll) {
        return ArrayUtil.toStringArray(getFieldNames(includeAll));
    }

    /**
     * With includeAll false the blob fields are left out.
     */
    public List<String> getFieldNames(boolean includeAll) {
        if (includeAll) {
            if (allFieldNames == null) {
                List<String> result = new ArrayListEx<>();
                for (ConfigDataEntry field : fieldList) {
                    result.add(field.getName());
                }
                allFieldNames = result;
            }
            // Callers get a read-only view of the cached list. Because a reset replaces the cache
            // instead of clearing it, a view fetched earlier keeps the old names.
            return Collections.unmodifiableList(allFieldNames);
        } else {
            return getNonBlobFieldNames();
        }
    }

    public List<String> getNonBlobFieldNames() {
        if (nonBlobFieldNames == null) {
            List<String> result = new ArrayListEx<>();
            for (ConfigDataEntry field : fieldList) {
                // Fields are compared by enum identity, and every field not of type feBlob counts
                // as non-blob, so this list and getBlobFieldNames together hold all fields.
                if (field.getType() != EtkFieldType.feBlob) {
                    result.add(field.getName());
                }
            }
            nonBlobFieldNames = result;
        }
        return Collections.unmodifiableList(nonBlobFieldNames);
    }

    public List<String> getBlobFieldNames() {
        if (blobFieldNames == null) {
            List<String> result = new ArrayListEx<>();
            for (ConfigDataEntry field : fieldList) {
                if (field.getType() == EtkFieldType.feBlob) {
                    result.add(field.getName());
                }
            }
            blobFieldNames = result;
        }
        return Collections.unmodifiableList(blobFieldNames);
    }

    public List<String> getMultiLanguageFieldNames() {
        if (multiLanguageFieldNames == null) {
            List<String> result = new ArrayListEx<>();
            for (ConfigDataEntry field : fieldList) {
                if (field.isMultiLanguage()) {
                    result.add(field.getName());
                }
            }
            multiLanguageFieldNames = result;
        }
        return Collections.unmodifiableList(multiLanguageFieldNames);
    }

    public List<String> getArrayFieldNames() {
        if (arrayFieldNames == null) {
            List<String> result = new ArrayListEx<>();
            for (ConfigDataEntry field : fieldList) {
                if (field.isArray()) {
                    result.add(field.getName());
                }
            }
            arrayFieldNames = result;
        }
        return Collections.unmodifiableList(arrayFieldNames);
    }

    public Set<String> getCaseInsensitiveFieldNames() {
        if (caseInsensitiveFieldNames == null) {
            // LinkedHashSet keeps field order and holds a name only once.
            Set<String> result = new LinkedHashSet<>();
            for (ConfigDataEntry field : fieldList) {
                if (field.isCaseInsensitive()) {
                    result.add(field.getName());
                }
            }
            caseInsensitiveFieldNames = result;
        }
        return Collections.unmodifiableSet(caseInsensitiveFieldNames);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public String getOrigin() {
        return origin;
    }

    public EnumSet<EtkDataBaseTableUserOptions> getUserOptions() {
        return userOptions;
    }

    public void setUserOptions(EnumSet<EtkDataBaseTableUserOptions> userOptions) {
        this.userOptions = userOptions;
    }

    public boolean isNameChangeable() {
        // Tables with teNameFix in their properties may not be renamed; isSystemTable is the
        // inverse.
        return !properties.contains(DBTableProperties.teNameFix);
    }

    /**
     * Systemtabellen sind die vom System vorgegebenen Tabellen; ihr Name ist fest ({@link DBTableProperties#teNameFix}),
     * während Tabellen, die bei Bedarf angelegt werden, umbenannt werden können
     */
    public boolean isSystemTable() {
        return !isNameChangeable();
    }

    public List<IndexDefinition> getAllKeys() {
        // Builds a new list on each call, with unique keys first and then indexes; changing it
        // does not change the table.
        List<IndexDefinition> tmp = new ArrayList<>();
        tmp.addAll(uniqueKeys);
        tmp.addAll(indexes);
        return tmp;
    }

    /**
     * Returns the live list; adding through it does not reset the primary-key cache, unlike
     * addIndex.
     */
    public List<IndexDefinition> getIndexes() {
        return indexes;
    }

    /**
     * Picks the first definition marked unique, searching uniqueKeys before indexes; entries in
     * uniqueKeys not marked unique are skipped. E.g. no unique keys and indexes [non-unique A,
     * unique B] returns B, and null is returned if none is unique.
     */
    public IndexDefinition getPrimaryKey() {
        for (IndexDefinition indexDefinition : uniqueKeys) {
            if (indexDefinition.isUnique()) {
                return indexDefinition;
            }
        }
        for (IndexDefinition indexDefinition : indexes) {
            if (indexDefinition.isUnique()) {
                return indexDefinition;
            }
        }
        return null;
    }

    public List<String> getPrimaryKeyFields() {
        // With no primary key an empty list is cached, so getPrimaryKey is not searched again
        // until a reset.
        if (primaryKeyFields == null) {
            ArrayListEx<String> result = new ArrayListEx<>();
            IndexDefinition primaryKey = getPrimaryKey();
            if (primaryKey != null) {
                result.addAll(primaryKey.getFields());
            }
            this.primaryKeyFields = result;
        }
        return Collections.unmodifiableList(primaryKeyFields);
    }


    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        // Attributname
        result.append("name='");
        result.append(this.name);
        result.append("'");


        return result.toString();
    }

    public String getDbName() {
        return dbName;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares name, origin, dbName, virtual, the fields, the derived multi-language and array
        // names, unique keys and indexes; properties, userOptions and fieldTypes are not compared.
        // The getters build the caches of both tables as a side effect.
        if (obj instanceof DbAttributeTable) {
            DbAttributeTable other = (DbAttributeTable)obj;
            if (!name.equals(other.name))
                return false;
            if (!origin.equals(other.origin))
                return false;
            if (!dbName.equals(other.dbName))
                return false;
            if (virtual != other.virtual)
                return false;
            if (!Utils.equalLists(fieldList, other.fieldList))
                return false;
            if (!Utils.equalLists(getMultiLanguageFieldNames(), other.getMultiLanguageFieldNames()))
                return false;
            if (!Utils.equalLists(getArrayFieldNames(), other.getArrayFieldNames()))
                return false;
            if (!Utils.equalLists(uniqueKeys, other.uniqueKeys)) {
                return false;
            }
            if (!Utils.equalLists(indexes, other.indexes)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    //
    // Zugriffe unter weiteren Namen
    //

    public List<ConfigDataEntry> getFields() {
        return getFieldList();
    }

    public List<ConfigDataEntry> getEntries() {
        return getFieldList();
    }

    public List<ConfigDataEntry> getAttributes() {
        return getFieldList();
    }

    public List<ConfigDataEntry> getFieldDefinitions() {
        return getFieldList();
    }

    public void setFields(List<ConfigDataEntry> fieldList) {
        setFieldList(fieldList);
    }

    public ConfigDataEntry getFieldAt(int index) {
        return getField(index);
    }

    public ConfigDataEntry getAttribute(int index) {
        return getField(index);
    }

    public ConfigDataEntry getFieldDescription(String fieldName) {
        return getFieldByName(fieldName);
    }

    public ConfigDataEntry findField(String fieldName) {
        return getFieldByName(fieldName);
    }

    public ConfigDataEntry getEntry(String fieldName) {
        return getFieldByName(fieldName);
    }

    public String[] getFieldNameArray(boolean includeAll) {
        return getFieldNamesArray(includeAll);
    }

    public List<String> getBlobFields() {
        return getBlobFieldNames();
    }

    public List<String> getArrayFields() {
        return getArrayFieldNames();
    }

    public List<String> getMultiLanguageFields() {
        return getMultiLanguageFieldNames();
    }

    public Set<String> getCaseInsensitiveFields() {
        return getCaseInsensitiveFieldNames();
    }

    public IndexDefinition getPrimaryIndex() {
        return getPrimaryKey();
    }

    public IndexDefinition getPrimaryKeyIndex() {
        return getPrimaryKey();
    }

    public List<String> getPrimaryKeys() {
        return getPrimaryKeyFields();
    }

    /**
     * Alle Schlüssel- und Indexdefinitionen, siehe {@link #getAllKeys()}
     */
    public List<IndexDefinition> getIndexDefinitions() {
        return getAllKeys();
    }

    public List<IndexDefinition> getIndexList() {
        return getAllKeys();
    }

    public EnumSet<DBTableProperties> getTableProperties() {
        return getProperties();
    }

    public void setTableProperties(EnumSet<DBTableProperties> properties) {
        setProperties(properties);
    }

    public boolean hasUserOptions() {
        // The null check is needed because setUserOptions stores whatever it is given, including
        // null.
        return (userOptions != null) && !userOptions.isEmpty();
    }

    /**
     * Ist die Tabelle für ein Update markiert ({@link EtkDataBaseTableUserOptions#useInUpdate}, Einstellung
     * "UserOptions/UseInUpdate")?
     */
    public boolean isMarked() {
        return (userOptions != null) && userOptions.contains(EtkDataBaseTableUserOptions.useInUpdate);
    }

    /**
     * Beschreibung für Tabellen ohne eigene Beschreibung ({@link #getOrigin()} leer): Systemtabellen bringen ihre
     * Beschreibung aus der Version mit, Tabellen aus der Konfiguration sind benutzerdefiniert.
     */
    public String getDefaultDescription() {
        // Returns "!!"-prefixed strings, the same form ConfigDataEntry passes to Translator as
        // display names.
        if (isSystemTable()) {
            return "!!Systemtabelle";
        }
        return "!!Benutzerdefinierte Tabelle";
    }


    /**
     * Lokale Tabellen werden nicht in der Datenbank angelegt, siehe {@link #isVirtual()}
     */
    public boolean isLocal() {
        return isVirtual();
    }

    public void addUserIndex(IndexDefinition index) {
        // Goes through addIndex, so the primary-key cache is reset.
        addIndex(index);
    }

    public List<IndexDefinition> getUserIndexes() {
        return getIndexes();
    }

}
