/*
 * Callback given an attribute set and a view-only flag, returning a resulting attribute set.
 */
package de.cyvelix.apps.etk.base.forms.events;

import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

public interface EditOrViewAttributesListener {

    DBDataObjectAttributes onEditOrViewAttributesEvent(DBDataObjectAttributes attributes, boolean onlyView);
}
