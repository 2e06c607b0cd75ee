/*
 * Callback that checks a set of database attributes and answers true or false.
 */
package de.cyvelix.apps.etk.base.forms.events;

import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

public interface AttributesValidator {

    boolean isValid(DBDataObjectAttributes attributes);
}
