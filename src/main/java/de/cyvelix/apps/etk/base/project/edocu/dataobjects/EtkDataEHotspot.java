/*
 * Maps rows of table EHOTSPOT, keyed by the four columns in KEYS, onto an EtkDataObject with an
 * EDocuHotspotId. getAsId provides the typed id that cloneMe and both lookups read. getHotspots
 * lists all hotspot rows of one sheet, and getHotspot picks a single row of that sheet by its
 * EH_ID value. Both lookups reach the database through the project that the constructor passes to
 * init, so they need an object that was built with a project.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuHotspotId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;
import de.cyvelix.framework.modules.db.DBDataObjectAttributesList;

public class EtkDataEHotspot extends EtkDataObject {

    private final static String[] KEYS = { "EH_SCHEMA", "EH_SCHEMAVER", "EH_SHEET", "EH_LFDNR" };

    /**
     * Konstruktor
     *
     * @param project
     * @param id
     */
    public EtkDataEHotspot(EtkProject project, EDocuHotspotId id) {
        super(KEYS);
        tableName = "EHOTSPOT";
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }


    @Override
    public EtkDataEHotspot cloneMe(EtkProject project) {
        // A new object with the same id comes from the factory, and assignRecursively then copies
        // this object's values into it with origin FROM_DB.
        EtkDataEHotspot result = EtkDataObjectFactory.getDocuHotspot(project, getAsId());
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
    public EDocuHotspotId createId(String... idValues) {
        EDocuHotspotId dataId = new EDocuHotspotId(idValues[0], idValues[1], idValues[2]);
        return dataId;
    }

    /**
     * Liefert {@link #id} als typsichere {@link EDocuHotspotId}
     *
     * @return
     */
    @Override
    public EDocuHotspotId getAsId() {
        // When no id is set, setEmptyId is called before the cast, because the lookups below read
        // their filter values directly from the returned id.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuHotspotId)id;
    }

    /**
     * Liefert die Hotspots zum Sheet.
     *
     * @return
     */
    public DBDataObjectAttributesList getHotspots() {
        DBDataObjectAttributesList attributesList;
        // Matches schema, version and sheet but not EH_LFDNR. For sheet A in schema S1, version 1,
        // every hotspot row of sheet A is returned.
        attributesList = getEtkProject().getDbObjectsLayer().getAttributeList(this.getTableName(), new String[]{ "EH_SCHEMA", "EH_SCHEMAVER", "EH_SHEET" }, new String[]{ getAsId().getSchema(), getAsId().getVer(),
                getAsId().getSheet() });
        return attributesList;
    }

    /**
     * Liefert den Hotspot zum Sheet und zur Hotspot-Id.
     *
     * @return
     */
    public DBDataObjectAttributes getHotspot(String hotspot) {
        DBDataObjectAttributes attrib;
        // Matches the caller's hotspot string against EH_ID rather than the key column EH_LFDNR.
        // Only the first matching record of the sheet is returned.
        attrib = getEtkProject().getDbObjectsLayer().getFirstRecord(this.getTableName(), new String[]{ "EH_SCHEMA", "EH_SCHEMAVER", "EH_SHEET", "EH_ID" }, new String[]{ getAsId().getSchema(), getAsId().getVer(),
                getAsId().getSheet(), hotspot });
        return attrib;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

}
