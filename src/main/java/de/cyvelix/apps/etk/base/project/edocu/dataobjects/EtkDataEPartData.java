/*
 * Wraps one EPARTDATA row, keyed by schema, schema version, part number, part version and ED_KEY,
 * and reads rows of that table through the project's database layer. getPartData matches the four
 * schema and part columns, so it returns all ED_KEY rows of one part. getPartsData matches only
 * schema and version and covers every part of that schema version. Both take their values from
 * getAsId.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuPartId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * DataObject für einen einzelnen Part-Data
 */
public class EtkDataEPartData extends EtkDataObject {

    /**
     * Five key columns; ED_KEY lets one part carry several data rows.
     */
    private static final String[] KEYS = new String[]{ "ED_SCHEMA", "ED_SCHEMAVER", "ED_PARTNO", "ED_PARTVER", "ED_KEY" };

    /**
     * With a null project init is skipped, but the id is still set with origin FROM_DB.
     */
    public EtkDataEPartData(EtkProject project, EDocuPartId id) {
        super(KEYS);
        this.tableName = "EPARTDATA";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    /**
     * The copy is obtained from the factory for the same id and then filled by assignRecursively.
     */
    @Override
    public EtkDataEPartData cloneMe(EtkProject project) {
        // new Instanz holen
        EtkDataEPartData result = EtkDataObjectFactory.getDocuPartData(project, getAsId());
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
    public EDocuPartId createId(String... idValues) {
        // Reads the first four values in the order schema, schema version, part number, part
        // version.
        return new EDocuPartId(idValues[0], idValues[1], idValues[2], idValues[3]);
    }

    @Override
    public EDocuPartId getAsId() {
        // When no id is set, setEmptyId runs before the cast; all lookups here depend on this.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuPartId)id;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

    public DBDataObjectAttributesList getPartData() {
        // Example: id (S1, 2, P7, 1) returns the EPARTDATA rows of part P7 version 1 in schema S1
        // version 2, one for each stored ED_KEY.
        DBDataObjectAttributesList result = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ED_SCHEMA", "ED_SCHEMAVER", "ED_PARTNO", "ED_PARTVER" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getSchemaVer(),
                                                                                               getAsId().getPartNo(), getAsId().getPartVer() });
        return result;
    }

    public DBDataObjectAttributesList getPartsData() {
        // Leaves out the part columns, so it returns the data rows of every part in the schema
        // version.
        DBDataObjectAttributesList result = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "ED_SCHEMA", "ED_SCHEMAVER" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getSchemaVer() });
        return result;
    }
}
