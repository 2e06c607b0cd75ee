package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.framework.modules.config.db.ConfigDataEntry;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;
import de.cyvelix.framework.modules.db.etkrecord.EtkRecordField;

import java.util.List;

/**
 * Ein Datensatz, der importiert werden soll. Hat noch ein Kennzeichen,
 * ob es ein Update/Einfügen oder ein Delete ist.
 *
 */
public class ImportRecord extends EtkRecord {

    /**
     * Marked records are deleted by TableImporter instead of being inserted or updated.
     */
    private boolean marked = false;

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * Wandelt die aus dem XML gelesenen Textwerte in Felder der Tabellendefinition um: jedes Feld der Definition, das
     * der Datensatz enthält, erhält Länge und Typ der Definition (leere Werte von CLOB/BLOB-Feldern werden NULL).
     * Blob-Felder und schon auf NULL gesetzte Felder bleiben unverändert.
     *
     * @param fieldDefs Felddefinitionen der Zieltabelle
     * @param fields    wiederverwendbare Arbeitsliste; enthält danach die umgewandelten Felder in der Reihenfolge der Definition
     */
    public void fillFields(List<ConfigDataEntry> fieldDefs, List<EtkRecordField> fields) {
        fields.clear();
        for (ConfigDataEntry fieldDef : fieldDefs) {
            EtkRecordField field = findField(fieldDef.getName(), false);
            if ((field != null) && !field.isBlob() && !field.isNull()) {
                field.setFieldLength(fieldDef.getFieldLength());
                setField(field.getFieldName(), field.getAsString(), fieldDef.getFieldLength(), fieldDef.getType());
                fields.add(field);
            }
        }
    }
}
