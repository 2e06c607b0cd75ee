/*
 * Typed list of EtkDataPart objects. cloneMe copies every entry into a new list with
 * assignRecursively, and new entries come from the factory with a null PartId, so they start
 * without a key.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.mechanic.ids.PartId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

public class EtkDataPartList extends EtkDataObjectList<EtkDataPart> {

    @Override
    public EtkDataPartList cloneMe(EtkProject project) {
        EtkDataPartList result = new EtkDataPartList();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    @Override
    protected EtkDataPart getNewDataObject(EtkProject project) {
        return EtkDataObjectFactory.getPart(project, (PartId)null);
    }
}
