/*
 * Wraps one EPARTLINK row, keyed by schema, schema version, item type, item id and a running
 * number, and reads rows of the same table through the project's database layer. getData() matches
 * schema, version, item type and item id, so it returns every row for that item. getData(partNo,
 * partVer) also matches the part columns and returns only the first hit. Every lookup takes its
 * key values from getAsId, which sets an empty id first when none is present.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * DataObject für einen einzelnen E-Docu-Part-Link
 */
public class EtkDataEPartLink extends EtkDataObject {

    /**
     * Five key columns; EP_LFDNR separates several rows for the same schema and item.
     */
    private static final String[] KEYS = new String[]{ "EP_SCHEMA", "EP_SCHEMAVER", "EP_ITEMTYPE", "EP_ITEMID", "EP_LFDNR" };

    /**
     * With a null project init is skipped, but the id is still set with origin FROM_DB.
     */
    public EtkDataEPartLink(EtkProject project, EDocuLinkId id) {
        super(KEYS);
        this.tableName = "EPARTLINK";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    /**
     * The copy comes from the factory for the same id and is filled by assignRecursively with
     * origin FROM_DB.
     */
    @Override
    public EtkDataEPartLink cloneMe(EtkProject project) {
        // new Instanz holen
        EtkDataEPartLink result = EtkDataObjectFactory.getPartLink(project, getAsId());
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
    public EDocuLinkId createId(String... idValues) {
        return new EDocuLinkId(idValues[0], idValues[1], idValues[2], idValues[3]);
    }

    @Override
    public EDocuLinkId getAsId() {
        // When no id is set, setEmptyId runs before the cast to EDocuLinkId.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuLinkId)id;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

    public DBDataObjectAttributesList getPartData() {
        DBDataObjectAttributesList result = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "EP_SCHEMA", "EP_SCHEMAVER", "EP_PARTNO", "EP_PARTVER" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getVer(),
                                                                                               getAsId().getItemType(), getAsId().getItemId() });
        return result;
    }

    /**
     * Suche der Daten anhand von Schema und Item (ohne Teil)
     */
    public DBDataObjectAttributesList getData() {
        // Leaves out EP_LFDNR and the part columns. For item type T and item id 5 in schema S1
        // version 2, every linked row comes back, one for each running number and part.
        DBDataObjectAttributesList result = getEtkProject().getDbObjectsLayer().getAttributeList(getTableName(), new String[]{ "EP_SCHEMA", "EP_SCHEMAVER",
                                                                                                                "EP_ITEMTYPE", "EP_ITEMID" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getVer(),
                                                                                               getAsId().getItemType(), getAsId().getItemId() });
        return result;
    }

    public DBDataObjectAttributes getData(String partNo, String partVer) {
        // Narrows getData() to one part. When several running numbers match, only the first
        // matching row is returned.
        DBDataObjectAttributes result = getEtkProject().getDbObjectsLayer().getFirstRecord(getTableName(), new String[]{ "EP_SCHEMA", "EP_SCHEMAVER", "EP_ITEMTYPE",
                                                                                                               "EP_ITEMID", "EP_PARTNO", "EP_PARTVER" },
                                                                                 new String[]{ getAsId().getSchema(), getAsId().getVer(),
                                                                                               getAsId().getItemType(), getAsId().getItemId(),
                                                                                               partNo, partVer });
        return result;
    }

}
