package de.cyvelix.framework.modules.db;

import com.owlike.genson.annotation.JsonProperty;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectAttribute;
import de.cyvelix.framework.modules.db.serialization.SerializedDBDataObjectState;
import de.cyvelix.framework.modules.gui.misc.logger.LogCategory;
import de.cyvelix.framework.modules.gui.misc.logger.LogType;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;
import de.cyvelix.framework.utils.EtkDataArray;
import de.cyvelix.framework.utils.EtkMultiSprache;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.misc.id.IdWithType;
import de.cyvelix.util.sql.SQLValues;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

/**
 * ACHTUNG!!!
 * Dieses Objekt wird als Teil einer REST-API verwendet.
 * Darum bitte auf folgendes achten:
 * Rückwärtskompatibel:
 * Name und Datentypen eines original Attributes dürfen nicht verändert werden
 * Neue Attribute sind immer erlaubt
 * Es muss auch immer ein @JsonProperty auf dem member stehen.
 */
public class DBDataObjectAttribute implements RESTfulTransferObjectInterface, Serializable {

    // Name (in Großbuchstaben), @JsonProperty auf dem member!
    @JsonProperty
    private String name;

    public static enum TYPE {
        STRING,
        MULTI_LANGUAGE,
        BLOB,
        ARRAY
    }

    // Typ für die Entscheidung, welcher Wert gefragt ist
    // @JsonProperty auf dem member!
    @JsonProperty
    private TYPE type;

    // Länge des Feldes
    // Kein @JsonProperty
    private int length = -1;

    // Wert als String
    // @JsonProperty auf dem member!
    @JsonProperty
    private String value;

    // Wert als Multisprache
    // @JsonProperty auf dem member!
    @JsonProperty
    private MultiLanguageAttribute multiLanguage;

    // Wert als Blob
    // @JsonProperty auf dem member!
    @JsonProperty
    private byte[] blob;

    // Wert als DataArray
    // @JsonProperty auf dem member!
    @JsonProperty
    private EtkDataArray dataArray;

    // Optionale neue ID für einen geänderten Array-Satz
    // @JsonProperty auf dem member!
    @JsonProperty
    private String newArrayId;

    // Wurde der Wert schon einmal geladen?
    // Kein @JsonProperty
    private boolean loaded;

    // Wurde der Wert verändert?
    // Kein @JsonProperty
    private boolean modified;

    // Virtuelles Attribut?
    // @JsonProperty auf dem member!
    @JsonProperty
    private boolean virtual;

    // Feldwert ist NULL
    // @JsonProperty auf dem member!
    @JsonProperty
    private boolean isNull;

    private boolean logLoadCompleteMultiLangIfNeeded = false;


    /**
     * Ermittelt den Attributnamen in (vollständigen) Großbuchstaben, wenn der Name überhaupt Kleinbuchstaben enthält.
     * Gibt andernfalls den Namen unverändert zurück.
     *
     * @param attrName
     * @return
     */
    public static String getNameUppercase(String attrName) {
        // Names are kept in upper case so that lookups and equals() match no matter how the caller
        // wrote the name. A name without lower-case letters is returned as the same instance.
        if (StringUtil.hasLowerCaseInside(attrName)) {
            return attrName.toUpperCase();
        }
        return attrName;
    }

    /**
     * Erzeugt ein DBDataObjectAttribute aus einem EtkRecordField
     *
     * @param recordField
     * @return
     */
    public static DBDataObjectAttribute getFromRecordField(EtkRecordField recordField) {
        DBDataObjectAttribute attribute = new DBDataObjectAttribute(recordField.getFieldName(), recordField.getLength(), false);
        // Only BLOB and STRING can come from a record field; multi-language and array values are
        // never built here. The attribute is marked as loaded, so it starts out unmodified.
        attribute.type = recordField.isBlob() ? TYPE.BLOB : TYPE.STRING;
        attribute.loaded = true;
        if (recordField.isBlob()) {
            attribute.blob = recordField.getAsBlob();
        } else {
            attribute.value = recordField.getAsString();
        }
        return attribute;
    }

    public DBDataObjectAttribute() {
    }

    public DBDataObjectAttribute(String attrName, TYPE type, boolean virtualAttribute) {
        this(attrName, type, virtualAttribute, false);
    }

    public DBDataObjectAttribute(String attrName, TYPE type, boolean virtualAttribute, boolean initWithDefaultValue) {
        name = getNameUppercase(attrName);
        this.type = type;
        virtual = virtualAttribute;
        if (initWithDefaultValue) {
            initWithDefaultValue();
        }
    }

    public DBDataObjectAttribute(String attrName, int length, boolean virtual) {
        name = getNameUppercase(attrName);
        type = TYPE.STRING;
        this.length = length;
        this.virtual = virtual;
    }


    public DBDataObjectAttribute(DBDataObjectAttribute attribute) {
        assign(attribute);
    }

