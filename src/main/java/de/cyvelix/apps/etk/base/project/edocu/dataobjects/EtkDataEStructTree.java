/*
 * Wraps one row of the ETREE table as an EtkDataObject with an EDocuTreeId, built the same way as
 * the ESTRUCT entry object: init runs only when a project is given, the id is set with origin
 * FROM_DB, and getAsId creates an empty id on demand. Its one query lists the ETREE rows that
 * share schema, schema version and key with the current id.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuTreeId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * Repräsentiert einen Strukturknoten der EDOKU-Struktur
 */
public class EtkDataEStructTree extends EtkDataObject {

    /**
     * Primary-key columns of ETREE in the order schema, schema version, key, running number.
     */
    private static final String[] KEYS = new String[]{ "ET_SCHEMA", "ET_SCHEMAVER", "ET_KEY", "ET_LFDNR" };

    public EtkDataEStructTree(EtkProject project, EDocuTreeId id) {
        super(KEYS);
        tableName = "ETREE";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataEStructTree cloneMe(EtkProject project) {
        // The factory creates a new object with the same id, then assignRecursively copies this
        // object's values into it with origin FROM_DB.
        EtkDataEStructTree clone = EtkDataObjectFactory.getStructTree(project, getAsId());
        clone.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return clone;
    }

    public void clearInt(DBActionOrigin origin) {
        super.clear(origin);
    }

    @Override
    public EDocuTreeId createId(String... idValues) {
        // Takes the first three values as schema, version and key; fewer than three throw
        // ArrayIndexOutOfBoundsException, and any further value is ignored.
        return new EDocuTreeId(idValues[0], idValues[1], idValues[2]);
    }

    /**
     * Liefert die ID indem sie bei Bedarf erzeugt und typsicher zurück gegeben wird.
     *
     * @return
     */
    @Override
    public EDocuTreeId getAsId() {
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuTreeId)id;
    }

    /**
     * Gibt alle Strukturknoten für den aktuellen Stromlaufplan zurück
     *
     * @return
     */
    public DBDataObjectAttributesList getNodeAttributesList() {
        // Filters on three of the four key columns and leaves ET_LFDNR open, so every running
        // number under this schema, version and key is returned.
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ET_SCHEMA",
                                                                                                "ET_SCHEMAVER",
                                                                                                "ET_KEY" },
                                                                      new String[]{ getAsId().getSchema(), getAsId().getVer(), getAsId().getKey() });
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }
}
