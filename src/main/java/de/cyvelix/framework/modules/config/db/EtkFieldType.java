package de.cyvelix.framework.modules.config.db;

import de.cyvelix.framework.modules.config.db.datatypes.DataTypeBase;
import de.cyvelix.framework.modules.config.db.datatypes.StringDataType;
import de.cyvelix.framework.modules.config.db.datatypes.StringDataType2;
import de.cyvelix.framework.modules.db.FieldInfo;
import de.cyvelix.framework.modules.gui.misc.logger.Logger2;
import de.cyvelix.util.sql.terms.FieldType;

import java.lang.reflect.Constructor;
import java.util.EnumSet;

/**
 * Datentypen, welche für Felder richtig sind
 */
public enum EtkFieldType {
    /**
     * Arguments are the display text, the DataTypeBase subclass used by createDataType, and
     * whether a length must be given.
     */
    feString("!!String", StringDataType.class, true),
    feMemo("!!Memo", StringDataType2.class, false),
    feBlob("!!Blob", StringDataType2.class, false),
    feBoolean("!!Boolean", StringDataType2.class, false),
    feInteger("!!Integer", StringDataType2.class, false),
    feFloat("!!Float", StringDataType2.class, false),
    fePrice("!!Preis", StringDataType2.class, true),
    feDate("!!Datum", StringDataType2.class, true),
    feEnum("!!Aufzählung", StringDataType2.class, true),
    fePicture("!!Zusatzgrafik", StringDataType2.class, false),
    fePath("!!Path", StringDataType2.class, true),
    feSetOfEnum("!!SetOfEnum", StringDataType2.class, false),
    feDateTime("!!Datum und Uhrzeit", StringDataType2.class, true),
    feUnknown("!!Unbekannt", StringDataType2.class, false);

    private String text;
    private Class dataTypeClass;
    private boolean lengthRequired;


    /**
     * Regel für die Konvertierung von Datentypen
     */
    private static class ConversionRule {

        EtkFieldType sourceType;
        EtkFieldType targetType;
        int lengthLimit;

        /**
         * @param sourceType  source datatype
         * @param targetType  target datatype
         * @param lengthLimit -1 if no length limit is set, else length must match
         */
        ConversionRule(EtkFieldType sourceType, EtkFieldType targetType, int lengthLimit) {
            this.sourceType = sourceType;
            this.targetType = targetType;
            this.lengthLimit = lengthLimit;
        }
    }

    /**
     * Applied in order by applyConversionRule; a length limit of -1 matches any length, otherwise
     * the target field's length must equal it, e.g. feBoolean only replaces a feString field of
     * length 1.
     */
    private static ConversionRule[] conversionRules =
            new ConversionRule[]{new ConversionRule(feBoolean, feString, 1),
                    new ConversionRule(fePicture, feMemo, -1),
                    new ConversionRule(feSetOfEnum, feMemo, -1),
                    new ConversionRule(feEnum, feString, -1)};

    /**
     * Fails enum initialization when dataTypeClass is not a DataTypeBase subclass, so a wrong
     * class is caught at class load.
     */
    private EtkFieldType(String text, Class dataTypeClass, boolean lengthRequired) {
        this.text = text;
        try {
            dataTypeClass.asSubclass(DataTypeBase.class);
        } catch (Exception ex) {
            throw new RuntimeException("constructor EtkFieldType(...) dataTypeClass has wrong type", ex);
        }
        this.dataTypeClass = dataTypeClass;
        this.lengthRequired = lengthRequired;
    }

    /**
     * Memo, set-of-enum and picture map to CLOB and blob to BLOB, all without a default; boolean
     * and every other type map to VARCHAR with default "0" or "", e.g. feBoolean with length 1
     * gives VARCHAR, length 1, default "0".
     */
    public FieldType toSqlFieldType(String tableName, int length) {
        String defaultValue = null;
        FieldType.SQLTypeDef sqlTypeDef;
        switch (this) {
            case feMemo:
                sqlTypeDef = FieldType.SQLTypeDef.CLOB;
                break;
            case feBlob:
                sqlTypeDef = FieldType.SQLTypeDef.BLOB;
                break;
            case feSetOfEnum:
                sqlTypeDef = FieldType.SQLTypeDef.CLOB;
                break;
            case feBoolean:
                sqlTypeDef = FieldType.SQLTypeDef.VARCHAR;
                defaultValue = "0";
                break;
            case fePicture:
                sqlTypeDef = FieldType.SQLTypeDef.CLOB;
                break;
            default:
                sqlTypeDef = FieldType.SQLTypeDef.VARCHAR;
                defaultValue = "";
                break;
        }
        // The last argument is true exactly when no default value was chosen, that is for the CLOB
        // and BLOB types.
        return new FieldType(tableName, sqlTypeDef.name(), length, defaultValue, (defaultValue == null));
    }

