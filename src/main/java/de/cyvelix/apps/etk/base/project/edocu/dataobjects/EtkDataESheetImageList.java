/*
 * Typed list of EtkDataESheetImage objects, used by EtkDataESheet as its image child list.
 */
package de.cyvelix.apps.etk.base.project.edocu.dataobjects;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.edocu.ids.EDocuSheetId;
import de.cyvelix.framework.modules.db.DBActionOrigin;

public class EtkDataESheetImageList extends EtkDataObjectList<EtkDataESheetImage> {

    @Override
    public EtkDataESheetImageList cloneMe(EtkProject project) {
        // Builds an empty list and copies all elements into it with origin FROM_DB.
        EtkDataESheetImageList result = new EtkDataESheetImageList();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    @Override
    protected EtkDataESheetImage getNewDataObject(EtkProject project) {
        // New elements come from the factory with a null sheet id.
        EtkDataESheetImage result = EtkDataObjectFactory.getSheetImage(project, (EDocuSheetId)null);
        return result;
    }
}
