/*
 * Converts one database attribute into a transfer object and back again. The object holds the
 * attribute's name, its type (left null for STRING), its string value and, for multi-language and
 * array attributes, a serialized text or array. When asked, it also keeps the previous database
 * values, which are used for change tracking. The constructor captures this state, loading old
 * texts or arrays through the given provider, and createDBDataObjectAttribute rebuilds an
 * attribute from the stored fields. cloneMe and merge combine several snapshots of the same
 * attribute, and isValueModified compares the old and current parts by effective type.
 */
package de.cyvelix.framework.modules.db.serialization;

import com.owlike.genson.annotation.JsonIgnore;

import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttribute;
import de.cyvelix.framework.modules.db.ExtendedDataTypeProvider;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;

import org.apache.commons.codec.binary.Base64;

/**
 * Repräsentiert ein serialisierte {@link DBDataObjectAttribute} und bildet die Basis eines REST-Transferobjekts.
 */
public class SerializedDBDataObjectAttribute implements SerializedDBDataObjectInterface {

    private String name;
    /**
     * A null type means STRING, so code that needs the effective type must call calculateType
     * rather than getType.
     */
    private DBDataObjectAttribute.TYPE type;
    /**
     * Holds getAsString of the source attribute for every type. For BLOB it is decoded as Base64
     * in convertValueToBlob, and for ARRAY it is passed to createDataArray.
     */
    private String value;
    /**
     * Set only for MULTI_LANGUAGE attributes whose text could be obtained.
     */
    private SerializedEtkMultiSprache multiLanguage;
    /**
     * Set only for ARRAY attributes whose array is non-null and non-empty.
     */
    private SerializedEtkDataArray array;
    /**
     * Filled only when changed values are requested and the old string differs from value;
     * otherwise it stays null.
     */
    private String oldValue;
    private SerializedEtkMultiSprache oldMultiLanguage;
    private SerializedEtkDataArray oldArray;
    /**
     * The constructor does not fill userId or dateTime; they come from the setters, are copied by
     * cloneMe and are overwritten by merge.
     */
    private String userId;
    private String dateTime;
    /**
     * When true, isValueModified reports false regardless of the stored values, and merge ANDs
     * this flag with the other attribute's flag.
     */
    private boolean notModified;
    private boolean isVirtual;

    ExtendedDataTypeProvider extendedDataTypeProvider;

    /**
     * Used by cloneMe; every field starts null or false.
     */
    public SerializedDBDataObjectAttribute() {
    }

