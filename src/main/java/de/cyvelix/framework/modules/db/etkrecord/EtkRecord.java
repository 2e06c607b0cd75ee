package de.cyvelix.framework.modules.db.etkrecord;

import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.framework.modules.db.DBException;
import de.cyvelix.util.ArrayUtil;
import de.cyvelix.util.StringUtil;
import de.cyvelix.util.Utils;
import de.cyvelix.util.collections.list.ArrayListEx;
import de.cyvelix.util.sql.SQLValues;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Datenbanksatz
 */
public class EtkRecord {

    private Object fax;
    /**
     * Keyed by field name. Lookups upper-case the name first, so a key is only found if it is
     * upper case. LinkedHashMap keeps insertion order, which getFields, getFirstField and
     * joinFieldValues return.
     */
    private LinkedHashMap<String, EtkRecordField> fields;
    protected boolean updatedStamp;
    protected boolean deletedStamp;

    /**
     * Deep copy: clear() first drops fields the source lacks, and each field is copied with its
     * blob cloned. The self-check matters because clear() would otherwise empty the source too.
     */
    public void copyFrom(EtkRecord source) {
        if (this != source) {
            clear();
            for (EtkRecordField f : source.getFields()) {
                EtkRecordField newField = new EtkRecordField();
                newField.copyFrom(f);
                addField(newField);
            }

            // Zeitstempelstatus übernehmen; T_STAMP wird nur aktualisiert, wenn der Zeitstempel auch existiert
            boolean timeStampExists = source.fieldExists("T_STAMP");
            // The copied T_STAMP is not kept verbatim. When it exists, updateTimeStamp rewrites it
            // from its current value. For example, "NEW" or "UPD" becomes "U_" plus today's
            // yyMMdd, a plain timestamp becomes the current time, and "DEL" stays. setDeleted then
            // rewrites it a second time by the same rules.
            setUpdated(source.getTimeStampRole() != TIMESTAMP_ROLE.TIMESTAMP, timeStampExists);
            setDeleted(source.isDeleted(), timeStampExists);
        }
    }

    public EtkRecord() {
        fields = new LinkedHashMap<>();
        updatedStamp = false;
        deletedStamp = false;
    }

