/*
 * Holds a record's attributes as an insertion-ordered map from name to DBDataObjectAttribute and
 * tracks whether the set was changed. Data comes in through getFromRecord, assign, addField or
 * addFields and goes out as an EtkRecord through getAsRecord. Each mutator takes a DBActionOrigin:
 * FROM_DB changes never set the modified flag, and FROM_EDIT is logged as an error but still
 * carried out. getField, fieldExists and deleteField uppercase names through getNameUppercase,
 * while get, put, containsKey, containsFields and indexOfField use the name exactly as given.
 */
package de.cyvelix.framework.modules.db;

import com.owlike.genson.annotation.JsonProperty;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.misc.id.IdWithType;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBDataObjectAttributes implements RESTfulTransferObjectInterface, Serializable {

    /**
     * Insertion order matters, because getAsRecord and indexOfField both follow it; only this map
     * is marked for JSON, not the modified flag.
     */
    @JsonProperty
    private LinkedHashMap<String, DBDataObjectAttribute> attributes;
    /**
     * Collection-level dirty flag, set for added or removed fields when the origin is not FROM_DB;
     * isModified also checks each attribute's own flag.
     */
    private boolean modified;

    public DBDataObjectAttributes() {
        super();
        attributes = new LinkedHashMap<String, DBDataObjectAttribute>();
        modified = false;
    }

    /**
     * Der Attributname muss übergeben werden ({@link de.cyvelix.framework.modules.db.DBDataObjectAttribute#getNameUppercase} wird nicht gerufen!
     */
    public DBDataObjectAttribute get(String name) {
        return attributes.get(name);
    }

    /**
     * Der Attributname muss übergeben werden ({@link de.cyvelix.framework.modules.db.DBDataObjectAttribute#getNameUppercase} wird nicht gerufen!
     */
    public DBDataObjectAttribute put(String name, DBDataObjectAttribute attribute) {
        return attributes.put(name, attribute);
    }

    public DBDataObjectAttribute remove(String name) {
        return attributes.remove(name);
    }

    public void clear() {
        attributes.clear();
    }

    public boolean containsKey(String name) {
        return attributes.containsKey(name);
    }

    public Set<Map.Entry<String, DBDataObjectAttribute>> entrySet() {
        return attributes.entrySet();
    }

    public Set<String> keySet() {
        return attributes.keySet();
    }

    public Collection<DBDataObjectAttribute> values() {
        return attributes.values();
    }

    public int size() {
        return attributes.size();
    }

    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    /**
     * A null record yields null. Every field is new to the fresh result, so any origin other than
     * FROM_DB leaves the result marked modified.
     */
    public static DBDataObjectAttributes getFromRecord(EtkRecord attributesRecord, DBActionOrigin origin) {
        if (attributesRecord == null) {
            return null;
        }
        DBDataObjectAttributes result = new DBDataObjectAttributes();
        for (EtkRecordField field : attributesRecord.getFields()) {
            DBDataObjectAttribute attribute = DBDataObjectAttribute.getFromRecordField(field);
            result.addField(attribute, origin);
        }
        return result;
    }

    /**
     * Clearing the map does not reset modified, so a FROM_DB assign onto a modified instance stays
     * modified.
     */
    public void assign(DBDataObjectAttributes source, DBActionOrigin origin) {
        attributes.clear();
        addFields(source, origin);
    }

    /**
     * Es handelt sich immer um einen Copy-Konstruktor!
     */
    public DBDataObjectAttributes cloneMe(DBActionOrigin origin) {
        // The flag is set after assign, so the result copies this instance's modified state and
        // whatever assign set for the given origin is discarded.
        DBDataObjectAttributes result = new DBDataObjectAttributes();
        result.assign(this, origin);
        result.modified = modified;
        return result;
    }

    public int getFieldCount() {
        return attributes.size();
    }

    public Collection<DBDataObjectAttribute> getFields() {
        return attributes.values();
    }

    public DBDataObjectAttribute getField(String name) {
        return getField(name, true);
    }

    /**
     * The lookup and the DBException message both use the uppercased name; with
     * exceptionIfNotFound false, a missing field gives null.
     */
    public DBDataObjectAttribute getField(String name, boolean exceptionIfNotFound) {
        name = DBDataObjectAttribute.getNameUppercase(name);
        DBDataObjectAttribute result = attributes.get(name);
        if (exceptionIfNotFound && (result == null)) {
            throw new DBException(name);
        } else {
            return result;
        }
    }

    /**
     * Throws DBException if the field is missing, since it uses the throwing getField overload.
     */
    public String getFieldValue(String name) {
        return getField(name).getAsString();
    }

    /**
     * Values follow the iteration order of fields; a single unknown name throws DBException and no
     * partial array is returned.
     */
    public String[] getFieldValuesAsArray(Collection<String> fields) {
        String[] result = new String[fields.size()];
        int i = 0;
        for (String field : fields) {
            result[i++] = getFieldValue(field);
        }
        return result;
    }

    public boolean fieldExists(String name) {
        return attributes.containsKey(DBDataObjectAttribute.getNameUppercase(name));
    }

    /**
     * The caller must pass an already-uppercased name, because no conversion is applied here.
     */
    public boolean fieldInUppercaseExists(String name) {
        return attributes.containsKey(name);
    }

    /**
     * Linear scan in insertion order with an exact, case-sensitive match, e.g. keys A, B, C and
     * name "B" give 1 and an absent name gives -1; a null name throws NullPointerException.
     */
    public int indexOfField(String name) {
        int result = 0;
        for (String fieldName : attributes.keySet()) {
            if (name.equals(fieldName)) {
                return result;
            }
            result++;
        }
        return -1;
    }

    /**
     * The key is field.getName() exactly, without uppercasing. An existing entry with the same key
     * is always replaced, even when its content is equal.
     */
    public void addField(DBDataObjectAttribute field, DBActionOrigin origin) {
        if (origin == DBActionOrigin.FROM_EDIT) {
            Logger2.getInstance().logError("DBDataObjectAttributes.addField() darf nicht mit DBActionOrigin.FROM_EDIT aufgerufen werden! Werte "
                                      + "müssen immer über das dazugehörige DBDataObject verändert werden.");
        }
        DBDataObjectAttribute prevField = attributes.put(field.getName(), field);
        // Nothing is marked for FROM_DB or for an equal replacement. A new key only sets the
        // collection flag, while a changed replacement also marks the new attribute as modified.
        if ((origin != DBActionOrigin.FROM_DB) && ((prevField == null) || !prevField.equalContent(field))) {
            if (prevField != null) {
                field.setModified(true);
            }
            modified = true;
        }
    }

    public void addField(String name, String value, int maxLength, boolean systemManaged, DBActionOrigin origin) {
        if (origin == DBActionOrigin.FROM_EDIT) {
            Logger2.getInstance().logError("DBDataObjectAttributes.addField() darf nicht mit DBActionOrigin.FROM_EDIT aufgerufen werden! Werte "
                                      + "müssen immer über das dazugehörige DBDataObject verändert werden.");
        }
        // After uppercasing, a new name gets a fresh attribute and marks the collection unless the
        // origin is FROM_DB. An existing name keeps its instance, so maxLength and systemManaged
        // are ignored and change tracking is left to setValue.
        name = DBDataObjectAttribute.getNameUppercase(name);
        if (!fieldInUppercaseExists(name)) {
            DBDataObjectAttribute field = new DBDataObjectAttribute(name, maxLength, systemManaged);
            field.setValue(value, origin);
            attributes.put(name, field);
            if (origin != DBActionOrigin.FROM_DB) {
                modified = true;
            }
        } else {
            getField(name).setValue(value, origin);
        }
    }

    public void addField(String name, String value, int maxLength, DBActionOrigin origin) {
        addField(name, value, maxLength, false, origin);
    }

    public void addField(String name, String value, DBActionOrigin origin) {
        addField(name, value, -1, false, origin);
    }

    public void addField(String name, String value, boolean systemManaged, DBActionOrigin origin) {
        addField(name, value, -1, systemManaged, origin);
    }

    /**
     * Each source attribute is wrapped in a newly constructed DBDataObjectAttribute, so this
     * collection never holds the source's own instances. Entries are added in the source's order
     * through the replacing addField.
     */
    public void addFields(DBDataObjectAttributes source, DBActionOrigin origin) {
        if (origin == DBActionOrigin.FROM_EDIT) {
            Logger2.getInstance().logError("DBDataObjectAttributes.addFields() darf nicht mit DBActionOrigin.FROM_EDIT aufgerufen werden! Werte "
                                      + "müssen immer über das dazugehörige DBDataObject verändert werden.");
        }
        for (DBDataObjectAttribute field : source.attributes.values()) {
            addField(new DBDataObjectAttribute(field), origin);
        }
    }

    /**
     * Fields that already exist have their value overwritten with the empty string through
     * setValue rather than being skipped.
     */
    public void addEmptyStringFields(String[] fieldNames, DBActionOrigin origin) {
        for (String fieldName : fieldNames) {
            addField(fieldName, "", origin);
        }
    }

    public void deleteField(String name, DBActionOrigin origin) {
        deleteField(name, true, origin);
    }

    /**
     * When the field is absent and exceptionIfNotFound is false, nothing is removed and the
     * modified flag stays as it was.
     */
    public void deleteField(String name, boolean exceptionIfNotFound, DBActionOrigin origin) {
        if (origin == DBActionOrigin.FROM_EDIT) {
            Logger2.getInstance().logError("DBDataObjectAttributes.deleteField() darf nicht mit DBActionOrigin.FROM_EDIT aufgerufen werden! Werte "
                                      + "müssen immer über das dazugehörige DBDataObject verändert werden.");
        }
        DBDataObjectAttribute field = getField(name, exceptionIfNotFound);
        if (field != null) {
            attributes.remove(DBDataObjectAttribute.getNameUppercase(name));
            if (origin != DBActionOrigin.FROM_DB) {
                modified = true;
            }
        }
    }

    /**
     * Names are matched exactly, with no uppercasing, so an empty array gives true.
     */
    public boolean containsFields(String[] fieldNames) {
        for (String attribName : fieldNames) {
            if (!attributes.containsKey(attribName)) {
                return false;
            }
        }
        return true;
    }

    public boolean containsFields(Collection<String> fieldNames) {
        return containsFields(ArrayUtil.toStringArray(fieldNames));
    }

    /**
     * Fields and values are paired by index, e.g. {A, B} with {"1", "2"} needs A to equal "1" and
     * B to equal "2". A length mismatch is only checked after the existence test, and a null value
     * throws NullPointerException.
     */
    public boolean containsEqualFields(String[] compareFields, String[] compareValues) {
        if (!containsFields(compareFields)) {
            return false;
        }
        if (compareFields.length != compareValues.length) {
            return false;
        }
        for (int i = 0; i < compareFields.length; i++) {
            if (!compareValues[i].equals(getField(compareFields[i]).getAsString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The pairing depends on both collections iterating in matching order.
     */
    public boolean containsEqualFields(Collection<String> compareFields, Collection<String> compareValues) {
        return containsEqualFields(ArrayUtil.toStringArray(compareFields), ArrayUtil.toStringArray(compareValues));
    }

    /**
     * Compares field values as strings, skipping excluded names and, if excludeTimeStamp is set,
     * T_STAMP. A field missing on one side is tolerated when needFullEquality is false or its value
     * is "".
     */
    public boolean isTheSame(DBDataObjectAttributes source, List<String> excludeFieldList, boolean excludeTimeStamp, boolean needFullEquality) {
        boolean result = true;
        // A second pass over source is needed when the counts differ or when one of this
        // instance's fields is missing from source, because source may then hold fields this pass
        // never sees.
        boolean needIteratesSecond = false;
        if (source.getFieldCount() != getFieldCount()) {
            needIteratesSecond = true;
        }

        // erst mal alle Felder durchgehen, mit denen das ursprüngliche Objekt geladen wurde
        for (DBDataObjectAttribute field : attributes.values()) {
            if ((((excludeFieldList != null) && (excludeFieldList.indexOf(field.getName()) >= 0)) || (excludeTimeStamp && field.getName().equals(
                    "T_STAMP")))) {
                continue;
            }
            // getField uppercases the name, so the lookup in source is done under the uppercased
            // key.
            DBDataObjectAttribute sourceField = source.getField(field.getName(), false);
            if (sourceField != null) {
                if (!field.getAsString().equals(sourceField.getAsString())) {
                    result = false;
                    break;
                }
            } else {
                needIteratesSecond = true;
                // A missing field is accepted when full equality is not required or its value is
                // "". For example, X = "" absent from source does not fail, even with
                // needFullEquality set.
                if (!needFullEquality || field.getAsString().equals("")) {
                    continue;
                }
                result = false;
                break;
            }
        }

        // Hier ist das noch keine sichere Beurteilung, da außerdem die Anzahl der Felder verglichen werden müsste...
        if (result && needIteratesSecond) {

            // nun müssen noch alle Felder des verglichenen Datensatzes geprüft werden, da die FieldCounts unterschiedlich sind...
            for (DBDataObjectAttribute field : source.attributes.values()) {
                if ((((excludeFieldList != null) && (excludeFieldList.indexOf(field.getName()) >= 0)) || (excludeTimeStamp && field.getName().equals(
                        "T_STAMP")))) {
                    continue;
                }
                // Reverse check, applying the same exclusions and the same empty-string tolerance
                // from source's side.
                DBDataObjectAttribute tempField = getField(field.getName(), false);
                if (tempField == null) {
                    if (!needFullEquality || field.getAsString().equals("")) {
                        continue;
                    }
                    result = false;
                    break;
                }
                if (!field.getAsString().equals(tempField.getAsString())) {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    public boolean isTheSame(DBDataObjectAttributes source, String[] excludeFieldList, boolean excludeTimeStamp, boolean needFullEquality) {
        return isTheSame(source, ArrayUtil.toArrayList(excludeFieldList), excludeTimeStamp, needFullEquality);
    }

    /**
     * The collection flag wins; otherwise the first modified attribute gives true. The stored flag
     * is not updated by this check.
     */
    public boolean isModified() {
        if (!modified) {
            for (DBDataObjectAttribute field : attributes.values()) {
                if (field.isModified()) {
                    return true;
                }
            }
        }
        return modified;
    }

    public void markAsModified() {
        this.modified = true;
    }

    /**
     * The collection flag is reset to false whatever loaded is, and loaded is only passed on to
     * each attribute.
     */
    public void setLoaded(boolean loaded) {
        modified = false;
        for (DBDataObjectAttribute field : attributes.values()) {
            field.setLoaded(loaded);
        }
    }

    /**
     * Virtual attributes are left out unless requested. MULTI_LANGUAGE and ARRAY attributes are
     * always written, and other types only when getValue is not null. Field order follows the map.
     */
    public EtkRecord getAsRecord(boolean includeVirtualFields) {
        EtkRecord result = new EtkRecord();
        for (DBDataObjectAttribute attribute : getFields()) {
            if (!includeVirtualFields && attribute.isVirtual()) {
                continue;
            }
            if ((attribute.getType() == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) || (attribute.getType() == DBDataObjectAttribute.TYPE.ARRAY)
                || (attribute.getValue() != null)) {
                result.addField(attribute.getAsRecordField());
            }
        }
        return result;
    }

    /**
     * For each name returned by getUniqueKeys, a missing entry is created as a BLOB attribute
     * under that exact name, then getAsBlob is called with the key values and file type hint. The
     * modified flag is left untouched here.
     */
    public void loadBlobFields(String tableName, String[] keyValues, IdWithType fileTypeHint, DatabaseManager dbManager) {
        for (String name : dbManager.getUniqueKeys(tableName)) {
            DBDataObjectAttribute attrib = attributes.get(name);
            if (attrib == null) {
                attrib = new DBDataObjectAttribute(name, DBDataObjectAttribute.TYPE.BLOB, false, true);
                attributes.put(name, attrib);
            }
            attrib.getAsBlob(tableName, keyValues, fileTypeHint, dbManager);
        }
    }
}
