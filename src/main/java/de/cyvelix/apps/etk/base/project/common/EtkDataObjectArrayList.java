/*
 * Typed list of DWARRAY data objects whose new elements come from the factory with a null ArrayId,
 * so each element starts without an id.
 */
package de.cyvelix.apps.etk.base.project.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.mechanic.ids.ArrayId;

/**
 * ETK Data Objekt Liste für Array-Komponenten
 */
public class EtkDataObjectArrayList extends EtkDataObjectList<EtkDataObjectArray> {

    @Override
    protected EtkDataObjectArray getNewDataObject(EtkProject project) {
        // The cast picks the ArrayId overload of the factory method for the null argument.
        return EtkDataObjectFactory.getObjectArray(project, (ArrayId)null);
    }


}
