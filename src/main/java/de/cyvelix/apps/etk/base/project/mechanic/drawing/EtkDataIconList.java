/*
 * List of icon data objects. Its new elements are supplied by EtkDataObjectFactory.getIcon rather
 * than created by constructor.
 */
package de.cyvelix.apps.etk.base.project.mechanic.drawing;

import de.cyvelix.apps.etk.base.project.base.EtkDataObjectFactory;
import de.cyvelix.apps.etk.base.project.base.EtkDataObjectList;
import de.cyvelix.apps.etk.base.project.EtkProject;

/**
 * Liste von Icons
 */
public class EtkDataIconList extends EtkDataObjectList<EtkDataIcon> {

    public EtkDataIconList() {

    }

    @Override
    protected EtkDataIcon getNewDataObject(EtkProject project) {
        return EtkDataObjectFactory.getIcon();
    }


}
