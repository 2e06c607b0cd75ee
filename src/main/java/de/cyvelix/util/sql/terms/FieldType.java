/*
 * Describes one column definition (name, type string, size, default, nullability, primary-key
 * flag) and renders it as a column clause for a given database type. The type string is resolved
 * once, in the constructor, to an SQLTypeDef constant by case-insensitive name. That constant's
 * per-type TypeSpec decides the SQL type name, whether a size and a default are written, and any
 * fixed length. appendSql writes the name, the type, an optional size, an optional quoted default,
 * then not null and primary key. An unknown type string leaves typeDef null, and appendSql then
 * throws SQLException.
 */
package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

public class FieldType extends AbstractSQLTerm {

    /**
     * Bildet die unterstützten Datentypen eines Core-Datentyps auf SQL-Ausdrücke ab.
     * Dabei wird nach Datenbanktyp unterschieden.
     */
    public enum SQLTypeDef {
        /**
         * <ul><li>VARCHAR</li>  <ol>nvarchar     varchar         varchar        varchar        varchar</ol></ul>
         */
        VARCHAR (new TypeSpec("nvarchar", true, true), new TypeSpec("varchar", true, true), new TypeSpec("varchar", true, true), new TypeSpec("varchar", true, true), new TypeSpec("varchar", true, true)),
        /**
         * <ul><li>CHAR</li>     <ol>nchar         char           char           char           char</ol></ul>
         */
        CHAR (new TypeSpec("nchar", true, true), new TypeSpec("char", true, true), new TypeSpec("char", true, true), new TypeSpec("char", true, true), new TypeSpec("char", true, true)),
        /**
         * <ul><li>CLOB</li>     <ol>ntext         longtext       CLOB           ntext          text</ol></ul>
         */
        CLOB (new TypeSpec("ntext", false, true), new TypeSpec("longtext", false, true), new TypeSpec("CLOB", false, true), new TypeSpec("ntext", false, true), new TypeSpec("text", false, true)),
        /**
         * <ul><li>BLOB</li>     <ol>image         blob           BLOB           image          bytea</ol></ul>
         */
        BLOB (new TypeSpec("image", false, true), new TypeSpec("blob", false, true), new TypeSpec("BLOB", false, true), new TypeSpec("image", false, true), new TypeSpec("bytea", false, true)),
        /**
         * <ul><li>BOOLEAN</li>  <ol>bit           boolean        number         boolean        boolean</ol></ul>
         */
        BOOLEAN (new TypeSpec("bit", false, true), new TypeSpec("boolean", false, true), new TypeSpec("number", true, true, 1), new TypeSpec("boolean", false, true), new TypeSpec("boolean", false, true)),
        /**
         * <ul><li>DOUBLE</li>   <ol>float         double         float          double         float</ol></ul>
         */
        DOUBLE (new TypeSpec("float", false, true), new TypeSpec("double", true, true), new TypeSpec("float", true, true), new TypeSpec("double", true, true), new TypeSpec("float", true, true)),
        /**
         * <ul><li>INT</li>      <ol>int           int            int            int            int</ol></ul>
         */
        INT (new TypeSpec("int", false, true), new TypeSpec("int", false, true), new TypeSpec("int", false, true), new TypeSpec("int", false, true), new TypeSpec("int", false, true)),
        /**
         * <ul><li>DATE</li>     <ol>datetime      date           date           date           date</ol></ul>
         */
        DATE(new TypeSpec("datetime", false, true), new TypeSpec("date", false, true), new TypeSpec("date", false, true), new TypeSpec("date", false, true), new TypeSpec("date", false, true));

        /**
         * Keyed by database type number, with only the keys 1 to 6 filled, so the lookups below
         * dereference null and throw NullPointerException for any other dbType.
         */
        private HashMap<Integer, TypeSpec> typeSpecs = new HashMap<>(6);

        /**
         * Argument order maps to types 1, 2, 3, then 4 and 5, then 6; e.g. BOOLEAN gives type 3
         * number with length 1, while every other type gets a name without size.
         */
        SQLTypeDef(TypeSpec mssql, TypeSpec mysql, TypeSpec oracle, TypeSpec ingres, TypeSpec postgresql) {
            // Datenbanktypen 4 und 5 teilen sich dieselbe Typdefinition
            typeSpecs.put(1, mssql);
            typeSpecs.put(2, mysql);
            typeSpecs.put(3, oracle);
            typeSpecs.put(4, ingres);
            typeSpecs.put(5, ingres);
            typeSpecs.put(6, postgresql);
        }

        /**
         * Linear case-insensitive scan, so "varchar" and "VARCHAR" both give VARCHAR; no match, or
         * a null name, returns null instead of throwing.
         */
        public static SQLTypeDef forName(String name) {
            SQLTypeDef result = null;
            for (SQLTypeDef sqltype : SQLTypeDef.values()) {
                if (sqltype.name().equalsIgnoreCase(name)) {
                    result = sqltype;
                    break;
                }
            }
            return result;
        }

        public String getTypeName(int dbType) {
            return typeSpecs.get(dbType).typeName;
        }

        public boolean hasSize(int dbType) {
            return typeSpecs.get(dbType).sizeSupported;
        }

        public boolean hasDefault(int dbType) {
            return typeSpecs.get(dbType).defaultSupported;
        }

        /**
         * True only for a TypeSpec built with the size flag and a positive length; among the shown
         * constants that is BOOLEAN on type 3.
         */
        public boolean hasLength(int dbType) {return getLength(dbType) > 0;}

        public int getLength(int dbType) {return typeSpecs.get(dbType).length;}

