/*
 * Callback that takes no input and supplies a set of database attributes.
 */
package de.cyvelix.apps.etk.base.forms.events;

import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

public interface CreateAttributesListener {

      DBDataObjectAttributes onCreateAttributesEvent();
}
