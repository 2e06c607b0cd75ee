package de.cyvelix.framework.modules.config.db;

import de.cyvelix.util.StringUtil;

import java.util.EnumSet;

/**
 * Klasse für ganz einfache Definitionen von DB-Feldern in den Config-Klassen.
 */
public class FieldBuilder {

    private String group;
    private String section;
    private String tableName;
    private String fieldName;
    private ConfigDataEntry field;
    private boolean typeConfigured;

    /**
     * @param group       Name des Gruppennode in der Konfiguration
     * @param section     Name der Sektion im Gruppennode
     * @param tableName   Name der Tabelle
     * @param fieldName   Name des Feldes in der Tabelle
     * @param length      Länge des Feldes
     * @param fieldType   Typ des Feldes
     * @param lengthType  Abhängigkeitstyp der Länge
     * @param multiLang   ist das Feld mehrsprachig
     * @param isArray     ist das Feld ein Array
     */
    public FieldBuilder(String group, String section, String tableName, String fieldName, int length, EtkFieldType fieldType,
                        EtkFieldLengthType lengthType, boolean multiLang, boolean isArray) {
        // isArray becomes the foArray option, and the field name also serves as the initial
        // display name.
        EnumSet<EtkFieldOption> options = EnumSet.noneOf(EtkFieldOption.class);
        if (isArray) {
            options.add(EtkFieldOption.foArray);
        }
        this.group = group;
        this.section = section;
        this.tableName = tableName;
        this.fieldName = fieldName;
        this.field = new ConfigDataEntry(tableName, fieldName, fieldName, length, fieldType, options, lengthType, multiLang);
        this.typeConfigured = false;
    }

    /**
     * @param group      Name des Gruppennode in der Konfiguration
     * @param section    Name der Sektion im Gruppennode
     * @param tableName  Name der Tabelle
     * @param fieldName   Name des Feldes in der Tabelle
     * @param lengthType Abhängigkeitstyp der Länge
     */
    public FieldBuilder(String group, String section, String tableName, String fieldName, EtkFieldLengthType lengthType) {
        // The length comes from the length type.
        this(group, section, tableName, fieldName, lengthType.getLength(), EtkFieldType.feString, lengthType, false, false);
    }


    /**
     * @param group     Name des Gruppennode in der Konfiguration
     * @param section   Name der Sektion im Gruppennode
     * @param tableName Name der Tabelle
     * @param fieldName  Name des Feldes in der Tabelle
     * @param length    Länge des Feldes
     */
    public FieldBuilder(String group, String section, String tableName, String fieldName, int length) {
        // An explicit length is marked as user defined.
        this(group, section, tableName, fieldName, length, EtkFieldType.feString, EtkFieldLengthType.flUserDefined, false, false);
    }


    /**
     * @param tableName Name der Tabelle
     * @param fieldName  Name des Feldes in der Tabelle
     * @param length    Länge des Feldes
     * @param fieldType Typ des Feldes
     * @param lengthType Abhängigkeitstyp der Länge
     * @param multiLang ist das Feld mehrsprachig
     * @param isArray   ist das Feld ein Array
     */
    public FieldBuilder(String tableName, String fieldName, int length, EtkFieldType fieldType, EtkFieldLengthType lengthType, boolean multiLang, boolean isArray) {
        // Without a group and section, configureType never loads a type configuration for this
        // field.
        this(null, null, tableName, fieldName, length, fieldType, lengthType, multiLang, isArray);
    }

    /**
     * @param tableName  Name der Tabelle
     * @param fieldName   Name des Feldes in der Tabelle
     * @param lengthType Abhängigkeitstyp der Länge
     */
    public FieldBuilder(String tableName, String fieldName, EtkFieldLengthType lengthType) {
        this(null, null, tableName, fieldName, lengthType.getLength(), EtkFieldType.feString, lengthType, false, false);
    }


    public String getGroup() {
        return group;
    }

    public String getSection() {
        return section;
    }

    public String getTableName() {
        return tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ConfigDataEntry build(AbstractDatabaseConfig mainConfig) {
        // Every call returns the same entry instance, so later changes through this builder also
        // affect entries already returned.
        configureType(mainConfig);
        return field;
    }

    /**
     * DisplayName des Feldes setzen
     */
    public FieldBuilder withDisplayName(String displayName) {
        // Returns the builder for chaining. After build it changes the entry already handed out.
        field.setDisplayName(displayName);
        return this;
    }

    private void configureType(AbstractDatabaseConfig mainConfig) {
        // The type configuration is loaded at most once. Without mainConfig or a section,
        // typeConfigured stays false, so a later build with a config can still load it.
        if (!typeConfigured) {
            if (mainConfig != null) {
                if (StringUtil.allNonEmpty(getSection())) {
                    // Example: group "G" and section "S" read from
                    // "DATABASE/TABLES/G/Felder/S/TypeConfiguration".
                    String fieldsPath = "DATABASE/TABLES/" + getGroup() + "/Felder";
                    String fieldPath = fieldsPath + "/" + getSection();
                    field.getDataType().load(mainConfig.getConfig(), fieldPath + "/TypeConfiguration");
                    typeConfigured = true;
                }
            }
        }
    }
}