    /**
     * Copies name, type, value and flags, but not length, isNull or newArrayId. Multi-language and
     * array contents are copied into new objects, while a blob array is shared by reference.
     */
    public void assign(DBDataObjectAttribute attribute) {
        name = attribute.getName();
        type = attribute.getType();
        if (getType() == TYPE.MULTI_LANGUAGE) {
            value = attribute.value;
            if (attribute.multiLanguage != null) {
                multiLanguage = new MultiLanguageAttribute();
                // setMultiLanguage must run before assign so that the new wrapper points to this
                // attribute and not to the source.
                setMultiLanguage(multiLanguage);
                multiLanguage.assign(attribute.multiLanguage);
            }
        } else if (getType() == TYPE.ARRAY) {
            value = attribute.value;
            if (attribute.dataArray != null) {
                dataArray = new EtkDataArray();
                dataArray.assign(attribute.dataArray);
            }
        } else if (getType() == TYPE.BLOB) {
            value = null;
            blob = attribute.blob;
        } else {
            value = attribute.getAsString();
        }
        loaded = attribute.isLoaded();
        modified = attribute.isModified();
        virtual = attribute.isVirtual();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
        // Marking the attribute as loaded means it now matches the database, so a pending
        // modification flag is dropped.
        if (loaded) {
            setModified(false);
        }
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Nur für Unterklassen
     *
     * @param modified
     */
    protected void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * withoutTrim only affects the STRING path, where a value of blanks counts as empty unless
     * withoutTrim is true. For MULTI_LANGUAGE a non-null provider may trigger a full load from the
     * database.
     */
    public boolean isEmpty(boolean withoutTrim, ExtendedDataTypeProvider dataTypeProvider) {
        boolean result;
        switch (getType()) {
            case MULTI_LANGUAGE:
                result = ((multiLanguage == null) || multiLanguage.isEmpty(dataTypeProvider));
                break;
            case ARRAY:
                result = ((dataArray == null) || dataArray.getAttributes().isEmpty());
                break;
            case BLOB:
                // The null check goes through getValue(), which for BLOB returns the blob array,
                // so a null blob counts as empty before getAsBlob() is called.
                result = ((getValue() == null) || (getAsBlob().length == 0));
                break;
            default:
                if (!withoutTrim) {
                    result = getAsString().trim().isEmpty();
                } else {
                    result = getAsString().isEmpty();
                }
                break;
        }
        return result;
    }

    /**
     * The default check does not trim and passes no provider, so an incomplete multi-language
     * value is never loaded here.
     */
    public boolean isEmpty() {
        return isEmpty(true, null);
    }

    /**
     * Gibt den Namen des Attributes zurück.
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Setzt den Namen direkt (ohne Umwandlung in Großbuchstaben).
     *
     * @param name
     */
    public void __internal_setName(String name) {
        this.name = name;
    }

    /**
     * Gibt den Wert als Datentyp zurück
     *
     * @return
     */
    public TYPE getType() {
        return type;
    }

    public int getLength() {
        return length;
    }

    public boolean isVirtual() {
        return virtual;
    }

    protected void throwInvalidTypeException(Object value, TYPE correctType) {
        throw new RuntimeException("Wrong value object \"" + value + "\" for DBDataObjectAttribute with name \"" + getName() + "\" of type " + correctType);
    }

    /**
     * Gibt den Wert des Attributes als Object zurück.
     *
     * @return
     */
    public Object getValue() {
        if (getType() == TYPE.MULTI_LANGUAGE) {
            return multiLanguage;
        } else if (getType() == TYPE.ARRAY) {
            return dataArray;
        } else if (getType() == TYPE.BLOB) {
            return blob;
        } else {
            return value;
        }
    }

    /**
     * Gibt den Wert des Attributes als String zurück.
     * <p>
     * Bei einem BLOB wird dieser in einen Base64-codierten String konvertiert!
     *
     * @return
     */
    public String getAsString() {
        // For MULTI_LANGUAGE and ARRAY this returns the stored text number or array ID, not the
        // content. A BLOB is Base64 encoded, for example the bytes {1,2,3} give "AQID".
        switch (getType()) {
            case STRING: {
                if (value != null) {
                    return value;
                } else {
                    return "";
                }
            }
            case MULTI_LANGUAGE: {
                return getMultiLanguageTextNr();
            }
            case ARRAY: {
                return getArrayId();
            }
            case BLOB: {
                if (blob != null) {
                    return Base64.encodeBase64String(blob);
                } else {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Setzt den Wert des Attributes als String
     * <p>
     * Bei einem BLOB wird dieser als Base64-codierter String behandelt!
     *
     * @param value
     * @param origin
     */
    public void setAsString(String value, DBActionOrigin origin) {
        switch (getType()) {
            case STRING:
                setValueAsString(value, origin);
                break;
            case MULTI_LANGUAGE:
                setTextNrForMultiLanguage(value, origin);
                break;
            case ARRAY:
                setIdForArray(value, origin);
                break;
            case BLOB:
                if (value != null) {
                    setValueAsBlob(Base64.decodeBase64(value), origin);
                } else {
                    setValueAsBlob(null, origin);
                }
                break;
        }
    }

    /**
     * Gibt den Wert als Datum zurück (bzw. versucht dies, wenn es ein String ist).
     *
     * @return
     */
    public Calendar getAsDate() {
        // A date is tried first and date-time second; getAsDateTime uses the opposite order. If
        // both parsings fail the result is null.
        Calendar result = null;
        String value = getAsString();
        result = SQLValues.stringToDate(value);
        if (result == null) {
            result = SQLValues.stringToDateTime(value);
        }
        return result;
    }

    /**
     * Gibt den Wert als Datum & Zeit zurück (bzw. versucht dies, wenn es ein String ist).
     *
     * @return
     */
    public Calendar getAsDateTime() {
        Calendar result = null;
        String value = getAsString();
        result = SQLValues.stringToDateTime(value);
        if (result == null) {
            result = SQLValues.stringToDate(value);
        }
        return result;
    }

    public String getArrayId() {
        if (getType() != TYPE.ARRAY) {
            throwInvalidTypeException(getValue(), TYPE.ARRAY);
        }
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    /**
     * Liefert den Wert als {@link EtkDataArray}; lädt diesen bei Bedarf über den dataTypeProvider.
     *
     * @param dataTypeProvider
     * @return
     */
    public EtkDataArray getAsArray(ExtendedDataTypeProvider dataTypeProvider) {
        if (getType() != TYPE.ARRAY) {
            throwInvalidTypeException(getValue(), TYPE.ARRAY);
        }
        // The array is loaded lazily and only once. Without a provider an empty array is cached,
        // and later calls do not try to load it again.
        if (dataArray == null) {
            if (dataTypeProvider != null) {
                dataArray = dataTypeProvider.loadArrayFromDB(this);
            } else {
                dataArray = new EtkDataArray();
            }
        }
        return dataArray;
    }


    /**
     * Setzt die ArrayId, sodass das DataArray für die aktuelle Id geladen werden muss.
     *
     * @param value
     * @param origin
     */
    public void setIdForArray(String value, DBActionOrigin origin) {
        // Goes through the STRING path so the ID is stored in value with change detection, and
        // only afterwards switches the type to ARRAY. The previous dataArray object stays in
        // place.
        setValueAsString(value, origin);
        type = TYPE.ARRAY;
    }

    public void setValueAsArray(EtkDataArray dataArray, DBActionOrigin origin) {
        type = TYPE.ARRAY;
        setValue(dataArray, origin);
    }

    /**
     * Setzt ein Attribut in unserem DataArray Array.
     *
     * @param n
     * @param attr
     * @param dbxtdp
     * @param dbActionOrigin
     */
    public void setArrayAttribute(int n, DBDataObjectAttribute attr, ExtendedDataTypeProvider dbxtdp, DBActionOrigin dbActionOrigin) {
        if (dbActionOrigin == DBActionOrigin.FROM_EDIT) {
            Logger2.getInstance().logError("DBDataObjectAttribute.setArrayAttribute() darf nicht mit DBActionOrigin.FROM_EDIT " +
                                           "aufgerufen werden! Werte müssen immer über das dazugehörige DBDataObject verändert werden.");
        }
        type = TYPE.ARRAY;
        // Values from the database never mark the attribute as modified. An empty array created
        // because there is no provider marks it as modified once, and then skips the comparison.
        boolean modifiedCheck = (dbActionOrigin != DBActionOrigin.FROM_DB);
        if (dataArray == null) {
            if (dbxtdp != null) {
                dataArray = dbxtdp.loadArrayFromDB(this);
            } else {
                // Im Zweifel eine (modifizierte, ungespeicherte) leere Liste erzeugen
                dataArray = new EtkDataArray();
                if (modifiedCheck) {
                    modifiedCheck = false;
                    setModified(true);
                }
            }
        }
        if (modifiedCheck) {
            DBDataObjectAttribute currentAttr = null;
            if (dataArray.getAttributes().size() > n) {
                currentAttr = dataArray.getAttributes().get(n);
            }
            if (!Utils.equalsNullSafe(currentAttr, attr)) {
                setModified(true);
                // An index one past the end appends the attribute.
                setArrayAttributeAt(n, attr);
            }
        } else {
            setArrayAttributeAt(n, attr);
        }
    }

    private void setArrayAttributeAt(int n, DBDataObjectAttribute attr) {
        if (n == dataArray.getAttributes().size()) {
            dataArray.getAttributes().add(attr);
        } else {
            dataArray.getAttributes().set(n, attr);
        }
    }

    public String getNewIdForArray() {
        return newArrayId;
    }

    public void setNewIdForArray(String newArrayId) {
        if (!Utils.equalsNullSafe(this.newArrayId, newArrayId)) {
            setModified(true);
        }
        this.newArrayId = newArrayId;
    }

    /**
     * Gibt die ID eines Multilang zurück.
     *
     * @return
     */
    public String getMultiLanguageTextNr() {
        if (getType() != TYPE.MULTI_LANGUAGE) {
            throwInvalidTypeException(getValue(), TYPE.MULTI_LANGUAGE);
        }
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    /**
     * Gibt die Text-ID vom MultiSprache-Objekt zurück.
     *
     * @return
     */
    public String getMultiLanguageTextId() {
        if (getType() != TYPE.MULTI_LANGUAGE) {
            throwInvalidTypeException(getValue(), TYPE.MULTI_LANGUAGE);
        }

        String textId = null;
        if (multiLanguage != null) {
            textId = multiLanguage.getTextId();
        }
        if (textId != null) {
            return textId;
        } else {
            return "";
        }
    }

    private MultiLanguageAttribute getAsMultiLanguageAttribute() {
        if (getType() != TYPE.MULTI_LANGUAGE) {
            throwInvalidTypeException(getValue(), TYPE.MULTI_LANGUAGE);
        }
        if (multiLanguage == null) {
            setMultiLanguage(new MultiLanguageAttribute());
        }
        return multiLanguage;
    }

    public void setMultiLanguage(MultiLanguageAttribute multiLanguage) {
        this.multiLanguage = multiLanguage;
        multiLanguage.setAttribute(this);
    }

    /**
     * Zugriff auf das interne Objekt ohne ungepufferte DB-Zugriffe
     *
     * @return
     */
    public EtkMultiSprache getAsMultiLanguageInternal() {
        return getAsMultiLanguageAttribute().getValueInternal();
    }

    /**
     * Gibt den Wert als Multisprachobjekt zurück.
     *
     * @param dataTypeProvider
     * @param forceLoad
     * @return
     */
    public EtkMultiSprache getAsMultiLanguage(ExtendedDataTypeProvider dataTypeProvider, boolean forceLoad) {
        if (forceLoad) {
            return getAsMultiLanguageAttribute().getValue(dataTypeProvider);
        } else {
            // Without forceLoad a partly loaded value is returned as it is, and a load happens
            // only when no value exists yet.
            EtkMultiSprache valuePossiblyNotFullyLoaded = getAsMultiLanguageInternal();
            if (valuePossiblyNotFullyLoaded == null) {
                valuePossiblyNotFullyLoaded = getAsMultiLanguageAttribute().getValue(dataTypeProvider);
            }
            return valuePossiblyNotFullyLoaded;
        }
    }

    /**
     * Gibt einen Mulitlang-Text in der Sprache language zurück.
     *
     * @param language
     * @param dataTypeProvider
     * @return
     */
    public String getMultiLanguageText(String language, ExtendedDataTypeProvider dataTypeProvider) {
        return getAsMultiLanguageAttribute().getText(language, dataTypeProvider);
    }


    /**
     * Liefert beim Multi-Language Typ den Text mit der ersten Sprache, die einen nicht leeren Wert liefert
     *
     * @param languages
     * @param dataTypeProvider
     * @return
     */
    public String getMultiLanguageTextWithFallback(List<String> languages, ExtendedDataTypeProvider dataTypeProvider) {
        // Languages are tried in the given order, and each getText call may load from the
        // database. If the list is empty or every text is empty, "" is returned.
        for (String language : languages) {
            String text = getMultiLanguageText(language, dataTypeProvider);
            if (!text.isEmpty()) {
                return text;
            }
        }
        return "";
    }

    /**
     * Gibt den Wert als Boolean zurück
     *
     * @return
     */
    public boolean getAsBoolean() {
        if (getType() == TYPE.STRING) {
            return SQLValues.stringToBoolean(value);
        } else {
            throwInvalidTypeException(getValue(), TYPE.STRING);
            return false;
        }
    }

    /**
     * Gibt den Wert als Integer zurück
     *
     * @return
     */
    public int getAsInteger() {
        if (getType() == TYPE.STRING) {
            return SQLValues.stringToInteger(value);
        } else {
            throwInvalidTypeException(getValue(), TYPE.STRING);
            return 0;
        }
    }

    /**
     * Gibt den Wert als Double zurück
     *
     * @return
     */
    public double getAsDouble() {
        if (getType() == TYPE.STRING) {
            return SQLValues.stringToDouble(value);
        } else {
            throwInvalidTypeException(getValue(), TYPE.STRING);
            return 0.0;
        }
    }

    /**
     * Gibt den Wert als BLOB (ByteArray) zurück
     *
     * @return
     */
    public byte[] getAsBlob() {
        // A STRING value is converted to UTF-16LE bytes, two bytes per character, so "AB" gives
        // {65,0,66,0}. A null STRING value throws a NullPointerException here.
        if (getType() == TYPE.STRING) {
            //Konvertiere den bestehenden String in einen Blob
            try {
                return value.getBytes("UTF-16LE");
            } catch (UnsupportedEncodingException e) {
                //Nicht ganz sauber, aber sollte eigentlich nicht vorkommen, da "UTF-16LE" ein Standard-Zeichensatz ist.
                return new byte[]{};
            }
        } else if (getType() != TYPE.BLOB) {
            throwInvalidTypeException(getValue(), TYPE.BLOB);
        }
        return blob;
    }

    /**
     * Ermittelt den Blob aus dem aktuellen Objekt.
     * Sollte dieser nicht gefüllt sein, wird versucht, diesen zu laden.
     *
     * @param baseTableName
     * @param primaryKey
     * @param newPrimaryKey
     * @param dbLayer
     * @return
     */
    public byte[] getAsBlob(String baseTableName, String[] primaryKey, IdWithType newPrimaryKey,
                            DatabaseManager dbLayer) {
        byte[] result = getAsBlob();
        // The blob is read from the database only when none is held and a new key is given. The
        // result is stored with FROM_DB so that the read does not count as a change.
        if ((result == null) && (newPrimaryKey != null)) {
            String[] newPrimaryKeyAsArray = newPrimaryKey.toStringArrayWithoutType();
            result = dbLayer.readBlob(baseTableName, getName(), primaryKey, newPrimaryKeyAsArray);
            setValueAsBlob(result, DBActionOrigin.FROM_DB);
        }
        return result;
    }

    /**
     * Setzt den Attributwert rein.
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataset-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param value
     * @param origin
     */
    protected void setValue(Object value, DBActionOrigin origin) {
        if (origin == DBActionOrigin.FROM_EDIT) {
            Logger2.getInstance().logError("DBDataObjectAttribute.setValue() darf nicht mit DBActionOrigin.FROM_EDIT " +
                                           "aufgerufen werden! Werte müssen immer über das dazugehörige DBDataObject verändert werden.");
        }
        // Change detection runs only for origins other than FROM_DB, so values read from the
        // database never mark the attribute as modified. The store below still happens for every
        // origin.
        if (origin != DBActionOrigin.FROM_DB) {
            Object oldValue = getValue();
            Object newValue = value;
            switch (getType()) {
                // For MULTI_LANGUAGE the comparison uses the inner EtkMultiSprache, not the
                // wrapper returned by getValue(), because the new value arrives as a bare
                // EtkMultiSprache.
                case MULTI_LANGUAGE: {
                    if (multiLanguage != null) {
                        oldValue = multiLanguage.getValueInternal();
                    }
                    // Wenn beide leer sind (Text-ID ist leer und alle Einträge in @multiLanguage sind leer
                    // oder oldValue == null), dann *keine* Modifizierung durchführen
                    if ((multiLanguage != null)
                        && StringUtil.allEmpty(new String[]{ multiLanguage.getTextId() })
                        && ((multiLanguage.getValueInternal() == null) || multiLanguage.getValueInternal().allStringsAreEmpty())) {
                        oldValue = null;
                    }
                    if (newValue != null) {
                        EtkMultiSprache newEtkMultiSprache = (EtkMultiSprache)newValue;
                        if (StringUtil.allEmpty(new String[]{ newEtkMultiSprache.getTextId() })
                            && (newEtkMultiSprache.allStringsAreEmpty())) {
                            newValue = null;
                        }
                    }
                    break;
                }
                case ARRAY: {
                    // For ARRAY the old value is normalised the same way, so an empty array and
                    // null compare as equal.
                    oldValue = EtkDataArray.getNullForEmptyArray(dataArray);
                    // Wenn beide leer sind (ArrayId ist leer und keine Arrayattribute in dataArray
                    // oder oldValue == null), dann *keine* Modifizierung durchführen
                    if (newValue != null) {
                        EtkDataArray newEtkDataArray = (EtkDataArray)newValue;
                        if (StringUtil.allEmpty(new String[]{ newEtkDataArray.getArrayId() })
                            && (newEtkDataArray.isEmpty())) {
                            newValue = null;
                        }
                    }
                    break;
                }
            }
            // For BLOB the arrays are compared with Arrays.equals, because plain equality on
            // byte[] would compare identity and mark every write as a change. The null replacement
            // only changes the local value; newValue keeps the caller's object, so writing null
            // over an existing empty blob still counts as a change.
            if (getType() == TYPE.BLOB) {
                if (value == null) {
                    value = new byte[0];
                }
                if (!Arrays.equals((byte[])oldValue, (byte[])newValue)) {
                    setModified(true);
                }
            } else if (!Utils.equalsNullSafe(oldValue, newValue)) {
                setModified(true);
            }
        }
        // Any real write clears the NULL flag. setValueAsNull sets the flag only after this point,
        // so its empty write does not clear it again.
        isNull = false;
        switch (getType()) {
            case STRING:
                // A null string is logged, and then rejected by the type check that follows.
                if (value == null) {
                    // Nicht erlaubt!
                    Logger2.getInstance().logError("Null-String nicht erlaubt!");
                }
                if (!(value instanceof String)) {
                    throwInvalidTypeException(value, getType());
                }
                this.value = (String)value;
                blob = null;
                break;
            case MULTI_LANGUAGE:
                if (value != null) {
                    if (!(value instanceof EtkMultiSprache)) {
                        throwInvalidTypeException(value, getType());
                    }
                }
                if (value != null) {
                    MultiLanguageAttribute multiLanguageAttribute = new MultiLanguageAttribute((EtkMultiSprache)value);
                    // When the text ID changes to a non-empty one, the stored text number is reset
                    // to "" and the attribute is marked modified, unless the value comes from the
                    // database. An empty new text ID leaves the text number untouched.
                    if ((multiLanguage == null) || (!StringUtil.isEqual(multiLanguage.getTextId(), multiLanguageAttribute.getTextId()))) {
                        //TextID hat nicht mehr dieselbe Nummer --> modified & value zurücksetzen
                        if (!multiLanguageAttribute.getTextId().isEmpty()) {
                            if (origin != DBActionOrigin.FROM_DB) {
                                setModified(true);
                            }
                            this.value = "";
                        }
                    }
                    setMultiLanguage(multiLanguageAttribute);
                } else {
                    multiLanguage = null;
                }
                break;
            case ARRAY:
                if (value != null) {
                    if (!(value instanceof EtkDataArray)) {
                        throwInvalidTypeException(value, getType());
                    }
                }
                dataArray = (EtkDataArray)value;
                break;
            case BLOB:
                if (value == null) {
                    value = new byte[0];
                }
                if (!(value instanceof byte[])) {
                    throwInvalidTypeException(value, getType());
                }
                this.value = null;
                blob = (byte[])value;
                break;
        }
    }

    /**
     * Setzt den Wert als String
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataSet-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param value
     * @param origin
     */
    public void setValueAsString(String value, DBActionOrigin origin) {
        type = TYPE.STRING;
        setValue(value, origin);
    }

    /**
     * Passing false only clears the flag and keeps the current value. Passing true also stores an
     * empty value of the current type ("" for STRING, otherwise null).
     */
    public void setValueAsNull(boolean nullFlag, DBActionOrigin origin) {
        if (nullFlag) {
            setValue((getType() == TYPE.STRING) ? "" : null, origin);
        }
        isNull = nullFlag;
    }

    /**
     * Markiert das Attribut als Multilang und setzt die ID des Multilangs
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataSet-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param value
     * @param origin
     */
    public void setTextNrForMultiLanguage(String value, DBActionOrigin origin) {
        // Null becomes "", because setValue rejects a null STRING. The type is switched to
        // MULTI_LANGUAGE only after the string has been stored.
        if (value == null) {
            value = "";
        }
        setValueAsString(value, origin);
        type = TYPE.MULTI_LANGUAGE;
    }

    /**
     * Setzt Text-Nummer und Text-ID des Multilangs. Für die Text-Nummer allein
     * {@link #setTextNrForMultiLanguage(String, DBActionOrigin)} verwenden.
     *
     * @param textNr
     * @param textId
     * @param origin
     */
    public void setTextIdForMultiLanguage(String textNr, String textId, DBActionOrigin origin) {
        setTextNrForMultiLanguage(textNr, origin);
        if (multiLanguage == null) {
            setMultiLanguage(new MultiLanguageAttribute());
        }
        // Setting the text ID does not mark the attribute as modified.
        multiLanguage.setTextId(textId);
    }


    /**
     * Setzt den Wert als Multisprachobjekt
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataSet-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param value
     * @param origin
     */
    public void setValueAsMultiLanguage(EtkMultiSprache value, DBActionOrigin origin) {
        type = TYPE.MULTI_LANGUAGE;
        setValue(value, origin);
    }

    /**
     * Setzt einen Wert für eine bestimmte Sprache in das Multisprachobjekt
     * <p>
     * ACHTUNG: Das Feld/Attribut wird hier nicht modifiziert!
     *
     * @param language
     * @param value
     * @param ignoreLoaded nur setzen, wenn für die Sprache noch kein Text vorhanden ist
     */
    public void setPreloadValueForMultiLanguage(String language, String value, boolean ignoreLoaded) {
        // Preloaded texts never mark the attribute as modified and leave the completeness flag as
        // it is.
        type = TYPE.MULTI_LANGUAGE;
        if (multiLanguage == null) {
            setMultiLanguage(new MultiLanguageAttribute());
        }
        if (ignoreLoaded) {
            if (!multiLanguage.getTextInternal(language).isEmpty()) {
                return;
            }
        }
        multiLanguage.setText(language, value);
    }

    public void setPreloadValueForMultiLanguage(String language, String value) {
        setPreloadValueForMultiLanguage(language, value, false);
    }

    public void setMultiLanguageCompleteLoaded(boolean multiLanguageCompleteLoaded) {
        if (multiLanguage != null) {
            multiLanguage.isCompleteLoaded = multiLanguageCompleteLoaded;
        }
    }

    /**
     * Setzt einen Übersetzungstext
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataSet-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param language
     * @param value
     * @param dataTypeProvider
     * @param origin
     */
    public void setMultiLanguageText(String language, String value, ExtendedDataTypeProvider dataTypeProvider, DBActionOrigin origin) {
        if (origin == DBActionOrigin.FROM_EDIT) {
            Logger2.getInstance().logError("DBDataObjectAttribute.setMultiLanguageText() darf nicht mit DBActionOrigin.FROM_EDIT " +
                                           "aufgerufen werden! Werte müssen immer über das dazugehörige DBDataObject verändert werden.");
        }
        type = TYPE.MULTI_LANGUAGE;
        boolean modifiedCheck = (origin != DBActionOrigin.FROM_DB);
        // With a provider, the full value is loaded before the comparison so that the old text is
        // the real one. Without a provider an empty value is created and the attribute is marked
        // as modified.
        if (multiLanguage == null) {
            if (dataTypeProvider != null) {
                multiLanguage = new MultiLanguageAttribute();
                setMultiLanguage(multiLanguage);
                multiLanguage.load(dataTypeProvider);
            } else {
                // Im Zweifel einen (modifizierten, ungespeicherten) leeren Wert erzeugen
                setMultiLanguage(new MultiLanguageAttribute());
                if (modifiedCheck) {
                    modifiedCheck = false;
                    setModified(true);
                }
            }
        }
        if (modifiedCheck) {
            String currentTextForLanguage = multiLanguage.getText(language, dataTypeProvider);
            // The text is written only when it differs. A null value always counts as different
            // and throws later inside equals on the current text.
            if (!currentTextForLanguage.equals(value)) {
                setModified(true);
                multiLanguage.setText(language, value);
            }
        } else {
            multiLanguage.setText(language, value);
        }
    }

    /**
     * Setzt den Wert als Boolean
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataSet-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param boolValue
     * @param origin
     */
    public void setValueAsBoolean(boolean boolValue, DBActionOrigin origin) {
        type = TYPE.STRING;
        setValue(SQLValues.booleanToString(boolValue), origin);
    }

    /**
     * Setzt den Wert als Integer
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataSet-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param intValue
     * @param origin
     */
    public void setValueAsInteger(int intValue, DBActionOrigin origin) {
        type = TYPE.STRING;
        setValue(SQLValues.integerToString(intValue), origin);
    }

    /**
     * Setzt den Wert als Double
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataSet-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param doubleValue
     * @param origin
     */
    public void setValueAsDouble(double doubleValue, DBActionOrigin origin) {
        type = TYPE.STRING;
        setValue(SQLValues.doubleToString(doubleValue), origin);
    }

    /**
     * Setzt den Wert als ByteArray
     * <p>
     * ACHTUNG: Bei origin=FROM_EDIT muss auf DBDataSet-Ebene das Feld/Attribut auf modified gesetzt werden!
     *
     * @param value
     * @param origin
     */
    public void setValueAsBlob(byte[] value, DBActionOrigin origin) {
        type = TYPE.BLOB;
        setValue(value, origin);
    }

    public EtkRecordField getAsRecordField() {
        EtkRecordField result = new EtkRecordField();
        result.setFieldName(getName());
        result.setLength(getLength());
        if (getType() == TYPE.BLOB) {
            result.setAsBlob(getAsBlob());
        } else {
            result.setAsString(getAsString());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, except the NULL flag and the new array ID. The blob
        // contributes its identity hash while equals compares it with equalsNullSafe, so equal
        // attributes can have different hash codes when blob arrays are not the same instance.
        int result = name.hashCode() + type.hashCode() + (10 * length)
                     + (loaded ? 0 : 1) + (virtual ? 3 : 0) + (modified ? 5 : 0);
        if (multiLanguage != null) {
            result += multiLanguage.hashCode();
        }
        if (value != null) {
            result += value.hashCode();
        }
        if (blob != null) {
            result += blob.hashCode();
        }
        if (dataArray != null) {
            result += dataArray.hashCode();
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DBDataObjectAttribute)) {
            return false;
        }
        DBDataObjectAttribute attributeToTest = (DBDataObjectAttribute)obj;
        if (!name.equals(attributeToTest.name)) {
            return false;
        }
        if (length != attributeToTest.length) {
            return false;
        }
        if (loaded != attributeToTest.loaded) {
            return false;
        }
        if (virtual != attributeToTest.virtual) {
            return false;
        }
        if (modified != attributeToTest.modified) {
            return false;
        }
        return equalContent(attributeToTest);
    }


    /**
     * Prüft ob die Datenfelder Type, Value und MultiLanguage bzw. Array gleich sind, also eine andere Art als
     * {@link #equals(Object)} für zwei Objekte zu prüfen ob der wesentliche Inhalt gleich ist.
     *
     * @param obj
     * @return
     */
    public boolean equalContent(DBDataObjectAttribute obj) {
        if (type != obj.type) {
            return false;
        }
        if (!Utils.equalsNullSafe(multiLanguage, obj.multiLanguage)) {
            return false;
        }
        if (!Utils.equalsNullSafe(value, obj.value)) {
            return false;
        }
        if (!Utils.equalsNullSafe(blob, obj.blob)) {
            return false;
        }
        // Empty arrays are treated as null, so an attribute with an empty array equals one without
        // any array.
        if (!Utils.equalsNullSafe(EtkDataArray.getNullForEmptyArray(dataArray),
                                  EtkDataArray.getNullForEmptyArray(obj.dataArray))) {
            return false;
        }
        return true;
    }

    public SerializedDBDataObjectAttribute serialize(DBDataObjectAttributes referencedEtkDataObjectAttributes,
                                                     ExtendedDataTypeProvider dataTypeProvider,
                                                     boolean serializeDiff, boolean forceModified,
                                                     boolean skipLoadedAttributes, boolean forceSerializationNull,
                                                     boolean resetModified) {
        // A BLOB that was never loaded and is not modified or forced is left out entirely, because
        // its content is unknown and sending an empty value would overwrite data.
        if (type == TYPE.BLOB) {
            if (!isLoaded() && !skipLoadedAttributes) {
                if (!isModified() && !forceModified) {
                    return null;
                }
            }
        }
        // The skipLoadedAttributes flag makes loaded attributes count as not loaded, so they fall
        // into the NEW or MODIFIED state instead of LOADED.
        SerializedDBDataObjectState state = SerializedDBDataObjectState.getState((isLoaded() && !skipLoadedAttributes),
                                                                                 isModified(), forceModified);
        boolean doSerializationNull = false;
        // Unchanged loaded attributes are only emitted in diff mode when null serialization is
        // forced; otherwise the receiver already has the value.
        if (state == SerializedDBDataObjectState.LOADED) {
            doSerializationNull = true;
            // Bei den geladenen (unveränderten) Attributen kann die Serialisierung übersprungen werden, falls das
            // Attribute zwar nicht null ist, beim Vergleich aber null sein muss (weil das korrespondierende Referenz-
            // Attribute null ist).
            if ((serializeDiff) && (!forceSerializationNull)) {
                return null;
            }
        }
        // The modified flag is reset only after the state has been taken, so the state still
        // reflects the change that is being serialized.
        if (resetModified) {
            modified = false;
        }

        DBDataObjectAttribute referencedAttribute = null;
        String referencedValue = null;
        if ((serializeDiff) && (referencedEtkDataObjectAttributes != null)) {
            referencedAttribute = referencedEtkDataObjectAttributes.getField(getName(), false);
            if (referencedAttribute != null) {
                referencedValue = referencedAttribute.getAsString();
            }
        }
        // New attributes without a reference value, and loaded attributes, are skipped when they
        // are empty, which keeps the payload small. A new attribute whose reference has a value is
        // sent even when empty, so that clearing it can be seen.
        if (((state == SerializedDBDataObjectState.NEW) && (referencedValue == null))
            || (state == SerializedDBDataObjectState.LOADED)) {
            if (isEmpty()) {
                return null;
            }
        }
        return new SerializedDBDataObjectAttribute(this, referencedAttribute, dataTypeProvider, serializeDiff,
                                                   doSerializationNull);
    }


    public boolean isLogLoadCompleteMultiLangIfNeeded() {
        return logLoadCompleteMultiLangIfNeeded;
    }

    public void setLogLoadCompleteMultiLangIfNeeded(boolean logLoadCompleteMultiLangIfNeeded) {
        this.logLoadCompleteMultiLangIfNeeded = logLoadCompleteMultiLangIfNeeded;
    }


    public void initWithDefaultValue() {
        switch (type) {
            case STRING:
                value = "";
                break;
            case MULTI_LANGUAGE:
                value = null;
                multiLanguage = null;
                break;
            case BLOB:
                value = null;
                blob = null;
                break;
            case ARRAY:
                value = null;
                dataArray = null;
                break;
            default:
                Logger2.getInstance().logError("DBDataObjectAttribute: Unknown type for default value");
        }
    }

    /**
     * Holds the multi-language value of an attribute together with the flag telling whether all
     * languages were loaded. The back reference to the owning attribute is needed by load(), which
     * passes the attribute to the provider; without it load() only logs and keeps or creates an
     * empty value.
     */
    public static class MultiLanguageAttribute implements RESTfulTransferObjectInterface {

        @JsonProperty
        private boolean isCompleteLoaded;

        @JsonProperty
        private EtkMultiSprache value;

        private DBDataObjectAttribute attribute;

        public MultiLanguageAttribute() {
        }

        public MultiLanguageAttribute(EtkMultiSprache value) {
            isCompleteLoaded = true;
            this.value = value;
        }

        public void setAttribute(DBDataObjectAttribute attribute) {
            this.attribute = attribute;
        }

        public EtkMultiSprache getValue(ExtendedDataTypeProvider dataTypeProvider) {
            if (!isCompleteLoaded) {
                load(dataTypeProvider);
            }
            return value;
        }

        /**
         * A new EtkMultiSprache is created for the copy so that the two attributes do not share
         * state. The back reference is not copied; the caller has to set it through
         * setMultiLanguage.
         */
        public void assign(MultiLanguageAttribute source) {
            isCompleteLoaded = source.isCompleteLoaded;
            value = new EtkMultiSprache();
            value.assign(source.value);
        }

        public boolean isEmpty(ExtendedDataTypeProvider dataTypeProvider) {
            if (!isCompleteLoaded && (dataTypeProvider != null)) {
                load(dataTypeProvider);
            }
            return ((value == null) || value.isEmpty());
        }

        public String getTextId() {
            if (value != null) {
                return value.getTextId();
            } else {
                return "";
            }
        }

        /**
         * With a provider and an owner, this replaces the current value with the full database
         * value. When the value already held texts and logging is switched on, a stack trace is
         * logged under PERFORMANCE because the partial data is thrown away. Without a provider or
         * owner it logs: as an error if the value is empty, otherwise as debug and only when DB
         * logging is active. It then leaves at most an empty value and keeps isCompleteLoaded
         * false.
         */
        protected void load(ExtendedDataTypeProvider dataTypeProvider) {
            if ((dataTypeProvider != null) && (attribute != null)) {
                if ((value != null) && !value.isEmpty() && attribute.isLogLoadCompleteMultiLangIfNeeded()) {
                    Logger2.log(LogCategory.PERFORMANCE, LogType.DEBUG, "Possible bad performance because of MultiLanguageAttribute.load()" +
                                                                        " for a non-empty EtkMultiSprache with textId = \""
                                                                        + getTextId() + "\" for attribute \"" + attribute.getName() + "\":\n" +
                                                                        Utils.getCurrentThreadStackTrace());
                }
                value = dataTypeProvider.loadMultiLanguageFromDB(attribute);
                isCompleteLoaded = true;
            } else {
                LogType logType = (value != null) && !value.isEmpty() ? LogType.DEBUG : LogType.ERROR;
                if ((logType == LogType.ERROR) || Logger2.getInstance().isLoggable(LogCategory.DB)) {
                    Logger2.log(LogCategory.DB, logType, "MultiLanguageAttribute.load() was called without " +
                                                         "DBExtendedDataTypeProvider:\n" + Utils.getCurrentThreadStackTrace());
                }
                if (value == null) {
                    value = new EtkMultiSprache();
                }
            }
        }

        /**
         * Ermittelt einen sprachabhängigen Text für den Feldwert/ Attribut. Dieser wird zurückgegeben bzw. nachgeladen
         * und zurückgegeben.
         *
         * @param language
         * @param dataTypeProvider
         * @return
         */
        public String getText(String language, ExtendedDataTypeProvider dataTypeProvider) {
            if (value != null) {
                // The value is reloaded only when it is not complete and the language is missing.
                // Text that was preloaded for a language is returned without any database access.
                if (!isCompleteLoaded && !value.spracheExists(language)) {
                    load(dataTypeProvider);
                }
            } else {
                load(dataTypeProvider);
            }
            if (value != null) {
                return value.getText(language);
            } else {
                return "";
            }
        }

        /**
         * Liefert das interne Objekt ohne Nachladen, falls noch nicht complete geladen wurde.
         *
         * @return
         */
        public EtkMultiSprache getValueInternal() {
            return value;
        }

        /**
         * Setzt einen Text
         *
         * @param language
         * @param text
         */
        public void setText(String language, String text) {
            if (value == null) {
                value = new EtkMultiSprache();
            }
            value.setText(language, text);
        }

        /**
         * Setzt die ID an dem Feldwert/ Attribut ohne bei Bedarf zu laden und ohne ein Modified für dieses
         * Feld/ Attribut zu erzeugen!
         *
         * @param textId
         */
        public void setTextId(String textId) {
            if (textId == null) {
                textId = "";
            }
            if (value == null) {
                value = new EtkMultiSprache();
            }
            value.setTextId(textId);
        }

        /**
         * Ermittelt einen sprachabhängigen Text für den Feldwert/ Attribut ohne das ggf. nachzuladen. Betrifft also
         * nur den in Memory verfügbaren Bestand. Das Nachladen muss zuvor explizit über getText() erfolgen.
         *
         * @param language
         * @return
         */
        public String getTextInternal(String language) {
            if (value != null) {
                return value.getText(language);
            } else {
                return "";
            }
        }

        @Override
        public int hashCode() {
            int result = 0;
            if (value != null) {
                result += value.hashCode();
            }
            // getTextId never returns null, so this check always passes.
            if (getTextId() != null) {
                result += getTextId().hashCode();
            }
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof MultiLanguageAttribute)) {
                return false;
            }
            MultiLanguageAttribute objAttribute = (MultiLanguageAttribute)obj;
            if (!Utils.equalsNullSafe(value, objAttribute.value)) {
                return false;
            }
            if (!Utils.equalsNullSafe(getTextId(), objAttribute.getTextId())) {
                return false;
            }
            return true;
        }

    }

    @Override
    public String toString() {
        // A null STRING value results in "null" in the text when a multi-language part is
        // appended.
        String result = value;
        if (multiLanguage != null) {
            result += ", " + multiLanguage.toString();
        }
        return result;
    }

}
