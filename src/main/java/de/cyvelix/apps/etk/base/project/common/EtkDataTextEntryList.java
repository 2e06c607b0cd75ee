/*
 * Typed list of SPRACHE text entries whose new elements come from the factory with a null
 * TextEntryId, so each element starts without an id.
 */
package de.cyvelix.apps.etk.base.project.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.mechanic.ids.TextEntryId;

/**
 * Liste von Hilfsobjekt für einen Zugriff auf einen Textbaustein
 */
public class EtkDataTextEntryList extends EtkDataObjectList<EtkDataTextEntry> {


    @Override
    protected EtkDataTextEntry getNewDataObject(EtkProject project) {
        // The cast picks the TextEntryId overload of the factory method for the null argument.
        return EtkDataObjectFactory.getTextEntry(project, (TextEntryId)null);
    }

}
