/*
 * Request for the hierarchical parts search. It adds two options to the parts-list request:
 * filtering of duplicate material ids, on by default, and a set of parts-list types to ignore,
 * which stays null unless set.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchPartsHierarchically;

import de.cyvelix.apps.etk.base.webservice.endpoints.partslist.WSPartsListRequest;

import java.util.Set;

public class WSSearchPartsHierarchicallyRequest extends WSPartsListRequest {

    private boolean filterDuplicateMaterialIds = true;
    private Set<String> ignoredPartslistTypes;

    public boolean isFilterDuplicateMaterialIds() {
        return filterDuplicateMaterialIds;
    }

    public void setFilterDuplicateMaterialIds(boolean filterDuplicateMaterialIds) {
        this.filterDuplicateMaterialIds = filterDuplicateMaterialIds;
    }

    public Set<String> getIgnoredPartslistTypes() {
        return ignoredPartslistTypes;
    }

    public void setIgnoredPartslistTypes(Set<String> ignoredPartslistTypes) {
        this.ignoredPartslistTypes = ignoredPartslistTypes;
    }
}
