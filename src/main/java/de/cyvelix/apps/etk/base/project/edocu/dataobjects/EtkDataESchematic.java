/*
 * Wraps one ESCHEMAHEAD row, keyed by schema and schema version. getSchematic reads that header
 * row back through the project's database layer, using the values from getAsId. Unlike the part
 * and sheet-entry classes, this class does not override debugCheckPkKeyEnabled.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSchematicId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

/**
 * DataObject für ein einzelnes E-Docu-Schematic
 */
public class EtkDataESchematic extends EtkDataObject implements EtkDbConst {

    private static final String[] KEYS = new String[]{ "EH_SCHEMA", "EH_SCHEMAVER" };

    /**
     * With a null project init is skipped, but the id is still set with origin FROM_DB.
     */
    public EtkDataESchematic(EtkProject project, EDocuSchematicId id) {
        super(KEYS);
        this.tableName = "ESCHEMAHEAD";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    /**
     * The factory supplies a fresh instance for the same id, and assignRecursively copies this
     * object's state into it.
     */
    @Override
    public EtkDataESchematic cloneMe(EtkProject project) {
        // new Instanz holen
        EtkDataESchematic result = EtkDataObjectFactory.getSchematic(project, getAsId());
        // assignen
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Leeren Datensatz erzeugen
     *
     * @param dbOrigin
     */
    public void clearInt(DBActionOrigin dbOrigin) {
        super.clear(dbOrigin);
    }

    @Override
    public EDocuSchematicId createId(String... idValues) {
        // Needs at least two values, schema then version.
        return new EDocuSchematicId(idValues[0], idValues[1]);
    }

    @Override
    public EDocuSchematicId getAsId() {
        // When no id is set, setEmptyId runs before the cast.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuSchematicId)id;
    }

    public DBDataObjectAttributes getSchematic() {
        // Example: id (S1, 2) returns the first ESCHEMAHEAD row with EH_SCHEMA S1 and EH_SCHEMAVER
        // 2, as raw attributes rather than as an EtkDataESchematic.
        DBDataObjectAttributes result = getEtkProject().getDbObjectsLayer().getFirstRecord(getTableName(), new String[]{ "EH_SCHEMA", "EH_SCHEMAVER" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getVer() });
        return result;
    }
}
