/*
 * A typed list of data objects that cannot create new elements itself: getNewDataObject throws
 * UnsupportedOperationException.
 */
package de.cyvelix.apps.etk.base.project.base;

import de.cyvelix.apps.etk.base.project.EtkProject;

public class GenericEtkDataObjectList<E extends EtkDataObject> extends EtkDataObjectList<E> {

    @Override
    protected E getNewDataObject(EtkProject project) {
        throw new UnsupportedOperationException("getNewDataObject() must not be called for instances of GenericEtkDataObjectList");
    }

}
