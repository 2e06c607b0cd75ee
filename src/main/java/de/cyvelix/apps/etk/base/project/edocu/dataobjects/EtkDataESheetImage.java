package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

/**
 * DataObject für ein Image eines einzelnen E-Docu-Schematic-Sheet
 */
public class EtkDataESheetImage extends EtkDataObject {

    /**
     * Same table and key as EtkDataESheet; this object reads that row's image data.
     */
    private static final String[] KEYS = new String[]{ "ES_SCHEMA", "ES_SCHEMAVER", "ES_SHEET" };

    /**
     * A null project skips init; the id is set with FROM_DB origin.
     */
    public EtkDataESheetImage(EtkProject project, EDocuSheetId id) {
        super(KEYS);
        this.tableName = "ESHEET";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    /**
     * Makes a factory instance for the same id and assigns state recursively.
     */
    @Override
    public EtkDataESheetImage cloneMe(EtkProject project) {
        // new Instanz holen
        EtkDataESheetImage result = EtkDataObjectFactory.getSheetImage(project, getAsId());
        // assignen
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    @Override
    public EDocuSheetId createId(String... idValues) {
        // Uses three values: schema, schema version and sheet.
        return new EDocuSheetId(idValues[0], idValues[1], idValues[2]);
    }

    @Override
    public EDocuSheetId getAsId() {
        // Sets an empty id lazily so the cast never receives null.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuSheetId)id;
    }

    /**
     * Leert den Datensatz und setzt den Primärschlüssel aus Schema, Version und Sheet
     *
     * @param schema
     * @param schemaver
     * @param sheet
     * @param dbOrigin
     */
    public void setPKValues(String schema, String schemaver, String sheet, DBActionOrigin dbOrigin) {
        // Clears first so no values from the previous key remain under the new key.
        clear(dbOrigin);
        setId(createId(schema, schemaver, sheet), dbOrigin);
    }

    /**
     * Holt sich ALLE Daten des Images als Byte-Array !!!
     */
    public byte[] getBytes() {
        // Reads the whole ES_DATA blob at once into memory.
        return getFieldValueAsBlob("ES_DATA");
    }
}
