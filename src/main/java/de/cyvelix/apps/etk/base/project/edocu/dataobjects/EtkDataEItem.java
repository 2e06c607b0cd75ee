/*
 * Maps rows of table EITEMS, keyed by schema, schema version, item type and item id, onto an
 * EtkDataObject with an EDocuItemId. Besides cloning and typed id access, it offers several
 * lookups on the same table. Each builds a where clause from column names paired with values taken
 * from the current id or from a passed text. They cover the rows under one parent, all items of a
 * schema version, and items by EI_NAME with or without a schema restriction. Every lookup runs
 * through getEtkProject(), so it needs an object that was constructed with a project.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.config.db.EtkDbConst;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuItemId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

/**
 * Repräsentiert ein E-Doku Item-Objekt
 */
public class EtkDataEItem extends EtkDataObject implements EtkDbConst {

    // Array mit allen Feldnamen, die in der DB den Schlüssel bilden
    private final static String[] KEYS = { "EI_SCHEMA", "EI_SCHEMAVER", "EI_ITEMTYPE", "EI_ITEMID" };

    /**
     * Konstruktor
     *
     * @param project
     * @param id
     */
    public EtkDataEItem(EtkProject project, EDocuItemId id) {
        super(KEYS);
        tableName = "EITEMS";
        // init runs only for a non-null project, so an object can be created without one. The
        // lookups below should only be used on objects built with a project.
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataEItem cloneMe(EtkProject project) {
        // The factory creates a fresh object for the same id, and assignRecursively then copies
        // this object's values into it, marked FROM_DB.
        EtkDataEItem result = EtkDataObjectFactory.getItem(project, getAsId());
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
    public EDocuItemId createId(String... idValues) {
        EDocuItemId dataId = new EDocuItemId(idValues[0], idValues[1], idValues[2], idValues[3]);
        return dataId;
    }

    /**
     * Liefert {@link #id} als typsichere {@link EDocuItemId}
     *
     * @return
     */
    @Override
    public EDocuItemId getAsId() {
        // Without an id, setEmptyId runs first. The lookups depend on this, since they call
        // getSchema(), getVer() and the parent getters on the returned id without a null check.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuItemId)id;
    }

    /**
     * Liefert die Items zum Parent der Id.
     *
     * @return
     */
    public DBDataObjectAttributesList getRootItems() {
        DBDataObjectAttributesList attributesList;
        // Selects rows whose EI_PARENTTYPE and EI_PARENTID equal the parent type and parent id
        // held in this object's id, within the same schema and version. For parent type P with id
        // 7, the result holds every row that names P and 7 as its parent.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(), new String[]{ "EI_SCHEMA", "EI_SCHEMAVER", "EI_PARENTTYPE", "EI_PARENTID" }, new String[]{ getAsId().getSchema(),
                getAsId().getVer(), getAsId().getParentType(), getAsId().getParentId() });
        return attributesList;
    }

    /**
     * Liefert das Item.
     *
     * @return
     */
    public DBDataObjectAttributes getItem() {
        DBDataObjectAttributes attrib;
        attrib = getEtkProject().getDbObjectsLayer().getFirstRecord(this.getTableName(), new String[]{ "EI_SCHEMA", "EI_SCHEMAVER", "EI_ITEMTYPE", "EI_ITEMID" }, new String[]{ getAsId().getSchema(), getAsId().getVer(),
                getAsId().getParentType(), getAsId().getParentId() });
        return attrib;
    }

    /**
     * Liefert die Items.
     *
     * @return
     */
    public DBDataObjectAttributesList getItems() {
        DBDataObjectAttributesList attributesList;
        // Only schema and version are matched, so every item of one schema version comes back,
        // regardless of its type and id.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(), new String[]{ "EI_SCHEMA", "EI_SCHEMAVER" }, new String[]{ getAsId().getSchema(), getAsId().getVer() });
        return attributesList;
    }


    /**
     * Liefert die Ids für ein TextId
     *
     * @return
     */
    public DBDataObjectAttributesList getIdsforTextId(String textId) {
        DBDataObjectAttributesList attributesList;
        // Matches only EI_NAME, so rows with that name from every schema and version are returned.
        // getIdsforTextIdWithSchema narrows the same search to the schema and version of the
        // current id.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(), new String[]{ "EI_NAME" }, new String[]{ textId });
        return attributesList;
    }

    /**
     * Liefert die Ids für ein TextId mit Schema und Ver
     *
     * @return
     */
    public DBDataObjectAttributesList getIdsforTextIdWithSchema(String textId) {
        DBDataObjectAttributesList attributesList;
        // The passed text is paired with EI_NAME, and the schema and version from getAsId() are
        // paired with EI_SCHEMA and EI_SCHEMAVER, in matching order.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(), new String[]{ "EI_NAME", "EI_SCHEMA", "EI_SCHEMAVER" }, new String[]{ textId, getAsId().getSchema(),
                getAsId().getVer() });
        return attributesList;
    }
}
