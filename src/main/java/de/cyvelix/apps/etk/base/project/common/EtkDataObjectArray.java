/*
 * Data object for one row of table DWARRAY, keyed by DWA_FELD, DWA_ARRAYID and DWA_LFDNR and
 * identified by an ArrayId built from those three values in that order. getBMKs reads all rows
 * that belong to field KATALOG.K_BMK and a given array id.
 */
package de.cyvelix.apps.etk.base.project.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.mechanic.ids.ArrayId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * ETK Data Objekt für eine Array-Komponente der Datenbank
 */
public class EtkDataObjectArray extends EtkDataObject {

    /**
     * Key column order; createId reads its arguments in the same order.
     */
    private static final String[] KEYS = new String[]{ "DWA_FELD", "DWA_ARRAYID", "DWA_LFDNR" };

    /**
     * Without a project the object is not initialised, but the id is still set, with origin
     * FROM_DB.
     */
    public EtkDataObjectArray(EtkProject project, ArrayId id) {
        super(KEYS);
        tableName = "DWARRAY";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataObjectArray cloneMe(EtkProject project) {
        // The copy is created through the factory with this object's id, then all content is
        // copied recursively from this object.
        EtkDataObjectArray newDO = EtkDataObjectFactory.getObjectArray(project, getAsId());
        newDO.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return newDO;
    }

    public void clearInt(DBActionOrigin origin) {
        super.clear(origin);
    }

    @Override
    public ArrayId createId(String... idValues) {
        // Expects at least three values in KEYS order; fewer raise an
        // ArrayIndexOutOfBoundsException.
        return new ArrayId(idValues[0], idValues[1], idValues[2]);
    }

    @Override
    public ArrayId getAsId() {
        // Creates an empty id lazily, before the cast, when none is set.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (ArrayId)id;
    }

    /**
     * Loads rows of this table where DWA_FELD is KATALOG.K_BMK and DWA_ARRAYID equals value;
     * DWA_LFDNR is not filtered, so every entry of that array is returned.
     */
    public DBDataObjectAttributesList getBMKs(String value) {
        return getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(),
                                                                      new String[]{ "DWA_FELD", "DWA_ARRAYID" },
                                                                      new String[]{ "KATALOG.K_BMK", value });
    }

}
