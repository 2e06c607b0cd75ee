/*
 * Declares one hook that turns database object attributes into a map from string keys to string
 * values.
 */
package de.cyvelix.apps.etk.plugins.interfaces;

import de.cyvelix.framework.modules.db.DBDataObjectAttributes;

import java.util.Map;

public interface AttributeMapProvider {

    Map<String, String> getAttributeMap(DBDataObjectAttributes attributes);
}
