/*
 * Gives access to the currently selected search results together with the part-list section
 * configuration.
 */
package de.cyvelix.apps.etk.base.search.forms;

import de.cyvelix.apps.etk.base.config.partlist.SectionInfoList;
import de.cyvelix.apps.etk.base.search.model.SearchResultBase;

import java.util.Set;

public interface SelectedItemsProvider {

    Set<SearchResultBase> getSelectedItems();

    SectionInfoList getPartListConfig();

}
