package de.cyvelix.util.sql.terms;

import java.sql.SQLException;
import java.util.Properties;

public class ModifiedField extends FieldType {

    private boolean alterType = false;
    private boolean alterDefault  = false;
    private boolean alterNull = false;

    public ModifiedField(String name, String type) {
        super(name, type);
    }

    public ModifiedField(String name, String type, int size) {
        super(name, type, size);
    }

    public ModifiedField(String name, String type, String defaultValue) {
        super(name, type, defaultValue);
    }

    public ModifiedField(String name, String type, boolean nullable) {
        super(name, type, nullable);
    }

    public ModifiedField(String name, String type, int size, String defaultValue) {
        super(name, type, size, defaultValue);
    }

    public ModifiedField(String name, String type, int size, boolean nullable) {
        super(name, type, size, nullable);
    }

    public ModifiedField(String name, String type, String defaultValue, boolean nullable) {
        super(name, type, defaultValue, nullable);
    }

    public ModifiedField(String name, String type, int size, String defaultValue, boolean nullable) {
        super(name, type, size, defaultValue, nullable);
    }

    public ModifiedField(FieldType field) {
        // Copies the primary-key flag nowhere; the copy is never a primary key, and all alter
        // flags start false.
        this(field.name, field.type, field.size, field.defaultValue, field.nullable);
    }

    @Override
    public void appendSql(int dbType, String owner, StringBuilder builder, Properties options) throws SQLException {
        if (typeDef != null) {
            builder.append(name);
            builder.append(" ");

            String newType = typeDef.getTypeName(dbType);
            boolean newHasSize = typeDef.hasSize(dbType);
            // Type 2 always restates the full definition, so type, default and nullability are
            // written regardless of the alter flags.
            if (dbType == 2) {
                // append new type definitions
                builder.append(newType);
                if ((newHasSize) && (size > 0)) {
                    // Unlike FieldType, the raw size is used here, not a fixed length from the
                    // TypeSpec.
                    builder.append("(").append(size).append(")");
                }
                // append the default value
                if (defaultValue != null) {
                    builder.append(" default '");
                    builder.append(defaultValue).append("'");
                }
                if (!nullable) {
                    builder.append(" not null");
                }
            } else if (dbType == 6) {
                if (alterType) {
                    builder.append("type ");
                    builder.append(newType);
                    if ((newHasSize) && (size > 0)) {
                        builder.append("(").append(size).append(")");
                    }
                }
                if (alterDefault) {
                    if (alterType) {
                        builder.append(", alter column ").append(name).append(" ");
                    }
                    if (defaultValue != null) {
                        builder.append(" set default '");
                        builder.append(defaultValue);
                        builder.append("'");
                    } else {
                        // With alterDefault set and no default value, the existing default is
                        // removed.
                        builder.append(" drop default");
                    }
                }
                if (alterNull) {
                    if (alterType || alterDefault) {
                        builder.append(", alter column ").append(name).append(" ");
                    }

                    if (!nullable) {
                        builder.append(" set");
                    } else {
                        builder.append(" drop");
                    }
                    builder.append(" not null");
                }

            } else if (dbType == 3) {
                if (alterType) {
                    builder.append(newType);
                    if ((newHasSize) && (size > 0)) {
                        builder.append("(");
                        builder.append(size);
                        String sizeTransparentUTF8Encoding = options.getProperty("isSizeTransparentUTF8Encoding");
                        if (sizeTransparentUTF8Encoding != null && sizeTransparentUTF8Encoding.equals("true")) {
                            builder.append(" CHAR");
                        }
                        builder.append(")");
                    }
                }

                if (defaultValue != null && alterDefault) {
                    builder.append(" default '");
                    // Uses getDefaultValueFor, so an empty default becomes a single blank on this
                    // type.
                    builder.append(getDefaultValueFor(dbType));
                    builder.append("'");
                }

                if (alterNull) {
                    builder.append(" ");
                    if (!nullable) builder.append("not ");
                    builder.append("null");
                }
            } else if ((dbType == 1) || (dbType == 4) || (dbType == 5)) {
                builder.append(newType);
                if ((newHasSize) && (size > 0)) {
                    builder.append("(").append(size).append(")");
                }
                if (alterDefault && defaultValue != null) {
                    builder.append(" default '");
                    builder.append(defaultValue);
                    builder.append("'");
                }
                if (!nullable) {
                    builder.append(" not null");
                }
            }
        } else {
            throw new SQLException("Unsupported modified field type '" + type + "' for field '" + name + "'");
        }
    }

    /**
     * Muss der Datentyp geändert werden?
     */
    public void setAlterType(boolean alterType) {
        this.alterType = alterType;
    }

    /**
     * Muss der Defaultwert geändert werden?
     */
    public void setAlterDefault(boolean alterDefault) {
        this.alterDefault = alterDefault;
    }

    /**
     * Muss das Verhalten bez. {@link #nullable} geändert werden?
     */
    public void setAlterNull(boolean alterNull) {
        this.alterNull = alterNull;
    }
}
