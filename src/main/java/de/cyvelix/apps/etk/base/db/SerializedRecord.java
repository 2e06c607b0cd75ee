package de.cyvelix.apps.etk.base.db;

import de.cyvelix.framework.modules.db.etkrecord.EtkRecord;

/**
 * Ein Datensatz, wie er in eine Austauschdatei geschrieben wird (siehe {@link XmlWriter}).
 */
public class SerializedRecord {

    private final EtkRecord record;

    public SerializedRecord(EtkRecord record) {
        this.record = record;
    }

    public EtkRecord getRecord() {
        return record;
    }

    /**
     * @return der Zeitstempel (T_STAMP) des Datensatzes; {@code null}, wenn der Datensatz keinen hat
     */
    public String getTimeStamp() {
        // Checking first lets records without a time stamp column give null instead of failing in
        // getField.
        if (!record.fieldExists("T_STAMP")) {
            return null;
        }
        return record.getField("T_STAMP").getAsString();
    }
}
