package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuCrossReferenceId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

public class EtkDataECrossReference extends EtkDataObject {

    // Array mit allen Feldnamen, die in der DB den Schlüssel bilden
    private final static String[] KEYS = {"ER_SCHEMA", "ER_SCHEMAVER", "ER_SHEET", "ER_HOTSPOTID" };

    /**
     * Konstruktor
     *
     * @param project
     * @param id
     */
    public EtkDataECrossReference(EtkProject project, EDocuCrossReferenceId id) {
        super(KEYS);
        tableName = "ECROSSREFS";
        // A null project is allowed here; the list creates its entries this way and fills in the
        // attributes afterwards.
        if (project != null) {
            init(project);
        }
        setId(id, DBActionOrigin.FROM_DB);
    }

    /**
     * Liefert eine echte Kopie vom aktuellen Objekt. Falls im Quell-Objekt Felder vorhanden sind, für die ein Unterobjekt vorhanden ist,
     * wird dieses ebenfalls kopiert.
     *
     * @param project
     * @return
     */
    @Override
    public EtkDataECrossReference cloneMe(EtkProject project) {
        EtkDataECrossReference result = EtkDataObjectFactory.getCrossReference(project, getAsId());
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

    /**
     * Liefert eine neue {@link EDocuCrossReferenceId} mit den übergebenen {@code idValues}
     *
     * @param idValues
     * @return
     */
    @Override
    public EDocuCrossReferenceId createId(String... idValues) {
        // At least four id values are required, in the same order as KEYS.
        EDocuCrossReferenceId dataId = new EDocuCrossReferenceId(idValues[0], idValues[1], idValues[2], idValues[3]);
        return dataId;
    }

    /**
     * Liefert {@link #id} als typsichere {@link EDocuCrossReferenceId}
     *
     * @return
     */
    @Override
    public EDocuCrossReferenceId getAsId() {
        // Creates an empty id on first access so the cast below never works on null.
        if (id == null) {
            setEmptyId(DBActionOrigin.FROM_DB);
        }
        return (EDocuCrossReferenceId)id;
    }

    @Override
    protected boolean debugCheckPkKeyEnabled() {
        return false;
    }

}
