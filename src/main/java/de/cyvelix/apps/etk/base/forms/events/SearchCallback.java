/*
 * Callback receiving a source name together with lists of field names and field values.
 */
package de.cyvelix.apps.etk.base.forms.events;

import java.util.List;

public interface SearchCallback {

    void onSearch(String sourceName, List<String> fieldNames, List<String> fieldValues);
}
