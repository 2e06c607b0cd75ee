package de.cyvelix.apps.etk.base.db;

import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.util.sql.terms.FieldType;

import java.util.EnumSet;

/**
 * Ein Feld, dessen Definition in der Datenbank von der Projektbeschreibung abweicht: die neue Definition aus der
 * Beschreibung, die bisherige aus der Datenbank und die Art der Änderung.
 */
public class FieldChange {

    /**
     * Art der Änderung an einer Spalte
     */
    public enum Change {
        TYPE,
        DEFAULT,
        NOT_NULL
    }

    private final ConfigDataEntry field;
    private final ConfigDataEntry oldField;
    /**
     * This holds one entry per changed aspect. If none of the three flags is given, the set stays
     * empty.
     */
    private final EnumSet<Change> flags = EnumSet.noneOf(Change.class);

    /**
     * @param field          neue Definition (Projektbeschreibung)
     * @param oldField       bisherige Definition (Datenbank)
     * @param typChanged     Typ oder Länge geändert
     * @param defaultChanged Default-Wert geändert
     * @param notNullChanged NOT NULL geändert
     */
    public FieldChange(ConfigDataEntry field, ConfigDataEntry oldField, boolean typChanged, boolean defaultChanged,
                       boolean notNullChanged) {
        this.field = field;
        this.oldField = oldField;
        if (typChanged) {
            flags.add(Change.TYPE);
        }
        if (defaultChanged) {
            flags.add(Change.DEFAULT);
        }
        if (notNullChanged) {
            flags.add(Change.NOT_NULL);
        }
    }

    public String getNewName() {
        return field.getName();
    }

    public String getOldName() {
        // The name comes from the database definition, so it can differ from getNewName after a
        // rename.
        return oldField.getName();
    }

    /**
     * @return die neue Definition des Feldes
     */
    public ConfigDataEntry getFieldInfo() {
        return field;
    }

    /**
     * @return der SQL-Typ der neuen Definition
     */
    public FieldType getFieldType() {
        return field.getSqlType();
    }

    public EnumSet<Change> getFlags() {
        // Returns the set itself, so changes made by the caller change this object.
        return flags;
    }
}
