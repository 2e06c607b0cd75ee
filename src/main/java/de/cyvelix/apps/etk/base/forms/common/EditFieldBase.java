/*
 * Abstract source of a field value bound to either a DBDataObjectAttributes or an EtkDataObject;
 * each constructor sets one and leaves the other null, so resolveValue implementations must handle
 * whichever is present.
 */
package de.cyvelix.apps.etk.base.forms.common;

import de.cyvelix.apps.etk.base.project.EtkProject;
import de.cyvelix.apps.etk.base.project.base.EtkDataObject;
import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

public abstract class EditFieldBase {

    /**
     * Public and writable, set by both constructors.
     */
    public int index;

    protected DBDataObjectAttributes attributes;

    protected EtkDataObject dataObject;

    public EditFieldBase(DBDataObjectAttributes attributes, int index) {
        this.attributes = attributes;
        this.dataObject = null;
        this.index = index;
    }


    public EditFieldBase(EtkDataObject dataObject, int index) {
        this.attributes = null;
        this.dataObject = dataObject;
        this.index = index;
    }

    public abstract String resolveValue(EtkProject project, String tableName, String fieldName);

}