    /**
     * Erzeugt eine serialisierte {@link DBDataObjectAttribute} aus einem {@link DBDataObjectAttribute}.
     * Bei {@code withChangedValues} ist optional hinterlegt ob die {@link DBDataObjectAttribute} geändert ist.
     * Dann muss auch {@code dbAttribute} angegeben sein und ggf. auch ein {@link ExtendedDataTypeProvider} für
     * erweiterte Datentypen.
     *
     * @param attribute
     * @param dbAttribute
     * @param currentExtendedDataTypeProvider
     * @param withChangedValues
     * @param notModified
     */
    public SerializedDBDataObjectAttribute(DBDataObjectAttribute attribute, DBDataObjectAttribute dbAttribute, ExtendedDataTypeProvider currentExtendedDataTypeProvider, boolean withChangedValues, boolean notModified) {
        this.notModified = notModified;
        this.name = attribute.getName();
        this.isVirtual = attribute.isVirtual();
        DBDataObjectAttribute.TYPE attributeType = attribute.getType();
        if (attributeType != DBDataObjectAttribute.TYPE.STRING) { // STRING ist der Standard-Typ und wird nicht serialisiert
            // Because STRING leaves type null, createDBDataObjectAttribute falls back to STRING
            // when it rebuilds the attribute.
            this.type = attributeType;
        }
        this.value = attribute.getAsString();
        EtkMultiSprache value = null;
        EtkDataArray array = null;
        if (attributeType == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
            // The attribute's logging flag is switched off only for this load and restored in the
            // finally block, so the attribute keeps its original setting even if loading throws.
            boolean logLoadCompleteMultiLangIfNeeded = attribute.isLogLoadCompleteMultiLangIfNeeded();
            attribute.setLogLoadCompleteMultiLangIfNeeded(false);
            try {
                value = attribute.getAsMultiLanguage(currentExtendedDataTypeProvider, true);
                // Nur wenn der Wert auch wirklich gesetzt ist, wird die MultiLang tatsächlich serialisiert
            } finally {
                attribute.setLogLoadCompleteMultiLangIfNeeded(logLoadCompleteMultiLangIfNeeded);
            }
            if (value != null) {
                // The second argument records whether the provider reports this text as stored in
                // the database; without a provider it is false.
                this.multiLanguage = new SerializedEtkMultiSprache(value, currentExtendedDataTypeProvider != null ? currentExtendedDataTypeProvider.isMultiLanguageExistsInDB(attribute) : false);
            }
        } else if (attributeType == DBDataObjectAttribute.TYPE.ARRAY) {
            array = attribute.getAsArray(currentExtendedDataTypeProvider);
            // Nur wenn der Wert auch wirklich gesetzt ist, wird das Array tatsächlich serialisiert
            if ((array != null) && !array.isEmpty()) {
                // An empty array is treated like an unset one, so the field stays null and isEmpty
                // reports true.
                this.array = new SerializedEtkDataArray(array);
            }
        }
        if (withChangedValues) {
            String oldValue = null;
            EtkMultiSprache oldMultiLanguage = null;
            EtkDataArray oldArray = null;
            // Without a dbAttribute every old value stays null, so this.oldValue ends up null
            // whatever the current value is.
            if (dbAttribute != null) {
                oldValue = dbAttribute.getAsString();
                if (attributeType == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                    if (currentExtendedDataTypeProvider != null) {
                        // The old text is loaded only when dbAttribute does not already hold a
                        // multi-language value. Otherwise oldMultiLanguage stays null and no old
                        // text is recorded.
                        if ((dbAttribute.getType() != DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) || (dbAttribute.getValue() == null)) {
                            // dbAttribute is cleared before loading. The loaded text is written
                            // back only when its text id matches the current serialized one, so on
                            // a mismatch dbAttribute keeps a null multi-language value.
                            dbAttribute.setValueAsMultiLanguage(null, DBActionOrigin.FROM_DB);
                            oldMultiLanguage = currentExtendedDataTypeProvider.loadMultiLanguageFromDB(dbAttribute);
                            // A current value that was not serialized counts as having no text id;
                            // this assumes the provider returned a non-null text.
                            if (Utils.equalsNullSafe(oldMultiLanguage.getTextId(), (multiLanguage != null) ? multiLanguage.getTextId() : null)) {
                                dbAttribute.setValueAsMultiLanguage(oldMultiLanguage, DBActionOrigin.FROM_DB);
                            }
                        }
                    }
                } else if (attributeType == DBDataObjectAttribute.TYPE.ARRAY) {
                    if (currentExtendedDataTypeProvider != null) {
                        if ((dbAttribute.getType() != DBDataObjectAttribute.TYPE.ARRAY) || (dbAttribute.getValue() == null)) {
                            dbAttribute.setValueAsArray(null, DBActionOrigin.FROM_DB);
                            oldArray = currentExtendedDataTypeProvider.loadArrayFromDB(dbAttribute);
                            // Unlike the text case, the loaded array is always written back into
                            // dbAttribute, even when it is null.
                            dbAttribute.setValueAsArray(oldArray, DBActionOrigin.FROM_DB);
                        }
                    }
                }
            }
            // For example, a value of "X" with an old value of "X" leaves oldValue null, while an
            // old value of "Y" stores "Y".
            if (!Utils.equalsNullSafe(this.value, oldValue)) {
                this.oldValue = oldValue;
            }
            if (attributeType == DBDataObjectAttribute.TYPE.MULTI_LANGUAGE) {
                // Here value is the local EtkMultiSprache declared above, which shadows the string
                // field, so the old text is compared with the unserialized current text.
                if ((oldMultiLanguage != null) && !Utils.equalsNullSafe(value, oldMultiLanguage)) {
                    // The database existence flag is taken from dbAttribute here, whereas for the
                    // current text it comes from attribute.
                    this.oldMultiLanguage = new SerializedEtkMultiSprache(oldMultiLanguage, currentExtendedDataTypeProvider != null ? currentExtendedDataTypeProvider.isMultiLanguageExistsInDB(dbAttribute) : false);
                }
            } else if (attributeType == DBDataObjectAttribute.TYPE.ARRAY) {
                // Empty old arrays are not recorded, which matches the rule for the current array.
                if ((oldArray != null) && !oldArray.isEmpty() && !Utils.equalsNullSafe(array, oldArray)) {
                    this.oldArray = new SerializedEtkDataArray(oldArray);
                }
            }
        }
    }

