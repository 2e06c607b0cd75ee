/*
 * Maps Java column classes to a field type, an SQL type and an optional length, and prepares
 * values for writing. The map is filled lazily on the first getMapping call. isTextType uses it to
 * decide whether convertValue must turn a value into text. Most mapped classes, including numbers,
 * dates and booleans, map to VARCHAR, so their values are stored as strings. Clob, byte[] and
 * unmapped classes are not text types and pass through unchanged.
 */
package de.cyvelix.util.sql.schema;

import de.cyvelix.framework.modules.config.db.EtkFieldType;
import de.cyvelix.util.date.DateUtils;
import de.cyvelix.util.sql.SQLValues;
import de.cyvelix.util.sql.terms.FieldType.SQLTypeDef;

import java.sql.Clob;
import java.util.Date;
import java.util.HashMap;

/**
 * Maps Java classes to field types and SQL column types
 */
public class SqlTypeMapper {

    /**
     * An empty map means it has not been filled yet.
     */
    private static final HashMap<Class, TypeMapping> TYPE_MAP = new HashMap<>(0);

    /**
     * Return the type mapping for that class
     */
    static TypeMapping getMapping(Class type) {
        if (TYPE_MAP.isEmpty()) {
            // Emptiness is checked again inside the lock, so a thread that waited there does not
            // fill the map a second time.
            synchronized (TYPE_MAP) {
                if (TYPE_MAP.isEmpty()) {
                    initTypeMap();
                }
            }
        }
        return TYPE_MAP.get(type);
    }

    /**
     * Check if the type is handled as a text type
     */
    static boolean isTextType(Class typeClass) {
        TypeMapping typeMapping = getMapping(typeClass);
        if (typeMapping == null) {
            return false;
        }
        // The TypeMapping constructors store the type name in lower case, hence the
        // case-insensitive comparison with the enum names.
        return typeMapping.getSqlType().equalsIgnoreCase(SQLTypeDef.VARCHAR.name()) || typeMapping.getSqlType().equalsIgnoreCase(SQLTypeDef.CHAR.name());
    }

    /**
     * Prepare the value for writing into a DB
     */
    public static Object convertValue(Class type, Object value) {
        if (isTextType(type)) {
            // A null becomes false. Strings go through Boolean.valueOf, so "TRUE" gives true and
            // "1" gives false. The result is then formatted by SQLValues.
            if (type == Boolean.class) {
                if (value == null) {
                    value = false;
                }
                if (value instanceof String) {
                    value = Boolean.valueOf(value + "");
                }
                return SQLValues.formatBoolean((Boolean) value);
            } else if (type == Date.class) {
                if (value instanceof Date) {
                    value = DateUtils.formatDateTimeMillisZone((Date) value);
                }
            } else if (value != null) { // alle anderen Textwerte einfach wandeln
                value = value.toString();
            }
        }
        return value;
    }

    private static void initTypeMap() {
        TYPE_MAP.put(String.class, new TypeMapping(EtkFieldType.feString, SQLTypeDef.VARCHAR));
        TYPE_MAP.put(Integer.class, new TypeMapping(EtkFieldType.feInteger, SQLTypeDef.VARCHAR, 11));
        TYPE_MAP.put(Double.class, new TypeMapping(EtkFieldType.feFloat, SQLTypeDef.VARCHAR, 25));
        TYPE_MAP.put(Clob.class, new TypeMapping(EtkFieldType.feMemo, SQLTypeDef.CLOB));
        TYPE_MAP.put(Date.class, new TypeMapping(EtkFieldType.feDateTime, SQLTypeDef.VARCHAR, 28));
        TYPE_MAP.put(java.sql.Date.class, new TypeMapping(EtkFieldType.feDateTime, SQLTypeDef.VARCHAR, 28));
        TYPE_MAP.put(Boolean.class, new TypeMapping(EtkFieldType.feBoolean, SQLTypeDef.VARCHAR, 1));
        TYPE_MAP.put(byte[].class, new TypeMapping(EtkFieldType.feBlob, SQLTypeDef.BLOB));
    }


    static public class TypeMapping {

        private EtkFieldType fieldType;
        private String sqlType;
        private int sqlLength;

        public TypeMapping(EtkFieldType fieldType, String sqlType, int sqlLength) {
            this.fieldType = fieldType;
            this.sqlType = sqlType;
            this.sqlLength = sqlLength;
        }


        /**
         * Without a length, -1 is stored. Both enum-based constructors lower-case the enum name.
         */
        public TypeMapping(EtkFieldType fieldType, SQLTypeDef sqlType) {
            this(fieldType, sqlType.name().toLowerCase(), -1);
        }

        public TypeMapping(EtkFieldType fieldType, SQLTypeDef sqlType, int sqlLength) {
            this(fieldType, sqlType.name().toLowerCase(), sqlLength);
        }

        public EtkFieldType getFieldType() {
            return fieldType;
        }

        public String getSqlType() {
            return sqlType;
        }

        public int getSqlLength() {
            return sqlLength;
        }
    }
}
