package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuCrossReferenceId;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuHotspotId;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

/**
 * Liste von E-Doku Querverweis-Objekten
 */
public class EtkDataECrossReferenceList extends EtkDataObjectList<EtkDataECrossReference> {

    /**
     * Liefert ein echtes Klon-Objekt.
     * Die einzelnen Objekte werden geklont.
     *
     * @param project
     * @return
     */
    @Override
    public EtkDataECrossReferenceList cloneMe(EtkProject project) {
        // Clones each list entry, not only the list container.
        EtkDataECrossReferenceList result = EtkDataObjectFactory.getCrossReferenceList();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    /**
     * Erzeugt ein neues unvollständig initialisiertes Objekt, das aber in der Liste erscheint.
     * Bei Bedarf sollte das Objekt noch mit einer gültigen KeyId initialisiert werden.
     *
     * @param project
     * @return
     */
    @Override
    protected EtkDataECrossReference getNewDataObject(EtkProject project) {
        // With a null project and a null id the object has no key until attributes or an id are
        // assigned.
        return new EtkDataECrossReference(project, null);
    }

    /**
     * Lädt die Querverweise zum Hotspot aus der DB in diese Liste (erst ab DB-Version 7.4).
     *
     * @param project
     * @param sheetId
     * @param hotspotId
     */
    public void loadCrossReferences(EtkProject project, EDocuHotspotId sheetId, String hotspotId) {
        // The list is cleared first, so on older databases or when nothing matches, the result is
        // an empty list rather than stale entries.
        clear(DBActionOrigin.FROM_DB);
        // Before DB version 7.4 no query is run and the list stays empty.
        if (project.getProjectConfig().getDatabaseVersion() >= 7.4) {
            String[] whereFields = new String[] {
                    "ER_SCHEMA",
                    "ER_SCHEMAVER",
                    "ER_SHEET",
                    "ER_HOTSPOTID"
            };
            String[] whereValues = new String[] {
                    sheetId.getSchema(),
                    sheetId.getVer(),
                    sheetId.getSheet(),
                    hotspotId
            };
            // Matches the full sheet key plus the hotspot id, with results sorted by ER_LFDNR so
            // the list keeps the stored order.
            for (DBDataObjectAttributes attrib : project.getDbObjectsLayer().getAttributeListByIds("ECROSSREFS", whereFields, whereValues, new String[] { "ER_LFDNR" })) {
                // Each entry is created without an id; its key comes from the row attributes
                // assigned in the next step.
                EtkDataECrossReference reference = EtkDataObjectFactory.getCrossReference(project, (EDocuCrossReferenceId)null);
                reference.assignAttributes(project, attrib, true, DBActionOrigin.FROM_DB);
                add(reference, DBActionOrigin.FROM_DB);
            }
        }
    }

}
