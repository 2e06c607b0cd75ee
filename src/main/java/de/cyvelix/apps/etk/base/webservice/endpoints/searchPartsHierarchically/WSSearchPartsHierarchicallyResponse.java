/*
 * Adds no members, so all content and the assign step come from WSHierarchyPartslist.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchPartsHierarchically;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSHierarchyPartslist;

public class WSSearchPartsHierarchicallyResponse extends WSHierarchyPartslist {
}
