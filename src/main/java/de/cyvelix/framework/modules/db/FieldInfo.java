/*
 * Holds the metadata of one database column: its name, type, length, nullability, key flag and
 * case-insensitive flag. Type and length can be changed after construction, for instance through
 * changeType.
 */
package de.cyvelix.framework.modules.db;

import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.config.db.EtkFieldType;

public class FieldInfo {

    private String name;
    private EtkFieldType fieldType;
    private int length;
    private boolean nullable;
    private boolean key;
    private boolean caseInsensitive;

    /**
     * caseInsensitive is not a constructor argument and stays false until setCaseInsensitive is
     * called.
     */
    public FieldInfo(String name, EtkFieldType fieldType, int length, boolean nullable, boolean key) {
        this.name = name;
        this.fieldType = fieldType;
        this.length = length;
        this.nullable = nullable;
        this.key = key;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    public void setFieldType(EtkFieldType fieldType) {
        this.fieldType = fieldType;
    }

    /**
     * @return Returns the fieldType.
     */
    public EtkFieldType getFieldType() {
        return fieldType;
    }


    public void setLength(int length) {
        this.length = length;
    }

    /**
     * @return Returns the length.
     */
    public int getLength() {
        return length;
    }

    /**
     * @return Returns the nullable.
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * @return Returns the key.
     */
    public boolean isKey() {
        return key;
    }

    /**
     * Hat die Spalte in der Datenbank eine Kollation, die Groß-/Kleinschreibung nicht unterscheidet
     * (aus {@link QueryFactory#getCaseInsensitiveColumns(String)})?
     */
    public boolean isCaseInsensitive() {
        return caseInsensitive;
    }

    public void setCaseInsensitive(boolean caseInsensitive) {
        this.caseInsensitive = caseInsensitive;
    }

    /**
     * Does nothing for a null config or when the types already match. Otherwise the conversion
     * rule of the current type, not of the target type, is applied; this field is passed to it and
     * ignoreChanges is passed through unchanged.
     */
    public void changeType(ConfigDataEntry config, boolean ignoreChanges) {
        if (config != null) {
            if (getFieldType() != config.getType()) {
                getFieldType().applyConversionRule(this, config, ignoreChanges);
            }
        }
    }
}