        /**
         * A fixed length wins over the caller's size: BOOLEAN on type 3 with size 10 yields 1,
         * while VARCHAR with size 10 yields 10.
         */
        public int lengthOr(int dbType, int length) {return hasLength(dbType) ? getLength(dbType) : length;}
    }

    /**
     * Per-type mapping record with no setters; length stays 0 unless the four-argument constructor
     * is used with useSize true.
     */
    public static class TypeSpec {
        private String typeName;
        private int    length;
        private boolean defaultSupported = false;
        private boolean sizeSupported = false;

        public TypeSpec(String typeName, boolean useSize, boolean supportsDefault) {
            this.typeName = typeName;
            this.sizeSupported = useSize;
            this.defaultSupported = supportsDefault;
        }

        public TypeSpec(String typeName, boolean useSize, boolean supportsDefault, int length) {
            this(typeName, useSize, supportsDefault);
            // A length passed with useSize false is dropped, so getLength stays 0 and hasLength
            // returns false.
            if (useSize) this.length = length;
        }
    }

    /**
     * Being null, it makes the shorter constructors mean that no default clause is written.
     */
    private static final String NO_DEFAULT = null;       // Konstante, falls kein Defaultwert angegeben wurde
    protected String name;
    protected String type;
    protected int    size;
    protected String defaultValue;
    /**
     * Only false produces " not null"; the shorter constructors pass true.
     */
    protected boolean nullable = true;
    protected boolean primaryKey = false;

    private boolean addNotNull      = true;

    /**
     * Null when the type string matches no SQLTypeDef constant, which makes appendSql throw.
     */
    protected SQLTypeDef typeDef;

    public FieldType(String name, String type) {
        this(name, type, 0, NO_DEFAULT, true);
    }

    public FieldType(String name, String type, int size) {
        this(name, type, size, NO_DEFAULT, true);
    }

    public FieldType(String name, String type, String defaultValue) {
        this(name, type, 0, defaultValue, true);
    }

    public FieldType(String name, String type, boolean nullable) {
        this(name, type, 0, NO_DEFAULT, nullable);
    }

    public FieldType(String name, String type, int size, String defaultValue) {
        this(name, type, size, defaultValue, true);
    }

    public FieldType(String name, String type, int size, boolean nullable) {
        this(name, type, size, NO_DEFAULT, nullable);
    }

    public FieldType(String name, String type, String defaultValue, boolean nullable) {
        this(name, type, 0, defaultValue, nullable);
    }

    public FieldType(String name, String type, int size, String defaultValue, boolean nullable) {
        this(name, type, size, defaultValue, nullable, false);
    }

    /**
     * Every other constructor funnels here, filling size 0, no default, nullable true and
     * primaryKey false where not given; the type lookup happens only here, so typeDef follows the
     * type string passed at construction.
     */
    public FieldType(String name, String type, int size, String defaultValue, boolean nullable, boolean primaryKey) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.defaultValue = defaultValue;
        this.nullable = nullable;
        this.typeDef = SQLTypeDef.forName(type);
        this.primaryKey = primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Ermittelt den Default-Wert für den übergebenen <code>dbType</code>.
     * Beim Datenbanktyp 3 wird ein leerer Default-Wert durch ein Leerzeichen ersetzt.
     */
    public String getDefaultValueFor(int dbType) {
        // Example: defaultValue "" gives " " for dbType 3 and "" for dbType 1, while null stays
        // null for every type.
        String valueToUse = defaultValue;
        if ((valueToUse != null)
                && (dbType == 3)
                && (valueToUse.isEmpty())) {
            valueToUse = " ";
        }
        return valueToUse;
    }

    /**
     * Liefert den {@code nullable}-Status.
     */
    public boolean isNullable () {
        return nullable;
    }

    /**
     * Liefert den Datentypen.
     */
    public SQLTypeDef getTypeDef () {
        return typeDef;
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        // The null check comes first, so an unknown type is reported with its name instead of
        // failing inside the type lookup.
        if (typeDef != null) {
            builder.append(name);
            builder.append(" ");
            builder.append(typeDef.getTypeName(dbType));
            // Size is written only when the type takes one and size is positive, so size 0 omits
            // the parentheses; VARCHAR with size 40 gives "name varchar(40)" on type 2, and
            // BOOLEAN on type 3 with size 5 gives "flag number(1)".
            if (typeDef.hasSize(dbType) && size > 0) {
                builder.append("(").append(typeDef.lengthOr(dbType, size));
                if (dbType == 3) {
                    // options must not be null on this path; only the exact string "true" adds the
                    // qualifier, giving e.g. varchar(40 CHAR).
                    String sizeTransparentUTF8Encoding = options.getProperty("isSizeTransparentUTF8Encoding");
                    if (sizeTransparentUTF8Encoding != null && sizeTransparentUTF8Encoding.equals("true")) {
                        builder.append(" CHAR");
                    }
                }
                builder.append(")");
            }
            if (typeDef.hasDefault(dbType)) {
                // A non-null default is always written as a quoted literal, also for numeric and
                // boolean types, since every shown TypeSpec allows defaults.
                if (defaultValue != null) {
                    builder.append(" default '");
                    builder.append(getDefaultValueFor(dbType));
                    builder.append("'");
                }
            }

            // Extra-Infos wie not null, primary key ...
            if (!nullable && addNotNull) {
                builder.append(" not null");
            }

            if (primaryKey) {
                builder.append(" primary key");
            }
        } else {
            // The message names both the type string and the field, so the caller can tell which
            // column definition failed.
            throw new SQLException("Unsupported field type '" + type + "' for field '" + name + "'");
        }
    }
}
