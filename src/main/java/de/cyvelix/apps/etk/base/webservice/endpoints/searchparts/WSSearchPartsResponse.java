/*
 * Holds the parts list entries found by a parts search together with a moreResults flag. Both are
 * set and read through plain accessors without checks, and the list reference is stored as passed
 * in.
 */
package de.cyvelix.apps.etk.base.webservice.endpoints.searchparts;

import de.cyvelix.apps.etk.base.webservice.transferobjects.WSPartsListEntry;
import de.cyvelix.framework.modules.webservice.restful.RESTfulTransferObjectInterface;

import java.util.List;

/**
 * Response für {@link SearchPartsEndpoint}: die gefundenen Stücklisteneinträge.
 */
public class WSSearchPartsResponse implements RESTfulTransferObjectInterface {

    /**
     * Null until set, so a reader must treat null separately from an empty list.
     */
    private List<WSPartsListEntry> searchResults;
    /**
     * False by default, which is what the response reports when the setter is not called.
     */
    private boolean moreResults;

    public List<WSPartsListEntry> getSearchResults() {
        return searchResults;
    }

    public void setSearchResults(List<WSPartsListEntry> searchResults) {
        this.searchResults = searchResults;
    }

    public boolean isMoreResults() {
        return moreResults;
    }

    public void setMoreResults(boolean moreResults) {
        this.moreResults = moreResults;
    }
}
