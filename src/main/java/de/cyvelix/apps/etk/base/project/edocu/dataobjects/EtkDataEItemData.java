/*
 * Maps rows of table EITEMDATA, keyed by schema, schema version, item type, item id and ED_KEY,
 * onto an EtkDataObject with an EDocuItemDataId. The typed id from getAsId feeds cloneMe and both
 * list queries. getItemData returns the data rows of one item, and getItemsData returns those of a
 * whole schema version. Both queries go through the project passed to the constructor, so that
 * project must not be null.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemDataId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * Repräsentiert ein E-Doku ItemData-Objekt
 */
public class EtkDataEItemData extends EtkDataObject {

    // Array mit allen Feldnamen, die in der DB den Schlüssel bilden
    private final static String[] KEYS = { "ED_SCHEMA", "ED_SCHEMAVER", "ED_ITEMTYPE", "ED_ITEMID", "ED_KEY" };

    /**
     * Konstruktor
     *
     * @param project
     * @param id
     */
    public EtkDataEItemData(EtkProject project, EDocuItemDataId id) {
        super(KEYS);
        tableName = "EITEMDATA";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataEItemData cloneMe(EtkProject project) {
        // The factory creates an object with the same id, and assignRecursively then copies this
        // object's contents into it with origin FROM_DB.
        EtkDataEItemData result = EtkDataObjectFactory.getItemData(project, getAsId());
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * gecapseltes Clear.
     * Kapselt Clear um für andere Packages sichtbar zu werden.
     *
     * @param eventSourceId
     */
    public void clearInt(DBActionOrigin eventSourceId) {
        super.clear(eventSourceId);
    }

    @Override
    public EDocuItemDataId createId(String... idValues) {
        EDocuItemDataId dataId = new EDocuItemDataId(idValues[0], idValues[1], idValues[2], idValues[3]);
        return dataId;
    }

    /**
     * Liefert {@link #id} als typsichere {@link EDocuItemDataId}
     *
     * @return
     */
    @Override
    public EDocuItemDataId getAsId() {
        // setEmptyId runs only when no id exists yet, so the query methods can read schema,
        // version, item type and item id from the cast result.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuItemDataId)id;
    }

    /**
     * Liefert die ItemData zum Item.
     *
     * @return
     */
    public DBDataObjectAttributesList getItemData() {
        DBDataObjectAttributesList attributesList;
        // ED_KEY is left out of the filter. For item type T and item id 42 in schema S1, version
        // 1, every ED_KEY row of that item is returned.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(),
                                                                       new String[]{ "ED_SCHEMA", "ED_SCHEMAVER", "ED_ITEMTYPE", "ED_ITEMID" }, new String[]{ getAsId().getSchema(), getAsId().getVer(),
                        getAsId().getItemType(), getAsId().getItemId() });
        return attributesList;
    }

    /**
     * Liefert die Itemdatas.
     *
     * @return
     */
    public DBDataObjectAttributesList getItemsData() {
        DBDataObjectAttributesList attributesList;
        // Matches only schema and version, so it returns the data rows of all items in that schema
        // version.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(), new String[]{ "ED_SCHEMA", "ED_SCHEMAVER" }, new String[]{ getAsId().getSchema(), getAsId().getVer() });
        return attributesList;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }
}
