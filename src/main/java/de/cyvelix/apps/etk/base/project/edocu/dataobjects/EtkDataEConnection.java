/*
 * Maps rows of table ECONNECTIONS, keyed by the five columns in KEYS, onto an EtkDataObject whose
 * typed id is an EDocuConnectionId. The constructor registers keys and table, runs init only when
 * a project is given, and then sets the id. getAsId hands that typed id to cloneMe and to
 * getConnections, which loads all connection rows of the same item through the project's database
 * layer.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuConnectionId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

public class EtkDataEConnection extends EtkDataObject {

    private final static String[] KEYS = { "EC_SCHEMA", "EC_SCHEMAVER", "EC_ITEMTYPE", "EC_ITEMID", "EC_LFDNR" };

    /**
     * Konstruktor
     *
     * @param project
     * @param id
     */
    public EtkDataEConnection(EtkProject project, EDocuConnectionId id) {
        super(KEYS);
        tableName = "ECONNECTIONS";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    @Override
    public EtkDataEConnection cloneMe(EtkProject project) {
        // The factory builds a new object for the same id, and assignRecursively then copies this
        // object's values into it, marked FROM_DB.
        EtkDataEConnection result = EtkDataObjectFactory.getConnection(project, getAsId());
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
    public EDocuConnectionId createId(String... idValues) {
        EDocuConnectionId dataId = new EDocuConnectionId(idValues[0], idValues[1], idValues[2], idValues[3]);
        return dataId;
    }

    /**
     * Liefert {@link #id} als typsichere {@link EDocuConnectionId}
     *
     * @return
     */
    @Override
    public EDocuConnectionId getAsId() {
        // If no id is set yet, setEmptyId runs before the cast, so getConnections can read schema,
        // version, item type and item id straight from the result.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuConnectionId)id;
    }

    /**
     * Liefert die Connections zum Item.
     *
     * @return
     */
    public DBDataObjectAttributesList getConnections() {
        DBDataObjectAttributesList attributesList;
        // Filters on four of the five key columns and leaves EC_LFDNR open. For schema S1, version
        // 1, item type T and item id 42, every row of that item comes back, whatever its EC_LFDNR.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(), new String[]{ "EC_SCHEMA", "EC_SCHEMAVER", "EC_ITEMTYPE", "EC_ITEMID" }, new String[]{ getAsId().getSchema(), getAsId().getVer(),
                getAsId().getItemType(), getAsId().getItemId() });
        return attributesList;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

}
