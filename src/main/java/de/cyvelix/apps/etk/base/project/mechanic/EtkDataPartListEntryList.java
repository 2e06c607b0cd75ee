/*
 * Typed list of part list entries. Cloning creates a new list and fills it recursively from this
 * one. New elements come from the factory with no initial attributes.
 */
package de.cyvelix.apps.etk.base.project.mechanic;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.framework.modules.db.DBActionOrigin;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

/**
 * Liste von EtkDataPartListEntry
 * (Stücklisteneinträgen)
 */
public class EtkDataPartListEntryList extends EtkDataObjectList<EtkDataPartListEntry> {

    @Override
    public EtkDataPartListEntryList cloneMe(EtkProject project) {
        EtkDataPartListEntryList result = new EtkDataPartListEntryList();
        result.assignRecursively(project, this, DBActionOrigin.FROM_DB);
        return result;
    }

    @Override
    protected EtkDataPartListEntry getNewDataObject(EtkProject project) {
        // The cast selects the factory overload that takes attributes rather than an id.
        return EtkDataObjectFactory.getPartListEntry(project, (DBDataObjectAttributes)null);
    }

}