    public String getText() {
        return text;
    }

    public boolean isLengthRequired() {
        return lengthRequired;
    }

    /**
     * Replaces the class without the DataTypeBase check done in the constructor; passing null
     * makes createDataType fall back to StringDataType.
     */
    public static void setDataTypeClass(EtkFieldType type, Class dataTypeClass) {
        for (EtkFieldType etkFieldType : values()) {
            if (etkFieldType == type) {
                etkFieldType.dataTypeClass = dataTypeClass;
            }
        }
    }

    /**
     * Registriert die Datentyp-Klasse für einen Feldtyp, siehe {@link #setDataTypeClass(EtkFieldType, Class)}
     */
    public static void registerDataType(EtkFieldType type, Class<? extends DataTypeBase> dataTypeClass) {
        setDataTypeClass(type, dataTypeClass);
    }

    /**
     * Erzeugt die DataTypeObject-Datenstruktur für diesen Typ für den namen, wert
     *
     * @param name
     * @param wert
     * @return null, falls das Objekt nicht erzeugt werden konnte
     */
    public DataTypeBase createDataType(String name, String wert) {
        // The class needs a public (String, String) constructor; otherwise the exception is logged
        // and null is returned.
        if (dataTypeClass != null) {
            try {
                Constructor<DataTypeBase> c = dataTypeClass.getConstructor(new Class[]{String.class, String.class});
                return c.newInstance(new Object[]{name, wert});
            } catch (Exception e) {
                Logger2.getInstance().logException(e);
                return null;
            }
        }

        // Reached only when dataTypeClass was set to null through setDataTypeClass.
        return new StringDataType(name, wert);
    }

    /**
     * Liefert einen EnumSet, welcher ALLE im textuellen Kontext verwendbaren Typen enthält
     */
    public static EnumSet<EtkFieldType> getTextualTypes() {
        // A new EnumSet is built on every call, so callers can modify it without affecting others.
        return EnumSet.of(feString, feMemo, feBoolean);
    }

    /**
     * true: this ist ein textueller Typ; es gilt zB auch feBoolean
     */
    public boolean isTextualSet() {
        return getTextualTypes().contains(this);
    }

    /**
     * true: this ist ein echter textueller Typ; es gilt zB auch feBoolean
     */
    public boolean isTextual() {
        // Must list the same types as getTextualTypes, or isTextual and isTextualSet disagree.
        return ((this == feString) || (this == feMemo) || (this == feBoolean));
    }

    /**
     * true: this ist ein Datums- oder codierter Typ
     */
    public boolean isDateOrCoded() {
        return (this == feDate)
                || (this == feEnum)
                || (this == feSetOfEnum)
                || (this == feInteger)
                || (this == feDateTime);
    }

    /**
     * true: this ist ein indexierbarer Typ (textuell oder dateOrCoded)
     */
    public boolean isIndexable() {
        return isTextualSet() || isDateOrCoded();
    }

    /**
     * true: this ein "freier Text"
     */
    public boolean isFreeText() {
        // Price, path, picture, blob, float and unknown count as free text here as well as the
        // textual types.
        return (this != feInteger)
                && (this != feBoolean)
                && (this != feEnum)
                && (this != feSetOfEnum)
                && (this != feDate)
                && (this != feDateTime);
    }

    /**
     * Wendet die Konvertierungsregeln für die Anpassung der Datentypen an
     *
     * @param targetField
     * @param sourceField
     * @param changeLengthToRightType Ist true, wenn die Länge durch die Konvertierungsregel korrigiert werden soll
     */
    public void applyConversionRule(FieldInfo targetField, ConfigDataEntry sourceField, boolean changeLengthToRightType) {
        // Only changes targetField when its current type and the source type match a rule; every
        // rule is checked, and a matching target then takes the source type.
        for (ConversionRule rule : conversionRules) {
            if ((targetField.getFieldType() == rule.targetType) && (sourceField.getType() == rule.sourceType)) {
                if (rule.lengthLimit < 0 || targetField.getLength() == rule.lengthLimit) {
                    targetField.setFieldType(sourceField.getType());
                    if (changeLengthToRightType) {
                        // Copies the source length only when requested; otherwise the target keeps
                        // its old length under the new type.
                        targetField.setLength(sourceField.getLength());
                    }
                }
            }
        }
    }
}