    /**
     * Diese Methode vergleicht zwei EtkRecord miteinander. Ist ein Feld in beiden EtkRecord vorhanden, wird der Wert in beiden miteinander verglichen.<br>
     * Ist ein Feld nicht in beiden EtkRecord vorhanden, gilt es dann als gleich, wenn fehlende Felder erlaubt sind
     * oder der Wert des Feldes im EtkRecord, in dem es vorhanden ist, leer ist (getAsString().equals("")).
     * Optional kann eine Liste mit Feldnamen übergeben werden, die bei der Prüfung ignoriert werden sollen.
     */
    public boolean isEquivalentTo(EtkRecord otherRecs, List<String> fieldsToIgnore, boolean ignoreTstamp, boolean missingFieldsAllowed) {
        // The first pass stops at the first differing value. The reverse pass only runs if the
        // first found no difference. Ignore-list names are matched exactly against stored names,
        // so they must be upper case.
        boolean result = true;
        boolean differentSizeFieldSets = false;

        // Attributanzahl vergleichen
        if (otherRecs.getFieldCount() != getFieldCount()) {
            differentSizeFieldSets = true;
        }

        // Es muss gewährleistet sein, dass alle Werte aus dem aktuellen Record
        // mit den Werten im anderen Record übereinstimmen
        for (EtkRecordField f : getFields()) {
            if (((fieldsToIgnore == null) || (fieldsToIgnore.indexOf(f.getFieldName()) < 0))
                && !(ignoreTstamp && (f.getFieldName().equals("T_STAMP")))) {
                EtkRecordField otherField = otherRecs.findField(f.getFieldName(), false);
                if (otherField == null) {
                    differentSizeFieldSets = true;
                    if (!missingFieldsAllowed && !f.getAsString().equals("")) {
                        return false;
                    }
                } else {
                    // A field present on both sides always needs an equal string, even when
                    // missingFieldsAllowed is set.
                    if (!f.getAsString().equals(otherField.getAsString())) {
                        result = false;
                        break;
                    }
                }
            }
        }

        // Werte sind bislang alle gleich
        // Nur wenn sich die Feldmengen unterscheiden, wird auch in umgekehrter Richtung geprüft
        if (result && differentSizeFieldSets) {
            for (EtkRecordField otherField : otherRecs.getFields()) {
                if (((fieldsToIgnore == null) || (fieldsToIgnore.indexOf(otherField.getFieldName()) < 0))
                    && !(ignoreTstamp && (otherField.getFieldName().equals("T_STAMP")))) {
                    EtkRecordField currField = findField(otherField.getFieldName(), false);
                    if (currField == null) {
                        if (!missingFieldsAllowed && !otherField.getAsString().equals("")) {
                            return false;
                        }
                    } else {
                        if (!otherField.getAsString().equals(currField.getAsString())) {
                            return false;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * wrapper
     */
    public boolean isEquivalentTo(EtkRecord otherRecs, String[] fieldsToIgnore, boolean ignoreTstamp, boolean missingFieldsAllowed) {
        return isEquivalentTo(otherRecs, ArrayUtil.toArrayList(fieldsToIgnore), ignoreTstamp, missingFieldsAllowed);
    }

    public void getFieldValues(Collection<String> fields, Collection<String> values) {
        getFieldValues(fields, values, true);
    }

    /**
     * Liste der Feldwerte (als String) für gewünschte Feldnamen in einen zugewiesenen String-Collection füllen
     *
     * @param exceptionIfFieldNotExists - Exception, falls ein Feld nicht vorhanden ist
     */
    public void getFieldValues(Collection<String> fields, Collection<String> valueCollection, boolean exceptionIfFieldNotExists) {
        // The collection is cleared first and gets one entry per requested name, in order. If an
        // exception is thrown midway, the entries added so far remain.
        valueCollection.clear();
        for (String fieldName : fields) {
            if (fieldExists(fieldName)) {
                EtkRecordField f = getField(fieldName);
                valueCollection.add(f.getAsString());
            } else {
                if (exceptionIfFieldNotExists) {
                    throw new DBException(fieldName);
                } else {
                    valueCollection.add("");
                }
            }
        }
    }

    public Object getFax() {
        return fax;
    }

    public void setFax(Object fax) {
        this.fax = fax;
    }

    /**
     * Liste der Feldnamen des Satzes.
     * doppelte Felder nicht möglich
     */
    public Collection<String> getFieldNames() {
        // This is a read-only live view of the map. It reflects later changes, and adding or
        // removing fields while iterating it throws ConcurrentModificationException.
        return Collections.unmodifiableCollection(fields.keySet());
    }

    /**
     * Liste der Felder für diesen Satz
     * doppelte Felder nicht möglich
     */
    public Collection<EtkRecordField> getFields() {
        return Collections.unmodifiableCollection(fields.values());
    }

    /**
     * The stamp flags are reset too, so a cleared record matches a newly constructed one.
     */
    public void clear() {
        fields.clear();
        updatedStamp = false;
        deletedStamp = false;
    }

    /**
     * Entferne ein Feld aus dem Satz; Exception, falls es nicht existiert
     */
    public void removeField(String fieldName) {
        removeField(fieldName, true);
    }

    public void removeField(String fieldName, boolean exceptionIfFieldNotExists) {
        EtkRecordField field = findField(fieldName, exceptionIfFieldNotExists);
        if (field != null) {
            // The stored field's own name is used as the key, so any casing of fieldName removes
            // it.
            fields.remove(field.getFieldName());
        }
    }

    /**
     * Feld hinzufügen
     */
    public void addField(EtkRecordField record) {
        // The key is the field's own name. An existing field with that name is replaced but keeps
        // its position in the insertion order.
        fields.put(record.getFieldName(), record);
    }

    /**
     * Feld mit Stringwert hinzufügen. Existiert das Feld bereits, wird sein Wert überschrieben.
     */
    public void addField(String fieldname, String value) {
        setField(fieldname, value, -1, false);
    }

    /**
     * Setze Feldinhalt ohne Längenangabe. Existiert noch kein solches Feld, wird es angelegt.
     */
    public void setFieldValue(String fieldname, String value) {
        setField(fieldname, value, -1, false);
    }

    /**
     * Setze Feldinhalt. Existiert noch kein solches Feld, wird es angelegt.<br>
     * Die Länge wird nicht als Feldlänge in der Datenbank interpretiert.
     */
    public void setFieldValue(String fieldname, String value, int length) {
        setField(fieldname, value, length, false);
    }

    /**
     * Setze Feldinhalt. Existiert noch kein solches Feld, wird es angelegt.<br>
     * Die Länge wird nicht als Feldlänge in der Datenbank interpretiert.
     *
     * @param setToNull wenn true, wird ein leerer Wert als NULL gespeichert
     */
    public void setField(String fieldname, String value, int length, boolean setToNull) {
        // Feldnamen immer mit Großbuchstaben
        EtkRecordField newField;
        String fName;
        if (StringUtil.hasLowerCaseInside(fieldname)) {
            fName = fieldname.toUpperCase();
        } else {
            fName = fieldname;
        }

        if (!fieldExists(fName)) {
            newField = new EtkRecordField();
            newField.setFieldName(fName);
            // The length is only set when the field is created; an existing field keeps its old
            // length.
            newField.setFieldLength(length);
            addField(newField);
        } else {
            newField = getField(fName);
        }
        // setAsString also discards any blob on the field.
        newField.setAsString(value);
        // With setToNull false, a null value ends up as an empty, non-NULL field, because
        // setNull(false) clears the flag setAsString set.
        if (setToNull && value.isEmpty()) {
            newField.setNull(true);
        } else {
            newField.setNull(false);
        }
    }

    /**
     * Setze Feldinhalt passend zum Feldtyp. Existiert noch kein solches Feld, wird es angelegt.<br>
     * Felder, deren Datenbanktyp NULL zulässt (CLOB und BLOB, siehe {@link EtkFieldType#toSqlFieldType}), speichern
     * einen leeren Wert als NULL, alle anderen als leeren String.
     */
    public void setField(String fieldname, String value, int length, EtkFieldType fieldType) {
        setField(fieldname, value, length, fieldType.toSqlFieldType("", length).isNullable());
    }

    /**
     * Setze ein Feld auf null
     */
    public void setFieldEmpty(String fieldname) {
        // -1 only takes effect as length when the field is created here.
        setField(fieldname, "", -1, true);
    }

    /**
     * Setze Feldinhalt als String. Existiert noch kein solches Feld, wird es angelegt.<br>
     * Verwendet setField
     */
    public void setStringField(String fieldname, String value) {
        setField(fieldname, value, -1, false);
    }

    /**
     * Setze Feldinhalt als Boolean. Existiert noch kein solches Feld, wird es angelegt.<br>
     * Verwendet setFieldValue
     */
    public void setBooleanField(String fieldname, boolean value) {
        setFieldValue(fieldname, SQLValues.formatBoolean(value), -1);
    }

    /**
     * Setze Feldinhalt als Long. Existiert noch kein solches Feld, wird es angelegt.<br>
     * Verwendet setFieldValue
     */
    public void setLongField(String fieldname, long value) {
        setFieldValue(fieldname, SQLValues.formatLong(value), -1);
    }

    /**
     * Setze Feldinhalt als Double. Existiert noch kein solches Feld, wird es angelegt.<br>
     * Verwendet setFieldValue
     */
    public void setDoubleField(String fieldname, double value) {
        setFieldValue(fieldname, SQLValues.formatDouble(value), -1);
    }

    /**
     * Speichere ein BLOB (Binärobjekt)
     */
    public void setBlobField(String fieldName, byte[] data) {
        // Feldnamen immer mit Großbuchstaben
        String fName;
        if (StringUtil.hasLowerCaseInside(fieldName)) {
            fName = fieldName.toUpperCase();
        } else {
            fName = fieldName;
        }
        // A new blob field keeps length 0. The array is stored by reference, so later changes by
        // the caller show through, and null becomes an empty array.
        EtkRecordField record;
        if (!fieldExists(fName)) {
            record = new EtkRecordField();
            record.setFieldName(fName);
            record.setBlob(data);
            addField(record);
        } else {
            getField(fName).setBlob(data);
        }
    }

    /**
     * Values are paired by index. Extra values are ignored, and fewer values than names throws
     * IndexOutOfBoundsException.
     */
    public void setFieldValues(List<String> fieldNames, List<String> values) {
        for (int i = 0; i < fieldNames.size(); i++) {
            setStringField(fieldNames.get(i), values.get(i));
        }
    }

    /**
     * Kopiere alle Werte von dem übergebenen Objekt in dieses Objekt rüber
     */
    public void copyValuesFrom(EtkRecord source) {
        // Unlike copyFrom, existing fields are kept and overwritten by name, and only the string
        // value is taken. A blob field arrives as the text "<BLOB>" without bytes, and NULL flags
        // are not carried over.
        for (EtkRecordField field : source.getFields()) {
            setStringField(field.getFieldName(), field.getAsString());
        }
    }

    /**
     * Hole das entsprechende Feld.<br>
     * Führt zur Exception, falls ein Feld nicht existiert.
     */
    public EtkRecordField getField(String fName) {
        return findField(fName, true);
    }

    /**
     * Hole das entsprechende Feld.<br>
     * Führt zur Exception, falls das Feld nicht existiert und exceptionIfFieldNotExists gesetzt ist, sonst wird null geliefert.
     */
    public EtkRecordField findField(String fName, boolean exceptionIfFieldNotExists) {
        String fieldname;
        if (StringUtil.hasLowerCaseInside(fName)) {
            fieldname = fName.toUpperCase();
        } else {
            fieldname = fName;
        }
        EtkRecordField result = findFieldRaw(fieldname);
        if (exceptionIfFieldNotExists && (result == null)) {
            throw new DBException(fieldname);
        }
        return result;
    }

    /**
     * Prüfe ob ein Feld existiert
     */
    public boolean fieldExists(String fieldName) {
        // Feldnamen immer mit Großbuchstaben
        String fName;
        if (StringUtil.hasLowerCaseInside(fieldName)) {
            fName = fieldName.toUpperCase();
        } else {
            fName = fieldName;
        }
        return findFieldRaw(fName) != null;
    }

    /**
     * Prüfe ob alle angebenen Felder vorhanden sind
     */
    public boolean containsFields(String[] fieldNames) {
        for (String value : fieldNames) {
            // This uses a raw lookup without upper-casing, so the names must already be upper
            // case, unlike fieldExists.
            EtkRecordField field = findFieldRaw(value);
            if (field == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prüfe einen eindeutigen Datensatz auf gleiche Werte dieses Feldes
     */
    public boolean containsEqualFields(String[] fieldNames, String[] nodeValues) {
        // The fields are checked before the lengths; getField in the loop upper-cases, but
        // containsFields does not.
        if (!containsFields(fieldNames)) {
            return false;
        }
        if (fieldNames.length != nodeValues.length) {
            return false;
        }
        for (int i = 0; i < fieldNames.length; i++) {
            if (!nodeValues[i].equals(getField(fieldNames[i]).getAsString())) {
                return false;
            }
        }
        return true;
    }

    public List<String> getFieldValueList(Collection<String> fieldNames) {
        List<String> result = new ArrayListEx<>(fieldNames.size());
        for (String value : fieldNames) {
            // Throws DBException for any missing field; there is no empty fallback here.
            result.add(getField(value).getAsString());
        }
        return result;
    }

    public String[] getFieldValuesAsArray(Collection<String> fieldNames) {
        String[] values = new String[fieldNames.size()];
        int counter = 0;
        for (String fieldName : fieldNames) {
            values[counter++] = getField(fieldName).getAsString();
        }
        return values;
    }

    public String[] getPkValuesForPkFields(String[] PkFieldNames) {
        String[] result = new String[PkFieldNames.length];
        for (int i = 0; i < PkFieldNames.length; i++) {
            String fieldName = PkFieldNames[i];
            EtkRecordField field = findField(fieldName, false);
            String value = (field != null) ? field.getAsString() : null;
            if (value == null) {
                value = "";
            }
            result[i] = value;
        }
        return result;
    }

    /**
     * Verknüpft die zugewiesenen Feldwerte
     */
    protected String joinFieldValues() {
        List<String> valueList = new ArrayList<>();
        for (EtkRecordField field : getFields()) {
            valueList.add(field.getAsString());
        }
        // Values are joined in field insertion order.
        return StringUtil.joinTabList(valueList);
    }

    /**
     * Hole ein Feld ohne Umwandlung des Feldnamens
     */
    protected EtkRecordField findFieldRaw(String fName) {
        return fields.get(fName);
    }

    // Methoden für Zeitstempel--------------------------------------------------------------------------------------
    public enum TIMESTAMP_ROLE {
        TIMESTAMP,
        UPDATE,
        UPDATE_DATE
    }

    public TIMESTAMP_ROLE getTimeStampRole() {
        // "UPD" or "NEW" maps to UPDATE, any value starting with "U_" maps to UPDATE_DATE, and a
        // missing T_STAMP or any other value maps to TIMESTAMP.
        TIMESTAMP_ROLE result = TIMESTAMP_ROLE.TIMESTAMP;
        if (fieldExists("T_STAMP")) {
            EtkRecordField field = getField("T_STAMP");
            if (field != null) {
                String value = field.getAsString();
                if ((value.equals("UPD")) || (value.equals("NEW"))) {
                    result = TIMESTAMP_ROLE.UPDATE;
                } else if (value.startsWith("U_")) {
                    result = TIMESTAMP_ROLE.UPDATE_DATE;
                }
            }
        }
        return result;
    }

    /**
     * yyMMdd gives six digits with a two-digit year, so createUpdateStamp returns eight
     * characters, "U_" plus six digits.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);

    /**
     * Gibt einen String zurück, der als T_STAMP für ein Update verwendet werden kann.
     */
    public static String createUpdateStamp() {
        return "U_" + DATE_FORMAT.format(new Date());
    }

    /**
     * The written T_STAMP depends on the current T_STAMP value, not on the updated argument.
     */
    public void setUpdated(boolean updated, boolean updateStamp) {
        updatedStamp = updated;
        if (updateStamp) {
            updateTimeStamp();
        }
    }

    /**
     * isDeleted and updateTimeStamp read only the T_STAMP value, not this flag, so the flag alone
     * does not write "DEL".
     */
    public void setDeleted(boolean deleted, boolean updateStamp) {
        deletedStamp = deleted;
        if (updateStamp) {
            updateTimeStamp();
        }
    }

    public boolean isDeleted() {
        if (fieldExists("T_STAMP")) {
            EtkRecordField field = getField("T_STAMP");
            if (field != null) {
                // Only the exact value "DEL" counts as deleted.
                if (field.getAsString().equals("DEL")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Aktueller Zeitstempel als String
     */
    private String getTimeStamp() {
        return Utils.getNowAsExcelDate();
    }

    public void updateTimeStamp() {
        String timeStamp;
        // "DEL" is checked first so a deleted record keeps that marker. The TIMESTAMP role, which
        // includes a missing T_STAMP, gets the current time, and UPD, NEW and U_ values are
        // replaced by a fresh "U_" date stamp.
        if (isDeleted()) {
            timeStamp = "DEL";
        } else if (getTimeStampRole() == TIMESTAMP_ROLE.TIMESTAMP) {
            timeStamp = getTimeStamp();
        } else {
            timeStamp = createUpdateStamp();
        }
        if (!fieldExists("T_STAMP")) {
            // A missing T_STAMP is created with length -1.
            setStringField("T_STAMP", timeStamp);
        } else {
            getField("T_STAMP").setAsString(timeStamp);
        }
    }

    public int getFieldCount() {
        return fields.size();
    }

    public String getJoinedValues() {
        return joinFieldValues();
    }

    /**
     * Aktuelle Datensatzgröße zurückgeben
     */
    public long getDataSize(boolean blobData) {
        // Counts characters, not bytes. With blobData false a blob field adds nothing, not the
        // length of "<BLOB>". With blobData true its bytes are decoded as UTF-16LE, so a 10-byte
        // blob counts 5.
        long size = 0;
        for (EtkRecordField field : getFields()) {
            if (!field.hasBlob()) {
                size += field.getAsString().length();
            } else {
                if (blobData) {
                    size += field.getBlobAsString().length();
                }
            }
        }
        return size;
    }

    /**
     * Liefert das erste EtkRecordField eines EtkRecords.<br>
     * Sind keine EtkRecordField im EtkRecord hinterlegt wird null zurückgeliefert
     */
    public EtkRecordField getFirstField() {
        // Returns the first field in insertion order.
        if (!fields.isEmpty()) {
            Iterator<EtkRecordField> it = getFields().iterator();
            return it.next();
        } else {
            return null;
        }
    }

    // Weitere Zugriffsmethoden --------------------------------------------------------------------------------------

    /**
     * Wie {@link #getField(String)}.
     */
    public EtkRecordField getRecordField(String fName) {
        return getField(fName);
    }

    /**
     * Wie {@link #getField(String)}.
     */
    public EtkRecordField getFieldValue(String fName) {
        return getField(fName);
    }

    /**
     * Wie {@link #getField(String)}.
     */
    public EtkRecordField getValue(String fName) {
        return getField(fName);
    }

    /**
     * Wie {@link #getField(String)}.
     */
    public EtkRecordField getAttribute(String fName) {
        return getField(fName);
    }

    /**
     * Wie {@link #copyFrom(EtkRecord)}.
     */
    public void assign(EtkRecord source) {
        copyFrom(source);
    }

    /**
     * Wie {@link #copyFrom(EtkRecord)}.
     */
    public void assignFrom(EtkRecord source) {
        copyFrom(source);
    }

    /**
     * Übernimmt alle Felder des übergebenen Satzes als Kopie (inkl. BLOB) in diesen Satz; vorhandene Felder gleichen
     * Namens werden ersetzt, alle übrigen Felder bleiben erhalten.
     */
    public void addFields(EtkRecord source) {
        if (this != source) {
            for (EtkRecordField f : source.getFields()) {
                EtkRecordField newField = new EtkRecordField();
                newField.copyFrom(f);
                addField(newField);
            }
        }
    }

    /**
     * Wie {@link #isEquivalentTo(EtkRecord, List, boolean, boolean)}.
     */
    public boolean isEqualTo(EtkRecord otherRecs, List<String> fieldsToIgnore, boolean ignoreTstamp, boolean missingFieldsAllowed) {
        return isEquivalentTo(otherRecs, fieldsToIgnore, ignoreTstamp, missingFieldsAllowed);
    }

    /**
     * Wie {@link #isEquivalentTo(EtkRecord, String[], boolean, boolean)}: die übergebenen Felder werden beim
     * Vergleich ignoriert.
     */
    public boolean matchesFields(EtkRecord otherRecs, String[] fieldsToIgnore, boolean ignoreTstamp, boolean missingFieldsAllowed) {
        return isEquivalentTo(otherRecs, fieldsToIgnore, ignoreTstamp, missingFieldsAllowed);
    }

    /**
     * Wie {@link #setStringField(String, String)}.
     */
    public void addStringField(String fieldname, String value) {
        setStringField(fieldname, value);
    }

    /**
     * Wie {@link #setStringField(String, String)}.
     */
    public void setValue(String fieldname, String value) {
        setStringField(fieldname, value);
    }

    /**
     * Wie {@link #setBooleanField(String, boolean)}.
     */
    public void addBooleanField(String fieldname, boolean value) {
        setBooleanField(fieldname, value);
    }

    /**
     * Wie {@link #setBooleanField(String, boolean)}.
     */
    public void addFieldAsBoolean(String fieldname, boolean value) {
        setBooleanField(fieldname, value);
    }

    /**
     * Wie {@link #setBooleanField(String, boolean)}.
     */
    public void setFieldValueAsBoolean(String fieldname, boolean value) {
        setBooleanField(fieldname, value);
    }

    /**
     * Setze Feldinhalt als Integer. Existiert noch kein solches Feld, wird es angelegt.
     */
    public void addIntField(String fieldname, int value) {
        setFieldValue(fieldname, SQLValues.formatInt(value), -1);
    }

    /**
     * Wie {@link #addIntField(String, int)}.
     */
    public void setFieldValueAsInteger(String fieldname, int value) {
        addIntField(fieldname, value);
    }

    /**
     * Wie {@link #setFieldEmpty(String)}: das Feld wird (falls nötig angelegt und) auf NULL gesetzt.
     */
    public void addNullField(String fieldname) {
        setFieldEmpty(fieldname);
    }

    /**
     * Wie {@link #setFieldEmpty(String)}: das Feld wird (falls nötig angelegt und) auf NULL gesetzt.
     */
    public void clearField(String fieldname) {
        setFieldEmpty(fieldname);
    }

    /**
     * Wie {@link #setBlobField(String, byte[])}.
     */
    public void addBlobField(String fieldName, byte[] data) {
        setBlobField(fieldName, data);
    }

    /**
     * Wie {@link #setBlobField(String, byte[])}.
     */
    public void setBlobValue(String fieldName, byte[] data) {
        setBlobField(fieldName, data);
    }

    /**
     * Wie {@link #updateTimeStamp()}.
     */
    public void setTimestamp() {
        updateTimeStamp();
    }

    /**
     * Beliebiges Zusatzobjekt zum Satz; dasselbe wie {@link #getFax()}.
     */
    public Object getTag() {
        return fax;
    }

    /**
     * Beliebiges Zusatzobjekt zum Satz; dasselbe wie {@link #setFax(Object)}.
     */
    public void setTag(Object tag) {
        this.fax = tag;
    }
}
