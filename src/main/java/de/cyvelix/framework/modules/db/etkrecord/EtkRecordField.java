/*
 * Holds one named field of a database record, with every value kept as a string and binary content
 * kept in an optional byte array. Setting a string drops any binary content, and setting binary
 * content replaces the string with a fixed marker. The null flag is kept beside the string: a null
 * string is stored as an empty string with the flag set, and the typed setters force the flag off.
 * Field names are stored in uppercase.
 */
package de.cyvelix.framework.modules.db.etkrecord;

import de.cyvelix.util.StringUtil;
import de.cyvelix.util.sql.SQLValues;

import java.io.UnsupportedEncodingException;

public class EtkRecordField {

    protected String fieldName;
    protected int fieldLength;
    protected String stringValue;
    protected byte[] blobValue;
    protected boolean isNull;
    protected boolean loaded;

    /**
     * Konstruktor
     */
    public EtkRecordField() {
        fieldName = "";
        fieldLength = 0;
        stringValue = "";
        blobValue = null;
        isNull = false;
    }

    /**
     * Copies every member and clones the binary array, so later writes to either field's bytes do
     * not reach the other. Copying a field onto itself does nothing.
     */
    public void copyFrom(EtkRecordField source) {
        if (this != source) {
            this.fieldName = source.fieldName;
            this.fieldLength = source.fieldLength;
            this.stringValue = source.stringValue;
            this.isNull = source.isNull;
            this.loaded = source.loaded;
            if (source.blobValue != null) {
                this.blobValue = source.blobValue.clone();
            } else {
                this.blobValue = null;
            }
        }
    }

    /**
     * Name des Feldes
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Uppercases only when a lowercase letter is present; records look fields up by these
     * uppercase names.
     */
    public void setFieldName(String fName) {
        if (StringUtil.hasLowerCaseInside(fName)) {
            this.fieldName = fName.toUpperCase();
        } else {
            this.fieldName = fName;
        }
    }

    public int getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(int fLength) {
        fieldLength = fLength;
    }

    /**
     * Liefert den BLOB-Inhalt als UTF-16LE dekodierten String
     */
    public String getBlobAsString() {
        // Decodes two bytes per character, so a four-byte array gives a two-character string; an
        // unsupported encoding falls back to an empty string.
        String result;
        try {
            result = new String(blobValue, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            result = "";
        }
        return result;
    }

    /**
     * Alle Feld-Werte sind insgesamt als Strings organisiert
     */
    public String getAsString() {
        return stringValue;
    }

    public void setAsString(String s) {
        // A null argument becomes an empty string with the null flag set. Every call drops binary
        // content, so hasBlob reports false afterwards.
        if (s == null) {
            stringValue = "";
            isNull = true;
        } else {
            stringValue = s;
            isNull = false;
        }
        blobValue = null;
    }

    public boolean getAsBoolean() {
        return SQLValues.parseBoolean(getAsString());
    }

    public void setAsBoolean(boolean b) {
        // Forces the null flag off after storing the formatted text, whatever setAsString decided.
        setAsString(SQLValues.formatBoolean(b));
        isNull = false;
    }

    public int getAsInteger() {
        return SQLValues.parseInt(getAsString());
    }

    public void setAsInteger(int i) {
        setAsString(SQLValues.formatInt(i));
        isNull = false;
    }

    public double getAsDouble() {
        return SQLValues.parseDouble(getAsString());
    }

    public void setAsDouble(double d) {
        setAsString(SQLValues.formatDouble(d));
        isNull = false;
    }

    /**
     * BLOB (Binary Large Object) zugeordnet ?
     */
    public boolean hasBlob() {
        return blobValue != null;
    }

    /**
     * BLOB Inhalt
     */
    public byte[] getBlob() {
        return blobValue;
    }

    /**
     * Setze BLOB
     */
    public void setBlob(byte[] data) {
        // A null array is stored as an empty array, so hasBlob still reports true. The caller's
        // array is kept, not copied. The string becomes the marker, and that marker is what
        // getAsString, toString and string comparisons see.
        if (data == null) {
            blobValue = new byte[0];
        } else {
            blobValue = data;
        }
        stringValue = "<BLOB>";
        isNull = false;
    }

    @Override
    public String toString() {
        return this.fieldName + ": " + getAsString();
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean isNull) {
        this.isNull = isNull;
        // Turning the flag on also empties the string; turning it off leaves the string and any
        // binary content as they are.
        if (isNull) {
            this.stringValue = "";
        }
    }

    /**
     * Wie {@link #setAsString(String)}.
     */
    public void setValue(String s) {
        setAsString(s);
    }

    /**
     * Wie {@link #getFieldLength()}.
     */
    public int getLength() {
        return getFieldLength();
    }

    /**
     * Wie {@link #setFieldLength(int)}.
     */
    public void setLength(int fLength) {
        setFieldLength(fLength);
    }

    /**
     * Wie {@link #hasBlob()}.
     */
    public boolean isBlob() {
        return hasBlob();
    }

    /**
     * Wie {@link #getBlob()}.
     */
    public byte[] getAsBlob() {
        return getBlob();
    }

    /**
     * Wie {@link #getBlob()}.
     */
    public byte[] getAsByteArray() {
        return getBlob();
    }

    /**
     * Wie {@link #getBlob()}.
     */
    public byte[] getAsBytes() {
        return getBlob();
    }

    /**
     * Wie {@link #setBlob(byte[])}.
     */
    public void setAsBlob(byte[] data) {
        setBlob(data);
    }

    /**
     * Feldwert als Zahl (wie {@link #getAsDouble()}).
     */
    public double getAsNumber() {
        return getAsDouble();
    }

    /**
     * Inhalt des Feldes (z.B. Memo) vollständig geladen?
     */
    public boolean isLoaded() {
        // False until setLoaded or copyFrom changes it; the constructor leaves it at its default.
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
