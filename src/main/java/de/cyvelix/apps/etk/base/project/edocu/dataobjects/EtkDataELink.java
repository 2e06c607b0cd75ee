/*
 * Maps rows of table ELINKS onto an EtkDataObject whose typed id is an EDocuLinkId. Construction
 * registers the key columns and table, calls init only when a project is given, and sets the id
 * last. getAsId supplies the typed id that cloneMe copies and that getLinks uses to load all link
 * rows of one item through the project's database layer.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuLinkId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

public class EtkDataELink extends EtkDataObject {

    /**
     * Key columns (EL_) of table "ELINKS".
     */
    private final static String[] KEYS = { "EL_SCHEMA", "EL_SCHEMAVER", "EL_ITEMTYPE", "EL_ITEMID", "EL_LFDNR" };

    /**
     * Konstruktor
     *
     * @param project
     * @param id
     */
    public EtkDataELink(EtkProject project, EDocuLinkId id) {
        super(KEYS);
        tableName = "ELINKS";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataELink cloneMe(EtkProject project) {
        // A new object for the same id comes from the factory, and assignRecursively then fills it
        // with this object's values, marked FROM_DB.
        EtkDataELink result = EtkDataObjectFactory.getLink(project, getAsId());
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
    public EDocuLinkId createId(String... idValues) {
        EDocuLinkId dataId = new EDocuLinkId(idValues[0], idValues[1], idValues[2], idValues[3]);
        return dataId;
    }

    /**
     * Liefert {@link #id} als typsichere {@link EDocuLinkId}
     *
     * @return
     */
    @Override
    public EDocuLinkId getAsId() {
        // If no id is set, setEmptyId is called first, because getLinks reads its four filter
        // values from the returned id.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuLinkId)id;
    }

    /**
     * Liefert die Links zum Item.
     *
     * @return
     */
    public DBDataObjectAttributesList getLinks() {
        DBDataObjectAttributesList attributesList;
        // Matches four key columns and leaves EL_LFDNR open. For item type T and item id 42 in
        // schema S1, version 1, all link rows of that item are returned.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(),
                                                                       new String[]{ "EL_SCHEMA", "EL_SCHEMAVER", "EL_ITEMTYPE", "EL_ITEMID" }, new String[]{ getAsId().getSchema(), getAsId().getVer(),
                        getAsId().getItemType(), getAsId().getItemId() });
        return attributesList;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

}