    /**
     * Scalar fields are copied by assignment. The nested multi-language and array parts, old and
     * current, are copied through their own cloneMe, so changing them in the copy does not touch
     * the source.
     */
    public SerializedDBDataObjectAttribute cloneMe() {
        SerializedDBDataObjectAttribute result = new SerializedDBDataObjectAttribute();
        result.name = name;
        result.type = type;
        result.value = value;
        result.notModified = notModified;
        result.isVirtual = isVirtual;
        if (multiLanguage != null) {
            result.multiLanguage = multiLanguage.cloneMe();
        }
        if (array != null) {
            result.array = array.cloneMe();
        }
        result.oldValue = oldValue;
        if (oldMultiLanguage != null) {
            result.oldMultiLanguage = oldMultiLanguage.cloneMe();
        }
        if (oldArray != null) {
            result.oldArray = oldArray.cloneMe();
        }
        result.userId = userId;
        result.dateTime = dateTime;
        return result;
    }

    public void merge(SerializedDBDataObjectAttribute otherAttribute) {
        // A mismatch in name, virtual flag or effective type is only logged, and the merge still
        // goes ahead.
        if (!Utils.equalsNullSafe(name, otherAttribute.name) || (isVirtual != otherAttribute.isVirtual)
                || !Utils.equalsNullSafe(calculateType(), otherAttribute.calculateType())) {
            Logger2.getInstance().logError("Invalid " + SerializedDBDataObjectAttribute.class.getSimpleName()
                    + " for merging \"" + name + ", " + calculateType() + "\" with \"" + otherAttribute.name + ", "
                    + otherAttribute.calculateType() + "\"");
        }
        // The other attribute's current value, text and array replace these by reference, without
        // copying.
        this.value = otherAttribute.value;
        this.multiLanguage = otherAttribute.multiLanguage;
        this.array = otherAttribute.array;
        // Old values are filled in only while this attribute is unmodified, and only where still
        // null. A modified attribute keeps its own old values, including null ones.
        if (notModified) {
            if (oldValue == null) {
                oldValue = otherAttribute.oldValue;
            }
            if (oldMultiLanguage == null) {
                oldMultiLanguage = otherAttribute.oldMultiLanguage;
            }
            if (oldArray == null) {
                oldArray = otherAttribute.oldArray;
            }
        }
        userId = otherAttribute.userId;
        dateTime = otherAttribute.dateTime;
        // The result counts as unmodified only if both attributes were.
        notModified = notModified && otherAttribute.notModified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DBDataObjectAttribute.TYPE getType() {
        return type;
    }

    /**
     * Returns STRING for a null type, because the constructor never stores STRING explicitly.
     */
    public DBDataObjectAttribute.TYPE calculateType() {
        if (type != null) {
            return type;
        }
        return DBDataObjectAttribute.TYPE.STRING; // STRING ist der Standard
    }

    public void setType(DBDataObjectAttribute.TYPE type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public SerializedEtkMultiSprache getMultiLanguage() {
        return multiLanguage;
    }

    public void setMultiLanguage(SerializedEtkMultiSprache multiLanguage) {
        this.multiLanguage = multiLanguage;
    }

    public SerializedEtkDataArray getArray() {
        return array;
    }

    public void setArray(SerializedEtkDataArray array) {
        this.array = array;
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public SerializedEtkMultiSprache getOldMultiLanguage() {
        return oldMultiLanguage;
    }

    public void setOldMultiLanguage(SerializedEtkMultiSprache oldMultiLanguage) {
        this.oldMultiLanguage = oldMultiLanguage;
    }

    public SerializedEtkDataArray getOldArray() {
        return oldArray;
    }

    public void setOldArray(SerializedEtkDataArray oldArray) {
        this.oldArray = oldArray;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean isNotModified() {
        return notModified;
    }

    public void setNotModified(boolean notModified) {
        this.notModified = notModified;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setVirtual(boolean aVirtual) {
        isVirtual = aVirtual;
    }

    @JsonIgnore
    public boolean isEmpty() {
        // Emptiness is judged by the effective type. Any type other than the four listed returns
        // true.
        switch (calculateType()) {
            case STRING:
            case BLOB:
                return StringUtil.allEmpty(getValue());
            case MULTI_LANGUAGE:
                return (getMultiLanguage() == null) || getMultiLanguage().isEmpty();
            case ARRAY:
                return (getArray() == null) || getArray().isEmpty();
        }
        return true;
    }

    /**
     * Ist zur {@link DBDataObjectAttribute} der Value geändert?
     *
     * @return
     */
    @JsonIgnore
    public boolean isValueModified() {
        // The notModified flag takes precedence; otherwise the old and current parts that match
        // the effective type are compared with null-safe equality.
        if (isNotModified()) {
            return false;
        }
        switch (calculateType()) {
            case STRING:
            case BLOB:
                return !Utils.equalsNullSafe(getOldValue(), getValue());
            case MULTI_LANGUAGE:
                return !Utils.equalsNullSafe(getOldMultiLanguage(), getMultiLanguage());
            case ARRAY:
                return !Utils.equalsNullSafe(getOldArray(), getArray());
        }
        return false;
    }

    public byte[] convertValueToBlob() {
        // The string value is decoded as Base64 into the blob bytes.
        return Base64.decodeBase64(getValue());
    }

    /**
     * Erstellt eine {@link DBDataObjectAttribute} mit einem bereits gesetzten Wert aus dieser serialisierten Variante.
     *
     * @return
     */
    public DBDataObjectAttribute createDBDataObjectAttribute(ExtendedDataTypeProvider extendedDataTypeProvider) {
        DBDataObjectAttribute result = null;
        // A null type is handled exactly like STRING. Any type outside the four cases leaves
        // result null, and null is returned.
        if (getType() == null) {
            // STRING ist der Standardtyp und wird beim Serialisieren nicht gesetzt.
            result = new DBDataObjectAttribute(getName(), DBDataObjectAttribute.TYPE.STRING, isVirtual());
            result.setValueAsString(getValue(), DBActionOrigin.FROM_DB);
        } else {
            switch (getType()) {
                case STRING:
                    result = new DBDataObjectAttribute(getName(), DBDataObjectAttribute.TYPE.STRING, isVirtual());
                    result.setValueAsString(getValue(), DBActionOrigin.FROM_DB);
                    break;
                case BLOB:
                    result = new DBDataObjectAttribute(getName(), DBDataObjectAttribute.TYPE.BLOB, isVirtual());
                    result.setValueAsBlob(convertValueToBlob(), DBActionOrigin.FROM_DB);
                    break;
                case MULTI_LANGUAGE:
                    result = new DBDataObjectAttribute(getName(), DBDataObjectAttribute.TYPE.MULTI_LANGUAGE, isVirtual());
                    EtkMultiSprache multiLanguage = null;
                    SerializedEtkMultiSprache serializedWert = getMultiLanguage();
                    if (serializedWert != null) {
                        multiLanguage = serializedWert.createMultiLanguage(extendedDataTypeProvider);
                    }
                    // The value is set even when no serialized text exists, so the attribute then
                    // holds an explicit null multi-language value.
                    result.setValueAsMultiLanguage(multiLanguage, DBActionOrigin.FROM_DB);
                    if (multiLanguage != null) {
                        // The text id is applied together with the string value only when a text
                        // could be rebuilt.
                        result.setTextIdForMultiLanguage(getValue(), multiLanguage.getTextId(), DBActionOrigin.FROM_DB);
                    }
                    break;
                case ARRAY:
                    result = new DBDataObjectAttribute(getName(), DBDataObjectAttribute.TYPE.ARRAY, isVirtual());
                    EtkDataArray array = null;
                    SerializedEtkDataArray serializedArray = getArray();
                    if (serializedArray != null) {
                        // The array is rebuilt from its serialized form together with the string
                        // value, and its array id is then applied to the attribute.
                        array = serializedArray.createDataArray(getValue());
                    }
                    result.setValueAsArray(array, DBActionOrigin.FROM_DB);
                    if (array != null) {
                        result.setIdForArray(array.getArrayId(), DBActionOrigin.FROM_DB);
                    }
                    break;
            }
        }
        return result;
    }

    @Override
    public void beforeSaving() {
        // Only the current multi-language part takes part in the save hooks; arrays and old values
        // are not forwarded.
        if (multiLanguage != null) {
            multiLanguage.beforeSaving();
        }
    }

    @Override
    public void afterSaving() {
        if (multiLanguage != null) {
            multiLanguage.afterSaving();
        }
    }


}
